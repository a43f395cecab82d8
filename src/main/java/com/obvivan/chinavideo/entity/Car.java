/*
 * Holds one record of eleven fields, all typed as String; it is filled either all at once through
 * the full constructor or field by field through setters after the empty constructor, and toString
 * prints every field.
 */
package com.obvivan.chinavideo.entity;

/**
 * 座驾
 */
public class Car {
	/**
	 * Every field is a String, even ones that read as numbers or flags such as months, price,
	 * forever and remain_days, so the class does no parsing or range check and a null stays null.
	 */
	private String id;
	private String is_played;
	private String months;
	private String price;
	private String forever;
	private String status;
	private String endline;
	private String name;
	private String created_at;
	private String image;
	private String remain_days;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIs_played() {
		return is_played;
	}
	public void setIs_played(String is_played) {
		this.is_played = is_played;
	}
	public String getMonths() {
		return months;
	}
	public void setMonths(String months) {
		this.months = months;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getForever() {
		return forever;
	}
	public void setForever(String forever) {
		this.forever = forever;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getEndline() {
		return endline;
	}
	public void setEndline(String endline) {
		this.endline = endline;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCreated_at() {
		return created_at;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getRemain_days() {
		return remain_days;
	}
	public void setRemain_days(String remain_days) {
		this.remain_days = remain_days;
	}
	/**
	 * Concatenates each field by name in declaration order; a null field prints as the text null
	 * instead of throwing.
	 */
	@Override
	public String toString() {
		return "Car [id=" + id + ", is_played=" + is_played + ", months="
				+ months + ", price=" + price + ", forever=" + forever
				+ ", status=" + status + ", endline=" + endline + ", name="
				+ name + ", created_at=" + created_at + ", image=" + image
				+ ", remain_days=" + remain_days + "]";
	}
	/**
	 * Arguments must follow the field order exactly; because all eleven are Strings, swapping two
	 * of them still compiles and quietly stores values in the wrong fields.
	 */
	public Car(String id, String is_played, String months, String price,
			String forever, String status, String endline, String name,
			String created_at, String image, String remain_days) {
		super();
		this.id = id;
		this.is_played = is_played;
		this.months = months;
		this.price = price;
		this.forever = forever;
		this.status = status;
		this.endline = endline;
		this.name = name;
		this.created_at = created_at;
		this.image = image;
		this.remain_days = remain_days;
	}
	/**
	 * Leaves every field null until the setters fill it.
	 */
	public Car() {
		super();
	}
	
	
}
