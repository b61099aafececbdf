/*
 * Drives the customer screens against the test shop server. Each test signs in, opens a screen
 * directly or through the main screen's customer tab, and waits for a server reply to fill a
 * ListView. It then checks row texts built by calling the adapter's getView, dial intents, toasts,
 * and the comment records stored on the server. Rows are found by their displayed content, so
 * comment and replyStatus return null until the reply has arrived, and the waitFor conditions rely
 * on that. The field main keeps the MainActivity from fromCustomerTab so a test can return to it.
 */
package com.ellatro.bphshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ellatro.bphshop.model.Comment;
import com.ellatro.bphshop.view.MainActivity;
import com.ellatro.bphshop.view.customer.CustomerCommentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import shopserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customers: search, customer lists, comments by rating, replies. */
public class CustomerTest extends AppTest {

	/**
	 * Set only by fromCustomerTab; it stays null in tests that open screens directly.
	 */
	private Activity main;

	/** Signed in, Main → 客户 tab → the given entry; returns the screen it opens. */
	private Activity fromCustomerTab(int entry) {
		signIn();
		main = open(MainActivity.class);
		click(main, R.id.layout_customer_bottom);
		// Runs what the tab click posted, so the entry click below acts on the switched tab.
		shadowOf(Looper.getMainLooper()).idle();
		click(main, entry);
		// follow fails the test if the entry click started no screen.
		return follow(main);
	}

	/** Taps tab i of the screen's SYBViewPager. */
	private static void tab(Activity a, int i) {
		((ViewGroup) a.findViewById(R.id.Layout_title)).getChildAt(i).performClick();
		// Idles so the tab's posted work runs before the caller reads its list.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list's rows as its adapter draws them (none while it has no adapter). */
	private static List<View> rows(Activity a, int listId) {
		ListView lv = (ListView) a.findViewById(listId);
		ListAdapter ad = lv.getAdapter();
		List<View> r = new ArrayList<>();
		// Before the reply the ListView has no adapter, so this returns an empty list and waitFor
		// keeps polling. The rows are fresh views from getView with no convertView, detached from
		// the screen; tapping them still runs the adapter's listeners.
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			r.add(ad.getView(i, null, lv));
		}
		return r;
	}

	private static List<String> texts(Activity a, int listId, int viewId) {
		List<String> r = new ArrayList<>();
		for (View v : rows(a, listId)) {
			// text casts the view found by id to TextView, so each row must contain that id.
			r.add(text(v, viewId));
		}
		return r;
	}

	/** The comment row whose content is the given text, or null. */
	private static View comment(Activity a, int listId, String content) {
		for (View v : rows(a, listId)) {
			// Rows prefix the content with "评价：", so the match includes it; the first matching row
			// wins.
			if (text(v, R.id.tv_commentcontent).equals("评价：" + content)) {
				return v;
			}
		}
		return null;
	}

	private static String replyStatus(Activity a, int listId, String content) {
		View row = comment(a, listId, content);
		// A missing row gives null, so a condition such as "已答复".equals(...) stays false and
		// waitFor keeps polling.
		return row == null ? null : text(row, R.id.tv_reply_status);
	}

	private static JSONObject stored(String commentId) {
		// Reads the server-side record by its id field, so it shows what the app actually sent,
		// not what the screen displays.
		return Store.find(server.store.comments, "id", commentId);
	}

	/** Taps the comment row and opens the detail screen it starts. */
	private Activity openComment(Activity list, int listId, String content) {
		// The row must already be listed, or this throws a NullPointerException; callers wait for
		// it first.
		comment(list, listId, content).performClick();
		return follow(list);
	}

	@Test
	public void searchCustomerByAccountAndCallHim() {
		Activity a = fromCustomerTab(R.id.layout_search_c);
		assertEquals("搜索客户", text(a, R.id.tv_title));
		// The account is typed with surrounding spaces and still yields one row, so the spaces
		// must not reach the query.
		type(a, R.id.et_searchCustomer_edit_c, " 13911110002 ");
		click(a, R.id.iv_search_c);
		waitFor(() -> rows(a, R.id.lv_search_customer).size() == 1);
		View row = rows(a, R.id.lv_search_customer).get(0);
		assertEquals("张丽", text(row, R.id.tv_customername));
		assertEquals("普通会员", text(row, R.id.tv_customerlevel));
		assertEquals("广州市天河区体育西路2号", text(row, R.id.tv_customeraddress));
		row.findViewById(R.id.tv_customerphone).performClick();
		// getNextStartedActivity returns and consumes the intent the phone tap started.
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13911110002", dial.getDataString());
	}

	@Test
	public void searchChecksAndRowPlaceholders() {
		signIn();
		Activity a = open(com.ellatro.bphshop.view.customer.SearchCustomerActivity.class);
		// The toast is checked right after the click with no waitFor, so the blank check runs
		// synchronously before any request.
		type(a, R.id.et_searchCustomer_edit_c, "   ");
		click(a, R.id.iv_search_c);
		assertEquals("搜索客户账号不能为空", ShadowToast.getTextOfLatestToast());
		// This query returns a customer with no phone and no address on file.
		type(a, R.id.et_searchCustomer_edit_c, "陈强");
		click(a, R.id.iv_search_c);
		waitFor(() -> rows(a, R.id.lv_search_customer).size() == 1);
		View row = rows(a, R.id.lv_search_customer).get(0);
		// no phone / no address: placeholders shown, the phone tap does not dial
		assertEquals("无电话", text(row, R.id.tv_customerphone));
		assertEquals("无地址", text(row, R.id.tv_customeraddress));
		row.findViewById(R.id.tv_customerphone).performClick();
		assertEquals("暂无客服电话", ShadowToast.getTextOfLatestToast());
		// Null means the placeholder tap started no activity at all.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void customerListsPotentialAndOldAndCallACustomer() {
		Activity a = fromCustomerTab(R.id.layout_customer_c);
		assertEquals("客户列表", text(a, R.id.tv_title));
		// potential = only visited the shop; old = bought there
		waitFor(() -> rows(a, R.id.lv_potential_customer).size() > 0);
		// The expected order is the order of the server reply as the adapter draws it.
		assertEquals("[刘洋, 赵敏]", texts(a, R.id.lv_potential_customer, R.id.tv_customername).toString());
		tab(a, 1);
		waitFor(() -> rows(a, R.id.lv_old_customer).size() > 0);
		assertEquals("[王小明, 张丽, 陈强]", texts(a, R.id.lv_old_customer, R.id.tv_customername).toString());
		// Taps the phone of the first old-customer row; its number is checked in the dial intent.
		rows(a, R.id.lv_old_customer).get(0).findViewById(R.id.tv_customerphone).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13911110001", dial.getDataString());

		// 店铺 → counter 意向顾客 opens the list on the old-customer tab
		click(main, R.id.layout_customer);
		// main is still alive from fromCustomerTab, so its counter can start a second list screen.
		Activity old = follow(main);
		waitFor(() -> rows(old, R.id.lv_old_customer).size() == 3);
		// The potential list has no adapter because its tab was never shown, so each list loads
		// only when its tab is opened.
		assertNull(((ListView) old.findViewById(R.id.lv_potential_customer)).getAdapter());
	}

	@Test
	public void commentsByRatingTabs() {
		Activity a = fromCustomerTab(R.id.layout_comment_c);
		assertEquals("客户评价", text(a, R.id.tv_title));
		ViewGroup titles = (ViewGroup) a.findViewById(R.id.Layout_title);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < titles.getChildCount(); i++) {
			names.add(text(titles.getChildAt(i), R.id.title_text));
		}
		// The titles are read from the children of Layout_title in display order, which is also
		// the order tab(a, i) taps.
		assertEquals("[差评, 中评, 好评, 全部]", names.toString());
		// opens on 差评, newest first
		waitFor(() -> rows(a, R.id.lv_bad_comment).size() > 0);
		View first = rows(a, R.id.lv_bad_comment).get(0);
		assertEquals("买家：王小明", text(first, R.id.tv_sellername));
		assertEquals("评价：瓶子压扁了", text(first, R.id.tv_commentcontent));
		// No wait follows this switch: the 全部 list is expected to be filled from data already
		// received.
		tab(a, 3);
		assertEquals(5, rows(a, R.id.lv_all_comment).size());
	}

	@Test
	public void commentSplitByLevelAndReplyLabel() {
		signIn();
		Activity a = open(CustomerCommentActivity.class);
		waitFor(() -> rows(a, R.id.lv_bad_comment).size() > 0);
		// Index i in lists matches tab i, so each list is read right after its own tab is shown.
		int[] lists = { R.id.lv_bad_comment, R.id.lv_middle_comment, R.id.lv_good_comment, R.id.lv_all_comment };
		List<String> levels = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			tab(a, i);
			ListAdapter ad = ((ListView) a.findViewById(lists[i])).getAdapter();
			List<Integer> l = new ArrayList<>();
			for (int j = 0; j < ad.getCount(); j++) {
				// The level is read from the adapter's Comment item rather than from the drawn
				// row.
				l.add(((Comment) ad.getItem(j)).getLevel());
			}
			levels.add(l.toString());
		}
		// level < 3 差评, 3–4 中评, >= 5 好评
		assertEquals("[[2, 1], [4, 3], [5], [5, 4, 3, 2, 1]]", levels.toString());
		assertEquals("已答复", replyStatus(a, R.id.lv_all_comment, "有点咸"));
		assertEquals("答复", replyStatus(a, R.id.lv_all_comment, "送货挺快"));
	}

	@Test
	public void emptyListsSaySo() {
		// Set without signIn: this user has no cached shop, and every list below should come back
		// empty.
		data().setUserId("2"); // a supplier without shop: no customers, comments or visits
		Activity customers = open(com.ellatro.bphshop.view.customer.CustomerListActivity.class);
		// Each empty reply shows a toast; earlier screens stay open until @After destroys them.
		waitForToast("没有潜在客户");
		tab(customers, 1);
		waitForToast("没有老客户");
		open(CustomerCommentActivity.class);
		waitForToast("没有评论");
		open(com.ellatro.bphshop.view.data.VisitorCountActivity.class);
		waitForToast("没有访客记录");
	}

	@Test
	public void replyToAComment() {
		Activity list = fromCustomerTab(R.id.layout_comment_c);
		waitFor(() -> comment(list, R.id.lv_bad_comment, "瓶子压扁了") != null);
		Activity detail = openComment(list, R.id.lv_bad_comment, "瓶子压扁了");
		// The detail screen shows the buyer name without the "买家：" prefix the list row uses.
		assertEquals("评价", text(detail, R.id.tv_title));
		assertEquals("王小明", text(detail, R.id.tv_sellername));
		assertEquals("瓶子压扁了", text(detail, R.id.tv_commentcontent));
		assertEquals("暂无回复", text(detail, R.id.tv_reply_content));
		type(detail, R.id.et_content_reply, "抱歉，已为您补发");
		click(detail, R.id.layout_send_comment);
		waitForToast("回复成功");
		// A successful reply finishes the detail screen.
		assertTrue(detail.isFinishing());
		// m4 is the server id of this comment; the reply text must be stored there verbatim.
		assertEquals("抱歉，已为您补发", stored("m4").getString("reply"));
		// The list reloads from the server after the reply, so the label changes only after
		// another round trip.
		waitFor(() -> "已答复".equals(replyStatus(list, R.id.lv_bad_comment, "瓶子压扁了")));
	}

	@Test
	public void replyChecks() {
		signIn();
		Activity list = open(CustomerCommentActivity.class);
		waitFor(() -> rows(list, R.id.lv_bad_comment).size() > 0);
		tab(list, 2);
		// a comment already answered: shows the reply, cannot be answered again
		Activity done = openComment(list, R.id.lv_good_comment, "牛肉干很香，回购");
		// An answered comment shows its stored reply, and the send button is relabelled and no
		// longer clickable.
		assertEquals("感谢支持！", text(done, R.id.tv_reply_content));
		assertEquals("已回复", text(done, R.id.tv_send_comment));
		assertFalse(done.findViewById(R.id.layout_send_comment).isClickable());

		tab(list, 1);
		Activity a = openComment(list, R.id.lv_middle_comment, "送货挺快");
		click(a, R.id.layout_send_comment);
		// The empty check happens before any request: the screen stays open, and the server still
		// holds its no-reply text.
		assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertEquals("暂无回复", stored("m2").getString("reply"));
		// counter: length, red over 100 characters
		TextView num = (TextView) a.findViewById(R.id.tv_content_num);
		// new char[101] filled with '\0' and replaced gives 101 copies of the same character.
		type(a, R.id.et_content_reply, new String(new char[101]).replace('\0', '好'));
		assertEquals("101", num.getText().toString());
		// 101 characters turn the counter red (ARGB 0xFFFC4343); exactly 100 shows black again, so
		// the limit is inclusive.
		assertEquals(0xFFFC4343, num.getCurrentTextColor());
		type(a, R.id.et_content_reply, new String(new char[100]).replace('\0', '好'));
		assertEquals(0xFF000000, num.getCurrentTextColor());
	}

	@Test
	public void replyEventReachesEveryLiveCommentScreen() {
		Activity first = fromCustomerTab(R.id.layout_comment_c);
		// A second, independent comment list opened on top of the first; both stay alive.
		Activity second = open(CustomerCommentActivity.class);
		waitFor(() -> comment(first, R.id.lv_bad_comment, "到店没货") != null
				&& comment(second, R.id.lv_bad_comment, "到店没货") != null);
		// The reply is sent from the second list's detail screen; the first list must learn of it
		// without being touched.
		Activity detail = openComment(second, R.id.lv_bad_comment, "到店没货");
		type(detail, R.id.et_content_reply, "已补货");
		click(detail, R.id.layout_send_comment);
		waitForToast("回复成功");
		// both list screens (live while the detail screen was open) reload
		waitFor(() -> "已答复".equals(replyStatus(first, R.id.lv_bad_comment, "到店没货"))
				&& "已答复".equals(replyStatus(second, R.id.lv_bad_comment, "到店没货")));
	}
}
