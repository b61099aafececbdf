/*
 * Builds the shop tab page for a supplier account: it inflates its layout once, wires the tiles to
 * other screens and loads shop data over HTTP. onShow sends two async GETs keyed by the stored
 * user id, one for the shop record and one for visit and order counts. Both answers come back to
 * requestSuccess, which branches on the flag string passed with each request. The shop answer sets
 * isOpenShop, and onClick uses it to send most shop tiles to NoShopActivity until a shop is known.
 * OnDataUpdate lets other screens ask for a reload after a shop is created or changed.
 */
package com.ellatro.bphshop.view;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.ellatro.bphshop.App;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.dao.AbstractViewPagerCotroller;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.model.Shop;
import com.ellatro.bphshop.network.ErrorCode;
import com.ellatro.bphshop.network.OkHttpManager;
import com.ellatro.bphshop.network.Urls;
import com.ellatro.bphshop.utils.T;
import com.ellatro.bphshop.view.customer.CustomerListActivity;
import com.ellatro.bphshop.view.data.OrderCountActivity;
import com.ellatro.bphshop.view.data.VisitorCountActivity;
import com.ellatro.bphshop.view.shop.goodmanager.AddGoodActivity;
import com.ellatro.bphshop.view.shop.goodmanager.GoodManagerActivity;
import com.ellatro.bphshop.view.shop.ordermanager.OrderManagerActivity;
import com.ellatro.bphshop.view.shop.shopmanager.CreateShopActivity;
import com.ellatro.bphshop.view.shop.shopmanager.NoShopActivity;
import com.ellatro.bphshop.view.shop.shopmanager.ShareShopActivity;
import com.ellatro.bphshop.view.shop.shopmanager.ShopCertificationActivity;
import com.ellatro.bphshop.view.shop.shopmanager.ShopManagerActivity;
import com.squareup.okhttp.Request;

import java.io.IOException;

public class ShopContainer extends AbstractViewPagerCotroller implements View.OnClickListener, OkHttpManager.DataCallBack {

	private View view;
	private BaseActivity mactivity;
	private MQuery mq;
	/**
	 * Starts false and is set only in requestSuccess. It turns true once a shop answer has no
	 * result code, or has any code other than the no-shop one. Nothing in this class sets it back
	 * to false.
	 */
	private boolean isOpenShop=false;
	/**
	 * Makes onShow send its requests only on the first show, and again on the next show after a
	 * request failed. Later reloads come through OnDataUpdate.
	 */
	private boolean isfirst=true;
	/**
	 * The last shop parsed from a response with no result field; it is also copied into the App
	 * data together with its QQ value.
	 */
	private Shop shopInfo;
	
	public ShopContainer(BaseActivity activity) {
		super(activity);
		mactivity=activity;
		// Inflated once with no parent; getView hands out this same instance every time.
		view=LayoutInflater.from(mactivity).inflate(R.layout.container_shop, null);
		initView();
	}
	
	@Override
	public View getView() {
		return view;
	}

	@Override
	public String getTitle() {
		return null;
	}
	
	@Override
	public void onShow() {
		if(isfirst){
			isfirst=false;
			
			mactivity.OkHttp();
			 OkHttpManager.dialog(mactivity,"加载中",1,false);
			// The flags "shopInfo" and "count" are the keys requestSuccess branches on. Only this
			// first load opens the non-cancelable loading dialog, and the counts request goes out
			// at once without waiting for the shop answer.
			OkHttpManager.getAsync(Urls.supShopAServlet+"?ownerId="+ App.getAppdata(mactivity).getUserId(),this,"shopInfo");
			
			mactivity.OkHttp();
			OkHttpManager.getAsync(Urls.supCountServlet+"?supplierId="+ App.getAppdata(mactivity).getUserId(),this,"count");
		}
	}

	private void initView() {
		mq=new MQuery(view);
		mq.id(R.id.layout_left).visibility(View.GONE);
		mq.id(R.id.tv_title).text("店铺");
		
		mq.id(R.id.layout_ordermanager).clicked(this);
		mq.id(R.id.layout_goodmanager).clicked(this);
		mq.id(R.id.layout_shopmanager).clicked(this);
		
		mq.id(R.id.layout_shop_certification_s).clicked(this);
		mq.id(R.id.layout_up_good_s).clicked(this);
		mq.id(R.id.layout_customer_list_s).clicked(this);
		mq.id(R.id.layout_share_shop_s).clicked(this);
		
		mq.id(R.id.layout_visitor).clicked(this);
		mq.id(R.id.layout_customer).clicked(this);
		mq.id(R.id.layout_weekorder).clicked(this);
	}
	@Override
	public void onClick(View v) {
		// Six tiles check isOpenShop and open NoShopActivity while no shop is known: the ones
		// leading to the order, good, shop, certification, add-good and share screens. The
		// visitor, customer, week-order and customer-list tiles open regardless.
		switch (v.getId()) {
		case R.id.layout_ordermanager://订单管理
			if(isOpenShop){
				mactivity.startActivity(new Intent(mactivity, OrderManagerActivity.class));
			}else{
				mactivity.startActivity(new Intent(mactivity, NoShopActivity.class));
			}
			break;
		case R.id.layout_goodmanager://商品管理
			if(isOpenShop){
				mactivity.startActivity(new Intent(mactivity, GoodManagerActivity.class));
			}else{
				mactivity.startActivity(new Intent(mactivity, NoShopActivity.class));
			}
			break;
		case R.id.layout_shopmanager://店铺管理
			if(isOpenShop){
				mactivity.startActivity(new Intent(mactivity, ShopManagerActivity.class));
			}else{
				mactivity.startActivity(new Intent(mactivity, NoShopActivity.class));
			}
			break;
		case R.id.layout_visitor://浏览量
			mactivity.startActivity(new Intent(mactivity, VisitorCountActivity.class));
			break;
		case R.id.layout_customer://意向顾客
			CustomerListActivity.start(mactivity, 1);
			break;
		case R.id.layout_weekorder://七天订单
			mactivity.startActivity(new Intent(mactivity, OrderCountActivity.class));
			break;
		case R.id.layout_shop_certification_s://实体店认证
			if(isOpenShop){
				mactivity.startActivity(new Intent(mactivity, ShopCertificationActivity.class));
			}else{
				mactivity.startActivity(new Intent(mactivity, NoShopActivity.class));
			}
			break;
		case R.id.layout_up_good_s://发布商品
			if(isOpenShop){
				mactivity.startActivity(new Intent(mactivity, AddGoodActivity.class));
			}else{
				mactivity.startActivity(new Intent(mactivity, NoShopActivity.class));
			}
			break;
		case R.id.layout_customer_list_s://顾客列表
			mactivity.startActivity(new Intent(mactivity, CustomerListActivity.class));
			break;
		case R.id.layout_share_shop_s://分享店铺
			if(isOpenShop){
				mactivity.startActivity(new Intent(mactivity, ShareShopActivity.class));
			}else{
				mactivity.startActivity(new Intent(mactivity, NoShopActivity.class));
			}
			break;

		default:
			break;
		}
	}
	@Override
	public void OnDataUpdate(Object data) {
		super.OnDataUpdate(data);
		// Only String messages are acted on. "creatshop" reloads the shop under the flag
		// "creatshopInfo", so requestSuccess also shows the next-step dialog. "refresh" reuses
		// "shopInfo" and behaves like the first load. Any other value reaches only the superclass.
		if(data instanceof String){
			String msg=(String)data;
			if(msg.equals("creatshop")){
				mactivity.OkHttp();
				 OkHttpManager.dialog(mactivity,"加载中",1);
				OkHttpManager.getAsync(Urls.supShopAServlet+"?ownerId="+ App.getAppdata(mactivity).getUserId(),this,"creatshopInfo");
			}else if(msg.equals("refresh")){
				mactivity.OkHttp();
				 OkHttpManager.dialog(mactivity,"加载中",1);
				OkHttpManager.getAsync(Urls.supShopAServlet+"?ownerId="+ App.getAppdata(mactivity).getUserId(),this,"shopInfo");
			}
		}
	}
	@Override
	public void requestFailure(Request request, IOException e, String flag) {
		T.showShort(mactivity, mactivity.getString(R.string.requstError));
		isfirst=true;
	}

	@Override
	public void requestSuccess(String result, String flag) throws Exception {
		String resultS;
		if(flag.equals("shopInfo")){
			if(result!=null){
				// No result field means the body is the shop itself, so it is parsed whole as a
				// Shop; a present result field holds a code that is compared with
				// ErrorCode.errorShopNoCreate.
				resultS=JSONObject.parseObject(result).getString("result");
				if(resultS==null){
					isOpenShop=true;
					this.shopInfo=JSONObject.parseObject(result, Shop.class);
					App.getAppdata(mactivity).setShop(shopInfo);
					Log.e("test", "shopInfo.getQQ()--"+this.shopInfo.getQq());
					App.getAppdata(mactivity).setShopQQ(shopInfo.getQq());
				}else if(resultS.equals(ErrorCode.errorShopNoCreate)){
					new SweetAlertDialog(mactivity, SweetAlertDialog.NORMAL_TYPE)
					.setTitleText("第一步，请创建店铺")
					.setCancelText("取消") 
					.setConfirmText("确定")
					.showCancelButton(true)
					.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.cancel();
						}
					})
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							
							sDialog.cancel();
							mactivity.startActivity(new Intent(mactivity, CreateShopActivity.class));
						}
					})
					.show();
				}else{
					// Any other code counts as having a shop, but shopInfo and the stored shop are
					// left as they were.
					isOpenShop=true;
				}
			}
		}
		
		if(flag.equals("creatshopInfo")){
			if(result!=null){
				resultS=JSONObject.parseObject(result).getString("result");
				if(resultS==null){
					isOpenShop=true;
					this.shopInfo=JSONObject.parseObject(result, Shop.class);
					App.getAppdata(mactivity).setShop(shopInfo);
					App.getAppdata(mactivity).setShopQQ(shopInfo.getQq());
				}else if(resultS.equals(ErrorCode.errorShopNoCreate)){
					// Returning here skips the follow-up dialog below, so that prompt appears only
					// when a shop now exists.
					return;
				}else{
					isOpenShop=true;
				}
				// Shown for every non-null result of this flag unless it says no shop exists.
				new SweetAlertDialog(mactivity, SweetAlertDialog.NORMAL_TYPE)
				.setTitleText("您是去店铺认证还是去创建商品呢？")
				.setCancelText("创建商品") 
				.setConfirmText("店铺认证")
				.showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.cancel();
						mactivity.startActivity(new Intent(mactivity, AddGoodActivity.class));
					}
				})
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.cancel();
						mactivity.startActivity(new Intent(mactivity, ShopCertificationActivity.class));
					}
				})
				.show();
			}
		}
		
		// The counts fill three number fields, and a null body shows 0 in each. A missing key
		// shows the text null, because concatenating a null String yields "null".
		if(flag.equals("count")){
			if(result==null){
				 mq.id(R.id.tv_visitor).text("0");
				 mq.id(R.id.tv_yacustomer).text("0");
				 mq.id(R.id.tv_weekorder).text("0");
			}else{
				JSONObject jo=JSONObject.parseObject(result);
				 mq.id(R.id.tv_visitor).text(""+jo.getString("todayCount"));
				 mq.id(R.id.tv_yacustomer).text(""+jo.getString("yesterdayCount"));
				 mq.id(R.id.tv_weekorder).text(""+jo.getString("weekCount"));
			}
		}
	}

}
