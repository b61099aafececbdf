/*
 * Looks up a seller's orders by order number. Tapping the search icon reads and trims the text
 * field and, if the text is not empty, sends a query for this supplier with the URL-encoded code,
 * tagged with the flag "search". requestSuccess turns a non-empty JSON array into Order rows in
 * the list; an empty result only shows a toast. The last search text stays in search so
 * OnDataUpdate can run the query again after an order changes.
 */
package com.ellatro.bphshop.view.shop.ordermanager;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.ellatro.bphshop.App;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.adapter.OrderAdapter;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.model.Order;
import com.ellatro.bphshop.model.OrderDetails;
import com.ellatro.bphshop.network.OkHttpManager;
import com.ellatro.bphshop.network.Urls;
import com.ellatro.bphshop.utils.T;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Function:搜索订单
 */

public class SearchOrderActivity extends BaseActivity implements
		View.OnClickListener, OkHttpManager.DataCallBack {

	private MQuery mq;
	private OrderAdapter adapter;
	/**
	 * Stays null until the search icon is first tapped; OnDataUpdate uses that null to tell
	 * whether a search has been run.
	 */
	private String search = null;// 搜索内容
	private EditText et_searchProdu_edit;
	
	private ArrayList<Order> data = new ArrayList<Order>();

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search_good);

	}

	@Override
	public void initData() {
		mq = new MQuery(this);
	}

	@Override
	public void initView() {
		mq.id(R.id.tv_title).text("搜索订单");
		mq.id(R.id.layout_left).clicked(this);
		mq.id(R.id.iv_search).clicked(this);
		et_searchProdu_edit = (EditText) findViewById(R.id.et_searchProdu_edit);
		et_searchProdu_edit.setHint("输入订单号");
	}

	// 搜索内容作为查询参数时需编码
	private String encodedSearch() {
		if (search == null) {
			return null;
		}
		try {
			return URLEncoder.encode(search, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return search;
		}
	}

	@Override
	public void OnDataUpdate(Object data) {
		super.OnDataUpdate(data);
		// After an order changes elsewhere, this repeats the last search, if one was run, so the
		// list reflects the new state.
		if (data instanceof OrderDetails && search != null) {
			OkHttp();
			OkHttpManager.dialog(SearchOrderActivity.this,
					"加载中", 1);
			OkHttpManager.getAsync(Urls.supOrderQueryAServlet
					+ "?supplierId="
					+ App.getAppdata(SearchOrderActivity.this).getUserId()
					+ "&code=" + encodedSearch(), this, "search");
			Log.e("test", Urls.supOrderQueryAServlet
					+ "?supplierId="
					+ App.getAppdata(SearchOrderActivity.this).getUserId()
					+ "&code=" + encodedSearch());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search:// 搜索图标
			// The trimmed text is stored even when empty, and encodedSearch reads this field when
			// the URL is built below.
			search = mq.id(R.id.et_searchProdu_edit).getText().toString()
					.trim();
			if (search != null && !search.equals("")) {
				OkHttp();
				OkHttpManager.dialog(SearchOrderActivity.this,
						"加载中", 1);
				OkHttpManager.getAsync(Urls.supOrderQueryAServlet
						+ "?supplierId="
						+ App.getAppdata(SearchOrderActivity.this).getUserId()
						+ "&code=" + encodedSearch(), this, "search");
				Log.e("test", Urls.supOrderQueryAServlet
						+ "?supplierId="
						+ App.getAppdata(SearchOrderActivity.this).getUserId()
						+ "&code=" + encodedSearch());
			} else {
				T.showShort(SearchOrderActivity.this, "搜索订单号不能为空");
			}
			break;
		case R.id.layout_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void requestFailure(Request request, IOException e, String flag) {// 请求失败
		T.showShort(this, getString(R.string.requstError));
	}

	@Override
	public void requestSuccess(String result, String flag) throws Exception {
		if (flag.equals("search")) {
			JSONArray ja = JSONArray.parseArray(result);
			// A non-empty array replaces the list with a new adapter in mode 7. An empty or null
			// result leaves the previous results on screen and only shows a toast.
			if (ja != null && ja.size() > 0) {
				data = (ArrayList<Order>) JSONArray.parseArray(result,
						Order.class);
				adapter = new OrderAdapter(SearchOrderActivity.this,
						R.layout.item_order_o, data, 7);
				mq.id(R.id.lv_searchProdu).adapter(adapter);
			} else {
				T.showShort(SearchOrderActivity.this, "搜索不到订单");
			}
		}
	}
}
