package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

/**
 * Stand-in for the QQ open SDK's QQShare: nothing is sent to QQ; the share is logged and no
 * reply is made up (the listener is not called).
 */
public class QQShare {

	public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
	public static final String SHARE_TO_QQ_TITLE = "title";
	public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";

	private QQToken token;

	public QQShare(Context context, QQToken token) {
		this.token = token;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		Log.i("QQSDK", "shareToQQ appId=" + token.appId + " " + params);
	}
}
