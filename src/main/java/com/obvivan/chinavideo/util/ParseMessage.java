package com.obvivan.chinavideo.util;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obvivan.chinavideo.entity.ActivityMsg;
import com.obvivan.chinavideo.entity.ChatMessage;

/**
 * Turns a chat server frame into the line the room shows: chat (2), entry (7), gift (33), horn
 * (14, 42, 50) and bottom runway (36). Other frames give no line.
 */
public class ParseMessage {

	private ChatMessage message;

	public ParseMessage(ActivityMsg activityMsg, Handler handler, Context context, String anchorName) {
		int tid = activityMsg.getTid();
		if (tid != 2 && tid != 7 && tid != 33 && tid != 14 && tid != 42 && tid != 50 && tid != 36) {
			return;
		}
		try {
			message = new Gson().fromJson(activityMsg.getMsg(), ChatMessage.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return;
		}
		if (message == null) {
			return;
		}
		message.setTid(tid);
		if (tid == 7) {
			message.setSay(message.getSname() + " 进入直播间");
		}
	}

	public ChatMessage getMessage() {
		return message;
	}
}
