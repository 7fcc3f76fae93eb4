/*
 * Holds the user profile as plain getters and setters with no checks, so each field reads back
 * whatever was last set.
 */
package com.sz.vidonn2.data;

/**
 * The signed-in user's profile as the server sends it and as it is kept in the config file.
 * Every value is kept as the string it arrives as, except the sedentary reminder minutes.
 */
public class UserInfoData {
	/**
	 * Each string field starts null, so any field the server or config did not fill reads back as
	 * null; callers that parse Height, Weight or similar values must allow for null or non-numeric
	 * text.
	 */
	private String ID=null;
	private String Email=null;
	private String Mobile=null;
	private String Name=null;
	private String HeadImgUrl=null;
	private String Score=null;
	private String Level=null;
	private String LevelEn=null;
	private String Introduce=null;
	private String Sex=null;
	private String Birthday=null; // y-m-d
	private String Height=null; // cm
	private String Weight=null; // kg
	private String DeviceID=null;
	private String CreateDate=null;
	private String LastLoginDate=null;
	/**
	 * LoginCount, Score and Level are text as well, so they must be parsed before they are
	 * compared or summed.
	 */
	private String LoginCount=null;
	/**
	 * The goal is held as text, so a value such as "8000" must be parsed to 8000 before it is
	 * compared with a step count.
	 */
	private String ScoreTaget=null; // daily step goal
	private String GroupID=null;
	/**
	 * This stays 60 until setSedentary is called, so a profile that was never loaded still reports
	 * 60 rather than 0.
	 */
	private int Sedentary=60;

	public void setID(String iD) {
		ID = iD;
	}
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getHeadImgUrl() {
		return HeadImgUrl;
	}
	public void setHeadImgUrl(String headImgUrl) {
		HeadImgUrl = headImgUrl;
	}
	public String getScore() {
		return Score;
	}
	public void setScore(String score) {
		Score = score;
	}
	public String getLevel() {
		return Level;
	}
	public void setLevel(String level) {
		Level = level;
	}
	public String getLevelEn() {
		return LevelEn;
	}
	public void setLevelEn(String levelEn) {
		LevelEn = levelEn;
	}
	public String getIntroduce() {
		return Introduce;
	}
	public void setIntroduce(String introduce) {
		Introduce = introduce;
	}
	public String getSex() {
		return Sex;
	}
	public void setSex(String sex) {
		Sex = sex;
	}
	public String getBirthday() {
		return Birthday;
	}
	public void setBirthday(String birthday) {
		Birthday = birthday;
	}
	public String getHeight() {
		return Height;
	}
	public void setHeight(String height) {
		Height = height;
	}
	public String getWeight() {
		return Weight;
	}
	public void setWeight(String weight) {
		Weight = weight;
	}
	public String getDeviceID() {
		return DeviceID;
	}
	public void setDeviceID(String deviceID) {
		DeviceID = deviceID;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	public String getLastLoginDate() {
		return LastLoginDate;
	}
	public void setLastLoginDate(String lastLoginDate) {
		LastLoginDate = lastLoginDate;
	}
	public String getLoginCount() {
		return LoginCount;
	}
	public void setLoginCount(String loginCount) {
		LoginCount = loginCount;
	}
	public String getScoreTaget() {
		return ScoreTaget;
	}
	public void setScoreTaget(String scoreTaget) {
		ScoreTaget = scoreTaget;
	}
	public String getGroupID() {
		return GroupID;
	}
	public void setGroupID(String groupID) {
		GroupID = groupID;
	}
	/**
	 * This is the only field returned as an int, so callers do not need to parse it.
	 */
	public int getSedentary() {
		return Sedentary;
	}
	public void setSedentary(int sedentary) {
		Sedentary = sedentary;
	}
}
