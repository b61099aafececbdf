/*
 * Shows a seller's in-progress orders in five sub-tabs (pending review, pending shipment, pending
 * payment, shipped, return/refund). Each tab has its own ListView inside one inflated layout.
 * Tapping a tab sets type, calls loadData to request that tab's list only when its loaded flag is
 * false, and restyles the tabs through select. Each request goes through OkHttpManager.getAsync
 * with a flag string naming the tab, and requestSuccess uses that flag to parse the JSON, bind a
 * new adapter and mark the tab loaded. requestFailure and OnDataUpdate clear loaded flags so a tab
 * is fetched again on its next visit.
 */
package com.ellatro.bphshop.view.shop.ordermanager;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.ellatro.bphshop.App;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.adapter.OrderAdapter;
import com.ellatro.bphshop.adapter.ReturnOrderAdapter;
import com.ellatro.bphshop.dao.AbstractViewPagerCotroller;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.model.Order;
import com.ellatro.bphshop.model.OrderDetails;
import com.ellatro.bphshop.model.ReturnOrder;
import com.ellatro.bphshop.network.OkHttpManager;
import com.ellatro.bphshop.network.Urls;
import com.ellatro.bphshop.utils.T;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Function:主页－进行中控制器
 */

public class OrderNowContainer extends AbstractViewPagerCotroller implements
		View.OnClickListener, OkHttpManager.DataCallBack {

	private Activity mactivity;
	private View view;
	private MQuery mq;
	private OrderAdapter adapter;
	private ReturnOrderAdapter adapter_return;

	/**
	 * Each list holds the last parsed response for one tab; requestSuccess replaces the whole list
	 * rather than appending to it, so a reload never duplicates rows.
	 */
	private ArrayList<Order> audit = new ArrayList<Order>();// 待审核
	private ArrayList<Order> delivery = new ArrayList<Order>();// 待发货
	private ArrayList<Order> pay = new ArrayList<Order>();// 待付款
	private ArrayList<Order> deliveryed = new ArrayList<Order>();// 已发货
	private ArrayList<ReturnOrder> returnGood = new ArrayList<ReturnOrder>();// 退货/款中

	/**
	 * isfirst limits onShow to one fetch. The five flags that follow act as a per-tab cache:
	 * requestSuccess sets a tab's flag to true so that loadData skips the request, and
	 * OnDataUpdate or requestFailure sets it back to false to force a new fetch.
	 */
	private boolean isfirst = true;// 首次显示进行中
	private boolean isAudit = false;// 各子分类数据是否已加载
	private boolean isDelivery = false;
	private boolean isPay = false;
	private boolean isDeliveryed = false;
	private boolean isReturnGood = false;

	/**
	 * Index of the selected sub-tab, 0 to 4 in the order pending review, pending shipment, pending
	 * payment, shipped, return/refund. loadData, select, changeLoadStatus and OnDataUpdate all
	 * read it with this numbering, and it starts at 0 to match the tab that onShow fetches.
	 */
	private int type = 0;// 子分类
	
	/**
	 * Inflates the layout with no parent and wires the tab clicks right away, so getView returns a
	 * ready view before onShow is called.
	 */
	public OrderNowContainer(Activity activity) {
		super(activity);
		this.mactivity = activity;
		view = LayoutInflater.from(mactivity).inflate(
				R.layout.container_order_now, null);
		initView();
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public String getTitle() {
		return "进行中";
	}

	@Override
	public void onShow() {
		// Only the pending-review list is fetched on the first show, and the other tabs wait until
		// they are tapped. Later shows do nothing, so refreshes depend on the loaded flags and
		// OnDataUpdate.
		if (isfirst) {
			OkHttp();
			OkHttpManager.dialog(mactivity, "加载中", 1);
			OkHttpManager.getAsync(Urls.supOrderListAServlet
					+ "?supplierId="
					+ App.getAppdata(mactivity).getUserId() + "&type=audit",
					this, "audit");
			isfirst = false;
		}
	}

	private void initView() {
		// Registers this container as the click handler for the five tab labels; onClick tells
		// them apart by view id.
		mq = new MQuery(view);
		mq.id(R.id.tv_noaudit_o).clicked(this);
		mq.id(R.id.tv_nodeliver_o).clicked(this);
		mq.id(R.id.tv_nopay_o).clicked(this);
		mq.id(R.id.tv_delivered_o).clicked(this);
		mq.id(R.id.tv_out_o).clicked(this);
	}

	@Override
	public void OnDataUpdate(Object data) {
		super.OnDataUpdate(data);
		if (data instanceof OrderDetails) {
			OrderDetails details = (OrderDetails) data;
			if (details.getHanderType() == 0) {
				isAudit = false;
				if (this.type == 0) {
					OkHttp();
					OkHttpManager.dialog(mactivity, "加载中", 1);
					OkHttpManager.getAsync(Urls.supOrderListAServlet
							+ "?supplierId="
							+ App.getAppdata(mactivity).getUserId()
							+ "&type=audit", this, "audit");
				}
			} else if (details.getHanderType() == 1) {
				isDelivery = false;
				if (this.type == 1) {
					OkHttp();
					OkHttpManager.dialog(mactivity, "加载中", 1);
					OkHttpManager.getAsync(Urls.supOrderListAServlet
							+ "?supplierId="
							+ App.getAppdata(mactivity).getUserId()
							+ "&type=delivery", this,
							"delivery");
				}
			} else if (details.getHanderType() == 2) {
				isPay = false;
				if (this.type == 2) {
					OkHttp();
					OkHttpManager.dialog(mactivity, "加载中", 1);
					OkHttpManager.getAsync(Urls.supOrderListAServlet
							+ "?supplierId="
							+ App.getAppdata(mactivity).getUserId()
							+ "&type=pay", this, "pay");
				}
			} else if (details.getHanderType() == 3) {
				isReturnGood = false;
				// The return/refund list is tab index 4, not 3, because index 3 is the shipped
				// tab.
				if (this.type == 4) {
					OkHttp();
					OkHttpManager.dialog(mactivity, "加载中", 1);
					OkHttpManager.getAsync(Urls.supOrderListAServlet
							+ "?supplierId="
							+ App.getAppdata(mactivity).getUserId()
							+ "&type=returnGood", this,
							"returnGood");
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_noaudit_o:// 待审核
			type = 0;
			loadData();
			select(type);
			break;
		case R.id.tv_nodeliver_o:// 待发货
			type = 1;
			loadData();
			select(type);
			break;
		case R.id.tv_nopay_o:// 待付款
			type = 2;
			loadData();
			select(type);
			break;
		case R.id.tv_delivered_o:// 已发货
			type = 3;
			loadData();
			select(type);
			break;
		case R.id.tv_out_o:// 退货/款中
			type = 4;
			loadData();
			select(type);
			break;

		default:
			break;
		}
	}

	/**
	 * Requests the list for the tab in type only if its flag is false. The flag string passed to
	 * getAsync matches the type parameter in the URL, and requestSuccess branches on that string.
	 * A tab that is already loaded keeps its adapter and is only shown again by select.
	 */
	private void loadData() {// 子tab加载数据的方法
		switch (type) {
		case 0:
			if (!isAudit) {
				OkHttp();		
				OkHttpManager.dialog(mactivity, "加载中", 1);
				OkHttpManager.getAsync(Urls.supOrderListAServlet
						+ "?supplierId="
						+ App.getAppdata(mactivity).getUserId()
						+ "&type=audit", this, "audit");
			}
			break;
		case 1:
			if (!isDelivery) {
				OkHttp();		
				OkHttpManager.dialog(mactivity, "加载中", 1);
				OkHttpManager.getAsync(Urls.supOrderListAServlet
						+ "?supplierId="
						+ App.getAppdata(mactivity).getUserId()
						+ "&type=delivery", this,
						"delivery");
			}
			break;
		case 2:
			if (!isPay) {
				OkHttp();		
				OkHttpManager.dialog(mactivity, "加载中", 1);
				OkHttpManager.getAsync(Urls.supOrderListAServlet
						+ "?supplierId="
						+ App.getAppdata(mactivity).getUserId()
						+ "&type=pay", this, "pay");
			}
			break;
		case 3:
			if (!isDeliveryed) {
				OkHttp();		
				OkHttpManager.dialog(mactivity, "加载中", 1);
				OkHttpManager.getAsync(Urls.supOrderListAServlet
						+ "?supplierId="
						+ App.getAppdata(mactivity).getUserId()
						+ "&type=deliveryed", this,
						"deliveryed");
			}
			break;
		case 4:
			if (!isReturnGood) {
				OkHttp();		
				OkHttpManager.dialog(mactivity, "加载中", 1);
				OkHttpManager.getAsync(Urls.supOrderListAServlet
						+ "?supplierId="
						+ App.getAppdata(mactivity).getUserId()
						+ "&type=returnGood", this,
						"returnGood");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Clears the loaded flag of the tab selected at this moment, so tapping that tab again sends
	 * the request again.
	 */
	private void changeLoadStatus() {
		if (type == 0) {
			isAudit = false;
		}
		if (type == 1) {
			isDelivery = false;
		}
		if (type == 2) {
			isPay = false;
		}
		if (type == 3) {
			isDeliveryed = false;
		}
		if (type == 4) {
			isReturnGood = false;
		}
	}

	@Override
	public void requestFailure(Request request, IOException e, String flag) {
		T.showShort(mactivity, "请求失败");
		changeLoadStatus();
	}

	@Override
	public void requestSuccess(String result, String flag) throws Exception {
		if (flag.equals("audit")) {// 待审核订单
			JSONArray ja = JSONArray.parseArray(result);
			audit = (ArrayList<Order>) JSONArray.parseArray(result,
					Order.class);
			adapter = new OrderAdapter(mactivity, R.layout.item_order_o,
					audit, 0);
			mq.id(R.id.lv_noaudit_o).adapter(adapter);
			isAudit = true;
			if (ja == null || ja.size() <= 0) {
				T.showShort(mactivity, "没有待审核订单");
			}
		}
		if (flag.equals("delivery")) {// 待发货订单
			JSONArray ja = JSONArray.parseArray(result);
			delivery = (ArrayList<Order>) JSONArray.parseArray(result,
					Order.class);
			adapter = new OrderAdapter(mactivity, R.layout.item_order_o,
					delivery, 1);
			mq.id(R.id.lv_nodeliver_o).adapter(adapter);
			isDelivery = true;
			if (ja == null || ja.size() <= 0) {
				T.showShort(mactivity, "没有待发货订单");
			}
		}
		if (flag.equals("pay")) {// 待付款订单
			JSONArray ja = JSONArray.parseArray(result);
			pay = (ArrayList<Order>) JSONArray.parseArray(result,
					Order.class);
			adapter = new OrderAdapter(mactivity, R.layout.item_order_o, pay,
					2);
			mq.id(R.id.lv_nopay_o).adapter(adapter);
			isPay = true;
			if (ja == null || ja.size() <= 0) {
				T.showShort(mactivity, "没有待付款订单");
			}
		}
		if (flag.equals("deliveryed")) {// 已发货订单
			JSONArray ja = JSONArray.parseArray(result);
			deliveryed = (ArrayList<Order>) JSONArray.parseArray(result,
					Order.class);
			adapter = new OrderAdapter(mactivity, R.layout.item_order_o,
					deliveryed, 3);
			mq.id(R.id.lv_delivered_o).adapter(adapter);
			isDeliveryed = true;
			if (ja == null || ja.size() <= 0) {
				T.showShort(mactivity, "没有已发货订单");
			}
		}
		// Return/refund rows parse into ReturnOrder and bind through their own adapter field, so
		// this branch leaves the OrderAdapter field untouched.
		if (flag.equals("returnGood")) {// 退货/款中订单
			JSONArray ja = JSONArray.parseArray(result);
			returnGood = (ArrayList<ReturnOrder>) JSONArray.parseArray(result,
					ReturnOrder.class);
			adapter_return = new ReturnOrderAdapter(mactivity,
					R.layout.item_order_o, returnGood, 4);
			mq.id(R.id.lv_out_o).adapter(adapter_return);
			isReturnGood = true;
			if (ja == null || ja.size() <= 0) {
				T.showShort(mactivity, "没有退货/款中订单");
			}
		}
	}

	/**
	 * Restyles all five tabs for the given index. The chosen label gets white text on the bg_title
	 * color and its ListView becomes VISIBLE; every other label gets #333333 text on white and its
	 * ListView becomes GONE. An index outside 0 to 4 leaves the views unchanged.
	 */
	private void select(int position) {
		switch (position) {
		case 0:// 点击待审核
			mq.id(R.id.tv_noaudit_o).textColor(Color.WHITE);
			mq.id(R.id.tv_nodeliver_o).textColor(Color.parseColor("#333333"));
			mq.id(R.id.tv_nopay_o).textColor(Color.parseColor("#333333"));
			mq.id(R.id.tv_delivered_o).textColor(Color.parseColor("#333333"));
			mq.id(R.id.tv_out_o).textColor(Color.parseColor("#333333"));
			mq.id(R.id.tv_noaudit_o).background(R.color.bg_title);
			mq.id(R.id.tv_nodeliver_o).background(R.color.white);
			mq.id(R.id.tv_nopay_o).background(R.color.white);
			mq.id(R.id.tv_delivered_o).background(R.color.white);
			mq.id(R.id.tv_out_o).background(R.color.white);
			mq.id(R.id.lv_noaudit_o).visibility(View.VISIBLE);
			mq.id(R.id.lv_nodeliver_o).visibility(View.GONE);
			mq.id(R.id.lv_nopay_o).visibility(View.GONE);
			mq.id(R.id.lv_delivered_o).visibility(View.GONE);
			mq.id(R.id.lv_out_o).visibility(View.GONE);
			break;
		case 1:// 点击待发货
			mq.id(R.id.tv_noaudit_o).textColor(Color.parseColor("#333333"));
			mq.id(R.id.tv_nodeliver_o).textColor(Color.WHITE);
			mq.id(R.id.tv_nopay_o).textColor(Color.parseColor("#333333"));
			mq.id(R.id.tv_delivered_o).textColor(Color.parseColor("#333333"));
			mq.id(R.id.tv_out_o).textColor(Color.parseColor("#333333"));
			mq.id(R.id.tv_noaudit_o).background(R.color.white);
			mq.id(R.id.tv_nodeliver_o).background(R.color.bg_title);
			mq.id(R.id.tv_nopay_o).background(R.color.white);
			mq.id(R.id.tv_delivered_o).background(R.color.white);
			mq.id(R.id.tv_out_o).background(R.color.white);
			mq.id(R.id.lv_noaudit_o).visibility(View.GONE);
			mq.id(R.id.lv_nodeliver_o).visibility(View.VISIBLE);
			mq.id(R.id.lv_nopay_o).visibility(View.GONE);
			mq.id(R.id.lv_delivered_o).visibility(View.GONE);
			mq.id(R.id.lv_out_o).visibility(View.GONE);
			break;
		case 2:// 点击待付款
			mq.id(R.id.tv_noaudit_o).textColor(Color.parseColor("#333333"));
			mq.id(R.id.tv_nodeliver_o).textColor(Color.parseColor("#333333"));
			mq.id(R.id.tv_nopay_o).textColor(Color.WHITE);
			mq.id(R.id.tv_delivered_o).textColor(Color.parseColor("#333333"));
			mq.id(R.id.tv_out_o).textColor(Color.parseColor("#333333"));
			mq.id(R.id.tv_noaudit_o).background(R.color.white);
			mq.id(R.id.tv_nodeliver_o).background(R.color.white);
			mq.id(R.id.tv_nopay_o).background(R.color.bg_title);
			mq.id(R.id.tv_delivered_o).background(R.color.white);
			mq.id(R.id.tv_out_o).background(R.color.white);
			mq.id(R.id.lv_noaudit_o).visibility(View.GONE);
			mq.id(R.id.lv_nodeliver_o).visibility(View.GONE);
			mq.id(R.id.lv_nopay_o).visibility(View.VISIBLE);
			mq.id(R.id.lv_delivered_o).visibility(View.GONE);
			mq.id(R.id.lv_out_o).visibility(View.GONE);
			break;
		case 3:// 点击已发货
			mq.id(R.id.tv_noaudit_o).textColor(Color.parseColor("#333333"));
			mq.id(R.id.tv_nodeliver_o).textColor(Color.parseColor("#333333"));
			mq.id(R.id.tv_nopay_o).textColor(Color.parseColor("#333333"));
			mq.id(R.id.tv_delivered_o).textColor(Color.WHITE);
			mq.id(R.id.tv_out_o).textColor(Color.parseColor("#333333"));
			mq.id(R.id.tv_noaudit_o).background(R.color.white);
			mq.id(R.id.tv_nodeliver_o).background(R.color.white);
			mq.id(R.id.tv_nopay_o).background(R.color.white);
			mq.id(R.id.tv_delivered_o).background(R.color.bg_title);
			mq.id(R.id.tv_out_o).background(R.color.white);
			mq.id(R.id.lv_noaudit_o).visibility(View.GONE);
			mq.id(R.id.lv_nodeliver_o).visibility(View.GONE);
			mq.id(R.id.lv_nopay_o).visibility(View.GONE);
			mq.id(R.id.lv_delivered_o).visibility(View.VISIBLE);
			mq.id(R.id.lv_out_o).visibility(View.GONE);
			break;
		case 4:// 退货/款中
			mq.id(R.id.tv_noaudit_o).textColor(Color.parseColor("#333333"));
			mq.id(R.id.tv_nodeliver_o).textColor(Color.parseColor("#333333"));
			mq.id(R.id.tv_nopay_o).textColor(Color.parseColor("#333333"));
			mq.id(R.id.tv_delivered_o).textColor(Color.parseColor("#333333"));
			mq.id(R.id.tv_out_o).textColor(Color.WHITE);
			mq.id(R.id.tv_noaudit_o).background(R.color.white);
			mq.id(R.id.tv_nodeliver_o).background(R.color.white);
			mq.id(R.id.tv_nopay_o).background(R.color.white);
			mq.id(R.id.tv_delivered_o).background(R.color.white);
			mq.id(R.id.tv_out_o).background(R.color.bg_title);
			mq.id(R.id.lv_noaudit_o).visibility(View.GONE);
			mq.id(R.id.lv_nodeliver_o).visibility(View.GONE);
			mq.id(R.id.lv_nopay_o).visibility(View.GONE);
			mq.id(R.id.lv_delivered_o).visibility(View.GONE);
			mq.id(R.id.lv_out_o).visibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

}
