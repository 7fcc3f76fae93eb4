/*
 * Parses XML response strings into the app's data objects, with one public method per kind of
 * response. Each method encodes the string as UTF-8, hands the bytes to an Android pull parser,
 * and steps through events until END_DOCUMENT, copying the text of the tags it knows into fields.
 * Most list parsers create their container when a root-style start tag appears and ignore
 * everything before it. They open an item on a group start tag and add it to the container's list
 * on the matching end tag. Errors usually become a null result, but several methods let exceptions
 * escape. The alarm parser instead stores its results in two instance fields that the getters read
 * back afterwards.
 */
package com.sz.vidonn2.net;

import android.util.Xml;

import com.sz.vidonn2.activity.main.MyAplication;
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

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MyXmlPullParser {
	
	
	/**
	 * Filled by ParserAlarmClockData with 8 rows of 5 values: [0] AType, [1] IsClose, [2] weekday
	 * bitmask from weekTransform, [3] hour, [4] minute. It is null until the first call, and each
	 * call replaces it with a fresh array.
	 */
	int[][]dev_Data_AlarmClock;
	
	/**
	 * Alarm names by row. ParserAlarmClockData replaces only the rows that carry an Aname tag and
	 * never resets the array, so a row without Aname keeps the name from an earlier call or the
	 * initial value.
	 */
	String[]clockName={"Clock1","Clock2","Clock3","Clock4","Clock5","Clock6","Clock7","Clock8"};
	
	/**
	 * Returns the text of the last "string" element, or "0" when there is none. Parse and encoding
	 * errors are only printed, so whatever was read before the error is returned.
	 */
	public String ParserUserLogin(String xml) throws Exception {
		String isLogin = "0";
		try {
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(xml.getBytes("utf-8"));
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(byteArrayInputStream, "UTF-8");
			int eventType;
			eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// Every "string" start tag overwrites the result, so the last one in the
					// document wins.
					if ("string".equals(parser.getName())) {
						isLogin = parser.nextText();
					}

					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = parser.next();
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(isLogin.equals("true")){
			
		}else{
			
		}
		return isLogin;
	}
	
	
	
	/**
	 * Returns LoginID and Password joined by "-". A missing tag keeps its initial value, so a
	 * document with neither tag yields "xxx-pxx-xxx-pxx". Any parse or encoding error returns
	 * null.
	 */
	public String ParserOtherLogin(String xml)throws Exception{
		String loginID="xxx-pxx";
		String password="xxx-pxx";
		try {
			ByteArrayInputStream byteArrayInputStream=new ByteArrayInputStream(xml.getBytes("utf-8"));
			XmlPullParser parser=Xml.newPullParser();
			parser.setInput(byteArrayInputStream, "UTF-8");
			int eventType=parser.getEventType();
			while(eventType!=XmlPullParser.END_DOCUMENT){
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					
					break;
                case XmlPullParser.START_TAG:
                	String nodeName=parser.getName();
                	if("LoginID".equals(nodeName)){
                		loginID=parser.nextText();
                	}else if("Password".equals(nodeName)){
                		password=parser.nextText();
                	}
					
					break;
				}
				eventType=parser.next();
			}
			
		}catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
			return null;
		}
		catch (XmlPullParserException e) {
			
			e.printStackTrace();
			return null;
		}
		catch (IOException e) {
			
			e.printStackTrace();
			return null;
		}
		
		// Both values may themselves contain "-". A caller that splits this result on "-" can
		// therefore get more than two parts.
		return loginID+"-"+password;
	}
	
	
	/**
	 * Builds a UserInfoData from the tags inside a "user" element and returns null if no such
	 * element appears or parsing fails. Tags before "user" are skipped. A second "user" start tag
	 * replaces the object, which drops the fields read so far.
	 */
	public UserInfoData ParserUserIndo(String xml) throws Exception {

		UserInfoData userInfoData = null;

		try {
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(xml.getBytes("utf-8"));
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(byteArrayInputStream, "UTF-8");
			int eventType;
			eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					String nodeName = parser.getName();
					if("user".equals(nodeName)){
						userInfoData = new UserInfoData();
					}

					// Field tags are ignored until a "user" start tag has created the object,
					// which keeps the setters below from running on null.
					if (null == userInfoData) {
						break;
					}
					if ("Email".equals(nodeName)) {
						userInfoData.setEmail(parser.nextText());
					} else if ("Mobile".equals(nodeName)) {
						userInfoData.setMobile(parser.nextText());
					} else if ("Nicname".equals(nodeName)) {
						userInfoData.setName(parser.nextText());

						// The sedentary value does not come from the XML. It is copied from the
						// cached MyAplication.userInfo, or set to 60 when nothing is cached, and
						// only when a Nicname tag is present.
						if ( MyAplication.userInfo == null)
						{
							userInfoData.setSedentary(60);
						}
						else
						{
							userInfoData.setSedentary(MyAplication.userInfo.getSedentary());
						}
					} else if ("UheadImg".equals(nodeName)) {
						userInfoData.setHeadImgUrl(parser.nextText());
					} 
					
					else if("UserScore".equals(nodeName)){
						
						
						userInfoData.setScore(parser.nextText());
						
					}else if("UserLevel".equals(nodeName)){
						userInfoData.setLevel(parser.nextText());
					}else if("UserLevelEn".equals(nodeName)){
						
						userInfoData.setLevelEn(parser.nextText());
					}else if("Introduce".equals(nodeName)){
						userInfoData.setIntroduce(parser.nextText());
						
					}else if("Usex".equals(nodeName)){
						userInfoData.setSex(parser.nextText());
					}else if("Birthday".equals(nodeName)){
						userInfoData.setBirthday(parser.nextText());
					}else if("Uheight".equals(nodeName)){
						userInfoData.setHeight(parser.nextText());
					}else if("Uweight".equals(nodeName)){
						userInfoData.setWeight(parser.nextText());
					}else if("DeviceID".equals(nodeName)){
						userInfoData.setDeviceID(parser.nextText());
					}else if("Createdate".equals(nodeName)){
						userInfoData.setCreateDate(parser.nextText());
					}else if("LastLogindate".equals(nodeName)){
						userInfoData.setLastLoginDate(parser.nextText());
					}else if("LoginCount".equals(nodeName)){
						userInfoData.setLoginCount(parser.nextText());
					}else if("IsGroup".equals(nodeName)){
						userInfoData.setGroupID(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					// Runs on every closing tag once a user element has opened, so the score target
					// is set again many times. It takes the cached user's target when there is one,
					// else "10000".
					if (null == userInfoData) {
						break;
					}
					if (MyAplication.userInfo != null )
					{
						userInfoData.setScoreTaget(MyAplication.userInfo.getScoreTaget());
					}
					else
					{
						userInfoData.setScoreTaget("10000");
					}									
					break;
				}
				eventType = parser.next();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		}
		catch (IOException e) {
			e.printStackTrace();

			return null;
		}
		return userInfoData;
	}
	
	
	
	/**
	 * Collects one friend entry per "Users" element inside "root" and returns the FriendsData, or
	 * null when "root" is missing or parsing fails.
	 */
	public FriendsData ParserFriendsData(String xml) throws Exception {

		FriendsData friendsData = null;
		try {
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(xml.getBytes("utf-8"));
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(byteArrayInputStream, "UTF-8");
			int eventType;
			eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					String nodeName = parser.getName();
					if ("root".equals(nodeName)) {
						friendsData = new FriendsData();
					}

					if (null == friendsData) {
						break;
					}

					// getFriendInfo supplies a new entry that receives every field tag until the
					// matching "Users" end tag.
					if ("Users".equals(nodeName)) {
						friendsData.friendInfoItem = friendsData.getFriendInfo();
					}

					// Between "Users" groups the current entry is null, so field tags outside a
					// group are skipped.
					if (null == friendsData.friendInfoItem) {
						break;
					}

					if ("LoginID".equals(nodeName)) {
						friendsData.friendInfoItem.setLoginID(parser.nextText());
					} else if ("Nicname".equals(nodeName)) {
						friendsData.friendInfoItem.setNicname(parser.nextText());
					} else if ("Introduce".equals(nodeName)) {
						friendsData.friendInfoItem.setIntroduce(parser.nextText());
					} else if ("Status".equals(nodeName)) {
						friendsData.friendInfoItem.setStatus(parser.nextText());
					} 
					
					else if("Num".equals(nodeName)){
						friendsData.friendInfoItem.setNum(parser.nextText());
						
					}
					
					else if ("UheadImg".equals(nodeName)) {
						friendsData.friendInfoItem.setUheadImgUrl(parser.nextText());
					} else if ("SyncTime".equals(nodeName)) {
						friendsData.friendInfoItem.setSyncTime(parser.nextText());
					} else if ("UserScore".equals(nodeName)) {
						friendsData.friendInfoItem.setUserScore(parser.nextText());
					} else if ("UserLevel".equals(nodeName)) {
						friendsData.friendInfoItem.setUserLevel(parser.nextText());
					} else if ("UserLevelEn".equals(nodeName)) {
						friendsData.friendInfoItem.setUserLevelEn(parser.nextText());
					} else if ("Step".equals(nodeName)) {
						friendsData.friendInfoItem.setStep(parser.nextText());
					} else if ("Usex".equals(nodeName)) {
						friendsData.friendInfoItem.setUsex(parser.nextText());
					}

					break;
				case XmlPullParser.END_TAG:

					// The closing "Users" tag moves the finished entry into friendsList and clears
					// it, so later tags cannot alter an entry that is already in the list.
					if ("Users".equals(parser.getName())) {
						friendsData.friendsList.add(friendsData.friendInfoItem);
						friendsData.friendInfoItem = null;
					}

					break;
				}
				eventType = parser.next();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();

			return null;
		}

		return friendsData;
	}

	/**
	 * Works like ParserFriendsData, but reads Email and Mobile instead of the status, score and
	 * step fields. It also stops after a fixed number of users.
	 */
	public FriendsData ParserFriendSearchData(String xml) throws Exception {

		FriendsData friendsData = null;
		try {
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(xml.getBytes("utf-8"));
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(byteArrayInputStream, "UTF-8");
			int eventType;
			// nums counts closed "Users" elements and maxUsers caps the result.
			int nums = 0;
			int maxUsers = 50;
			eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					String nodeName = parser.getName();
					if ("root".equals(nodeName)) {
						friendsData = new FriendsData();
					}

					if (null == friendsData) {
						break;
					}

					if ("Users".equals(nodeName)) {
						friendsData.friendInfoItem = friendsData.getFriendInfo();
					}

					if (null == friendsData.friendInfoItem) {
						break;
					}

					if ("LoginID".equals(nodeName)) {
						friendsData.friendInfoItem.setLoginID(parser.nextText());
					} else if ("Email".equals(nodeName)) {
						friendsData.friendInfoItem.setEmail(parser.nextText());
					} else if ("Mobile".equals(nodeName)) {
						friendsData.friendInfoItem.setMobile(parser.nextText());
					} else if ("Nicname".equals(nodeName)) {
						friendsData.friendInfoItem.setNicname(parser.nextText());
					} else if ("UheadImg".equals(nodeName)) {
						friendsData.friendInfoItem.setUheadImgUrl(parser.nextText());
					} else if ("Introduce".equals(nodeName)) {
						friendsData.friendInfoItem.setIntroduce(parser.nextText());
					} else if ("Usex".equals(nodeName)) {
						friendsData.friendInfoItem.setUsex(parser.nextText());
					}

					break;
				case XmlPullParser.END_TAG:

					if ("Users".equals(parser.getName())) {
						friendsData.friendsList.add(friendsData.friendInfoItem);
						friendsData.friendInfoItem = null;

						nums++;
						// Returns as soon as the 50th entry is added, without reading the rest, so
						// a response with 60 users yields the first 50.
						if (nums == maxUsers) {
							return friendsData;
						}
					}

					break;
				}
				eventType = parser.next();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();

			return null;
		}

		return friendsData;
	}
	
	
	/**
	 * Returns SleepStartTime and SleepEndTime joined by "#". A missing tag leaves "0", so a
	 * response without SleepEndTime gives "<start>#0". Errors return null.
	 */
	public String ParserSleepTime(String xml)throws Exception{
		String start="0";
		String end="0";
		try {
			ByteArrayInputStream byteArrayInputStream=new ByteArrayInputStream(xml.getBytes("utf-8"));
			XmlPullParser parser=Xml.newPullParser();
			parser.setInput(byteArrayInputStream, "UTF-8");
			int eventType=parser.getEventType();
			while(eventType!=XmlPullParser.END_DOCUMENT){
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					
					break;
				case XmlPullParser.START_TAG:
					String nodeName=parser.getName();
					if("SleepStartTime".equals(nodeName)){
						start=parser.nextText();
					}else if("SleepEndTime".equals(nodeName)){
						end=parser.nextText();	
					}
					break;

				}
				eventType=parser.next();
			}
			
		}catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
			return null;
		}
		catch (XmlPullParserException e) {
			
			e.printStackTrace();
			return null;
		}
		catch (IOException e) {
			
			e.printStackTrace();
			return null;
		}
		
		return start+"#"+end;
	}


	/**
	 * Collects one trend entry per "Item" element under "root". It returns null if "root" never
	 * appears or parsing fails, and an empty list when "root" has no items.
	 */
	public TrendData ParserTrendData(String xml) {

		TrendData trendData = null;
		try {
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(xml.getBytes("utf-8"));
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(byteArrayInputStream, "UTF-8");
			int eventType;
			eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					String nodeName = parser.getName();

					if ("root".equals(nodeName)) {
						trendData = new TrendData();
					}

					if (null == trendData) {
						break;
					}

					// A new item is taken from getTrendDataItem at each "Item" start tag, and the
					// closing tag adds it to trendDataList.
					if ("Item".equals(nodeName)) {
						trendData.trendDataItem = trendData.getTrendDataItem();
					}

					if (trendData.trendDataItem == null) {
						break;
					}

					if ("Step".equals(nodeName)) {
						trendData.trendDataItem.setStep(parser.nextText());
					} else if ("Sleep".equals(nodeName)) {
						trendData.trendDataItem.setSleep(parser.nextText());
					} else if ("Acttime".equals(nodeName)) {
						trendData.trendDataItem.setActtime(parser.nextText());
					} else if ("Distance".equals(nodeName)) {
						trendData.trendDataItem.setDistance(parser.nextText());
					} else if ("Calorie".equals(nodeName)) {
						trendData.trendDataItem.setCalorie(parser.nextText());
					} else if ("Storey".equals(nodeName)) {
						trendData.trendDataItem.setStorey(parser.nextText());
					}
					break;

				case XmlPullParser.END_TAG:

					if ("Item".equals(parser.getName())) {
						trendData.trendDataList.add(trendData.trendDataItem);
						trendData.trendDataItem = null;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();

			return null;
		}

		return trendData;
	}
	
	
	
	
	/**
	 * Builds an X6DetailData from "Item" elements under "root". Each item gets a date from "A" and
	 * per-hour values from "De". Tags "S", "D" and "C" are matched but read nothing.
	 */
	public X6DetailData ParserTrendDataDetail_X6(String xml){
		X6DetailData detailData=null;
		
		// Holds the "De" text of the current item. It is shared across items and emptied at each
		// "Item" start tag.
		StringBuffer sb=new StringBuffer();
		

		try{
			
			ByteArrayInputStream byteArrayInputStream=new ByteArrayInputStream(xml.getBytes("utf-8"));
			XmlPullParser parser=Xml.newPullParser();
			parser.setInput(byteArrayInputStream, "UTF-8");
			int eventType=parser.getEventType();
			while(eventType!=XmlPullParser.END_DOCUMENT){
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					
					break;
				case XmlPullParser.START_TAG:
					
					String nodeName=parser.getName();
					if("root".equals(nodeName)){
						detailData=new X6DetailData();
					}
					
					if(null==detailData){
						break;
					}
					
					if("Item".equals(nodeName)){
						// Clearing here keeps hour text from the previous item out of this one. A
						// second "De" inside the same item is appended to the first, though, and
						// the joined text no longer splits into 30 parts.
						sb.delete(0, sb.length());
						
						detailData.x6InfoItem=detailData.getX6Info();					
					}
					
					if(null==detailData.x6InfoItem){
						break;
					}
	
					if("A".equals(nodeName)){
						detailData.x6InfoItem.setDate(parser.nextText());	
						
					}
					else if("S".equals(nodeName)){
																		
					}
					else if("De".equals(nodeName)){
						
						sb.append(parser.nextText());
						
						// 30 hourly entries separated by "_", each "a,b,c,d"
						String[]hourStr=sb.toString().split("_");
						
						
						
						String[] fields;
						// Only exactly 30 parts are used. With any other count, no hour of this
						// item is set.
						if(hourStr.length==30){
							
							
							for (int i = 0; i < hourStr.length; i++){
								fields = hourStr[i].split(",");

								// Each part needs four comma fields. The first is steps and the
								// fourth is the sleep flag; the middle two are not read. For
								// example, part 5 holding "120,0,0,1" calls setHourData(5, {1,
								// 120}).
								if (fields.length == 4){
									// A non-numeric field throws NumberFormatException, which none
									// of the catch clauses below handle, so it leaves the method.
									int steps = Integer.parseInt(fields[0]); // 步数
									int sleepFlag = Integer.parseInt(fields[3]); // 睡眠标志
									
									detailData.x6InfoItem.setHourData(i,new int[]{sleepFlag,steps});
									
								}
								
								}
						}
					
					}else if("D".equals(nodeName)){
					}else if("C".equals(nodeName)){
					}
					
					break;
				
				case XmlPullParser.END_TAG:
					
					if("Item".equals(parser.getName())){
						
						detailData.x6DetailList.add(detailData.x6InfoItem);
						
						detailData.x6InfoItem=null;

					}
					
					break;
				}
				eventType=parser.next();
			}
		
		}catch(UnsupportedEncodingException e){
			
			e.printStackTrace();
			return null;
			
		}
		catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		}catch (IOException e) {
			e.printStackTrace();

			return null;
		}		
		
	
		
		
		return detailData;
	}
	
	
	
	/**
	 * Returns five strings in this order: versioncode, versionname, apkurl, description_cn,
	 * description_en. A missing tag leaves its slot null, and any exception returns null for the
	 * whole array.
	 */
	public String[] ParserUPSData(String xml)throws Exception{
		String[]upsData = new String[5];
		try{
			ByteArrayInputStream byteArrayInputStream=new ByteArrayInputStream(xml.getBytes("utf-8"));
			XmlPullParser parser=Xml.newPullParser();
			parser.setInput(byteArrayInputStream, "UTF-8");
			int eventType=parser.getEventType();
			while(eventType!=XmlPullParser.END_DOCUMENT){
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					
					break;
				case XmlPullParser.START_TAG:
					
					String nodeName=parser.getName();
					
					if("root".equals(nodeName)){
				
					}
					
					if("versioncode".equals(nodeName)){
						upsData[0]=parser.nextText();
					}else if("versionname".equals(nodeName)){
						upsData[1]=parser.nextText();
					}else if("apkurl".equals(nodeName)){
						upsData[2]=parser.nextText();
					}else if("description_cn".equals(nodeName)){
						upsData[3]=parser.nextText();
					}else if("description_en".equals(nodeName)){
						upsData[4]=parser.nextText();
					}
		
					break;
				
				case XmlPullParser.END_TAG:
					
					if("root".equals(parser.getName())){
						

					}
					
					break;
				}
				eventType=parser.next();
			}
		
		}catch(Exception e){
			return null;
		}	
		return upsData;
	}
	

	/**
	 * Collects PK entries, one per "PkItems" element, into PKList. pkData is created up front, so
	 * a document with no items returns an empty container rather than null.
	 */
	public PKData ParserPKData(String xml){
		
		try{
			
			PKData pkData=new PKData();
			ByteArrayInputStream byteArrayInputStream=new ByteArrayInputStream(xml.getBytes("utf-8"));
			XmlPullParser parser=Xml.newPullParser();
			parser.setInput(byteArrayInputStream, "UTF-8");
			int eventType=parser.getEventType();
			while(eventType!=XmlPullParser.END_DOCUMENT){
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					
					break;
				case XmlPullParser.START_TAG:
					
					String nodeName=parser.getName();
					
					if("ShPk".equals(nodeName)){
						
						
					}
					
					// Field tags are written to pkItem without a null check. Any of them outside a
					// "PkItems" group raises an exception, which the catch turns into a null
					// result.
					if("PkItems".equals(nodeName)){
						pkData.pkItem=pkData.getPKItem();
					}
					
					if("SUserid".equals(nodeName)){
						pkData.pkItem.setMyID(parser.nextText());
					}else if("MNicname".equals(nodeName)){
						pkData.pkItem.setMyName(parser.nextText());
					}else if("PKID".equals(nodeName)){
						pkData.pkItem.setPKID(parser.nextText());
					}else if("MUheadImg".equals(nodeName)){
						pkData.pkItem.setMyHeadImg(parser.nextText());
					}else if("Userid".equals(nodeName)){
						pkData.pkItem.setCompID(parser.nextText());
					}else if("Nicname".equals(nodeName)){
						pkData.pkItem.setCompName(parser.nextText());
					}else if("UheadImg".equals(nodeName)){
						pkData.pkItem.setCompHeadImg(parser.nextText());
					}else if("VScore".equals(nodeName)){
						pkData.pkItem.setvScore(parser.nextText());
					}else if("Mstep".equals(nodeName)){
						pkData.pkItem.setMySteps(parser.nextText());
					}else if("YStep".equals(nodeName)){
						pkData.pkItem.setCompSteps(parser.nextText());
					}else if("Countdown".equals(nodeName)){
						pkData.pkItem.setRemainingTime(parser.nextText());
					}else if("PKName".equals(nodeName)){
						pkData.pkItem.setPKName(parser.nextText());
					}else if("PKStatus".equals(nodeName)){
						pkData.pkItem.setPKStatus(parser.nextText());
					}
					break;
				
				case XmlPullParser.END_TAG:
					
					if("PkItems".equals(parser.getName())){
						
						pkData.PKList.add(pkData.pkItem);
						
						pkData.pkItem=null;
						
					}
					
					break;
				}
				eventType=parser.next();
			}
			return pkData;
		
		}catch(Exception e){
			return null;
		}	
	}
	
	/**
	 * Builds SleepData from "items" blocks. In each block, stime and etime give the sleep span and
	 * allt gives the length in hours, and the item elements carry a "time" and a "fans" (roll
	 * count) each. Rolls are stored by hour offset from the sleep start. Any exception, including
	 * one thrown by the SleepData item methods, returns null.
	 */
	public SleepData ParserSleepData(String xml){
		SleepData sleepData=new SleepData();
		try {
			String startString="",stopString="";
			ByteArrayInputStream byteArrayInputStream=new ByteArrayInputStream(xml.getBytes("utf-8"));
			XmlPullParser parser=Xml.newPullParser();
			parser.setInput(byteArrayInputStream, "UTF-8");
			int eventType=parser.getEventType();
			// Both hours hold the number after the first space of stime and etime. They stay set
			// until the next allt, so every roll in a block is placed against that block's span.
			int hour_Start=0;
			int hour_Stop=0;
			int totalHours=0;
			
			// nums counts item elements closed since the last allt and is the fallback roll slot.
			// readingHour is the hour of the latest "time" tag.
			int nums=0,readingHour=0;
			String date="",hourText="";
			while(eventType!=XmlPullParser.END_DOCUMENT){
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					
					break;
				case XmlPullParser.START_TAG:
					
					String nodeName=parser.getName();
					
					
					// stime and etime must come before allt, because allt reads them when it
					// creates the item. They are not reset between blocks, so a block missing them
					// reuses the previous block's strings.
					if("stime".equals(nodeName)){
						startString=parser.nextText();
					}else if("etime".equals(nodeName)){
						stopString=parser.nextText();
					}else if("allt".equals(nodeName)){						
						String alltString=parser.nextText();
						try{
							// A missing or non-numeric total gives 0. The item is then sized from
							// that value, and totalHours+1 is passed on as the hour count.
							totalHours = Integer.parseInt(alltString);
						}catch(Exception e){
							totalHours = 0;
						}
						sleepData.sleepItem=sleepData.getSleepItem(totalHours);
						sleepData.sleepItem.setDate_Start(startString);
						sleepData.sleepItem.setDate_Stop(stopString);
						try{
							// Takes the text after the first space, so "<date> 22" gives 22.
							// Without a space, indexOf returns -1, substring(-1) throws, and the
							// catch sets the hour to 0.
							hour_Start = Integer.parseInt(startString.substring(startString.indexOf(" ")).trim());
						}catch(Exception e){
							hour_Start = 0;
						}
						try{
							hour_Stop = Integer.parseInt(stopString.substring(stopString.indexOf(" ")).trim());
						}catch(Exception e){
							hour_Stop = 0;
						}
						sleepData.sleepItem.initHour(totalHours+1,hour_Start,hour_Stop,startString,stopString);
						// Restarting nums here makes the fallback slot count only the items of
						// this block.
						nums = 0;
						
					}
					
					// Until allt has created an item, and again after an "items" block closes,
					// sleepItem is null and the child tags are skipped.
					if(sleepData.sleepItem==null){
						break;
					}
					if("item".equals(nodeName)){
						
						
					}else if("time".equals(nodeName)){
						// Only the part after the first space is parsed into readingHour, so "<date> 23"
						// gives 23. Without a space, hourText keeps its value from the previous time
						// tag and readingHour repeats it. Unparsable text gives 0.
						String timeText = parser.nextText();
						int space = timeText.indexOf(" ");
						if(space != -1 ){
							date = timeText.substring(0, space);
							hourText = timeText.substring(space).trim();
						}
						try{
							readingHour = Integer.parseInt(hourText);
						}catch(Exception e){
							readingHour = 0;
						}
						
					}else if("fans".equals(nodeName)){
						String fans=parser.nextText().trim();		
						int rolls = 0;
						try{
							rolls = Integer.parseInt(fans);
						}catch(Exception e){
							rolls = 0;
						}
						// hour offset from the sleep start, wrapping past midnight
						int rollHour;
						// Start after stop means the span crosses midnight. With start 22 and stop
						// 6, reading 23 maps to 1, and reading 2 maps to 2 + 24 - 22 = 4.
						if(hour_Start > hour_Stop){
							if(readingHour > hour_Stop){
								rollHour = readingHour - hour_Start ;
							}else{
								rollHour = readingHour + 24 - hour_Start;
							}							
							
							// Only offsets below totalHours+1 index the roll slots directly; any other
							// reading goes to slot nums, the count of item elements closed so far
							// in this block.
							if(rollHour < totalHours+1 ){
								
								sleepData.sleepItem.setRolls(rollHour, rolls);
								
							}else{
								
								sleepData.sleepItem.setRolls(nums, rolls);
								
							}
							
						}else if(hour_Start < hour_Stop){
							// Same-day span: with start 1 and stop 7, reading 3 maps to offset 2.
							rollHour = readingHour - hour_Start ;
							if(rollHour < totalHours+1 ){
																
								sleepData.sleepItem.setRolls(rollHour, rolls);
								
							}else{
								
								sleepData.sleepItem.setRolls(nums, rolls);
								
							}							
						}else{
							
							// When start equals stop, which includes both hours failing to parse
							// to 0, no offset is computed and the roll goes to slot nums.
							sleepData.sleepItem.setRolls(nums, rolls);
						}
						
						
						
					}
					
					break;
				
				case XmlPullParser.END_TAG:
					
					// Closing "items" stores the block's item and clears it. Closing each "item"
					// advances the fallback slot.
					if("items".equals(parser.getName())){
						
						sleepData.sleepList.add(sleepData.sleepItem);
						
						sleepData.sleepItem=null;
						
					}else if("item".equals(parser.getName())){
						nums++;
					}
					
					break;
				}
				eventType=parser.next();
			}
			
		}catch(Exception e){
			
			return null;
			
		}	
		return sleepData;
		
	}
	
	/**
	 * Fills dev_Data_AlarmClock and clockName from "item" elements, which are indexed by i, the
	 * number of items closed so far. It returns true only when exactly 8 items closed. There is no
	 * try block, so parser and encoding errors propagate. A ninth item indexes row 8 and throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public boolean ParserAlarmClockData(String xml) throws Exception{
		
		dev_Data_AlarmClock=new int[8][5];
		
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(xml.getBytes("utf-8"));
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(byteArrayInputStream, "UTF-8");
		int eventType=parser.getEventType();
		int i=0;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:

				break;
			case XmlPullParser.START_TAG:
				String nodeName = parser.getName();
				if("clock".equals(nodeName)){
					
				}
				else if("item".equals(nodeName)){	
					for (int y = 0; y < 5; y++) {
						dev_Data_AlarmClock[i][y] = 0;						
					}
					
				}
				else if("ID".equals(nodeName)){
					
				}else if("Userid".equals(nodeName)){
					
				}else if("Aname".equals(nodeName)){
					clockName[i]=parser.nextText();
				}else if("AType".equals(nodeName)){
					String text=parser.nextText();
					try{
						// The fallbacks below apply only when a tag is present but unparsable
						// (AType 1, IsClose 0, week day 0, hour 7, minute 0). A tag that is
						// missing leaves the row's value at 0.
						dev_Data_AlarmClock[i][0] = Integer.parseInt(text);
					}catch(Exception e){
						dev_Data_AlarmClock[i][0] = 1;
					}
					
				}else if("IsClose".equals(nodeName)){
					String text=parser.nextText();
					try{
						dev_Data_AlarmClock[i][1] = Integer.parseInt(text);
					}catch(Exception e){
						dev_Data_AlarmClock[i][1] = 0;
					}
					
				}else if("AWeek".equals(nodeName)){
					String[]weekTemp=parser.nextText().split(",");
					int[] week = new int[7];				
					// A week list without exactly 7 comma parts leaves the row's bitmask at 0.
					if (weekTemp.length != 7)
						break;
					for (int y = 0; y < weekTemp.length; y++) {
						try{
							week[y] = Integer.parseInt(weekTemp[y]);
						}catch(Exception e){
							week[y] = 0;
						}
					}
					dev_Data_AlarmClock[i][2] = weekTransform(week);
				}
				
				else if("Ahour".equals(nodeName)){
					String text=parser.nextText();
					int colon = text.indexOf(":");
					if(colon != -1 ){
						// Only the part before a colon is kept, so "7:30" gives hour 7.
						text = text.substring(0, colon);
					}
					try{
						dev_Data_AlarmClock[i][3] = Integer.parseInt(text);
					}catch(Exception e){
						dev_Data_AlarmClock[i][3] = 7;
					}					
				}
				
				else if("AMinute".equals(nodeName)){
					String text=parser.nextText();
					int colon = text.indexOf(":");
					if(colon != -1 ){
						// The same colon rule applies to minutes, so minute text "07:30" stores 7
						// rather than 30.
						text = text.substring(0, text.indexOf(":"));
					}
					try{
						dev_Data_AlarmClock[i][4] = Integer.parseInt(text);
					}catch(Exception e){
						dev_Data_AlarmClock[i][4] = 0;
					}
					
				}
				else if("Unumble".equals(nodeName)){
					
				}
				break;
				
			case XmlPullParser.END_TAG:
				if ("item".equals(parser.getName())){
					i++;
				}
			    break;
			}
			eventType = parser.next();
		}
		if(i==8){
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the array from the last ParserAlarmClockData call, or null if it was never called.
	 */
	public int[][] getDev_Data_AlarmClock(){
		return dev_Data_AlarmClock;
	}
	
	/**
	 * Returns the shared name array itself, so later alarm parses change what an earlier caller
	 * holds.
	 */
	public String[] getClockName(){
		return clockName;
	}
	
	/**
	 * Packs seven day flags into one int, with week[0] in bit 6 down to week[6] in bit 0. For
	 * example, {1,0,1,0,0,0,1} gives 64 + 16 + 1 = 81. Values other than 0 or 1 spill into
	 * neighbouring bits, and the array needs at least 7 entries.
	 */
	public int weekTransform(int[] week) {
		int result = 0;
		result |= week[0] << 6;
		result |= week[1] << 5;
		result |= week[2] << 4;
		result |= week[3] << 3;
		result |= week[4] << 2;
		result |= week[5] << 1;
		result |= week[6];
		return result;
	}
	
	
	/**
	 * Turns each "Users" element into a message entry of type 1 and adds it to msgList on the
	 * closing tag. Any exception returns null, including the one raised when a field tag appears
	 * outside a "Users" group and hits a null entry.
	 */
	public MsgData ParserFriendApplyList(String xml){
		
		
		MsgData msgData = new MsgData();
		
		try{
			ByteArrayInputStream byteArrayInputStream=new ByteArrayInputStream(xml.getBytes("utf-8"));
			XmlPullParser parser=Xml.newPullParser();
			parser.setInput(byteArrayInputStream, "UTF-8");
			int eventType=parser.getEventType();
			while(eventType!=XmlPullParser.END_DOCUMENT){
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					
					break;
				case XmlPullParser.START_TAG:
					
					String nodeName=parser.getName();
					
					if("Users".equals(nodeName)){
						msgData.msgDataInfo = msgData.getMsgDataInfo();
						msgData.msgDataInfo.setType(1);
					}
					if("LoginID".equals(nodeName)){
						msgData.msgDataInfo.setLoginID(parser.nextText());
					}
					else if("Nicname".equals(nodeName)){
						msgData.msgDataInfo.setNicname(parser.nextText());
					}
					
					else if("UheadImg".equals(nodeName)){
						msgData.msgDataInfo.setUheadImg(parser.nextText());
					}
					
					else if("Usex".equals(nodeName)){
						msgData.msgDataInfo.setUsex(parser.nextText());
					}
					
					else if("Introduce".equals(nodeName)){
						msgData.msgDataInfo.setIntroduce(parser.nextText());
					}
					
					else if("Status".equals(nodeName)){
						msgData.msgDataInfo.setStatus(parser.nextText());
					}
					
					else if("CreateDate".equals(nodeName)){
						msgData.msgDataInfo.setCreateDate(parser.nextText());
					}
						
					break;
				
				case XmlPullParser.END_TAG:
					
					if("Users".equals(parser.getName())){
						
						msgData.msgList.add(msgData.msgDataInfo);
						
						msgData.msgDataInfo = null;
						
					}
					
					break;
				}
				eventType=parser.next();
			}
		
		}catch(Exception e){
			return null;
		}	
		return msgData;
		
		
	}
	
	/**
	 * Like ParserFriendApplyList, but reads "PkMeItem" elements into entries of type 2. There is
	 * no try block, so parse errors, and a field tag outside a "PkMeItem" group, raise exceptions
	 * that reach the caller.
	 */
	public MsgData ParserPKMessage(String xml) throws Exception{
		
		
		MsgData msgData = new MsgData();
		
			ByteArrayInputStream byteArrayInputStream=new ByteArrayInputStream(xml.getBytes("utf-8"));
			XmlPullParser parser=Xml.newPullParser();
			parser.setInput(byteArrayInputStream, "UTF-8");
			int eventType=parser.getEventType();
			while(eventType!=XmlPullParser.END_DOCUMENT){
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					
					break;
				case XmlPullParser.START_TAG:
					
					String nodeName=parser.getName();
					
					if("PkMeItem".equals(nodeName)){
						msgData.msgDataInfo = msgData.getMsgDataInfo();
						msgData.msgDataInfo.setType(2);
					}
					if("PNicname".equals(nodeName)){
						msgData.msgDataInfo.setNicname(parser.nextText());
					}

                    else if("PUheadImg".equals(nodeName)){
                        msgData.msgDataInfo.setUheadImg(parser.nextText());
                    }
					else if("Suserid".equals(nodeName)){
						msgData.msgDataInfo.setLoginID(parser.nextText());
					}
					
					else if("PKName".equals(nodeName)){
						msgData.msgDataInfo.setPKName(parser.nextText());
					}
					else if("Starttime".equals(nodeName)){
						msgData.msgDataInfo.setStarttime(parser.nextText());
					}
					else if("Endtime".equals(nodeName)){
						msgData.msgDataInfo.setEndtime(parser.nextText());
					}
					else if("VScore".equals(nodeName)){
						msgData.msgDataInfo.setVScore(parser.nextText());
					}
					else if("PStatus".equals(nodeName)){
						msgData.msgDataInfo.setPStatus(parser.nextText());
					}
					else if("PKID".equals(nodeName)){
						msgData.msgDataInfo.setPKID(parser.nextText());
					}
					
					
						
					break;
				
				case XmlPullParser.END_TAG:
					
					if("PkMeItem".equals(parser.getName())){
						
						msgData.msgList.add(msgData.msgDataInfo);
						
						msgData.msgDataInfo = null;
						
					}
					
					break;
				}
				eventType=parser.next();
			}
		
		
		return msgData;
		
		
	}
	
	/**
	 * Reads up to three "Rankings" entries into parallel arrays indexed by n, the count of closed
	 * "Rankings" elements. The arrays are handed to top3 only when "ThressRanking" closes, so
	 * without that end tag the returned object holds none of them.
	 */
	public RankingTop3 ParserTop3Ranking(String xml) throws Exception{
		
		
		RankingTop3 top3 = new RankingTop3();		
		String[] nic = new String[3];
		String[] isFriend = new String[3];
		String[] iconUrl = new String[3];
		String[] step = new String[3];
		String[] userid = new String[3];
		String[] usex = new String[3];
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				xml.getBytes("utf-8"));
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(byteArrayInputStream, "UTF-8");
		int eventType = parser.getEventType();
		int n = 0;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:

				break;
			case XmlPullParser.START_TAG:

				String nodeName = parser.getName();
				// After three rankings have closed, every start tag is skipped, so a fourth entry
				// cannot write past the end of the arrays.
				if(n > 2){
					break;
				}
				if( "ThressRanking".equals(nodeName)){
					
				}
				else if ("Nicname".equals(nodeName)) {
					nic[n] = parser.nextText();
				}

				else if ("IsFriends".equals(nodeName)) {
					isFriend[n] = parser.nextText();
				}

				else if ("YUheadImg".equals(nodeName)) {
					iconUrl[n] = parser.nextText();
				}
				else if ("Step".equals(nodeName)) {
					step[n] = parser.nextText();
				}
				
				else if ("Userid".equals(nodeName)) {
					userid[n] = parser.nextText();
				}
				else if ("Usex".equals(nodeName)) {
					usex[n] = parser.nextText();
				}

				break;

			case XmlPullParser.END_TAG:

				if ("Rankings".equals(parser.getName())) {
					if(n < 3){
						
						n++;
					}
					
				}
				if( "ThressRanking".equals(parser.getName()) ) {
					top3.setName(nic);
					top3.setIsFriend(isFriend);
					top3.setIconUrl(iconUrl);
					top3.setStep(step);
					top3.setUserid(userid);
					top3.setUsex(usex);
				}

				break;
			}
			eventType = parser.next();
		}
		
		
		return top3;		
	}
	
	/**
	 * Collects ranking entries, one per "Rankings" element, after a "ThressRanking" start tag
	 * creates the container. It returns null if that tag never appears or parsing fails.
	 */
	public RankingTop50 parserRankingTop50(String xml) throws Exception{
		RankingTop50 rankingTop50 = null;
		try{
			ByteArrayInputStream byteArrayInputStream=new ByteArrayInputStream(xml.getBytes("utf-8"));
			XmlPullParser parser=Xml.newPullParser();
			parser.setInput(byteArrayInputStream, "UTF-8");
			int eventType=parser.getEventType();
			while(eventType!=XmlPullParser.END_DOCUMENT){
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					
					break;
				case XmlPullParser.START_TAG:
					  
					String nodeName=parser.getName();
					
					if("ThressRanking".equals(nodeName)){
						rankingTop50 = new RankingTop50();
					}
					
					if(null==rankingTop50){
						break;
					}
					
					if("Rankings".equals(nodeName)){
								
							rankingTop50.rankingInfoItem=rankingTop50.getRankingInfo();					
						}
						
						if(null==rankingTop50.rankingInfoItem){
							break;
						}
		
						
						if("Userid".equals(nodeName)){
							rankingTop50.rankingInfoItem.setLoginID(parser.nextText());	
							
						}
						else if("Nicname".equals(nodeName)){
							
							rankingTop50.rankingInfoItem.setName(parser.nextText());						
						}
						
						else if("Num".equals(nodeName)){
							
							rankingTop50.rankingInfoItem.setNum(parser.nextText());						
						}
						
						else if("Step".equals(nodeName)){
							
							rankingTop50.rankingInfoItem.setStep(parser.nextText());						
						}
						else if("Usex".equals(nodeName)){
							
							rankingTop50.rankingInfoItem.setUsex(parser.nextText());						
						}
						else if("IsFriends".equals(nodeName)){
							
							// The check is a case-sensitive substring test. "False" gives false,
							// while "false", "True" or empty text give true.
							if(parser.nextText().contains("False")){
								
								rankingTop50.rankingInfoItem.setFriends(false);	
								
								
							}else{
								
								rankingTop50.rankingInfoItem.setFriends(true);	
							}
													
						}
						else if("YUheadImg".equals(nodeName)){
							
							rankingTop50.rankingInfoItem.setUheadImgUrl(parser.nextText());						
						}
					  				
					break;
				
				case XmlPullParser.END_TAG:
					
					if("Rankings".equals(parser.getName())){
						
						rankingTop50.rankingList.add(rankingTop50.rankingInfoItem);
						
						rankingTop50.rankingInfoItem=null;
						
					}
					
					break;
				}
				eventType=parser.next();
			}
		
		}catch(UnsupportedEncodingException e){
			
			e.printStackTrace();
			return null;
			
		}
		catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		}catch (IOException e) {
			e.printStackTrace();

			return null;
		}		
		
	
		
		
		return rankingTop50;
	}
	
	
	/**
	 * Returns three ints: best step, best distance and best calorie. A missing or unparsable value
	 * stays 0. There is no try block, so parser and encoding errors propagate.
	 */
	public int[] parserHistoryBest(String xml) throws Exception{
		int[]best = new int[3];
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(xml.getBytes("utf-8"));
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(byteArrayInputStream, "UTF-8");
		int eventType;
		eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:

				break;
			case XmlPullParser.START_TAG:
				String nodeName = parser.getName();
				if ("Beststep".equals(nodeName)) {
					String step = parser.nextText();
					try{
						best[0] = Integer.parseInt(step);
					}catch(Exception e){
						best[0] = 0;
					}					
				}else if ("Bestdistance".equals(nodeName)) {
					String distance = parser.nextText();
					try{
						best[1] = Integer.parseInt(distance);
					}catch(Exception e){
						best[1] = 0;
					}
					
				}else if ("Bestcalorie".equals(nodeName)) {
					String calorie = parser.nextText();
					try{
						best[2] = Integer.parseInt(calorie);
					}catch(Exception e){
						best[2] = 0;
					}
					
				}
					
			}
			eventType = parser.next();
		}
			
		return best;
	}
	//解析用户的好坏评价消息
	public GoodOrBadData parserGoodOrBadData(String xml){
		// Stays null until a "UserGood" start tag. Each "UserIdGood" group then becomes one entry
		// in goodOrBadInfoList, and parse or encoding errors return null.
		GoodOrBadData goodOrBadData = null;
		try{
			ByteArrayInputStream byteArrayInputStream=new ByteArrayInputStream(xml.getBytes("utf-8"));
			XmlPullParser parser=Xml.newPullParser();
			parser.setInput(byteArrayInputStream, "UTF-8");
			int eventType=parser.getEventType();
			while(eventType!=XmlPullParser.END_DOCUMENT){
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					
					break;
				case XmlPullParser.START_TAG:
					
					String nodeName=parser.getName();
					
					if("UserGood".equals(nodeName)){
						goodOrBadData = new GoodOrBadData();
					} 
					
					if(null==goodOrBadData){
						break;
					}
					
					if("UserIdGood".equals(nodeName)){
						
						
						// Opening an entry on "UserIdGood" and closing it on the matching end tag
						// keeps the field tags of different entries apart.
						goodOrBadData.goodOrBadDataInfoItem = goodOrBadData.getGoodOrBadInfo();
					}
					
					
					if(null==goodOrBadData.goodOrBadDataInfoItem){
						break;
					}
					  
					if("GoodNicname".equals(nodeName)){
						goodOrBadData.goodOrBadDataInfoItem.setGoodNicname(parser.nextText());
						
					}else if("GoodCreateTime".equals(nodeName)){
						goodOrBadData.goodOrBadDataInfoItem.setGoodCreateTime(parser.nextText());
						
					}else if("GoodGood".equals(nodeName)){
						goodOrBadData.goodOrBadDataInfoItem.setGoodGood(parser.nextText());
						
					}else if("GoodNotGood".equals(nodeName)){
						goodOrBadData.goodOrBadDataInfoItem.setGoodNotGood(parser.nextText());
						
					}else if("GoodUserId".equals(nodeName)){
						goodOrBadData.goodOrBadDataInfoItem.setGoodUserId(parser.nextText());
						
					}else if("GoodUheadImg".equals(nodeName)){
						goodOrBadData.goodOrBadDataInfoItem.setGoodUheadImg(parser.nextText());
						
					}else if("GoodType".equals(nodeName)){
						goodOrBadData.goodOrBadDataInfoItem.setGoodType(parser.nextText());
					}else if("GoodSupportUserId".equals(nodeName)){
						goodOrBadData.goodOrBadDataInfoItem.setGoodSupportUserId(parser.nextText());
						
					}
					break;
				
				case XmlPullParser.END_TAG:
					
					if("UserIdGood".equals(parser.getName())){
						
						goodOrBadData.goodOrBadInfoList.add(goodOrBadData.goodOrBadDataInfoItem);
						
						goodOrBadData.goodOrBadDataInfoItem = null;
						
					}
					
					break;
				}
				eventType=parser.next();
			}
		
		}catch(UnsupportedEncodingException e){
			System.out.println("异常1");
			e.printStackTrace();
			return null;
			
		}
		catch (XmlPullParserException e) {
			System.out.println("异常2");
			e.printStackTrace();
			return null;
		}catch (IOException e) {
			System.out.println("异常3");
			e.printStackTrace();

			return null;
		}		
		
	
		
		
		return goodOrBadData;
	}
	
	
	public String[] parserFirmwareVersion_X6(String xml) throws Exception{
		// Slot 0 holds VersionId and slot 1 holds VersionLink. A missing tag leaves its slot null,
		// and any exception returns null.
		String[]versionInfo = new String[2];
		try {
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(byteArrayInputStream, "UTF-8");
			int eventType;
			eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					String nodeName = parser.getName();
					if ("VersionId".equals(nodeName)) {
						
						versionInfo[0]=parser.nextText();
					} else if ("VersionLink".equals(nodeName)) {
						
						versionInfo[1]=parser.nextText();
					} 
					
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = parser.next();
			}

		} catch (Exception e) {
			return null;
		}
		return versionInfo;
	}
	
	
	public String[] ParserDeviceID(String res)throws Exception{
		
		// Slot 0 holds the trimmed DeviceID and slot 1 the trimmed IsAccountBraceletBind. Missing
		// tags leave their slots null, and any exception returns null.
		String[] deviceID = new String[2];
		
		try{
			
			ByteArrayInputStream byteArrayInputStream=new ByteArrayInputStream(res.getBytes("utf-8"));
			XmlPullParser parser=Xml.newPullParser();
			parser.setInput(byteArrayInputStream, "UTF-8");
			int eventType=parser.getEventType();
			while(eventType!=XmlPullParser.END_DOCUMENT){
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					
					break;
				case XmlPullParser.START_TAG:
					String nodeName=parser.getName();
					if("DeviceID".equals(nodeName)){
						
						deviceID[0] = parser.nextText().trim();								
						
					}else if("IsAccountBraceletBind".equals(nodeName)){
						deviceID[1] = parser.nextText().trim();
					}
					
					break;
				
				case XmlPullParser.END_TAG:
					
					
					break;
				}
				
				
				eventType=parser.next();
			}
			
		}catch(Exception e){
			e.printStackTrace();
			return null;
			
		}
		
	
		return deviceID;
		
	}
	
	/**
	 * Reads monthly heart-rate entries, one per "HRMonth" element under "root", into TrendData. It
	 * returns null if "root" is missing or parsing fails.
	 */
	public TrendData ParserTrendData_HeartRate(String xml) {

		TrendData trendData = null;
		try {
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(xml.getBytes("utf-8"));
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(byteArrayInputStream, "UTF-8");
			int eventType;
			eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					String nodeName = parser.getName();

					if ("root".equals(nodeName)) {
						trendData = new TrendData();
					}

					if (null == trendData) {
						break;
					}	
					
					if ("HRMonth".equals(nodeName)) {
						trendData.trendDataItem = trendData.getTrendDataItem();
					}

					if (trendData.trendDataItem == null) {
						break;
					}

					if ("HeartRate".equals(nodeName)) {
						// The heart-rate value goes into the item's step field, so callers read
						// heart rate through the step getter for this data.
						trendData.trendDataItem.setStep(parser.nextText());
					} else if ("Acttime".equals(nodeName)) {
						trendData.trendDataItem.setActtime(parser.nextText());
					}					
					break;

				case XmlPullParser.END_TAG:

					if ("HRMonth".equals(parser.getName())) {
						trendData.trendDataList.add(trendData.trendDataItem);
						trendData.trendDataItem = null;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();

			return null;
		}

		return trendData;
	}
	
	
	/**
	 * Returns one int array per "row" element. [0] is the Acttime date with dashes removed, read
	 * as a number, and [1] is the hour. [2] is [0] mod 1000000, which drops the first two digits
	 * of an eight-digit year-month-day value. The readings start at [3].
	 */
	public List<int[]> ParserDetailData_HeartRate(String xml){
		List<int[]> heartRateDetailList =new ArrayList<int[]>();
		try {
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(xml.getBytes("utf-8"));
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(byteArrayInputStream, "UTF-8");
			int eventType;
			eventType = parser.getEventType();
			int[]heartRate = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					String nodeName = parser.getName();
							
					if("DetHeartRate".equals(nodeName)){
						String[]data=parser.nextText().split(",");
						// Three extra slots are reserved in front, so "70,72,75" makes a 6-element
						// array with the readings at indexes 3 to 5.
						heartRate=new int[data.length+3];
						for(int i=0;i<data.length;i++){
							// A reading that is not an integer throws NumberFormatException. None
							// of the catch clauses handle it, so it leaves the method.
							heartRate[i+3]=Integer.parseInt(data[i]);
						}				
					}else if("Acttime".equals(nodeName)){
						String actTime=parser.nextText();
						// Acttime is used only when DetHeartRate came earlier in the same row;
						// otherwise the array is null and the time is dropped. A time without a
						// space or colon makes substring throw an exception that leaves the
						// method.
						if(heartRate!=null){
							int space=actTime.indexOf(" ");	
							//截取日期并去掉“-”
							String date=actTime.substring(0, space).replace("-", "");
							//截取小时
							String hour=actTime.substring(space+1, actTime.indexOf(":"));
							heartRate[0]=Integer.parseInt(date);
							heartRate[1]=Integer.parseInt(hour);
							heartRate[2]=heartRate[0]%1000000;
						}				
					}					
					break;

				case XmlPullParser.END_TAG:

					if ("row".equals(parser.getName()) && heartRate != null) {
						// The finished array is copied into the list and the working reference is
						// cleared, so the next DetHeartRate starts a new array. A row without a
						// DetHeartRate adds nothing.
						heartRateDetailList.add(heartRate.clone());
						heartRate=null;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();

			return null;
		}

		return heartRateDetailList;
	}
	
	/**
	 * Returns the trimmed text of the first "WriteResult" element and stops parsing there. It
	 * returns null when no such element exists or any exception occurs.
	 */
	public String ParserServiceMSG(String xml){
		try {
			ByteArrayInputStream byteArrayInputStream=new ByteArrayInputStream(xml.getBytes("utf-8"));
			XmlPullParser parser=Xml.newPullParser();
			parser.setInput(byteArrayInputStream, "UTF-8");
			int eventType=parser.getEventType();
			while(eventType!=XmlPullParser.END_DOCUMENT){
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					
					break;
				case XmlPullParser.START_TAG:
					String nodeName=parser.getName();
					
					
					if("WriteResult".equals(nodeName)){
						
						return parser.nextText().trim();
						
					}

						
					break;

				}
				eventType=parser.next();
			}
			
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		return null;
		
		
	}
	
}
