/*
 * Shows the About screen, with the app's version name read from the package manager and a back
 * button that finishes the activity. initView reads mq, so initData has to run before it.
 */
package com.ellatro.bphshop.view.setting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.ellatro.bphshop.R;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;

public class AboutActivity extends BaseActivity implements View.OnClickListener{
	MQuery mq;
	
	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_about);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
	}

	@Override
	public void initView() {
		mq.id(R.id.textVersion).text("版本号: V" + getVersion());
		mq.id(R.id.tv_title).text("关于我们");
		mq.id(R.id.layout_left).clicked(this);
	}
	
	/** 得到版本号 **/
	private String getVersion() {
		// If the lookup throws, the stack trace is printed and null is returned, so the label
		// reads "版本号: Vnull".
		String version = null;
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_left:
			this.finish();
			break;
		}
	}

}
