package com.ellatro.bphshop.dao;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseFramActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createActivity(savedInstanceState);
		initData();
		initView();
	}

	public abstract void createActivity(Bundle savedInstanceState);

	public abstract void initData();

	public abstract void initView();

	public void notifyData(Object data) {
		GUIConcrete.notifyData(data);
	}
}
