/*
 * Resolves the package's launcher activity through the package manager, starts it in Robolectric,
 * and advances the main looper three seconds so work the splash posts with a delay can run. It
 * then opens the screen the splash started and prints that screen's visible texts. Results depend
 * on call order within a test: the first launch reaches WelcomeActivity, a repeated launch reaches
 * LoginActivity, and after a user code is stored in the app data a launch reaches MainActivity.
 */
package com.ellatro.bphshop;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellatro.bphshop.view.LoginActivity;
import com.ellatro.bphshop.view.MainActivity;
import com.ellatro.bphshop.view.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: the manifest's launcher activity, in Robolectric, against the shop server
 * (README: mvn -q test -Dtest=AppStartTest). Prints the screen it reaches.
 */
public class AppStartTest extends AppTest {

	private Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// get(0) takes the first activity matching MAIN plus LAUNCHER in this package, and throws
		// if the manifest declares none.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		Activity splash = open(Class.forName(info.activityInfo.name).asSubclass(Activity.class));
		// Robolectric's paused main looper only runs delayed posts once its clock moves, so
		// without this follow would find no started intent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Activity reached = follow(splash);
		StringBuilder texts = new StringBuilder();
		collect(reached.getWindow().getDecorView(), texts);
		System.out.println("Reached " + reached.getClass().getSimpleName() + ":" + texts);
		return reached;
	}

	/**
	 * Depth-first walk: an invisible view is skipped with all its children, and each non-empty
	 * TextView adds " [text]".
	 */
	private static void collect(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(" [").append(((TextView) v).getText()).append(']');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	@Test
	public void firstStartShowsTheGuide() throws Exception {
		assertEquals(WelcomeActivity.class, launch().getClass());
	}

	@Test
	public void laterStartsGoToLoginOrResumeTheSession() throws Exception {
		// This launch's result is discarded; it is what makes the next launch skip the guide.
		launch();
		assertEquals(LoginActivity.class, launch().getClass());
		data().setUserCode("13800000001");
		assertEquals(MainActivity.class, launch().getClass());
	}
}
