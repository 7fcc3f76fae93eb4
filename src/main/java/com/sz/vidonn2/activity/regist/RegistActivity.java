/*
 * Collects a nickname ID, e-mail, password and repeated password, checks them on the device, then
 * sends a registration request through UserRegNetAsyncTask. onClick validates the input, shows a
 * progress dialog and starts the task. The task's onPostExecute parses the reply. On success,
 * saveConfig writes the credentials to the "Vidonn2.0_Config" preferences, SetPersonInfoActivity
 * is opened and this screen closes. The progressDialog field is shared between onClick and the
 * task, so it must be shown before execute is called. Failed replies are mapped to toasts by
 * substrings found in the raw reply text.
 */
package com.sz.vidonn2.activity.regist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.MyAplication;
import com.sz.vidonn2.activity.setpersoninfo.SetPersonInfoActivity;
import com.sz.vidonn2.net.AESXmlStr;
import com.sz.vidonn2.net.MyXmlPullParser;
import com.sz.vidonn2.net.NetAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegistActivity extends Activity implements View.OnClickListener {

	private Button backButton;// 返回
	private Button registerButton; // 注册按钮
	private EditText emailEditText; // 邮箱
	private EditText idEditText; // ID
	private EditText passwordEditText; // 密码
	private EditText passwordrepeatEditText; // 确认密码

	private String userEmail;// 用户的E-mail
	private String userID; // 用户的ID
	private String userPW; // 用户的密码
	private String userPWRepeat; // 用户重复的密码

	private ProgressDialog progressDialog; // 等待数据请求

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_step_register);

		TextView topSpace = (TextView) findViewById(R.id.textView_page_main_top_spacefor4);
		// On API levels above JELLY_BEAN_MR2 the status bar is made translucent, so the spacer
		// view is shown to keep content below it. On older levels the spacer is removed from the
		// layout.
		if (MyAplication.sdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			topSpace.setVisibility(View.VISIBLE);
		} else {
			topSpace.setVisibility(View.GONE);
		}
		backButton = (Button) findViewById(R.id.reg_Button_back);
		registerButton = (Button) findViewById(R.id.reg_Button_Register);
		idEditText = (EditText) findViewById(R.id.reg_editText_UserID);
		emailEditText = (EditText) findViewById(R.id.reg_editText_UserEmail);
		passwordEditText = (EditText) findViewById(R.id.reg_editText_UserPW);
		passwordrepeatEditText = (EditText) findViewById(R.id.reg_editText_UserPW_Repeat);

		backButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reg_Button_back:// 后退
			this.finish();// 当前页面返回
			break;
		case R.id.reg_Button_Register:
			// 从输入框获取用户名，密码，邮箱
			userID = idEditText.getText().toString().trim();
			userEmail = emailEditText.getText().toString().trim();
			userPW = passwordEditText.getText().toString().trim();
			userPWRepeat = passwordrepeatEditText.getText().toString().trim();
			// 用户名，密码，邮箱为空
			if (userID.equals("") || userEmail.equals("") ||userPW.equals("") || userPWRepeat.equals("")) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.Reg_Tip_CompleteInfo), Toast.LENGTH_SHORT).show();

				break;
			}
			// 两次密码不一致
			else if (!userPW.equals(userPWRepeat)) {

				Toast.makeText(getApplicationContext(), getResources().getString(R.string.Reg_Tip_PasswordNotSame), Toast.LENGTH_SHORT).show();

				break;
			} else { // 发送请求注册
				// The dialog is kept in a field because UserRegNetAsyncTask dismisses it when the
				// reply arrives.
				progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.Reg_Tip_IsRegisting));
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The ID field is sent as Nicname and the e-mail as LoginID; the same pairing is
				// saved locally on success.
				params.add(new BasicNameValuePair("Nicname", userID));
				params.add(new BasicNameValuePair("LoginID", userEmail));
				params.add(new BasicNameValuePair("Password", userPW));
				params.add(new BasicNameValuePair("verCode", "VD2013"));

				new UserRegNetAsyncTask().execute(new AESXmlStr(getResources().getString(
						R.string.Url_UseReguserUrl), "", params));
			}
		}
	}

	/**
	 * 用户注册
	 * 
	 */
	public class UserRegNetAsyncTask extends NetAsyncTask {

		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread with the server reply. ParserUserLogin extracts a status,
			// which is trimmed and then compared with "true".
			MyXmlPullParser xmlPullParser = new MyXmlPullParser();
			try {
				String status = xmlPullParser.ParserUserLogin(result).trim();
				if ("true".equals(status)) {
					// 账户名
					String userName_Str = emailEditText.getText().toString().trim();
					// 密码
					String passWord_Str = passwordEditText.getText().toString().trim();
					// The credentials are read again from the edit boxes rather than from the
					// userXxx fields. saveConfig stores the e-mail under UserID and the ID under
					// UserName, and SetPersonInfoActivity reads back both keys.
					String userName = idEditText.getText().toString().trim();
					// 保存到本地
					saveConfig(userName_Str, passWord_Str, userName);
					Toast.makeText(RegistActivity.this, getResources().getString(R.string.Reg_Tip_Regist_OK), Toast.LENGTH_LONG).show();
					// 注册成功跳转到个人信息设置界面
					Intent toNewIntent = new Intent(RegistActivity.this, SetPersonInfoActivity.class);
					startActivity(toNewIntent);
					RegistActivity.this.finish();
				} else {
					// On failure the raw reply text is searched, not the parsed status. A reply
					// containing 12202 shows the must-be-email tip, one containing 12203 shows the
					// account-in-use tip, and anything else shows the generic failure tip.
					if (result.contains("12202")) {
						Toast.makeText(RegistActivity.this, getResources().getString(R.string.Reg_Tip_Account_MustBeEmail), Toast.LENGTH_LONG)
								.show();
					} else if (result.contains("12203")) {
						Toast.makeText(RegistActivity.this, getResources().getString(R.string.Reg_Tip_Account_IsUsed), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(RegistActivity.this, getResources().getString(R.string.Reg_Tip_Regist_Fail), Toast.LENGTH_LONG).show();
					}
				}
				progressDialog.dismiss();
			} catch (Exception e) {
				// If parsing throws, no toast is shown, but the dialog is still dismissed so the
				// screen does not stay blocked.
				progressDialog.dismiss();
			}

		}
	}

	/**
	 * 保存用户配置信息到SharedPreferences
	 * 
	 * @param userName
	 * @param passWord
	 * @param nicName
	 */
	private void saveConfig(String userName, String passWord, String nicName) {
		// Mode 0 equals Context.MODE_PRIVATE, and the file name matches the one
		// SetPersonInfoActivity opens.
		SharedPreferences sharedprefernces_Config = getSharedPreferences("Vidonn2.0_Config", 0);
		Editor edit_Config = sharedprefernces_Config.edit();
		edit_Config.putString("UserID", userName);
		edit_Config.putString("UserPW", passWord);
		edit_Config.putString("UserName", nicName);
		System.out.println("UserID=" + userName);
		// commit writes synchronously, so the values are stored before the next screen opens and
		// reads them.
		edit_Config.commit();
	}
}
