package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Weibo SDK's share API interface (see WeiboShareSDK).
 */
public interface IWeiboShareAPI {

	boolean isWeiboAppSupportAPI();

	boolean registerApp();

	void handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

	void sendRequest(Activity activity, BaseRequest request);
}
