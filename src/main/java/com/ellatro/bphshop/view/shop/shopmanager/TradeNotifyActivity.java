/*
 * Lists delivery notification options for the supplier and lets each one be switched on or off.
 * initData fetches the list under flag "way". An OnDataUpdate carrying a PlatFormXXWay sends its
 * opposite state under flag "setWay", and requestSuccess branches on the flag. The item is held in
 * the way field between the request and the reply, and its state is flipped locally only after the
 * server reports success, then the list is rebound.
 */
package com.ellatro.bphshop.view.shop.shopmanager;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ellatro.bphshop.App;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.adapter.XXWayAdapter;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.model.PlatFormXXWay;
import com.ellatro.bphshop.network.ErrorCode;
import com.ellatro.bphshop.network.OkHttpManager;
import com.ellatro.bphshop.network.Urls;
import com.ellatro.bphshop.utils.T;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TradeNotifyActivity extends BaseActivity implements View.OnClickListener,OkHttpManager.DataCallBack{

	private MQuery mq;
	private List<PlatFormXXWay> list = new ArrayList<PlatFormXXWay>();
	private XXWayAdapter adapter;
	private PlatFormXXWay way;
	private boolean isChange = false;
	
	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_trade_notify);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		OkHttp();
		OkHttpManager.dialog(this,"加载中",1);
		// Here supplierId is the user id, while the toggle request uses the shop owner id.
		OkHttpManager.getAsync(Urls.supDeliveryAServlet+"?supplierId="+App.getAppdata(this).getUserId(),this,"way");
	}

	@Override
	public void initView() {
		mq.id(R.id.tv_title).text("交易与物流通知");
		mq.id(R.id.layout_left).clicked(this);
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
	public void OnDataUpdate(Object data) {
		super.OnDataUpdate(data);
		if (data instanceof PlatFormXXWay) {
			isChange = true;
			// The reply handler needs this item, so a second toggle sent before the first reply
			// arrives replaces it.
			way = (PlatFormXXWay) data;
			// request the toggled state
			String s = way.getState();
			// "1" is sent as "0" and "0" as "1". Any other value is sent unchanged, and the local
			// item is not touched until the reply.
			if (s.equals("1")) {
				s="0";
			}else if(s.equals("0")){
				s="1";
			}
			OkHttp();
			OkHttpManager.dialog(this,"加载中",1);
			OkHttpManager.getAsync(Urls.supSetDeliveryAServlet+"?supplierId="+App.getAppdata(this).getShop().getOwnerId()+"&deliveryId="+way.getId()+"&state="+s,this,"setWay");
		}
		
	}
	
	
	@Override
	public void requestFailure(Request request, IOException e, String flag) {
		// Either request failing only shows a generic message, and the list and item states stay
		// as they were.
		T.showShort(this, getString(R.string.requstError));
	}

	@Override
	public void requestSuccess(String result, String flag) throws Exception {
		if (flag.equals("way")) {
			// This replaces the whole list. Later, list.set uses each item's getPosition() as its
			// index, so that value must match the item's place in this list.
			list = JSONArray.parseArray(result, PlatFormXXWay.class);
			adapter = new XXWayAdapter(this, R.layout.item_way, list);
			mq.id(R.id.lv_trade_notify).adapter(adapter);
		}
		if (flag.equals("setWay")) {
			JSONObject jo = JSONObject.parseObject(result);
			String resultS = jo.getString("result");
			String msg =jo.getString("rtnmsg");
			// On failure the server's rtnmsg is shown and nothing changes. On success a state of
			// "1" becomes "0" (and "0" becomes "1"), matching what was sent.
			if (!resultS.equals(ErrorCode.success)) {
				T.showShort(this, msg);
			}else{
				String s = way.getState();
				if (s.equals("1")) {
					way.setState("0");
				}else if(s.equals("0")){
					way.setState("1");
				}
				list.set(way.getPosition(), way);
				// A new adapter is bound instead of refreshing the old one, so the whole list
				// redraws.
				adapter = new XXWayAdapter(this, R.layout.item_way, list);
				mq.id(R.id.lv_trade_notify).adapter(adapter);
			}
		}
	
	}
	
}
