/*
 * Serializable district record with an id and a name, passed between picker screens in Intent
 * extras.
 */
package com.ellatro.bphshop.model;

import java.io.Serializable;

/**
 * 区
 */
public class Area implements Serializable {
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
