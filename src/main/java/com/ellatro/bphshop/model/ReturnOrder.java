/*
 * Order subclass for a return or refund order that adds only a returnState string to the fields it
 * inherits.
 */
package com.ellatro.bphshop.model;

/**
 * 退货/款订单
 */
public class ReturnOrder extends Order {
	private String returnState;

	public String getReturnState() {
		return returnState;
	}

	public void setReturnState(String returnState) {
		this.returnState = returnState;
	}
}
