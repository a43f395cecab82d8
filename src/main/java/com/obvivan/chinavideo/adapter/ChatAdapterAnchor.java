/*
 * Renders each chat message as one coloured line of text and picks the format from the message's
 * contents.
 */
package com.obvivan.chinavideo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvivan.chinavideo.R;
import com.obvivan.chinavideo.entity.ChatMessage;

import java.util.List;

/**
 * The live room's chat lines: system text and entries (say), chat lines "A 对 B：text" and gifts
 * "A 送给 B 礼物 x 数量". type is the screen kind (2: phone live room).
 */
public class ChatAdapterAnchor extends BaseAdapter {

	private Context context;
	private List<ChatMessage> messages;
	private int type;

	public ChatAdapterAnchor(Context context, List<ChatMessage> messages, int type) {
		this.context = context;
		this.messages = messages;
		this.type = type;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Both colour and text are set in every branch, so a reused row never keeps the previous
		// message's look.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_chat, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.chat_text);
		ChatMessage message = messages.get(position);
		// The order matters. Any message with say text is shown as that text in yellow, even if it
		// is also a gift. tid 33 uses the gift format in magenta, and everything else is a white
		// directed chat line.
		if (message.getSay() != null) {
			text.setTextColor(Color.YELLOW);
			text.setText(message.getSay());
		} else if (message.getTid() == 33) {
			text.setTextColor(Color.MAGENTA);
			text.setText(message.getSname() + " 送给 " + message.getTname() + " " + message.getGift_name() + " x "
					+ message.getNum());
		} else {
			text.setTextColor(Color.WHITE);
			text.setText(message.getSname() + " 对 " + message.getTname() + "：" + message.getContent());
		}
		return convertView;
	}
}
