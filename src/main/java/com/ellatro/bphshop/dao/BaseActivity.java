package com.ellatro.bphshop.dao;

import android.app.Activity;
import android.os.Bundle;

import com.ellatro.bphshop.network.OkHttpManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base screen that records every live instance in a static list and stays on the event bus for its
 * lifetime. From onCreate it runs createActivity, initData and initView, in that order.
 * closeActivity uses the list to finish screens by class.
 */
public abstract class BaseActivity extends Activity implements GUIObserver {
	// 存活的界面
	private static List<Activity> activities = new ArrayList<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activities.add(this);
		GUIConcrete.register(this);
		createActivity(savedInstanceState);
		initData();
		initView();
	}

	public abstract void createActivity(Bundle savedInstanceState);

	public abstract void initData();

	public abstract void initView();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activities.remove(this);
		GUIConcrete.unregister(this);
	}

	// 初始化okhttp
	public void OkHttp() {
		OkHttpManager.init();
	}

	@Override
	public void notifyData(Object data) {
		GUIConcrete.notifyData(data);
	}

	@Override
	public void OnDataUpdate(Object data) {
	}

	// 关闭该类的所有界面
	public void closeActivity(Class<?> cls) {
		// A copy is iterated so the list may change during the loop. cls.isInstance also matches
		// subclasses of the given class.
		for (Activity a : new ArrayList<Activity>(activities)) {
			if (cls.isInstance(a)) {
				a.finish();
			}
		}
	}
}
