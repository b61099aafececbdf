/*
 * Product line inside an order, with name, number, price and picture. All four are kept as strings
 * with no parsing, so any arithmetic on number or price is left to the caller.
 */
package com.ellatro.bphshop.model;

/**
 * 订单中的商品
 */
public class Ware {
	private String name;
	private String number;
	private String price;
	private String pic;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
