/*
 * Shows the middle-rated comments, levels 3 to 4 as split by the activity, as one page of the
 * comment pager. The view is inflated once and filled only through setData; onShow does nothing.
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

public class MiddleCommentContainer extends AbstractViewPagerCotroller {
	private CustomerCommentActivity mactivity;
	private View view;
	private MQuery mq;
	private CommentAdapter adapter;
	private List<Comment> data=new ArrayList<Comment>();

	public MiddleCommentContainer(CustomerCommentActivity activity) {
		super(activity);
		mactivity = activity;
		view = LayoutInflater.from(mactivity).inflate(
				R.layout.container_middle_comment, null);
		mq = new MQuery(view);
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public String getTitle() {
		return "中评";
	}

	@Override
	public void onShow() {

	}

	public List<Comment> getData() {
		return data;
	}

	/**
	 * Each call swaps in a new adapter over the given list, replacing whatever the list view
	 * showed before.
	 */
	public void setData(List<Comment> data) {
		this.data = data;
		adapter=new CommentAdapter(mactivity, R.layout.item_comment, this.data);
		mq.id(R.id.lv_middle_comment).adapter(adapter);
	}		
	
}
