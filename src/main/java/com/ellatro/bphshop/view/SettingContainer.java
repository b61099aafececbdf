/*
 * Builds the settings page shown in the main pager: the constructor inflates its layout and wires
 * eight click targets, onShow and an update message fill in the user's nickname, account and
 * avatar from app-wide data, and clicks open the matching setting screens. The exit entry clears
 * the stored user code and id, opens LoginActivity and finishes the host activity.
 */
package com.ellatro.bphshop.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ellatro.bphshop.App;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.dao.AbstractViewPagerCotroller;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.network.Urls;
import com.ellatro.bphshop.utils.T;
import com.ellatro.bphshop.view.setting.AboutActivity;
import com.ellatro.bphshop.view.setting.DownElseActivity;
import com.ellatro.bphshop.view.setting.FeedbackActivity;
import com.ellatro.bphshop.view.setting.LinkUsActivity;
import com.ellatro.bphshop.view.setting.UserInfoActivity;
import com.squareup.picasso.Picasso;

public class SettingContainer extends AbstractViewPagerCotroller implements
		View.OnClickListener {
	private View view;
	private Activity mactivity;
	private MQuery mq;
	private boolean isfirst = true;

	public SettingContainer(Activity activity) {
		super(activity);
		mactivity = activity;
		// Inflated without a parent; MainActivity's pager adapter adds this view to its container
		// when the page is instantiated.
		view = LayoutInflater.from(mactivity).inflate(R.layout.container_setting,
				null);
		initView();
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public void onShow() {
		if (isfirst) {
			mq.id(R.id.tv_nick_s).text("昵称:"+App.getAppdata(mactivity).getUserName());
			mq.id(R.id.tv_username_s).text("账号:"+App.getAppdata(mactivity).getUserCode());
			// The avatar URL is Urls.Ip joined with the stored head-picture path; pic_error shows
			// while loading and headpic if loading fails.
			Picasso.with(mactivity)
			.load(Urls.Ip+App.getAppdata(mactivity).getUserHeadPic())
			.placeholder(R.drawable.pic_error)
			.error(R.drawable.headpic)
			.into((ImageView) mq.id(R.id.iv_userheadpic_s).getView());
		}

	}

	private void initView() {
		mq = new MQuery(view);	
		// The left title-bar button is hidden since this page sits inside the main pager and has
		// nothing to go back to.
		mq.id(R.id.layout_left).visibility(View.GONE);
		mq.id(R.id.tv_title).text("设置");
		mq.id(R.id.layout_userinfo_s).clicked(this);
		mq.id(R.id.layout_mall_community_s).clicked(this);
		mq.id(R.id.layout_updata_s).clicked(this);
		mq.id(R.id.layout_about_s).clicked(this);
		mq.id(R.id.layout_feedback_s).clicked(this);
		mq.id(R.id.layout_linkus_s).clicked(this);
		mq.id(R.id.layout_downelse_s).clicked(this);
		mq.id(R.id.layout_exit_s).clicked(this);
	}
	
	@Override
	public void OnDataUpdate(Object msg) {
		super.OnDataUpdate(msg);
		if(msg instanceof String){
			// Sent when user info changes, this repeats onShow's refresh so the labels and avatar
			// match the updated app data.
			if(((String)msg).equals("修改用户信息")){
				mq.id(R.id.tv_nick_s).text("昵称:"+App.getAppdata(mactivity).getUserName());
				mq.id(R.id.tv_username_s).text("账号:"+App.getAppdata(mactivity).getUserCode());
				Picasso.with(mactivity)
				.load(Urls.Ip+App.getAppdata(mactivity).getUserHeadPic())
				.placeholder(R.drawable.pic_error)
				.error(R.drawable.headpic)
				.into((ImageView) mq.id(R.id.iv_userheadpic_s).getView());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_userinfo_s:
			Intent userinfo = new Intent(mactivity, UserInfoActivity.class);
			mactivity.startActivity(userinfo);
			break;
		case R.id.layout_mall_community_s:
			WebActivity.startWebActivity(mactivity, "商家社区", Urls.MallCommunity);
			break;
		case R.id.layout_updata_s:
			T.showShort(mactivity, "暂无此功能");
			break;
		case R.id.layout_about_s:
			Intent about = new Intent(mactivity, AboutActivity.class);
			mactivity.startActivity(about);
			break;
		case R.id.layout_feedback_s:
			Intent feedback = new Intent(mactivity, FeedbackActivity.class);
			mactivity.startActivity(feedback);
			break;
		case R.id.layout_linkus_s:
			Intent linkus = new Intent(mactivity, LinkUsActivity.class);
			mactivity.startActivity(linkus);
			break;
		case R.id.layout_downelse_s:
			Intent downelse = new Intent(mactivity, DownElseActivity.class);
			mactivity.startActivity(downelse);
			break;
		case R.id.layout_exit_s:
			// Clearing user code and id before starting LoginActivity ends the logged-in state in
			// app data, and finishing mactivity closes the main screen behind it.
			App.getAppdata(mactivity).setUserCode(null);
			App.getAppdata(mactivity).setUserId(null);
			Intent intent = new Intent(mactivity,
					LoginActivity.class);
			mactivity.startActivity(intent);
			mactivity.finish();
			break;
		default:
			break;
		}
	}

}
