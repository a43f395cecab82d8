/*
 * Holds a gift category's id, name and sort index as strings; of the three, only the name can be
 * read back.
 */
package com.obvivan.chinavideo.entity;

/**
 * 礼物分类
 */
public class Category {
	private String id;
	private String name;
	private String sort_index;

	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSort_index(String sort_index) {
		this.sort_index = sort_index;
	}
}
