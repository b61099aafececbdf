/*
 * Provides the pager page that lists the supplier's closed orders, requested with type=cancel and
 * tagged "cancel". The first onShow always loads, and a later onShow reloads only while isCancel
 * is false. A failed request clears isCancel, as does an OrderDetails update of hander type 4,
 * which also reloads at once if the page has been shown. requestSuccess binds each reply to the
 * list through a new OrderAdapter.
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

public class OrderCloseContainer extends AbstractViewPagerCotroller implements OkHttpManager.DataCallBack{
	private Activity mactivity;
	private View view;
	private OrderAdapter adapter;
	private MQuery mq;
	private ArrayList<Order> cancel = new ArrayList<Order>();
	/**
	 * True until the first onShow; while it holds, a type 4 update sends no request, because the
	 * first showing will load anyway.
	 */
	private boolean isfirst = true;
	/**
	 * Set after a successful load; while true, later showings of the page skip the request.
	 */
	private boolean isCancel = false;
	public OrderCloseContainer(Activity activity) {
		super(activity);
		this.mactivity = activity;
		view = LayoutInflater.from(mactivity).inflate(
				R.layout.container_order_model, null);
		initView();
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public String getTitle() {
		return "已关闭";
	}

	@Override
	public void onShow() {
		if (isfirst) {
			OkHttp();
			OkHttpManager.dialog(mactivity, "加载中", 1);
			OkHttpManager.getAsync(Urls.supOrderListAServlet
					+ "?supplierId=" + App.getAppdata(mactivity).getUserId()
					+ "&type=cancel", this, "cancel");
			isfirst = false;
		}else if(!isCancel){
			OkHttp();
			OkHttpManager.dialog(mactivity, "加载中", 1);
			OkHttpManager.getAsync(Urls.supOrderListAServlet
					+ "?supplierId=" + App.getAppdata(mactivity).getUserId()
					+ "&type=cancel", this, "cancel");
		}
	}

	private void initView() {
		mq = new MQuery(view);
	}
	@Override
	public void OnDataUpdate(Object data) {
		super.OnDataUpdate(data);
		if (data instanceof OrderDetails) {
			OrderDetails details = (OrderDetails) data;
			// Only hander type 4 marks this list stale; updates of any other type leave isCancel
			// and the shown orders as they are.
			if (details.getHanderType() == 4) {
				isCancel = false;
				if (!isfirst) {
					OkHttp();
					OkHttpManager.dialog(mactivity, "加载中", 1);
					OkHttpManager.getAsync(Urls.supOrderListAServlet
							+ "?supplierId="
							+ App.getAppdata(mactivity).getUserId()
							+ "&type=cancel", this, "cancel");
				}
			}
		}
	}

	@Override
	public void requestFailure(Request request, IOException e, String flag) {
		T.showShort(mactivity, "请求失败");
		// Clearing the flag makes the next onShow retry the request.
		isCancel = false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void requestSuccess(String result, String flag) throws Exception {
		/**
		 * 已关闭的订单
		 */
		if (flag.equals("cancel")) {
			JSONArray ja = JSONArray.parseArray(result);
			// The list is replaced even when the reply is empty, so old closed orders disappear
			// and the toast below explains the empty list.
			cancel = (ArrayList<Order>)JSONArray.parseArray(result,
					Order.class);
			adapter = new OrderAdapter(mactivity,
					R.layout.item_order_o, cancel,6);
			isCancel = true;
			mq.id(R.id.lv_order_o).adapter(adapter);
			if(ja == null || ja.size() <= 0){
				T.showShort(mactivity, "没有已关闭订单");
			}
		}
	}
}
