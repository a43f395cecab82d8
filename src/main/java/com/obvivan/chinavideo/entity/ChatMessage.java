/*
 * Carries one live-room line as Gson reads it from the chat server's JSON. tid tells which kind of
 * line it is. Sender, target, text, gift and VIP fields are filled only where that kind's JSON has
 * them; the rest stay null or 0.
 */
package com.obvivan.chinavideo.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A line of the live room: chat (tid 2), entry (7), gift (33), horn (14, 42, 50), system text
 * (say). Gson fills it from the chat server's JSON.
 */
public class ChatMessage {
	private int tid;
	private String sname;
	private String suid;
	private String tname;
	private String tuid;
	/**
	 * Gson fills this field from either a "content" or a "text" key, so both shapes of server JSON
	 * reach getContent.
	 */
	@SerializedName(value = "content", alternate = { "text" })
	private String content;
	private String say;
	private String gift_id;
	private String gift_name;
	private String gift_icon;
	private String num;
	/**
	 * Stays 0 when the JSON carries no vip_lv key.
	 */
	private int vip_lv;

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getSname() {
		return sname;
	}

	public String getSuid() {
		return suid;
	}

	public String getTname() {
		return tname;
	}

	public String getContent() {
		return content;
	}

	public String getSay() {
		return say;
	}

	public void setSay(String say) {
		this.say = say;
	}

	public String getGift_id() {
		return gift_id;
	}

	public String getGift_name() {
		return gift_name;
	}

	public String getGift_icon() {
		return gift_icon;
	}

	public String getNum() {
		return num;
	}

	public int getVip_lv() {
		return vip_lv;
	}
}
