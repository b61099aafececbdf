/*
 * Shows the current shop's name and logo and works as a menu in which each row opens its own
 * screen and the back area closes this one. initData fills the name and logo once, and
 * OnDataUpdate fills them again whenever a Shop object arrives. Both read the shop from App's
 * stored data rather than from the object passed in.
 */
package com.ellatro.bphshop.view.shop.shopmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ellatro.bphshop.App;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.model.Shop;
import com.squareup.picasso.Picasso;

public class ShopManagerActivity  extends BaseActivity implements View.OnClickListener{

	private MQuery mq;
	
	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shopmanager);		
	}
	
	@Override
	public void initData() {
		// mq is created here, and initView calls it, so initData must run before initView or
		// initView hits a null field.
		mq = new MQuery(this);
		mq.id(R.id.tv_nick_s).text(App.getAppdata(this).getShop().getName());
		// Picasso shows pic_error while the logo loads and headpic if the load fails. The cast
		// assumes iv_shoplogo_s is an ImageView.
		Picasso.with(ShopManagerActivity.this).load(App.getAppdata(this).getShop().getShopLogo()).placeholder(R.drawable.pic_error)
		.error(R.drawable.headpic).into((ImageView)mq.id(R.id.iv_shoplogo_s).getView());	
	}

	@Override
	public void initView() {
		mq.id(R.id.tv_title).text("店铺管理");
		mq.id(R.id.layout_left).clicked(this);
		mq.id(R.id.layout_shopinfo_s).clicked(this);
		mq.id(R.id.layout_paywap).clicked(this);
		mq.id(R.id.layout_shop_certification).clicked(this);
		mq.id(R.id.layout_trade_notify).clicked(this);
		mq.id(R.id.layout_share_shop).clicked(this);
		mq.id(R.id.layout_safe_trade_s).clicked(this);
		mq.id(R.id.layout_out_good_safe_s).clicked(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Each row id starts one screen and leaves this one open beneath it. Ids with no case are
		// ignored.
		switch (v.getId()) {
		case R.id.layout_shopinfo_s:
			intent = new Intent(this, ShopInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_paywap:
			intent = new Intent(this, PayWayActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_shop_certification:
			intent = new Intent(this, ShopCertificationActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_trade_notify:
			intent = new Intent(this, TradeNotifyActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_share_shop:
			intent = new Intent(this, ShareShopActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_safe_trade_s:
			intent = new Intent(this, SafeTradeActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_out_good_safe_s:
			intent = new Intent(this, OutGoodSafeActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void OnDataUpdate(Object data) {
		super.OnDataUpdate(data);
		// The incoming object only signals a change. The values shown still come from App's stored
		// shop, so that must already hold the new data.
		if (data instanceof Shop) {
			mq.id(R.id.tv_nick_s).text(App.getAppdata(this).getShop().getName());
			Picasso.with(ShopManagerActivity.this).load(App.getAppdata(this).getShop().getShopLogo()).placeholder(R.drawable.pic_error)
			.error(R.drawable.headpic).into((ImageView)mq.id(R.id.iv_shoplogo_s).getView());	
		}
	}
}
