/*
 * Fetches the platform's payment methods on start and reveals one preset row per method. The reply
 * arrives in requestSuccess under the flag "payway" and is parsed into PlatFormXXWay entries.
 * setLayoutsAndTvs then makes layouts[i] visible and writes the name of entry i into tvs[i]. Rows
 * past the end of the list keep the visibility the layout gives them.
 */
package com.ellatro.bphshop.view.shop.shopmanager;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.model.PlatFormXXWay;
import com.ellatro.bphshop.network.OkHttpManager;
import com.ellatro.bphshop.network.Urls;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PayWayActivity extends BaseActivity implements View.OnClickListener,
		OkHttpManager.DataCallBack {
	private MQuery mq;
	/**
	 * layouts and tvs pair by index: row i and its label share position i.
	 */
	private int[] layouts = { R.id.layout_payway_1, R.id.layout_payway_2,
			R.id.layout_payway_3, R.id.layout_payway_4 };
	private int[] tvs = { R.id.tv_payway_1, R.id.tv_payway_2, R.id.tv_payway_3,
			R.id.tv_payway_4 };
	private List<PlatFormXXWay> list = new ArrayList<PlatFormXXWay>();

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_payway);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		OkHttp();
		OkHttpManager.dialog(this, "加载中", 1);
		OkHttpManager.getAsync(Urls.supPaymentServlet, PayWayActivity.this,
				"payway");
	}

	@Override
	public void initView() {
		mq.id(R.id.tv_title).text("支付方式");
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

	@Override
	public void requestFailure(Request request, IOException e, String flag) {

	}

	@Override
	public void requestSuccess(String result, String flag) throws Exception {
		if (flag.equals("payway")) {
			list = JSONArray.parseArray(result, PlatFormXXWay.class);
			setLayoutsAndTvs(list);
		}
	}

	private void setLayoutsAndTvs(List<PlatFormXXWay> list) {
		// For example, two methods make the first two rows visible and write both names into them.
		for (int i = 0; i < list.size(); i++) {
			mq.id(layouts[i]).visibility(View.VISIBLE);
			mq.id(tvs[i]).text(list.get(i).getName());
		}
	}

}
