/*
 * Hosts the main screen: four page controllers (shop, customer, data, setting) held in views are
 * shown through a JazzyViewPager via the inner MainAdapter, with a bottom bar of four tabs kept in
 * step with the pager. Tapping a tab and swiping both end in setMainBottomIcon, which recolours
 * the tab icons and labels and moves the pager, while the page-change listener calls the selected
 * controller's onShow. initData must run before initView, because initView hands the adapter built
 * there to the pager and relies on mq.
 */
package com.ellatro.bphshop.view;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.jfeinstein.jazzyviewpager.OutlineContainer;
import com.ellatro.bphshop.App;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.dao.AbstractViewPagerCotroller;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.utils.CrashHandler;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static, so one Tencent instance is created on the first initData and then reused by every
	 * later MainActivity in the same process.
	 */
	public static Tencent mTencent;
	private MQuery mq;
	private JazzyViewPager mJazzy;
	private MainAdapter adapter;
	/**
	 * Page controllers in tab order; indices 0 to 3 here match the tab indices used by onClick and
	 * setMainBottomIcon, and the adapter serves pages straight from this list.
	 */
	private List<AbstractViewPagerCotroller> views = new ArrayList<AbstractViewPagerCotroller>();
	/**
	 * Guards the manual onShow of page 0 so it happens once per activity instance even if initView
	 * runs again.
	 */
	private boolean first = true;

	@Override
	public void createActivity(Bundle b) {
		setContentView(R.layout.activity_main);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		CrashHandler.getInstance().init(this);

		adapter = new MainAdapter();

		views.add(new ShopContainer(this));
		views.add(new CustomerContainer(this));
		views.add(new DataContainer(this));
		views.add(new SettingContainer(this));

		if (mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shop and shop QQ held in the app-wide data store so they do not outlive this
		// screen.
		App.getAppdata(this).setShop(null);
		App.getAppdata(this).setShopQQ(null);
	}

	@Override
	public void initView() {
		mJazzy = (JazzyViewPager) findViewById(R.id.jazzy_pager);
		mJazzy.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
		mJazzy.setAdapter(adapter);
		mJazzy.setPageMargin(0);
		// Swipes and programmatic page changes both arrive here: the newly selected controller
		// gets onShow and the bottom bar is redrawn for that index.
		mJazzy.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (views.get(position) != null) {
					views.get(position).onShow();
				}
				setMainBottomIcon(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		mq.id(R.id.layout_shop_bottom).clicked(this);
		mq.id(R.id.layout_customer_bottom).clicked(this);
		mq.id(R.id.layout_data_bottom).clicked(this);
		mq.id(R.id.layout_setting_bottom).clicked(this);
		// The pager starts on page 0 without firing onPageSelected, so the first page's onShow has
		// to be called by hand.
		if (first) {
			first = false;
			views.get(0).onShow();
		}
	}

	@Override
	public void OnDataUpdate(Object msg) {
		super.OnDataUpdate(msg);
		if (msg instanceof String) {
			if (((String) msg).equals("login")) {

			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab only maps to an index, e.g. the data tab gives 2; setMainBottomIcon moves the
		// pager, and when that changes the page the listener then calls onShow.
		switch (v.getId()) {
		case R.id.layout_shop_bottom:
			setMainBottomIcon(0);
			break;
		case R.id.layout_customer_bottom:
			setMainBottomIcon(1);
			break;
		case R.id.layout_data_bottom:
			setMainBottomIcon(2);
			break;
		case R.id.layout_setting_bottom:
			setMainBottomIcon(3);
			break;
		default:
			break;
		}
	}

	/**
	 * Highlights tab index with its _down icon and text colour 0xFFFC4343 and sets the other three
	 * to _up icons and 0xFF383746, then moves the pager; an index outside 0 to 3 changes no icons
	 * but still reaches setCurrentItem.
	 */
	private void setMainBottomIcon(int index) {
		switch (index) {
		case 0:
			mq.id(R.id.iv_shop_bottom).image(R.drawable.icon_shop_down);
			mq.id(R.id.iv_customer_bottom).image(R.drawable.icon_customer_up);
			mq.id(R.id.iv_data_bottom).image(R.drawable.icon_data_up);
			mq.id(R.id.iv_setting_bottom).image(R.drawable.icon_setting_up);

			mq.id(R.id.tv_shop_bottom).textColor(0xFFFC4343);
			mq.id(R.id.tv_customer_bottom).textColor(0xFF383746);
			mq.id(R.id.tv_data_bottom).textColor(0xFF383746);
			mq.id(R.id.tv_setting_bottom).textColor(0xFF383746);
			break;
		case 1:
			mq.id(R.id.iv_shop_bottom).image(R.drawable.icon_shop_up);
			mq.id(R.id.iv_customer_bottom).image(R.drawable.icon_customer_down);
			mq.id(R.id.iv_data_bottom).image(R.drawable.icon_data_up);
			mq.id(R.id.iv_setting_bottom).image(R.drawable.icon_setting_up);

			mq.id(R.id.tv_shop_bottom).textColor(0xFF383746);
			mq.id(R.id.tv_customer_bottom).textColor(0xFFFC4343);
			mq.id(R.id.tv_data_bottom).textColor(0xFF383746);
			mq.id(R.id.tv_setting_bottom).textColor(0xFF383746);
			break;
		case 2:
			mq.id(R.id.iv_shop_bottom).image(R.drawable.icon_shop_up);
			mq.id(R.id.iv_customer_bottom).image(R.drawable.icon_customer_up);
			mq.id(R.id.iv_data_bottom).image(R.drawable.icon_data_down);
			mq.id(R.id.iv_setting_bottom).image(R.drawable.icon_setting_up);

			mq.id(R.id.tv_shop_bottom).textColor(0xFF383746);
			mq.id(R.id.tv_customer_bottom).textColor(0xFF383746);
			mq.id(R.id.tv_data_bottom).textColor(0xFFFC4343);
			mq.id(R.id.tv_setting_bottom).textColor(0xFF383746);
			break;
		case 3:
			mq.id(R.id.iv_shop_bottom).image(R.drawable.icon_shop_up);
			mq.id(R.id.iv_customer_bottom).image(R.drawable.icon_customer_up);
			mq.id(R.id.iv_data_bottom).image(R.drawable.icon_data_up);
			mq.id(R.id.iv_setting_bottom).image(R.drawable.icon_setting_down);

			mq.id(R.id.tv_shop_bottom).textColor(0xFF383746);
			mq.id(R.id.tv_customer_bottom).textColor(0xFF383746);
			mq.id(R.id.tv_data_bottom).textColor(0xFF383746);
			mq.id(R.id.tv_setting_bottom).textColor(0xFFFC4343);
			break;
		default:
			break;
		}

		mJazzy.setCurrentItem(index);
	}

	private class MainAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// JazzyViewPager may wrap each page in an OutlineContainer, so the wrapper's first
			// child, not the wrapper, is compared with the object returned by instantiateItem.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == object;
			} else {
				return view == object;
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = views.get(position).getView();
			container.addView(view, 0);
			// Registers the page view with the pager by position so destroyItem can find it again
			// through findViewFromObject.
			mJazzy.setObjectForPosition(view, position);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mJazzy.findViewFromObject(position));
		}
	}

}
