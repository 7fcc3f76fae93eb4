/*
 * Shows the profile held in MyAplication.userInfo as editable page fields and sends the edited
 * values to the server. onCreate fills the picker value arrays, copies each non-null profile value
 * over its default and renders everything through showSex and showValue. Height, weight and goal
 * share one list-dialog listener, and dialogType tells it which array the picked index belongs to.
 * Save checks the rendered texts and calls SetUserInfo. UserInfoNetAsyncTask then reads the reply,
 * and on success SaveUserInfo stores the values and posts them to the static handler.
 */
package com.sz.vidonn.activity.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.MainActivity;
import com.sz.vidonn2.activity.main.MyAplication;
import com.sz.vidonn2.activity.main.function.MainHandler;
import com.sz.vidonn2.data.UserInfoData;
import com.sz.vidonn2.net.AESXmlStr;
import com.sz.vidonn2.net.MyXmlPullParser;
import com.sz.vidonn2.net.NetAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 个人信息页面: shows and edits the signed-in user's nickname, sex, birthday, height, weight and
 * step goal from MyAplication.userInfo. Save sends Url_FinishUserInfo as SetPersonInfoActivity
 * does; only a "true" reply updates MyAplication.userInfo and the config file, and the profile is
 * then posted to MainActivity's handler as an r1 reply with userInfoModify set, so the band is
 * written again.
 */
public class PersonalInfoActivity extends Activity implements View.OnClickListener {

	/**
	 * Static, so it must be set before a save succeeds, because SaveUserInfo posts to it without a
	 * null check.
	 */
	private static Handler mHandler;

	/**
	 * Set by MainActivity.initView before this page can be opened.
	 */
	public static void setHandler(Handler handler) {
		mHandler = handler;
	}

	private ImageButton backButton;
	private EditText nameEditText;
	private TextView manTextView, womanTextView;
	private Button birthdayButton, hightButton, weightButton, goalButton, saveButton;

	/**
	 * These fields always hold metric values (cm, kg) whatever unit is shown, so the request and
	 * the config file get the same units.
	 */
	private String sexItem = "0"; // 0 男 1 女
	private String birthdayItem = ""; // y-m-d
	private String hightItem = ""; // cm
	private String weightItem = ""; // kg
	/**
	 * Used when the profile has no goal or an empty goal.
	 */
	private String goalItem = "10000";

	private boolean isUnitMetric = true;
	/**
	 * 1 height, 2 weight, 3 goal. It is set before each dialog is shown so the shared
	 * dialogClickListener knows which array the index "which" belongs to.
	 */
	private int dialogType = 1;

	/**
	 * Metric heights 150 to 249 cm make 100 entries at index cm - 150. Weights 30 to 149 kg make
	 * 120, inches 60 to 99 make 40, pounds 60 to 329 make 270, and goals make 30.
	 */
	private String[] hightItems_Metric = new String[250 - 150];// 身高
	private String[] weightItems_Metric = new String[150 - 30];// 体重
	private String[] hightItems_En = new String[100 - 60];// 身高
	private String[] weightItems_En = new String[330 - 60];// 体重
	private String[] goalItems = new String[30];// 目标步数

	private Editor edit_Config;
	public SharedPreferences sharedprefernces_Config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more_personalinfo);
		TextView topSpace = (TextView) findViewById(R.id.textView_page_main_top_spacefor4);
		// With a translucent status bar the content draws under it, so the spacer view is shown to
		// push the layout down.
		if (MyAplication.sdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			topSpace.setVisibility(View.VISIBLE);
		} else {
			topSpace.setVisibility(View.GONE);
		}
		// Copied once, so a unit change made while the page is open is not seen until it is opened
		// again.
		isUnitMetric = MyAplication.isUnitMetric;

		backButton = (ImageButton) findViewById(R.id.activity_more_personalinfo_back_button);
		nameEditText = (EditText) findViewById(R.id.activity_more_personalinfo_name_EditText);
		manTextView = (TextView) findViewById(R.id.activity_more_personalinfo_man_TextView);
		womanTextView = (TextView) findViewById(R.id.activity_more_personalinfo_woman_TextView);
		birthdayButton = (Button) findViewById(R.id.activity_more_personalinfo_birthday_Button);
		hightButton = (Button) findViewById(R.id.activity_more_personalinfo_height_Button);
		weightButton = (Button) findViewById(R.id.activity_more_personalinfo_weight_Button);
		goalButton = (Button) findViewById(R.id.activity_more_personalinfo_goal_Button);
		saveButton = (Button) findViewById(R.id.activity_more_personalinfo_save_Button);

		sharedprefernces_Config = getSharedPreferences("Vidonn2.0_Config", Context.MODE_PRIVATE);
		edit_Config = sharedprefernces_Config.edit();

		backButton.setOnClickListener(this);
		manTextView.setOnClickListener(this);
		womanTextView.setOnClickListener(this);
		birthdayButton.setOnClickListener(this);
		hightButton.setOnClickListener(this);
		weightButton.setOnClickListener(this);
		goalButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		initHightValue();
		initWeightValue();
		// Entry i is (i + 1) * 1000, so index 9 is "10000" and the list runs from 1000 to 30000.
		for (int i = 0; i < goalItems.length; i++) {
			goalItems[i] = ((i + 1) * 1000) + "";
		}

		// The name is set as it is, even if null; the other values keep their defaults unless the
		// profile has one.
		if (MyAplication.userInfo != null) {
			nameEditText.setText(MyAplication.userInfo.getName());
			if (MyAplication.userInfo.getSex() != null) {
				sexItem = MyAplication.userInfo.getSex();
			}
			if (MyAplication.userInfo.getBirthday() != null) {
				birthdayItem = MyAplication.userInfo.getBirthday();
			}
			if (MyAplication.userInfo.getHeight() != null) {
				hightItem = MyAplication.userInfo.getHeight();
			}
			if (MyAplication.userInfo.getWeight() != null) {
				weightItem = MyAplication.userInfo.getWeight();
			}
			if (MyAplication.userInfo.getScoreTaget() != null && !MyAplication.userInfo.getScoreTaget().equals("")) {
				goalItem = MyAplication.userInfo.getScoreTaget();
			}
		}
		showSex();
		showValue();
	}

	@Override
	protected void onDestroy() {
		// Clears the flag so MainActivity can open a More child page again.
		MainActivity.isOpenMoreChild = false;
		super.onDestroy();
	}

	/**
	 * 身高
	 */
	private void initHightValue() {
		for (int i = 150; i < 250; i++) {
			// Index = cm - 150, e.g. hightItems_Metric[20] = "170".
			hightItems_Metric[i - 150] = i + "";
		}
		for (int i = 60; i < 100; i++) {
			hightItems_En[i - 60] = i + "";
		}
	}

	/**
	 * 体重
	 */
	private void initWeightValue() {
		for (int i = 30; i < 150; i++) {
			// Index = kg - 30, e.g. weightItems_Metric[40] = "70".
			weightItems_Metric[i - 30] = i + "";
		}
		for (int i = 60; i < 330; i++) {
			weightItems_En[i - 60] = i + "";
		}
	}

	/**
	 * "1" selects woman; any other value shows man, as the ranking list reads it.
	 */
	private void showSex() {
		if ("1".equals(sexItem)) {
			manTextView.setBackground(null);
			womanTextView.setBackground(getResources().getDrawable(R.drawable.bg_shape_round_personinfo_red));
		} else {
			manTextView.setBackground(getResources().getDrawable(R.drawable.bg_shape_round_personinfo_red));
			womanTextView.setBackground(null);
		}
	}

	/**
	 * Height and weight are kept in cm and kg and shown in the app's unit. A value that is not a
	 * whole number shows "?", which Save treats as missing.
	 */
	private void showValue() {
		// "?" here blocks Save, since the save check compares the button text with "?".
		birthdayButton.setText(birthdayItem.equals("") ? "?" : birthdayItem);
		goalButton.setText(goalItem);
		try {
			int hight = Integer.parseInt(hightItem);
			if (isUnitMetric) {
				hightButton.setText(hight + getResources().getString(R.string.More_Personal_Tip_Metric_Unit_Hight));
			} else {
				// Shown in inches, rounded: 170 cm * 0.3937008 = 66.93, shown as 67.
				hightButton.setText(Math.round(hight * 0.3937008)
						+ getResources().getString(R.string.More_Personal_Tip_En_Unit_Hight));
			}
		} catch (Exception e) {
			hightButton.setText("?");
		}
		try {
			int weight = Integer.parseInt(weightItem);
			if (isUnitMetric) {
				weightButton.setText(weight + getResources().getString(R.string.More_Personal_Tip_Metric_Unit_Weight));
			} else {
				// Shown in pounds, rounded: 70 kg * 2.2046226 = 154.32, shown as 154.
				weightButton.setText(Math.round(weight * 2.2046226)
						+ getResources().getString(R.string.More_Personal_Tip_En_Unit_Weight));
			}
		} catch (Exception e) {
			weightButton.setText("?");
		}
	}

	private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (dialogType) {
			case 1:// 身高
				if (isUnitMetric) {
					hightItem = hightItems_Metric[which];
				} else {
					// Converts the picked inches back to cm: 67 / 0.3937008 = 170.18, stored as
					// "170". That shows again as 67, so the round trip holds for this value.
					hightItem = Math.round(Integer.parseInt(hightItems_En[which]) / 0.3937008) + "";
				}
				break;
			case 2:// 体重
				if (isUnitMetric) {
					weightItem = weightItems_Metric[which];
				} else {
					// 154 lb / 2.2046226 = 69.85, stored as "70" kg.
					weightItem = Math.round(Integer.parseInt(weightItems_En[which]) / 2.2046226) + "";
				}
				break;
			case 3:// 目标
				goalItem = goalItems[which];
				break;
			default:
				break;
			}
			// Re-renders all buttons so the new value shows in the current unit.
			showValue();
		}
	};

	private DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only closes the dialog; the stored values stay as they were.
			dialog.dismiss();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_more_personalinfo_back_button:
			this.finish();
			overridePendingTransition(R.anim.exitanim_none, R.anim.exitanim_l_r);
			break;
		case R.id.activity_more_personalinfo_man_TextView:
			sexItem = "0";
			showSex();
			break;
		case R.id.activity_more_personalinfo_woman_TextView:
			sexItem = "1";
			showSex();
			break;
		case R.id.activity_more_personalinfo_birthday_Button:
			// An unreadable birthday opens the picker on today's date.
			Calendar cal = Calendar.getInstance();
			try {
				// Expects "y-m-d" with a 1-based month, hence the -1 for Calendar's 0-based month.
				// A short or non-numeric string throws, and the catch leaves cal as it was.
				String[] ymd = birthdayItem.split("-");
				cal.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
			} catch (Exception e) {
			}
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// monthOfYear is 0-based, so 1 is added. Parts are not zero-padded, e.g.
					// "1990-3-7".
					birthdayItem = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
					showValue();
				}
			}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.activity_more_personalinfo_height_Button:
			AlertDialog.Builder hightBuilder = new AlertDialog.Builder(this);
			// Must be set before show, since the shared listener reads it when an item is picked.
			dialogType = 1;
			if (isUnitMetric) {
				hightBuilder.setTitle(getResources().getString(R.string.More_Personal_Tip_Hight)
						+ getResources().getString(R.string.More_Personal_Tip_Metric_Unit_Hight));
				hightBuilder.setItems(hightItems_Metric, dialogClickListener);
			} else {
				hightBuilder.setTitle(getResources().getString(R.string.More_Personal_Tip_Hight)
						+ getResources().getString(R.string.More_Personal_Tip_En_Unit_Hight));
				hightBuilder.setItems(hightItems_En, dialogClickListener);
			}
			hightBuilder.setNeutralButton(getResources().getString(R.string.Comm_Btn_Cancel), cancelClickListener);
			hightBuilder.show();
			break;
		case R.id.activity_more_personalinfo_weight_Button:
			AlertDialog.Builder weightBuilder = new AlertDialog.Builder(this);
			dialogType = 2;
			if (isUnitMetric) {
				weightBuilder.setTitle(getResources().getString(R.string.More_Personal_Tip_Weight)
						+ getResources().getString(R.string.More_Personal_Tip_Metric_Unit_Weight));
				weightBuilder.setItems(weightItems_Metric, dialogClickListener);
			} else {
				weightBuilder.setTitle(getResources().getString(R.string.More_Personal_Tip_Weight)
						+ getResources().getString(R.string.More_Personal_Tip_En_Unit_Weight));
				weightBuilder.setItems(weightItems_En, dialogClickListener);
			}
			weightBuilder.setNeutralButton(getResources().getString(R.string.Comm_Btn_Cancel), cancelClickListener);
			weightBuilder.show();
			break;
		case R.id.activity_more_personalinfo_goal_Button:
			dialogType = 3;
			// The goal list has no title and no unit variant, because goals are step counts.
			new AlertDialog.Builder(this).setItems(goalItems, dialogClickListener)
					.setNeutralButton(getResources().getString(R.string.Comm_Btn_Cancel), cancelClickListener).show();
			break;
		case R.id.activity_more_personalinfo_save_Button:
			// Checks the rendered texts, not the fields: showValue writes "?" for a missing or
			// non-numeric value. The name must be non-blank after trim. The goal is not checked
			// because it always has a value.
			if (!nameEditText.getText().toString().trim().equals("") && !birthdayButton.getText().toString().equals("?")
					&& !hightButton.getText().toString().equals("?") && !weightButton.getText().toString().equals("?")) {
				SetUserInfo();
			} else {
				Toast.makeText(this, getResources().getString(R.string.PersonInfo_Tip_PleaseCompleteInfo), Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	/**
	 * 设置用户信息: same request and parameters as SetPersonInfoActivity, filled from the page and
	 * from MyAplication.userInfo.
	 */
	private void SetUserInfo() {
		// The stored UserID is sent as both LoginID and Email.
		String loginID = sharedprefernces_Config.getString("UserID", "");
		UserInfoData userInfo = MyAplication.userInfo;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("LoginID", loginID));
		params.add(new BasicNameValuePair("Email", loginID));
		// With no profile loaded, Mobile, DeviceID and Introduce go as empty strings.
		params.add(new BasicNameValuePair("Mobile", userInfo == null ? "" : userInfo.getMobile()));
		params.add(new BasicNameValuePair("Nicname", nameEditText.getText().toString().trim()));
		params.add(new BasicNameValuePair("Usex", sexItem));
		params.add(new BasicNameValuePair("Birthday", birthdayItem));
		params.add(new BasicNameValuePair("Uheight", hightItem));
		params.add(new BasicNameValuePair("Uweight", weightItem));
		params.add(new BasicNameValuePair("DeviceID", userInfo == null ? "" : userInfo.getDeviceID()));
		params.add(new BasicNameValuePair("Introduce", userInfo == null ? "" : userInfo.getIntroduce()));
		params.add(new BasicNameValuePair("StepGoal", goalItem));
		params.add(new BasicNameValuePair("verCode", "VD2013"));

		// The request runs in the background; its reply is handled by
		// UserInfoNetAsyncTask.onPostExecute, which calls SaveUserInfo only on success.
		new UserInfoNetAsyncTask().execute(new AESXmlStr(getResources().getString(R.string.Url_FinishUserInfo), "", params));
	}

	/**
	 * 保存用户信息: MyAplication.userInfo and the config file keys of SetPersonInfoActivity, then
	 * the profile goes to MainHandler as an r1 reply. With userInfoModify set, that reply stores it
	 * through DataManager and marks the band's personal data as not yet written.
	 */
	private void SaveUserInfo() {
		// Creates an empty profile so the setters below have a target.
		if (MyAplication.userInfo == null) {
			MyAplication.userInfo = new UserInfoData();
		}
		MyAplication.userInfo.setName(nameEditText.getText().toString().trim());
		MyAplication.userInfo.setSex(sexItem);
		MyAplication.userInfo.setBirthday(birthdayItem);
		MyAplication.userInfo.setHeight(hightItem);
		MyAplication.userInfo.setWeight(weightItem);
		MyAplication.userInfo.setScoreTaget(goalItem);
		// Save only runs when showValue could parse both values, so they are whole numbers here.
		MyAplication.userHeight = Integer.parseInt(hightItem);
		MyAplication.userWeight = Integer.parseInt(weightItem);

		edit_Config.putString("Nicname", MyAplication.userInfo.getName());
		edit_Config.putString("Usex", sexItem);
		edit_Config.putString("Birthday", birthdayItem);
		edit_Config.putString("Uheight", hightItem);
		edit_Config.putString("Uweight", weightItem);
		edit_Config.putString("goal", goalItem);
		// commit writes the file before the handler is told, so the stored keys already match the
		// new profile.
		edit_Config.commit();

		// Set before the message is posted, so the handler sees the flag when it processes the r1
		// reply.
		MainHandler.userInfoModify = true;
		mHandler.obtainMessage(MainHandler.r1_Request_GetPersonInfo, MyAplication.userInfo).sendToTarget();
	}

	/**
	 * 完善个人信息
	 */
	public class UserInfoNetAsyncTask extends NetAsyncTask {

		@Override
		protected void onPostExecute(String result) {
			MyXmlPullParser xmlPullParser = new MyXmlPullParser();
			try {
				// Only the parsed value "true" counts as success. A parse exception, for example
				// on a missing reply, falls through to the toast.
				if (xmlPullParser.ParserUserLogin(result).equals("true")) {
					SaveUserInfo();
					// The page closes only after SaveUserInfo has stored and posted the new
					// values.
					PersonalInfoActivity.this.finish();
					overridePendingTransition(R.anim.exitanim_none, R.anim.exitanim_l_r);
					return;
				}
			} catch (Exception e) {
			}
			// On any other reply the page stays open with the user's edits, so Save can be tried
			// again.
			Toast.makeText(PersonalInfoActivity.this, getResources().getString(R.string.Comm_Tip_NetWork_NotConnect),
					Toast.LENGTH_LONG).show();
		}
	}
}
