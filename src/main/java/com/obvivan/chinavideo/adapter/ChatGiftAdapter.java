package com.obvivan.chinavideo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvivan.chinavideo.LivePhoneActivity;
import com.obvivan.chinavideo.R;
import com.obvivan.chinavideo.entity.ChatMessage;
import com.obvivan.chinavideo.util.APP;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The gift rows over the live room (at most two): sender, gift and a running count per sender and
 * gift, which grows while the same gift keeps coming.
 */
public class ChatGiftAdapter extends BaseAdapter {

	private Context context;
	private List<ChatMessage> messages;
	/** Running count per sender and gift. */
	private Map<String, Integer> totals = new HashMap<String, Integer>();
	/** The count each shown message reached. */
	private Map<ChatMessage, Integer> rowTotals = new HashMap<ChatMessage, Integer>();

	public ChatGiftAdapter(Context context, List<ChatMessage> messages) {
		this.context = context;
		this.messages = messages;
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
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_chat_gift, null);
		}
		ChatMessage message = messages.get(position);
		((TextView) convertView.findViewById(R.id.gift_sender)).setText(message.getSname() + " 送 "
				+ message.getGift_name());
		((TextView) convertView.findViewById(R.id.gift_count)).setText("x" + count(message));
		ImageLoader.getInstance().displayImage(APP.GIFT_PATH + message.getGift_icon(),
				(ImageView) convertView.findViewById(R.id.gift_icon), LivePhoneActivity.mOptions);
		return convertView;
	}

	/** The sender's running count of this gift, the message's own count added once. */
	private int count(ChatMessage message) {
		Integer total = rowTotals.get(message);
		if (total == null) {
			String key = message.getSname() + "/" + message.getGift_id();
			Integer before = totals.get(key);
			total = (before == null ? 0 : before) + Integer.parseInt(message.getNum());
			totals.put(key, total);
			rowTotals.put(message, total);
		}
		return total;
	}

	/** A new gift row slides in. */
	public void AppearAnimPosition(View view) {
		if (view != null) {
			view.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left));
		}
	}

	public void clearMap() {
		totals.clear();
		rowTotals.clear();
	}
}
