/*
 * Serializable bean for a shop, holding identity (id, name, logo), owner id and name, contact
 * fields (qq, mobile), area, intro, type name and certification state. Every field is a String
 * with a plain getter and setter, and nothing is validated, so null is accepted anywhere. Because
 * the class is Serializable and all its fields are Strings, ObjectUtil.toString can turn an
 * instance into a Base64 string and ObjectUtil.toObject can read it back.
 */
package com.ellatro.bphshop.model;

import java.io.Serializable;

/**
 * 店铺
 */
public class Shop implements Serializable {
	private String id;
	private String name;
	private String shopLogo;
	private String qq;
	private String ownerId;
	private String ownerName;
	private String mobile;
	private String shopArea;
	private String shopIntro;
	private String shopTypeName;
	/**
	 * Kept as the raw string it was set with; this class does no conversion or checking of the
	 * value.
	 */
	private String certificationState;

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

	public String getShopLogo() {
		return shopLogo;
	}

	public void setShopLogo(String shopLogo) {
		this.shopLogo = shopLogo;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getShopArea() {
		return shopArea;
	}

	public void setShopArea(String shopArea) {
		this.shopArea = shopArea;
	}

	public String getShopIntro() {
		return shopIntro;
	}

	public void setShopIntro(String shopIntro) {
		this.shopIntro = shopIntro;
	}

	public String getShopTypeName() {
		return shopTypeName;
	}

	public void setShopTypeName(String shopTypeName) {
		this.shopTypeName = shopTypeName;
	}

	public String getCertificationState() {
		return certificationState;
	}

	public void setCertificationState(String certificationState) {
		this.certificationState = certificationState;
	}
}
