package com.ellatro.bphshop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ellatro.bphshop.model.AppData;
import com.ellatro.bphshop.model.Shop;
import com.ellatro.bphshop.network.OkHttpManager;
import com.ellatro.bphshop.network.Urls;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the shop server's replacement runs once per test JVM (Robolectric
 * keeps one sandbox), the app reaches it through bphshop.server; screens are real activities.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static ShopServer server;
	private final List<ActivityController<?>> started = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		if (server == null && System.getProperty("bphshop.server") == null) {
			server = ShopServer.start(0);
			System.setProperty("bphshop.server", server.base);
		}
	}

	@After
	public void destroyScreens() throws Exception {
		// replies still on their way belong to this test (OkHttpManager counts them for its dialog)
		Field pending = OkHttpManager.class.getDeclaredField("pending");
		pending.setAccessible(true);
		waitFor(() -> {
			try {
				return pending.getInt(null) == 0;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		for (ActivityController<?> c : started) {
			c.pause().stop().destroy();
		}
	}

	protected AppData data() {
		return App.getAppdata(null);
	}

	/** The demo supplier (seed.json) signed in, with the server's shop reply cached as ShopContainer caches it. */
	protected void signIn() {
		data().setUserId("1");
		data().setUserCode("13800000001");
		data().setUserPwd("123456");
		data().setUserName("李老板");
		try (Scanner reply = new Scanner(new URL(Urls.supShopAServlet + "?ownerId=1").openStream(), "UTF-8")) {
			data().setShop(JSONObject.parseObject(reply.useDelimiter("\\A").next(), Shop.class));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	protected <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls));
	}

	protected <T extends Activity> T open(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		started.add(c);
		return c.get();
	}

	/** Opens the screen the given one started last, as Android would. */
	protected Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			fail("no screen started from " + from.getClass().getSimpleName());
		}
		try {
			return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds (replies arrive on OkHttp's threads). */
	protected void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The edit dialog of 店铺信息 and 个人账号 lays its field out readable, wider than 200dp. */
	protected static void assertFieldIsWide(Dialog d) {
		shadowOf(Looper.getMainLooper()).idle();
		View field = d.findViewById(R.id.et_content_dialog);
		assertTrue(field.getWidth() > 200 * field.getResources().getDisplayMetrics().density);
	}

	/** A guide page shows its art below the title, across the page's width. */
	protected static void assertArtFillsWidth(Activity a) {
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup page = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		ImageView art = (ImageView) page.getChildAt(1);
		assertNotNull(art.getDrawable());
		assertEquals(page.getWidth(), art.getWidth());
		assertTrue(art.getHeight() > art.getWidth());
	}
}
