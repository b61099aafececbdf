/*
 * Screen for adding a brand under the goods type passed in the "goodType" intent extra. On submit
 * it checks that the typed brand name and the type are non-empty and posts the name, the current
 * user id as supplier and the type id, tagged "add". The server message is always shown. Only a
 * success result sends an AddGoodBrand event and closes the screen.
 */
package com.ellatro.bphshop.view.shop.goodmanager;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.ellatro.bphshop.App;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.network.ErrorCode;
import com.ellatro.bphshop.network.OkHttpManager;
import com.ellatro.bphshop.network.Urls;
import com.ellatro.bphshop.utils.T;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.HashMap;

public class AddGoodBrandActivity extends BaseActivity implements
		View.OnClickListener, OkHttpManager.DataCallBack {
	private MQuery mq;
	private String brand = null;
	private String goodType = null;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_goodbrand);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		// Read once here; a missing extra leaves goodType null, which the submit check rejects
		// with a toast.
		goodType = getIntent().getStringExtra("goodType");
	}

	@Override
	public void initView() {
		mq.id(R.id.tv_title).text("新增品牌");
		mq.id(R.id.layout_left).clicked(this);
		mq.id(R.id.tv_addgoodbrand_agb).clicked(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_left:
			finish();
			break;
		case R.id.tv_addgoodbrand_agb:
			// The text is trimmed, so a name of only spaces counts as empty.
			brand = mq.id(R.id.et_goodbrand_agb).getText().toString().trim();
			if (brand.equals("") || brand == null) {
				T.showShort(this, "品牌名称不能为空");
				break;
			} else if (goodType == null || goodType.equals("")) {
				T.showShort(this, "商品不能为空");
				break;
			}
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("name", brand);
			params.put("supplierId", App.getAppdata(this).getUserId());
			params.put("typeId", goodType);
			OkHttp();
			OkHttpManager.dialog(this, "加载中", 1);
			OkHttpManager.postAsync(Urls.supCreateBrandServlet, params, this,
					"add");
			break;
		default:
			break;
		}

	}

	@Override
	public void requestFailure(Request request, IOException e, String flag) {

	}

	@Override
	public void requestSuccess(String result, String flag) throws Exception {
		if (flag.equals("add")) {
			// The reply must be a JSON object with "result" and "rtnmsg"; a missing "result" makes
			// the equals call below throw.
			JSONObject jo = JSONObject.parseObject(result);
			String resultS = jo.getString("result");
			String msg = jo.getString("rtnmsg");
			T.showShort(this, msg);
			if (resultS.equals(ErrorCode.success)) {
				notifyData(new AddGoodBrand());
				finish();
			}
		}
	}
	/**
	 * Has no fields, so only its type can identify the event passed to notifyData.
	 */
	public class AddGoodBrand{
		
	}

}
