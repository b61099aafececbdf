/*
 * Goods record read by GoodAdapter. The price stays a string and is shown verbatim after a
 * currency sign, while stock and sale counts are ints.
 */
package com.ellatro.bphshop.model;

/**
 * 商品（supGoodsServlet / supGoodQueryServlet 返回的数组元素）
 */
public class Good {
	private String id;
	private String name;
	/** 第一张图片的完整地址，没有图片时为 "" */
	private String pic;
	/**
	 * Kept as text, so the client does no rounding or formatting on it.
	 */
	private String price;
	private int stock;
	/**
	 * The int fields default to 0 when never set.
	 */
	private int saleNum;
	/** onSale 出售中，offLine 已下架 */
	private String isSale;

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

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public int getSaleNum() {
		return saleNum;
	}

	public void setSaleNum(int saleNum) {
		this.saleNum = saleNum;
	}

	public String getIsSale() {
		return isSale;
	}

	public void setIsSale(String isSale) {
		this.isSale = isSale;
	}
}
