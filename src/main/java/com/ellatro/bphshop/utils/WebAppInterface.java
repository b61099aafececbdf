/*
 * Acts as a GUIObserver that ignores OnDataUpdate and forwards each notifyData call unchanged to
 * GUIConcrete's static notifyData.
 */
package com.ellatro.bphshop.utils;

import android.app.Activity;

import com.ellatro.bphshop.dao.GUIConcrete;
import com.ellatro.bphshop.dao.GUIObserver;

public class WebAppInterface implements GUIObserver {
	Activity mContext;

	@Override
	public void OnDataUpdate(Object data) {
	}

	@Override
	public void notifyData(Object data) {
		GUIConcrete.notifyData(data);
	}
}
