/*
 * Carries the type, success flag and payload fixed by the constructor, plus an id that is set
 * separately and stays null until setId is called.
 */
package com.ellatro.bphshop.model;

/**
 * 分享/登录的结果，或分享商品的请求（id = 商品id）
 */
public class ShareData {
	private int type;
	private boolean success;
	private Object data;
	private String id;

	public ShareData(int type, boolean success, Object data) {
		this.type = type;
		this.success = success;
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public Object getData() {
		return data;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
