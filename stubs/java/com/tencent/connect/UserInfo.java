// Stand-in for the Tencent QQ open SDK (QQ sign-in): the signed-in user's profile, answered on the main looper.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(final IUiListener listener) {
		final JSONObject json = new JSONObject();
		try {
			json.put("nickname", "QQ User");
			json.put("gender", "\u7537"); // "男" (male)
			json.put("figureurl_qq_2", "http://127.0.0.1:18080/img/qq_head.png");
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
