/*
 * One day's entry in order statistics, holding a day label, the orders for that day and a boolean
 * select flag. The flag starts false until setSelect changes it.
 */
package com.ellatro.bphshop.model;

import java.util.List;

/**
 * 某一天的订单（订单统计）
 */
public class WeekOrder {
	private String day;
	private List<Order> order;
	private boolean select;

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public List<Order> getOrder() {
		return order;
	}

	public void setOrder(List<Order> order) {
		this.order = order;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
