/*
 * Root of the address tree, holding only the province list that the picker starts from.
 */
package com.ellatro.bphshop.model;

import java.util.List;

/**
 * 国家（省份列表）
 */
public class Country {
	private List<Province> childs;

	public List<Province> getChilds() {
		return childs;
	}

	public void setChilds(List<Province> childs) {
		this.childs = childs;
	}
}
