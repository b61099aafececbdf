package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;

/**
 * Stand-in for the old WeChat SDK's WXAPIFactory: WeChat is not rebuilt here. The API answers
 * that WeChat is installed and supported, logs what it is handed and makes up no reply.
 */
public class WXAPIFactory {

	private static final String TAG = "WeChatSDK";

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent != null && intent.getExtras() != null) {
					Log.i(TAG, "handleIntent " + intent.getExtras());
				}
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return true;
			}

			@Override
			public void sendReq(BaseReq req) {
				// 缩略图字节不记
				SimplePropertyPreFilter filter = new SimplePropertyPreFilter();
				filter.getExcludes().add("thumbData");
				Log.i(TAG, "sendReq " + req.getClass().getName() + " " + JSON.toJSONString(req, filter));
			}
		};
	}
}
