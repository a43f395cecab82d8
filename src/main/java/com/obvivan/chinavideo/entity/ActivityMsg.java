package com.obvivan.chinavideo.entity;

/**
 * One frame from the chat server: its type (tid) and its JSON text.
 */
public class ActivityMsg {
	private int tid;
	private String msg;

	public ActivityMsg(int tid, String msg) {
		this.tid = tid;
		this.msg = msg;
	}

	public int getTid() {
		return tid;
	}

	public String getMsg() {
		return msg;
	}
}
