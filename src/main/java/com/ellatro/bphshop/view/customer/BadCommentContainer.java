/*
 * Shows the low-rated comments as one page of the comment pager. Its view is inflated once, and
 * the owning activity supplies the filtered list through setData. A string update equal to this
 * page's title rebuilds the adapter over the list already held.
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

public class BadCommentContainer extends AbstractViewPagerCotroller {
	private CustomerCommentActivity mactivity;
	private View view;
	private MQuery mq;
	private CommentAdapter adapter;
	private List<Comment> data=new ArrayList<Comment>();

	public BadCommentContainer(CustomerCommentActivity activity) {
		super(activity);
		mactivity = activity;
		view = LayoutInflater.from(mactivity).inflate(
				R.layout.container_bad_comment, null);
		mq = new MQuery(view);
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public String getTitle() {
		return "差评";
	}

	@Override
	public void onShow() {

	}

	@Override
	public void OnDataUpdate(Object data) {
		super.OnDataUpdate(data);
		// Only a String equal to "差评" (bad review), the same text getTitle returns, triggers a
		// rebind. Any other object is left to the superclass call alone.
		if (data instanceof String) {
			if (((String) data).equals("差评")) {
				adapter=new CommentAdapter(mactivity, R.layout.item_comment, this.data);
				mq.id(R.id.lv_bad_comment).adapter(adapter);
			}
		}
	}

	public List<Comment> getData() {
		return data;
	}

	/**
	 * Each call replaces the adapter, so the list view shows the list passed most recently.
	 */
	public void setData(List<Comment> data) {
		this.data = data;
		adapter=new CommentAdapter(mactivity, R.layout.item_comment, this.data);
		mq.id(R.id.lv_bad_comment).adapter(adapter);
	}
	
	
	

}
