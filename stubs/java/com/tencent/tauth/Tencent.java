package com.tencent.tauth;

import android.content.Context;

import com.tencent.connect.auth.QQToken;

/**
 * Stand-in for the QQ open SDK's Tencent class: share and sign-in services are not rebuilt here.
 * It only hands out the token that QQShare is built with.
 */
public class Tencent {

	private QQToken token;

	private Tencent(String appId) {
		token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public QQToken getQQToken() {
		return token;
	}
}
