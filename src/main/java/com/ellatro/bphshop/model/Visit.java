/*
 * Visitor record row with picture, name, price and count. All four are stored as strings, so
 * nothing here parses or formats the price or the count.
 */
package com.ellatro.bphshop.model;

/**
 * 访客记录
 */
public class Visit {
	private String pic;
	private String name;
	private String price;
	private String count;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
