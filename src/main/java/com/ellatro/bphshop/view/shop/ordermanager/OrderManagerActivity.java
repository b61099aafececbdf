/*
 * Hosts the order-manager screen: four order tab pages in a swiping pager, a search field that
 * opens SearchOrderActivity, and a back button.
 */
package com.ellatro.bphshop.view.shop.ordermanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ellatro.bphshop.R;
import com.ellatro.bphshop.dao.AbstractViewPagerCotroller;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.widget.SYBViewPager;

import java.util.ArrayList;
import java.util.List;

/** 订单管理 */

public class OrderManagerActivity extends BaseActivity implements View.OnClickListener {

	private SYBViewPager viewpager;
	/**
	 * Page order here is the pager's tab order; initView relies on index 0 being filled by
	 * initData.
	 */
	private List<AbstractViewPagerCotroller> list = new ArrayList<AbstractViewPagerCotroller>();
	private MQuery mq;


	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_ordermanager);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		list.add(new OrderNowContainer(this));
		list.add(new OrderFinishContainer(this));
		list.add(new OrderCloseContainer(this));
		list.add(new OrderAllContainer(this));
	}

	@Override
	public void initView() {
		viewpager = (SYBViewPager) findViewById(R.id.viewpager_ordermanager);
		viewpager.setViews(list, 0);
		// onShow is called by hand for the first page; for OrderFinishContainer it is onShow that
		// starts the load.
		list.get(0).onShow();// 初始化第一页的数据
		mq.id(R.id.et_searchOrder_edit_o).getView().setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Clearing focus before opening the search screen lets the next tap gain focus
					// again and reopen it, so the field acts like a button.
					mq.id(R.id.et_searchOrder_edit_o).getView().clearFocus();
					startActivity(new Intent(OrderManagerActivity.this, SearchOrderActivity.class));
				}
			}
		});
		mq.id(R.id.iv_left).clicked(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		}
	}
}
