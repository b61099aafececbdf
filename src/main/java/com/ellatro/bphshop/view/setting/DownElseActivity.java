/*
 * Settings screen with a back button and one download button. The download button sends an
 * ACTION_VIEW intent for a fixed app download page, and the system chooses which installed app
 * opens it. Both buttons are routed through the same onClick, which switches on the view id.
 */
package com.ellatro.bphshop.view.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.ellatro.bphshop.R;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;

/**
 * 下载其他应用：打开应用下载页
 */
public class DownElseActivity extends BaseActivity implements View.OnClickListener {
	private MQuery mq;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_downelse);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
	}

	@Override
	public void initView() {
		mq.id(R.id.tv_title).text("下载其他应用");
		mq.id(R.id.layout_left).clicked(this);
		mq.id(R.id.btn_downelseapk).clicked(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_left:
			finish();
			break;
		case R.id.btn_downelseapk:
			// The address is hard-coded; changing the download page means editing this string.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.ellatro.bphshop")));
			break;
		default:
			break;
		}
	}
}
