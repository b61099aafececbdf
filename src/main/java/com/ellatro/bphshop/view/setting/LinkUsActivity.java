/*
 * Contact screen. Tapping the phone text opens the dialer with that text, tapping the QQ text
 * tries to open a QQ chat through the mqqwpa URI scheme, and back finishes the activity.
 */
package com.ellatro.bphshop.view.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.ellatro.bphshop.R;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.utils.T;

/**
 * 联系我们
 *
 */
public class LinkUsActivity extends BaseActivity implements View.OnClickListener {
	private MQuery mq;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_linkus);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
	}

	@Override
	public void initView() {
		mq.id(R.id.tv_title).text("联系我们");
		mq.id(R.id.layout_left).clicked(this);
		mq.id(R.id.tv_linkphone).clicked(this);
		mq.id(R.id.tv_linkQQ).clicked(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_left:
			this.finish();
			break;
		case R.id.tv_linkphone:
			// ACTION_DIAL only fills in the number for the user to confirm, so no call permission
			// is needed.
			Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mq.id(R.id.tv_linkphone).getText()));
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(mIntent);
			break;
		case R.id.tv_linkQQ:
			// If no installed app handles the scheme, startActivity throws
			// ActivityNotFoundException and the user is asked to install QQ. Any other exception
			// is only printed.
			try {
				String url = "mqqwpa://im/chat?chat_type=wpa&uin=123456789";// uin是发送过去的qq号码
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				T.showShort(this, "没有找到QQ,请安装QQ");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
