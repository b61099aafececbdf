/*
 * Plain customer record of display strings. Every field is a String left null until set, and the
 * setters do no validation.
 */
package com.ellatro.bphshop.model;

/**
 * 客户
 */
public class Customer {
	private String name;
	private String levelName;
	private String mobile;
	private String address;
	private String pic;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
