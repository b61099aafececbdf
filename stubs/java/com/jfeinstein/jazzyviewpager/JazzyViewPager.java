package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * Stand-in for JazzyViewPager (no registry serves it): a plain ViewPager with only the Standard
 * effect (no page animation) that remembers the object of each position, as MainActivity needs.
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard
	}

	private HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		// 只有 Standard：ViewPager 本身的翻页
	}

	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(position, obj);
	}

	/**
	 * 该位置的页面视图；没有则返回 null
	 */
	public View findViewFromObject(int position) {
		Object obj = mObjs.get(position);
		if (obj == null) {
			return null;
		}
		PagerAdapter adapter = getAdapter();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (adapter.isViewFromObject(child, obj)) {
				return child;
			}
		}
		return null;
	}
}
