/*
 * Serializable buyer comment, which CommentAdapter shows one per row and passes whole to
 * CommentDetailActivity.start.
 */
package com.ellatro.bphshop.model;

import java.io.Serializable;

/**
 * 买家评价
 */
public class Comment implements Serializable {
	private String id;
	private String customerName;
	private String content;
	private String pic;
	/**
	 * CommentAdapter passes this straight to a RatingBar, so it is read as a star count.
	 */
	private int level;
	/**
	 * CommentAdapter calls equals on this value against a placeholder text, so it must not be null
	 * when rows are bound.
	 */
	private String reply;
	/**
	 * Separate from reply; CommentAdapter chooses the badge from the reply text, not from this
	 * field.
	 */
	private int replyStatus;
	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public int getReplyStatus() {
		return replyStatus;
	}

	public void setReplyStatus(int replyStatus) {
		this.replyStatus = replyStatus;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
