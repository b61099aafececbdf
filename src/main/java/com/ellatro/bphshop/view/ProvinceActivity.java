/*
 * Shows a list of provinces: once the view is set up it requests the area data asynchronously
 * behind a loading dialog and, on success, parses the response into a Country whose children
 * become the ProvinceAdapter's list. A failed request only shows a toast.
 */
package com.ellatro.bphshop.view;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.adapter.ProvinceAdapter;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.model.Country;
import com.ellatro.bphshop.model.Province;
import com.ellatro.bphshop.network.OkHttpManager;
import com.ellatro.bphshop.network.Urls;
import com.ellatro.bphshop.utils.T;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProvinceActivity extends BaseActivity implements View.OnClickListener,
		OkHttpManager.DataCallBack {
	private MQuery mq;
	private ProvinceAdapter adapter;
	private List<Province> data;

	@Override
	public void createActivity(Bundle b) {
		setContentView(R.layout.activity_choose_address);
		initData();
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.tv_title).text("省份");
		mq.id(R.id.layout_left).clicked(this);
		adapter = new ProvinceAdapter(this);
		mq.id(R.id.list_address_choose).adapter(adapter);
		data = new ArrayList<Province>();

	}

	@Override
	public void initView() {
		OkHttp();
		OkHttpManager.dialog(this, "加载中", 1);
		// A null flag is passed because this screen makes only this one request, so requestSuccess
		// does not check it.
		OkHttpManager.getAsync(Urls.areaServlet, this, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void requestFailure(Request request, IOException e, String flag) {
		T.showShort(this, getString(R.string.requstError));
	}

	@Override
	public void requestSuccess(String result, String flag) throws Exception {
		// The response JSON is mapped onto Country; its child list replaces data and is handed to
		// the adapter in one step.
		Country mcountry = JSONObject.parseObject(result, Country.class);
		data = mcountry.getChilds();
		adapter.setData(data);
	}

}
