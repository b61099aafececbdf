/*
 * Shows the complete comment list as one page of the comment pager. The page's view is inflated
 * once in the constructor. The owning activity pushes the parsed comments in through setData,
 * which binds a fresh adapter, so nothing loads when the page is shown.
 */
package com.ellatro.bphshop.view.customer;

import android.view.LayoutInflater;
import android.view.View;

import com.ellatro.bphshop.R;
import com.ellatro.bphshop.adapter.CommentAdapter;
import com.ellatro.bphshop.dao.AbstractViewPagerCotroller;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.model.Comment;

import java.util.ArrayList;
import java.util.List;

public class AllCommentContainer extends AbstractViewPagerCotroller{
	private CustomerCommentActivity mactivity;
	private View view;
	private MQuery mq;
	private CommentAdapter adapter;
	/**
	 * Starts as an empty list, so getData returns a list even before the first setData call.
	 */
	private List<Comment> data=new ArrayList<Comment>();

	public AllCommentContainer(CustomerCommentActivity activity) {
		super(activity);
		mactivity=activity;
		view=LayoutInflater.from(mactivity).inflate(R.layout.container_all_comment, null);
		mq=new MQuery(view);
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public String getTitle() {
		return "全部";
	}

	@Override
	public void onShow() {
		
	}

	public List<Comment> getData() {
		return data;
	}

	/**
	 * Keeps the given list itself and builds a new adapter over it, replacing any adapter bound
	 * earlier.
	 */
	public void setData(List<Comment> data) {
		this.data = data;
		adapter=new CommentAdapter(mactivity, R.layout.item_comment, this.data);
		mq.id(R.id.lv_all_comment).adapter(adapter);
	}

	
}
