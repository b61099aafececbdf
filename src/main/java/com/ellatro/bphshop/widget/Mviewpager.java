/*
 * A ViewPager that shifts and fades the outgoing page while the user swipes. Callers register each
 * position's adapter object through setObjectForPosition, and findViewFromObject then finds the
 * matching child through the adapter's isViewFromObject. Pages with no registered object get no
 * effect.
 */
package com.ellatro.bphshop.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class Mviewpager extends ViewPager {

	/**
	 * Maps a position to its adapter object. Registering a position again replaces the old entry,
	 * and the shown code never removes entries.
	 */
	private HashMap<Integer, Object> mObjs = new LinkedHashMap<Integer, Object>();
	
	public Mviewpager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		init(context);
	}

	public Mviewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public Mviewpager(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {

	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		View subview = findViewFromObject(position);
		if (subview != null) {
			// Shifting the page by the scrolled pixels offsets the scroll, so the page seems to
			// stay in place while the next one slides over it.
			ViewHelper.setTranslationX(subview, positionOffsetPixels);
			
			// For example, an offset of 0.05 gives 0.95, which snaps to 1.0. An offset of 0.5
			// stays 0.5, and an offset of 0.95 gives 0.05, which snaps to 0.0.
			float alpha = 1- positionOffset;
			if (alpha > 0.9f)
				alpha = 1.0f;
			if(alpha < 0.1f)
				alpha = 0.0f;
			
			ViewHelper.setAlpha(subview, alpha);
		}
		super.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(position, obj);
	}

	public View findViewFromObject(int position) {
		Object obj = mObjs.get(position);
		if (obj != null) {
			PagerAdapter adapter = getAdapter();
			// Returns the first child the adapter claims for the object, or null if no child
			// matches.
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (adapter.isViewFromObject(child, obj)) {
					return child;
				}
			}
		} else {
			return null;
		}

		return null;
	}
	
}
