/*
 * Shows a loading message in a dialog with no title bar: the constructor inflates the loading
 * layout and writes the given message into its text view.
 */
package com.ellatro.bphshop.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.ellatro.bphshop.R;

/**
 * 加载框。dismiss()可在任意线程调用：Dialog会切换到创建它的线程
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, String message, int type) {
		super(context);
		// The no-title feature has to be requested before setContentView adds content, or Android
		// rejects the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customprogressdialog);
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(message);
	}
}
