/*
 * Sends the app's account, social, ranking, sleep, sport and heart-rate requests to a server and
 * turns each reply into a message on the UI Handler. Each request method fills a list of form
 * pairs, wraps it with its URL in an AESXmlStr and submits a NetAsyncThread. That thread copies
 * the RequestType field at construction, calls NetService, and then runs doPostExecute on the same
 * worker thread. doPostExecute parses the reply with MyXmlPullParser, clears the matching
 * isConnectting flag and posts a message whose what is the request code. User icons are cached as
 * files under dirFile, and friend and ranking icons are fetched one list entry at a time.
 */
package com.sz.vidonn2.activity.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.function.MainHandler;
import com.sz.vidonn2.bluetooth.service.BluetoothLeService_Vidonn2;
import com.sz.vidonn2.data.FriendsData;
import com.sz.vidonn2.data.GoodOrBadData;
import com.sz.vidonn2.data.MsgData;
import com.sz.vidonn2.data.PKData;
import com.sz.vidonn2.data.RankingTop3;
import com.sz.vidonn2.data.RankingTop50;
import com.sz.vidonn2.data.SleepData;
import com.sz.vidonn2.data.TrendData;
import com.sz.vidonn2.data.UserInfoData;
import com.sz.vidonn2.data.X6DetailData;
import com.sz.vidonn2.net.AESXmlStr;
import com.sz.vidonn2.net.DownImag;
import com.sz.vidonn2.net.MyXmlPullParser;
import com.sz.vidonn2.net.NetService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NetManager
{
	/**
	 * Source of the URL string resources. When external storage is absent, it also supplies the
	 * cache directory for icons.
	 */
	private Context context;	
	/**
	 * Receives every result. Message what values are MainHandler codes, and obj is the parsed
	 * data, a Boolean, an Integer or null, depending on the case in doPostExecute.
	 */
	private Handler handler;	
	private String userID; 
	private String userPW;
	/**
	 * Last parsed user-info reply. It is set to null and replaced on every r1 reply.
	 */
	private UserInfoData userinfo; 
	/**
	 * Last parsed friend list. downloadFriendsImg(1) walks its friendsList entries by
	 * friendsListDownImgID; an r9 reply replaces it wholesale.
	 */
	public FriendsData friendsList;
	/**
	 * Last parsed search reply. downloadFriendsImg(2) walks it by searchfriendsListDownImgID, and
	 * each r7 reply restarts that walk at entry 0.
	 */
	private FriendsData friendSearchResult;
	/**
	 * Parsed replies of the day, week, month and hourly sport queries. Each is set to null just
	 * before its own reply is parsed.
	 */
	private TrendData trendData_Day,trendData_Week,trendData_Month,trendData_Hour;
	/**
	 * Runs every request and every image download. A cached pool creates threads as needed, so
	 * requests of different kinds run at once and their replies can reach doPostExecute in any
	 * order.
	 */
	private ExecutorService executorService = Executors.newCachedThreadPool();		
	public boolean Enable=true;
	/**
	 * Every icon, whether downloaded or read from the cache, is scaled to exactly this size, 100
	 * by 100. The aspect ratio is not kept.
	 */
	private int iconWith = 100,iconHight = 100;	
	/**
	 * A seven-day by 24-hour grid filled by x6SportDataSwith from an hourly reply. Index 6 is
	 * today and index 0 is six days ago; the three arrays are always replaced together.
	 */
	private String []dev_Data_AWeekData_date_Net = new String [7];
	private int [][]dev_Data_AWeek_Distance_Net = new int [7][24];
	private int [][]dev_Data_AWeek_Steps_Net = new int [7][24];
	/**
	 * RequestType is written by each request method just before submit, and the NetAsyncThread
	 * constructor copies it. QQHealthCenter_Day counts down the days still to upload: each r44
	 * reply lowers it by one and sends the next day.
	 */
	private int RequestType=0,QQHealthCenter_Day=0;
	/**
	 * Each flag blocks a second request of its kind until doPostExecute handles that reply. A -3
	 * reply clears all of them except the heart-rate detail flag and the device-ID flag.
	 */
	private boolean isConnectting_r19_Request_GetSportData_Hour=false;
	private boolean isConnectting_r4_Request_GetSportData_Day=false;
	private boolean isConnectting_r13_Request_GetSportData_Week=false;
	private boolean isConnectting_r14_Request_GetSportData_Month=false;
	private boolean isConnectting_r1_Request_GetPersonInfo=false;
	private boolean isConnectting_r20_Request_GetSleepData=false;
	private boolean isConnectting_r28_Request_GetTop3=false;
	private boolean isConnectting_r32_Request_GetRankingTop50=false;
	private boolean isConnectting_r5_Request_SetAweekData=false;
	public boolean isConnectting_GetFriendList=false;
	public boolean isConnectting_GetPKList=false;
	public boolean isConnectting_GetFriendMessage=false;
	public boolean isConnectting_GetPKMessage=false;
	/**
	 * Static, so this guard on setDeviceID_Co is shared by every NetManager instance. Only an r49
	 * reply clears it.
	 */
	public static boolean isConnectting_GetDeviceID=false;
	/**
	 * Guards getHeartRateData_Detail. Only the r54 case clears it; the -3 branch leaves it set,
	 * but the switch still reaches r54 afterwards.
	 */
	private boolean isIngetHeartRateData_Detail=false;
	/**
	 * Icon cache directory chosen in the constructor. isInImgDir confines every cache read and
	 * write to files strictly inside it.
	 */
	public File dirFile;
	/**
	 * Index of the last list entry whose icon was handled. Reply handlers reset these to -1, and
	 * each walk step adds one before use, so the first entry read is 0.
	 */
	public static int rankingTop50ListDownImgID = 0, friendsListDownImgID = 0,searchfriendsListDownImgID=0;
	/**
	 * Last top-50 reply. downloadTop50Img walks it and stores each loaded icon in its entries.
	 */
	private RankingTop50 rankingTop50List;
	/**
	 * Static and rewritten by every constructor call, so the newest instance decides which
	 * partition readAvailableSize measures.
	 */
	public static boolean isSDcard = true,isNeedDeleteImgFile=false;

	/**
	 * Picks the icon directory. It uses the external storage root when that is mounted, otherwise
	 * the app cache directory. The subpath is filePath_img when APPVersionCode is 0 and
	 * filePath_img1 for any other value.
	 */
	public NetManager(Context context, Handler handler)
	{
		this.context = context;
		this.handler = handler;	
		if (MyAplication.APPVersionCode==0)
		{
			if (hasSDCard())
			{
				isSDcard = true;
				dirFile = new File(Environment.getExternalStorageDirectory()+MyAplication.filePath_img);	
			} 
			else 
			{
				isSDcard = false;
				dirFile = new File(this.context.getCacheDir().getAbsolutePath()+MyAplication.filePath_img);
			}		
		}
		else
		{
			if (hasSDCard())
			{
				isSDcard = true;
				dirFile = new File(Environment.getExternalStorageDirectory()+MyAplication.filePath_img1);		
			} 
			else 
			{
				isSDcard = false;
				dirFile = new File(this.context.getCacheDir().getAbsolutePath()+MyAplication.filePath_img1);

			}

		}			
		// mkdirs also creates any missing parent directories, so the subpath may be several levels
		// deep.
		if (!dirFile.exists())
			dirFile.mkdirs();
	}
	
	/**
	 * Returns the live array, not a copy. x6SportDataSwith replaces all three arrays on every
	 * hourly reply, so a reference fetched earlier keeps showing the previous week.
	 */
	public String []getDev_Data_AWeekData_date_Net()
	{
		return dev_Data_AWeekData_date_Net;
	}
	
	public int [][]getDev_Data_AWeek_Distance_Net()
	{
		return dev_Data_AWeek_Distance_Net;
	}
	
	public int [][]getDev_Data_AWeek_Steps_Net()
	{
		return dev_Data_AWeek_Steps_Net;
	}
	
	
	/**
	 * Deletes each entry listed in dirFile, then dirFile itself, and then recreates it empty.
	 * File.delete removes only files and empty directories, and any exception is swallowed.
	 */
	public void deleteImgCache()
	{
		try
		{
			if(dirFile.exists())
			{
				String [] imgFiles = dirFile.list();
				for (int i = 0; i < imgFiles.length; i++)
				{
				           File fileEntry = new File(dirFile,imgFiles[i]);
				           fileEntry.delete();
				}
				dirFile.delete();
			}
			// The directory is recreated after the clear so that saveImg and getImgFromFile keep
			// working.
			if(!dirFile.exists())
				dirFile.mkdirs();
		}
		catch (Exception e)
		{
			
		}
		
	}

	/**
	 * True only for MEDIA_MOUNTED. A card mounted read-only reports a different state and counts
	 * as absent.
	 */
	public boolean hasSDCard()
	{ // 是否安装SD卡
		String status = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(status))
		{
			return true;
		} 
		else
		{
			return false;
		}
	}

	/**
	 * Free megabytes on whichever partition holds the icon cache, chosen by isSDcard. saveImg
	 * writes nothing when this is below 50.
	 */
	public static float readAvailableSize() {
		if (isSDcard)
			return readSDCard();
		else
			return readSystem();
	}

	/**
	 * Free megabytes are available blocks times block size, divided by 1024 twice in long
	 * arithmetic, so the fraction is dropped. For example, 3000 blocks of 4096 bytes give 12288000
	 * bytes, which is 11. The result is 0 when storage is not mounted or StatFs throws.
	 */
	public static float readSDCard() {
		try {
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				File sdcardDir = Environment.getExternalStorageDirectory();
				StatFs sf = new StatFs(sdcardDir.getPath());
				long blockSize = sf.getBlockSize();
				long blockCount = sf.getBlockCount();
				long availCount = sf.getAvailableBlocks();
				return availCount * blockSize / 1024 / 1024;
			}
		} catch (Exception e) {
			return 0;
		}

		return 0;
	}

	/**
	 * Uses the same block arithmetic as readSDCard, and returns 0 on any exception.
	 */
	public static float readSystem() {
		try {
			// Without external storage, the partition measured is the data partition, which holds the
			// app cache where the icons then go.
			File root = Environment.getDataDirectory();
			StatFs sf = new StatFs(root.getPath());
			long blockSize = sf.getBlockSize();
			long blockCount = sf.getBlockCount();
			long availCount = sf.getAvailableBlocks();
			return availCount * blockSize / 1024 / 1024;
		} catch (Exception e) {
			return 0;
		}

	}
	
	/**
	 * Builds one XML item per hour for every day whose timestamp is at or after lastsynctime. On
	 * the day equal to lastsynctime, hours before lastSyncHour are skipped. set_Aweek_date,
	 * distance and steps must be at least as long as date. Returns without sending while a
	 * previous upload is in flight.
	 */
	public void set_Aweek_DATA(final String loginID,String DeviceID,long []set_Aweek_date,long lastsynctime,int lastSyncHour,int weight,int sleepStartH,
			int sleepStopH,final String []date,final int [][]distance,final int [][]steps)
	{
		
		// The flag stays set until an r5 reply or a -3 reply arrives. Calls made meanwhile are
		// dropped, not queued.
		if(isConnectting_r5_Request_SetAweekData)
			return;
		isConnectting_r5_Request_SetAweekData=true;
		this.RequestType = MainHandler.r5_Request_SetAweekData;
		
		StringBuffer   sb   =   new   StringBuffer(); 
		sb.append("<?xml version='1.0' encoding='utf-8'?><root>");
		int Calorie = 0,Sleep=0;
		// date, set_Aweek_date, distance and steps are all indexed by the same i. Whole days older
		// than lastsynctime produce no items.
		for (int i = 0; i < date.length; i++)
		{
			if (set_Aweek_date[i]>=lastsynctime)
			{
				for(int j=0;j<distance[i].length;j++)
				{
					// Deliberately empty branch. On the day equal to lastsynctime, hours below
					// lastSyncHour produce no item.
					if((set_Aweek_date[i]==lastsynctime&&j<lastSyncHour))
					{
						
					}
					else
					{
						// Integer calorie. Distance 1930 with weight 60 gives 1930*60/965 = 120;
						// the product is formed before dividing, so only the final fraction is
						// lost.
						Calorie = distance[i][j]*weight/965;	
						// The sleep field gets 0 for hours strictly between sleepStopH and
						// sleepStartH, and the hour's step count otherwise.
						Sleep = getSleepDataNew(j, steps[i][j], sleepStartH, sleepStopH);
						// acttime is date[i], a space and the hour without zero padding, so hour 7
						// gives " 7:00:00". storey is always 0.
						sb.append("<item><step>"+steps[i][j]+"</step><distance>"+distance[i][j]+"</distance><calorie>"+Calorie+"</calorie><storey>"+0+"</storey><sleep>"+Sleep+"</sleep><acttime>"+date[i]+" "+j+":00:00</acttime></item>");

					}				
				}	
			
			}				
		}
		sb.append("</root>");
		// The XML travels as the DataXML form field. verCode carries the same fixed value as in
		// most other requests here.
		List<NameValuePair> params = new ArrayList<NameValuePair> (); 
        params.add(new BasicNameValuePair("LoginID",loginID));
        params.add(new BasicNameValuePair("DeviceID",DeviceID));
        params.add(new BasicNameValuePair("DataXML", sb.toString()));
        params.add(new BasicNameValuePair("verCode", "VD2013"));  
        AESXmlStr param =new AESXmlStr(this.context.getResources().getString(R.string.Url_SyncData),"",params);       
		executorService.submit(new NetAsyncThread(param, RequestType));			
	}

	/**
	 * The r1 reply posts the parsed user info. If it names a head image, it then starts a download
	 * of the user's own icon.
	 */
	public void getUserInfo(String loginID)
	{
		if(isConnectting_r1_Request_GetPersonInfo)
			return;
		isConnectting_r1_Request_GetPersonInfo = true;
		String urlStr = context.getResources().getString(R.string.Url_GetUserInfo);
		this.RequestType = MainHandler.r1_Request_GetPersonInfo;
        List<NameValuePair> params = new ArrayList<NameValuePair> ();   
        params.add(new BasicNameValuePair("LoginID",loginID));   
        params.add(new BasicNameValuePair("verCode", "VD2013"));       
        AESXmlStr param = new AESXmlStr(urlStr,"",params);
		executorService.submit(new NetAsyncThread(param, RequestType));
	}

	/**
	 * The r9 reply replaces friendsList and posts it. Icons for that list are fetched only when
	 * downloadFriendsImg(1) is called.
	 */
	public void getFriendsList(String loginID)
	{
		if(isConnectting_GetFriendList)
			return;
		isConnectting_GetFriendList=true;
		String urlStr = context.getResources().getString(R.string.Url_FriendList);
		this.RequestType = MainHandler.r9_Request_GetFriendList;
        List<NameValuePair> params = new ArrayList<NameValuePair> ();   
        params.add(new BasicNameValuePair("LoginID",loginID));   
        params.add(new BasicNameValuePair("verCode", "VD2013"));   
        AESXmlStr param = new AESXmlStr(urlStr,"",params);
		executorService.submit(new NetAsyncThread(param, RequestType));
	}
	
	/**
	 * The r28 reply posts the ranking first and then loads its icons through downloadTop3Img.
	 */
	public void getTop3Ranking(String loginID)
	{
		if(isConnectting_r28_Request_GetTop3)
			return;
		isConnectting_r28_Request_GetTop3 =true;
		String urlStr = context.getResources().getString(R.string.Url_GetTop3Ranking);
		this.RequestType = MainHandler.r28_Request_GetTop3;
        List<NameValuePair> params = new ArrayList<NameValuePair> ();   
        params.add(new BasicNameValuePair("LoginID",loginID));   
        params.add(new BasicNameValuePair("verCode", "VD2013"));    
        AESXmlStr param = new AESXmlStr(urlStr,"",params);
		executorService.submit(new NetAsyncThread(param, RequestType));
	}
	
	/**
	 * The r32 reply resets rankingTop50ListDownImgID to -1 and walks the list's icons one entry at
	 * a time.
	 */
	public void getTop50Ranking(String loginID)
	{
		if(isConnectting_r32_Request_GetRankingTop50)
			return;
		isConnectting_r32_Request_GetRankingTop50 = true;
		this.RequestType = MainHandler.r32_Request_GetRankingTop50;
		String urlStr = context.getResources().getString(R.string.Url_GetTop50Ranking);
        List<NameValuePair> params = new ArrayList<NameValuePair> ();   
        params.add(new BasicNameValuePair("LoginID",loginID));   
        params.add(new BasicNameValuePair("verCode", "VD2013"));      
        AESXmlStr param = new AESXmlStr(urlStr,"",params);
		executorService.submit(new NetAsyncThread(param, RequestType));
	}
	
	
	/**
	 * No busy flag here, so repeated searches each send a request. The r7 reply restarts the
	 * search-result icon walk.
	 */
	public void getFriendSearch(String loginID)
	{
		String urlStr = context.getResources().getString(R.string.Url_FriendSearch);
		this.RequestType = MainHandler.r7_Request_GetFriendSearch;
        List<NameValuePair> params = new ArrayList<NameValuePair> ();   
        // The argument named loginID is sent as SearchKey.
        params.add(new BasicNameValuePair("SearchKey",loginID));   
        params.add(new BasicNameValuePair("verCode", "VD2013"));  
        AESXmlStr param = new AESXmlStr(urlStr,"",params);
		executorService.submit(new NetAsyncThread(param, RequestType));
	}
	
	public void getSleepData(String loginID,String startTime)
	{
		if(isConnectting_r20_Request_GetSleepData)
			return;
		isConnectting_r20_Request_GetSleepData = true;
		// A null startTime means a fresh load. The start becomes one month before today, and the
		// cached MyAplication.sleepData is dropped, so the r20 reply replaces the cache instead of
		// merging into it.
		if(startTime == null)
		{
			startTime = GetMonthtoDate_New(0,-1,0);
			MyAplication.sleepData = null;
		}
		String urlStr = context.getResources().getString(R.string.Url_GetSleepData);
		this.RequestType = MainHandler.r20_Request_GetSleepData;
        List<NameValuePair> params = new ArrayList<NameValuePair> ();    
        params.add(new BasicNameValuePair("LoginID",loginID));
        params.add(new BasicNameValuePair("Starttime",startTime));
        // The end is always today, formatted as yyyy-MM-dd.
        params.add(new BasicNameValuePair("Endtime", GetMonthtoDate_New(0,0,0)));
        params.add(new BasicNameValuePair("verCode", "VD2013"));    
        AESXmlStr param = new AESXmlStr(urlStr,"",params);
		executorService.submit(new NetAsyncThread(param, RequestType));
	}
	
	/**
	 * Unguarded. The r8 reply posts true when its text contains "true" in any letter case, and
	 * false otherwise.
	 */
	public void setFriendAdd(String loginID,String friendLoginID)
	{
		String urlStr = context.getResources().getString(R.string.Url_FriendAdd);
		this.RequestType = MainHandler.r8_Request_SetFriendAdd;
        List<NameValuePair> params = new ArrayList<NameValuePair> ();    
        params.add(new BasicNameValuePair("LoginID",loginID));
        params.add(new BasicNameValuePair("FriendLoginID",friendLoginID));
        params.add(new BasicNameValuePair("verCode", "VD2013"));    
        AESXmlStr param = new AESXmlStr(urlStr,"",params);
		executorService.submit(new NetAsyncThread(param, RequestType));
	}
	
	/**
	 * CType is sent as 1 here and in setFriendDelete. Both replies only produce an empty message
	 * carrying their code.
	 */
	public void setFriendConfirm(String loginID,String friendUID)
	{
		String urlStr = context.getResources().getString(R.string.Url_FriendConfirm);
		this.RequestType = MainHandler.r10_Request_SetFriendConfirm;
        List<NameValuePair> params = new ArrayList<NameValuePair> ();    
        params.add(new BasicNameValuePair("LoginID",loginID));
        params.add(new BasicNameValuePair("FriendUID",friendUID));
        params.add(new BasicNameValuePair("CType","1"));
        params.add(new BasicNameValuePair("verCode", "VD2013"));    
        AESXmlStr param = new AESXmlStr(urlStr,"",params);
		executorService.submit(new NetAsyncThread(param, RequestType));
	}
	
	public void setFriendDelete(String loginID,String FriendUID)
	{
		String urlStr = context.getResources().getString(R.string.Url_FriendDelete);
		this.RequestType = MainHandler.r11_Request_SetFriendDelete;
        List<NameValuePair> params = new ArrayList<NameValuePair> ();    
        params.add(new BasicNameValuePair("LoginID",loginID));
        params.add(new BasicNameValuePair("FriendUID",FriendUID));
        params.add(new BasicNameValuePair("CType","1"));
        params.add(new BasicNameValuePair("verCode", "VD2013"));    
        AESXmlStr param = new AESXmlStr(urlStr,"",params);
		executorService.submit(new NetAsyncThread(param, RequestType));
	}
	
	/**
	 * CType is passed through from the caller. The r26 reply posts true when its text contains
	 * "true" in any letter case.
	 */
	public void setPKConfirm(String loginID,String PKID,String CType)
	{
		String urlStr = context.getResources().getString(R.string.Url_PkMessageConfirmNews);
		this.RequestType = MainHandler.r26_Request_SetPKConfig;
        List<NameValuePair> params = new ArrayList<NameValuePair> ();    
        params.add(new BasicNameValuePair("LoginID",loginID));
        params.add(new BasicNameValuePair("PKID",PKID));
        params.add(new BasicNameValuePair("CType",CType));
        params.add(new BasicNameValuePair("verCode", "VD2013"));    
        AESXmlStr param = new AESXmlStr(urlStr,"",params);
		executorService.submit(new NetAsyncThread(param, RequestType));
	}
	
	/**
	 * The flag is cleared by the r12 reply, which posts the parsed MsgData, possibly null.
	 */
	public void getFriendFriendApplyList(String loginID)
	{
		if(isConnectting_GetFriendMessage )
			return;
		isConnectting_GetFriendMessage = true;
		String urlStr = context.getResources().getString(R.string.Url_FriendApplyList);
		this.RequestType = MainHandler.r12_Request_GetFriendMessage;
        List<NameValuePair> params = new ArrayList<NameValuePair> ();    
        params.add(new BasicNameValuePair("LoginID",loginID));
        params.add(new BasicNameValuePair("verCode", "VD2013"));    
        AESXmlStr param = new AESXmlStr(urlStr,"",params);
		executorService.submit(new NetAsyncThread(param, RequestType));
	}
	
	/**
	 * dataType 1 to 5 selects day, week, month, hour, or the hourly X6 variant. Types 4 and 5
	 * share one flag, so one blocks the other until its reply arrives. Any other dataType, or a
	 * kind already in flight, sends nothing.
	 */
	public void getUserStepData(String loginID,int dataType,String stime)
	{
		String urlStr = context.getResources().getString(R.string.Url_UserSportsData);
		boolean shouldSend = false;
		if(dataType == 1 && !isConnectting_r4_Request_GetSportData_Day)
		{
			this.RequestType = MainHandler.r4_Request_GetSportData_Day;
			isConnectting_r4_Request_GetSportData_Day = true;
			shouldSend = true;
		}
		else if(dataType == 2 && !isConnectting_r13_Request_GetSportData_Week)
		{
			this.RequestType = MainHandler.r13_Request_GetSportData_Week;
			isConnectting_r13_Request_GetSportData_Week = true;
			shouldSend = true;
		}
		else if(dataType == 3 && !isConnectting_r14_Request_GetSportData_Month)
		{
			this.RequestType = MainHandler.r14_Request_GetSportData_Month;
			isConnectting_r14_Request_GetSportData_Month = true;
			shouldSend = true;
		}
		else if (dataType == 4 && !isConnectting_r19_Request_GetSportData_Hour)
		{
			this.RequestType = MainHandler.r19_Request_GetSportData_Hour;
			isConnectting_r19_Request_GetSportData_Hour = true;
			shouldSend = true;
		}
		else if (dataType == 5 && !isConnectting_r19_Request_GetSportData_Hour)
		{
			this.RequestType = MainHandler.r42_Request_GetSportData_Hour_X6;
			isConnectting_r19_Request_GetSportData_Hour = true;
			shouldSend = true;
		}
		if(shouldSend)
		{
			// Default start when stime is null or empty: one year back for week and month (2, 3),
			// six days back for the hourly kinds (4, 5), and one month back otherwise.
			if(stime == null||stime.equals(""))
			{
				if(dataType==2||dataType==3)
					stime = GetMonthtoDate_New(-1,0,0);
				else if(dataType==4||dataType==5)
					stime = GetMonthtoDate_New(0,0,-6);
				else
					stime = GetMonthtoDate_New(0,-1,0);
			}
			List<NameValuePair> params = new ArrayList<NameValuePair> ();    
	        params.add(new BasicNameValuePair("LoginID",loginID));
	        params.add(new BasicNameValuePair("StartDate",stime));
	        params.add(new BasicNameValuePair("EndDate", GetMonthtoDate_New(0,0,0)));
	        // sType carries dataType unchanged, as its decimal text.
	        params.add(new BasicNameValuePair("sType", dataType+""));
	        params.add(new BasicNameValuePair("verCode", "VD2013")); 
	        AESXmlStr param = new AESXmlStr(urlStr,"",params);
			executorService.submit(new NetAsyncThread(param, RequestType));
		}
	}
	
	/**
	 * Unguarded. The default start is seven days back, and the end is today with 23:00:00
	 * appended. The r43 reply fills the Bluetooth service's historyDetail_Steps_All table.
	 */
	public void getUserStepData_X6(String loginID,String stime)
	{
		String urlStr = context.getResources().getString(R.string.Url_GetUserSportsData_X6);
		this.RequestType = MainHandler.r43_Request_GetSportData_Hour_Detail_X6;
		if(stime == null||stime.equals(""))
			stime = GetMonthtoDate_New(0,0,-7);
		List<NameValuePair> params = new ArrayList<NameValuePair> ();    
        params.add(new BasicNameValuePair("LoginID",loginID));
        params.add(new BasicNameValuePair("StartDate",stime));
        // The end is today's yyyy-MM-dd with 23:00:00 appended.
        params.add(new BasicNameValuePair("EndDate", GetMonthtoDate_New(0,0,0)+" 23:00:00"));
        params.add(new BasicNameValuePair("verCode", "VD2013")); 
        AESXmlStr param = new AESXmlStr(urlStr,"",params);
		executorService.submit(new NetAsyncThread(param, RequestType));		
	}
	
	/**
	 * Returns today shifted by the given years, months and days through Calendar.add, formatted
	 * yyyy-MM-dd. Zero fields are skipped. Because add clamps the day, moving one month back from
	 * the 31st into a 30-day month gives the 30th.
	 */
	public static String GetMonthtoDate_New(int year,int month,int day)
	{
		Calendar calendar = Calendar.getInstance();
		if(year!=0)
			calendar.add(Calendar.YEAR,year);
		if(month!=0)
			calendar.add(Calendar.MONTH, month);
		if(day!=0)
			calendar.add(Calendar.DAY_OF_MONTH,day);
		String str =year+"-"+month+"-"+day;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(calendar.getTime());
	}
	
	/**
	 * Applies the same shifts as GetMonthtoDate_New but returns the Calendar itself, which still
	 * carries the current time of day.
	 */
	public static Calendar GetMonthtoDate_Date(int year,int month,int day)
	{
		Calendar calendar = Calendar.getInstance();
		if(year!=0)
			calendar.add(Calendar.YEAR,year);
		if(month!=0)
			calendar.add(Calendar.MONTH, month);
		if(day!=0)
			calendar.add(Calendar.DAY_OF_MONTH,day);
		return calendar;
	}
	
	
	/**
	 * The r2 reply is split on # into a start and end pair before it is posted.
	 */
	public void getUserSleepTime(String loginID)
	{
		String urlStr = context.getResources().getString(R.string.Url_GetUSleepTime);
		this.RequestType = MainHandler.r2_Request_GetSleepTime;
        List<NameValuePair> params = new ArrayList<NameValuePair> ();    
        params.add(new BasicNameValuePair("LoginID",loginID));
        params.add(new BasicNameValuePair("verCode", "VD2013")); 
        AESXmlStr param = new AESXmlStr(urlStr,"",params);
		executorService.submit(new NetAsyncThread(param, RequestType));
	}
	
	
	/**
	 * The r3 reply posts true when its text contains "true" in any letter case, and false
	 * otherwise.
	 */
	public void setUserSleepTime(String loginID,String startTime,String endTime)
	{
		String urlStr = context.getResources().getString(R.string.Url_SetUSleepTime);
		this.RequestType = MainHandler.r3_Request_SetSleepTime;
        List<NameValuePair> params = new ArrayList<NameValuePair> ();    
        params.add(new BasicNameValuePair("LoginID",loginID));
        params.add(new BasicNameValuePair("StartTime",startTime));
        params.add(new BasicNameValuePair("EndTime",endTime));
        params.add(new BasicNameValuePair("verCode", "VD2013"));
        AESXmlStr param = new AESXmlStr(urlStr,"",params);
		executorService.submit(new NetAsyncThread(param, RequestType));
	}
	
	/**
	 * params must hold at least seven strings in this order: score, start, end, invited user,
	 * passcode, PK type, name. Fewer entries throw ArrayIndexOutOfBoundsException on the caller's
	 * thread before anything is submitted.
	 */
	public void setPKAdd(String loginID,String []params)
	{
		String urlStr = context.getResources().getString(R.string.Url_PKAdd);
		this.RequestType = MainHandler.r15_Request_SetPKAdd;
		String ActScore = params[0],StartTime = params[1],EndTime= params[2],InviteUser= params[3],Passcode= params[4],PKType= params[5],PKName = params[6];
        List<NameValuePair> param = new ArrayList<NameValuePair> ();    
        param.add(new BasicNameValuePair("LoginID",loginID));
        param.add(new BasicNameValuePair("ActScore",ActScore));
        param.add(new BasicNameValuePair("StartTime", StartTime));
        param.add(new BasicNameValuePair("EndTime",EndTime));
        param.add(new BasicNameValuePair("InviteUser", InviteUser));
        param.add(new BasicNameValuePair("Passcode",Passcode));
        param.add(new BasicNameValuePair("PKType",PKType));
        param.add(new BasicNameValuePair("PKName",PKName));
        param.add(new BasicNameValuePair("verCode", "VD2013"));  
        AESXmlStr para =new AESXmlStr(urlStr,"",param);
		executorService.submit(new NetAsyncThread(para, RequestType));
	}
	
	/**
	 * ListType is always 1. The r16 reply clears the flag and posts the parsed PKData.
	 */
	public void getPKItemList(String loginID)
	{
		if(isConnectting_GetPKList )
			return;
		isConnectting_GetPKList = true;
		String urlStr = context.getResources().getString(R.string.Url_NewPKItemList);
		this.RequestType = MainHandler.r16_Request_GetPKList;
        List<NameValuePair> params = new ArrayList<NameValuePair> ();    
        params.add(new BasicNameValuePair("LoginID",loginID));
        params.add(new BasicNameValuePair("ListType","1"));
        params.add(new BasicNameValuePair("verCode", "VD2013"));    
        AESXmlStr param = new AESXmlStr(urlStr,"",params);
		executorService.submit(new NetAsyncThread(param, RequestType));
	}
	
	
	
	/**
	 * The r25 reply posts only when the parser returns non-null, so a failed parse produces no
	 * message.
	 */
	public void getPKMessage(String loginID)
	{
		String urlStr = context.getResources().getString(R.string.Url_PkMessage);
		this.RequestType = MainHandler.r25_Request_GetPKMessage;
        List<NameValuePair> params = new ArrayList<NameValuePair> ();    
        params.add(new BasicNameValuePair("LoginID",loginID));
        params.add(new BasicNameValuePair("verCode", "VD2013"));    
        AESXmlStr param = new AESXmlStr(urlStr,"",params);
		executorService.submit(new NetAsyncThread(param, RequestType));
	}
	
	public void setPKUserDelete(String loginID,String PKID)
	{
		String urlStr = context.getResources().getString(R.string.Url_PKUserDelete);
		this.RequestType = MainHandler.r27_Request_SetPKDele;
        List<NameValuePair> params = new ArrayList<NameValuePair> ();    
        params.add(new BasicNameValuePair("LoginID",loginID));
        params.add(new BasicNameValuePair("PKID",PKID));
        params.add(new BasicNameValuePair("verCode", "VD2013"));    
        AESXmlStr param = new AESXmlStr(urlStr,"",params);
		executorService.submit(new NetAsyncThread(param, RequestType));
	}
	
	/**
	 * A successful r21 reply posts two messages: the clock table under r21 and the names under
	 * r22. When the parser finds no clocks, it posts r23 instead.
	 */
	public void getAlarmClockData(String loginID)
	{
		String urlStr = context.getResources().getString(R.string.Url_Get_Alarm_clock);
		this.RequestType = MainHandler.r21_Request_GetAlarmClockData_ClockData;
        List<NameValuePair> params = new ArrayList<NameValuePair> ();    
        params.add(new BasicNameValuePair("LoginID",loginID));
        params.add(new BasicNameValuePair("verCode", "VD2013"));
        AESXmlStr param = new AESXmlStr(urlStr,"",params);
		executorService.submit(new NetAsyncThread(param, RequestType));
	}
	
	/**
	 * Sends only when both arrays have exactly eight entries; otherwise nothing is sent and no
	 * reply message follows. Each clockData row is read as type, closed flag, weekday mask, hour
	 * and minute.
	 */
	public void setAlarmClockData(String loginID,int [][]clockData,String []clockName)
	{
		this.RequestType = MainHandler.r24_Request_SetAlarmClockData;
		if(clockData.length == 8&&clockName.length==8)
		{
			StringBuffer sb=new StringBuffer(); 
			sb.append("<?xml version='1.0' encoding='utf-8'?><clock>");
			for (int i = 0; i < clockData.length; i++)
			{
				// weekTransBackTo expands the mask into seven 0 or 1 values, which are written
				// comma separated in AWeek.
				int []w = weekTransBackTo(clockData[i][2]);
				sb.append("<item><Userid>"+loginID+"</Userid>");
				sb.append("<Aname>"+clockName[i]+"</Aname>");
				sb.append("<AType>"+clockData[i][0]+"</AType>");
				sb.append("<IsClose>"+clockData[i][1]+"</IsClose>");
				sb.append("<AWeek>"+w[0]+","+w[1]+","+w[2]+","+w[3]+","+w[4]+","+w[5]+","+w[6]+"</AWeek>");
				sb.append("<Ahour>"+clockData[i][3]+"</Ahour>");
				sb.append("<AMinute>"+clockData[i][4]+"</AMinute>");
				// Unumble is always the literal XX.
				sb.append("<Unumble>XX</Unumble>");
				sb.append("</item>");
			}
			sb.append("</clock>");
			
			
	        List<NameValuePair> params = new ArrayList<NameValuePair> ();    
	        params.add(new BasicNameValuePair("LoginID",loginID));
	        params.add(new BasicNameValuePair("DataXML",sb.toString()));
	        params.add(new BasicNameValuePair("verCode", "VD2013"));
	        AESXmlStr param = new AESXmlStr(this.context.getResources().getString(R.string.Url_Set_Alarm_clock),"",params);		
			executorService.submit(new NetAsyncThread(param, RequestType));	
		}				
	}
	
	
	/**
	 * Bit 6 of week becomes weeks[0], and bit 0 becomes weeks[6]. For example, 65 (binary 1000001)
	 * gives 1,0,0,0,0,0,1, and bits above 6 are ignored.
	 */
	public int [] weekTransBackTo(int week)
	{
		int []weeks = new int [7];
		weeks[0] = (week>>6)&1;
		weeks[1] = (week>>5)&1;
		weeks[2] = (week>>4)&1;
		weeks[3] = (week>>3)&1;
		weeks[4] = (week>>2)&1;
		weeks[5] = (week>>1)&1;
		weeks[6] = (week>>0)&1;
		return weeks;
	}
	
	/**
	 * Sends nothing for a null or blank pushId. PhoneType is always 2, and r36 has no case, so its
	 * reply posts an empty message.
	 */
	public void setJPushRegistrationId(String loginID,String pushId,String language)
	{
		if(pushId == null)
			return;
		if(pushId.trim().length()<1)
			return;
		String urlStr = context.getResources().getString(R.string.Url_SetRegistrationId);
		this.RequestType =MainHandler.r36_Request_setRegistrationId;
		List<NameValuePair> iparams = new ArrayList<NameValuePair> ();    
        iparams.add(new BasicNameValuePair("UserId",loginID));
        iparams.add(new BasicNameValuePair("RegistrationId",pushId));
        iparams.add(new BasicNameValuePair("PhoneType","2"));
        iparams.add(new BasicNameValuePair("LanguageType",language));
        iparams.add(new BasicNameValuePair("verCode", "VD2013"));    
        AESXmlStr iparam = new AESXmlStr(urlStr,"",iparams);
		executorService.submit(new NetAsyncThread(iparam, RequestType));
	}
	
	/**
	 * GoodOrBad 1 uses code r30 and any other value uses r31, while Type sends the raw value. Both
	 * replies post true or false by looking for "true".
	 */
	public void setGoodToFriend(String loginID,String friendID,int GoodOrBad)
	{
		String urlStr = context.getResources().getString(R.string.Url_SetGoodOrBad);
		if(GoodOrBad==1)
			this.RequestType = MainHandler.r30_Request_SetGoodToFriend;
		else
			this.RequestType = MainHandler.r31_Request_SetBadToFriend;
		List<NameValuePair> iparams = new ArrayList<NameValuePair> ();    
        iparams.add(new BasicNameValuePair("SupportUserId",loginID));
        iparams.add(new BasicNameValuePair("UserId",friendID));
        iparams.add(new BasicNameValuePair("RegistrationId","xxx"));
        iparams.add(new BasicNameValuePair("PhoneType","2"));
        iparams.add(new BasicNameValuePair("Type",GoodOrBad+""));
        iparams.add(new BasicNameValuePair("verCode", "VD2013"));    
        AESXmlStr iparam = new AESXmlStr(urlStr,"",iparams);
		executorService.submit(new NetAsyncThread(iparam, RequestType));
	}
	
	public void getHistoryBest(String loginID)
	{
		String urlStr = context.getResources().getString(R.string.Url_GetHistoryBest);
		this.RequestType = MainHandler.r34_Request_GetHistoryBest;
        List<NameValuePair> params = new ArrayList<NameValuePair> ();    
        params.add(new BasicNameValuePair("LoginID",loginID));
        params.add(new BasicNameValuePair("verCode", "VD2013")); 
        AESXmlStr param = new AESXmlStr(urlStr,"",params);
		executorService.submit(new NetAsyncThread(param, RequestType));
	}
	
	/**
	 * The type argument is not sent; only UserId and verCode go out. The reply is posted as
	 * GoodOrBadData.
	 */
	public void getGoodOrBadList(String loginID,int type)
	{
		String urlStr = context.getResources().getString(R.string.Url_GetGoodOrBadList);
		this.RequestType = MainHandler.r37_Request_GetEvaluationMessage;
        List<NameValuePair> params = new ArrayList<NameValuePair> ();    
        params.add(new BasicNameValuePair("UserId",loginID));
        params.add(new BasicNameValuePair("verCode", "VD2013")); 
        AESXmlStr param = new AESXmlStr(urlStr,"",params);
		executorService.submit(new NetAsyncThread(param, RequestType));
	}
	
	/**
	 * Type is always sent as 0. The r38 reply posts true when its text contains "true".
	 */
	public void setGoodOrBadItemDelet(String loginID,String friendID)
	{
		String urlStr = context.getResources().getString(R.string.Url_SetGoodOrBadDeleListItem);
		this.RequestType = MainHandler.r38_Request_SetDeleEvaluationMessage;
        List<NameValuePair> params = new ArrayList<NameValuePair> ();    
        params.add(new BasicNameValuePair("LoginID",loginID));
        params.add(new BasicNameValuePair("SupportUserId",friendID));
        params.add(new BasicNameValuePair("Type","0"));
        params.add(new BasicNameValuePair("verCode", "VD2013")); 
        AESXmlStr param = new AESXmlStr(urlStr,"",params);
		executorService.submit(new NetAsyncThread(param, RequestType));
	}
	
	/**
	 * No case handles r39, so its reply falls to the default branch and posts an empty r39
	 * message.
	 */
	public void getLastSyncTime_X6(String loginID)
	{
		String urlStr = context.getResources().getString(R.string.Url_GetLastSyncTime_X6);
		this.RequestType = MainHandler.r39_Request_GetLastSyncTime_X6;
        List<NameValuePair> params = new ArrayList<NameValuePair> ();    
        params.add(new BasicNameValuePair("LoginID",loginID));
        params.add(new BasicNameValuePair("verCode", "VD2013")); 
        AESXmlStr param = new AESXmlStr(urlStr,"",params);
		executorService.submit(new NetAsyncThread(param, RequestType));
	}
	
	/**
	 * Builds one item per hour for days from lastSynctime on, skipping hours already sent and
	 * hours after the current one. Each item carries the hour's total of active steps and a de
	 * list of its slot tuples. It is unguarded, so overlapping calls each send.
	 */
	public void setSyncData_X6_New(String userID,String DeviceID,long lastSynctime,int lastSyncHour,int height, int weight,int [][]cTime,int [][][][] api_Sports_Data)
	{
		
		String urlStr = context.getResources().getString(R.string.Url_SyncData_X6_New);
		this.RequestType = MainHandler.r40_Request_SetAweekData_X6;
        List<NameValuePair> params = new ArrayList<NameValuePair> ();    
        params.add(new BasicNameValuePair("LoginID",userID));
        params.add(new BasicNameValuePair("DeviceID", DeviceID));
        StringBuffer sbb = new StringBuffer();
        StringBuffer sb=new StringBuffer(); 
        StringBuffer sbHour=new StringBuffer(); 
		sb.append("<?xml version='1.0' encoding='utf-8'?><root>");	
		// Dates are folded into yyyymmdd integers, year*10000 + month*100 + day, so a later day
		// always gives a larger number.
		int current = MyAplication.currentTime[0]*10000 + MyAplication.currentTime[1]*100 + MyAplication.currentTime[2];
		int c_hour = MyAplication.currentTime[3];
		for(int i=0;i<api_Sports_Data.length;i++)
		{
			// cTime[i][1..3] hold row i's year, month and day, folded the same way. lastSynctime
			// must use this same yyyymmdd form.
			int l_time = (cTime[i][1]*10000 + cTime[i][2]*100 + cTime[i][3]);
			// 1 means after the last synced day, 0 means the same day, and -1 means earlier, which
			// is skipped whole.
			int dateOrder = l_time > lastSynctime ? 1 : (l_time == lastSynctime ? 0 : -1);
			if (dateOrder < 0)
			{
				System.out.println("早于最后同步日期="+l_time+"拒绝");
				continue;
			}

			for(int j=0;j<api_Sports_Data[i].length;j++)
			{
				// On the last-synced day, hours before lastSyncHour are skipped. On today, hours
				// after the current hour are skipped.
				if(dateOrder == 0 && j < lastSyncHour)
				{
					System.out.println("早于最后同步时间 小时="+j+"拒绝");
					continue;
				}
				else if (l_time == current&&j>c_hour)
				{
					System.out.println("大于当前时间="+l_time+" "+j+"拒绝");
					continue;
				}
				// sbHour is reused for every hour, so it is emptied first.
				sbHour.delete(0, sbHour.length());
				sbHour.append(cTime[i][1]+"-"+cTime[i][2]+"-"+cTime[i][3]+" "+j+":00:00");
				int stepSu = 0;
				for(int k=0;k<api_Sports_Data[i][j].length; k++)
				{
					// Each slot is read as [status, steps]. Only status 1 gets distance and
					// calories, and only status 1 adds to the hour total; other slots carry 0 for
					// both.
					int step = api_Sports_Data[i][j][k][1];
					int status = api_Sports_Data[i][j][k][0];
					int distance = 0,calories = 0;
					if (api_Sports_Data[i][j][k][0] == 1)
					{
						// Integer math throughout. 120 steps with height 170 give 20400/241 = 84
						// distance, and weight 60 then gives 5040/965 = 5 calories.
						distance = step * height/241;
						calories = weight * distance/965;
					}		
					// Each tuple is step,distance,calorie,status, and tuples are joined by
					// underscores with none after the last slot.
					sbb.append(step+","+distance+","+calories+","+status);
					if(k!=api_Sports_Data[i][j].length-1)
						sbb.append("_");
					if(status == 1)
						stepSu += step;				
				}	
				// Hour totals are recomputed from the summed active steps, so rounding can make
				// them differ from the sum of the slot values.
				int distanceTo = stepSu * height/241;						
				int calorie = weight * distanceTo / 965;

				sb.append("<item>");
				sb.append("<l>"+userID+"</l><s>"+stepSu+"</s><d>"+distanceTo+"</d><c>"+calorie+"</c><a>"+sbHour.toString()+"</a>");
				sb.append("<de>");
				sb.append(sbb.toString());
				sb.append("</de>");
				sb.append("</item>");
				// sbb is emptied per hour so the next item's de list starts fresh.
				sbb.delete(0, sbb.length());
			}
		}
		sb.append("</root>");
		params.add(new BasicNameValuePair("DataXML",sb.toString()));
		params.add(new BasicNameValuePair("verCode", "VD2013")); 
		AESXmlStr param = new AESXmlStr(urlStr,"",params);
		executorService.submit(new NetAsyncThread(param, RequestType));
		
	}
	
	/**
	 * The same upload as setSyncData_X6_New, but built from flat rows. row[0] is the yyyymmdd day,
	 * row[1] the hour, row[2..61] the step values and row[62..121] their states, so each row needs
	 * at least 122 ints. A null list sends nothing.
	 */
	public void setSyncData_A6(String userID,String DeviceID,long lastSynctime,int lastSyncHour,int height, int weight,List<int[]> da)
	{
		if(da == null)
			return;
		String urlStr = context.getResources().getString(R.string.Url_SyncData_X6_New);
		this.RequestType = MainHandler.r40_Request_SetAweekData_X6;
        List<NameValuePair> params = new ArrayList<NameValuePair> ();    
        params.add(new BasicNameValuePair("LoginID",userID));
        params.add(new BasicNameValuePair("DeviceID", DeviceID));
        StringBuffer sbb = new StringBuffer();
        StringBuffer sb=new StringBuffer(); 
        StringBuffer sbHour=new StringBuffer(); 
		sb.append("<?xml version='1.0' encoding='utf-8'?><root>");	
		int current = MyAplication.currentTime[0]*10000 + MyAplication.currentTime[1]*100 + MyAplication.currentTime[2];
		int c_hour = MyAplication.currentTime[3];
		for(int i=0;i<da.size();i++)
		{
			int []row=da.get(i);
			int l_time = row[0];
			int hours = row[1];
			int dateOrder = l_time > lastSynctime ? 1 : (l_time == lastSynctime ? 0 : -1);
			if (dateOrder < 0)
			{
				System.out.println(l_time+"早于最后同步日期="+l_time+"拒绝");
				continue;
			}
			if(dateOrder == 0 && hours < lastSyncHour)
			{
				System.out.println(hours+"早于最后同步时间 小时="+lastSyncHour+"拒绝");
				continue;
			}
			else if (l_time == current&&hours>c_hour)
			{
				System.out.println("大于当前时间="+l_time+" "+hours+"拒绝");
				continue;
			}
			// Splits yyyymmdd back into its parts: the year is the first four digits, the month
			// the next two and the day the last two.
			int year = l_time/10000;
			int month = l_time/100-year*100;
			int day = l_time-year*10000-month*100;
			sbHour.delete(0, sbHour.length());
			// Month, day and hour are written without zero padding.
			sbHour.append(year+"-"+month+"-"+day+" "+hours+":00:00");
			int stepSu = 0;
			// 30 two-minute slot pairs: steps start at index 2, states at index 62
			for(int k=0;k<30;k++)
			{
				int step = row[k*2+2];
				int status = row[k*2+62];
				int step2 = row[k*2+3];
				int status2 = row[k*2+63];
				int distance = 0,calories = 0;
				int va_Step = 0;
				boolean isSport = false;
				// A pair is active when either of its two values has state 2, and then only the
				// state-2 values count. When neither has state 2, both values are added and the
				// pair is inactive. For example, 10 steps in state 2 with 5 steps in state 0 give
				// 10 active; both in state 0 give 15 inactive.
				if(status == 2)
				{
					va_Step += step;
					isSport=true;
				}
				if(status2 == 2)
				{
					va_Step += step2;
					isSport=true;
				}
				else if (status != 2)
				{
					va_Step += step;
					va_Step += step2;
					isSport=false;
				}
				if (isSport)
				{
					distance = va_Step * height/241;
					calories = weight * distance/965;
				}else {
					isSport = false;
				}
				// The fourth field is written as 1 or 0, not as the raw state.
				sbb.append(va_Step+","+distance+","+calories+","+(isSport?1:0));
				// The check on 29 leaves no underscore after the 30th pair.
				if(k!=29)
					sbb.append("_");
				// Only active pairs add to the hour's step total. Inactive pairs still appear in
				// de with zero distance and calories.
				if(isSport)
					stepSu += va_Step;				
			}	
			int distanceTo = stepSu * height/241;						
			int calorie = weight * distanceTo / 965;
			sb.append("<item>");
			sb.append("<l>"+userID+"</l><s>"+stepSu+"</s><d>"+distanceTo+"</d><c>"+calorie+"</c><a>"+sbHour.toString()+"</a>");
			sb.append("<de>");
			sb.append(sbb.toString());
			sb.append("</de>");
			sb.append("</item>");
			sbb.delete(0, sbb.length());
		}
		sb.append("</root>");
		params.add(new BasicNameValuePair("DataXML",sb.toString()));
		params.add(new BasicNameValuePair("verCode", "VD2013")); 
		AESXmlStr param = new AESXmlStr(urlStr,"",params);
		executorService.submit(new NetAsyncThread(param, RequestType));	
	}
	
	/**
	 * Rows start at index 1, so da.get(0) is never sent. Each row is the yyyymmdd day, the hour,
	 * then the readings. A null list sends nothing.
	 */
	public void setSyncData_A6_HeartRate(String userID,int lastSynctime,int lastSynchour,List<int[]> da)
	{
		if(da == null)
			return;
		String urlStr = context.getResources().getString(R.string.Url_SyncData_A6_HeartRate);
		this.RequestType = MainHandler.r51_Request_SetDataHeartRate;
        List<NameValuePair> params = new ArrayList<NameValuePair> ();    
        StringBuffer sb=new StringBuffer(); 
		sb.append("<root>");	
		int current = MyAplication.currentTime[0]*10000 + MyAplication.currentTime[1]*100 + MyAplication.currentTime[2];
		// One less than the current hour, so on today the hour in progress is skipped. At 14:xx,
		// hours up to 13 are sent.
		int c_hour = MyAplication.currentTime[3]-1;

		for(int i=1;i<da.size();i++)
		{
			int row[] = da.get(i);
			
			int l_time = row[0];
			int year = l_time/10000;
			int month = l_time/100-year*100;
			int day = l_time-year*10000-month*100;
			int hours = row[1];
			// Days before lastSynctime, and hours below lastSynchour on that same day, are already
			// on the server and are skipped.
			if(l_time<lastSynctime)
			{
				System.out.println("心率早于最后同步日期="+row[0]+"拒绝");
				continue;
			}
			else if(l_time ==lastSynctime&&hours<lastSynchour)
			{
				System.out.println("心率早于最后同步时间 小时="+hours+"拒绝");
				continue;
			}
			else if (l_time == current&&hours>c_hour)
			{
				System.out.println("大于当前一小时时间="+l_time+" "+hours+"拒绝");
				continue;
			}
			sb.append("<item>");
			sb.append("<id>"+userID+"</id><data>");
			int maxNum = 0,temp=0,count = 0;
			// Every reading from index 2 up to the second last is written with a trailing comma.
			// The last reading is appended after the loop, so the list ends without one.
			int sub = row.length-1;
			for(int k=2;k<sub;k++)
			{
				sb.append(row[k]+",");
				// Zero readings are left out of the average. Readings 60, 0 and 80 give (60+80)/2
				// = 70, and all zeros give 0.
				if(row[k]!=0)
				{
					temp+=row[k];
					count++;
				}
					
			}
			if(row[sub]!=0)
			{
				temp+=row[sub];
				count++;
			}
			if(count!=0)
				temp/=count;		
			sb.append(row[sub]);
			// The time uses row[1] as the hour, with no zero padding in month, day or hour.
			sb.append("</data><Avg>"+temp+"</Avg><time>"+year+"-"+month+"-"+day+" "+row[1]+":00:00"+"</time></item>");
		}
		sb.append("</root>");

		params.add(new BasicNameValuePair("DataXML",sb.toString()));
		params.add(new BasicNameValuePair("verCode", "VD2013")); 
		AESXmlStr param = new AESXmlStr(urlStr,"",params);
		executorService.submit(new NetAsyncThread(param, RequestType));	
	}
	
	/**
	 * Asks for HrType 3 from the start of today. The r53 reply posts a TrendData only when the
	 * parser returns one.
	 */
	public void getHeartRateData_Day(String loginID)
	{
		String urlStr = context.getResources().getString(R.string.Url_SyncData_A6_HeartRate_Day);
		this.RequestType = MainHandler.r53_Request_GetDataHeartRate_Day;
		String stime = GetMonthtoDate_New(0,0,0);
		stime+=" 00:00:00";
        List<NameValuePair> params = new ArrayList<NameValuePair> ();    
        params.add(new BasicNameValuePair("Loginid",loginID));
        params.add(new BasicNameValuePair("Acttime",stime));
        params.add(new BasicNameValuePair("HrType","3"));
        params.add(new BasicNameValuePair("verCode", "VD2013")); 
        AESXmlStr param = new AESXmlStr(urlStr,"",params);
		executorService.submit(new NetAsyncThread(param, RequestType));	
	}
	
	/**
	 * Guarded by isIngetHeartRateData_Detail. stime must be a yyyy-MM-dd day because midnight is
	 * appended, and null means today. HrType is always 0.
	 */
	public void getHeartRateData_Detail(String loginID,String stime)
	{
		if(isIngetHeartRateData_Detail )
			return;
		if(stime == null)
			stime = GetMonthtoDate_New(0,0,0);
		stime+=" 00:00:00";
		isIngetHeartRateData_Detail = true;
		String urlStr = context.getResources().getString(R.string.Url_SyncData_A6_HeartRate_Day);
		this.RequestType = MainHandler.r54_Request_GetDataHeartRate_Detail;
        List<NameValuePair> params = new ArrayList<NameValuePair> ();    
        params.add(new BasicNameValuePair("Loginid",loginID));
        params.add(new BasicNameValuePair("Acttime",stime));
        params.add(new BasicNameValuePair("HrType","0"));
        params.add(new BasicNameValuePair("verCode", "VD2013")); 
        AESXmlStr param = new AESXmlStr(urlStr,"",params);
		executorService.submit(new NetAsyncThread(param, RequestType));	
	}
	
	/**
	 * Language comes from MyAplication.LanguageType. The r55 reply posts only a non-null,
	 * non-empty parsed string.
	 */
	public void getServiceMsg()
	{
		String urlStr = context.getResources().getString(R.string.Url_GetServiceMsg);
		this.RequestType = MainHandler.r55_Request_GetServiceMsg;
        List<NameValuePair> params = new ArrayList<NameValuePair> ();    
        params.add(new BasicNameValuePair("PhoneType","2"));
        params.add(new BasicNameValuePair("Language",MyAplication.LanguageType));
        params.add(new BasicNameValuePair("verCode", "VD2013")); 
        AESXmlStr param = new AESXmlStr(urlStr,"",params);
		executorService.submit(new NetAsyncThread(param, RequestType));	
	}
	
	
	/**
	 * When isX6 is set, BraceletType is the fixed string A6V instead of currentVersionCode. Both
	 * cases use code r41.
	 */
	public void getFirmwareVersion(String loginID,String currentVersionCode,boolean isX6)
	{
		System.out.println("============检查固件版本="+currentVersionCode);
		String urlStr = context.getResources().getString(R.string.Url_GetFirmwareVersion);
		String codeTemp = currentVersionCode;
		if(isX6)
			codeTemp = "A6V";
		else
			codeTemp = currentVersionCode;
		this.RequestType = MainHandler.r41_Request_GetFirmwareVision_X6;
        List<NameValuePair> params = new ArrayList<NameValuePair> ();    
        params.add(new BasicNameValuePair("Loginid",loginID));
        
        params.add(new BasicNameValuePair("BraceletType",codeTemp));
        params.add(new BasicNameValuePair("verCode", "VD2013")); 
        AESXmlStr param = new AESXmlStr(urlStr,"",params);
		executorService.submit(new NetAsyncThread(param, RequestType));	
		
	}
	
	/**
	 * APPVersionCode 1 to 7 selects a build-specific update URL; 0 or any other value keeps
	 * Url_UpdateSoft.
	 */
	public void getServiceUpateData(String PhoneType)
	{
		String urlStr = context.getResources().getString(R.string.Url_UpdateSoft);
		
		if(MyAplication.APPVersionCode==1)
		{
			urlStr = context.getResources().getString(R.string.Url_UpdateSoft_smart);
		}
		else if(MyAplication.APPVersionCode==2)
		{
			urlStr = context.getResources().getString(R.string.Url_UpdateSoft_powerplay);
		}
		else if(MyAplication.APPVersionCode==3)
		{
			urlStr = context.getResources().getString(R.string.Url_UpdateSoft_germany);
		}
		else if(MyAplication.APPVersionCode==4)
		{
			urlStr = context.getResources().getString(R.string.Url_UpdateSoft_poland);
		}
		else if(MyAplication.APPVersionCode==5)
		{
			urlStr = context.getResources().getString(R.string.Url_UpdateSoft_czech);
		}
		else if(MyAplication.APPVersionCode==6)
		{
			urlStr = context.getResources().getString(R.string.Url_UpdateSoft_toprime);
		}
		else if(MyAplication.APPVersionCode==7)
		{
			urlStr = context.getResources().getString(R.string.Url_UpdateSoft_onme);
		}
		this.RequestType = MainHandler.r6_Request_GetCheckVersion;	
		// Null params make NetAsyncThread use HttpToServiceGet instead of HttpToService. This is
		// the only request in this class sent that way.
		AESXmlStr param = new AESXmlStr(urlStr,"",null);
		executorService.submit(new NetAsyncThread(param, RequestType));
	}
	
	
	/**
	 * Sends the given day only while MyAplication.isSyncQQHealth is set. Each r44 reply lowers
	 * QQHealthCenter_Day and sends the next lower day, so IntDay 3 sends days 3, 2, 1 and 0, which
	 * is four requests.
	 */
	public void setSportDataToQQHealthCenter(String LoginId,int IntDay)
	{
		System.out.println("同步数据到QQ健康中心="+IntDay);
		if(MyAplication.isSyncQQHealth)
		{
			String urlStr = context.getResources().getString(R.string.Url_QQ_Health_center);
			this.RequestType = MainHandler.r44_Request_SetSportData_To_QQHealthCenter;	
			QQHealthCenter_Day = IntDay;
			List<NameValuePair> params = new ArrayList<NameValuePair> ();    
			params.add(new BasicNameValuePair("LoginId",LoginId));		
			params.add(new BasicNameValuePair("IntDay",IntDay+""));
			AESXmlStr param = new AESXmlStr(urlStr,"",params);
			executorService.submit(new NetAsyncThread(param, RequestType));	
		}
	
	}
	
	/**
	 * No verCode field is added. ThridSource is always the literal 1, and r45 has no case, so its
	 * reply posts an empty message.
	 */
	public void updateQQToken(String openID,String token)
	{	
		this.RequestType = MainHandler.r45_Request_SetToken_QQHealthCenter;
        List<NameValuePair> params = new ArrayList<NameValuePair> ();    
        params.add(new BasicNameValuePair("ThirdId",openID));
        params.add(new BasicNameValuePair("ThridSource","1"));
        params.add(new BasicNameValuePair("access_token",token));
        AESXmlStr param = new AESXmlStr(this.context.getResources().getString(R.string.Url_SetQQ_Token),"",params);
		executorService.submit(new NetAsyncThread(param, RequestType));	
	}
	
	/**
	 * Sends the MAC as sn. r46 has no case, so the reply only yields an empty r46 message.
	 */
	public void getAliCloudUUID(String mac)
	{
		this.RequestType = MainHandler.r46_Request_GetAli_UUID;
        List<NameValuePair> params = new ArrayList<NameValuePair> ();    
        params.add(new BasicNameValuePair("sn",mac));
        params.add(new BasicNameValuePair("verCode", "VD2013"));
        AESXmlStr param = new AESXmlStr(this.context.getResources().getString(R.string.Url_Get_AliCould_UUID),"",params);
		executorService.submit(new NetAsyncThread(param, RequestType));	
		
	}
	
	/**
	 * Arguments go out under differently named fields: sn as Status_Battery_Capacity, ble as
	 * Status_Sleep, sleep as Times_TurnOver and heat as DateTime_Data. sport needs at least three
	 * values: steps, calories and distance.
	 */
	public void setDataToAliCloud(String sn,String ble,String sleep,String heat,int []sport)
	{
		this.RequestType = MainHandler.r47_Request_SetData_Ali_UUID;
        List<NameValuePair> params = new ArrayList<NameValuePair> ();    
        params.add(new BasicNameValuePair("Status_Battery_Capacity",sn));
        params.add(new BasicNameValuePair("Status_Sleep",ble));
        params.add(new BasicNameValuePair("Times_TurnOver",sleep));
        params.add(new BasicNameValuePair("DateTime_Data",heat));
        params.add(new BasicNameValuePair("Exercise_Steps",sport[0]+""));
        params.add(new BasicNameValuePair("Exercise_Calories",sport[1]+""));
        params.add(new BasicNameValuePair("Exercise_Distance",sport[2]+""));
        params.add(new BasicNameValuePair("Exercise_Duration"," "));
        AESXmlStr param = new AESXmlStr(this.context.getResources().getString(R.string.Url_Set_Data_AliCould),"",params);
		executorService.submit(new NetAsyncThread(param, RequestType));	
		
	}
	
	/**
	 * Unguarded. Depending on the reply, the r48 case may call setDeviceID_Co.
	 */
	public void getDeviceID_Co(String loginID)
	{
		String urlStr = context.getResources().getString(R.string.Url_GetDeviceID);
		this.RequestType = MainHandler.r48_Request_GetDeviceID;
		List<NameValuePair> params = new ArrayList<NameValuePair> ();    
        params.add(new BasicNameValuePair("LoginID",loginID));
        params.add(new BasicNameValuePair("verCode", "VD2013"));
        AESXmlStr param = new AESXmlStr(urlStr,"",params);
		executorService.submit(new NetAsyncThread(param, RequestType));			
	}
	
	/**
	 * The static flag is set before submitting, and only an r49 reply clears it.
	 */
	public void setDeviceID_Co(String loginID,String deviceID)
	{
		if(isConnectting_GetDeviceID)
			return;
		isConnectting_GetDeviceID = true;
		String urlStr = context.getResources().getString(R.string.Url_SetDeviceID);
		this.RequestType =MainHandler.r49_Request_SetDeviceID;
		List<NameValuePair> params = new ArrayList<NameValuePair> ();    
        params.add(new BasicNameValuePair("LoginID",loginID));
        params.add(new BasicNameValuePair("DeviceID",deviceID));
        params.add(new BasicNameValuePair("verCode", "VD2013"));
        AESXmlStr param = new AESXmlStr(urlStr,"",params);
		executorService.submit(new NetAsyncThread(param, RequestType));		
	}
	
	
	//下载用户头像
	public void downloadUserImg(String imgName)
	{	
		// Empty names and names containing a newline are ignored. A cached file is set as
		// MyAplication.myIcon immediately; otherwise a type-0 download sets myIcon when it
		// finishes.
		if(imgName==null||imgName.equals("")||imgName.contains("\n"))
			return;
		DownImag userImg = new DownImag();	
		userImg.setType(0);
		BitmapDrawable bd = getImgFromFile(imgName);		
		userImg.setUrl(this.context.getResources().getString(R.string.Url_GetImg) + imgName);
		if(bd!=null)
		{
			userImg.setImag(bd);	
			MyAplication.myIcon = bd;	
		}			
		else
			executorService.submit(new DownNetImgeThread(userImg));
		
		
	}
	
	//下载朋友头像
	public void downloadFriendsImg(int type)
	{
		String imgName = null,Nicname = null;
		int index = 0;
		int size=0;
		if(type == 1)
		{
			// The shared index advances first. After a reply handler sets it to -1, the first call
			// reads entry 0.
			friendsListDownImgID++;
			index = friendsListDownImgID;
			size = friendsList.friendsList.size();
			// Past the end of the list, the walk stops.
			if(index >= size)
				return;
			imgName = friendsList.friendsList.get(index).getUheadImgUrl();
			Nicname = friendsList.friendsList.get(index).getNicname();
		}		
		else if(type == 2)
		{
			searchfriendsListDownImgID++;
			index = searchfriendsListDownImgID;
			size = friendSearchResult.friendsList.size();
			if(index >= size)
				return;
			imgName = friendSearchResult.friendsList.get(index).getUheadImgUrl();
			Nicname = friendSearchResult.friendsList.get(index).getNicname();
		}
		
		// Reached only when type is neither 1 nor 2. Then index and size both stay 0, so the
		// method returns.
		if(index >= size)
			return;
		
		// Entries without a usable image name are skipped by recursing to the next index.
		if(imgName==null||imgName.equals("")||imgName.contains("\n"))
		{
			downloadFriendsImg(type);
			return;
		}
		final DownImag userImg = new DownImag();		
		BitmapDrawable bd = getImgFromFile(imgName);
		userImg.setNicname(Nicname);
		userImg.setIndex(index);
		userImg.setType(type);
		userImg.setImgName(imgName);
		userImg.setUrl(this.context.getResources().getString(R.string.Url_GetImg) + imgName);
		// A cached icon is posted at once and the walk recurses. A download instead continues the
		// walk from DownNetImgeThread.doPostExecute, so entries are fetched one after another.
		if(bd!=null)
		{
			userImg.setImag(bd);
			if(type == 1)
				handler.obtainMessage(MainHandler.r17_Request_GetImg_Friends,userImg).sendToTarget();
			else if(type == 2)
			{
				handler.obtainMessage(MainHandler.r18_Request_GetImg_SearchFriendsResult,userImg).sendToTarget();			
			}				
				// This recursion runs for type 1 and type 2 alike.
				downloadFriendsImg(type);
		}			
		else
			executorService.submit(new DownNetImgeThread(userImg));
	}
	
	//下载Top3头像
	public void downloadTop3Img(RankingTop3 top3)
	{
		// Unlike the friend and top-50 walks, every entry is handled inside this loop. Cached
		// icons are stored in top3 and posted after 500 ms, and missing ones are downloaded in
		// parallel.
		for(int i=0;i<top3.getUserid().length;i++)
		{
			String imgName = top3.getIconUrl()[i];
			if(imgName==null||imgName.equals("")||imgName.contains("\n"))
				continue;
			final DownImag userImg = new DownImag();		
			BitmapDrawable bd = getImgFromFile(imgName);
			userImg.setNicname(top3.getName()[i]);
			userImg.setIndex(i);
			userImg.setType(3);
			userImg.setImgName(imgName);
			userImg.setUrl(this.context.getResources().getString(R.string.Url_GetImg) + imgName);
			if(bd!=null)
			{
				userImg.setImag(bd);
				top3.setIcon(bd, i);
				// postDelayed runs the Runnable on the handler's thread 500 ms later. The icon is
				// already stored in top3 by then.
				this.handler.postDelayed(new Runnable(){
					public void run() 
					{
						handler.obtainMessage(MainHandler.r29_Request_GetTop3_Img,userImg).sendToTarget();
					}
		        },500);
				
			}
			else
				executorService.submit(new DownNetImgeThread(userImg));
		}
	}
	
	public void downloadTop50Img(int type)
	{
		try
		{
			// The same advance-then-check walk as downloadFriendsImg, over rankingTop50List, with
			// type passed on to the DownImag. Any exception, such as a null list, ends the walk
			// silently.
			rankingTop50ListDownImgID++;
			if(rankingTop50ListDownImgID >= rankingTop50List.rankingList.size())
				return;
			String imgName = rankingTop50List.rankingList.get(rankingTop50ListDownImgID).getUheadImgUrl();
			if(imgName==null||imgName.equals("")||imgName.contains("\n"))
			{
				downloadTop50Img(type);
				return;
			}				
			final DownImag userImg = new DownImag();		
			BitmapDrawable bd = getImgFromFile(imgName);
			userImg.setNicname(rankingTop50List.rankingList.get(rankingTop50ListDownImgID).getName());
			userImg.setIndex(rankingTop50ListDownImgID);
			userImg.setType(type);
			userImg.setImgName(imgName);
			userImg.setUrl(this.context.getResources().getString(R.string.Url_GetImg) + imgName);
			if(bd!=null)
			{
				userImg.setImag(bd);
				// The icon is stored in its entry, and the walk recurses before this entry's
				// message is posted. A run of cached entries therefore posts its messages last
				// entry first.
				rankingTop50List.rankingList.get(rankingTop50ListDownImgID).setDrawableImg(bd);
				downloadTop50Img(type);
				handler.obtainMessage(MainHandler.r33_Request_GetRankingTop50_Img,userImg).sendToTarget();		
			}
			else
				executorService.submit(new DownNetImgeThread(userImg));
		}
		catch (Exception e)
		{
			
			
		}
	}
	
	/**
	 * Downloads one icon, scales it to iconWith by iconHight and saves it to the cache. It then
	 * hands the DownImag to doPostExecute, which posts it by type and continues list walks.
	 */
	private class DownNetImgeThread implements Runnable
	{
		DownImag userImg;
		protected DownNetImgeThread(DownImag userImg)
		{
			this.userImg = userImg;
		}
		public void run()
		{
				URL imgUrl=null;
				try
				{
					// A malformed URL skips straight to doPostExecute with no image set.
					imgUrl = new URL(userImg.getUrl());
					HttpURLConnection conn = null;
					try 
					{
						conn = (HttpURLConnection)imgUrl.openConnection();
					} 
					catch (IOException e)
					{
						e.printStackTrace();
					}
					conn.setDoInput(true);
					try
					{
						conn.connect();
					} 
					catch (IOException e)
					{
						e.printStackTrace();
					}
					try
					{
						Bitmap bm = BitmapFactory.decodeStream(conn.getInputStream());
						Bitmap zoomedBitmap = zoomBitmap(bm, iconWith,iconHight);
						BitmapDrawable bd = new BitmapDrawable(zoomedBitmap);
						userImg.setImag(bd);
						// Saving the scaled bitmap lets getImgFromFile find it on the next request
						// for the same name.
						saveImg(zoomedBitmap,userImg.getImgName());
					} 
					catch (IOException e)
					{
						e.printStackTrace();
					}
					
					
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				}				
			
			this.doPostExecute(userImg);
		}
		/**
		 * Runs on the download thread. Types 0 and 5 set MyAplication.myIcon. Types 1 and 2 start
		 * the next friend or search entry before posting this one. Type 3 only posts. Type 4 posts
		 * and then advances the top-50 walk.
		 */
		private void doPostExecute(DownImag userImg)
		{
			if (userImg.getType() == 0)
			{
				MyAplication.myIcon = userImg.getImag();
			}		
			else if(userImg.getType() == 1)
			{
				downloadFriendsImg(1);
				handler.obtainMessage(MainHandler.r17_Request_GetImg_Friends,userImg).sendToTarget();
			}				
			else if(userImg.getType() == 2)
			{
				downloadFriendsImg(2);
				handler.obtainMessage(MainHandler.r18_Request_GetImg_SearchFriendsResult,userImg).sendToTarget();
			}
			else if(userImg.getType() == 3)
			{
				handler.obtainMessage(MainHandler.r29_Request_GetTop3_Img,userImg).sendToTarget();
			}
			else if(userImg.getType() == 4)
			{
				handler.obtainMessage(MainHandler.r33_Request_GetRankingTop50_Img,userImg).sendToTarget();
				downloadTop50Img(4);
			}
			else if(userImg.getType() == 5)
			{
				MyAplication.myIcon = userImg.getImag();
			}
		}
		
	}
	
	/**
	 * Each axis is scaled independently. A 200 by 100 bitmap scaled to 100 by 100 uses factors 0.5
	 * and 1.0, so it is squashed rather than cropped; filtering is on.
	 */
	public Bitmap zoomBitmap(Bitmap bitmap, int w, int h)
	{
		
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.reset();
		float scaleWidht = ((float) w / width);
		float scaleHeight = ((float) h / height);
		matrix.postScale(scaleWidht, scaleHeight);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height,matrix, true);
	}
	
	
	
	/**
	 * Writes nothing when fewer than 50 megabytes are free or when the renamed file would fall
	 * outside dirFile. Images are saved as JPEG at quality 100, and any exception drops the save.
	 */
	public void saveImg(Bitmap b,String imgName) 
	  {		
		try
		{
			if (readAvailableSize()<50)
			{
				return;
			}
			String newName = changeImgName(imgName);
			File fw = new File(dirFile,newName);	
			if (!isInImgDir(fw))
			{
				return;
			}
			FileOutputStream fos = new FileOutputStream(fw);   
		    b.compress(Bitmap.CompressFormat.JPEG, 100, fos);  
		    fos.close();   
		} 
		catch (Exception e)
		{
			
		}
			
	 }
	
	/**
	 * Returns the cached icon scaled to the icon size. It returns null when the name resolves
	 * outside dirFile, the file is absent, or decoding throws.
	 */
	public BitmapDrawable getImgFromFile(String imgName)
	{
		BitmapDrawable bd;
		String newName = changeImgName(imgName);
		// The name is joined to dirFile as text. isInImgDir then canonicalizes the path, so a name
		// with .. that climbs out of the directory is refused.
		String newPath = dirFile + "/" + newName;
		File fw = new File(newPath);
		if (!isInImgDir(fw) || !fw.exists())
		{
			return null;
		}					
		Bitmap bm;
		try
		{
			bm = BitmapFactory.decodeFile(newPath, null);
		}
		catch (Exception e)
		{				
			return null;				
		}			
		Bitmap zoomedBitmap = zoomBitmap(bm, iconWith, iconHight);
		bd = new BitmapDrawable(zoomedBitmap);	
		return bd;
	}
	
	/**
	 * The same lookup as getImgFromFile, but the drawable is posted as r35 instead of returned.
	 * Nothing is posted when the file is missing or refused.
	 */
	public void getImgFromFileToHandler(String imgName)
	{
		BitmapDrawable bd;
		String newName = changeImgName(imgName);
		String newPath = dirFile + "/" + newName;
		File fw = new File(newPath);
		if (!isInImgDir(fw) || !fw.exists())
		{
			return;
		}					
		Bitmap bm;
		try
		{
			bm = BitmapFactory.decodeFile(newPath, null);
		}
		catch (Exception e)
		{				
			return;				
		}			
		Bitmap zoomedBitmap = zoomBitmap(bm, iconWith, iconHight);
		bd = new BitmapDrawable(zoomedBitmap);	
		handler.obtainMessage(MainHandler.r35_Request_GetUserIcon_Location,bd).sendToTarget();
	}
	
	/**
	 * Replaces the text from the last dot onwards with .vdimg, so abc.png becomes abc.vdimg.
	 * String.replace changes every occurrence, so a.png.png becomes a.vdimg.vdimg. A name with no
	 * dot makes substring throw StringIndexOutOfBoundsException.
	 */
	private String changeImgName(String name)
	{
		String reName = name.substring(name.lastIndexOf("."));
		return name.replace(reName, ".vdimg");
	}
	
	/**
	 * Compares canonical paths, which resolve .. and symbolic links, and requires f to lie
	 * strictly below dirFile. dirFile itself, or a failing getCanonicalPath, gives false.
	 */
	private boolean isInImgDir(File f)
	{
		try
		{
			String base = dirFile.getCanonicalPath();
			String path = f.getCanonicalPath();
			return path.startsWith(base + File.separator);
		}
		catch (IOException e)
		{
			return false;
		}
	}
	
	/**
	 * isExist must be at least as long as imgPath. Each path whose flag is 0 is deleted, and a
	 * null list does nothing.
	 */
	public void cleanUnUseImg(List<String> imgPath,int []isExist)
	{
		if(imgPath==null)
				return;
		for (int i = 0; i < imgPath.size(); i++)
		{
			File fw = new File(imgPath.get(i));
			if(isExist[i]==0)
				fw.delete();
		}
	}
	
	/**
	 * Lists the plain files directly inside path, leaving out subdirectories and their contents.
	 * listFiles returns null when path is not a readable directory.
	 */
	private List<String> buildListForSimpleAdapter(String path)
	{
		File file = new File(path);
		File[] files = file.listFiles();
		List<String> lstReturn = new ArrayList<String>();
		for (File currentFile : files)
		{
			if (currentFile.isDirectory())
			{
				continue;
			}
			else
			{
				
				lstReturn.add(currentFile.toString());
			}
		}
		return lstReturn;
	}
	
	// Reports a failure while handling a server reply
	private void reportException(Exception e)
	{
		// Posts t52 first, then prints the stack trace twice: once directly and once through a
		// StringWriter.
		handler.obtainMessage(MainHandler.t52_Net_Stop_Refresh).sendToTarget();
		System.out.println("netmanager异常"+e.toString());
		e.printStackTrace();
		StringWriter writer = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(writer,true);
		e.printStackTrace(printWriter);
		String exc = writer.toString();
		System.out.println("==========");
		System.out.println(exc);
	}
	
	/**
	 * Runs on the NetAsyncThread worker, not the UI thread, so results reach the UI only through
	 * handler messages. result must not be null, because equals is called on it first.
	 */
	protected void doPostExecute(String result,int threadRequest)
	{
		System.out.println("NetManager异步执行="+threadRequest);
		// A reply of exactly -3 posts t50 and clears the busy flags, so the next request of each
		// kind can go out.
		if (result.equals("-3"))  
		{
			handler.obtainMessage(MainHandler.t50_Net_Not_available).sendToTarget();
			this.isConnectting_r19_Request_GetSportData_Hour=false;
			this.isConnectting_r4_Request_GetSportData_Day=false;
			this.isConnectting_r13_Request_GetSportData_Week=false;
			this.isConnectting_r14_Request_GetSportData_Month=false;
			this.isConnectting_r1_Request_GetPersonInfo=false;
			this.isConnectting_r20_Request_GetSleepData=false;
			this.isConnectting_r28_Request_GetTop3=false;
			this.isConnectting_r32_Request_GetRankingTop50=false;
			this.isConnectting_r5_Request_SetAweekData=false;
			this.isConnectting_GetFriendList=false;
			this.isConnectting_GetPKList=false;
			this.isConnectting_GetFriendMessage=false;
			this.isConnectting_GetPKMessage = false;
		}
		// The switch still runs after a -3 reply, so each case's parser receives that text.
		MyXmlPullParser parser = new MyXmlPullParser();
			String SleepTimeOut[];
			switch (threadRequest)
			{
			case MainHandler.r1_Request_GetPersonInfo:
				try{
					isConnectting_r1_Request_GetPersonInfo = false;
					userinfo = null;
					userinfo = parser.ParserUserIndo(result);
					handler.obtainMessage(threadRequest,userinfo).sendToTarget();
					if(userinfo!=null)
					{
						// A usable head image name starts a type-5 download, which sets
						// MyAplication.myIcon when done; a blank name clears myIcon. The file
						// cache is not consulted on this path.
						String imgName = userinfo.getHeadImgUrl();
						if(imgName==null||imgName.equals("")||imgName.contains("\n"))
							MyAplication.myIcon = null;
						else
						{
							final DownImag userImg = new DownImag();		
							userImg.setNicname("");
							userImg.setIndex(0);
							userImg.setType(5);
							userImg.setImgName(imgName);
							userImg.setUrl(context.getResources().getString(R.string.Url_GetImg) + imgName);
							executorService.submit(new DownNetImgeThread(userImg));
						}
					}
				}catch(Exception e){reportException(e);}
				break;
			case MainHandler.r4_Request_GetSportData_Day:
				try{
					isConnectting_r4_Request_GetSportData_Day=false;
					trendData_Day = null;
					trendData_Day = parser.ParserTrendData(result);
					// An empty or null day reply becomes a list with one all-zero item for today.
					// MyAplication.trendData_Day is set and 1 is posted in both branches.
					if(trendData_Day ==null||trendData_Day.trendDataList.size()==0)
					{
						if (trendData_Day==null)
						{
							trendData_Day = new TrendData();
						}
						TrendData.TrendDataItem item = trendData_Day.getTrendDataItem();
						item.setActtime(GetMonthtoDate_New(0,0,0));
						item.setCalorie("0");
						item.setDistance("0");	
						item.setSleep("0");	
						item.setStep("0");	
						item.setStorey("0");	
						trendData_Day.trendDataList.add(item);
						MyAplication.trendData_Day = trendData_Day;
						handler.obtainMessage(threadRequest,1).sendToTarget();
						return;
					}
					else
					{
						int size = trendData_Day.trendDataList.size();
						TrendData.TrendDataItem itemEnd = trendData_Day.trendDataList.get(size-1);
						String toDay = GetMonthtoDate_New(0,0,0);
						// When the last day is not today, a zero item for today is appended, so
						// the list ends on today.
						if(!itemEnd.getActtime().contains(toDay))
						{
							TrendData.TrendDataItem item = trendData_Day.getTrendDataItem();
							item.setActtime(toDay);
							item.setCalorie("0");
							item.setDistance("0");	
							item.setSleep("0");	
							item.setStep("0");	
							item.setStorey("0");	
							trendData_Day.trendDataList.add(item);
						}
					}								
					MyAplication.trendData_Day = trendData_Day;
					handler.obtainMessage(threadRequest,1).sendToTarget();
				}catch(Exception e){reportException(e);}
				break;
			case MainHandler.r13_Request_GetSportData_Week:
				try{
					trendData_Week = null;
					trendData_Week = parser.ParserTrendData(result);
					handler.obtainMessage(threadRequest,trendData_Week).sendToTarget();
					isConnectting_r13_Request_GetSportData_Week=false;
				}catch(Exception e){reportException(e);}break;
			case MainHandler.r14_Request_GetSportData_Month:
				try{
					trendData_Month = null;
					trendData_Month = parser.ParserTrendData(result);
					handler.obtainMessage(threadRequest,trendData_Month).sendToTarget();
					isConnectting_r14_Request_GetSportData_Month=false;
				}catch(Exception e){reportException(e);}
				break;
			case MainHandler.r15_Request_SetPKAdd:
				try{
					// Any reply containing "true", in any letter case, counts as success.
					if (result.toLowerCase().contains("true"))
						handler.obtainMessage(threadRequest, true).sendToTarget();
					else
						handler.obtainMessage(threadRequest, false).sendToTarget();
					
				}catch(Exception e){
					reportException(e);
					break;
				}
				break;
			// Falls through, so both hourly codes share this parsing and flag. x6SportDataSwith
			// fills the seven-day grid before the TrendData is posted under the code that was
			// sent.
			case MainHandler.r19_Request_GetSportData_Hour:

			case MainHandler.r42_Request_GetSportData_Hour_X6:
				try
				{
					isConnectting_r19_Request_GetSportData_Hour=false;
					trendData_Hour = null;
					trendData_Hour = parser.ParserTrendData(result);
					if(trendData_Hour==null)
					{
						handler.obtainMessage(threadRequest,null).sendToTarget();					
						return;
					}	
					else
						x6SportDataSwith(trendData_Hour);
					handler.obtainMessage(threadRequest,trendData_Hour).sendToTarget();					
				}
				catch (Exception e)
				{
					reportException(e);
				}			
				break;
			case MainHandler.r5_Request_SetAweekData:
				try{
					isConnectting_r5_Request_SetAweekData = false;
					if(result.toLowerCase().contains("true"))
					{
						handler.obtainMessage(threadRequest,true).sendToTarget();

					}					
					else
						handler.obtainMessage(threadRequest,false).sendToTarget();
				}catch(Exception e){reportException(e);}
				break;
			case MainHandler.r6_Request_GetCheckVersion:
				try{
					String UPDATEdata[] = parser.ParserUPSData(result);
					handler.obtainMessage(threadRequest,UPDATEdata).sendToTarget();
				}catch(Exception e){reportException(e);}
				break;
			case MainHandler.r7_Request_GetFriendSearch:
				try{
					friendSearchResult = null;
					friendSearchResult = parser.ParserFriendSearchData(result);
					if(friendSearchResult == null)
					{					
						handler.obtainMessage(threadRequest,null).sendToTarget();
						return;
					}					
					handler.obtainMessage(threadRequest,friendSearchResult).sendToTarget();
					// Set to -1 so that downloadFriendsImg(2) starts the walk at entry 0.
					searchfriendsListDownImgID = -1;
					downloadFriendsImg(2);
				}catch(Exception e){reportException(e);}
				break;
			case MainHandler.r8_Request_SetFriendAdd:
				try{
					if(result.toLowerCase().contains("true"))
					{
						handler.obtainMessage(threadRequest,true).sendToTarget();
					}					
					else
						handler.obtainMessage(threadRequest,false).sendToTarget();
				}catch(Exception e){reportException(e);}break;
			case MainHandler.r9_Request_GetFriendList:
				try{
					isConnectting_GetFriendList = false;
					friendsList = parser.ParserFriendsData(result);	
					handler.obtainMessage(threadRequest,friendsList).sendToTarget();
				}catch(Exception e){reportException(e);}
				break;
			case MainHandler.r10_Request_SetFriendConfirm:	
				try{
					handler.obtainMessage(threadRequest).sendToTarget();
				}catch(Exception e){reportException(e);}
				break;
			case MainHandler.r11_Request_SetFriendDelete:	
				try{
					handler.obtainMessage(threadRequest).sendToTarget();
				}catch(Exception e){reportException(e);}
				break;
			case MainHandler.r12_Request_GetFriendMessage:
				try{
					isConnectting_GetFriendMessage = false;
					MsgData msgData = null;
					msgData = parser.ParserFriendApplyList(result);
					handler.obtainMessage(threadRequest,msgData).sendToTarget();
				}catch(Exception e){reportException(e);}
				break;
			case MainHandler.r2_Request_GetSleepTime:
				try{
					try{
						// The parsed text must split on # into exactly two parts. Anything else,
						// or a parse failure, posts null.
						SleepTimeOut = parser.ParserSleepTime(result).split("#");
						if (SleepTimeOut != null && SleepTimeOut.length == 2)
							handler.obtainMessage(threadRequest, SleepTimeOut).sendToTarget();
						else
							handler.obtainMessage(threadRequest, null).sendToTarget();
					}catch(Exception e){
						handler.obtainMessage(threadRequest, null).sendToTarget();
					}
				}catch(Exception ee){reportException(ee);}
				break;
			case MainHandler.r3_Request_SetSleepTime:
				try{
					if (result.toLowerCase().contains("true"))
						handler.obtainMessage(threadRequest, true).sendToTarget();
					else
						handler.obtainMessage(threadRequest, false).sendToTarget();
				}catch(Exception e){reportException(e);}
				break;
			case MainHandler.r16_Request_GetPKList:
				try{
					this.isConnectting_GetPKList = false;
					PKData pkData = parser.ParserPKData(result);
					handler.obtainMessage(threadRequest, pkData).sendToTarget();
				}catch(Exception e){reportException(e);}
				break;
			case MainHandler.r20_Request_GetSleepData:
				try{
					isConnectting_r20_Request_GetSleepData = false;
					SleepData sleepData = null;
					sleepData = parser.ParserSleepData(result);
					// An empty or failed reply posts 0, and the code below still runs.
					if(sleepData==null||sleepData.sleepList.size()<1)
					{
						handler.obtainMessage(threadRequest,0).sendToTarget();
					}
					// With no cached data yet, the reply becomes the cache as it is and 1 is
					// posted.
					if(MyAplication.sleepData == null||MyAplication.sleepData.sleepList.size()==0 )
					{
						MyAplication.sleepData = sleepData;
						handler.obtainMessage(threadRequest,1).sendToTarget();
						return;
					}
					try
					{
						// Merging: the reply's first day is copied into the cache's last day, and
						// every later day of the reply is appended.
						SleepData.SleepItem_Day itemEnd = MyAplication.sleepData.sleepList.get(MyAplication.sleepData.sleepList.size()-1);
						itemEnd.setSleepCout(sleepData.sleepList.get(0).getSleepCout());
						itemEnd.setDate_Start(sleepData.sleepList.get(0).getDate_Start());
						itemEnd.setDate_Stop(sleepData.sleepList.get(0).getDate_Stop());
						itemEnd.setDate(sleepData.sleepList.get(0).getDate());
						itemEnd.setHour(sleepData.sleepList.get(0).getHour());	
						itemEnd.setRolls(sleepData.sleepList.get(0).getRolls());					
						for(int i=1;i<sleepData.sleepList.size();i++)
						{
							MyAplication.sleepData.sleepList.add(sleepData.sleepList.get(i));
						}

						int endSize = MyAplication.sleepData.sleepList.size();
						if(endSize>0)
						{
							String last = MyAplication.sleepData.sleepList.get(endSize-1).getDate_Stop();
							String today = GetMonthtoDate_New(0,0,0);
							// When the merged list does not end with today, an item from
							// getSleepItem(8) dated today is appended.
							if(!last.contains(today))
							{
								SleepData.SleepItem_Day item = MyAplication.sleepData.getSleepItem(8);
								item.setDate_Start(today);
								item.setDate_Stop(today);
								MyAplication.sleepData.sleepList.add(item);
							}
						}
						else
						{
							String today = GetMonthtoDate_New(0,0,0);
							SleepData.SleepItem_Day item = MyAplication.sleepData.getSleepItem(8);
							item.setDate_Start(today);
							item.setDate_Stop(today);
							MyAplication.sleepData.sleepList.add(item);
						}

					}
					catch (Exception e){}
					// A failure inside the merge is ignored, and 1 is still posted.
					handler.obtainMessage(threadRequest,1).sendToTarget();
				}catch(Exception e){reportException(e);}
				break;
			case MainHandler.r21_Request_GetAlarmClockData_ClockData:
				try{
					int [][]dev_Data_AlarmClock=null;
					String []dev_Data_AlarmClock_NAME = null;
					// The parser keeps the clock table and the names; both are read back through
					// its getters only after it returns true.
					if(parser.ParserAlarmClockData(result))
					{
						dev_Data_AlarmClock = parser.getDev_Data_AlarmClock();	
						dev_Data_AlarmClock_NAME = parser.getClockName();
						handler.obtainMessage(MainHandler.r21_Request_GetAlarmClockData_ClockData, dev_Data_AlarmClock).sendToTarget();
						handler.obtainMessage(MainHandler.r22_Request_GetAlarmClockData_ClockName, dev_Data_AlarmClock_NAME).sendToTarget();
					}
					else
						handler.obtainMessage(MainHandler.r23_Request_GetAlarmClockData_No_Data).sendToTarget();
				}catch(Exception e){
					reportException(e);
				}
				break;
			case MainHandler.r24_Request_SetAlarmClockData:
				try{
					if (result.toLowerCase().contains("true"))
						handler.obtainMessage(threadRequest, true).sendToTarget();
					else
						handler.obtainMessage(threadRequest, false).sendToTarget();
				}catch(Exception e){reportException(e);}
				break;
			case MainHandler.r25_Request_GetPKMessage:
				try{
					MsgData pkMessage = parser.ParserPKMessage(result);
					if(pkMessage != null)
						handler.obtainMessage(threadRequest,pkMessage).sendToTarget();
				}catch(Exception e){reportException(e);}
				break;
			case MainHandler.r26_Request_SetPKConfig:
				try{
					if (result.toLowerCase().contains("true"))
						handler.obtainMessage(threadRequest, true).sendToTarget();
					else
						handler.obtainMessage(threadRequest, false).sendToTarget();
				}catch(Exception e){reportException(e);}
				break;
			case MainHandler.r27_Request_SetPKDele:
				try{
					if (result.toLowerCase().contains("true"))
						handler.obtainMessage(threadRequest, true).sendToTarget();
					else
						handler.obtainMessage(threadRequest, false).sendToTarget();
				}catch(Exception e){reportException(e);}
				break;
			case MainHandler.r28_Request_GetTop3:
				try{
					isConnectting_r28_Request_GetTop3 = false;
					RankingTop3 top3 = parser.ParserTop3Ranking(result);	
					// Posted before the icons are fetched, so every message 29 finds top3.
					handler.obtainMessage(threadRequest,top3).sendToTarget();
					downloadTop3Img(top3);
				}catch(Exception e){reportException(e);}
				break;
			case MainHandler.r30_Request_SetGoodToFriend:
				try{
					if (result.toLowerCase().contains("true"))
						handler.obtainMessage(threadRequest, true).sendToTarget();
					else
						handler.obtainMessage(threadRequest, false).sendToTarget();
				}catch(Exception e){reportException(e);}
				break;
			case MainHandler.r31_Request_SetBadToFriend:
				try{
					if (result.toLowerCase().contains("true"))
						handler.obtainMessage(threadRequest, true).sendToTarget();
					else
						handler.obtainMessage(threadRequest, false).sendToTarget();
				}catch(Exception e){reportException(e);}
				break;	
			case MainHandler.r32_Request_GetRankingTop50:
				try{
					isConnectting_r32_Request_GetRankingTop50 = false;
					// The list is replaced before it is posted. The icon walk starts only for a
					// non-null list, with the index reset to -1 and type 4.
					rankingTop50List = parser.parserRankingTop50(result);
					handler.obtainMessage(threadRequest,rankingTop50List).sendToTarget();
					if(rankingTop50List != null)
					{
						rankingTop50ListDownImgID = -1;
						downloadTop50Img(4);
					}
				}catch(Exception e){reportException(e);}
				break;
			case MainHandler.r34_Request_GetHistoryBest:
				try{
					int []bestData = parser.parserHistoryBest(result);	
					handler.obtainMessage(threadRequest,bestData).sendToTarget();
				}catch(Exception e){reportException(e);}
				break;
			case MainHandler.r37_Request_GetEvaluationMessage:
				try{
					GoodOrBadData goodOrBadData = parser.parserGoodOrBadData(result);	
					handler.obtainMessage(threadRequest,goodOrBadData).sendToTarget();
				}catch(Exception e){reportException(e);}
				break;
			case MainHandler.r38_Request_SetDeleEvaluationMessage:	
				try{
					if (result.toLowerCase().contains("true"))
						handler.obtainMessage(threadRequest, true).sendToTarget();
					else
						handler.obtainMessage(threadRequest, false).sendToTarget();
				}catch(Exception e){reportException(e);}
				break;	
				
			case MainHandler.r40_Request_SetAweekData_X6:
				try
				{
					System.out.println("X6更新数据="+result);
					// For this upload, success is a reply containing 10002, not "true".
					if(result.toLowerCase().contains("10002"))
						handler.obtainMessage(threadRequest,true).sendToTarget();
					else
						handler.obtainMessage(threadRequest,false).sendToTarget();
				}
				catch(Exception e){reportException(e);}
				break;	
			case MainHandler.r43_Request_GetSportData_Hour_Detail_X6:
				try{
					X6DetailData x6Detail = parser.ParserTrendDataDetail_X6(result);	
					// A reply containing "false", in any letter case, ends the case with no
					// message and without setting the ready flag.
					if(result.toLowerCase().contains("false"))
						return;
					if(x6Detail!=null)
					{
						for(int i=0;i<x6Detail.x6DetailList.size();i++)
						{
							int year = x6Detail.x6DetailList.get(i).getDate().get(Calendar.YEAR);
							int month = x6Detail.x6DetailList.get(i).getDate().get(Calendar.MONTH)+1;
							int day = x6Detail.x6DetailList.get(i).getDate().get(Calendar.DAY_OF_MONTH);
							int hour = x6Detail.x6DetailList.get(i).getDate().get(Calendar.HOUR_OF_DAY);
							// Each hour is stored in the historyDate_Map row whose year, month and
							// day match. Hours on days absent from the map are dropped.
							for(int m=0;m<MyAplication.historyDate_Map.length;m++)
							{
								int NetYear = MyAplication.historyDate_Map[m][1];
								int NetMonth = MyAplication.historyDate_Map[m][2];
								int NetDay = MyAplication.historyDate_Map[m][3];
								if(year == NetYear && month==NetMonth&&day==NetDay)
								{
									BluetoothLeService_Vidonn2.historyDetail_Steps_All[m][hour]=x6Detail.x6DetailList.get(i).getHourData();
									break;
								}
							}
						}					
						handler.obtainMessage(threadRequest).sendToTarget();
					}
					// Set whenever no "false" was found, even when parsing returned null and no
					// message was posted.
					BluetoothLeService_Vidonn2.isAble_historyDetail_Steps_All = true;
					
				}
				catch(Exception e){reportException(e);}
				break;
			case MainHandler.r41_Request_GetFirmwareVision_X6:
				try
				{
					System.out.println("X6Firmware更新数据="+result);	
					String x6FirmWare[] = parser.parserFirmwareVersion_X6(result);
					// A reply containing 10003, a null parse, or a null first field each post an
					// empty r41. Only a parsed array with a first field is posted.
					if (result.contains("10003"))
					{
						handler.obtainMessage(threadRequest).sendToTarget();
						return;
					}
					else if (x6FirmWare!=null)
					{
						if (x6FirmWare[0]==null)
						{
							handler.obtainMessage(threadRequest).sendToTarget();
							return;
						}
						else
							handler.obtainMessage(threadRequest,x6FirmWare).sendToTarget();
					} else 
						handler.obtainMessage(threadRequest).sendToTarget();
					
				}
				catch(Exception e){reportException(e);}
				break;
			case MainHandler.r44_Request_SetSportData_To_QQHealthCenter:
				try
				{
					System.out.println("同步数据到QQ健康中心返回="+result);
					// Continues the countdown started by setSportDataToQQHealthCenter. The last
					// request sent is for day 0, whose reply stops the chain.
					if(QQHealthCenter_Day>0)
					{
						QQHealthCenter_Day--;
						setSportDataToQQHealthCenter(MyAplication.userID, QQHealthCenter_Day);
					}
				}
				catch(Exception e){reportException(e);}
				break;		
			case MainHandler.r48_Request_GetDeviceID:
				try
				{
					String []devID = parser.ParserDeviceID(result);
					
					if(devID!=null)
					{
						try 
						{
							// A second field of 1 sets co_DeviceFlag to 1. A name containing x6 is
							// adopted and posts 1; any other name is replaced on the server by the
							// selected device through setDeviceID_Co, which posts 2. Any other
							// field value, or an index error, sets the flag to 2 and posts 0.
							if(devID[1].equals("1"))
							{
								MyAplication.co_DeviceFlag = 1;
								if(devID[0].trim().toLowerCase().contains("x6"))
								{
									MyAplication.co_ServiceDevName = devID[0];
									handler.obtainMessage(MainHandler.r48_Request_GetDeviceID,1).sendToTarget();

								}
								else
								{
									MyAplication.co_ServiceDevName=MyAplication.UserCurrentSelcetDevName;
									setDeviceID_Co(MyAplication.userID, MyAplication.UserCurrentSelcetDevName);
									handler.obtainMessage(MainHandler.r48_Request_GetDeviceID,2).sendToTarget();
								}
							}
							else
							{
								MyAplication.co_DeviceFlag=2;
								handler.obtainMessage(MainHandler.r48_Request_GetDeviceID,0).sendToTarget();
							}
						} catch (Exception e) 
						{
							MyAplication.co_DeviceFlag=2;
							handler.obtainMessage(MainHandler.r48_Request_GetDeviceID,0).sendToTarget();
						}
					}
				}
				catch(Exception e){reportException(e);}
				break;
			case MainHandler.r49_Request_SetDeviceID:
				try
				{
					// Clearing the static flag lets setDeviceID_Co send again. The reply only
					// prints, and no message is posted.
					isConnectting_GetDeviceID = false;
					System.out.println("设置后台DeviceID返回="+result);
					if (result.contains("10002"))
					{

					}
				}
				catch(Exception e){reportException(e);}
				break;
			case MainHandler.r50_Request_UpdatePassword:
				try
				{
					// No message is posted for this code; the reply is only printed.
					System.out.println("设置后台DeviceID返回="+result);
					if (result.toLowerCase().contains("true"))
					{
					
					}
				}
				catch(Exception e){reportException(e);}
				break;

				case MainHandler.r54_Request_GetDataHeartRate_Detail:
					try
					{
						// The flag is cleared before parsing. A null or empty list posts nothing,
						// and exceptions here are swallowed without calling reportException.
						isIngetHeartRateData_Detail = false;
						List <int []> da = parser.ParserDetailData_HeartRate(result);
						
						if(da == null || da.size()<=0)
							return;
						handler.obtainMessage(threadRequest,da).sendToTarget();
					}
					catch (Exception e){}
					
					break;
				case MainHandler.r55_Request_GetServiceMsg:
					try
					{
						String dc = parser.ParserServiceMSG(result);
						// Posted only when the parsed message is non-null and non-empty.
						if(dc != null && dc.length()>0)
							handler.obtainMessage(threadRequest,dc).sendToTarget();
					}
					catch(Exception e)
					{reportException(e);}
					break;
				
				
				case MainHandler.r51_Request_SetDataHeartRate:
					try{
						System.out.println("A6更新心率数据="+result);
						// For the heart-rate upload, success is a reply containing 10002.
						if(result.toLowerCase().contains("10002"))
							handler.obtainMessage(threadRequest,true).sendToTarget();
						else
							handler.obtainMessage(threadRequest,false).sendToTarget();
					}catch(Exception e){reportException(e);}
					break;
				case MainHandler.r53_Request_GetDataHeartRate_Day:
					try
					{
						TrendData td = parser.ParserTrendData_HeartRate(result);
						if(td != null)
							handler.obtainMessage(threadRequest,td).sendToTarget();
					}
					catch (Exception e){reportException(e);}
					break;					
			// Codes without a case of their own, such as r36, r39, r45, r46 and r47, post an empty
			// message with their code.
			default:
				try{
					handler.obtainMessage(threadRequest).sendToTarget();
				}catch(Exception e){reportException(e);}
				break;
			}
	}
	
	private void x6SportDataSwith(TrendData x6Data)
	{
		// Fresh arrays on every call, so getters called earlier keep the old week, and every hour
		// not in the reply is 0.
		dev_Data_AWeekData_date_Net = new String[7];
		dev_Data_AWeek_Distance_Net = new int [7][24];
		dev_Data_AWeek_Steps_Net  = new int [7][24];
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd H");
		SimpleDateFormat sf2 = new SimpleDateFormat("yyyy-MM-dd");
		// Slot 0 is six days ago and slot 6 is today. These are preset so days missing from the
		// reply still carry a date.
		dev_Data_AWeekData_date_Net[0] = GetMonthtoDate_New(0,0,-6);
		dev_Data_AWeekData_date_Net[1] = GetMonthtoDate_New(0,0,-5);
		dev_Data_AWeekData_date_Net[2] = GetMonthtoDate_New(0,0,-4);
		dev_Data_AWeekData_date_Net[3] = GetMonthtoDate_New(0,0,-3);
		dev_Data_AWeekData_date_Net[4] = GetMonthtoDate_New(0,0,-2);
		dev_Data_AWeekData_date_Net[5] = GetMonthtoDate_New(0,0,-1);
		dev_Data_AWeekData_date_Net[6] = GetMonthtoDate_New(0,0,+0);	
		for (int i = 0; i < x6Data.trendDataList.size(); i++)
		{
			try
			{
				// actime must parse as yyyy-MM-dd H. Each item is rewritten in place to just the
				// date, with its hour moved into ActHour, so the posted TrendData carries the
				// split form.
				Date date = sf.parse(x6Data.trendDataList.get(i).getActtime());
				String str = sf2.format(date);
				int hour = date.getHours();
				x6Data.trendDataList.get(i).setActtime(str);
				x6Data.trendDataList.get(i).setActHour(hour);
				// daysOfTwo gives how many days ago the item is, and 6 minus that is its slot, so
				// yesterday goes to slot 5. Items must fall within the last seven days.
				int x = 6 - daysOfTwo(date);
				int Distance = 0,Step = 0;			
				// Distance or steps that do not parse as integers count as 0.
				try
				{
					Distance = Integer.parseInt(x6Data.trendDataList.get(i).getDistance());
				} catch (Exception e) {}
				try
				{
					Step = Integer.parseInt(x6Data.trendDataList.get(i).getStep().trim());
				} catch (Exception e) {}

				dev_Data_AWeekData_date_Net[x] = str;
				dev_Data_AWeek_Distance_Net[x][hour]=Distance;
				dev_Data_AWeek_Steps_Net[x][hour]=Step;
			} catch (ParseException e)
			{
				e.printStackTrace();
			}		
		}
		
		
	}
	
	/**
	 * Days between today and fDate, counted by day of year. Within one year, today at day 100 and
	 * fDate at day 95 give 5; across New Year, today at day 2 and fDate at day 364 give 3.
	 */
	public static int daysOfTwo(Date fDate)
	{
		Calendar aCalendar = Calendar.getInstance();
		// Only day-of-year values are compared, so the year of fDate is never read.
		int day1 = aCalendar.get(Calendar.DAY_OF_YEAR);
		aCalendar.setTime(fDate);
		int day2 = aCalendar.get(Calendar.DAY_OF_YEAR);
		int days = 0;
		if (day2 > day1)
		{ // 不是闰年,但是跨年
			days = 365 + day1 - day2;

		} else
		{
			days = day1 -day2 ;
		}
		return days;
	}
	
	
	/**
	 * Returns 0 for hours strictly between sleepStopH and sleepStartH, otherwise the step count.
	 * For example, sleepStartH 22 and sleepStopH 7 give 0 for hours 8..21.
	 */
	private int getSleepDataNew(int hour,int steps,int sleepStartH,int sleepStopH)
	{

		// When sleepStartH is not above sleepStopH plus one, no hour passes both tests, so every
		// hour returns its steps. For example, start 5 and stop 7 give that result.
		if(hour<sleepStartH&&hour>sleepStopH)
			return 0;
		else
			return steps;
	}
	
	/**
	 * Carries one request and its code. The code is fixed at construction, so later writes to
	 * RequestType do not change it.
	 */
	private class NetAsyncThread implements Runnable
	{
				private NetService ns;				
				private AESXmlStr params;
				private int ThreadRequest = -1;
				public NetAsyncThread(AESXmlStr params, int RequestType)
				{
					this.params = params;
					this.ThreadRequest = RequestType;
				}
				public void run()
				{	
					// A new NetService per run. Null params choose HttpToServiceGet, otherwise
					// HttpToService, and either result goes to doPostExecute on this worker
					// thread.
					ns = new NetService(params.getUrl(), params.getXmlstr(),params.getParam());
					if(params.getParam()==null)
					{
						String result = ns.HttpToServiceGet();
						doPostExecute(result,ThreadRequest);
					}
					else
					{
						String result = ns.HttpToService();
						doPostExecute(result,ThreadRequest);
					}
				}
	}
		
}
