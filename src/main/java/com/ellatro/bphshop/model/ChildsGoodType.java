/*
 * First-level goods category holding its second-level ChildGoodType children plus a mutable select
 * flag for UI state.
 */
package com.ellatro.bphshop.model;

import java.util.List;

/**
 * 商品分类（一级）
 */
public class ChildsGoodType {
	private String id;
	private String name;
	private List<ChildGoodType> childs;
	/**
	 * Defaults to false; only setSelect changes it.
	 */
	private boolean select;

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

	public List<ChildGoodType> getChilds() {
		return childs;
	}

	public void setChilds(List<ChildGoodType> childs) {
		this.childs = childs;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
