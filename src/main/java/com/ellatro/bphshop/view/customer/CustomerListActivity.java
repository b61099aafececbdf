/*
 * Shows the supplier's customers in a two-page pager, with potential customers first and old
 * customers second. It opens on the page chosen by the type extra passed to start.
 */
package com.ellatro.bphshop.view.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.ellatro.bphshop.R;
import com.ellatro.bphshop.dao.AbstractViewPagerCotroller;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.widget.SYBViewPager;

import java.util.ArrayList;
import java.util.List;

public class CustomerListActivity extends BaseActivity implements OnClickListener{
	private MQuery mq;
	private SYBViewPager viewpager;
	private List<AbstractViewPagerCotroller> list=new ArrayList<AbstractViewPagerCotroller>();
	private int type=0;
	public static void start(Activity act,int type){
		Intent intent=new Intent(act,CustomerListActivity.class);
		intent.putExtra("type", type);
		act.startActivity(intent);
	}
	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_customer_list);
	}

	@Override
	public void initData() {
		mq=new MQuery(this);
		list.add(new PotentialCustomerContainer(this));
		list.add(new OldCustomerContainer(this));
		// A missing extra reads as 0.
		type=getIntent().getIntExtra("type", 0);
	}

	@Override
	public void initView() {
		viewpager=(SYBViewPager)findViewById(R.id.viewpager_customerlist);
		// Type 1 opens the old-customer page; any other value opens the potential-customer page.
		// onShow is called directly on the opening page, and that call starts its first customer
		// request.
		if(type==1){
			viewpager.setViews(list, 1);
			list.get(1).onShow();
		}else{
			viewpager.setViews(list, 0);
			list.get(0).onShow();
		}
		mq.id(R.id.layout_left).clicked(this);
		mq.id(R.id.tv_title).text("客户列表");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_left:
			finish();
			break;
		default:break;
		}
	}

	
}
