/*
 * Displays the guaranteed-trade page from its layout, with a title and a back button that finishes
 * the screen; it makes no requests.
 */
package com.ellatro.bphshop.view.shop.shopmanager;

import android.os.Bundle;
import android.view.View;

import com.ellatro.bphshop.R;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;

public class SafeTradeActivity extends BaseActivity implements View.OnClickListener {
	private MQuery mq;
	
	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_safe_trade);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
	}

	@Override
	public void initView() {
		mq.id(R.id.tv_title).text("担保交易");
		mq.id(R.id.layout_left).clicked(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_left:
			finish();
			break;
		}
	}

}
