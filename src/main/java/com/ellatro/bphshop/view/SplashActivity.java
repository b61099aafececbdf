/*
 * Shows the splash layout, waits about two seconds through a Handler countdown, then routes
 * exactly once. On first run it goes to WelcomeActivity and clears the first-run flag; otherwise
 * it opens MainActivity when a user code is stored, else LoginActivity. After routing it finishes
 * itself.
 */
package com.ellatro.bphshop.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ellatro.bphshop.App;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;

public class SplashActivity extends BaseActivity {
	private MQuery mq;
	/**
	 * Set by enter. It stops the countdown and keeps the routing from running twice, since onStart
	 * begins a fresh countdown on every start.
	 */
	private boolean isEnter;
	
	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_splash);
	}

	@Override
	public void initView() {
		
	}

	@Override
	public void initData() {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		mq=new MQuery(SplashActivity.this);
		// Starting at 2 gives ticks 2, 1 and 0 one second apart, so enter runs about two seconds
		// later.
		handler.sendEmptyMessage(2);
	}
	
	// 每秒倒数一次，数到0时进入下一个界面
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!isEnter) {
					if (msg.what == 0) {// 直接进入主界面
						enter();
					} else {
						handler.sendEmptyMessageDelayed(msg.what - 1, 1000);
					}
				}
			}
		};
		
		private void enter() {
			if(isEnter==false&&!isFinishing()){
				isEnter=true;
				if(App.getAppdata(SplashActivity.this).isIsfirstrun()){
					App.getAppdata(SplashActivity.this).setIsfirstrun(false);
					Intent intent=new Intent(SplashActivity.this, WelcomeActivity.class);
					startActivity(intent);
				}else{
					if(App.getAppdata(SplashActivity.this).getUserCode()!=null){
						startActivity(new Intent(SplashActivity.this, MainActivity.class));
					}else{
						Intent intent=new Intent(SplashActivity.this, LoginActivity.class);
						startActivity(intent);
					}
				}
				finish();
			}
		}
}
