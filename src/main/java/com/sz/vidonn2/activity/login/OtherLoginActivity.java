/*
 * Authorizes the user through the QQ SDK, caches the token and its expiry in the
 * "Vidonn2.0_Config" preferences, and returns openid, name, sex and token to the caller through
 * setResult. The static startTypeID sets the start mode. Mode 1 logs in at once. Mode 2
 * re-authorizes for "add_topic", but only when MyAplication.isQQOpenAPP is set. The login path
 * runs doLogin, then mTencent.login, then the listener's doComplete, which stores the token and
 * calls getUerInfo. The user-info callback sets the result and finishes. onResume derives
 * isQQLogin from the stored expiry, and that flag decides whether the status button offers logout.
 */
package com.sz.vidonn2.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.MyAplication;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * <p>
 * Description:QQ登录回调界面
 * </p>
 */
public class OtherLoginActivity extends Activity implements OnClickListener {

    /**
     * Passed to both QQAuth.createInstance and Tencent.createInstance, so both SDK objects use the
     * same application id.
     */
    private String APP_ID = "YOUR_QQ_APP_ID";
    /**
     * Overwritten in doLogin before every login request.
     */
    private String SCOPE = "all";
    private String otherLogin_QQ_Access_token = "";
    private String otherLogin_Openid = "";
    private String otherLogin_Name = "Vidonn";
    private String otherLogin_Sex = "0";
    private String otherLogin_Icon_Url = "";
    private String expires_in = "";
    /**
     * Epoch milliseconds when the token stops being valid; 0 means none is stored, which onResume
     * reads as not authorized.
     */
    private long otherLogin_QQ_Expires_long = 0;
    /**
     * Static so it can be set before this activity is created; onCreate and
     * BaseUiListener.doComplete read it, and onDestroy resets it.
     */
    public static int startTypeID = 0;

    /**
     * Set only in onResume and after a confirmed logout; it gates doLoginout in onClick.
     */
    private boolean isQQLogin = false;

    private Button qqLoginButton;
    private Button qqLoginStatusButton;

    private QQAuth mQQAuth;
    private Tencent mTencent;

    /**
     * 本地保存QQ授权信息
     */
    private SharedPreferences sharedprefernces_Config;
    private Editor edit_Config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_otherlogin);
        qqLoginButton = (Button) findViewById(R.id.activity_other_login_qq_Button);
        qqLoginStatusButton = (Button) findViewById(R.id.activity_other_login_qq_status_Button);
        // Mode 0 is Context.MODE_PRIVATE.
        sharedprefernces_Config = getSharedPreferences("Vidonn2.0_Config", 0);
        edit_Config = sharedprefernces_Config.edit();
        otherLogin_QQ_Access_token = sharedprefernces_Config.getString("otherLogin_QQ_Access_token", "");
        otherLogin_Openid = sharedprefernces_Config.getString("otherLogin_QQ_Openid", "");
        // The preference defaults are "", so the field initial values for name and sex are
        // replaced even when nothing is stored.
        otherLogin_Name = sharedprefernces_Config.getString("otherLogin_QQ_Name", "");
        otherLogin_Sex = sharedprefernces_Config.getString("otherLogin_QQ_Sex", "");
        // The key must match the exact spelling written by doLogin, BaseUiListener and the logout
        // dialog, or the expiry is never found.
        otherLogin_QQ_Expires_long = sharedprefernces_Config.getLong("otherLogin_QQ_Axpires_long", 0);
        // Here expires_in holds the absolute expiry in milliseconds as text, but after a login it
        // holds the server's lifetime in seconds.
        expires_in = "" + otherLogin_QQ_Expires_long;

        mQQAuth = QQAuth.createInstance(APP_ID, getApplicationContext());
        mTencent = Tencent.createInstance(APP_ID, getApplicationContext());
        qqLoginButton.setOnClickListener(this);
        qqLoginStatusButton.setOnClickListener(this);
        // Mode 2 acts only when isQQOpenAPP is set; in either branch mode 1 logs in, and mode 0
        // waits for a button press.
        if (MyAplication.isQQOpenAPP) {
            if (startTypeID == 1) {
                doLogin();
            }
            else if (startTypeID == 2) {
                add_Topic();
            }
        }
        else {
            if (startTypeID == 1) {
                doLogin();
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_other_login_qq_Button:
                doLogin();
                break;
            case R.id.activity_other_login_qq_status_Button:
                // Only an authorized QQ login can be logged out.
                if (isQQLogin) {
                    doLoginout();
                }
                break;
        }
    }

    /**
     * qq退出授权
     */
    private void doLoginout() {
        // The SDK session is logged out before the dialog appears; Cancel only closes the dialog,
        // leaving the stored token, expiry and isQQLogin as they were.
        mTencent.logout(this);
        AlertDialog.Builder logoutDialog = new AlertDialog.Builder(this);
        logoutDialog.setTitle(getResources().getString(R.string.Comm_Tip_ExitLogin));
        logoutDialog.setPositiveButton(getResources().getString(R.string.Comm_Btn_Sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mTencent.logout(OtherLoginActivity.this);
                isQQLogin = false;
                qqLoginStatusButton.setText(getResources().getString(R.string.Login_Btn_UserLogin_Other_Authorize_N0));
                // Blanking the values and writing expiry 0 makes the next onResume report not
                // authorized.
                edit_Config.putString("otherLogin_QQ_Access_token", "");
                edit_Config.putString("otherLogin_QQ_Openid", "");
                edit_Config.putString("otherLogin_QQ_Name", "");
                edit_Config.putString("otherLogin_QQ_Sex", "");
                edit_Config.putLong("otherLogin_QQ_Axpires_long", 0);
                edit_Config.commit();
            }
        });

        logoutDialog.setNegativeButton(getResources().getString(R.string.Comm_Btn_Cancel), null);
        logoutDialog.show();
    }

    /**
     * qq登录
     */
    private void doLogin() {
        // Overriding doComplete makes a login result count whatever startTypeID is, whereas the
        // base version acts only in mode 2.
        IUiListener listener = new BaseUiListener() {
            @Override
            protected void doComplete(JSONObject values) {
                try {
                    JSONTokener jsonParser = new JSONTokener(values.toString());
                    // 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
                    // 如果此时的读取位置在”name” : 了，那么nextValue就是”Bob”(String)
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    otherLogin_QQ_Access_token = person.getString("access_token");
                    otherLogin_Openid = person.getString("openid");
                    expires_in = person.getString("expires_in");
                    // An empty or short token skips saving and the user-info fetch, and the
                    // activity stays open with no result.
                    if (otherLogin_QQ_Access_token.length() > 10) {
                        // Example: expires_in "7776000" seconds gives now plus 7,776,000,000 ms.
                        otherLogin_QQ_Expires_long = System.currentTimeMillis() + Long.parseLong(expires_in) * 1000;
                        edit_Config.putString("otherLogin_QQ_Access_token", otherLogin_QQ_Access_token);
                        edit_Config.putString("otherLogin_QQ_Openid", otherLogin_Openid);
                        // Name and sex are saved as they stand now; the values fetched later by
                        // getUerInfo go into the result but are not written back.
                        edit_Config.putString("otherLogin_QQ_Name", otherLogin_Name);
                        edit_Config.putString("otherLogin_QQ_Sex", otherLogin_Sex);
                        edit_Config.putLong("otherLogin_QQ_Axpires_long", otherLogin_QQ_Expires_long);
                        edit_Config.commit();

                        getUerInfo();
                    }

                }
                catch (JSONException ex) {
                    // Finishing without setResult gives the caller RESULT_CANCELED.
                    finish();
                }
            }
        };

        SCOPE = "get_simple_userinfo,report_steps";
        mTencent.login(this, SCOPE, listener);
    }

    private void add_Topic() {
        Runnable r = new Runnable() {
            public void run() {
                // The reply reaches BaseUiListener, which in mode 2 stores the new token and
                // fetches user info, just as a login does.
                mTencent.reAuth(OtherLoginActivity.this, "add_topic", new BaseUiListener());
            }
        };
        // runOnUiThread runs at once when called from the UI thread, as it is from onCreate.
        runOnUiThread(r);
    }

    /**
     * 自定义登录回调，授权成功后，会回调doComplete方法。 因为底层在解析json的过程中，已经将授权信息解析。
     */
    private class BaseUiListener implements IUiListener {

        /**
         * Parsing and saving run only in mode 2; otherwise the response is only printed. Any
         * exception, including a non-numeric expires_in, finishes the activity with no result.
         */
        protected void doComplete(JSONObject values) {
            System.out.println("JSONObject=" + values.toString());
            if (startTypeID == 2) {
                try {
                    JSONTokener jsonParser = new JSONTokener(values.toString());
                    // 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
                    // 如果此时的读取位置在”name” : 了，那么nextValue就是”Bob”(String)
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
                }
                catch (Exception e) {
                    finish();
                }
            }
        }

        @Override
        public void onComplete(Object response) {
            // The cast assumes the SDK delivers a JSONObject.
            doComplete((JSONObject) response);
        }

        /**
         * Errors and cancellation are ignored, so the activity stays open.
         */
        @Override
        public void onError(UiError e) {
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * 用于获取qq用户信息
     */
    private UserInfo mInfo;

    /**
     * 获取qq用户信息
     */
    private void getUerInfo() {
        // Without a valid mQQAuth session nothing is requested, and the activity stays open
        // without a result.
        if (mQQAuth != null && mQQAuth.isSessionValid()) {
            IUiListener listener = new IUiListener() {

                @Override
                public void onError(UiError e) {
                }

                @Override
                public void onComplete(final Object response) {
                    JSONObject json = (JSONObject) response;
                    // A response without "nickname" neither sets a result nor finishes.
                    boolean has = json.has("nickname");
                    try {
                        if (has) {
                            otherLogin_Name = json.getString("nickname");
                            otherLogin_Sex = json.getString("gender");
                            otherLogin_Icon_Url = json.getString("figureurl_qq_2");
                            // Any gender text containing "男" maps to "0"; every other value,
                            // including an empty one, maps to "1".
                            if (otherLogin_Sex.contains("男")) {
                                otherLogin_Sex = "0";
                            }
                            else {
                                otherLogin_Sex = "1";
                            }
                            Intent it = new Intent();
                            it.putExtra("data_OpenID", otherLogin_Openid);
                            it.putExtra("data_Name", otherLogin_Name);
                            it.putExtra("data_Sex", otherLogin_Sex);
                            it.putExtra("data_Access_Token", otherLogin_QQ_Access_token);
                            // The caller reads these four extras under the "data_" keys.
                            setResult(Activity.RESULT_OK, it);
                            finish();
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                        finish();
                    }
                }

                @Override
                public void onCancel() {
                }
            };
            mInfo = new UserInfo(this, mQQAuth.getQQToken());
            mInfo.getUserInfo(listener);

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: an expiry one hour ahead gives isQQLogin true and the authorized label; a
        // stored 0 or a past time gives the other label.
        if (otherLogin_QQ_Expires_long > System.currentTimeMillis()) {
            isQQLogin = true;
            qqLoginStatusButton.setText(getResources().getString(R.string.Login_Btn_UserLogin_Other_Authorize_Yes));
        }
        else {
            isQQLogin = false;
            qqLoginStatusButton.setText(getResources().getString(R.string.Login_Btn_UserLogin_Other_Authorize_N0));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The custom exit animation replaces the default transition for this close.
        overridePendingTransition(R.anim.exitanim_none, R.anim.exitanim_l_r);
    }

    @Override
    protected void onDestroy() {
        // Resetting the mode keeps a later launch that leaves startTypeID unset from logging in
        // automatically.
        startTypeID = 0;
        super.onDestroy();
    }
}
