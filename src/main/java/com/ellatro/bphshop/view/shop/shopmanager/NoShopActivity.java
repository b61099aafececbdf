/*
 * Shows the empty-shop screen for an account without a shop. Its create entry opens
 * CreateShopActivity, which closes this screen itself after a successful creation.
 */
package com.ellatro.bphshop.view.shop.shopmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ellatro.bphshop.R;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;

/**
 * 企业账户没有店铺
 */
public class NoShopActivity extends BaseActivity implements View.OnClickListener {
	private MQuery mq;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_no_shop);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
	}

	@Override
	public void initView() {
		mq.id(R.id.tv_title).text("店铺管理");
		mq.id(R.id.layout_left).clicked(this);
		mq.id(R.id.layout_create_shop).clicked(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks on views other than these two do nothing.
		switch (v.getId()) {
		case R.id.layout_left:
			finish();
			break;
		case R.id.layout_create_shop:
			startActivity(new Intent(this,CreateShopActivity.class));
			break;
		}
	}
}
