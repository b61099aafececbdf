/*
 * Serializable bean for a province with an id, a name and its list of City children; setChilds
 * stores the given list and getChilds returns that same list, so callers share one list.
 */
package com.ellatro.bphshop.model;

import java.io.Serializable;
import java.util.List;

/**
 * 省
 */
public class Province implements Serializable {
	private String id;
	private String name;
	private List<City> childs;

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

	public List<City> getChilds() {
		return childs;
	}

	public void setChilds(List<City> childs) {
		this.childs = childs;
	}
}
