/*
 * Runs a two-step password reset. The user enters a login email and the save button requests an
 * emailed code. Once the reply contains 10002, a hidden layout with new-password, repeat and code
 * fields appears, and the next save sends those to a reset endpoint; the screen closes on success.
 * The visibility of setNewPasswordLayout acts as the step flag and is read by both the save and
 * back branches of onClick. Each request first shows progressDialog and then runs in a
 * UserLoginNetAsyncTask tagged with a request type; onPostExecute dismisses the dialog and chooses
 * its handling by that type.
 */
package com.sz.vidonn2.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.sz.vidonn2.activity.main.MyAplication;
import com.sz.vidonn2.net.AESXmlStr;
import com.sz.vidonn2.net.NetAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetPasswordActivity extends Activity implements View.OnClickListener {

	private Button backButton;
	private TextView sendButton;

	private EditText emailEditText;
	private EditText newPWEditText, rePWEditText, emailCodeEditText;

	private ProgressDialog progressDialog;

	/**
	 * These are read from the input fields on each save. Step two reads email again, so an address
	 * edited after the code was sent is the one submitted.
	 */
	private String email;
	private String UserPW;
	private String UserPWRE;
	private String EmailCode;

	private RelativeLayout setNewPasswordLayout;

	/**
	 * Sender, subject and body text for the code email, loaded from string resources in onCreate
	 * and passed unchanged to forgetPasswordSendEmail.
	 */
	private String SendPerson, SendTitle, SendContent;

	/**
	 * Network task whose requestTypeID chooses the result handling: 1 for the code request and 2
	 * for the reset. Any other value only dismisses the dialog.
	 */
	public class UserLoginNetAsyncTask extends NetAsyncTask {

		private int requestTypeID = 0;

		public UserLoginNetAsyncTask(int requestTypeID) {
			this.requestTypeID = requestTypeID;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String results) {

			// Guarded because progressDialog may be null; a failure here must not stop the result
			// handling below.
			try {
				progressDialog.dismiss();
			} catch (Exception ex) {
			}
			switch (requestTypeID) {
			case 1:
				try {
					// A reply containing 10002 reveals the step-two fields, and any other reply
					// hides them again. A null result throws, lands in the catch and gives the
					// same error tip.
					if (results.contains("10002")) {
						setNewPasswordLayout.setVisibility(View.VISIBLE);
						Toast.makeText(
								GetPasswordActivity.this,
								GetPasswordActivity.this.getResources()
										.getString(R.string.Password_GetEmailCode),
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(
								GetPasswordActivity.this,
								GetPasswordActivity.this.getResources()
										.getString(R.string.Password_GetEmailCodeError),
								Toast.LENGTH_LONG).show();
						setNewPasswordLayout.setVisibility(View.INVISIBLE);
					}
				} catch (Exception ex) {
					Toast.makeText(
							GetPasswordActivity.this,
							GetPasswordActivity.this.getResources()
									.getString(R.string.Password_GetEmailCodeError),
							Toast.LENGTH_LONG).show();
				}
				break;
			case 2:
				try {
					// Uses the same 10002 test as step one. On success the screen finishes; on
					// failure it stays open with the fields still filled so the user can retry.
					if (results.contains("10002")) {

						Toast.makeText(
								GetPasswordActivity.this,
								GetPasswordActivity.this.getResources()
										.getString(R.string.Password_SetOK),
								Toast.LENGTH_LONG).show();
						GetPasswordActivity.this.finish();
					} else {
						Toast.makeText(
								GetPasswordActivity.this,
								GetPasswordActivity.this.getResources()
										.getString(R.string.Password_SetError),
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					Toast.makeText(
							GetPasswordActivity.this,
							GetPasswordActivity.this.getResources()
									.getString(R.string.Password_SetError),
							Toast.LENGTH_LONG).show();
				}

				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forgetpassword);
		TextView spaceTextView = ((TextView) this
				.findViewById(R.id.textView_page_main_top_spacefor4));

		// Above API 18 the status bar is made translucent and the top spacer is shown; older
		// versions drop the spacer from layout.
		if (MyAplication.sdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			spaceTextView.setVisibility(View.VISIBLE);
		} else {
			spaceTextView.setVisibility(View.GONE);
		}

		setNewPasswordLayout = (RelativeLayout) this
				.findViewById(R.id.relativeLayout_page_setpassword);
		backButton = (Button) this
				.findViewById(R.id.activity_getpassword_back_Button);
		sendButton = ((TextView) this
				.findViewById(R.id.activity_getpassword_save_Button));
		emailEditText = ((EditText) this
				.findViewById(R.id.activity_getpassword_editText_id));

		newPWEditText = ((EditText) this
				.findViewById(R.id.activity_setpassword_editText_newpassword));
		rePWEditText = ((EditText) this
				.findViewById(R.id.activity_setpassword_editText_repassword));
		emailCodeEditText = ((EditText) this
				.findViewById(R.id.activity_setpassword_editText_emailcode));
		SendPerson = getResources().getString(R.string.Password_Email_Person);
		SendTitle = getResources().getString(R.string.Password_Email_Title);
		SendContent = getResources()
				.getString(R.string.Password_Email_Content);
		backButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		// Back works without a network; only the save button needs one.
		if (!isNetworkConnected() && view.getId() != R.id.activity_getpassword_back_Button) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.Comm_Tip_NetWork_NotConnect),
					Toast.LENGTH_LONG).show();
			return;
		}
		switch (view.getId()) {
		case R.id.activity_getpassword_back_Button:
			// progressDialog is null until the first request, so the dismiss is guarded. This also
			// clears a dialog still showing while a request is pending.
			try {
				progressDialog.dismiss();
			} catch (Exception e) {

			}
			// Back from step two returns to step one by hiding the fields instead of leaving; only
			// from step one does it finish.
			if (setNewPasswordLayout.getVisibility() != View.VISIBLE) {
				GetPasswordActivity.this.finish();
			} else {
				setNewPasswordLayout.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.activity_getpassword_save_Button:
			// Hidden fields mean step one, so only the email is checked before the code request.
			if (setNewPasswordLayout.getVisibility() != View.VISIBLE) {
				email = emailEditText.getText().toString();
				if (email.length() < 1) {
					Toast.makeText(
							this,
							this.getResources().getString(
									R.string.Reg_Tip_CompleteInfo),
							Toast.LENGTH_SHORT).show();
					return;
				}
				progressDialog = ProgressDialog.show(
						GetPasswordActivity.this,
						"",
						GetPasswordActivity.this.getResources().getString(
								R.string.Comm_Tip_IsLoading));
				 forgetPasswordSendEmail(email, SendPerson, SendTitle, SendContent);

			} else {
				email = emailEditText.getText().toString();
				UserPW = newPWEditText.getText().toString();
				UserPWRE = rePWEditText.getText().toString();
				EmailCode = emailCodeEditText.getText().toString();
				// Step two checks in order: email non-empty, new password non-empty, both
				// passwords equal and code non-empty. The first failure shows a tip and sends
				// nothing.
				if (email.length() < 1) {
					Toast.makeText(
							this,
							this.getResources().getString(
									R.string.Reg_Tip_CompleteInfo),
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (UserPW.length() < 1) {
					Toast.makeText(
							this,
							this.getResources().getString(
									R.string.Reg_Tip_CompleteInfo),
							Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					if (!UserPW.equals(UserPWRE)) {
						Toast.makeText(
								this,
								this.getResources().getString(
										R.string.Reg_Tip_PasswordNotSame),
								Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (Exception e) {
					Toast.makeText(
							this,
							this.getResources().getString(
									R.string.Reg_Tip_PasswordNotSame),
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (EmailCode.length() < 1) {
					Toast.makeText(
							this,
							this.getResources().getString(
									R.string.Reg_Tip_CompleteInfo),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The dialog is shown before the task starts so onPostExecute has one to dismiss.
				progressDialog = ProgressDialog
						.show(GetPasswordActivity.this,
								"",
								GetPasswordActivity.this
										.getResources()
										.getString(
												R.string.Comm_Tip_IsLoading));
				updatePassword(email,UserPW,EmailCode);
			}
			break;
		}
	}

	/**
	 * Returns true only when an active network exists and reports itself available; with no active
	 * network it returns false.
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null) {
			return ni.isAvailable();
		}
		return false;
	}

	/**
	 * 获取验证码
	 * 
	 * @param LoginId
	 * @param SendPerson
	 * @param SendTitle
	 * @param SendContent
	 */
	private void forgetPasswordSendEmail(String LoginId, String SendPerson,
			String SendTitle, String SendContent) {
		// LoginId is the typed email and AppID is the app version code as text. The list is sent
		// wrapped in an AESXmlStr with the URL from resources and an empty second argument, and
		// the reply goes to the type 1 handler.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("LoginId", LoginId));
		params.add(new BasicNameValuePair("AppID", MyAplication.APPVersionCode
				+ ""));
		params.add(new BasicNameValuePair("SendPerson", SendPerson));
		params.add(new BasicNameValuePair("SendTitle", SendTitle));
		params.add(new BasicNameValuePair("SendContent", SendContent));
		params.add(new BasicNameValuePair("verCode", "VD2013"));
		UserLoginNetAsyncTask task = new UserLoginNetAsyncTask(1);
		task.execute(new AESXmlStr(getResources().getString(
				R.string.Url_Forgetpassword_SendEmail), "", params));
	}

	/**
	 * 重置密码
	 * 
	 * @param email
	 * @param UserPW
	 * @param EmailCode
	 */
	private void updatePassword(String email, String UserPW, String EmailCode) {
		// Follows the same request pattern as the code request, carrying the new password and
		// emailed code. The reply goes to the type 2 handler, which closes the screen on success.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("LoginId", email));
		params.add(new BasicNameValuePair("Password", UserPW));
		params.add(new BasicNameValuePair("EmailCode", EmailCode));
		params.add(new BasicNameValuePair("verCode", "VD2013"));
		UserLoginNetAsyncTask task = new UserLoginNetAsyncTask(2);
		task.execute(new AESXmlStr(getResources().getString(
				R.string.Url_Forgetpassword_Update), "", params));
	}

}
