package com.obvivan.chinavideo.manager;

import android.view.View;

import com.obvivan.chinavideo.LivePhoneActivity;
import com.obvivan.chinavideo.entity.ChatMessage;
import com.obvivan.chinavideo.util.RunTextView;

import java.util.LinkedList;
import java.util.Queue;

/**
 * The top runway of the live room: horn messages queue up and scroll across one after another;
 * the runway hides when the queue is empty.
 */
public class RunwayManager {

	private static RunwayManager instance;

	private final Queue<ChatMessage> runwayQueue = new LinkedList<ChatMessage>();
	private RunTextView sTextView;
	private boolean running = false;

	public static synchronized RunwayManager getInstance() {
		if (instance == null) {
			instance = new RunwayManager();
		}
		return instance;
	}

	public void init(RunTextView textView, LivePhoneActivity activity) {
		sTextView = textView;
		runwayQueue.clear();
		running = false;
		sTextView.init(new RunTextView.OnCompleteListener() {
			@Override
			public void onComplete() {
				showNext();
			}
		});
	}

	public void handleMessage(ChatMessage message) {
		if (message == null) {
			return;
		}
		runwayQueue.offer(message);
		if (!running) {
			showNext();
		}
	}

	private void showNext() {
		ChatMessage message = runwayQueue.poll();
		if (message == null) {
			running = false;
			sTextView.setVisibility(View.GONE);
			return;
		}
		running = true;
		sTextView.setVisibility(View.VISIBLE);
		sTextView.setText(message.getSname() + "：" + message.getContent());
		sTextView.setDuration(10000);
		sTextView.startScroll();
	}

	/** Leaves the room: the queue is dropped and the manager made anew next time. */
	public void recyle() {
		runwayQueue.clear();
		instance = null;
	}
}
