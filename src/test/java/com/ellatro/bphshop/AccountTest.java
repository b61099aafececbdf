/*
 * Robolectric tests drive the account screens against the server in server.store, which the app
 * talks to. They cover the welcome guide, login, registration, password reset, profile edits,
 * password change, logout and field validation. supplier adds a fresh account to the store, and
 * the tests later read that same JSON object to see what the server changed. signIn fills AppData
 * as a login would, without a request. checks runs validation tables that expect exactly one toast
 * per row. assertPasswordsStayOutOfUrls records every request made by OkHttpManager's client
 * during a job.
 */
package com.ellatro.bphshop;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ellatro.bphshop.network.OkHttpManager;
import com.ellatro.bphshop.network.Urls;
import com.ellatro.bphshop.utils.ClickLimit;
import com.ellatro.bphshop.view.ForgetPwdActivity;
import com.ellatro.bphshop.view.LoginActivity;
import com.ellatro.bphshop.view.MainActivity;
import com.ellatro.bphshop.view.RegisterActivity;
import com.ellatro.bphshop.view.WelcomeActivity;
import com.ellatro.bphshop.view.setting.ChangePwdActivity;
import com.ellatro.bphshop.view.setting.UserInfoActivity;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import shopserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs and the checks they rest on. */
public class AccountTest extends AppTest {

	/** A supplier of the test's own in the server (tests change its data); password 123456. */
	private JSONObject supplier() {
		// The phone is 139 followed by the id zero-padded to 8 digits, e.g. id "42" gives
		// "13900000042"; the id has to parse as an int.
		String id = server.store.nextId();
		JSONObject u = new JSONObject().fluentPut("id", id).fluentPut("phone", String.format("139%08d", Integer.parseInt(id)))
				.fluentPut("password", "123456").fluentPut("name", "店主" + id).fluentPut("headPic", "").fluentPut("qq", "8" + id);
		// Adding the account to the store's list is what lets the server find it when logging in.
		server.store.suppliers.add(u);
		return u;
	}

	/** AppData as login leaves it for that supplier. */
	private void signIn(JSONObject u) {
		// Sets only what the test flows need; userCode holds the phone.
		data().setUserId(u.getString("id"));
		data().setUserCode(u.getString("phone"));
		data().setUserPwd(u.getString("password"));
		data().setUserName(u.getString("name"));
	}

	private static void login(Activity a, String phone, String pwd) {
		type(a, R.id.tv_loginname, phone);
		type(a, R.id.tv_loginpwd, pwd);
		click(a, R.id.tv_to_login);
	}

	/**
	 * values must have at least as many entries as fields; any extra ones, such as the expected
	 * toast in checks, are ignored.
	 */
	private static void fill(Activity a, int[] fields, String... values) {
		for (int i = 0; i < fields.length; i++) {
			type(a, fields[i], values[i]);
		}
	}

	/** For each row: types its values into the fields, presses the button, expects the row's last value as toast. */
	private static void checks(Activity a, int button, int[] fields, String[]... rows) {
		for (String[] r : rows) {
			fill(a, fields, r);
			// Toasts are reset before each press, so the two asserts below see only this row's
			// toast.
			ShadowToast.reset();
			click(a, button);
			// The joined row is the assert message, so a failure names the row that failed.
			assertEquals(String.join("|", r), r[r.length - 1], ShadowToast.getTextOfLatestToast());
			// Exactly one toast means validation stops at its first error.
			assertEquals(String.join("|", r), 1, ShadowToast.shownToastCount());
		}
	}

	/** A finger dragged across the view by dx pixels; then the page settles as frames would draw it. */
	private static void swipe(ViewPager v, float dx) {
		// DOWN at x 250, ten MOVE steps 20 ms apart out to 250 + dx, then UP at 220 ms; a negative
		// dx drags left, towards the next page.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 200, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 250 + dx * i / 10, 200, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 250 + dx, 200, 0));
		// Idling the main looper for a second runs the queued work of the fling; the computeScroll
		// calls then let the pager move its scroller on to where it has settled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		v.computeScroll();
		v.computeScroll();
	}

	/** A finger held on the page past ClickLimit's 5 s, then dragged 300 px to the left. */
	private static void holdAndDragLeft(ViewPager v) throws Exception {
		// lastClickTime is a private static field of ClickLimit, reached through reflection and
		// set with a null receiver.
		Field last = ClickLimit.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		long t = SystemClock.uptimeMillis();
		// Zeroed before the DOWN, then after the DOWN moved 5001 ms back from whatever the DOWN
		// left there, so the hold looks longer than 5 s.
		last.setLong(null, 0);
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 450, 200, 0));
		last.setLong(null, last.getLong(null) - 5001);
		// The drag goes from x 450 to 150, i.e. 300 px to the left, 5001 ms after the DOWN.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 5001, MotionEvent.ACTION_MOVE, 150, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 5002, MotionEvent.ACTION_UP, 150, 200, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		v.computeScroll();
	}

	/** Runs the job and checks that no password went into a request's address (they go in the POST body). */
	private void assertPasswordsStayOutOfUrls(Runnable job) throws Exception {
		// The interceptor may run on OkHttp's threads while this thread reads the list, so a
		// copy-on-write list is used.
		List<Request> sent = new CopyOnWriteArrayList<>();
		Interceptor record = chain -> {
			sent.add(chain.request());
			return chain.proceed(chain.request());
		};
		// init runs before the private static client is read, so there is a client to attach to.
		OkHttpManager.init();
		Field f = OkHttpManager.class.getDeclaredField("client");
		f.setAccessible(true);
		OkHttpClient client = (OkHttpClient) f.get(null);
		client.interceptors().add(record);
		try {
			job.run();
		} finally {
			// Removed in finally, so the recorder cannot leak into later requests even when the
			// job fails.
			client.interceptors().remove(record);
		}
		// Without a request the loop below would pass with nothing checked.
		assertFalse(sent.isEmpty());
		for (Request r : sent) {
			// The check ignores case, so a parameter named "Password" would also fail it.
			assertFalse(r.urlString(), r.urlString().toLowerCase().contains("password"));
		}
	}

	@Test
	public void guideLeadsToLoginOnSwipingPastTheLastPage() {
		WelcomeActivity a = open(WelcomeActivity.class);
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager_bphshop);
		// Four left swipes take the pager from page 0 to page 4, one page at a time.
		for (int i = 1; i <= 4; i++) {
			swipe(pager, -150);
			assertEquals(i, pager.getCurrentItem());
		}
		// On the last page a hint appears, and no screen has been started yet.
		waitForToast("向右滑动进入APP");
		assertNull(shadowOf(a).getNextStartedActivity());
		// One more left swipe from the last page opens login and finishes the guide.
		swipe(pager, -150);
		assertEquals(LoginActivity.class, follow(a).getClass());
		assertTrue(a.isFinishing());
	}

	@Test
	public void guideLongLeftDragLeavesOnlyFromTheLastPageForLogin() throws Exception {
		WelcomeActivity a = open(WelcomeActivity.class);
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager_bphshop);
		// The jump to page 2 is made without animation; a long drag there must neither start a
		// screen nor finish the guide.
		pager.setCurrentItem(2, false);
		holdAndDragLeft(pager);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
		pager.setCurrentItem(4, false);
		holdAndDragLeft(pager);
		assertEquals(LoginActivity.class, follow(a).getClass());
		// Only one screen was started by the drag from the last page.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(a.isFinishing());
	}

	@Test
	public void logInOnlyWithTheRightPassword() throws Exception {
		// account and password go DES-encrypted; the server's decoding must agree with the app's
		JSONObject u = supplier();
		Activity a = open(LoginActivity.class);
		// A wrong password gives the wrong-credentials toast, starts nothing and leaves AppData
		// empty.
		login(a, u.getString("phone"), "654321");
		waitForToast("账号或密码错误");
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNull(data().getUserCode());
		// The correct login runs inside the recorder, so its request address is checked for
		// passwords.
		assertPasswordsStayOutOfUrls(() -> {
			login(a, u.getString("phone"), "123456");
			waitForToast("登录成功");
		});
		assertEquals(MainActivity.class, follow(a).getClass());
		assertTrue(a.isFinishing());
		assertEquals(u.getString("id"), data().getUserId());
		assertEquals(u.getString("name"), data().getUserName());
		// AppData keeps the password as typed.
		assertEquals("123456", data().getUserPwd());
	}

	@Test
	public void registerWithSmsCodeButNotATakenPhone() throws Exception {
		Activity login = open(LoginActivity.class);
		// first entry: the dialog "亲，快快开店吧！", 确定 opens the register screen (as tv_create_shop_l does)
		ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		// The register screen opened from the dialog.
		Activity a = follow(login);
		assertEquals("注册", text(a, R.id.tv_title));
		// A phone built from a fresh id, so no supplier has it yet.
		String phone = String.format("139%08d", Integer.parseInt(server.store.nextId()));
		type(a, R.id.register_phone, phone);
		click(a, R.id.register_code_btn);
		waitForToast("验证码已发送");
		// One second later the code button counts down from 59.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("重新获取(59)", text(a, R.id.register_code_btn));
		// A second press during the countdown shows a toast with the remaining seconds instead of
		// sending another code.
		click(a, R.id.register_code_btn);
		assertEquals("发送中,请在59秒后再获取!", ShadowToast.getTextOfLatestToast());
		int[] fields = {R.id.register_phone, R.id.register_nick, R.id.register_code, R.id.register_newPassword,
				R.id.register_reNewpassword};
		// The code "abc" is wrong, so submitting must not create a supplier.
		fill(a, fields, phone, "王小二", "abc", "abc123", "abc123");
		click(a, R.id.register_sumbit_btn);
		waitForToast("验证码错误");
		assertNull(Store.find(server.store.suppliers, "phone", phone));
		// The code the server recorded for this phone.
		fill(a, fields, phone, "王小二", server.store.smsCodes.get(phone), "abc123", "abc123");
		assertPasswordsStayOutOfUrls(() -> {
			click(a, R.id.register_sumbit_btn);
			waitForToast("注册成功，请登陆");
		});
		// Registration succeeds and the screen closes.
		assertTrue(a.isFinishing());
		JSONObject u = Store.find(server.store.suppliers, "phone", phone); // DES of UTF-8 text both ways
		assertEquals("王小二", u.getString("name"));
		// The server holds the same text the user typed, so encoding and decoding agree for
		// Chinese names and passwords.
		assertEquals("abc123", u.getString("password"));

		Activity b = open(RegisterActivity.class);
		// Registration is refused with the user-exists toast and the screen stays open.
		fill(b, fields, "13800000001", "王小二", "123456", "abc123", "abc123");
		click(b, R.id.register_sumbit_btn);
		waitForToast("用户已经存在");
		assertFalse(b.isFinishing());
	}

	@Test
	public void resetForgottenPasswordWithTheCodeTheServerSent() throws Exception {
		JSONObject u = supplier();
		Activity login = open(LoginActivity.class);
		// The reset screen is reached from the login screen's forgot-password link.
		click(login, R.id.tv_forgetpwd);
		Activity a = follow(login);
		type(a, R.id.forgetpwd_username, u.getString("phone"));
		click(a, R.id.forgetpwd_code_btn);
		waitForToast("验证码已发送");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("重新获取(59)", text(a, R.id.forgetpwd_code_btn));
		int[] fields = {R.id.forgetpwd_code, R.id.forgetpwd_newPassword, R.id.forgetpwd_reNewpassword};
		fill(a, fields, "abc", "654321", "654321");
		click(a, R.id.forgetpwd_sumbit_btn);
		waitForToast("验证码错误");
		// A wrong code leaves the account's password unchanged.
		assertEquals("123456", u.getString("password"));
		// The code the server recorded for this phone.
		fill(a, fields, server.store.smsCodes.get(u.getString("phone")), "654321", "654321");
		assertPasswordsStayOutOfUrls(() -> {
			click(a, R.id.forgetpwd_sumbit_btn);
			waitForToast("密码已重置，请登录");
		});
		assertTrue(a.isFinishing());
		// The same object the server updated now holds the new password.
		assertEquals("654321", u.getString("password"));
	}

	@Test
	public void accountInfoShowsTheLoggedInSupplier() {
		JSONObject u = supplier();
		Activity login = open(LoginActivity.class);
		// Logged in through the UI, so the settings tab shows what the server returned.
		login(login, u.getString("phone"), "123456");
		waitForToast("登录成功");
		Activity main = follow(login);
		// The bottom settings tab shows the nickname and phone with their labels.
		click(main, R.id.layout_setting_bottom);
		assertEquals("昵称:" + u.getString("name"), text(main, R.id.tv_nick_s));
		assertEquals("账号:" + u.getString("phone"), text(main, R.id.tv_username_s));
		// The profile screen shows phone, nickname and QQ from the server.
		click(main, R.id.layout_userinfo_s);
		Activity a = follow(main);
		assertEquals("个人账号", text(a, R.id.tv_title));
		assertEquals(u.getString("phone"), text(a, R.id.tv_username));
		assertEquals(u.getString("name"), text(a, R.id.tv_usernick));
		assertEquals(u.getString("qq"), text(a, R.id.tv_userQQ));
	}

	@Test
	public void changeHeadPictureFromTheAlbum() throws Exception {
		JSONObject u = supplier();
		signIn(u);
		// Copies a picture the store already holds into the app's files folder, so the album has a
		// real image to show.
		File pic = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "album1.jpg");
		Files.write(pic.toPath(), server.store.files.get("/upload/s-head.jpg"));
		// Any query on the media authority gets one row holding that file's path in whichever
		// column was asked for, so the album lists exactly this picture.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
				MatrixCursor c = new MatrixCursor(cols);
				c.addRow(new Object[] {pic.getPath()});
				return c;
			}

			public String getType(Uri uri) {
				return null;
			}

			public Uri insert(Uri uri, ContentValues v) {
				return null;
			}

			public int delete(Uri uri, String sel, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues v, String sel, String[] args) {
				return 0;
			}
		});
		Activity a = open(UserInfoActivity.class);
		// Opens the picture dialog, chooses the album, clicks the first grid cell and expects the
		// album to close; run twice below.
		Runnable pick = () -> {
			click(a, R.id.layout_userinfo_u);
			ShadowDialog.getLatestDialog().findViewById(R.id.top_pic_dialog).performClick();
			Activity album = follow(a);
			GridView grid = (GridView) album.findViewById(R.id.gridview);
			grid.getAdapter().getView(0, null, grid).performClick();
			assertTrue(album.isFinishing());
		};
		pick.run();
		waitForToast("修改成功");
		String path = u.getString("headPic");
		// The server now has a non-empty file at the saved head path.
		assertTrue(path, server.store.files.get(path).length > 0);
		// stored as login stores it: the path the screens put Urls.Ip in front of
		assertEquals(path, data().getUserHeadPic());

		// the upload server answers with an error status: nothing is saved
		String upload = Urls.supFileUploadServlet;
		// Urls fields are static, so the upload address is restored in finally for the tests that
		// follow.
		Urls.supFileUploadServlet = Urls.Header + "noSuchServlet";
		try {
			pick.run();
			waitForToast("上传图片失败");
		} finally {
			Urls.supFileUploadServlet = upload;
		}
		// After the failed upload, both the server and AppData keep the earlier path.
		assertEquals(path, u.getString("headPic"));
		assertEquals(path, data().getUserHeadPic());
	}

	@Test
	public void changeNicknameAlsoOnTheSettingsTab() {
		JSONObject u = supplier();
		signIn(u);
		Activity main = open(MainActivity.class);
		click(main, R.id.layout_setting_bottom);
		click(main, R.id.layout_userinfo_s);
		Activity a = follow(main);
		click(a, R.id.layout_usernick_info);
		Dialog d = ShadowDialog.getLatestDialog();
		// The dialog title reads "昵称"; the dialog's input field must also be wide.
		assertEquals("昵称", text(d.findViewById(android.R.id.content), R.id.tv_title_dialog));
		assertFieldIsWide(d);
		((TextView) d.findViewById(R.id.et_content_dialog)).setText("小李 子");
		d.findViewById(R.id.tv_confirm_dialog).performClick();
		waitForToast("修改成功");
		assertEquals("小李 子", text(a, R.id.tv_usernick));
		// The settings tab of the main screen shows the new nickname too, not only the profile
		// screen.
		assertEquals("昵称:小李 子", text(main, R.id.tv_nick_s));
		assertEquals("小李 子", u.getString("name"));
	}

	@Test
	public void changeQq() {
		JSONObject u = supplier();
		signIn(u);
		Activity a = open(UserInfoActivity.class);
		click(a, R.id.layout_userQQ_info);
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.et_content_dialog)).setText("987654");
		d.findViewById(R.id.tv_confirm_dialog).performClick();
		waitForToast("修改成功");
		assertEquals("987654", text(a, R.id.tv_userQQ));
		// The new QQ reaches the screen, AppData and the server.
		assertEquals("987654", data().getUserQQ());
		assertEquals("987654", u.getString("qq"));
	}

	@Test
	public void changedPasswordLogsIn() throws Exception {
		JSONObject u = supplier();
		signIn(u);
		Activity info = open(UserInfoActivity.class);
		click(info, R.id.layout_changepwd_info);
		Activity a = follow(info);
		// The old password matches what signIn stored; the new one is typed twice.
		fill(a, new int[] {R.id.oldPassword, R.id.newPassword, R.id.reNewpassword}, "123456", "abc999", "abc999");
		assertPasswordsStayOutOfUrls(() -> {
			click(a, R.id.yesBtn);
			waitForToast("修改成功");
		});
		// A successful change closes both the profile screen and the change screen.
		assertTrue(info.isFinishing());
		assertTrue(a.isFinishing());
		// The change screen leads to login, where the new password has to work.
		Activity login = follow(a);
		login(login, u.getString("phone"), "abc999");
		waitForToast("登录成功");
		assertEquals(MainActivity.class, follow(login).getClass());
	}

	@Test
	public void changePasswordIsRefusedByTheServerForAStaleOldOne() {
		JSONObject u = supplier();
		signIn(u);
		// The server's password changes while AppData keeps the old one.
		u.put("password", "654321"); // reset meanwhile through 忘记密码 on another phone
		Activity a = open(ChangePwdActivity.class);
		fill(a, new int[] {R.id.oldPassword, R.id.newPassword, R.id.reNewpassword}, "123456", "abc999", "abc999");
		click(a, R.id.yesBtn);
		// Only the server can spot the stale password here, so its refusal has to come through as
		// this toast.
		waitForToast("旧密码错误！");
		assertFalse(a.isFinishing());
		// The refused change leaves the server password as it was.
		assertEquals("654321", u.getString("password"));
	}

	@Test
	public void logOutFromTheSettingsTab() {
		// The no-argument signIn comes from the base class.
		signIn();
		Activity main = open(MainActivity.class);
		click(main, R.id.layout_setting_bottom);
		click(main, R.id.layout_exit_s);
		assertEquals(LoginActivity.class, follow(main).getClass());
		assertTrue(main.isFinishing());
		// Logging out clears the stored phone and id.
		assertNull(data().getUserCode());
		assertNull(data().getUserId());
	}

	@Test
	public void loginChecksThePhonePatternAndEmptyFields() {
		// Each row is phone, password, expected toast. A blank-only phone counts as empty; 10 or
		// 12 digits, a letter, or the 154 and 127 prefixes fail the format check; the other
		// prefixes listed pass it and reach the password check.
		checks(open(LoginActivity.class), R.id.tv_to_login, new int[] {R.id.tv_loginname, R.id.tv_loginpwd},
				new String[] {" ", "123456", "账号不能为空"},
				new String[] {"1380000000", "123456", "手机格式不正确！"},
				new String[] {"138000000011", "123456", "手机格式不正确！"},
				new String[] {"15400000001", "123456", "手机格式不正确！"},
				new String[] {"12700000001", "123456", "手机格式不正确！"},
				new String[] {"1380000000a", "123456", "手机格式不正确！"},
				new String[] {"13800000001", " ", "密码不能为空"},
				new String[] {"17700000001", "", "密码不能为空"},
				new String[] {"15900000001", "", "密码不能为空"},
				new String[] {"18000000001", "", "密码不能为空"},
				new String[] {"18500000001", "", "密码不能为空"},
				new String[] {"14700000001", "", "密码不能为空"},
				new String[] {"16600000001", "", "密码不能为空"},
				new String[] {"18100000001", "", "密码不能为空"},
				new String[] {"19900000001", "", "密码不能为空"});
	}

	@Test
	public void registerChecksFieldsAndThatBothPasswordsAgree() {
		Activity a = open(RegisterActivity.class);
		// The code button checks only the phone field.
		checks(a, R.id.register_code_btn, new int[] {R.id.register_phone},
				new String[] {"", "手机号码不能为空"},
				new String[] {"15400000001", "手机格式不正确"});
		// The rows show the order of checks: phone, nickname, code, password, then agreement.
		checks(a, R.id.register_sumbit_btn, new int[] {R.id.register_phone, R.id.register_nick, R.id.register_code,
				R.id.register_newPassword, R.id.register_reNewpassword},
				new String[] {"", "王", "1", "a", "a", "手机号码不能为空！"},
				new String[] {"1380000000", "王", "1", "a", "a", "手机格式不正确！"},
				new String[] {"13900000001", " ", "1", "a", "a", "昵称不能为空！"},
				new String[] {"13900000001", "王", "", "a", "a", "验证码不能为空！"},
				new String[] {"18400000001", "王", "", "a", "a", "验证码不能为空！"},
				new String[] {"14700000001", "王", "", "a", "a", "验证码不能为空！"},
				new String[] {"13900000001", "王", "1", "", "", "密码不能为空！"},
				new String[] {"13900000001", "王", "1", "a", "b", "两次输入的密码不一致！"});
		// After a mismatch the confirm field is emptied.
		assertEquals("", text(a, R.id.register_reNewpassword));
	}

	@Test
	public void forgotPasswordChecksFieldsAndThatBothPasswordsAgree() {
		Activity a = open(ForgetPwdActivity.class);
		// The code button checks only the account field.
		checks(a, R.id.forgetpwd_code_btn, new int[] {R.id.forgetpwd_username},
				new String[] {"", "账号不能为空"},
				new String[] {"1380000000", "手机格式不正确"});
		// The rows show the order of checks: account, code, new password, confirmation, then
		// agreement.
		checks(a, R.id.forgetpwd_sumbit_btn, new int[] {R.id.forgetpwd_username, R.id.forgetpwd_code,
				R.id.forgetpwd_newPassword, R.id.forgetpwd_reNewpassword},
				new String[] {"", "1", "a", "a", "账号不能为空"},
				new String[] {"15400000001", "1", "a", "a", "手机格式不正确"},
				new String[] {"13900000001", "", "a", "a", "验证码不能为空！"},
				new String[] {"18100000001", "", "a", "a", "验证码不能为空！"},
				new String[] {"19900000001", "", "a", "a", "验证码不能为空！"},
				new String[] {"13900000001", "1", "", "a", "新密码不能为空！"},
				new String[] {"13900000001", "1", "a", "", "确认密码不能为空！"},
				new String[] {"13900000001", "1", "a", "b", "确认密码与新密码不相同！"});
	}

	@Test
	public void changePasswordChecksTheOldOneAndThatBothNewAgree() {
		signIn();
		Activity a = open(ChangePwdActivity.class);
		// The old password is checked before the new fields; a wrong old one gives exactly one
		// toast.
		checks(a, R.id.yesBtn, new int[] {R.id.oldPassword, R.id.newPassword, R.id.reNewpassword},
				new String[] {"", "a", "a", "旧密码不能为空！"},
				new String[] {"654321", "a", "a", "旧密码错误！"},
				new String[] {"123456", "", "a", "新密码不能为空！"},
				new String[] {"123456", "a", "", "确认密码不能为空！"},
				new String[] {"123456", "a", "b", "两次输入的密码不一致！"});
		// After a mismatch the confirm field is emptied.
		assertEquals("", text(a, R.id.reNewpassword));
	}
}
