/*
 * Joins a row of tabs to a ViewPager, with one tab and one page per controller. setViews rebuilds
 * the tab row, installs an adapter that serves each controller's view, jumps to the start page and
 * highlights its tab. After that, every page change, whether from a swipe or a tab click, goes
 * through the listener: it recolours the tabs with select and calls the new page's onShow. The
 * list is read by the adapter and the listeners on every later call, while the tabs are built only
 * once, so the list should stay as passed.
 */
package com.ellatro.bphshop.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellatro.bphshop.R;
import com.ellatro.bphshop.dao.AbstractViewPagerCotroller;

import java.util.List;

/**
 * 顶部标签 + ViewPager，每个页面控制器一个标签
 */
public class SYBViewPager extends LinearLayout {
	private LinearLayout titles;
	private ViewPager pager;

	public SYBViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_sybviewpager, this);
		titles = (LinearLayout) findViewById(R.id.Layout_title);
		pager = (ViewPager) findViewById(R.id.vPager);
	}

	public void setViews(final List<AbstractViewPagerCotroller> list, int index) {
		// Drops the tabs of any earlier call, so calling setViews again replaces the row instead
		// of adding to it.
		titles.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			// The tab is inflated without attaching so it takes the row's layout params, then
			// added once its title and click handler are set.
			View tab = LayoutInflater.from(getContext()).inflate(R.layout.item_sybviewpager_title, titles, false);
			((TextView) tab.findViewById(R.id.title_text)).setText(list.get(i).getTitle());
			// A final copy of the loop index, so each tab's listener keeps its own page number.
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			titles.addView(tab);
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is the controller's view itself, so a view matches only its own
				// object.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// getView is called each time the pager builds this page, including when it
				// rebuilds a page it dropped earlier.
				View view = list.get(position).getView();
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Runs when a page leaves the pager's offscreen range; instantiateItem adds the
				// view back when the page returns.
				container.removeView((View) object);
			}
		});
		pager.setCurrentItem(index);
		// The tab highlight is set directly here because the listener below is not attached yet,
		// so this first jump never reaches it.
		select(index);
		// 初始页面的onShow由调用者执行
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
				list.get(position).onShow();
			}
		});
	}

	// 选中标签变色并显示下划线
	private void select(int index) {
		for (int i = 0; i < titles.getChildCount(); i++) {
			View tab = titles.getChildAt(i);
			((TextView) tab.findViewById(R.id.title_text)).setTextColor(i == index ? 0xFFFC4343 : 0xFF505050);
			// INVISIBLE rather than GONE keeps the underline's space, so tab heights stay the same
			// when the selection moves.
			tab.findViewById(R.id.title_img).setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
