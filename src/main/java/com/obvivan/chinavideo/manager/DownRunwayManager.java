/*
 * Keeps one chat message looping as scrolling text in a RunTextView, through a single shared
 * instance. init must be called first: it stores the view and makes each completion callback from
 * the view call show. handleMessage puts the new message in a one-slot queue that add and show
 * lock around, then shortens the running scroll. show takes the queued message, leaves it in the
 * queue and builds its text. display then restarts the scroll with that text. The text is the
 * sender name, "说：", the content, then the target name in parentheses.
 */
package com.obvivan.chinavideo.manager;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.obvivan.chinavideo.entity.ChatMessage;
import com.obvivan.chinavideo.util.RunTextView;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DownRunwayManager {
	public static DownRunwayManager instance = null;
	private Context context = null;
	private Queue<ChatMessage> runwayQueue = null;
	private Lock queueLock = null;
	
	private RunTextView sTextView = null;
	
	private ChatMessage tempMesage = null;
	
	private List<String> gifs;
	
	private DownRunwayManager() {	
		runwayQueue = null;
		queueLock = null;
		sTextView = null;
		context = null;
		tempMesage = null;
        // Capacity one: the queue only ever holds the latest message.
        runwayQueue =  new ArrayBlockingQueue<ChatMessage>(1);
        queueLock = new ReentrantLock();
        
	}
	
	private void add(ChatMessage message) {
		queueLock.lock();
		
		if(runwayQueue != null) {		
			// When the slot is taken, the offer fails, so the held message is polled out and the
			// new one takes its place.
			if(!runwayQueue.offer(message)) {	
				runwayQueue.poll();
				runwayQueue.offer(message);
			}
			queueLock.unlock();
		}
	}
	
	private void display(SpannableStringBuilder builder) {
		sTextView.setVisibility(View.VISIBLE);
		sTextView.setText("");
		sTextView.pauseScroll();
		sTextView.append(builder);
		// Scroll time scales with the queued count: one message gives 10000 ms, an empty queue
		// gives 0.
		int size = runwayQueue.size();
		sTextView.setDuration(size * 10000);
		sTextView.startScroll();
	}

	
	public static DownRunwayManager getInstance() {
		if(instance == null)
			instance = new DownRunwayManager();
		return instance;
	}
	
	public static void release() {
		if(instance != null)
			instance = null;
	}
	
	public void handleMessage(ChatMessage message) {
		if(message != null) {
			add(message);
			// Shortens the running scroll to 2000 ms and resumes it; display later sets the
			// size-based duration again.
			sTextView.pauseScroll();
			sTextView.setDuration(2000);
			sTextView.resumeScroll();
		}
	}
	
	public void hide() {
		
	}
	
	public void init(RunTextView textView,Context mCtx) {
		this.sTextView = textView;
		this.context = mCtx;
		
		// sTextView is used without a null check in handleMessage, show and display, so init must
		// run before any of them.
		sTextView.init(new RunTextView.OnCompleteListener() {
			@Override
			public void onComplete() {
				show();
			}
		});
	}
	
	public void show() {
		queueLock.lock();
		
		int size = runwayQueue.size();
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("");
		for(int i=0;i<size;i++) {
			ChatMessage message = runwayQueue.poll();
			if(message == null)
				break;
			if(tempMesage == message && i != 0)
				break;
			else
				tempMesage = message;
			// The message is offered back, so it stays queued and the same text replays at each
			// completion until handleMessage replaces it.
			runwayQueue.offer(message);
			String content = message.getSname()+"说："+message.getContent()+"(来自"+message.getTname()+")";
			spannableStringBuilder = new SpannableStringBuilder(content);
		}
		queueLock.unlock();
		display(spannableStringBuilder);
	}
}
