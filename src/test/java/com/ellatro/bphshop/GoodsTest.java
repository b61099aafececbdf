/*
 * Exercises goods management against the test server. It covers listing by sale state, shelf
 * changes and deletion through a row's popup, and editing and publishing goods with kind, brand,
 * delivery, photo and rich-text detail. It also covers brand creation, picture uploads that fail
 * or succeed, search, and sharing. keepGoods snapshots the server's goods and brands as JSON and
 * signs in before each test, and restoreGoods puts parsed copies back afterwards, so changes do
 * not leak into later tests. Popups and dialogs are reached through Robolectric's latest-popup and
 * latest-alert-dialog records.
 */
package com.ellatro.bphshop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.GUIConcrete;
import com.ellatro.bphshop.dao.GUIObserver;
import com.ellatro.bphshop.model.ImageItem;
import com.ellatro.bphshop.model.ShareData;
import com.ellatro.bphshop.network.Urls;
import com.ellatro.bphshop.utils.Bimp;
import com.ellatro.bphshop.view.ShowPicActivity;
import com.ellatro.bphshop.view.shop.goodmanager.AddGoodActivity;
import com.ellatro.bphshop.view.shop.goodmanager.AddGoodBrandActivity;
import com.ellatro.bphshop.view.shop.goodmanager.GoodManagerActivity;
import com.ellatro.bphshop.view.shop.goodmanager.SearchGoodActivity;
import com.ellatro.bphshop.wxapi.WXEntryActivity;
import com.stone.richeditor.TextPicDetailActivity;
import com.tencent.mm.sdk.openapi.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import shopserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods jobs and the add-goods and search checks they rest on. */
public class GoodsTest extends AppTest {
	/**
	 * JSON text of both arrays, taken before the test, so the test's changes cannot alter it.
	 */
	private String saved;

	/** the goods and brands go back to how they were, for the tests that run after */
	@Before
	public void keepGoods() {
		// Both arrays are serialised together into one JSON array; index 0 is goods and index 1 is
		// brands.
		saved = JSON.toJSONString(new Object[] {server.store.goods, server.store.brands});
		signIn();
	}

	@After
	public void restoreGoods() {
		JSONArray a = JSON.parseArray(saved);
		// The store gets freshly parsed arrays instead of having the old objects edited back.
		server.store.goods = a.getJSONArray(0);
		server.store.brands = a.getJSONArray(1);
	}

	private static View row(Activity a, int listId, int pos) {
		// AdapterView covers both the ListView lists and the photo grid.
		AdapterView<?> lv = (AdapterView<?>) a.findViewById(listId);
		return lv.getAdapter().getView(pos, null, lv);
	}

	/** the goods names a list shows, [] before its reply */
	private static List<String> names(Activity a, int listId) {
		AdapterView<?> lv = (AdapterView<?>) a.findViewById(listId);
		List<String> r = new ArrayList<>();
		// An absent adapter gives [], so waitFor keeps polling until the reply arrives.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			r.add(text(row(a, listId, i), R.id.tv_name_item));
		}
		return r;
	}

	/** taps "more" on the row of the named goods item and returns the popup */
	private View more(Activity a, int listId, String name) {
		// The name must be listed, since indexOf gives -1 otherwise. The popup is the
		// application's most recent one.
		View r = row(a, listId, names(a, listId).indexOf(name));
		r.findViewById(R.id.layout_more_g).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static JSONObject good(String id) {
		return Store.find(server.store.goods, "id", id);
	}

	/** the kind popup: the parent row opens its children, the child row is taken */
	private void kind(Activity a, int parent, int child) {
		click(a, R.id.tv_goodkind_ag);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		// The popup's content view is the kind ListView itself.
		ListView kinds = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Lays out the popup list so getChildAt returns real on-screen rows, not detached getView
		// copies, and the expansion happens in the displayed row.
		shadowOf(Looper.getMainLooper()).idle();
		kinds.getChildAt(parent).findViewById(R.id.layout_shoprange_pw_item).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// the popup as laid out: the expanded kind shows every sub-kind
		ListView kids = (ListView) kinds.getChildAt(parent).findViewById(R.id.nlv_pw_item);
		assertEquals(View.VISIBLE, kids.getVisibility());
		// Each sub-kind is laid out as a child, so the nested list is not clipped.
		assertEquals(kids.getAdapter().getCount(), kids.getChildCount());
		kids.getChildAt(child).findViewById(R.id.layout_child_shoprange_pw_item).performClick();
	}

	private AlertDialog chooser(String title) {
		// Waits on the title because an earlier dialog can still be the latest one when the
		// chooser is opened.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static File image() throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.jpg");
		// An 8×6 black JPEG; every call rewrites the same pic.jpg in the cache directory.
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	private static ViewGroup editor(Activity t) {
		// The rich editor's first child holds the blocks: index 0 is the opening text block, and
		// pictures and text blocks alternate after it.
		return (ViewGroup) ((ViewGroup) t.findViewById(R.id.richEditor)).getChildAt(0);
	}

	@Test
	public void listsGoodsByState() {
		Activity a = open(GoodManagerActivity.class);
		waitFor(() -> !names(a, R.id.lv_goodUp_g).isEmpty());
		assertEquals(Arrays.asList("手撕牛肉干", "天然矿泉水"), names(a, R.id.lv_goodUp_g));
		View r = row(a, R.id.lv_goodUp_g, 0);
		assertEquals("￥39.90", text(r, R.id.tv_price_item));
		// Row texts are formatted by the adapter: price with two decimals, and stock and sales
		// counts separated by two spaces.
		assertEquals("库存:50  销量:120", text(r, R.id.tv_count_item));
		click(a, R.id.tv_goodDown_g);
		waitFor(() -> names(a, R.id.lv_goodDown_g).equals(Arrays.asList("原味薯片")));
		assertEquals(View.VISIBLE, a.findViewById(R.id.lv_goodDown_g).getVisibility());
		// Only the list of the chosen state is visible at a time.
		assertEquals(View.GONE, a.findViewById(R.id.lv_goodUp_g).getVisibility());
		click(a, R.id.tv_goodOut_g);
		waitFor(() -> names(a, R.id.lv_goodOut_g).equals(Arrays.asList("鲜榨橙汁")));
		click(a, R.id.tv_goodAll_g);
		waitFor(() -> names(a, R.id.lv_goodAll_g).size() == 4);
	}

	@Test
	public void takesOffAndPutsOnShelfAndDeletes() {
		Activity a = open(GoodManagerActivity.class);
		waitFor(() -> !names(a, R.id.lv_goodUp_g).isEmpty());
		View pw = more(a, R.id.lv_goodUp_g, "手撕牛肉干");
		// For goods on sale the popup hides the put-on-shelf entry.
		assertEquals(View.GONE, pw.findViewById(R.id.layout_up_pw).getVisibility());
		pw.findViewById(R.id.layout_down_pw).performClick();
		waitForToast("商品已下架");
		// The server record changes to "offLine", and the on-sale list then reloads without it.
		assertEquals("offLine", good("g1").getString("isSale"));
		waitFor(() -> names(a, R.id.lv_goodUp_g).equals(Arrays.asList("天然矿泉水")));

		click(a, R.id.tv_goodDown_g);
		waitFor(() -> names(a, R.id.lv_goodDown_g).size() == 2);
		pw = more(a, R.id.lv_goodDown_g, "手撕牛肉干");
		assertEquals(View.GONE, pw.findViewById(R.id.layout_down_pw).getVisibility());
		pw.findViewById(R.id.layout_up_pw).performClick();
		waitForToast("商品已上架");
		assertEquals("onSale", good("g1").getString("isSale"));
		waitFor(() -> names(a, R.id.lv_goodDown_g).equals(Arrays.asList("原味薯片")));

		more(a, R.id.lv_goodDown_g, "原味薯片").findViewById(R.id.layout_delete_pw).performClick();
		waitForToast("删除成功");
		// Deleting removes the record from the server store entirely.
		assertNull(good("g3"));
		waitFor(() -> names(a, R.id.lv_goodDown_g).isEmpty());
	}

	@Test
	public void editsAGoodsItem() {
		Activity a = open(GoodManagerActivity.class);
		waitFor(() -> !names(a, R.id.lv_goodUp_g).isEmpty());
		more(a, R.id.lv_goodUp_g, "手撕牛肉干").findViewById(R.id.layout_et_pw).performClick();
		Activity e = follow(a);
		assertEquals("编辑商品", text(e, R.id.tv_title));
		// The edit screen fills its fields from a server reply, so the name is awaited before
		// typing.
		waitFor(() -> text(e, R.id.et_goodname_ag).equals("手撕牛肉干"));
		assertEquals("零食", text(e, R.id.tv_goodkind_ag));
		type(e, R.id.tv_sellprice_ag, "35.00");
		click(e, R.id.layout_right);
		waitForToast("保存成功");
		assertTrue(e.isFinishing());
		assertEquals("35.00", good("g1").getString("price"));
		// Only the price was typed, but both stored pictures must survive the save unchanged.
		assertEquals("/upload/s-g1.jpg,/upload/s-g1b.jpg", good("g1").getString("pics"));
		waitFor(() -> text(row(a, R.id.lv_goodUp_g, 0), R.id.tv_price_item).equals("￥35.00"));
	}

	@Test
	public void publishesAGoodsItem() throws Exception {
		Activity m = open(GoodManagerActivity.class);
		waitFor(() -> !names(m, R.id.lv_goodUp_g).isEmpty());
		click(m, R.id.tv_addGood_g);
		Activity a = follow(m);
		assertEquals("发布商品", text(a, R.id.tv_title));
		type(a, R.id.et_goodname_ag, "五香瓜子");
		type(a, R.id.tv_sellprice_ag, "12.00");
		type(a, R.id.et_stock_ag, "40");
		// First kind, first sub-kind; the stored goods get typeId 11 as checked below.
		kind(a, 0, 0);
		assertEquals("零食", text(a, R.id.tv_goodkind_ag));
		click(a, R.id.tv_goodbrand_ag);
		shadowOf(chooser("商品品牌")).clickOnItem(0);
		assertEquals("好味来", text(a, R.id.tv_goodbrand_ag));
		click(a, R.id.tv_gooddeliver_ag);
		shadowOf(chooser("配送方式")).clickOnItem(2);
		assertEquals("到店自提", text(a, R.id.tv_gooddeliver_ag));
		// a photo, as ShowPicActivity hands it on
		click(a, R.id.tv_add_good_tip);
		BaseActivity pick = (BaseActivity) follow(a);
		// Tapping the photo tip opens ShowPicActivity, which the test drives directly instead of
		// picking from a gallery.
		assertEquals(ShowPicActivity.class, pick.getClass());
		ImageItem item = new ImageItem();
		item.imagePath = image().getPath();
		Bimp.single_bitmap_path = item.imagePath;
		// Bimp.single_bitmap_path is set first, then notifyData hands the item over; one grid item
		// shows the add screen received it.
		pick.notifyData(item);
		waitFor(() -> ((AdapterView<?>) a.findViewById(R.id.ngv_addgood)).getAdapter().getCount() == 1);
		click(a, R.id.tv_textpicdetail_ag);
		Activity t = follow(a);
		((android.widget.EditText) editor(t).getChildAt(0)).setText("颗颗饱满");
		click(t, R.id.layout_right);
		// Finishing the detail editor relabels the add screen's entry as edited.
		assertEquals("已编辑", text(a, R.id.tv_textpicdetail_ag));

		click(a, R.id.layout_right);
		waitForToast("发布成功");
		assertTrue(a.isFinishing());
		// New goods are appended, so the last entry in the store is the one just published.
		JSONObject g = server.store.goods.getJSONObject(server.store.goods.size() - 1);
		assertEquals("五香瓜子", g.getString("name"));
		// Newly published goods are stored "offLine", with the chosen kind, brand, delivery and
		// typed stock.
		assertEquals("11 b1 到店自提 offLine 40", g.getString("typeId") + " " + g.getString("brandId") + " "
				+ g.getString("delivery") + " " + g.getString("isSale") + " " + g.getString("stock"));
		assertEquals("<p>颗颗饱满</p>", g.getString("detail"));
		// The stored pics value is a key in the server's files, so the photo was uploaded before
		// saving.
		assertTrue(server.store.files.containsKey(g.getString("pics")));
		click(m, R.id.tv_goodDown_g);
		// Being offLine, the new goods appear in the off-shelf list of the still-open manager
		// screen.
		waitFor(() -> names(m, R.id.lv_goodDown_g).contains("五香瓜子"));
	}

	@Test
	public void addsABrand() {
		Activity a = open(AddGoodActivity.class);
		// First kind, second sub-kind; the brand added below gets typeId 12 from it.
		kind(a, 0, 1);
		assertEquals("饮料", text(a, R.id.tv_goodkind_ag));
		click(a, R.id.tv_goodbrand_ag);
		chooser("商品品牌").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button starts the add-brand screen with a posted call, so the test waits
		// for the intent.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Activity b = follow(a);
		assertEquals("新增品牌", text(b, R.id.tv_title));
		type(b, R.id.et_goodbrand_agb, " 山泉 ");
		click(b, R.id.tv_addgoodbrand_agb);
		waitForToast("品牌添加成功");
		assertTrue(b.isFinishing());
		JSONObject n = server.store.brands.getJSONObject(server.store.brands.size() - 1);
		// The typed spaces are trimmed, and the brand takes the chosen kind and the signed-in
		// supplier id.
		assertEquals("山泉 12 1", n.getString("name") + " " + n.getString("typeId") + " " + n.getString("supplierId"));
		// the brand chooser comes again, with the new brand
		waitFor(() -> Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()).contains("山泉"));
	}

	@Test
	public void writesTheTextPicDetail() throws Exception {
		Activity a = open(AddGoodActivity.class);
		click(a, R.id.tv_textpicdetail_ag);
		Activity t = follow(a);
		assertEquals("图文详情", text(t, R.id.tv_title));
		((android.widget.EditText) editor(t).getChildAt(0)).setText("产地<直供>");
		File second = new File(t.getCacheDir(), "pic2.jpg");
		ImageIO.write(new BufferedImage(5, 4, BufferedImage.TYPE_INT_RGB), "jpg", second);
		// Each picture goes through one cycle: tap add, answer the ACTION_PICK request, then wait
		// until the progress dialog closes to mark the upload done.
		for (File f : new File[] {image(), second}) {
			click(t, R.id.button_add_pic);
			ShadowActivity.IntentForResult pick = shadowOf(t).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
			shadowOf(t).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		}
		// the first picture is removed again: the detail holds the second one alone
		editor(t).getChildAt(1).findViewById(R.id.image_close).performClick();
		click(t, R.id.layout_right);
		assertTrue(t.isFinishing());
		String html = data().getTextPicContent();
		// The upload path is assigned by the server, so it is cut out of the HTML between
		// "/upload/" and the next quote.
		String path = html.substring(html.indexOf("/upload/"), html.indexOf('"', html.indexOf("/upload/")));
		// The image tag carries the full URL and the picture's size (5×4), with empty paragraphs
		// around it.
		assertEquals("<p>产地&lt;直供&gt;</p><p></p><p><img src=\"" + Urls.Ip + path + "\" w=\"5\" h=\"4\"/></p><p></p>", html);
		// The server holds the same bytes as the second picture's file.
		assertTrue(Arrays.equals(java.nio.file.Files.readAllBytes(second.toPath()), server.store.files.get(path)));
		assertEquals("已编辑", text(a, R.id.tv_textpicdetail_ag));
	}

	@Test
	public void textPicDetailBlocksAfterAFailedUpload() {
		Activity t = open(TextPicDetailActivity.class);
		click(t, R.id.button_add_pic);
		// gone.jpg is never written, so reading it fails and the upload counts as failed.
		shadowOf(t).receiveResult(shadowOf(t).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(t.getCacheDir(), "gone.jpg"))));
		waitForToast("第1张图上传图片失败,点击完成重新上传第1张图");
		// After a failure the title-bar button offers to upload picture 1 again.
		assertEquals("重新上传第1张图片", text(t, R.id.tv_right));
		click(t, R.id.button_add_pic);
		waitForToast("请先重新上传,上传失败的图片");
		// While a failed picture remains, adding another is refused and no pick is started.
		assertNull(shadowOf(t).getNextStartedActivityForResult());
		// 完成 uploads the picture again (its file is still gone, so it fails again)
		click(t, R.id.layout_right);
		// The refusal toast comes synchronously on tapping 完成, before the retried upload fails
		// again.
		assertEquals("请先重新上传,上传失败的图片,删除上传失败的图片", ShadowToast.getTextOfLatestToast());
		waitForToast("第1张图上传图片失败,点击完成重新上传第1张图");
		assertTrue(!t.isFinishing());
	}

	/** picks the picture while the upload servlet is missing (the server answers 404) */
	private void pickWhileUploadRefused(Activity t, File f) {
		String upload = Urls.supFileUploadServlet;
		// Points uploads at a servlet the server lacks, so the upload gets a 404; finally restores
		// the URL for later steps.
		Urls.supFileUploadServlet = Urls.Header + "noSuchServlet";
		try {
			click(t, R.id.button_add_pic);
			shadowOf(t).receiveResult(shadowOf(t).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			Urls.supFileUploadServlet = upload;
		}
	}

	@Test
	public void textPicDetailTakesAnUploadTheServerRefusesAsFailed() throws Exception {
		Activity t = open(TextPicDetailActivity.class);
		pickWhileUploadRefused(t, image());
		waitForToast("第1张图上传图片失败,点击完成重新上传第1张图");
		assertEquals("重新上传第1张图片", text(t, R.id.tv_right));
	}

	@Test
	public void textPicDetailUploadsAFailedPictureAgainOrDropsIt() throws Exception {
		Activity t = open(TextPicDetailActivity.class);
		pickWhileUploadRefused(t, image());
		waitForToast("第1张图上传图片失败,点击完成重新上传第1张图");
		// 完成 uploads it again, now taken
		click(t, R.id.layout_right);
		// The retry reaches the real servlet, and the button returns to 完成 without finishing the
		// screen.
		waitFor(() -> "完成".equals(text(t, R.id.tv_right)));
		assertTrue(!t.isFinishing());
		// a second picture that fails is removed: the detail keeps the first
		File second = new File(t.getCacheDir(), "pic2.jpg");
		ImageIO.write(new BufferedImage(5, 4, BufferedImage.TYPE_INT_RGB), "jpg", second);
		pickWhileUploadRefused(t, second);
		waitForToast("第2张图上传图片失败,点击完成重新上传第2张图");
		// Child 3 is the second picture's block; removing it clears the failure, so 完成 finishes.
		editor(t).getChildAt(3).findViewById(R.id.image_close).performClick();
		assertEquals("完成", text(t, R.id.tv_right));
		click(t, R.id.layout_right);
		assertTrue(t.isFinishing());
		String html = data().getTextPicContent();
		String path = html.substring(html.indexOf("/upload/"), html.indexOf('"', html.indexOf("/upload/")));
		// Four paragraphs remain: the text blocks around the first picture and the one left by the
		// removed picture; the image is 8×6.
		assertEquals("<p></p><p><img src=\"" + Urls.Ip + path + "\" w=\"8\" h=\"6\"/></p><p></p><p></p>", html);
		// image() rewrites pic.jpg, and the check needs that to produce the same bytes the server
		// stored.
		assertTrue(Arrays.equals(java.nio.file.Files.readAllBytes(image().toPath()), server.store.files.get(path)));
	}

	@Test
	public void searchesGoods() {
		Activity m = open(GoodManagerActivity.class);
		// Focusing the manager's search field starts the search screen instead of typing in place.
		m.findViewById(R.id.et_searchProdu_edit_g).requestFocus();
		Activity s = follow(m);
		assertEquals(SearchGoodActivity.class, s.getClass());
		type(s, R.id.et_searchProdu_edit, "牛肉");
		click(s, R.id.iv_search);
		waitFor(() -> names(s, R.id.lv_searchProdu).equals(Arrays.asList("手撕牛肉干")));
	}

	@Test
	public void sharesAGoodsItemToWeChat() {
		Activity a = open(GoodManagerActivity.class);
		waitFor(() -> !names(a, R.id.lv_goodUp_g).isEmpty());
		more(a, R.id.lv_goodUp_g, "天然矿泉水").findViewById(R.id.layout_out_pw).performClick();
		View share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// a word under each icon tells them apart
		List<String> words = new ArrayList<>();
		for (int icon : new int[] {R.id.iv_wxfriend_share_good, R.id.iv_weichat_share_good, R.id.iv_qq_share_good, R.id.iv_weibo_share_good}) {
			// Each icon's label is the second child of the icon's parent.
			words.add(((TextView) ((ViewGroup) share.findViewById(icon).getParent()).getChildAt(1)).getText().toString());
		}
		assertEquals(Arrays.asList("朋友圈", "微信好友", "QQ", "微博"), words);
		share.findViewById(R.id.iv_wxfriend_share_good).performClick();
		Intent wx = shadowOf(a).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
		// The moments icon sends action "cir", type 3 and the goods id g2 to the WeChat entry
		// screen.
		assertEquals("cir 3 g2", wx.getStringExtra("action") + " " + wx.getIntExtra("type", -1) + " " + wx.getStringExtra("id"));
		share.findViewById(R.id.iv_weichat_share_good).performClick();
		wx = shadowOf(a).getNextStartedActivity();
		assertEquals("share 3 g2", wx.getStringExtra("action") + " " + wx.getIntExtra("type", -1) + " " + wx.getStringExtra("id"));
		// WeChat's reply comes to a fresh screen, which reports the share with its type
		assertTrue(open(WXEntryActivity.class, wx).isFinishing());
		List<Object> sent = new ArrayList<>();
		// Collects whatever GUIConcrete sends to its observers through OnDataUpdate.
		GUIObserver seen = new GUIObserver() {
			@Override
			public void OnDataUpdate(Object data) {
				sent.add(data);
			}

			@Override
			public void notifyData(Object data) {
			}
		};
		GUIConcrete.register(seen);
		try {
			assertTrue(open(WeChatReplies.class).isFinishing());
		} finally {
			// Unregistered in finally so the observer cannot receive data from later tests.
			GUIConcrete.unregister(seen);
		}
		// The first data sent is a ShareData whose type is 3, the same type as the share intent.
		assertEquals(3, ((ShareData) sent.get(0)).getType());
	}

	/** WeChat's reply to a share, as its SDK hands it over while the screen is created: done (errCode 0) */
	public static class WeChatReplies extends WXEntryActivity {
		@Override
		public void createActivity(Bundle savedInstanceState) {
			super.createActivity(savedInstanceState);
			// The reply is delivered after the normal setup, so the screen handles it as a live
			// reply.
			onResp(new BaseResp());
		}
	}

	@Test
	public void addGoodsChecksItsFields() {
		Activity a = open(AddGoodActivity.class);
		click(a, R.id.tv_goodbrand_ag);
		// Choosing a brand before a kind is refused with a toast.
		waitForToast("请先选择商品分类");
		type(a, R.id.et_goodname_ag, "  ");
		click(a, R.id.layout_right);
		waitForToast("商品名称不能为空");
		type(a, R.id.et_goodname_ag, "瓜子");
		click(a, R.id.layout_right);
		waitForToast("销售价不能为空");
		type(a, R.id.tv_sellprice_ag, "3");
		click(a, R.id.layout_right);
		waitForToast("商品分类不能为空");
		// a kind without children is taken from its own row
		click(a, R.id.tv_goodkind_ag);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		ListView kinds = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Position 2 is a kind without sub-kinds: its arrow is hidden, and its own row sets the
		// kind.
		View leaf = kinds.getAdapter().getView(2, null, kinds);
		assertEquals(View.GONE, leaf.findViewById(R.id.iv_arrow_pw_item).getVisibility());
		leaf.findViewById(R.id.layout_shoprange_pw_item).performClick();
		assertEquals("数码", text(a, R.id.tv_goodkind_ag));

		Activity b = open(AddGoodBrandActivity.class);
		type(b, R.id.et_goodbrand_agb, "山泉");
		click(b, R.id.tv_addgoodbrand_agb);
		// Without the goodType extra, the brand screen refuses to add.
		waitForToast("商品不能为空");
		b = open(AddGoodBrandActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AddGoodBrandActivity.class).putExtra("goodType", "12"));
		type(b, R.id.et_goodbrand_agb, "  ");
		click(b, R.id.tv_addgoodbrand_agb);
		waitForToast("品牌名称不能为空");
	}

	@Test
	public void goodsSearchChecksItsInput() {
		Activity s = open(SearchGoodActivity.class);
		type(s, R.id.et_searchProdu_edit, "  ");
		click(s, R.id.iv_search);
		waitForToast("搜索内容不能为空");
		type(s, R.id.et_searchProdu_edit, "矿泉");
		click(s, R.id.iv_search);
		waitFor(() -> names(s, R.id.lv_searchProdu).size() == 1);
		type(s, R.id.et_searchProdu_edit, "没有的东西");
		click(s, R.id.iv_search);
		waitForToast("搜索不到商品");
		// A search with no hits keeps the previous results on screen.
		assertEquals(Arrays.asList("天然矿泉水"), names(s, R.id.lv_searchProdu));
		// a keyword with an ampersand reaches the server whole
		JSONObject combo = (JSONObject) good("g3").clone();
		server.store.goods.add(combo.fluentPut("id", "g9").fluentPut("name", "薯片&可乐套餐"));
		type(s, R.id.et_searchProdu_edit, "薯片&可乐");
		click(s, R.id.iv_search);
		waitFor(() -> names(s, R.id.lv_searchProdu).equals(Arrays.asList("薯片&可乐套餐")));
	}
}
