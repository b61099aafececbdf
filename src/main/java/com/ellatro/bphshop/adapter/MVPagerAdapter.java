/*
 * Pages a fixed list of prebuilt views. Each view is added to the container when instantiated and
 * removed when destroyed, and is also registered with the Mviewpager under its position.
 */
package com.ellatro.bphshop.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ellatro.bphshop.widget.Mviewpager;

import java.util.List;

/**
 * 引导页的ViewPager适配器，页面登记到Mviewpager供渐变效果使用
 */
public class MVPagerAdapter extends PagerAdapter {
	private Mviewpager pager;
	private List<View> views;

	public MVPagerAdapter(Mviewpager pager, List<View> views) {
		this.pager = pager;
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so an identity comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		pager.setObjectForPosition(view, position);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
