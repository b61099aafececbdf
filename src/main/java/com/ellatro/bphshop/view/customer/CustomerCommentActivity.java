/*
 * Shows a supplier's customer comments in a four-page pager: bad, middle, good and all. initData
 * builds the four containers in that page order, and initView attaches them and fetches every
 * comment for the signed-in supplier. requestSuccess splits the result by level and pushes each
 * list into its container. When a reply is posted, a Comment arriving in OnDataUpdate clears the
 * lists and fetches again.
 */
package com.ellatro.bphshop.view.customer;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ellatro.bphshop.App;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.dao.AbstractViewPagerCotroller;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.model.Comment;
import com.ellatro.bphshop.network.OkHttpManager;
import com.ellatro.bphshop.network.OkHttpManager.DataCallBack;
import com.ellatro.bphshop.network.Urls;
import com.ellatro.bphshop.utils.T;
import com.ellatro.bphshop.widget.SYBViewPager;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CustomerCommentActivity extends BaseActivity implements OnClickListener ,DataCallBack{
	private MQuery mq;
	private SYBViewPager viewpager;
	/**
	 * The order pages are added here sets the pager order; index 0, the bad page, is shown first.
	 */
	private List<AbstractViewPagerCotroller> list = new ArrayList<AbstractViewPagerCotroller>();
	private List<Comment> all=new ArrayList<Comment>();
	private List<Comment> bad=new ArrayList<Comment>();
	private List<Comment> middle=new ArrayList<Comment>();
	private List<Comment> good=new ArrayList<Comment>();
	private boolean isLoad=false;
	private BadCommentContainer badContainer=null;
	private MiddleCommentContainer middleContainer=null;
	private GoodCommentContainer goodContainer=null;
	private AllCommentContainer allContainer=null;
	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_comment);
	}

	@Override
	public void initData() {
		mq=new MQuery(this);
		badContainer=new BadCommentContainer(this);
		middleContainer=new MiddleCommentContainer(this);
		goodContainer=new GoodCommentContainer(this);
		allContainer=new AllCommentContainer(this);
		list.add(badContainer);
		list.add(middleContainer);
		list.add(goodContainer);
		list.add(allContainer);
	}

	@Override
	public void initView() {
		viewpager=(SYBViewPager)findViewById(R.id.viewpager_comment);
		viewpager.setViews(list, 0);
		mq.id(R.id.layout_left).clicked(this);
		mq.id(R.id.tv_title).text("客户评价");
		loadData();
	}
	private void loadData() {
		if(!isLoad){
			OkHttp();
			OkHttpManager.dialog(this, "加载中", 1);
			OkHttpManager.getAsync(Urls.supCustomerCommentServlet + "?supplierId="
					+ App.getAppdata(this).getUserId(), this, "all");
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_left:
			finish();
			break;
		default:break;
		}
	}
	@Override
	public void OnDataUpdate(Object data) {
		super.OnDataUpdate(data);
		// Clearing bad, middle and good empties the same list objects the containers hold, since
		// setData keeps the reference. The fresh request then refills them.
		if(data instanceof Comment){
			all.clear();
			all=new ArrayList<Comment>();
			bad.clear();
			middle.clear();
			good.clear();
			loadData();
		}
	}
	@Override
	public void requestFailure(Request request, IOException e, String flag) {
		// A failed fetch only shows a "request failed" toast.
		T.showShort(this, "请求失败");		
	}
	@Override
	public void requestSuccess(String result, String flag) throws Exception {
		if(flag.equals("all")){
			JSONObject jo=JSONObject.parseObject(result);
			JSONArray ja=jo.getJSONArray("commentList");
			// An empty or missing commentList only shows a "no comments" toast and leaves the
			// containers as they were.
			if(ja!=null&&ja.size()>0){
				all=JSONArray.parseArray(ja.toString(), Comment.class);
				for (int i = 0; i < all.size(); i++) {
					// Levels split as below 3 bad, 3 to 4 middle, 5 and above good. For example,
					// levels 1, 3 and 5 go one each to bad, middle and good, while all keeps every
					// comment.
					if(all.get(i).getLevel()<3){
						bad.add(all.get(i));
					} else if(all.get(i).getLevel()>=3&&all.get(i).getLevel()<=4){
						middle.add(all.get(i));
					}else if(all.get(i).getLevel()>=5){
						good.add(all.get(i));
					}
					// The containers are handed the lists inside the loop, so each pass rebinds
					// all four pages, and the final pass leaves them with the complete split.
					badContainer.setData(bad);
					middleContainer.setData(middle);
					goodContainer.setData(good);
					allContainer.setData(all);
				}
			}else{
				T.showShort(this, "没有评论");
			}
		}
	}
	public List<Comment> getAll() {
		return all;
	}
	public void setAll(List<Comment> all) {
		this.all = all;
	}
	public List<Comment> getBad() {
		return bad;
	}
	public void setBad(List<Comment> bad) {
		this.bad = bad;
	}
	public List<Comment> getMiddle() {
		return middle;
	}
	public void setMiddle(List<Comment> middle) {
		this.middle = middle;
	}
	public List<Comment> getGood() {
		return good;
	}
	public void setGood(List<Comment> good) {
		this.good = good;
	}

	
}
