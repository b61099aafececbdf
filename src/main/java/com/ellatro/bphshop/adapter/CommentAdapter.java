package com.ellatro.bphshop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RatingBar;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.model.Comment;
import com.ellatro.bphshop.view.customer.CommentDetailActivity;

import java.util.List;

/**
 * Shows one buyer comment per row: buyer name, text, picture, star rating and a reply badge.
 * Tapping a row opens CommentDetailActivity.
 */
public class CommentAdapter extends QuickAdapter<Comment> {
	

	private Context context;
	
	
	public CommentAdapter(Context context, int layoutResId,
			List<Comment> data) {
		super(context, layoutResId, data);
		this.context = context;
	}

	@Override
	protected void convert(BaseAdapterHelper helper, final Comment item) {
		helper.setText(R.id.tv_sellername, "买家："+item.getCustomerName());
		helper.setText(R.id.tv_commentcontent, "评价："+item.getContent());
		
		helper.setImageUrl(R.id.iv_goodpic_comment, item.getPic());
		
		RatingBar ratingBar = helper.getView(R.id.score_ratingbar);
		ratingBar.setRating(item.getLevel());
		
		// Compared against the literal placeholder reply. Any other reply text is answered, as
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
				// No task flag is set here, so the stored context must be an Activity.
				CommentDetailActivity.start(context, item);
			}
		});
		
	}
	 
}
