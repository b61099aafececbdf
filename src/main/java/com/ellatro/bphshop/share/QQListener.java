/*
 * Shows a short toast for the outcome of a QQ SDK login or share call. The type given at
 * construction picks the wording: 1 means login, and any other value means share. Only a
 * successful completion reaches the observer, wrapped in ShareData. Cancel and error just show a
 * message.
 */
package com.ellatro.bphshop.share;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.ellatro.bphshop.R;
import com.ellatro.bphshop.dao.GUIObserver;
import com.ellatro.bphshop.model.ShareData;
import com.ellatro.bphshop.utils.T;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QQListener implements IUiListener {

	private GUIObserver mObserver;
	private Activity mactivity;
	/**
	 * A value of 1 selects the login messages and any other value selects the share messages;
	 * Share passes 0 in both of its QQ calls.
	 */
	private int type;

	public QQListener(Activity activity, GUIObserver mObserver,int type) {
		this.mactivity = activity;
		this.mObserver = mObserver;
		this.type = type;
	}

	@Override
	public void onCancel() {
		if (type==1) {
			T.showShort(mactivity, R.string.login_cancel);
		} else {
			T.showShort(mactivity, R.string.share_cancel);
		}

	}

	@Override
	@SuppressLint("UseValueOf")
	public void onComplete(Object response) {
		if (type==1) {
			T.showShort(mactivity, R.string.login_success);
		} else {
			T.showShort(mactivity, R.string.share_success);
		}

		// The ShareData carries the same type, true, and null as its third argument.
		mObserver.notifyData(new ShareData(type, true, null));
	}

	@Override
	public void onError(UiError error) {

		if (type==1) {
			// The toast text is the localized prefix, then ":", then the SDK's errorMessage.
			T.showShort(mactivity, mactivity.getString(R.string.login_fail)
					+ ":" + error.errorMessage);
		} else {
			T.showShort(mactivity, mactivity.getString(R.string.share_fail)
					+ ":" + error.errorMessage);
		}
	}

}
