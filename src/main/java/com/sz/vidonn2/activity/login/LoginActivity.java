/*
 * A login screen that signs an account in, either with a typed ID and password or through a
 * third-party (QQ) identity, and then decides which screen comes next. On every resume, initLogin
 * reads the saved ID and password from the "Vidonn2.0_Config" preferences and, when both exist,
 * skips the form and goes straight to loginOK_Next. Network calls run through
 * UserLoginNetAsyncTask, whose numeric request type picks the branch in onPostExecute: 1 is
 * password login, 2 is profile fetch, 3 is third-party login and 4 is token update. The activity,
 * its task callbacks and the preferences share the same UserID/UserPW fields and one preferences
 * Editor. loginOK_Next may trigger a profile fetch whose result calls loginOK_Next again, which is
 * how a finished profile reaches the main or device screens.
 */
package com.sz.vidonn2.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.bind.SelectDevActivity;
import com.sz.vidonn2.activity.main.MainActivity;
import com.sz.vidonn2.activity.main.MyAplication;
import com.sz.vidonn2.activity.regist.RegistActivity;
import com.sz.vidonn2.activity.setpersoninfo.SetPersonInfoActivity;
import com.sz.vidonn2.data.UserInfoData;
import com.sz.vidonn2.net.AESXmlStr;
import com.sz.vidonn2.net.MyXmlPullParser;
import com.sz.vidonn2.net.NetAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * The activity is its own click listener, so the login button, the register link and the
 * forgot-password link are all handled by onClick.
 */
public class LoginActivity extends Activity implements View.OnClickListener{

	private Button button_Login;
	private TextView textView_Regist;
	private TextView textView_Forgetpassword;
	private Button qqLoginStatusButton;//登录状态
	private RelativeLayout otherLoginFragmentLayout;//第三方登陆View对应的ViewLayout
	
	/**
	 * Set in onCreate from the system feature check and also written to preferences; loginOK_Next
	 * reads this field to decide whether device selection is offered.
	 */
	private boolean IsSupportBluetooth4 = false;//是否支持蓝牙4.0
	private boolean IsLoginOK = false;//是否登陆成功
	/**
	 * Blocks a second password-login request while one is in flight; every onPostExecute clears it
	 * first, so any response, including an error, re-enables the button.
	 */
	private boolean IsLogining = false;//是否正在登陆中
	/**
	 * Set to true by setStartOtherloginView and cleared again at the next onResume.
	 */
	private boolean IsOtherLogining = false;
	private EditText idEditText, pwEditText;//登陆信息
	/**
	 * Hold either the text typed into the form or the values restored by initLogin; loginOK_Next
	 * passes UserID to the profile request, so it must be set before that call.
	 */
	private String UserID, UserPW;//保存的本地用户ID, 密码
	private SharedPreferences sharedprefernces_Config;//保存配置文件数据
	private SharedPreferences.Editor edit_Config;
	private ProgressDialog progressDialog;

	/**
	 * initLogin assigns 1 or 2 here, but only the argument given to setStartOtherloginView changes
	 * behaviour there.
	 */
	public int startTypeID=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_step_login);
		// 4.4以上使用透明状态栏，显示顶部占位View
		TextView topSpaceView=(TextView)findViewById(R.id.textView_page_main_top_spacefor4);
		// A value above JELLY_BEAN_MR2 means API 19 or later; the status bar becomes translucent
		// there, so the spacer view is shown to keep the content from sliding under it.
		if (MyAplication.sdkVersion>Build.VERSION_CODES.JELLY_BEAN_MR2) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			topSpaceView.setVisibility(View.VISIBLE);
		}else {
			topSpaceView.setVisibility(View.GONE);
		}
		button_Login=(Button)findViewById(R.id.login_button_login);
		textView_Regist=(TextView)findViewById(R.id.login_textView_regist);
		textView_Forgetpassword=(TextView)findViewById(R.id.login_textView_forgetpassword);
		otherLoginFragmentLayout=(RelativeLayout)findViewById(R.id.login_OtherLogin_fragment_RelativeLayout);
		
		idEditText=(EditText)findViewById(R.id.login_editText_id);
		pwEditText=(EditText)findViewById(R.id.login_editText_pw);
		
		 //保存上次登录ID密码
		sharedprefernces_Config = this.getSharedPreferences("Vidonn2.0_Config", MODE_PRIVATE);
		// One Editor is kept for the whole activity; every write path below calls commit itself,
		// so values are on disk before navigation or a later read.
		edit_Config=sharedprefernces_Config.edit();

		button_Login.setOnClickListener(this);
		textView_Regist.setOnClickListener(this);
		textView_Forgetpassword.setOnClickListener(this);

		/*
		 * 判断当前设备是否支持蓝牙4.0，如果不支持将会进行提示
		 */ 
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this,getResources().getString(R.string.Comm_Tip_Cue_Dev_Not_Support_Bluetooth4),Toast.LENGTH_SHORT).show();
			IsSupportBluetooth4 = false;
			edit_Config.putBoolean("IsSupportBluetooth4", false);
			edit_Config.commit();
			
		}else {
			IsSupportBluetooth4 = true;
			edit_Config.putBoolean("IsSupportBluetooth4", true);
			edit_Config.commit();
		}
		
	}

	@Override
	protected void onResume() {
		// exitAPP is a static flag owned by SetPersonInfoActivity; when it is set, the process
		// ends here instead of resuming, so super.onResume is only reached on the other branch.
		if (SetPersonInfoActivity.exitAPP) {
			finish();
			System.exit(0);
		}else {
			// Runs on every resume, so coming back from the register, password or profile screens
			// retries the automatic login with whatever credentials are saved.
			initLogin();
			if (IsOtherLogining) {
				IsOtherLogining = false;
			}
			super.onResume();
		}

	}

	/**
	 * Any non-zero argument resets the last-sync markers to date 20001010 and hour 0, both in
	 * MyAplication and in preferences; 0 leaves them untouched. For example, initLogin passes 0
	 * when the saved openid matches QQ's, so sync history is kept. IsOtherLogining is set in every
	 * case.
	 */
	@SuppressWarnings("deprecation")
	private void setStartOtherloginView(int startTypeID){
		if (startTypeID!=0) {
			MyAplication.X6_dev_Data_LastSync_Date=20001010;
			MyAplication.X6_dev_Data_LastSync_Hour=0;
			edit_Config.putInt("X6_dev_Data_LastSync_Date", MyAplication.X6_dev_Data_LastSync_Date);
			edit_Config.putInt("X6_dev_Data_LastSync_Hour", MyAplication.X6_dev_Data_LastSync_Hour);
			edit_Config.commit();
		}
		IsOtherLogining=true;
	}
	

	
	@Override
	public void onBackPressed() {
		// The progress dialog is dismissed before leaving, so it is not left attached to a closing
		// window.
		if (progressDialog!=null&&progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

	/**
	 * The network check comes before the switch, so register and forgot-password also show the
	 * no-network toast and do nothing without a connection.
	 */
	@Override
	public void onClick(View v) {
		// 网络是否连接
		if (!isNetworkConnected()) {
			Toast.makeText(				
					this.getApplicationContext(),
					getResources().getString(
							R.string.Comm_Tip_NetWork_NotConnect), Toast.LENGTH_LONG)
					.show();
			return;
		}

		switch (v.getId()) {
		case R.id.login_button_login:
			UserID=idEditText.getText().toString();
			UserPW=pwEditText.getText().toString();
			
			
			if (UserID.length()<1) {
				
				Toast.makeText(this, getResources().getString(R.string.Login_Tip_AccountCanNotEmpty), Toast.LENGTH_SHORT).show();
			} else if (UserPW.length()<1) {
				
				Toast.makeText(this, getResources().getString(R.string.Login_Tip_PasswordCannotEmpty), Toast.LENGTH_SHORT).show();
			} else {
				// Sits after the empty-field checks, so a missing ID or password only shows a
				// toast and never sets the in-flight flag.
				if (IsLogining)return;
				IsLogining=true;
				progressDialog=ProgressDialog.show(this, "", getResources().getString(R.string.Login_Tip_Logining));
				List<BasicNameValuePair> valuePairs=new ArrayList<BasicNameValuePair>();
				valuePairs.add(new BasicNameValuePair("LoginID", UserID));
				valuePairs.add(new BasicNameValuePair("Password", UserPW));
				valuePairs.add(new BasicNameValuePair("appid", ""+MyAplication.APPVersionCode));
				valuePairs.add(new BasicNameValuePair("MobileIMEI", ""+MyAplication.APPVersionCode));
				valuePairs.add(new BasicNameValuePair("verCode", "VD2013"));
				// Type 1 routes the reply to the password-login branch of onPostExecute, which is
				// also the only branch that relies on progressDialog having been created here.
				UserLoginNetAsyncTask userLoginNetAsyncTask=new UserLoginNetAsyncTask(1);
				userLoginNetAsyncTask.execute(new AESXmlStr(getResources().getString(R.string.Url_UserLoginUrl), "", valuePairs));
			}
			break;
		case R.id.login_textView_regist:
			startActivity(new Intent(this, RegistActivity.class));
			break;
		case R.id.login_textView_forgetpassword:
			startActivity(new Intent(this, GetPasswordActivity.class));
			break;
		default:
			break;
		}
		


	}
	

	
	/**
	 * The openid, name and sex are kept in fields because the type 3 reply later saves the name
	 * and sex to preferences and sends the openid on to updateToken.
	 */
	public void otherLoginOK(String openID,String name,String sex)
	{
		otherLogin_Openid=openID;
		otherLogin_Name=name;
		otherLogin_Sex=sex;
		List<BasicNameValuePair> valuePairs=new ArrayList<BasicNameValuePair>();
		valuePairs.add(new BasicNameValuePair("ThirdId", otherLogin_Openid));
		valuePairs.add(new BasicNameValuePair("ThirdName", otherLogin_Name));
		valuePairs.add(new BasicNameValuePair("Thirdsex", otherLogin_Sex));
		valuePairs.add(new BasicNameValuePair("ThridSource", "1"));
		valuePairs.add(new BasicNameValuePair("verCode", "VD2013"));
		UserLoginNetAsyncTask userLoginNetAsyncTask=new UserLoginNetAsyncTask(3);
		userLoginNetAsyncTask.execute(new AESXmlStr(getResources().getString(R.string.Url_OtherLogin), "", valuePairs));
		
		
	}
	
	/**
	 * Passing two empty strings clears the saved pair, which makes initLogin stop at its first
	 * check on the next resume.
	 */
	private void saveConfig(String userID,String userPW)
	{
		edit_Config.putString("UserID", userID);
		edit_Config.putString("UserPW", userPW);
		edit_Config.commit();
	}
	
	/**
	 * A missing key yields "", so callers compare against "" rather than null.
	 */
	private String getConfig(String ConfigName){
		return sharedprefernces_Config.getString(ConfigName, "");
	}


	/**
	 * 检查是否有网络连接
	 * 
	 * @return true:连接； false: 没连接;
	 */
	public boolean isNetworkConnected() {
		// Returns false both when there is no active network and when the active one reports
		// itself unavailable.
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null) {
			// 当前网络是连接的
			if (ni.isAvailable()) {
				// 当前所连接的网络可用
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Type 2 sends the reply to the profile branch, which either stores the profile and calls
	 * loginOK_Next again or opens SetPersonInfoActivity.
	 */
	public void getUserInfoFromNet(String userID)
	{
		
		   String userInfo_url = getResources().getString(R.string.Url_GetUserInfo);
		   List<BasicNameValuePair> valuePairs=new ArrayList<BasicNameValuePair>();
		   valuePairs.add(new BasicNameValuePair("LoginID", userID));
		   valuePairs.add(new BasicNameValuePair("verCode", "VD2013"));
		   AESXmlStr aesXmlStr=new AESXmlStr(userInfo_url, "", valuePairs);
		   UserLoginNetAsyncTask userInfoAsyncTask=new UserLoginNetAsyncTask(2);
		   userInfoAsyncTask.execute(aesXmlStr);
		   
	}
	
	
	/**
	 * The route depends on the stored "Uweight". If it is null or blank, the profile is fetched.
	 * Otherwise the app goes to SelectDevActivity when no device address is saved and BLE is
	 * supported, and to MainActivity in every other case. For example, weight "60" with no device
	 * and BLE leads to device selection, while weight "60" without BLE leads to the main screen.
	 * Both screen changes finish this activity.
	 */
	public void loginOK_Next()
	{
		String uweightInfo=sharedprefernces_Config.getString("Uweight",null);

		//体重为空则需要补全用户信息
		if (uweightInfo!=null) {
			if (!uweightInfo.trim().equals("")) {
				
				if (getConfig("UserCurrentSelcetDevAddr").equals("")&&IsSupportBluetooth4) {
					//跳转蓝牙设备选择页面
					Intent intent=new Intent(LoginActivity.this, SelectDevActivity.class);
					startActivity(intent);
					finish();
				}else {
					//跳转主界面
					Intent intent=new Intent(LoginActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			}else {
				getUserInfoFromNet(UserID);
			}
		}else {
			getUserInfoFromNet(UserID);
		}
	}
	
	/*
	 * 每次回来之后  判断本地是否有保存账户密码  有就登录  否则手动输入登录
	 */
    private void initLogin() {

		// Without both a saved ID and a saved password, the method returns and leaves the form for
		// manual entry, after starting the third-party path if the app was opened from QQ.
		UserID=getConfig("UserID");
		UserPW=getConfig("UserPW");
		if (UserID.equals("")||UserPW.equals("")) {
				if (MyAplication.isQQOpenAPP) {
					startTypeID=1;
					setStartOtherloginView(startTypeID);
				}

			return;
		}
		// This openid is written by earlier third-party logins and cleared by a successful
		// password login, so an empty value means the saved account came from a password login.
		otherLogin_Openid=sharedprefernces_Config.getString("otherLogin_QQ_Openid", "");
		
		// When the app is opened from QQ there are three cases. With no saved openid, or with one
		// that differs from QQ's, a dialog offers to switch; choosing cancel continues with the
		// saved account through loginOK_Next. When the saved openid matches, no dialog appears.
		if(MyAplication.isQQOpenAPP){
			if (otherLogin_Openid.equals("")) {//未以第三方账号登陆过
				AlertDialog.Builder builder=new AlertDialog.Builder(this);
				builder.setCancelable(false);
				builder.setMessage("当前号码与QQ号码不一致是否需要切换");
				builder.setPositiveButton("切换", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startTypeID=1;
						setStartOtherloginView(startTypeID);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						loginOK_Next();
					}
				});
				builder.show();

			} else if (otherLogin_Openid.equals(MyAplication.qqInputOpenID)) {//已登陆过账号并且与QQ的一致
				// The same account is involved, so 0 is passed and the sync markers are kept.
				startTypeID=2;
				setStartOtherloginView(0);
				
			}else{
				AlertDialog.Builder builder=new AlertDialog.Builder(this);
				builder.setCancelable(false);
				builder.setMessage("当前号码与QQ号码不一致是否需要切换");
				builder.setPositiveButton("切换", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startTypeID=1;
						// Any non-zero value resets the sync markers, so passing 2 here has the
						// same effect as passing startTypeID.
						setStartOtherloginView(2);
					}
				});

				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						loginOK_Next();
					}
				});
				builder.show();
			}
			
		}else if (!otherLogin_Openid.equals("")) {//以第三方账号登陆过，检查token是否过期
			// The expiry is stored as epoch milliseconds; when the key is missing the default 0 is
			// always below the current time, so the token counts as expired.
			long timelong=sharedprefernces_Config.getLong("otherLogin_QQ_Axpires_long", 0);
			if (timelong<System.currentTimeMillis()) {
				System.out.println("token过期");
				startTypeID=1;
				setStartOtherloginView(startTypeID);
			}else {
				loginOK_Next();
			}
		}else {//未以第三方账号登陆过
			loginOK_Next();
		}
	}

	/**
	 * An inner class, so its callbacks read and write the activity's fields directly.
	 * requestTypeID is fixed by the constructor and picks the branch in onPostExecute; type 4 from
	 * updateToken falls to default, so that reply is not processed.
	 */
	public class UserLoginNetAsyncTask extends NetAsyncTask
    {
    	 private int requestTypeID=0;

    	 
    	 public UserLoginNetAsyncTask(int requestTypeID)
    	 {
    		 this.requestTypeID=requestTypeID;
    		 

    	 }
    	 
    	
    	
		@Override
		protected void onPostExecute(String result) {
			UserInfoData userInfoData;
			MyXmlPullParser xmlPullParser = new MyXmlPullParser();
			IsLogining=false;
			
            switch (requestTypeID) {
			case 1:
				 
				     try {
						 // A successful login makes the parser return "true". If result or the
						 // parsed value is null, equals throws, and the catch below reports a
						 // generic login failure.
						 if(xmlPullParser.ParserUserLogin(result).equals("true")){//登陆成功
							 if (UserID!=null&&UserPW!=null) {
								saveConfig(UserID, UserPW);
								// Clearing the openid marks the saved account as a password login,
								// so the next initLogin skips the QQ token expiry check.
								edit_Config.putString("otherLogin_QQ_Openid", "");//清空第三方登陆的openid
								edit_Config.commit();
							}
							IsLoginOK=true;
							loginOK_Next();
							
							 
						 }else {
							 // "-3" is compared against the raw reply, while the other cases
							 // search it for the server codes 10019 (password-error message) and
							 // 10004 (no-user message). Every failure clears the saved
							 // credentials, so automatic login does not retry them.
							 if (result.equals("-3")) {
								  IsLoginOK=false;
									saveConfig("", "");
									Toast.makeText(LoginActivity.this, getResources().getString(R.string.Comm_Tip_NetWork_Enable),Toast.LENGTH_LONG).show();
							}
							else if (result.contains("10019")) {
								progressDialog.dismiss();
								IsLoginOK=false;
								saveConfig("", "");
								Toast.makeText(LoginActivity.this, getResources().getString(R.string.Login_Tip_PasswordError),Toast.LENGTH_LONG).show();
							}
							else if (result.contains("10004")) {
								IsLoginOK=false;
								saveConfig("", "");
								Toast.makeText(LoginActivity.this, getResources().getString(R.string.Login_Tip_No_User),Toast.LENGTH_LONG).show();
							}
							else{
								IsLoginOK=false;
								saveConfig("", "");
								Toast.makeText(LoginActivity.this, getResources().getString(R.string.Login_Tip_LoginFalse),Toast.LENGTH_LONG).show();
							}
							 
						 }
						 
						   
						  // Reached after both success and failure, so the dialog closes either
						  // way unless parsing threw.
						  progressDialog.dismiss();
						
					} catch (Exception e) {
						IsLogining=false;
						progressDialog.dismiss();
						Toast.makeText(LoginActivity.this, getResources().getString(R.string.Login_Tip_LoginFalse),Toast.LENGTH_LONG).show();
					}
				 
				 break;
				 
			case 2:
					   
			    try {
					// A null profile falls through with no navigation, leaving the user on the
					// login screen.
					userInfoData = xmlPullParser.ParserUserIndo(result);
					if (userInfoData!=null) {
						
						if (userInfoData.getWeight()!=null) {
							// The fields are saved only when the weight is non-blank; storing
							// "Uweight" makes the next loginOK_Next take the navigation branch
							// instead of fetching again, which stops the two methods from calling
							// each other in a loop.
							if (!userInfoData.getWeight().trim().equals("")) {
								    //邮箱
								    edit_Config.putString("Email", userInfoData.getEmail());
						            //手机
									edit_Config.putString("Mobile",
											userInfoData.getMobile());
									// 昵称
									edit_Config.putString("Nicname",
											userInfoData.getName());
									// 头像
									edit_Config.putString("UheadImg",
											userInfoData.getHeadImgUrl());
									// 积分
									edit_Config.putString("UserScore",
											userInfoData.getScore());
									// 等级
									edit_Config.putString("UserLevel",
											userInfoData.getLevel());
									// 英文等级
									edit_Config.putString("UserLevelEn",
											userInfoData.getLevelEn());
									// 说说
									edit_Config.putString("Introduce",
											userInfoData.getIntroduce());
									// 性别
									edit_Config.putString("Usex",
											userInfoData.getSex());
									// 生日
									edit_Config.putString("Birthday",
											userInfoData.getBirthday());
									// 身高
									edit_Config.putString("Uheight",
											userInfoData.getHeight());
									// 体重
									edit_Config.putString("Uweight",
											userInfoData.getWeight());
									// 设备ID
									edit_Config.putString("DeviceID",
											userInfoData.getDeviceID());
									// 注册时间
									edit_Config.putString("Createdate",
											userInfoData.getCreateDate());
									// 最后登录时间
									edit_Config.putString("LastLogindate",
											userInfoData.getLastLoginDate());
									// 登录次数
									edit_Config.putString("LoginCount",
											userInfoData.getLoginCount());
									edit_Config.commit();
									
									loginOK_Next();
							}else {
								// This activity is not finished here, so returning from the
								// profile screen resumes it and initLogin runs again.
								Intent intent=new Intent(LoginActivity.this, SetPersonInfoActivity.class);
								startActivity(intent);
							}
						}else {
							Intent intent=new Intent(LoginActivity.this, SetPersonInfoActivity.class);
							startActivity(intent);
							
						}

					}
					
					
				} catch (Exception e) {
					e.printStackTrace();
					IsLogining=false;
				}
					   
					   
				   
				
				
				IsLogining=false;
				break;
			case 3:

				  try {
					IsLogining=false;
					// The parser returns an "ID-PW" string that is split at the first '-'. For
					// example, "12345-abc" gives UserID "12345" and UserPW "abc". With no '-',
					// indexOf returns -1, substring throws, and the catch shows the login failure
					// toast.
					String neededInfo=xmlPullParser.ParserOtherLogin(result);
					if (neededInfo!=null) {
						
						MyAplication.OtherloginID=1;
						int at=neededInfo.indexOf("-");
						UserID=neededInfo.substring(0, at);
						UserPW=neededInfo.substring(at+1, neededInfo.length());

						
						// The form is locked, and the password field shows fixed text rather than
						// the real password received.
						button_Login.setEnabled(false);
					    textView_Regist.setEnabled(false);
						idEditText.setEnabled(false);
					    pwEditText.setEnabled(false);
					    idEditText.setText(""+UserID);
					    pwEditText.setText("vidonn");
					    
					    // Saving the pair lets the next initLogin sign in automatically; "goal"
					    // gets a default step target of "10000".
					    saveConfig(UserID, UserPW);
					    edit_Config.putInt("OtherloginID", MyAplication.OtherloginID);
						edit_Config.putString("Nicname", otherLogin_Name);
						edit_Config.putString("Usex", otherLogin_Sex);
						edit_Config.putString("goal", "10000");
						edit_Config.commit();
						IsLoginOK=true;
						// The access token is read from preferences and sent with request type 4.
						updateToken(otherLogin_Openid, sharedprefernces_Config.getString("otherLogin_QQ_Access_token", ""));
						loginOK_Next();
						
					}
				} catch (Exception e) {
					IsLogining=false;
					Toast.makeText(LoginActivity.this, getResources().getString(R.string.Login_Tip_LoginFalse),Toast.LENGTH_LONG).show();
				}
				  
				break;

			default:
				break;
			}
			

		}
    	
  
        /**
         * Left empty because progress and pre-execute steps need no UI work; the login dialog is
         * shown by onClick instead.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
                
        }
        
		@Override
		protected void onPreExecute() {

				 
		}

        
        }



	private String APP_ID="YOUR_QQ_APP_ID";
	private String SCOPE="all";
	private String otherLogin_QQ_Access_token="";
	private String otherLogin_Openid="";//第三方登陆唯一标识
	private String otherLogin_Name="Vidonn";//第三方登陆名字
	private String otherLogin_Sex="0";//第三方登陆性别
	private String otherLogin_Icon_Url="";//第三方个人头像
	private String expires_in="";
	private long otherLogin_QQ_Expires_long=0L;
	private boolean isQQLogin=false;

	//更新服务器数据表中的token
	private void updateToken(String thirdID,String accessToken)
	{
		// The third-party id and source "1" match what otherLoginOK sends, so the server can pair
		// the token with that login.
		List<BasicNameValuePair> valuePairs=new ArrayList<BasicNameValuePair>();
		valuePairs.add(new BasicNameValuePair("ThirdId", thirdID));
		valuePairs.add(new BasicNameValuePair("ThridSource", "1"));
		valuePairs.add(new BasicNameValuePair("access_token", accessToken));
		UserLoginNetAsyncTask userLoginNetAsyncTask=new UserLoginNetAsyncTask(4);
		userLoginNetAsyncTask.execute(new AESXmlStr(getResources().getString(R.string.Url_SetQQ_Token), "", valuePairs));
	}
}
