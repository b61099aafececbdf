/*
 * Serializable city record whose Area children are handed to the district list in an Intent extra;
 * Area must stay Serializable for that to work.
 */
package com.ellatro.bphshop.model;

import java.io.Serializable;
import java.util.List;

/**
 * 市
 */
public class City implements Serializable {
	private String id;
	private String name;
	private List<Area> childs;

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

	public List<Area> getChilds() {
		return childs;
	}

	public void setChilds(List<Area> childs) {
		this.childs = childs;
	}
}
