/*
 * Holds either an Activity or a root view, plus a current view chosen by id(). Every setter acts
 * on that view only when it exists and has the right type, and returns this for chaining.
 */
package com.ellatro.bphshop.dao;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 链式操作控件：id()选中控件，后续调用作用于它；找不到控件时不做任何事
 */
public class MQuery {
	private Activity act;
	private View root;
	private View view;

	public MQuery(Activity act) {
		this.act = act;
	}

	public MQuery(View root) {
		this.root = root;
	}

	public MQuery id(int id) {
		// A missing id leaves view null, so later calls do nothing until the next id().
		view = act != null ? act.findViewById(id) : root.findViewById(id);
		return this;
	}

	public MQuery text(String text) {
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
		return this;
	}

	public String getText() {
		// Returns "" rather than null when no TextView is selected.
		return view instanceof TextView ? ((TextView) view).getText().toString() : "";
	}

	public MQuery textColor(int color) {
		if (view instanceof TextView) {
			((TextView) view).setTextColor(color);
		}
		return this;
	}

	public MQuery clicked(View.OnClickListener listener) {
		if (view != null) {
			view.setOnClickListener(listener);
		}
		return this;
	}

	public MQuery clickable(boolean clickable) {
		if (view != null) {
			view.setClickable(clickable);
		}
		return this;
	}

	public MQuery visibility(int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}
		return this;
	}

	public MQuery background(int resId) {
		if (view != null) {
			view.setBackgroundResource(resId);
		}
		return this;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public MQuery adapter(Adapter adapter) {
		// The raw cast lets any Adapter be set without matching the AdapterView's generic type.
		if (view instanceof AdapterView) {
			((AdapterView) view).setAdapter(adapter);
		}
		return this;
	}

	public MQuery image(int resId) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(resId);
		}
		return this;
	}

	public MQuery image(Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		}
		return this;
	}

	public View getView() {
		return view;
	}

	// 界面截图
	public Bitmap getViewbitmap() {
		// Captures the whole window for an Activity-based query, otherwise the root view.
		View v = act != null ? act.getWindow().getDecorView() : root;
		// The view must already be laid out, since a width or height of 0 makes createBitmap
		// throw. At ARGB_8888 a 1080x1920 view takes 1080*1920*4 bytes, about 8.3 MB.
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		return bitmap;
	}
}
