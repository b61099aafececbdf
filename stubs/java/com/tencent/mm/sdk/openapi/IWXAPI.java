package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * Stand-in for the old WeChat SDK's API interface (see WXAPIFactory).
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	void handleIntent(Intent intent, IWXAPIEventHandler handler);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	void sendReq(BaseReq req);
}
