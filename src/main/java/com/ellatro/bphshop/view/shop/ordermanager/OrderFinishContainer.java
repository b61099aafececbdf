/*
 * Tab page listing a supplier's completed orders, fetched from the order-list endpoint with
 * type=complete for the logged-in user. onShow loads on first display, and afterwards only while
 * isComplete is false. requestSuccess rebuilds the list adapter and sets isComplete. OnDataUpdate
 * clears isComplete and reloads when an order detail reports handerType 2 or 4.
 */
package com.ellatro.bphshop.view.shop.ordermanager;

import android.app.Activity;
import android.util.Log;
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

public class OrderFinishContainer extends AbstractViewPagerCotroller implements OkHttpManager.DataCallBack {
	private View view;
	private Activity mactivity;
	private ArrayList<Order> complete = new ArrayList<Order>();
	private OrderAdapter adapter;
	private MQuery mq;
	/**
	 * isfirst turns false once the first load is sent; isComplete is true only after a successful
	 * load, so after a failure the next onShow retries.
	 */
	private boolean isfirst = true,isComplete=false;
	

	public OrderFinishContainer(Activity activity) {
		super(activity);
		this.mactivity=activity;
		this.view = LayoutInflater.from(mactivity).inflate(R.layout.container_order_model, null);
		initView();
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public String getTitle() {
		return "已完成";
	}

	@Override
	public void onShow() {
		if(isfirst){
			OkHttp();
			OkHttpManager.dialog(mactivity, "加载中", 1);
			OkHttpManager.getAsync(Urls.supOrderListAServlet+"?supplierId="+App.getAppdata(mactivity).getUserId()+"&type=complete", this, "complete");
			Log.e("test",Urls.supOrderListAServlet+"?supplierId="+App.getAppdata(mactivity).getUserId()+"&type=complete");
			isfirst=false;
		}else if(!isComplete){
			OkHttp();
			OkHttpManager.dialog(mactivity, "加载中", 1);
			OkHttpManager.getAsync(Urls.supOrderListAServlet+"?supplierId="+App.getAppdata(mactivity).getUserId()+"&type=complete", this, "complete");
		}
	}

	private void initView() {
		mq=new MQuery(view);
	}

	@Override
	public void OnDataUpdate(Object data) {
		super.OnDataUpdate(data);
		if(data instanceof OrderDetails){
			OrderDetails details=(OrderDetails) data;
			if(details.getHanderType()==2){//货到付款收款
				isComplete=false;
				// Before the first load nothing is fetched here, since the first onShow will load
				// the list anyway.
				if(!isfirst){
					OkHttp();
					OkHttpManager.dialog(mactivity, "加载中", 1);
					OkHttpManager.getAsync(Urls.supOrderListAServlet+"?supplierId="+App.getAppdata(mactivity).getUserId()+"&type=complete", this, "complete");
				}	
			}
			if(details.getHanderType()==4){
				isComplete=false;
				if(!isfirst){
					OkHttp();
					OkHttpManager.dialog(mactivity, "加载中", 1);
					OkHttpManager.getAsync(Urls.supOrderListAServlet+"?supplierId="+App.getAppdata(mactivity).getUserId()+"&type=complete", this, "complete");
				}	
			}	
		}
	}
	
	
	@Override
	public void requestFailure(Request request, IOException e, String flag) {
		T.showShort(mactivity, "请求失败");
		isfirst=false;
	}

	@Override
	public void requestSuccess(String result, String flag) throws Exception {
		if(flag.equals("complete")){
			JSONArray ja=JSONArray.parseArray(result);
			// Each reply replaces the list and builds a new adapter, so the view shows only the
			// latest result.
			complete = (ArrayList<Order>) JSONArray.parseArray(result, Order.class);
			adapter=new OrderAdapter(mactivity,R.layout.item_order_o,complete,5);
			isComplete=true;
			mq.id(R.id.lv_order_o).adapter(adapter);
			// An empty or null array still installs an empty adapter, then shows a no-orders
			// message.
			if(ja==null||ja.size()<=0){
				T.showShort(mactivity, "没有已完成订单");
			}
		}
		
	}

}
