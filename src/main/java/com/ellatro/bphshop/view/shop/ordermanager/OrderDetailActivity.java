/*
 * Shows one supplier order and lets the user move it to its next state. startAct packs status, id,
 * code and time into the Intent, and initData reads them back and fetches the details
 * asynchronously: from the return-order endpoint for statuses 61 to 63, and from the normal
 * endpoint otherwise. Every network reply arrives in requestSuccess, routed by the flag string
 * given with the request. "details" fills the screen, while "audit", "delivery", "pay" and
 * "hander" come from handerOrder when the action button is tapped. initStatus sets the title,
 * button and state label from status, and runs again once payWay is known.
 */
package com.ellatro.bphshop.view.shop.ordermanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.adapter.OrderGoodAdapter;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.model.OrderDetails;
import com.ellatro.bphshop.network.ErrorCode;
import com.ellatro.bphshop.network.OkHttpManager;
import com.ellatro.bphshop.network.Urls;
import com.ellatro.bphshop.utils.T;
import com.squareup.okhttp.Request;

import java.io.IOException;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, OkHttpManager.DataCallBack {

	/**
	 * Order state code taken from the Intent; initStatus and handerOrder both switch on it, and -1
	 * means the extra was missing.
	 */
	private int status = 0;// 订单详情的状态
	private int payWay = 0;// 支付方式,0为非货到付款，1为货到付款
	/**
	 * Filled by the "details" reply; the action replies change and pass it on, so they expect the
	 * details to have arrived first.
	 */
	private OrderDetails data;
	private OrderGoodAdapter adapter;
	private MQuery mq;
	/**
	 * The order id is appended to every request URL; code and time are only shown in the header.
	 */
	private String id=null,code=null,time=null;

	/**
	 * The extra keys here must match those read in initData; status is stored as an int, so a
	 * missing value reads back as -1.
	 */
	public static void startAct(Activity ac, int status, String id, String code, String time) {
		Intent intent = new Intent(ac, OrderDetailActivity.class);
		intent.putExtra("status", status);
		intent.putExtra("id", id);
		intent.putExtra("code", code);
		intent.putExtra("time", time);
		ac.startActivity(intent);
	}

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_orderdetail);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		Intent intent = getIntent();
		status = intent.getIntExtra("status", -1);// 获得状态
		id = intent.getStringExtra("id");// 获得订单id
		code = intent.getStringExtra("code");// 获得订单code
		time = intent.getStringExtra("time");// 获得订单下单时间
		// A missing status falls back to -1, which is reported before the screen is closed.
		if (status == -1) {
			T.showShort(this, "数据报错，请重新进入详情");
			finish();
		}
		if (code != null) {
			mq.id(R.id.tv_fOrdernum).text("总订单号:"+code);
		}
		if (time != null) {
			mq.id(R.id.tv_ftime).text("下单时间:"+time);
		}
		// Statuses 61 to 63 are return orders, which have their own detail endpoint; both branches
		// use the flag "details", so requestSuccess handles them the same way.
		if (status == 61 || status==62 || status==63) {// 根据订单状态联网获得订单详情
			OkHttp();// 初始化okhttp
			OkHttpManager.dialog(this, "加载中", 1);
			OkHttpManager.getAsync(Urls.supReturnOrderADetailServlet + "?id=" + id, this, "details");
		} else {
			OkHttp();// 初始化okhttp
			OkHttpManager.dialog(this, "加载中", 1);
			OkHttpManager.getAsync(Urls.OrderDetailServlet + "?id=" + id, this, "details");
		}
	}

	@Override
	public void initView() {
		// Relies on initData having run first, since mq and status are set there.
		mq.id(R.id.layout_left).clicked(this);// 返回
		mq.id(R.id.layout_handle_o).clicked(this);// 处理订单
		// At this point payWay is still 0, so a status-4 order shows no button until
		// requestSuccess calls initStatus again.
		initStatus(status);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_handle_o:// 处理订单
			handerOrder(status);
			break;
		case R.id.layout_left:
			finish();
			break;
		}
	}

	@Override
	public void requestFailure(Request request, IOException e, String flag) {
		T.showShort(this, "请求失败");
	}

	@Override
	public void requestSuccess(String result, String flag) throws Exception {
		if (flag.equals("details")) {
			// The reply is a JSON array, and only its first element is used.
			data = JSONArray.parseArray(result, OrderDetails.class).get(0);
			// payWay must be set before initStatus below, because case 4 decides from it whether
			// to show the collect-payment button.
			if (data.getPaymentName().equals("货到付款")) {
				payWay = 1;
			}
			mq.id(R.id.my_level_text).text(data.getDeliveryName() + "");// 配送方式
			mq.id(R.id.receiver_tv).text(data.getLinkman() + "");// 收货人
			mq.id(R.id.receiveMobile_tv).text(data.getMobile() + "");// 收货人手机
			mq.id(R.id.receiveaddress_tv).text(data.getAddress() + "");// 收货人地址
			mq.id(R.id.orderno_tv).text(data.getCode() + "");// 订单号
			initStatus(status);
			mq.id(R.id.paymode_tv).text(data.getPaymentName() + "");// 支付方式
			mq.id(R.id.orderMoney_tv).text("￥" + data.getOrderMoney());// 订单金额
			mq.id(R.id.good_total_price).text("￥" + data.getGoodMoney());// 商品金额
			mq.id(R.id.price_discount_tv).text("￥" + data.getPriceDiscount());// 优惠
			mq.id(R.id.Freight_tv).text("￥" + data.getDeliveryCost());// 运费
			adapter = new OrderGoodAdapter(this, R.layout.item_good_order, data.getSaleWareList());
			mq.id(R.id.listdetail).adapter(adapter);
		}
		if (flag.equals("audit")) {
			JSONObject jo = JSONObject.parseObject(result);
			String resultS = jo.getString("result");
			String msg = jo.getString("rtnmsg");
			T.showShort(this, msg);
			if (resultS.equals(ErrorCode.success)) {
				// handerType records which action succeeded: 0 audit, 1 delivery, 2
				// cash-on-delivery collection, 3 return acceptance; the finished-orders tab's
				// OnDataUpdate reloads on 2.
				data.setHanderType(0);// 审核订单
				notifyData(data);
				finish();
			}
		}
		if (flag.equals("delivery")) {
			JSONObject jo = JSONObject.parseObject(result);
			String resultS = jo.getString("result");
			String msg = jo.getString("rtnmsg");
			T.showShort(this, msg);
			if (resultS.equals(ErrorCode.success)) {
				data.setHanderType(1);// 发货订单
				notifyData(data);
				finish();
			}
		}
		if (flag.equals("pay")) {
			JSONObject jo = JSONObject.parseObject(result);
			String resultS = jo.getString("result");
			String msg = jo.getString("rtnmsg");
			T.showShort(this, msg);
			if (resultS.equals(ErrorCode.success)) {
				data.setHanderType(2);// 货到付款收款订单
				notifyData(data);
				finish();
			}
		}
		if (flag.equals("hander")) {
			JSONObject jo = JSONObject.parseObject(result);
			String resultS = jo.getString("result");
			String msg = jo.getString("rtnmsg");
			T.showShort(this, msg);
			if (resultS.equals(ErrorCode.success)) {
				data.setHanderType(3);// 受理订单
				notifyData(data);
				finish();
			}
		}
	}

	/**
	 * 初始化界面
	 * 
	 * @param status
	 */
	private void initStatus(int status) {
		// Any status not listed here leaves the layout defaults untouched.
		switch (status) {
		case 0:// 待审核
			mq.id(R.id.tv_title).text("待审核订单");
			mq.id(R.id.tv_handle_o).text("审核");
			mq.id(R.id.orderstate_tv).text("待审核");
			break;
		case 1:// 已审核
			mq.id(R.id.tv_title).text("已审核订单");
			mq.id(R.id.layout_handle_o).visibility(View.GONE);
			mq.id(R.id.orderstate_tv).text("已审核");
			break;
		case 2:// 待发货
			mq.id(R.id.tv_title).text("待发货订单");
			mq.id(R.id.tv_handle_o).text("发货");
			mq.id(R.id.orderstate_tv).text("待发货");
			break;
		case 3:// 已发货
			mq.id(R.id.tv_title).text("已发货订单");
			mq.id(R.id.layout_handle_o).visibility(View.GONE);
			mq.id(R.id.orderstate_tv).text("已发货");
			break;
		case 4:// 待付款
			mq.id(R.id.tv_title).text("待付款订单");
			// For status 4, payWay 0 hides the button and 1 shows it as a collect action; for
			// example, an order whose payment name is the cash-on-delivery label gets payWay 1 in
			// requestSuccess and a visible button.
			if (payWay == 0) {
				mq.id(R.id.layout_handle_o).visibility(View.GONE);
			} else if (payWay == 1) {
				mq.id(R.id.layout_handle_o).visibility(View.VISIBLE);
				mq.id(R.id.tv_handle_o).text("收款");
			}
			mq.id(R.id.orderstate_tv).text("待付款");
			break;
		case 5:// 已付款
			mq.id(R.id.tv_title).text("已付款订单");
			mq.id(R.id.layout_handle_o).visibility(View.GONE);
			mq.id(R.id.orderstate_tv).text("已付款");
			break;
		// The button text is set, but the button is hidden, so completed orders offer no action.
		case 7:// 完成订单
			mq.id(R.id.tv_title).text("已完成订单");
			mq.id(R.id.tv_handle_o).text("关闭");
			mq.id(R.id.layout_handle_o).visibility(View.GONE);
			mq.id(R.id.orderstate_tv).text("已完成");
			break;
		case 8:// 已关闭订单
			mq.id(R.id.tv_title).text("已关闭订单");
			mq.id(R.id.layout_handle_o).visibility(View.GONE);
			mq.id(R.id.orderstate_tv).text("已关闭");
			break;
		case 61:// 待受理的退货订单等待受理
			mq.id(R.id.tv_title).text("退货/款中订单");
			mq.id(R.id.tv_handle_o).text("受理");
			mq.id(R.id.orderstate_tv).text("退款/款中");
			break;
		case 62:// 待客户确认
			mq.id(R.id.tv_title).text("退货/款中订单");
			mq.id(R.id.tv_handle_o).text("待客户确认");
			mq.id(R.id.orderstate_tv).text("待客户确认");
			break;
		case 63:// 已确认退货
			mq.id(R.id.tv_title).text("退货/款中订单");
			mq.id(R.id.tv_handle_o).text("订单已确认退货");
			mq.id(R.id.orderstate_tv).text("已处理");
			break;
		}
	}

	/**
	 * 处理订单
	 * 
	 * @param status
	 */
	private void handerOrder(int status) {
		// Only statuses 0, 2, 4 with payWay 1, and 61 send a request, each with its own type
		// parameter and flag. Statuses 62 and 63 only show a message, and other statuses do
		// nothing.
		switch (status) {
		case 0:// 待审核审核订单
			OkHttp();// 初始化okhttp
			OkHttpManager.dialog(this, "加载中", 1);
			OkHttpManager.getAsync(Urls.supUpdateOrderStateServlet + "?id=" + id + "&type=audit", this, "audit");
			break;
		case 2:// 待发货发货订单
			OkHttp();// 初始化okhttp
			OkHttpManager.dialog(this, "加载中", 1);
			OkHttpManager.getAsync(Urls.supUpdateOrderStateServlet + "?id=" + id + "&type=delivery", this, "delivery");
			break;
		case 4:// 待付款的货到付款订单要处理
			if (payWay == 1) {// 如果是货到付款的话
				OkHttp();// 初始化okhttp
				OkHttpManager.dialog(this, "加载中", 1);
				OkHttpManager.getAsync(Urls.supUpdateOrderStateServlet + "?id=" + id + "&type=pay", this, "pay");
			}
			break;
		case 61:// 退货/款中的等待受理
			OkHttp();// 初始化okhttp
			OkHttpManager.dialog(this, "加载中", 1);
			// A return acceptance is sent with type=return but answered under the flag "hander",
			// which requestSuccess maps to handerType 3.
			OkHttpManager.getAsync(Urls.supUpdateOrderStateServlet + "?id=" + id + "&type=return", this, "hander");
			break;
		case 62:// 待客户确认的等待
			T.showShort(this, "等待客户确认");
			break;
		case 63:// 已确认退货
			T.showShort(this, "订单已确认退货");
			break;
		}
	}
}
