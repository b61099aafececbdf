/*
 * Loads and lists the supplier's old customers, those returned in the buyList array, as one page
 * of the customer pager. The first onShow triggers initCustomerData, which asks the customer-list
 * service with the signed-in supplier id. requestSuccess then parses the array and binds it to the
 * list view. isfirst and isLoad together decide whether a later show sends another request.
 */
package com.ellatro.bphshop.view.customer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ellatro.bphshop.App;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.adapter.OldCustomerAdapter;
import com.ellatro.bphshop.dao.AbstractViewPagerCotroller;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.model.Customer;
import com.ellatro.bphshop.network.OkHttpManager;
import com.ellatro.bphshop.network.OkHttpManager.DataCallBack;
import com.ellatro.bphshop.network.Urls;
import com.ellatro.bphshop.utils.T;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.List;

public class OldCustomerContainer extends AbstractViewPagerCotroller implements
		DataCallBack {
	private MQuery mq;
	private View view;
	private Activity mactivity;
	private boolean isfirst = true;
	private OldCustomerAdapter adapter;
	/**
	 * Set only after a non-empty list is bound; once it is true, initCustomerData sends nothing.
	 */
	private boolean isLoad = false;
	private List<Customer> data;

	public OldCustomerContainer(Activity activity) {
		super(activity);
		mactivity = activity;
		view = LayoutInflater.from(mactivity).inflate(
				R.layout.container_old_customer, null);
		initView();
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public String getTitle() {
		return "老客户";
	}

	/**
	 * isfirst is cleared before the request, so a later show asks again only if the request
	 * failed, not if it came back empty.
	 */
	@Override
	public void onShow() {
		if (isfirst) {
			isfirst = false;
			initCustomerData();
		}
	}

	/**
	 * mq is bound to the inflated view, so the constructor must inflate before calling this.
	 */
	private void initView() {
		mq = new MQuery(view);
	}

	private void initCustomerData() {
		if (!isLoad) {
			OkHttp();
			OkHttpManager.dialog(mactivity, "加载中", 1);
			OkHttpManager.getAsync(Urls.supCustomerListServlet + "?supplierId="
					+ App.getAppdata(mactivity).getUserId(), this, "get");
		}

	}

	/**
	 * A failure is shown, and the next show of the tab asks again.
	 */
	@Override
	public void requestFailure(Request request, IOException e, String flag) {
		T.showShort(mactivity, mactivity.getString(R.string.requstError));
		isfirst = true;
	}

	@Override
	public void requestSuccess(String result, String flag) throws Exception {
		if (flag.equals("get")) {
			JSONObject jo = JSONObject.parseObject(result);
			// This page reads only the buyList array from the customer-list response.
			JSONArray ja = jo.getJSONArray("buyList");
			if (ja != null && ja.size() > 0) {
				data = JSONArray.parseArray(ja.toString(), Customer.class);
				isLoad = true;
				adapter = new OldCustomerAdapter(mactivity,
						R.layout.item_customer_list, data);
				mq.id(R.id.lv_old_customer).adapter(adapter);
			} else {
				// An empty or missing buyList shows a "no old customers" toast and binds no
				// adapter.
				T.showShort(mactivity, "没有老客户");
			}
		}
	}

}
