/*
 * Drives the shop screens under Robolectric against the server held by AppTest, whose store the
 * tests both seed and read back. Each test opens an activity, types into views and clicks them,
 * then waits for a toast, dialog, started intent or store change. The private helpers at the end
 * cover the repeated steps: finding a SweetAlert by its title, waiting for list rows, tapping a
 * row by its text, picking a picture through the dialog and ShowPicActivity, and editing a
 * shop-info row. keepShops snapshots the store's shops as JSON before each test. restoreShops
 * rebuilds the shops from that snapshot and empties certifications and toggles afterwards, so a
 * renamed shop or an added certification doesn't reach the next test.
 */
package com.ellatro.bphshop;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ellatro.bphshop.dao.GUIConcrete;
import com.ellatro.bphshop.model.Area;
import com.ellatro.bphshop.model.ImageItem;
import com.ellatro.bphshop.model.PlatFormXXWay;
import com.ellatro.bphshop.network.Urls;
import com.ellatro.bphshop.utils.Bimp;
import com.ellatro.bphshop.view.MainActivity;
import com.ellatro.bphshop.view.ShowPicActivity;
import com.ellatro.bphshop.view.customer.CustomerListActivity;
import com.ellatro.bphshop.view.shop.goodmanager.GoodManagerActivity;
import com.ellatro.bphshop.view.shop.shopmanager.CreateShopActivity;
import com.ellatro.bphshop.view.shop.shopmanager.ShopAgreementActivity;
import com.ellatro.bphshop.view.shop.shopmanager.NoShopActivity;
import com.ellatro.bphshop.view.shop.shopmanager.OutGoodSafeActivity;
import com.ellatro.bphshop.view.shop.shopmanager.PayWayActivity;
import com.ellatro.bphshop.view.shop.shopmanager.SafeTradeActivity;
import com.ellatro.bphshop.view.shop.shopmanager.ShareShopActivity;
import com.ellatro.bphshop.view.shop.shopmanager.ShopCertificationActivity;
import com.ellatro.bphshop.view.shop.shopmanager.ShopInfoActivity;
import com.ellatro.bphshop.view.shop.shopmanager.ShopManagerActivity;
import com.ellatro.bphshop.view.shop.shopmanager.TradeNotifyActivity;
import com.ellatro.bphshop.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shop jobs and the rules they rest on. */
public class ShopTest extends AppTest {
	/**
	 * JSON text of the store's shop list, not the live list, so tests that change the shop objects
	 * in place can't change the snapshot.
	 */
	private String shops;

	/** the server's shops, certifications and notification toggles go back to the seed after each test */
	@Before
	public void keepShops() {
		// Serialises now, while the shops are still as the previous restore left them.
		shops = server.store.shops.toJSONString();
	}

	@After
	public void restoreShops() {
		// Locks the store as shop() and certified() do, so nothing else locking on it sees the
		// rebuild half done.
		synchronized (server.store) {
			server.store.shops.clear();
			// Parses fresh objects from the snapshot, so shop objects a test changed in place are
			// dropped rather than reused.
			server.store.shops.addAll(JSON.parseArray(shops));
			server.store.certs.clear();
			// Certifications and toggles are emptied, not restored from a snapshot; certified()
			// and the certification and toggle tests add the entries this removes.
			server.store.toggles.clear();
		}
	}

	@Test
	public void dashboardShowsTheServersCountersAndOpensTheShopScreens() throws Exception {
		signIn();
		Activity main = open(MainActivity.class);
		// Reads the same counter endpoint for supplier 1, so the labels are compared with whatever
		// the server answers rather than with fixed numbers.
		JSONObject count = JSON.parseObject(get(Urls.supCountServlet + "?supplierId=1"));
		waitFor(() -> text(main, R.id.tv_visitor).equals(count.getString("todayCount"))
				&& text(main, R.id.tv_yacustomer).equals(count.getString("yesterdayCount"))
				&& text(main, R.id.tv_weekorder).equals(count.getString("weekCount")));
		// A cached shop QQ is taken as the sign that the shop has loaded before any tile is
		// clicked.
		waitFor(() -> data().getShopQQ() != null);
		click(main, R.id.layout_goodmanager);
		assertEquals(GoodManagerActivity.class, next(main));
		click(main, R.id.layout_customer);
		// Keeps the intent itself because the type extra must be read too, which next() would
		// discard; the default 0 makes a missing extra fail.
		Intent old = shadowOf(main).getNextStartedActivity();
		assertEquals(CustomerListActivity.class.getName(), old.getComponent().getClassName());
		assertEquals(1, old.getIntExtra("type", 0));
	}

	@Test
	public void withoutAShopTheDashboardAsksToCreateOneAndGatesItsEntries() throws Exception {
		// User 2 is the user without a shop, so the dashboard takes its no-shop path.
		data().setUserId("2");
		Activity main = open(MainActivity.class);
		// Only waits for the prompt; it stays open and the gated tiles are clicked behind it.
		alert("第一步，请创建店铺"); // its confirm opens shop creation
		click(main, R.id.layout_shopmanager);
		assertEquals(NoShopActivity.class, next(main));
		// Sharing is gated the same way as shop management.
		click(main, R.id.layout_share_shop_s);
		assertEquals(NoShopActivity.class, next(main));
	}

	@Test
	public void createAShopWithRegionAndCategoryThenChooseTheNextStep() throws Exception {
		data().setUserId("2");
		Activity main = open(MainActivity.class);
		alert("第一步，请创建店铺").findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		Activity create = follow(main);
		type(create, R.id.et_companyname, "新店贸易有限公司");
		click(create, R.id.tv_shopaddress);
		Activity province = follow(create);
		// Province, city and district are each a new activity whose list fills later; rows() waits
		// for the adapter before tapRow looks for the named row.
		tapRow(rows(province.findViewById(R.id.list_address_choose)), R.id.tv_address_item, R.id.layout_address_item, "广东省");
		Activity city = follow(province);
		tapRow(rows(city.findViewById(R.id.list_address_choose)), R.id.tv_address_item, R.id.layout_address_item, "深圳市");
		Activity area = follow(city);
		tapRow(rows(area.findViewById(R.id.list_address_choose)), R.id.tv_address_item, R.id.layout_address_item, "南山区");
		// Choosing the district closes all three pickers, not just the last.
		assertTrue(province.isFinishing() && city.isFinishing() && area.isFinishing());
		assertEquals("广东省深圳市南山区", text(create, R.id.tv_shopaddress));
		// The pickers leave the province, city and district codes in data(); the server later
		// stores them joined by commas as shopAreaId.
		assertEquals("44,4403,440305", data().getPid() + "," + data().getCid() + "," + data().getAid());
		type(create, R.id.et_detailaddress, "科技园路2号");
		type(create, R.id.et_shopname, "新店小铺");
		// the popup lists the shop types asked for on opening, also when they come in after it opened
		click(create, R.id.tv_shoprange);
		// The category list sits in a popup window rather than in the activity, so it is reached
		// through the application's latest popup.
		tapRow(rows(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_shoprange_pw)),
				R.id.tv_name_pw_item, R.id.layout_shoprange_pw_item, "服装");
		assertEquals("服装", text(create, R.id.tv_shoprange));
		type(create, R.id.et_username, "王五");
		type(create, R.id.et_linkQQ, "20002");
		type(create, R.id.et_phonenumber, "13912345678");
		click(create, R.id.tv_shop_agreement);
		// next() only takes the started intent off the queue, so the create screen is still the
		// one submitted below.
		assertEquals(ShopAgreementActivity.class, next(create));
		click(create, R.id.tv_create_shop);
		waitForToast("店铺创建成功");
		JSONObject s = shop("2");
		// Checks the server record as one string: name, category id, owner name and the joined
		// area codes.
		assertEquals("新店小铺 2 王五 44,4403,440305", s.getString("name") + " " + s.getString("shopTypeId") + " "
				+ s.getString("ownerName") + " " + s.getString("shopAreaId"));
		assertTrue(create.isFinishing());
		// A successful create clears the cached province code.
		assertNull(data().getPid());
		// A second prompt then offers certification or product creation; its confirm takes the
		// certification path.
		alert("您是去店铺认证还是去创建商品呢？").findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		assertEquals(ShopCertificationActivity.class, next(main));
	}

	@Test
	public void createShopChecksEachFieldInFormOrder() {
		// Each submit fills one more field and expects the next field's message, so the order
		// asserted is the order the form checks in.
		Activity c = open(CreateShopActivity.class);
		submit(c, R.id.tv_create_shop, "公司名称不能为空");
		type(c, R.id.et_companyname, "新店贸易");
		submit(c, R.id.tv_create_shop, "所在地址不能为空");
		// Text in the address view without codes gives the incomplete-region message, so the check
		// looks past the shown text.
		type(c, R.id.tv_shopaddress, "广东省");
		submit(c, R.id.tv_create_shop, "所在地址请选择完整（省/市/区）");
		data().setPid("44"); // as AreaAdapter leaves them
		data().setCid("4403");
		data().setAid("440305");
		// Sends an Area through GUIConcrete after the codes are set, the same step the picker's
		// result takes.
		GUIConcrete.notifyData(new Area());
		submit(c, R.id.tv_create_shop, "详细地址不能为空");
		type(c, R.id.et_detailaddress, "科技园路2号");
		submit(c, R.id.tv_create_shop, "店铺名称不能为空");
		type(c, R.id.et_shopname, "新店小铺");
		submit(c, R.id.tv_create_shop, "主营类目不能为空");
		type(c, R.id.tv_shoprange, "服装");
		submit(c, R.id.tv_create_shop, "店主名称不能为空");
		type(c, R.id.et_username, "王五");
		submit(c, R.id.tv_create_shop, "QQ不能为空");
		type(c, R.id.et_linkQQ, "20002");
		submit(c, R.id.tv_create_shop, "手机号码不能为空");
		// A 154 prefix, ten digits, twelve digits and a 12 prefix must each give the format
		// message.
		for (String bad : new String[] {"15412345678", "1391234567", "139123456789", "12912345678"}) {
			type(c, R.id.et_phonenumber, bad);
			submit(c, R.id.tv_create_shop, "手机号码格式不对");
		}
	}

	// numbers of every mobile block pass the check (shop owner 1 has a shop, so the server says so)
	@Test
	public void createShopTakesNumbersOfEveryMobileBlock() {
		// Signed in as the owner of shop 1, a number that passes the format check gets the
		// server's shop-exists reply.
		signIn();
		Activity c = open(CreateShopActivity.class);
		type(c, R.id.et_companyname, "李记食品有限公司");
		data().setPid("44");
		data().setCid("4403");
		data().setAid("440305");
		GUIConcrete.notifyData(new Area());
		type(c, R.id.et_detailaddress, "科技园路1号");
		type(c, R.id.et_shopname, "李记零食铺");
		click(c, R.id.tv_shoprange);
		tapRow(rows(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_shoprange_pw)),
				R.id.tv_name_pw_item, R.id.layout_shoprange_pw_item, "服装");
		type(c, R.id.et_username, "李老板");
		type(c, R.id.et_linkQQ, "10001");
		// Prefixes 181 to 184, 147, 166 and 199; the shop-exists message for each shows the local
		// pattern let it through.
		for (String phone : new String[] {"18112345678", "18212345678", "18312345678", "18412345678", "14712345678", "16612345678",
				"19912345678"}) {
			type(c, R.id.et_phonenumber, phone);
			submit(c, R.id.tv_create_shop, "店铺已存在");
		}
	}

	@Test
	public void shopManagementMenuShowsTheShopAndOpensEachSetting() throws Exception {
		signIn();
		Activity m = open(ShopManagerActivity.class);
		assertEquals("李记零食铺", text(m, R.id.tv_nick_s));
		// rows and screens are parallel: the i-th row must open the i-th screen, and next()
		// consumes each intent so the loop sees one start per click.
		int[] rows = {R.id.layout_shopinfo_s, R.id.layout_paywap, R.id.layout_shop_certification, R.id.layout_trade_notify,
				R.id.layout_share_shop};
		Class<?>[] screens = {ShopInfoActivity.class, PayWayActivity.class, ShopCertificationActivity.class,
				TradeNotifyActivity.class, ShareShopActivity.class};
		for (int i = 0; i < rows.length; i++) {
			click(m, rows[i]);
			assertEquals(screens[i], next(m));
		}
	}

	@Test
	public void editShopInfoSavesOnTheServerAndUpdatesTheMenuHeader() {
		signIn();
		Activity main = open(MainActivity.class);
		waitFor(() -> data().getShopQQ() != null); // the shop as the server sends it, cached
		click(main, R.id.layout_shopmanager);
		Activity m = follow(main);
		click(m, R.id.layout_shopinfo_s);
		Activity info = follow(m);
		// Prefilled from the cached shop, which is why the dashboard's QQ is waited for first.
		assertEquals("自家做的零食和饮料", text(info, R.id.tv_shopdescription_s));
		edit(info, R.id.layout_shopname_s, "李记零食店");
		assertEquals("李记零食店", text(info, R.id.tv_shopname_s));
		edit(info, R.id.layout_shopaddress_s, "广东省深圳市福田区");
		// The right title button saves every edited row in one request.
		click(info, R.id.layout_right);
		waitForToast("店铺信息已保存");
		assertEquals("李记零食店", shop("1").getString("name"));
		assertEquals("广东省深圳市福田区", shop("1").getString("shopArea"));
		// Reaching info through the menu lets this check that saving also updates the menu screen
		// behind it.
		assertEquals("李记零食店", text(m, R.id.tv_nick_s));
		// The cached logo is the server base joined to the stored relative path; unchanged here
		// because no picture was picked.
		assertEquals(server.base + "/upload/s-logo.jpg", data().getShop().getShopLogo());
		assertTrue(info.isFinishing());
	}

	@Test
	public void shopInfoSaveNeedsEachFieldAndBackAsksBeforeDroppingEdits() {
		signIn();
		// Copies the QQ into the cache as the dashboard's load would, since info is opened
		// directly.
		data().setShopQQ(data().getShop().getQq());
		Activity info = open(ShopInfoActivity.class);
		int[] rows = {R.id.layout_shopphone_s, R.id.layout_shopqq_s, R.id.layout_shopmaster_s, R.id.layout_shopdescription_s,
				R.id.layout_shopname_s};
		String[] msgs = {"手机号码不能为空", "QQ不能为空", "店主名称不能为空", "店铺描述不能为空", "店铺名称不能为空"};
		// Rows are cleared in the reverse of the order the save checks them, so each newly emptied
		// row is the first empty one the check meets and its message is the one shown.
		for (int i = 0; i < rows.length; i++) {
			edit(info, rows[i], "");
			submit(info, R.id.layout_right, msgs[i]);
		}
		// None of the refused saves reached the server.
		assertEquals("李记零食铺", shop("1").getString("name"));
		click(info, R.id.layout_left);
		alert("是否放弃编辑？");
	}

	@Test
	public void backAfterAnUnsavedEditAsksBeforeDroppingIt() {
		signIn();
		data().setShopQQ(data().getShop().getQq());
		Activity info = open(ShopInfoActivity.class);
		edit(info, R.id.layout_shopname_s, "李记零食店");
		click(info, R.id.layout_left);
		alert("是否放弃编辑？");
		// The prompt alone doesn't finish the screen.
		assertFalse(info.isFinishing());
	}

	@Test
	public void changeShopLogoUploadsThePictureAndSaveKeepsIt() throws Exception {
		signIn();
		data().setShopQQ(data().getShop().getQq());
		Activity info = open(ShopInfoActivity.class);
		// pick() returns only after the upload's dialog closes, so the save below sends the new
		// path.
		File f = pick(info, R.id.layout_shoplogo_s);
		click(info, R.id.layout_right);
		waitForToast("店铺信息已保存");
		String logo = shop("1").getString("shopLogo");
		// The store keeps uploaded bytes by path; they must equal the picked file byte for byte.
		assertArrayEquals(Files.readAllBytes(f.toPath()), server.store.files.get(logo));
		// The cache takes the new relative path joined to the server base.
		assertEquals(server.base + logo, data().getShop().getShopLogo());
	}

	// a picked picture that can't be read (gone meanwhile) leaves the logo as it was
	@Test
	public void aPickedPictureThatCantBeReadLeavesTheLogo() throws Exception {
		signIn();
		data().setShopQQ(data().getShop().getQq());
		Activity info = open(ShopInfoActivity.class);
		click(info, R.id.layout_shoplogo_s);
		// Chooses the same dialog entry pick() uses, but then hands over the path of a file that
		// no longer exists.
		ShadowDialog.getLatestDialog().findViewById(R.id.top_pic_dialog).performClick();
		File f = File.createTempFile("pic", ".png");
		// createTempFile gives a unique name, so deleting the file leaves a path known not to
		// exist.
		f.delete();
		Bimp.single_bitmap_path = f.getPath();
		GUIConcrete.notifyData(new ImageItem());
		click(info, R.id.layout_right);
		waitForToast("店铺信息已保存");
		// Saving still succeeds and the stored logo keeps its seeded path.
		assertEquals("/upload/s-logo.jpg", shop("1").getString("shopLogo"));
	}

	// an upload the server answers with an error keeps the logo and says it failed
	@Test
	public void aFailedLogoUploadKeepsTheLogo() throws Exception {
		signIn();
		data().setShopQQ(data().getShop().getQq());
		Activity info = open(ShopInfoActivity.class);
		String upload = Urls.supFileUploadServlet;
		// Points uploads at an endpoint the server doesn't serve; the field is static, so finally
		// restores it even when pick fails, or later tests would upload there too.
		Urls.supFileUploadServlet = Urls.Header + "noSuchServlet";
		try {
			pick(info, R.id.layout_shoplogo_s);
		} finally {
			Urls.supFileUploadServlet = upload;
		}
		// pick() returns when the dialog closes whether or not the upload worked; the toast shows
		// which way it went.
		waitForToast("上传图片失败");
		click(info, R.id.layout_right);
		waitForToast("店铺信息已保存");
		assertEquals("/upload/s-logo.jpg", shop("1").getString("shopLogo"));
		assertEquals(server.base + "/upload/s-logo.jpg", data().getShop().getShopLogo());
	}

	@Test
	public void paymentMethodsShowTheServersWays() {
		signIn();
		Activity p = open(PayWayActivity.class);
		// The ways arrive by request, so the first label is waited for before the others are read.
		waitFor(() -> text(p, R.id.tv_payway_1).equals("在线支付"));
		assertEquals("货到付款", text(p, R.id.tv_payway_2));
		assertEquals("银行转账", text(p, R.id.tv_payway_3));
		// With the server's three ways the third slot is visible and the fourth is gone.
		assertEquals(View.VISIBLE, p.findViewById(R.id.layout_payway_3).getVisibility());
		assertEquals(View.GONE, p.findViewById(R.id.layout_payway_4).getVisibility());
	}

	@Test
	public void toggleANotificationWayOnAndOffOnTheServer() {
		signIn();
		Activity t = open(TradeNotifyActivity.class);
		// Two taps move the state to 1 and back to 0, so both directions are checked against the
		// list item and the store.
		for (String state : new String[] {"1", "0"}) {
			tapRow(rows(t.findViewById(R.id.lv_trade_notify)), R.id.tv_select_way_item, R.id.iv_select_way_item, "同城配送");
			// Position 1 is the row tapped; the wait ends when its item holds the new state.
			waitFor(() -> state.equals(((PlatFormXXWay) ((AdapterView<?>) t.findViewById(R.id.lv_trade_notify)).getAdapter()
					.getItem(1)).getState()));
			assertEquals(state, server.store.toggles.get("1/2"));
		}
	}

	@Test
	public void personalCertificationSubmitsPicturesWithTheSmsCode() throws Exception {
		signIn();
		Activity main = open(MainActivity.class);
		waitFor(() -> data().getShopQQ() != null);
		click(main, R.id.layout_shop_certification_s);
		Activity c = follow(main);
		type(c, R.id.et_person_name, "李明");
		type(c, R.id.et_person_id, "44030519800101123X");
		// Each of the three slots uploads its own picture before the next is picked.
		pick(c, R.id.iv_up_hand_person_id);
		pick(c, R.id.iv_up_person_id_positive);
		pick(c, R.id.iv_up_person_id_opposite);
		click(c, R.id.layout_get_code_sc_p);
		waitForToast("验证码已发送");
		// Types the code the server recorded for the owner's phone, read straight from the store.
		type(c, R.id.et_phone_number_sc_p, server.store.smsCodes.get("13800000001"));
		click(c, R.id.layout_now_confirm_p);
		waitForToast("认证资料已提交");
		// Certifications are stored under the shop id and the kind; shop 101 belongs to the
		// signed-in owner.
		JSONObject cert = server.store.certs.get("101/personal");
		assertEquals("李明 44030519800101123X", cert.getString("ownerName") + " " + cert.getString("idCard"));
		// The ID-card picture path must name a file the store received.
		assertTrue(server.store.files.containsKey(cert.getString("personal_ICO")));
		assertTrue(c.isFinishing());
		waitFor(() -> "1".equals(data().getShop().getCertificationState())); // ShopContainer reloads on "refresh"
	}

	@Test
	public void companyCertificationSubmitsPicturesWithTheSmsCode() throws Exception {
		signIn();
		Activity c = open(ShopCertificationActivity.class);
		click(c, R.id.layout_company);
		type(c, R.id.et_company_name, "李记食品有限公司");
		type(c, R.id.et_business_license, "440301123456789");
		pick(c, R.id.iv_up_business_license);
		pick(c, R.id.iv_up_legal_person_id_positive);
		pick(c, R.id.iv_up_legal_person_id_opposite);
		click(c, R.id.layout_get_code_sc);
		waitForToast("验证码已发送");
		type(c, R.id.et_phone_number_sc, server.store.smsCodes.get("13800000001"));
		click(c, R.id.layout_now_confirm);
		waitForToast("认证资料已提交");
		JSONObject cert = server.store.certs.get("101/company");
		assertEquals("440301123456789", cert.getString("licenseNum"));
		assertTrue(server.store.files.containsKey(cert.getString("business_Image")));
		// The company submission sets the shop's state to 2 in the store, where the personal one
		// ends as 1 in the cache.
		assertEquals("2", shop("1").getString("certificationState"));
	}

	@Test
	public void earlierCertificationsArePrefilled() {
		// Seeds both certifications before signing in so the screen finds them when it loads.
		certified();
		signIn();
		Activity c = open(ShopCertificationActivity.class);
		// The ID text showing is the sign that the prefill has arrived.
		waitFor(() -> text(c, R.id.et_person_id).equals("440305198001011234"));
		assertEquals("李明", text(c, R.id.et_person_name));
		// A picture slot with a stored path shows its preview.
		assertEquals(View.VISIBLE, c.findViewById(R.id.iv_up_show_hand_person_id).getVisibility());
		click(c, R.id.layout_company);
		waitFor(() -> text(c, R.id.et_business_license).equals("440301123456789"));
		assertEquals("李记食品有限公司", text(c, R.id.et_company_name));
		assertEquals(View.VISIBLE, c.findViewById(R.id.iv_up_show_business_license).getVisibility());
	}

	// pictures prefilled as on an earlier certification, so the checks reach the code
	@Test
	public void certificationChecksIdCardLicenceAndTheSmsCode() {
		certified();
		signIn();
		Activity c = open(ShopCertificationActivity.class);
		// Waits for the prefill so it can't overwrite the cleared fields by arriving late.
		waitFor(() -> !text(c, R.id.et_person_id).isEmpty());
		type(c, R.id.et_person_name, "");
		submit(c, R.id.layout_now_confirm_p, "真实姓名不能为空");
		type(c, R.id.et_person_name, "李明");
		type(c, R.id.et_person_id, "");
		submit(c, R.id.layout_now_confirm_p, "身份证号不能为空");
		// 16 and 19 characters, 18 ending in Y, and 15 ending in X must each fail the format
		// check.
		for (String id : new String[] {"4403051980010112", "4403051980010112345", "44030519800101123Y", "44030519800101X"}) {
			type(c, R.id.et_person_id, id);
			submit(c, R.id.layout_now_confirm_p, "身份证号格式错误");
		}
		// 15 digits, 18 digits and 18 ending in lower-case x pass the format check and reach the
		// empty-code message.
		for (String id : new String[] {"440305800101123", "440305198001011234", "44030519800101123x"}) {
			type(c, R.id.et_person_id, id);
			submit(c, R.id.layout_now_confirm_p, "验证码不能为空");
		}
		type(c, R.id.et_phone_number_sc_p, "123456");
		submit(c, R.id.layout_now_confirm_p, "验证码不能为错误"); // none asked for yet
		click(c, R.id.layout_get_code_sc_p);
		waitForToast("验证码已发送");
		String sent = server.store.smsCodes.get("13800000001");
		// A six-digit code sure to differ from the one sent, whatever that was.
		type(c, R.id.et_phone_number_sc_p, sent.equals("123456") ? "654321" : "123456");
		submit(c, R.id.layout_now_confirm_p, "验证码不能为错误");

		click(c, R.id.layout_company);
		waitFor(() -> !text(c, R.id.et_business_license).isEmpty());
		type(c, R.id.et_company_name, "");
		submit(c, R.id.layout_now_confirm, "公司名称不能为空");
		type(c, R.id.et_company_name, "李记食品有限公司");
		type(c, R.id.et_business_license, "");
		submit(c, R.id.layout_now_confirm, "营业执照不能为空");
		// 14 and 16 digits and 15 characters ending in X fail; 15 digits passes below.
		for (String no : new String[] {"44030112345678", "4403011234567890", "44030112345678X"}) {
			type(c, R.id.et_business_license, no);
			submit(c, R.id.layout_now_confirm, "营业执照格式错误");
		}
		type(c, R.id.et_business_license, "440301123456789");
		submit(c, R.id.layout_now_confirm, "验证码不能为空");
		// The wrong code is also refused on the company side.
		type(c, R.id.et_phone_number_sc, sent.equals("123456") ? "654321" : "123456");
		submit(c, R.id.layout_now_confirm, "验证码不能为错误");
	}

	@Test
	public void shareToWeChatSavesTheScreenAndHandsItToTheWeChatEntry() {
		signIn();
		Activity s = open(ShareShopActivity.class);
		// Deleting the image first means a non-empty file afterwards was written by this click.
		File shot = new File(App.SHARE_IMAGR);
		shot.delete();
		click(s, R.id.iv_wxfriend_share);
		assertTrue(shot.length() > 0);
		Intent wx = shadowOf(s).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
		// The friend share goes to the WeChat entry with action cir and type 0; the default -1
		// makes a missing extra fail.
		assertEquals("cir 0", wx.getStringExtra("action") + " " + wx.getIntExtra("type", -1));
		// Opened with that intent, the entry finishes at once and shows no toast.
		assertTrue(open(WXEntryActivity.class, wx).isFinishing());
		assertNull(ShadowToast.getTextOfLatestToast());
		click(s, R.id.iv_weichat_share);
		// The other button sends action share to the same entry.
		assertEquals("share", shadowOf(s).getNextStartedActivity().getStringExtra("action"));
	}

	@Test
	public void copyShopNameAndLink() {
		signIn();
		Activity s = open(ShareShopActivity.class);
		ClipboardManager clip = (ClipboardManager) s.getSystemService(Context.CLIPBOARD_SERVICE);
		// Expected shop link, built from shop id 101.
		String link = "http://m.shop.example/shopIndex.do?shop.id=101";
		int[] buttons = {R.id.tv_copy_shop_name_link, R.id.tv_copy_shop_link, R.id.tv_copy_shop_name};
		String[] copied = {"李记零食铺 " + link, link, "李记零食铺"};
		// Each button puts a different text on the clipboard: name and link, link alone, name
		// alone.
		for (int i = 0; i < buttons.length; i++) {
			submit(s, buttons[i], "复制成功");
			assertEquals(copied[i], clip.getText().toString());
		}
	}

	@Test
	public void guaranteePagesOpenFromTheMenu() {
		signIn();
		Activity m = open(ShopManagerActivity.class);
		click(m, R.id.layout_safe_trade_s);
		Activity safe = follow(m);
		assertEquals("担保交易", text(safe, R.id.tv_title));
		assertArtFillsWidth(safe);
		click(m, R.id.layout_out_good_safe_s);
		Activity out = follow(m);
		assertEquals("退货保障", text(out, R.id.tv_title));
		assertArtFillsWidth(out);
	}

	/** the server holds a personal and a company certification of shop 101 */
	private void certified() {
		synchronized (server.store) {
			// Every picture field reuses the seeded logo path, so each slot counts as filled.
			server.store.certs.put("101/personal", new JSONObject().fluentPut("ownerName", "李明").fluentPut("idCard", "440305198001011234")
					.fluentPut("hand_Held_Image", "/upload/s-logo.jpg").fluentPut("personal_ICP", "/upload/s-logo.jpg")
					.fluentPut("personal_ICO", "/upload/s-logo.jpg"));
			server.store.certs.put("101/company", new JSONObject().fluentPut("companyName", "李记食品有限公司")
					.fluentPut("licenseNum", "440301123456789").fluentPut("business_Image", "/upload/s-logo.jpg")
					.fluentPut("company_ICP", "/upload/s-logo.jpg").fluentPut("company_ICO", "/upload/s-logo.jpg"));
			// shop("1") returns the store's own object, so this put changes the store; the lock is
			// reentrant, so the nested synchronized in shop() doesn't block.
			shop("1").put("certificationState", "3");
		}
	}

	/** taps the button and waits for this message (each message is told apart from the one before) */
	private void submit(Activity a, int button, String msg) {
		// Dropping earlier toasts means even a repeat of the same message, as in the loops, must
		// be shown again.
		ShadowToast.reset();
		click(a, button);
		waitForToast(msg);
	}

	/**
	 * Returns the first store object whose ownerId matches, or null; callers read and change it in
	 * place.
	 */
	private JSONObject shop(String ownerId) {
		synchronized (server.store) {
			for (Object s : server.store.shops) {
				if (ownerId.equals(((JSONObject) s).getString("ownerId"))) {
					return (JSONObject) s;
				}
			}
			return null;
		}
	}

	private static Class<?> next(Activity a) throws Exception {
		// Takes the next started intent off Robolectric's queue, so two calls in a row see two
		// different starts; with none started, getComponent is called on null and throws.
		return Class.forName(shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** the SweetAlertDialog showing this title */
	private Dialog alert(String title) {
		// Waits until the latest dialog is a showing SweetAlertDialog whose title view, found
		// through the window's decor view, has exactly this text.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing()
				&& title.equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), cn.pedant.SweetAlert.R.id.title_text)));
		return ShadowDialog.getLatestDialog();
	}

	/** the list, once its rows are in */
	private AdapterView<?> rows(View view) {
		AdapterView<?> list = (AdapterView<?>) view;
		// Lists fill from requests, so an adapter with no rows counts as not ready yet.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	/** taps (the view clickId of) the list row whose textId shows name */
	private static void tapRow(AdapterView<?> list, int textId, int clickId, String name) {
		// Asks the adapter for a new view of each row instead of the list's children, so rows off
		// screen are found too; the click reaches whatever listener getView set on clickId.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View r = list.getAdapter().getView(i, null, list);
			if (name.equals(text(r, textId))) {
				r.findViewById(clickId).performClick();
				return;
			}
		}
		// No row with that text fails the test at once rather than timing out later.
		fail("no row " + name);
	}

	/** picks a picture for a slot as the user does through ShowPicActivity, and waits for its upload */
	private File pick(Activity a, int slot) throws Exception {
		click(a, slot);
		ShadowDialog.getLatestDialog().findViewById(R.id.top_pic_dialog).performClick();
		// The top entry must start ShowPicActivity; the picture then comes back through Bimp's
		// static path and an ImageItem sent through GUIConcrete.
		assertEquals(ShowPicActivity.class, next(a));
		File f = File.createTempFile("pic", ".png");
		// deleteOnExit keeps the picked files from piling up after the run.
		f.deleteOnExit();
		// Writes a real 8 by 6 RGB PNG so the upload sends readable image bytes.
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", f);
		Bimp.single_bitmap_path = f.getPath();
		GUIConcrete.notifyData(new ImageItem());
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the upload's progress dialog closes on its reply
		return f;
	}

	/** a shop-info row: its dialog takes the text and confirm writes it into the row */
	private static void edit(Activity a, int row, String value) {
		click(a, row);
		Dialog d = ShadowDialog.getLatestDialog();
		assertFieldIsWide(d);
		((TextView) d.findViewById(R.id.et_content_dialog)).setText(value);
		// Confirm writes the dialog's text into the row.
		d.findViewById(R.id.tv_confirm_dialog).performClick();
	}

	private static String get(String url) throws Exception {
		// Reads the whole body as UTF-8; try-with-resources closes the stream even when reading
		// fails.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
