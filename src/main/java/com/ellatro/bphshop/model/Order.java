/*
 * Order summary whose values are kept as the strings supplied, except one int state that defaults
 * to 0 when never set.
 */
package com.ellatro.bphshop.model;

/**
 * 订单
 */
public class Order {
	private String id;
	private String code;
	private String createtime;
	/**
	 * A string separate from id and code; nothing here ties the three together.
	 */
	private String orderNum;
	/**
	 * Money is text, so the class does no arithmetic or rounding on it.
	 */
	private String money;
	private String pic;
	/**
	 * A string flag, not a boolean; the setter stores whatever value it is given.
	 */
	private String iscancel;
	private String orderState;
	private String paymentState;
	private String deliveryState;
	/**
	 * An int kept alongside the string orderState, paymentState and deliveryState; the class keeps
	 * no link between them.
	 */
	private int state;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getIscancel() {
		return iscancel;
	}

	public void setIscancel(String iscancel) {
		this.iscancel = iscancel;
	}

	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public String getPaymentState() {
		return paymentState;
	}

	public void setPaymentState(String paymentState) {
		this.paymentState = paymentState;
	}

	public String getDeliveryState() {
		return deliveryState;
	}

	public void setDeliveryState(String deliveryState) {
		this.deliveryState = deliveryState;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
