/*
 * Holds one viewer record of thirteen fields, two of them ints and the rest Strings; it is filled
 * through the full constructor or through setters after the empty one, and toString lists every
 * field.
 */
package com.obvivan.chinavideo.entity;

/**
 * 观众实体类
 */
public class Viewers {

	private String fid;
	/**
	 * An int, so an unset value reads as 0 rather than null, unlike the String fields around it.
	 */
	private int vip_lv;
	private String id;
	private String icon;
	private String username;
	private String received_level;
	private String user_type;
	private String nickname;
	private String blv;
	private String cost_level;
	private String buff;
	/**
	 * Kept as an int, not a boolean, so any integer is accepted; nothing in this class limits it
	 * to 0 or 1.
	 */
	private int is_stealth;
	/**
	 * Kept as a String, so if it is compared as text, "10" orders before "9".
	 */
	private String sort_index;
	
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public int getVip_lv() {
		return vip_lv;
	}
	public void setVip_lv(int vip_lv) {
		this.vip_lv = vip_lv;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getReceived_level() {
		return received_level;
	}
	public void setReceived_level(String received_level) {
		this.received_level = received_level;
	}
	public String getUser_type() {
		return user_type;
	}
	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getBlv() {
		return blv;
	}
	public void setBlv(String blv) {
		this.blv = blv;
	}
	public String getCost_level() {
		return cost_level;
	}
	public void setCost_level(String cost_level) {
		this.cost_level = cost_level;
	}
	public String getBuff() {
		return buff;
	}
	public void setBuff(String buff) {
		this.buff = buff;
	}
	
	public int getIs_stealth() {
		return is_stealth;
	}
	public void setIs_stealth(int is_stealth) {
		this.is_stealth = is_stealth;
	}

	public String getSort_index() {
		return sort_index;
	}
	public void setSort_index(String sort_index) {
		this.sort_index = sort_index;
	}
	
	/**
	 * Parameters follow field declaration order, with the two ints in second and twelfth place;
	 * the eleven String parameters can be swapped with each other without a compile error.
	 */
	public Viewers(String fid, int vip_lv, String id, String icon,
			String username, String received_level, String user_type,
			String nickname, String blv, String cost_level, String buff,
			int is_stealth, String sort_index) {
		super();
		this.fid = fid;
		this.vip_lv = vip_lv;
		this.id = id;
		this.icon = icon;
		this.username = username;
		this.received_level = received_level;
		this.user_type = user_type;
		this.nickname = nickname;
		this.blv = blv;
		this.cost_level = cost_level;
		this.buff = buff;
		this.is_stealth = is_stealth;
		this.sort_index = sort_index;
	}
	public Viewers() {
		super();
	}
	/**
	 * Null String fields print as null, while the int fields print as numbers, 0 when unset.
	 */
	@Override
	public String toString() {
		return "Viewers [fid=" + fid + ", vip_lv=" + vip_lv + ", id=" + id
				+ ", icon=" + icon + ", username=" + username
				+ ", received_level=" + received_level + ", user_type="
				+ user_type + ", nickname=" + nickname + ", blv=" + blv
				+ ", cost_level=" + cost_level + ", buff=" + buff
				+ ", is_stealth=" + is_stealth + ", sort_index=" + sort_index
				+ "]";
	}
	
	
}
