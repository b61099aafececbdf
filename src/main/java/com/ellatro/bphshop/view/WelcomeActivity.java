/*
 * Shows a five-page introduction in a ViewPager with a row of page dots, then leaves for
 * LoginActivity. Both ways out work only from the last page. The page-state listener fires when a
 * drag there ends idle without settling, and the touch listener fires on a leftward move longer
 * than XDISTANCE_MIN pixels. Either way calls finish, and the isFinishing checks stop the other
 * way from opening a second login screen. Reaching the last page the first time also shows a
 * one-time hint through the handler.
 */
package com.ellatro.bphshop.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.ellatro.bphshop.R;
import com.ellatro.bphshop.adapter.MVPagerAdapter;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.utils.ClickLimit;
import com.ellatro.bphshop.utils.T;
import com.ellatro.bphshop.widget.Mviewpager;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends Activity {
	private MQuery mq;
	private ViewPager viewpager;
	private List<View> views;
	private int item = 0;
	private float xDown;
	private float xMove;
	private static final int XDISTANCE_MIN = 200;// 判断用户意图是向左划还是向右划的一个参数
	/**
	 * Cleared when a drag starts and set when the pager settles. It stays false only for a drag
	 * that ends without a page change, such as pulling past the last page.
	 */
	private boolean misScrolled;
	/**
	 * Limits the last-page hint to one showing per activity instance.
	 */
	private boolean isfirst=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		initData();
		initView();
	}

	public void initData() {
		mq = new MQuery(this);
		viewpager = (ViewPager) findViewById(R.id.viewpager_bphshop);
		views = new ArrayList<View>();

		View view=LayoutInflater.from(this).inflate(R.layout.activity_guide_one, null);
		views.add(view);
		view=LayoutInflater.from(this).inflate(R.layout.activity_guide_two, null);
		views.add(view);
		view=LayoutInflater.from(this).inflate(R.layout.activity_guide_three, null);
		views.add(view);
		view=LayoutInflater.from(this).inflate(R.layout.activity_guide_four, null);
		views.add(view);
		view=LayoutInflater.from(this).inflate(R.layout.activity_guide_five, null);
		views.add(view);
		
		// The adapter takes a Mviewpager, so the pager in activity_welcome must be of that type
		// for this cast to succeed.
		viewpager.setAdapter(new MVPagerAdapter((Mviewpager)viewpager, views));
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				pageSelected(index);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
				case ViewPager.SCROLL_STATE_DRAGGING:
					misScrolled = false;
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					misScrolled = true;
					break;
				case ViewPager.SCROLL_STATE_IDLE:
					if (viewpager.getCurrentItem() == viewpager.getAdapter().getCount() - 1 && !misScrolled && !isFinishing()) {
						Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
					// Set after each idle, so a later idle with no new drag cannot send the user
					// out again.
					misScrolled = true;
					break;
				}
			}
		});
	}

	
	public void initView() {
		viewpager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Touches are examined only when ClickLimit.canClick(5000) returns true. The
				// listener returns false in every case, so the pager's own scrolling still gets
				// each event.
				if(ClickLimit.canClick(5000))
				{  
			        switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						xDown = event.getRawX();// 按下拿到X原始值 
						break;
					case MotionEvent.ACTION_MOVE:
					// Move falls through to up, so the test runs on every move event and can fire
					// mid-drag. Example: a press at x 600 followed by a move to x 350 gives 250,
					// which is above the 200 limit.
					case MotionEvent.ACTION_UP:
						xMove = event.getRawX();// 松手拿到X的原始值
						 // 因为按不同分辨率等其他因素按下与松手的差值是会变的，这个值只是一个粗略范围
						if (xDown - xMove > XDISTANCE_MIN) {//这里表示：向左划手
							ViewPager mpager=(ViewPager)view;
						
							// Only the last page reacts to this left swipe, as the page-state listener does.
							if(mpager.getCurrentItem()==views.size()-1&&!isFinishing()){
								Intent intent=new Intent(WelcomeActivity.this, LoginActivity.class);
								startActivity(intent);
								finish();
							}
						}
						break;
					}
			    }
				return false;
			}
		});
	}

	/**
	 * Each case repaints the selected dot and its immediate neighbours, which assumes the
	 * selection moved by one page; the other dots keep their current image.
	 */
	private void pageSelected(int index) {
		switch (index) {
		case 0:
			mq.id(R.id.iv_index_1).image(R.drawable.radio_red_tips);
			mq.id(R.id.iv_index_2).image(R.drawable.radio_gray_tips);
			break;
		case 1:
			mq.id(R.id.iv_index_1).image(R.drawable.radio_gray_tips);
			mq.id(R.id.iv_index_2).image(R.drawable.radio_red_tips);
			mq.id(R.id.iv_index_3).image(R.drawable.radio_gray_tips);
			break;
		case 2:
			mq.id(R.id.iv_index_2).image(R.drawable.radio_gray_tips);
			mq.id(R.id.iv_index_3).image(R.drawable.radio_red_tips);
			mq.id(R.id.iv_index_4).image(R.drawable.radio_gray_tips);
			break;
		case 3:
			mq.id(R.id.iv_index_3).image(R.drawable.radio_gray_tips);
			mq.id(R.id.iv_index_4).image(R.drawable.radio_red_tips);
			mq.id(R.id.iv_index_5).image(R.drawable.radio_gray_tips);
			break;
		case 4:
			if(isfirst){
				isfirst=false;
				// The message is sent from a new thread. The handler was created with the activity
				// on the main thread, so the toast is shown there.
				new Thread(){
					@Override
					public void run() {
						Message msg=new Message();
						msg.what=1;
						handler.sendMessage(msg);
					}
				}.start();
			}
			mq.id(R.id.iv_index_4).image(R.drawable.radio_gray_tips);
			mq.id(R.id.iv_index_5).image(R.drawable.radio_red_tips);
			break;
		}
	}
	
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				T.showShort(WelcomeActivity.this, "向右滑动进入APP");
			}
		}
	};

}
