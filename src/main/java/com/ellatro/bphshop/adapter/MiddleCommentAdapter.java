package com.ellatro.bphshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.model.Comment;
import com.ellatro.bphshop.view.customer.CommentDetailActivity;

import java.util.List;

/**
 * Binds buyer comments the same way as CommentAdapter: name, content, picture, rating and a
 * reply badge, with a row tap opening CommentDetailActivity.
 */
public class MiddleCommentAdapter extends QuickAdapter<Comment> {
	

	private Context context;
	
	
	public MiddleCommentAdapter(Context context, int layoutResId,
			List<Comment> data) {
		super(context, layoutResId, data);
		this.context = context;
	}

	@Override
	protected void convert(BaseAdapterHelper helper, Comment item) {
		helper.setText(R.id.tv_sellername, "买家："+item.getCustomerName());
		helper.setText(R.id.tv_commentcontent, "评价："+item.getContent());
		
		helper.setImageUrl(R.id.iv_goodpic_comment, item.getPic());
		
		RatingBar ratingBar = helper.getView(R.id.score_ratingbar);
		ratingBar.setRating(item.getLevel());
		
		// The placeholder reply shows "答复"; any other reply text is answered, as
		// CommentDetailActivity takes it, so every row sets its badge.
		if(item.getReply().equals("暂无回复")){
			helper.setBackgroundRes(R.id.tv_reply_status, R.drawable.radio_bg_noselecttext);
			helper.setText(R.id.tv_reply_status, "答复");
		}else{
			helper.setBackgroundRes(R.id.tv_reply_status, R.drawable.radio_bg_selecttext);
			helper.setText(R.id.tv_reply_status, "已答复");
		}
		
		helper.setOnClickListener(R.id.layout_comment_item, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started without a task flag, so the context passed in must be an Activity.
				Intent intent = new Intent(context, CommentDetailActivity.class);
				context.startActivity(intent);
			}
		});
		
	}
	 
}
