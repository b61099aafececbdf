package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;

/**
 * Stand-in for the Weibo SDK's WeiboShareSDK: Weibo is not rebuilt here. The API answers that
 * the Weibo client supports it, logs what it is handed and makes up no reply.
 */
public class WeiboShareSDK {

	private static final String TAG = "WeiboSDK";

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey, boolean isDownloadIfNotInstalled) {
		return new IWeiboShareAPI() {

			@Override
			public boolean isWeiboAppSupportAPI() {
				return true;
			}

			@Override
			public boolean registerApp() {
				return true;
			}

			@Override
			public void handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (intent != null && intent.getExtras() != null) {
					Log.i(TAG, "handleWeiboResponse " + intent.getExtras());
				}
			}

			@Override
			public void sendRequest(Activity activity, BaseRequest request) {
				Log.i(TAG, "sendRequest " + request.getClass().getName() + " " + JSON.toJSONString(request));
			}
		};
	}
}
