/*
 * Shows one customer comment and lets the supplier post a reply to it. The comment arrives as a
 * serializable extra set by start. initData fills the views and enables the send button only while
 * the reply is still the placeholder text, and onClick posts the reply. requestSuccess hands the
 * comment back through notifyData before closing. initView relies on mq, which initData creates.
 */
package com.ellatro.bphshop.view.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.ellatro.bphshop.App;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.model.Comment;
import com.ellatro.bphshop.network.ErrorCode;
import com.ellatro.bphshop.network.OkHttpManager;
import com.ellatro.bphshop.network.OkHttpManager.DataCallBack;
import com.ellatro.bphshop.network.Urls;
import com.ellatro.bphshop.utils.T;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.HashMap;

public class CommentDetailActivity extends BaseActivity implements
		OnClickListener, DataCallBack {
	private MQuery mq;
	private Comment comment = null;
	private RatingBar score_ratingbar = null;
	private String replyContent = null;

	/**
	 * The comment must be serializable for putExtra; initData reads it back under the same
	 * "comment" key.
	 */
	public static void start(Context context, Comment comment) {
		Intent intent = new Intent(context, CommentDetailActivity.class);
		intent.putExtra("comment", comment);
		context.startActivity(intent);
	}

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_commentdetail);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		comment = (Comment) getIntent().getSerializableExtra("comment");
		// Without a comment only a toast is shown; the views keep their layout defaults and the
		// send button gets no click listener.
		if (comment == null) {
			T.showShort(this, "数据错误，请重新打开");
		} else {
			mq.id(R.id.tv_sellername).text(comment.getCustomerName() + "");
			score_ratingbar = (RatingBar) findViewById(R.id.score_ratingbar);
			score_ratingbar.setRating(comment.getLevel());
			mq.id(R.id.tv_commentcontent).text(comment.getContent());
			mq.id(R.id.tv_comment_time).text(comment.getTime());
			mq.id(R.id.tv_reply_content).text(comment.getReply());
			mq.id(R.id.tv_reply_time).text(comment.getTime());
			// "暂无回复" means no reply yet. Any other reply text marks the comment as answered and
			// disables the send button, so this screen sends one reply per comment.
			if (!comment.getReply().equals("暂无回复")) {
				mq.id(R.id.tv_send_comment).text("已回复");
				mq.id(R.id.layout_send_comment).clickable(false);
			} else {
				mq.id(R.id.layout_send_comment).clicked(this);
				mq.id(R.id.layout_send_comment).clickable(true);
			}
		}
	}

	@Override
	public void initView() {
		mq.id(R.id.tv_title).text("评价");
		mq.id(R.id.layout_left).clicked(this);
		((EditText) mq.id(R.id.et_content_reply).getView())
				.addTextChangedListener(new TextWatcher() {
					// Holds the latest text from onTextChanged, which runs before
					// afterTextChanged, so it is set by the time the count is drawn.
					CharSequence temp;

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						temp = s;
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						// 长度超过100时改变字数提示的颜色
						if (temp.length() > 100) {
							mq.id(R.id.tv_content_num).textColor(
									getResources().getColor(R.color.bg_title));
						} else {
							mq.id(R.id.tv_content_num).textColor(
									getResources().getColor(R.color.black));
						}
						// The counter shows the current length. For example, 101 characters colour
						// it with bg_title and show "101".
						mq.id(R.id.tv_content_num).text(temp.length() + "");
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_send_comment:
			replyContent = mq.id(R.id.et_content_reply).getText().toString();
			// Empty input sends nothing and shows a "reply content cannot be empty" toast.
			if (replyContent != null && !replyContent.equals("")) {
				HashMap<String, String> params = new HashMap<String, String>();
				// The reply carries the signed-in user name, the comment id and the text. The
				// "reply" flag lets requestSuccess pick out this response.
				params.put("replyName", App.getAppdata(this).getUserName());
				params.put("commentId", comment.getId());
				params.put("content", replyContent);
				OkHttp();
				OkHttpManager.dialog(this, "加载中", 1);
				OkHttpManager.postAsync(Urls.supReplyCommentServlet, params,
						this, "reply");
			} else
				T.showShort(this, "回复内容不能为空");
			break;
		case R.id.layout_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void requestFailure(Request request, IOException e, String flag) {
		// A network failure only shows a toast, so the screen stays open and the reply can be sent
		// again.
		T.showShort(this, getString(R.string.requstError));
	}

	@Override
	public void requestSuccess(String result, String flag) throws Exception {
		if (flag.equals("reply")) {
			JSONObject jo = JSONObject.parseObject(result);
			String resultS = jo.getString("result");
			String msg = jo.getString("rtnmsg");
			// Only on success is the comment passed on through notifyData and the screen closed.
			// Any other result shows the server's message and leaves the screen open.
			// CustomerCommentActivity reloads when OnDataUpdate receives a Comment.
			if (resultS.equals(ErrorCode.success)) {
				T.showShort(this, msg);
				notifyData(comment);
				finish();
			} else
				T.showShort(this, msg);
		}
	}
}
