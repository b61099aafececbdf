package com.tencent.connect.auth;

/**
 * Stand-in for the QQ open SDK's token (Tencent.getQQToken()): it only carries the app id.
 */
public class QQToken {

	public final String appId;

	public QQToken(String appId) {
		this.appId = appId;
	}
}
