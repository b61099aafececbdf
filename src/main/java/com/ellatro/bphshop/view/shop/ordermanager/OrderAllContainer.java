/*
 * Provides the pager page that lists all of the supplier's orders and loads them only when needed.
 * The first onShow always loads, and a later onShow reloads only while isAll is false. isAll is
 * set after a successful load and cleared by a failed request or by an OrderDetails update. Every
 * load goes through loadData, whose "all" reply requestSuccess binds to the list.
 */
package com.ellatro.bphshop.view.shop.ordermanager;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.ellatro.bphshop.App;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.adapter.OrderAdapter;
import com.ellatro.bphshop.dao.AbstractViewPagerCotroller;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.model.Order;
import com.ellatro.bphshop.model.OrderDetails;
import com.ellatro.bphshop.network.OkHttpManager;
import com.ellatro.bphshop.network.Urls;
import com.ellatro.bphshop.utils.T;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;

public class OrderAllContainer extends AbstractViewPagerCotroller implements OkHttpManager.DataCallBack {
	private Activity mactivity;
	private View view;
	private OrderAdapter adapter;
	private MQuery mq;
	private ArrayList<Order> all = new ArrayList<Order>();
	/**
	 * True until the first onShow; while it holds, updates do not load, because the first showing
	 * will load anyway.
	 */
	private boolean isfirst = true;
	/**
	 * Marks the list as current: a later onShow skips reloading while this is true.
	 */
	private boolean isAll = false;
	public OrderAllContainer(Activity activity) {
		super(activity);
		this.mactivity = activity;
		view = LayoutInflater.from(mactivity).inflate(
				R.layout.container_order_model, null);
		// initView wraps the inflated view, so the view must be inflated before this call.
		initView();
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public String getTitle() {
		return "全部订单";
	}

	@Override
	public void onShow() {
		if (isfirst) {
			loadData();
			isfirst = false;
		}else if(!isAll){
			loadData();
		}
	}

	private void initView() {
		mq = new MQuery(view);
	}
	@Override
	public void OnDataUpdate(Object data) {
		super.OnDataUpdate(data);
		if(data instanceof OrderDetails){
			OrderDetails details = (OrderDetails)data;
			// isAll is cleared for any OrderDetails, including types outside 0 to 4, so the next
			// onShow reloads even when no request is sent here.
			isAll = false;
			if(details.getHanderType()==0){
				if(!isfirst){
					loadData();
				}
			}else if(details.getHanderType()==1){
				if(!isfirst){
					loadData();
				}
			}else if(details.getHanderType()==2){
				if(!isfirst){
					loadData();
				}
			}else if(details.getHanderType()==3){
				if(!isfirst){
					loadData();
				}
			}else if(details.getHanderType()==4){
				if(!isfirst){
					loadData();
				}
			}
		}
	}
	private void loadData(){
		OkHttp();
		OkHttpManager.dialog(mactivity, "加载中", 1);
		OkHttpManager.getAsync(Urls.supOrderListAServlet
				+ "?supplierId="
				+App.getAppdata(mactivity).getUserId()+ "&type=all", this, "all");
	}
	@Override
	public void requestFailure(Request request, IOException e, String flag) {
		T.showShort(mactivity, "请求失败");
		// Clearing the flag makes the next onShow retry the load.
		isAll = false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void requestSuccess(String result, String flag) throws Exception {
		/**
		 * 全部的订单
		 */
		if (flag.equals("all")) {
			JSONArray ja = JSONArray.parseArray(result);
			// The list is replaced even when the result is empty, so an empty reply clears old
			// orders from the screen, and isAll still becomes true below.
			all = (ArrayList<Order>)JSONArray.parseArray(result,
					Order.class);
			adapter = new OrderAdapter(mactivity,
					R.layout.item_order_o, all,7);
			mq.id(R.id.lv_order_o).adapter(adapter);
			isAll = true;
			if(ja == null || ja.size() <= 0){
				T.showShort(mactivity, "没有订单");
			}
		}
	}
}
