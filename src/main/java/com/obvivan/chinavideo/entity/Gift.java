/*
 * Holds one gift as four strings, with getters and setters. No parsing happens here.
 * GiftFragment.selectGift reads the id, price and icon when a gift is picked.
 */
package com.obvivan.chinavideo.entity;

/**
 * 礼物。Gson 按服务器礼物列表的键 id、name、price、icon 填入；背包礼物的 price 存拥有数量
 */
public class Gift {
	private String id;
	private String name;
	private String price;
	private String icon;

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
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
}
