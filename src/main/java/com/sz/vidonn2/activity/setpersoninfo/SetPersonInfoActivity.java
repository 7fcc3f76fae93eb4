/*
 * Gathers sex, height, weight and age for a newly registered user, then sends them to the server
 * and stores them in the "Vidonn2.0_Config" preferences written by the registration screen.
 * onCreate reads the e-mail and nickname from those preferences and fills the picker arrays.
 * isUnitMetric, which is false for English locales, decides which height and weight lists are
 * offered. The height and weight pickers share one list listener, told apart by the dialogType
 * field that each button sets before showing its dialog. Saving needs all three picker buttons to
 * hold a value, then runs SetUserInfo and SaveUserInfo; the activity closes when the server
 * answers "true".
 */
package com.sz.vidonn2.activity.setpersoninfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.MyAplication;
import com.sz.vidonn2.net.AESXmlStr;
import com.sz.vidonn2.net.MyXmlPullParser;
import com.sz.vidonn2.net.NetAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 用户个人信息设置页面
 */
public class SetPersonInfoActivity extends Activity implements View.OnClickListener {

	private String LoginID; // 登录名
	private String Email; // 邮箱
	private String UserName; // 用户名
	private String Birthday; // 阳历生日
	private ImageView manButton, womenButton; // 男性，女性
	private Button hightButton, weightButton, ageButton, saveButton;// 身高，体重，年龄，保存按钮

	/**
	 * Holds ages 5 to 99. initAgeValue fills all 95 slots, so index i shows age i + 5.
	 */
	private String[] ageItems = new String[145 - 50];
	private String hightItem = null;
	private String weightItem = null;
	private String ageItem = null;
	private String sexItem = null;

	/**
	 * When true the pickers list the metric arrays; onCreate sets it false when the locale
	 * language contains "en".
	 */
	private boolean isUnitMetric = true;
	/**
	 * Set to 1 by the height button and 2 by the weight button just before the dialog is shown.
	 * dialogClickListener reads it to know which list was tapped.
	 */
	private int dialogType = 1;

	/**
	 * Each array's size equals its value range; for example, metric heights 150 to 249 fill 100
	 * slots. The init methods write every slot, so picker index i maps to the start value plus i.
	 */
	private String[] hightItems_Metric = new String[250 - 150];// 身高
	private String[] weightItems_Metric = new String[150 - 30];// 体重
	private String[] hightItems_En = new String[100 - 60];// 身高
	private String[] weightItems_En = new String[330 - 60];// 体重

	/**
	 * Set to true when the user confirms leaving through the back dialog.
	 */
	public static boolean exitAPP;

	private Editor edit_Config;
	public SharedPreferences sharedprefernces_Config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_step_setuserinfo);
		if (getResources().getConfiguration().locale.getLanguage().contains("en")) {
			isUnitMetric = false;
		}
		TextView topSpace = (TextView) findViewById(R.id.textView_page_main_top_spacefor4);
		if (MyAplication.sdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			topSpace.setVisibility(View.VISIBLE);
		} else {
			topSpace.setVisibility(View.GONE);
		}
		saveButton = (Button) findViewById(R.id.button_setpersoninfo_save);// 保存按钮

		manButton = (ImageView) findViewById(R.id.button_setpersoninfo_man);// 男性按钮
		womenButton = (ImageView) findViewById(R.id.nv_btns);// 女性按钮

		hightButton = (Button) findViewById(R.id.button_setpersoninfo_height);// 身高按钮
		// The "?" text marks a picker not yet chosen, and the save check compares against it.
		hightButton.setText("?");
		weightButton = (Button) findViewById(R.id.button_setpersoninfo_weight);// 体重按钮
		weightButton.setText("?");
		ageButton = (Button) findViewById(R.id.button_setpersoninfo_age);// 年龄按钮
		ageButton.setText("?");

		sharedprefernces_Config = getSharedPreferences("Vidonn2.0_Config", Context.MODE_PRIVATE);
		edit_Config = sharedprefernces_Config.edit();
		LoginID = sharedprefernces_Config.getString("UserID", "");
		// Email and LoginID both come from the UserID key, which RegistActivity fills with the
		// e-mail address.
		Email = sharedprefernces_Config.getString("UserID", "");
		UserName = sharedprefernces_Config.getString("UserName", "");

		saveButton.setOnClickListener(this);
		manButton.setOnClickListener(this);
		womenButton.setOnClickListener(this);
		hightButton.setOnClickListener(this);
		weightButton.setOnClickListener(this);
		ageButton.setOnClickListener(this);
		// The arrays are filled here so they hold their values before any picker dialog can be
		// opened.
		initHightValue();
		initWeightValue();
		initAgeValue();

	}

	/**
	 * 年龄
	 */
	private void initAgeValue() {
		for (int i = 5; i < 100; i++) {
			ageItems[i - 5] = String.valueOf(i);
		}
	}

	/**
	 * 身高
	 */
	private void initHightValue() {
		for (int i = 150; i < 250; i++) {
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
			weightItems_Metric[i - 30] = i + "";
		}
		for (int i = 60; i < 330; i++) {
			weightItems_En[i - 60] = i + "";
		}

	}

	private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (dialogType) {
			case 1:// 身高
				// The metric branch stores the shown value directly. The other branch shows the
				// listed value but stores it divided by 0.3937008 and rounded: 70 gives 177.8,
				// stored as "178".
				if (isUnitMetric) {
					hightButton.setText(hightItems_Metric[which]);
					hightItem = hightItems_Metric[which];
				} else {

					hightButton.setText(hightItems_En[which]);
					hightItem = Math.round(Integer.parseInt(hightItems_En[which]) / 0.3937008) + "";
				}

				break;
			case 2:// 体重
				// Weight follows the same pattern: 150 from the non-metric list gives 150 /
				// 2.2046226 = 68.04, stored as "68".
				if (isUnitMetric) {
					weightButton.setText(weightItems_Metric[which]);
					weightItem = weightItems_Metric[which];
				} else {
					weightButton.setText(weightItems_En[which]);
					weightItem = Math.round(Integer.parseInt(weightItems_En[which]) / 2.2046226) + "";
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_setpersoninfo_save:
			// Only the three picker buttons are checked; sexItem stays null until the man or woman
			// view is tapped.
			if (!hightButton.getText().toString().equals("?") && !weightButton.getText().toString().equals("?")
					&& !ageButton.getText().toString().equals("?")) {
				// SetUserInfo works out the birthday that SaveUserInfo stores.
				SetUserInfo();
				SaveUserInfo();
			} else {
				Toast.makeText(this, getResources().getString(R.string.PersonInfo_Tip_PleaseCompleteInfo), Toast.LENGTH_LONG).show();
				break;
			}
			break;
		case R.id.button_setpersoninfo_man:
			// The tapped view gets the red round background and the other view's background is
			// cleared, so only one appears selected. Man stores "0" and woman stores "1".
			manButton.setBackground(getResources().getDrawable(R.drawable.bg_shape_round_personinfo_red));
			womenButton.setBackground(null);
			sexItem = "0";
			break;
		case R.id.nv_btns:
			manButton.setBackground(null);
			womenButton.setBackground(getResources().getDrawable(R.drawable.bg_shape_round_personinfo_red));
			sexItem = "1";
			break;
		case R.id.button_setpersoninfo_height:
			AlertDialog.Builder hightBuilder = new AlertDialog.Builder(this);
			// dialogType must be set before the dialog is shown, since the shared listener reads
			// it when an item is tapped.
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
			// The neutral button only dismisses the dialog, leaving the button text and the stored
			// value unchanged.
			hightBuilder.setNeutralButton(getResources().getString(R.string.Comm_Btn_Cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			hightBuilder.show();
			break;
		case R.id.button_setpersoninfo_weight:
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
			weightBuilder.setNeutralButton(getResources().getString(R.string.Comm_Btn_Cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			weightBuilder.show();
			break;
		case R.id.button_setpersoninfo_age:
			AlertDialog.Builder ageBuilder = new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.Comm_Tip_Age))
					.setItems(ageItems, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The age list has its own listener, so dialogType plays no part here.
							// The age is kept as its string and turned into a birth year by
							// SetUserInfo.
							ageButton.setText(ageItems[which]);
							ageItem = ageItems[which];
						}
					}).setNeutralButton(getResources().getString(R.string.Comm_Btn_Cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			ageBuilder.show();
			break;
		}
	}

	@Override
	public void onBackPressed() {

		// super.onBackPressed is not called, so back only closes the screen when the user
		// confirms. The dialog offers no cancel button.
		AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
		mDialog.setTitle(getResources().getString(R.string.Comm_Tip_ExitApp));
		mDialog.setPositiveButton(getResources().getString(R.string.Comm_Btn_Sure), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 退出程序
				exitAPP = true;
				SetPersonInfoActivity.this.finish();
			}
		});
		mDialog.show();
	}

	/**
	 * 保存用户基本信息到SharedPreferences
	 */
	private void SaveUserInfo() {
		// This runs right after SetUserInfo starts the request, so these values are stored whether
		// or not the server accepts them. Blank strings fill fields this screen does not collect,
		// and goal matches the StepGoal value sent.
		edit_Config.putString("LoginID", Email);
		edit_Config.putString("Email", Email);
		edit_Config.putString("Mobile", "");
		edit_Config.putString("Nicname", UserName);
		edit_Config.putString("UheadImg", "");
		edit_Config.putString("UserScore", "");
		edit_Config.putString("UserLevel", "");
		edit_Config.putString("UserLevelEn", "");
		edit_Config.putString("Introduce", "");
		edit_Config.putString("Usex", sexItem);
		edit_Config.putString("Birthday", Birthday);
		edit_Config.putString("Uheight", hightItem);
		edit_Config.putString("Uweight", weightItem);
		edit_Config.putString("DeviceID", "Vidonn-XXXX");// 设备id
		edit_Config.putString("Createdate", "");
		edit_Config.putString("LastLogindate", "");
		edit_Config.putString("LoginCount", "");
		edit_Config.putString("goal", "10000");//默认10000步
		edit_Config.commit();
	}

	/**
	 * 设置用户信息
	 */
	private void SetUserInfo() {
		Calendar cal = Calendar.getInstance();
		try {
			// The age is turned into a year by subtraction, and the month and day are fixed at 8.
			// For example, age 30 in calendar year Y gives "(Y-30)-8-8".
			int birthday_year = cal.get(Calendar.YEAR) - Integer.parseInt(ageItem);
			Birthday = birthday_year + "-" + 8 + "-" + 8;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("LoginID", Email));
			params.add(new BasicNameValuePair("Email", Email));
			params.add(new BasicNameValuePair("Mobile", ""));
			params.add(new BasicNameValuePair("Nicname", UserName));
			params.add(new BasicNameValuePair("Usex", sexItem));
			params.add(new BasicNameValuePair("Birthday", Birthday));
			params.add(new BasicNameValuePair("Uheight", hightItem));
			params.add(new BasicNameValuePair("Uweight", weightItem));
			params.add(new BasicNameValuePair("DeviceID", "Vidonn-XXXX"));
			params.add(new BasicNameValuePair("Introduce", ""));
			params.add(new BasicNameValuePair("StepGoal", "10000"));//默认10000步
			params.add(new BasicNameValuePair("verCode", "VD2013"));

			// The task runs asynchronously, so SaveUserInfo runs as soon as execute returns,
			// without waiting for the reply.
			new UserLoginNetAsyncTask()
					.execute(new AESXmlStr(getResources().getString(R.string.Url_FinishUserInfo), "", params));
		} catch (Exception e) {

		}
	}

	/**
	 * 完善个人信息
	 * 
	 */
	public class UserLoginNetAsyncTask extends NetAsyncTask {

		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(String result) {
			// A "true" status closes the screen. Any other status, or an exception while parsing,
			// leaves the screen open with no message.
			MyXmlPullParser xmlPullParser = new MyXmlPullParser();
			try {
				String status = xmlPullParser.ParserUserLogin(result);
				if (status.equals("true")) {
					SetPersonInfoActivity.this.finish();
				}
			} catch (Exception e) {
			}
		}
	}
}
