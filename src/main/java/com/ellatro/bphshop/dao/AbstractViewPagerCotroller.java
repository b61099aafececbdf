/*
 * Base for ViewPager page controllers. Each one joins the GUIConcrete event bus when built; if it
 * was given its Activity, it is removed together with that Activity on unregister.
 */
package com.ellatro.bphshop.dao;

import android.app.Activity;
import android.view.View;

import com.ellatro.bphshop.network.OkHttpManager;

/**
 * ViewPager的页面控制器，创建时注册到事件总线，所属界面销毁时移除
 */
public abstract class AbstractViewPagerCotroller implements GUIObserver {
	/**
	 * Package-private so that GUIConcrete.unregister can match controllers to their owning screen.
	 * It stays null with the no-argument constructor.
	 */
	Activity activity;

	public AbstractViewPagerCotroller(Activity activity) {
		this.activity = activity;
		GUIConcrete.register(this);
	}

	public AbstractViewPagerCotroller() {
		GUIConcrete.register(this);
	}

	public abstract View getView();

	public abstract String getTitle();

	public abstract void onShow();

	@Override
	public void OnDataUpdate(Object data) {
	}

	@Override
	public void notifyData(Object data) {
		GUIConcrete.notifyData(data);
	}

	public void OkHttp() {
		OkHttpManager.init();
	}
}
