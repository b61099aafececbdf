/*
 * Detailed order view model: recipient details and a money breakdown held as strings, the
 * purchased Ware lines in a list, and an int handler type.
 */
package com.ellatro.bphshop.model;

import java.util.List;

/**
 * 订单详情
 */
public class OrderDetails {
	private String paymentName;
	private String deliveryName;
	private String linkman;
	private String mobile;
	private String address;
	private String code;
	/**
	 * Stored independently of goodMoney, priceDiscount and deliveryCost, and the class computes no
	 * total. Any relation such as 100 + 10 - 5 = 105 comes from whoever fills the object.
	 */
	private String orderMoney;
	private String goodMoney;
	private String priceDiscount;
	private String deliveryCost;
	/**
	 * Null until set, like every reference field here; the list is stored and returned as given.
	 */
	private List<Ware> saleWareList;
	/**
	 * An int handler code that is 0 when never set; its meaning is not defined in this class.
	 */
	private int handerType;

	public String getPaymentName() {
		return paymentName;
	}

	public void setPaymentName(String paymentName) {
		this.paymentName = paymentName;
	}

	public String getDeliveryName() {
		return deliveryName;
	}

	public void setDeliveryName(String deliveryName) {
		this.deliveryName = deliveryName;
	}

	public String getLinkman() {
		return linkman;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getOrderMoney() {
		return orderMoney;
	}

	public void setOrderMoney(String orderMoney) {
		this.orderMoney = orderMoney;
	}

	public String getGoodMoney() {
		return goodMoney;
	}

	public void setGoodMoney(String goodMoney) {
		this.goodMoney = goodMoney;
	}

	public String getPriceDiscount() {
		return priceDiscount;
	}

	public void setPriceDiscount(String priceDiscount) {
		this.priceDiscount = priceDiscount;
	}

	public String getDeliveryCost() {
		return deliveryCost;
	}

	public void setDeliveryCost(String deliveryCost) {
		this.deliveryCost = deliveryCost;
	}

	public List<Ware> getSaleWareList() {
		return saleWareList;
	}

	public void setSaleWareList(List<Ware> saleWareList) {
		this.saleWareList = saleWareList;
	}

	public int getHanderType() {
		return handerType;
	}

	public void setHanderType(int handerType) {
		this.handerType = handerType;
	}
}
