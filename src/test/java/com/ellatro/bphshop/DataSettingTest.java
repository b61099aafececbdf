/*
 * Covers the statistics and settings screens reached from the main screen's bottom tabs. Expected
 * figures come from the test server's own store. orders() recomputes supplier 1's counts and money
 * relative to today, so the assertions hold on any day the tests run. Charts are read through
 * reflection on the chart view's lines field. firstOfMonthWithoutFigure swaps a static servlet URL
 * in Urls for a stored file holding an altered reply, opens the screen, and restores the URL once
 * open() returns.
 */
package com.ellatro.bphshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ellatro.bphshop.network.Urls;
import com.ellatro.bphshop.view.MainActivity;
import com.ellatro.bphshop.view.data.MoneyCountActivity;
import com.ellatro.bphshop.view.data.OrderCountActivity;
import com.ellatro.bphshop.view.setting.FeedbackActivity;
import com.welritix.linechart.Line;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Scanner;

import shopserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Statistics and the settings tab. */
public class DataSettingTest extends AppTest {

	/**
	 * Set by mainTab, so tests that use fromTab can reach the main screen afterwards.
	 */
	private Activity main;

	/** Signed in, Main → the given bottom tab. */
	private Activity mainTab(int bottom) {
		signIn();
		main = open(MainActivity.class);
		click(main, bottom);
		// Runs what the tab click posted, so the tab's entries are in place before a caller clicks
		// one.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Main → bottom tab → entry; returns the screen it opens. */
	private Activity fromTab(int bottom, int entry) {
		click(mainTab(bottom), entry);
		return follow(main);
	}

	private static View row(Activity a, int listId, int i) {
		ListView lv = (ListView) a.findViewById(listId);
		// Builds a fresh detached row with getView and no convertView. This throws if the list has
		// no adapter yet, so callers wait on count first.
		return lv.getAdapter().getView(i, null, lv);
	}

	private static int count(Activity a, int listId) {
		ListAdapter ad = ((ListView) a.findViewById(listId)).getAdapter();
		// 0 while the reply has not set an adapter, so waitFor keeps polling.
		return ad == null ? 0 : ad.getCount();
	}

	private static List<Line> lines(Activity a, int chartId) {
		// Reads the chart view's private field "lines" by name; the element type is taken from the
		// return type, unchecked.
		return ReflectionHelpers.getField(a.findViewById(chartId), "lines");
	}

	/** Supplier 1's live orders of this month / of the last 7 days (seed data): count and money. */
	private static double[] orders() {
		LocalDate today = LocalDate.now();
		// r[0] is this month's order count, r[1] this month's money, and r[2] the last seven days'
		// money.
		double[] r = new double[3];
		for (Object x : server.store.orders) {
			JSONObject o = (JSONObject) x;
			// The first ten characters of createtime are parsed as an ISO date (yyyy-MM-dd).
			LocalDate d = LocalDate.parse(o.getString("createtime").substring(0, 10));
			// Orders of other suppliers and orders dated after today are ignored.
			if (!"1".equals(o.getString("supplierId")) || d.isAfter(today)) {
				continue;
			}
			boolean live = "0".equals(o.getString("iscancel"));
			if (YearMonth.from(d).equals(YearMonth.from(today))) {
				// The count includes cancelled orders; only the money sums skip them.
				r[0]++;
				r[1] += live ? o.getDoubleValue("money") : 0;
			}
			// Today and the six days before it form the window. Worked example: on day 3 of a
			// month the window reaches four days into the previous month, so r[2] can include
			// orders that r[0] and r[1] leave out.
			if (!d.isBefore(today.minusDays(6))) {
				r[2] += live ? o.getDoubleValue("money") : 0;
			}
		}
		return r;
	}

	@Test
	public void orderStatisticsTotalsAndWeekList() {
		Activity a = fromTab(R.id.layout_data_bottom, R.id.layout_order_count);
		assertEquals("订单统计", text(a, R.id.tv_title));
		// One row per day of the week view; seven rows mean the reply has been applied.
		waitFor(() -> count(a, R.id.lv_week) == 7);
		assertEquals(1, lines(a, R.id.chart_order).size());
		assertEquals(7, lines(a, R.id.chart_order).get(0).getPoints().size());
		// last row = today, with order o1
		View today = row(a, R.id.lv_week, 6);
		assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("MM-dd")),
				text(today, R.id.tv_week_order).substring(0, 5));
		assertTrue(text(today, R.id.tv_week_order).endsWith("  1单"));
		today.findViewById(R.id.layout_week_order).performClick();
		// The row is drawn again because the tapped view was a detached copy; the fresh one
		// reflects the expanded state and holds the nested order list.
		View orders = row(a, R.id.lv_week, 6).findViewById(R.id.nlv_week_order);
		assertEquals(Store.find(server.store.orders, "id", "o1").getString("code"),
				text(orders, R.id.tv_ordernum_item));
		orders.findViewById(R.id.layout_order_item).performClick();
		// Tapping the nested order starts the order screen with the order id as the "id" extra.
		assertEquals("o1", shadowOf(a).getNextStartedActivity().getStringExtra("id"));
		click(a, R.id.relayout_month);
		assertEquals(View.VISIBLE, a.findViewById(R.id.sv_month).getVisibility());
		assertEquals((int) orders()[0] + "", text(a, R.id.tv_month_count));
		// each switch shows the chosen period's line alone
		assertEquals(LocalDate.now().getDayOfMonth(), lines(a, R.id.chart_order).get(0).getPoints().size());
		click(a, R.id.relayout_week);
		assertEquals(1, lines(a, R.id.chart_order).size());
		assertEquals(7, lines(a, R.id.chart_order).get(0).getPoints().size());
	}

	@Test
	public void salesStatisticsWeekAndMonth() {
		Activity a = fromTab(R.id.layout_data_bottom, R.id.layout_money_count);
		assertEquals("金额统计", text(a, R.id.tv_title));
		double[] o = orders();
		waitFor(() -> !text(a, R.id.tv_week_count).equals("0"));
		// Math.round yields a long, so its string has no decimal part, matching the shown total.
		assertEquals(Math.round(o[2]) + "", text(a, R.id.tv_week_count));
		assertEquals(7, lines(a, R.id.chart_money).get(0).getPoints().size());
		click(a, R.id.relayout_month);
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_month_count).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.layout_week_count).getVisibility());
		assertEquals(Math.round(o[1]) + "", text(a, R.id.tv_month_count));
		List<Line> lines = lines(a, R.id.chart_money);
		assertEquals(1, lines.size());
		assertEquals(LocalDate.now().getDayOfMonth(), lines.get(0).getPoints().size());
	}

	/** Opens the screen while its summary servlet gives the server's own reply, but with no figure (null) for the 1st of the month. */
	private Activity firstOfMonthWithoutFigure(Class<? extends Activity> screen, String servlet) throws Exception {
		signIn();
		// servlet must be the name of a static String field in Urls; its live value is kept to
		// restore later.
		String url = ReflectionHelpers.getStaticField(Urls.class, servlet);
		JSONObject reply;
		// Fetches the real reply so that only the first day's figure differs.
		try (Scanner s = new Scanner(new URL(url + "?supplierId=1").openStream(), "UTF-8")) {
			reply = JSONObject.parseObject(s.useDelimiter("\\A").next());
		}
		// Index 0 of sumMonth is the 1st of the month.
		reply.getJSONArray("sumMonth").set(0, null);
		server.store.files.put("/upload/" + servlet, reply.toJSONString().getBytes("UTF-8"));
		// The screen is pointed at the stored file, which the server returns as the reply body.
		ReflectionHelpers.setStaticField(Urls.class, servlet, Urls.Ip + "/upload/" + servlet);
		try {
			// The screen must send its request while open() creates it, since the URL is restored
			// as soon as open() returns.
			return open(screen);
		} finally {
			// Restored in finally so later tests reach the real servlet even if open() throws.
			ReflectionHelpers.setStaticField(Urls.class, servlet, url);
		}
	}

	@Test
	public void orderMonthChartPlotsADayWithoutFigureAsZero() throws Exception {
		Activity a = firstOfMonthWithoutFigure(OrderCountActivity.class, "supOrderSummaryServlet");
		waitFor(() -> count(a, R.id.lv_week) == 7);
		click(a, R.id.relayout_month);
		List<Line> lines = lines(a, R.id.chart_order);
		assertEquals(LocalDate.now().getDayOfMonth(), lines.get(0).getPoints().size());
		// A null figure must be plotted as 0 rather than dropped, or the point count above would
		// be one short.
		assertEquals(0, lines.get(0).getPoints().get(0).getY(), 0);
	}

	@Test
	public void salesMonthChartPlotsADayWithoutFigureAsZero() throws Exception {
		Activity a = firstOfMonthWithoutFigure(MoneyCountActivity.class, "supSaleSummaryServlet");
		waitFor(() -> !lines(a, R.id.chart_money).isEmpty());
		click(a, R.id.relayout_month);
		List<Line> lines = lines(a, R.id.chart_money);
		assertEquals(LocalDate.now().getDayOfMonth(), lines.get(0).getPoints().size());
		assertEquals(0, lines.get(0).getPoints().get(0).getY(), 0);
	}

	@Test
	public void visitorStatistics() {
		Activity a = fromTab(R.id.layout_data_bottom, R.id.layout_visitor_count);
		assertEquals("访客统计", text(a, R.id.tv_title));
		// Five rows mean the visit reply has arrived.
		waitFor(() -> count(a, R.id.lv_visitor_count) == 5);
		View newest = row(a, R.id.lv_visitor_count, 0);
		assertEquals("赵敏", text(newest, R.id.tv_visitor_name));
		assertEquals("浏览1次", text(newest, R.id.tv_visitor_count));
		// The row shows the visited goods price from visit v2 with a "￥" prefix.
		assertEquals("￥" + Store.find(server.store.visits, "id", "v2").getString("price"),
				text(newest, R.id.tv_visit_good_price));
	}

	@Test
	public void orderGuideOpens() {
		Activity a = fromTab(R.id.layout_data_bottom, R.id.layout_corder_way);
		assertEquals("开单攻略", text(a, R.id.tv_title));
		// assertArtFillsWidth checks that the guide page's second child is an image as wide as the
		// page and taller than it is wide.
		assertArtFillsWidth(a);
		// layout_left is the title bar's back control; it finishes the screen.
		click(a, R.id.layout_left);
		assertTrue(a.isFinishing());
	}

	@Test
	public void settingsTabShowsOwnProfile() {
		Activity m = mainTab(R.id.layout_setting_bottom);
		assertEquals("昵称:李老板", text(m, R.id.tv_nick_s));
		assertEquals("账号:13800000001", text(m, R.id.tv_username_s));
	}

	@Test
	public void merchantCommunityOpensItsPage() {
		Activity a = fromTab(R.id.layout_setting_bottom, R.id.layout_mall_community_s);
		assertEquals("商家社区", text(a, R.id.tv_title));
		// The WebView's last loaded URL must be exactly Urls.MallCommunity.
		assertEquals(Urls.MallCommunity, shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void updateCheckSaysNotYet() {
		click(mainTab(R.id.layout_setting_bottom), R.id.layout_updata_s);
		assertEquals("暂无此功能", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutShowsVersion() {
		Activity a = fromTab(R.id.layout_setting_bottom, R.id.layout_about_s);
		assertEquals("关于我们", text(a, R.id.tv_title));
		assertEquals("版本号: V1.0", text(a, R.id.textVersion));
	}

	@Test
	public void sendFeedback() {
		Activity a = fromTab(R.id.layout_setting_bottom, R.id.layout_feedback_s);
		assertEquals("意见反馈", text(a, R.id.tv_title));
		type(a, R.id.feedback_edit, "希望增加批量发货");
		click(a, R.id.feedback_save_btn);
		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void feedbackChecks() {
		Activity a = open(FeedbackActivity.class);
		type(a, R.id.feedback_edit, "  ");
		click(a, R.id.feedback_save_btn);
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
		// at most 500 characters; the counter turns red above
		String five = new String(new char[500]).replace('\0', '好');
		type(a, R.id.feedback_edit, five + "好");
		TextView num = (TextView) a.findViewById(R.id.tv_content_num);
		// The counter shows the length, and above 500 it turns red (0xFFFC4343).
		assertEquals("501", num.getText().toString());
		assertEquals(0xFFFC4343, num.getCurrentTextColor());
		click(a, R.id.feedback_save_btn);
		// Saving is refused over the limit, and the screen stays open.
		assertEquals("内容不能超过500字", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		type(a, R.id.feedback_edit, five);
		// At exactly 500 the counter is grey (0xFF999999) and the save succeeds, so the limit is
		// inclusive.
		assertEquals(0xFF999999, num.getCurrentTextColor());
		click(a, R.id.feedback_save_btn);
		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void contactUsDialsTheShownNumber() {
		Activity a = fromTab(R.id.layout_setting_bottom, R.id.layout_linkus_s);
		assertEquals("联系我们", text(a, R.id.tv_title));
		click(a, R.id.tv_linkphone);
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dialled number is whatever the screen shows, not a fixed value.
		assertEquals("tel:" + text(a, R.id.tv_linkphone), dial.getDataString());
	}

	@Test
	public void downloadOtherAppOpensItsPage() {
		Activity a = fromTab(R.id.layout_setting_bottom, R.id.layout_downelse_s);
		click(a, R.id.btn_downelseapk);
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Only the scheme is checked: the download link opens as an http VIEW intent.
		assertEquals("http", view.getData().getScheme());
	}
}
