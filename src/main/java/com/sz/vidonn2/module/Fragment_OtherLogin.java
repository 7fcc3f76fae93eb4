/*
 * Runs QQ sign-in through the Tencent SDK for the login screen and passes the resulting account to
 * LoginActivity. initConfig, called from onCreateView, loads a saved token, openid, name, sex and
 * expiry from the "Vidonn2.0_Config" preferences and creates the SDK instances; it needs
 * loginActivity already set by onAttach or setActivity. Login starts from the button, or
 * automatically when MyAplication.isQQOpenAPP is set and startTypeID is 1, while startTypeID 2
 * asks for add_topic re-authorization. A login response with a token over ten characters is saved,
 * then the user's profile is fetched, and a profile with a nickname is handed to otherLoginOK
 * before the login container is hidden.
 */
package com.sz.vidonn2.module;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.login.LoginActivity;
import com.sz.vidonn2.activity.main.MyAplication;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Fragment_OtherLogin extends Fragment implements View.OnClickListener {
	private LoginActivity loginActivity;
	private View view;
	private Button qqLoginButton;
	private UserInfo mInfo;
	private QQAuth mQQAuth;
	private Tencent mTencent;
	private String APP_ID = "YOUR_QQ_APP_ID";
	private String SCOPE = "all";
	private String otherLogin_QQ_Access_token = "";
	private String otherLogin_Openid = "";
	private String otherLogin_Name = "Vidonn";
	private String otherLogin_Sex = "0";
	private String otherLogin_Icon_Url = "";
	private SharedPreferences.Editor edit_Config;
	private SharedPreferences sharedprefernces_Config;
	/**
	 * Static start mode: 1 logs in on start, 2 requests add_topic re-authorization;
	 * BaseUiListener.doComplete only parses responses in mode 2.
	 */
	public static int startTypeID = 0;
	private String expires_in = "";
	/**
	 * Absolute expiry time in milliseconds since the epoch, computed when a token is saved.
	 */
	private long otherLogin_QQ_Expires_long = 0;
	private boolean isQQLogin = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_otherlogin_fragment, container, false);
		qqLoginButton = (Button) view.findViewById(R.id.activity_other_login_qq_Button);
		qqLoginButton.setOnClickListener(this);

		initConfig();
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		loginActivity = (LoginActivity) activity;
		super.onAttach(activity);
	}

	public void setActivity(Context activity) {
		this.loginActivity = (LoginActivity) activity;
	}

	public void initConfig() {
		sharedprefernces_Config = loginActivity.getSharedPreferences("Vidonn2.0_Config", Context.MODE_PRIVATE);
		edit_Config = sharedprefernces_Config.edit();
		otherLogin_QQ_Access_token = sharedprefernces_Config.getString("otherLogin_QQ_Access_token", "");
		otherLogin_Openid = sharedprefernces_Config.getString("otherLogin_QQ_Openid", "");
		otherLogin_Name = sharedprefernces_Config.getString("otherLogin_QQ_Name", "");
		otherLogin_Sex = sharedprefernces_Config.getString("otherLogin_QQ_Sex", "");
		// The key "otherLogin_QQ_Axpires_long" must stay spelled exactly as in the two writers in
		// doLogin and BaseUiListener, or the saved expiry will not be read back.
		otherLogin_QQ_Expires_long = sharedprefernces_Config.getLong("otherLogin_QQ_Axpires_long", 0);
		expires_in = otherLogin_QQ_Expires_long + "";

		mQQAuth = QQAuth.createInstance(APP_ID, loginActivity.getApplicationContext());
		mTencent = Tencent.createInstance(APP_ID, loginActivity.getApplicationContext());
		if (MyAplication.isQQOpenAPP) {
			if (startTypeID == 1) {
				doLogin();
			} else if (startTypeID == 2) {
				add_Topic();
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_other_login_qq_Button:
			doLogin();
		default:
			break;
		}
	}

	private void doLogin() {
		// Overriding doComplete makes login responses from this call be saved whatever startTypeID
		// is.
		IUiListener listener = new BaseUiListener() {
			@Override
			protected void doComplete(JSONObject values) {
				try {
					JSONTokener jsonParser = new JSONTokener(values.toString());
					JSONObject person = (JSONObject) jsonParser.nextValue();
					otherLogin_QQ_Access_token = person.getString("access_token");
					otherLogin_Openid = person.getString("openid");
					expires_in = person.getString("expires_in");
					// Only a token longer than ten characters is stored. expires_in is in seconds,
					// so 7776000 gives an expiry of now plus 7,776,000,000 ms.
					if (otherLogin_QQ_Access_token.length() > 10) {
						otherLogin_QQ_Expires_long = System.currentTimeMillis() + Long.parseLong(expires_in) * 1000;
						edit_Config.putString("otherLogin_QQ_Access_token", otherLogin_QQ_Access_token);
						edit_Config.putString("otherLogin_QQ_Openid", otherLogin_Openid);
						// Name and sex written here are the values loaded from preferences, not
						// yet the profile fetched by getUerInfo.
						edit_Config.putString("otherLogin_QQ_Name", otherLogin_Name);
						edit_Config.putString("otherLogin_QQ_Sex", otherLogin_Sex);
						edit_Config.putLong("otherLogin_QQ_Axpires_long", otherLogin_QQ_Expires_long);
						edit_Config.commit();
						getUerInfo();
					}
				} catch (JSONException ex) {

				}
			}
		};
		// Replaces the initial "all" scope with the two scopes this login requests.
		SCOPE = "get_simple_userinfo,report_steps";
		mTencent.login(loginActivity, SCOPE, listener);
	}

	private void add_Topic() {
		Runnable r = new Runnable() {

			public void run() {

				// The re-authorization is posted to the activity's UI thread through
				// runOnUiThread.
				mTencent.reAuth(loginActivity, "add_topic", new BaseUiListener());

			}

		};
		loginActivity.runOnUiThread(r);
	}

	private void getUerInfo() {
		// Does nothing unless the QQAuth instance created in initConfig reports a valid session.
		if (mQQAuth != null && mQQAuth.isSessionValid()) {
			IUiListener listener = new IUiListener() {

				@Override
				public void onError(UiError e) {
				}

				@Override
				public void onComplete(final Object response) {
					JSONObject json = (JSONObject) response;
					// A response without a nickname changes nothing and leaves the login container
					// visible.
					boolean hasNickname = json.has("nickname");
					try {
						if (hasNickname) {
							otherLogin_Name = json.getString("nickname");
							otherLogin_Sex = json.getString("gender");
							otherLogin_Icon_Url = json.getString("figureurl_qq_2");
							// A gender containing 男 becomes "0" and any other value becomes "1",
							// matching the sex codes passed to otherLoginOK.
							if (otherLogin_Sex.contains("男")) {
								otherLogin_Sex = "0";
							} else {
								otherLogin_Sex = "1";
							}

							loginActivity.otherLoginOK(otherLogin_Openid, otherLogin_Name, otherLogin_Sex);
							loginActivity.findViewById(R.id.login_OtherLogin_fragment_RelativeLayout).setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						loginActivity.findViewById(R.id.login_OtherLogin_fragment_RelativeLayout).setVisibility(View.GONE);
					}

				}

				@Override
				public void onCancel() {
				}
			};
			mInfo = new UserInfo(loginActivity, mQQAuth.getQQToken());
			mInfo.getUserInfo(listener);

		}
	}

	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject) response);
		}

		/**
		 * Outside mode 2 responses are ignored; in mode 2 any failure while parsing or saving
		 * hides the login container.
		 */
		protected void doComplete(JSONObject values) {
			if (startTypeID == 2) {
				try {
					JSONTokener jsonParser = new JSONTokener(values.toString());
					JSONObject person = (JSONObject) jsonParser.nextValue();
					otherLogin_QQ_Access_token = person.getString("access_token");
					otherLogin_Openid = person.getString("openid");
					expires_in = person.getString("expires_in");
					if (otherLogin_QQ_Access_token.length() > 10) {
						otherLogin_QQ_Expires_long = System.currentTimeMillis() + Long.parseLong(expires_in) * 1000;
						edit_Config.putString("otherLogin_QQ_Access_token", otherLogin_QQ_Access_token);
						edit_Config.putString("otherLogin_QQ_Openid", otherLogin_Openid);
						edit_Config.putString("otherLogin_QQ_Name", otherLogin_Name);
						edit_Config.putString("otherLogin_QQ_Sex", otherLogin_Sex);
						edit_Config.putLong("otherLogin_QQ_Axpires_long", otherLogin_QQ_Expires_long);
						edit_Config.commit();
						getUerInfo();
					}
				} catch (Exception ex) {
					loginActivity.findViewById(R.id.login_OtherLogin_fragment_RelativeLayout).setVisibility(View.GONE);
				}
			}

		}

		@Override
		public void onError(UiError e) {

		}

		@Override
		public void onCancel() {

		}
	}
}
