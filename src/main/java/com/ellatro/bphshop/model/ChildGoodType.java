/*
 * Second-level goods category, holding only an id and a display name.
 */
package com.ellatro.bphshop.model;

/**
 * 商品分类（二级）
 */
public class ChildGoodType {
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
