/*
 * Wraps one lazily created OkHttpClient for GET and form-POST requests and hands every outcome
 * back on the Android main thread through DataCallBack. The flag string a caller passes comes back
 * unchanged, so a single callback can tell which request finished. The static counter pending is
 * raised by enqueue and lowered by each delivery, and the shared progress dialog closes when it
 * reaches zero. dialog() closes any tracked dialog before showing a new one, so only one dialog is
 * tracked at a time. The usual call order is dialog(), then getAsync or postAsync.
 */
package com.ellatro.bphshop.network;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellatro.bphshop.widget.CustomProgressDialog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;

/**
 * 网络请求：回调在主线程执行；dialog()显示的加载框在请求全部结束后关闭
 */
public class OkHttpManager {
	/**
	 * Shared by all requests; it stays null until init runs, and enqueue calls init first.
	 */
	private static OkHttpClient client;
	/**
	 * Only the most recent dialog is held; closeDialog sets it to null after each close.
	 */
	private static CustomProgressDialog dialog;
	/**
	 * The Context that created the dialog, checked in closeDialog so a dismiss is not attempted on
	 * a destroyed Activity's window.
	 */
	private static Context dialogCtx;
	// 未结束的请求数（主线程）
	private static int pending;

	/**
	 * Both methods run on the main thread; an exception thrown from requestSuccess is caught and
	 * logged by deliver instead of propagating.
	 */
	public interface DataCallBack {
		void requestFailure(Request request, IOException e, String flag);

		void requestSuccess(String result, String flag) throws Exception;
	}

	/**
	 * Idempotent: repeated calls keep the first client.
	 */
	public static void init() {
		if (client == null) {
			client = new OkHttpClient();
		}
	}

	public static void dialog(Context ctx, String msg, int type) {
		dialog(ctx, msg, type, true);
	}

	/**
	 * The cancelable flag controls whether the back key can dismiss the dialog; the two-argument
	 * overload passes true.
	 */
	public static void dialog(Context ctx, String msg, int type, boolean cancelable) {
		closeDialog();
		dialog = new CustomProgressDialog(ctx, msg, type);
		dialog.setCancelable(cancelable);
		dialog.show();
		dialogCtx = ctx;
	}

	public static void getAsync(String url, DataCallBack cb, String flag) {
		enqueue(new Request.Builder().url(url).build(), cb, flag);
	}

	// 表单提交，跳过空值
	public static void postAsync(String url, Map<String, String> params, DataCallBack cb, String flag) {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		// For example, {a:"1", b:null} produces the body a=1, with b left out completely.
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() != null) {
				builder.add(e.getKey(), e.getValue());
			}
		}
		enqueue(new Request.Builder().url(url).post(builder.build()).build(), cb, flag);
	}

	private static void enqueue(final Request request, final DataCallBack cb, final String flag) {
		init();
		// The count goes up before the call is queued, so the matching decrement in deliver can
		// never run first and drive the count below zero.
		pending++;
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request req, IOException e) {
				// Passes the Request built here rather than req, so callbacks get the same object
				// they submitted.
				deliver(cb, request, e, null, flag);
			}

			@Override
			public void onResponse(Response response) {
				// The body is read on OkHttp's worker thread; an IOException while reading it is
				// reported as a failure instead of a success.
				try {
					deliver(cb, request, null, response.body().string(), flag);
				} catch (IOException e) {
					deliver(cb, request, e, null, flag);
				}
			}
		});
	}

	// 切换到主线程回调
	private static void deliver(final DataCallBack cb, final Request request, final IOException e,
			final String result, final String flag) {
		// A new Handler on the main Looper is made per delivery, so callbacks may update views
		// whatever thread received the response.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The count drops and the dialog closes before the callback runs. For example,
				// with one request in flight, pending goes 1 to 0 and the dialog closes. If the
				// callback then opens a new dialog and starts another request, pending becomes 1
				// and that new dialog stays up. Closing after the callback would dismiss the new
				// dialog at once.
				if (--pending == 0) {
					closeDialog();
				}
				try {
					if (e != null) {
						cb.requestFailure(request, e, flag);
					} else {
						cb.requestSuccess(result, flag);
					}
				} catch (Exception ex) {
					Log.e("OkHttpManager", "callback " + flag, ex);
				}
			}
		});
	}

	private static void closeDialog() {
		// 界面已销毁时其窗口已移除，不能再关闭
		if (dialog != null && !(dialogCtx instanceof Activity && ((Activity) dialogCtx).isDestroyed())) {
			// Also skipped when no dialog is tracked, which makes calling this with nothing open
			// harmless.
			dialog.dismiss();
		}
		// Cleared even when dismiss was skipped, so a dialog tied to a destroyed Activity is no
		// longer held.
		dialog = null;
	}
}
