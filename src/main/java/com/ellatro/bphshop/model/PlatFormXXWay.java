/*
 * Plain bean describing one platform payment or notification method: an id, a display name, a
 * state string and an integer position, each reached through an unchecked getter and setter.
 */
package com.ellatro.bphshop.model;

/**
 * 平台的支付/通知方式
 */
public class PlatFormXXWay {
	private String id;
	private String name;
	private String state;
	private int position;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
