/*
 * Id and name pair for one main business category, with plain getters and setters and no
 * validation.
 */
package com.ellatro.bphshop.model;

/**
 * 主营类目
 */
public class ShopRange {
	private String id;
	private String name;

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
}
