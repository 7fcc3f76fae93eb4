// Stand-in for the Tencent QQ open SDK (QQ sign-in): sign-in without network, answered on the main looper.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private static final long EXPIRES_IN_SECONDS = 7776000;
	private final QQToken token;

	private Tencent(QQToken token) {
		this.token = token;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(QQToken.forApp(appId));
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		signIn(listener);
		return 0;
	}

	public int reAuth(Activity activity, String scope, IUiListener listener) {
		signIn(listener);
		return 0;
	}

	public void logout(Context context) {
		token.clear();
	}

	/**
	 * Unlike the QQ SDK, there is no user prompt or network: sign-in always succeeds, posting
	 * onComplete, never onError or onCancel.
	 */
	private void signIn(final IUiListener listener) {
		token.signIn(EXPIRES_IN_SECONDS);
		final JSONObject json = new JSONObject();
		try {
			json.put("openid", token.getOpenId());
			json.put("access_token", token.getAccessToken());
			json.put("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(json);
			}
		});
	}
}
