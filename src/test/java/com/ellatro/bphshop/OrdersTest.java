/*
 * Robolectric tests drive the shop's order manager, order detail and order search screens against
 * the in-process server store, checking row labels, detail fields and what the handle button does
 * to the stored orders. Each test works on a snapshot: keepOrders serialises the store's orders
 * and return orders before signing in, and restoreOrders parses them back afterwards, so one
 * test's audit, ship, collect or accept does not leak into the next. Helpers build row views from
 * list adapters, map each shown order number back to a store id through its "code", and render
 * rows as "id label" strings for the assertions.
 */
package com.ellatro.bphshop;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ellatro.bphshop.adapter.OrderAdapter;
import com.ellatro.bphshop.adapter.ReturnOrderAdapter;
import com.ellatro.bphshop.model.Order;
import com.ellatro.bphshop.model.ReturnOrder;
import com.ellatro.bphshop.view.shop.ordermanager.OrderDetailActivity;
import com.ellatro.bphshop.view.shop.ordermanager.OrderManagerActivity;
import com.ellatro.bphshop.view.shop.ordermanager.SearchOrderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shopserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order jobs and the state labels and detail buttons they rest on. */
public class OrdersTest extends AppTest {
	/**
	 * JSON of a two-element array, orders first and return orders second; written before each test
	 * and read after it.
	 */
	private String saved;

	/** the orders go back to how they were, for the tests that run after */
	@Before
	public void keepOrders() {
		// Serialising to a string gives a copy that later edits to the stored order objects cannot
		// reach.
		saved = JSON.toJSONString(new Object[] {server.store.orders, server.store.returnOrders});
		signIn();
	}

	@After
	public void restoreOrders() {
		// Index 0 is the orders and index 1 the return orders, matching the order written in
		// keepOrders; both fields are replaced with freshly parsed arrays.
		JSONArray a = JSON.parseArray(saved);
		server.store.orders = a.getJSONArray(0);
		server.store.returnOrders = a.getJSONArray(1);
	}

	private static JSONObject order(String id) {
		// Ids starting with "r" (r1, r2, r3) are looked up among return orders and all others (o1
		// to o10) among orders, by the "id" field.
		return Store.find(id.startsWith("r") ? server.store.returnOrders : server.store.orders, "id", id);
	}

	private static View row(AdapterView<?> lv, int pos) {
		// Passing null as the recycled view builds a fresh row, so its contents can be read
		// without the list having laid anything out.
		return lv.getAdapter().getView(pos, null, lv);
	}

	/** "id label" of each row (the id found by the order number the row shows), [] before the reply */
	private static List<String> rows(AdapterView<?> lv, boolean returns) {
		List<String> r = new ArrayList<>();
		// The adapter and its count are checked on every pass, so a list with no adapter yields an
		// empty result instead of a NullPointerException.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			View v = row(lv, i);
			// A row shows the order number, not the id, so the store is searched by "code"; a
			// number missing from the store yields "?" as the id, which makes any comparison fail
			// visibly.
			JSONObject o = Store.find(returns ? server.store.returnOrders : server.store.orders, "code", text(v, R.id.tv_ordernum_item));
			r.add((o == null ? "?" : o.getString("id")) + " " + text(v, R.id.tv_orderstatus_item));
		}
		return r;
	}

	private static List<String> rows(Activity a, int listId) {
		// Only lv_out_o holds return orders, so that list id alone picks the store used for the
		// code lookup.
		return rows((AdapterView<?>) a.findViewById(listId), listId == R.id.lv_out_o);
	}

	/** the list of the page a title tab of the order manager shows (the one whose reply came) */
	private ListView page(Activity a, int tab) {
		((ViewGroup) a.findViewById(R.id.Layout_title)).getChildAt(tab).performClick();
		// Every tab page uses the same list id, so the page is found by searching the whole window
		// for lv_order_o lists that already have an adapter; the wait ends only when exactly one
		// exists.
		List<ListView> found = new ArrayList<>();
		waitFor(() -> {
			// Cleared on each attempt, because the condition can be evaluated more than once and
			// results must not pile up between attempts.
			found.clear();
			collect(a.getWindow().getDecorView(), found);
			return found.size() == 1;
		});
		return found.get(0);
	}

	private static void collect(View v, List<ListView> out) {
		// Depth-first walk: a matching view is added before its children are visited; the cast
		// assumes any view with this id is a ListView.
		if (v.getId() == R.id.lv_order_o && ((ListView) v).getAdapter() != null) {
			out.add((ListView) v);
		}
		// The instanceof check in the loop condition stops the walk at leaf views.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** the order manager on a sub-tab of 进行中, its list loaded */
	private Activity now(int tabId, int listId) {
		Activity a = open(OrderManagerActivity.class);
		// Waiting for the default 待审核 list to fill ensures the first load has answered before
		// switching sub-tab.
		waitFor(() -> !rows(a, R.id.lv_noaudit_o).isEmpty());
		click(a, tabId);
		// Only the adapter's presence is awaited, not any rows, so a sub-tab with no orders still
		// returns.
		waitFor(() -> ((AdapterView<?>) a.findViewById(listId)).getAdapter() != null);
		return a;
	}

	/** taps the row of the order and opens its detail, once loaded */
	private Activity detail(Activity a, int listId, String id) {
		AdapterView<?> lv = (AdapterView<?>) a.findViewById(listId);
		// The tap goes to the row's layout_order_item view, which is what opens the detail in
		// these tests.
		row(lv, indexOf(a, listId, id)).findViewById(R.id.layout_order_item).performClick();
		Activity d = follow(a);
		// An empty order number means the detail's data has not arrived yet.
		waitFor(() -> !text(d, R.id.orderno_tv).isEmpty());
		return d;
	}

	private static int indexOf(Activity a, int listId, String id) {
		List<String> r = rows(a, listId);
		for (int i = 0; i < r.size(); i++) {
			// The trailing space keeps "o1" from matching the row of "o10".
			if (r.get(i).startsWith(id + " ")) {
				return i;
			}
		}
		throw new AssertionError(id + " not in " + r);
	}

	private Activity detail(int status, String id) {
		// Supplies the status and id extras a row tap would send, so any status can be shown for
		// any order without going through a list.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
				.putExtra("status", status).putExtra("id", id);
		Activity d = open(OrderDetailActivity.class, i);
		waitFor(() -> !text(d, R.id.orderno_tv).isEmpty());
		return d;
	}

	/** what the handle button offers: its text, or "-" when hidden */
	private static String button(Activity d) {
		return d.findViewById(R.id.layout_handle_o).getVisibility() == View.VISIBLE ? text(d, R.id.tv_handle_o) : "-";
	}

	@Test
	public void listsInProgressOrdersBySubState() {
		Activity a = open(OrderManagerActivity.class);
		waitFor(() -> !rows(a, R.id.lv_noaudit_o).isEmpty());
		// The first row's count, price and creation time are read from one freshly built view.
		assertEquals(Arrays.asList("o1 待审核", "o2 待审核"), rows(a, R.id.lv_noaudit_o));
		View r = row((AdapterView<?>) a.findViewById(R.id.lv_noaudit_o), 0);
		assertEquals("数量2件 金额:￥89.80 " + order("o1").getString("createtime"), text(r, R.id.tv_count_item) + " "
				+ text(r, R.id.tv_price_item) + " " + text(r, R.id.tv_time_item));
		click(a, R.id.tv_nodeliver_o);
		waitFor(() -> rows(a, R.id.lv_nodeliver_o).equals(Arrays.asList("o5 待发货")));
		click(a, R.id.tv_nopay_o);
		waitFor(() -> rows(a, R.id.lv_nopay_o).equals(Arrays.asList("o4 待付款", "o3 待付款")));
		click(a, R.id.tv_delivered_o);
		waitFor(() -> rows(a, R.id.lv_delivered_o).equals(Arrays.asList("o6 已发货")));
		click(a, R.id.tv_out_o);
		// Switching to the returns sub-tab shows all three return orders and hides the 待审核 list.
		waitFor(() -> rows(a, R.id.lv_out_o).equals(Arrays.asList("r1 待商家受理", "r2 待客户确定", "r3 已处理")));
		assertEquals(View.VISIBLE, a.findViewById(R.id.lv_out_o).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.lv_noaudit_o).getVisibility());
	}

	@Test
	public void listsCompletedOrders() {
		Activity a = open(OrderManagerActivity.class);
		// Title tabs 1, 2 and 3 are the completed, closed and all-orders pages.
		assertEquals(Arrays.asList("o7 已完成", "o8 已完成", "o10 已完成"), rows(page(a, 1), false));
	}

	@Test
	public void listsClosedOrders() {
		Activity a = open(OrderManagerActivity.class);
		assertEquals(Arrays.asList("o9 已关闭"), rows(page(a, 2), false));
	}

	@Test
	public void listsAllOrders() {
		Activity a = open(OrderManagerActivity.class);
		// In the all-orders page o9 reads 已取消, not the 已关闭 of the closed tab; the label comes from
		// the order's fields, as the table test below checks.
		assertEquals(Arrays.asList("o1 待审核", "o4 待付款", "o2 待审核", "o3 待付款", "o5 待发货", "o6 已发货", "o7 已完成",
				"o9 已取消", "o8 已完成", "o10 已完成"), rows(page(a, 3), false));
	}

	@Test
	public void showsAnOrdersDetail() {
		Activity d = detail(now(R.id.tv_nopay_o, R.id.lv_nopay_o), R.id.lv_nopay_o, "o4");
		JSONObject o = order("o4");
		assertEquals("总订单号:" + o.getString("code"), text(d, R.id.tv_fOrdernum));
		assertEquals("下单时间:" + o.getString("createtime"), text(d, R.id.tv_ftime));
		// The order money is goods total minus discount plus freight: 44.90 − 2 + 5 = 47.90.
		assertEquals("待付款订单 待付款 陈强 同城配送 货到付款 ￥47.90 ￥44.90 ￥2 ￥5", text(d, R.id.tv_title) + " "
				+ text(d, R.id.orderstate_tv) + " " + text(d, R.id.receiver_tv) + " " + text(d, R.id.my_level_text) + " "
				+ text(d, R.id.paymode_tv) + " " + text(d, R.id.orderMoney_tv) + " " + text(d, R.id.good_total_price) + " "
				+ text(d, R.id.price_discount_tv) + " " + text(d, R.id.Freight_tv));
		AdapterView<?> wares = (AdapterView<?>) d.findViewById(R.id.listdetail);
		assertEquals(2, wares.getAdapter().getCount());
		View w = row(wares, 1);
		assertEquals("天然矿泉水 数量2件 销售价:￥2.50", text(w, R.id.tv_name_item) + " " + text(w, R.id.tv_count_item) + " "
				+ text(w, R.id.tv_price_item));
		// o4 offers 收款, while o3, also awaiting payment, shows no button (see
		// detailOffersTheStepOfItsStatus).
		assertEquals("收款", button(d));
	}

	@Test
	public void auditsAnOrder() {
		Activity a = now(R.id.tv_noaudit_o, R.id.lv_noaudit_o);
		Activity d = detail(a, R.id.lv_noaudit_o, "o1");
		assertEquals("审核", button(d));
		click(d, R.id.layout_handle_o);
		waitFor(() -> ShadowToast.showedToast("审核成功"));
		// On success the detail finishes itself, the store's orderState becomes "1", and the
		// manager's list reloads without o1.
		assertTrue(d.isFinishing());
		assertEquals("1", order("o1").getString("orderState"));
		waitFor(() -> rows(a, R.id.lv_noaudit_o).equals(Arrays.asList("o2 待审核")));
	}

	@Test
	public void shipsAnOrder() {
		Activity a = now(R.id.tv_nodeliver_o, R.id.lv_nodeliver_o);
		Activity d = detail(a, R.id.lv_nodeliver_o, "o5");
		assertEquals("发货", button(d));
		click(d, R.id.layout_handle_o);
		waitFor(() -> ShadowToast.showedToast("发货成功"));
		assertTrue(d.isFinishing());
		assertEquals("1", order("o5").getString("deliveryState"));
		// With o5 shipped the pending-shipment list is empty, which the manager reports with a
		// toast instead of rows.
		waitForToast("没有待发货订单");
		assertTrue(rows(a, R.id.lv_nodeliver_o).isEmpty());
	}

	@Test
	public void collectsCashOnDelivery() {
		Activity a = now(R.id.tv_nopay_o, R.id.lv_nopay_o);
		Activity d = detail(a, R.id.lv_nopay_o, "o4");
		click(d, R.id.layout_handle_o);
		waitFor(() -> ShadowToast.showedToast("收款成功"));
		assertTrue(d.isFinishing());
		// Collecting sets paymentState 1 and deliveryState 2, which the state table maps to 已完成,
		// so o4 moves to the completed tab.
		assertEquals("1 2", order("o4").getString("paymentState") + " " + order("o4").getString("deliveryState"));
		waitFor(() -> rows(a, R.id.lv_nopay_o).equals(Arrays.asList("o3 待付款")));
		assertTrue(rows(page(a, 1), false).contains("o4 已完成"));
	}

	@Test
	public void acceptsAReturn() {
		Activity a = now(R.id.tv_out_o, R.id.lv_out_o);
		Activity d = detail(a, R.id.lv_out_o, "r1");
		assertEquals("受理", button(d));
		click(d, R.id.layout_handle_o);
		waitFor(() -> ShadowToast.showedToast("已受理，等待客户确认"));
		assertTrue(d.isFinishing());
		assertEquals("1", order("r1").getString("returnState"));
		// r1 now reads 待客户确定 and stays first in the list.
		waitFor(() -> rows(a, R.id.lv_out_o).get(0).equals("r1 待客户确定"));
	}

	@Test
	public void searchesOrdersByNumber() {
		Activity a = open(OrderManagerActivity.class);
		// Focusing the manager's search field is what opens the search screen, which follow picks
		// up.
		a.findViewById(R.id.et_searchOrder_edit_o).requestFocus();
		Activity s = follow(a);
		assertEquals("搜索订单", text(s, R.id.tv_title));
		type(s, R.id.et_searchProdu_edit, order("o1").getString("code"));
		click(s, R.id.iv_search);
		waitFor(() -> rows(s, R.id.lv_searchProdu).equals(Arrays.asList("o1 待审核")));
		// a step taken on the found order searches again
		click(detail(s, R.id.lv_searchProdu, "o1"), R.id.layout_handle_o);
		// The same search now lists o1 as 待付款 instead of 待审核.
		waitFor(() -> rows(s, R.id.lv_searchProdu).equals(Arrays.asList("o1 待付款")));
	}

	@Test
	public void allOrdersAndSearchDeriveTheStateFromTheOrdersFields() {
		// Each case holds four order fields, then the expected label and the "status" extra a row
		// tap sends; for example orderState 1, paymentState 1, deliveryState 1 gives 已付款 with 5,
		// while deliveryState 2 gives 已完成 with 7 for payment 1 or 2.
		String[][] cases = { // iscancel orderState paymentState deliveryState -> label state
				{"1", "1", "2", "2", "已取消", "8"}, {"0", "0", "2", "0", "待审核", "0"}, {"0", "1", "2", "0", "待发货", "2"},
				{"0", "1", "2", "1", "已发货", "3"}, {"0", "1", "2", "2", "已完成", "7"}, {"0", "1", "0", "0", "待付款", "4"},
				{"0", "1", "1", "0", "待发货", "2"}, {"0", "1", "1", "1", "已付款", "5"}, {"0", "1", "1", "2", "已完成", "7"},
				{"0", "1", "3", "0", "已审核", "1"}};
		Activity s = open(SearchOrderActivity.class);
		List<Order> list = new ArrayList<>();
		for (String[] c : cases) {
			Order o = new Order();
			o.setIscancel(c[0]);
			o.setOrderState(c[1]);
			o.setPaymentState(c[2]);
			o.setDeliveryState(c[3]);
			list.add(o);
		}
		ListView lv = new ListView(s);
		lv.setAdapter(new OrderAdapter(s, R.layout.item_order_o, list, 7));
		for (int i = 0; i < cases.length; i++) {
			View r = row(lv, i);
			// Each tap starts the detail, and the started intent's "status" extra is read back,
			// with −1 when it is missing.
			r.findViewById(R.id.layout_order_item).performClick();
			assertEquals(cases[i][4] + " " + cases[i][5], text(r, R.id.tv_orderstatus_item) + " "
					+ shadowOf(s).getNextStartedActivity().getIntExtra("status", -1));
		}
		// The store's return orders become ReturnOrder beans through a JSON round trip;
		// returnState 0, 1 and 2 map to status 61, 62 and 63.
		List<ReturnOrder> returns = JSON.parseArray(JSON.toJSONString(server.store.returnOrders), ReturnOrder.class);
		lv.setAdapter(new ReturnOrderAdapter(s, R.layout.item_order_o, returns, 4));
		List<String> states = new ArrayList<>();
		for (int i = 0; i < returns.size(); i++) {
			row(lv, i).findViewById(R.id.layout_order_item).performClick();
			states.add(returns.get(i).getReturnState() + ":" + shadowOf(s).getNextStartedActivity().getIntExtra("status", -1));
		}
		assertEquals(Arrays.asList("0:61", "1:62", "2:63"), states);
	}

	@Test
	public void detailOffersTheStepOfItsStatus() {
		String[][] cases = { // status id -> title button state
				{"0", "o1", "待审核订单 审核 待审核"}, {"1", "o5", "已审核订单 - 已审核"}, {"2", "o5", "待发货订单 发货 待发货"},
				{"3", "o6", "已发货订单 - 已发货"}, {"4", "o3", "待付款订单 - 待付款"}, {"4", "o4", "待付款订单 收款 待付款"},
				{"5", "o8", "已付款订单 - 已付款"}, {"7", "o7", "已完成订单 - 已完成"}, {"8", "o9", "已关闭订单 - 已关闭"},
				{"61", "r1", "退货/款中订单 受理 退款/款中"}, {"62", "r2", "退货/款中订单 待客户确认 待客户确认"},
				{"63", "r3", "退货/款中订单 订单已确认退货 已处理"}};
		for (String[] c : cases) {
			// The status and id joined form the assertion message, so a failure names the case; o3
			// and o4 share status 4 but only o4 offers 收款.
			Activity d = detail(Integer.parseInt(c[0]), c[1]);
			assertEquals(c[0] + c[1], c[2], text(d, R.id.tv_title) + " " + button(d) + " " + text(d, R.id.orderstate_tv));
		}
		// For statuses 62 and 63 the button only shows a toast repeating its text.
		click(detail(62, "r2"), R.id.layout_handle_o);
		waitForToast("等待客户确认");
		click(detail(63, "r3"), R.id.layout_handle_o);
		waitForToast("订单已确认退货");
		// Opened without extras, the detail reports a data error and finishes.
		Activity d = open(OrderDetailActivity.class);
		waitForToast("数据报错，请重新进入详情");
		assertTrue(d.isFinishing());
	}

	@Test
	public void orderSearchChecksItsInput() {
		Activity s = open(SearchOrderActivity.class);
		// Input of only spaces counts as empty.
		type(s, R.id.et_searchProdu_edit, "  ");
		click(s, R.id.iv_search);
		waitForToast("搜索订单号不能为空");
		type(s, R.id.et_searchProdu_edit, order("o9").getString("code"));
		click(s, R.id.iv_search);
		// Search results use the field-derived label, so o9 reads 已取消.
		waitFor(() -> rows(s, R.id.lv_searchProdu).equals(Arrays.asList("o9 已取消")));
		type(s, R.id.et_searchProdu_edit, "x0");
		click(s, R.id.iv_search);
		waitForToast("搜索不到订单");
		// A search that finds nothing leaves the previous results in the list.
		assertEquals(Arrays.asList("o9 已取消"), rows(s, R.id.lv_searchProdu));
	}
}
