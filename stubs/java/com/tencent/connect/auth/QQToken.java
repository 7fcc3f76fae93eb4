// Stand-in for the Tencent QQ open SDK (QQ sign-in): the session of one app id, shared by Tencent, QQAuth and UserInfo.
package com.tencent.connect.auth;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class QQToken {
	private static final Map<String, QQToken> TOKENS = new HashMap<String, QQToken>();
	private final String openId;
	private String accessToken;
	private long expiresAt;

	private QQToken(String appId) {
		openId = md5Hex(appId == null ? "" : appId);
	}

	/** The one session of an app id (the stand-in has no device or account, so the openid comes from the app id). */
	public static synchronized QQToken forApp(String appId) {
		QQToken token = TOKENS.get(appId);
		if (token == null) {
			token = new QQToken(appId);
			TOKENS.put(appId, token);
		}
		return token;
	}

	public synchronized void signIn(long expiresInSeconds) {
		accessToken = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		expiresAt = System.currentTimeMillis() + expiresInSeconds * 1000;
	}

	public synchronized void clear() {
		accessToken = null;
		expiresAt = 0;
	}

	public synchronized boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < expiresAt;
	}

	public String getOpenId() {
		return openId;
	}

	public synchronized String getAccessToken() {
		return accessToken;
	}

	private static String md5Hex(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02X", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
