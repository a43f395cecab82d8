/*
 * Forwards Netty channel events to an Android Handler as message codes, so the Handler's own
 * thread reacts to connects, errors and incoming ActivityMsg objects instead of the network
 * thread.
 */
package com.obvivan.chinavideo.socket;

import android.os.Handler;
import android.util.Log;

import com.obvivan.chinavideo.entity.ActivityMsg;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

public class ChatClientHandler extends SimpleChannelUpstreamHandler {
	/**
	 * Every event is posted here, so the receiving code runs on this Handler's looper thread.
	 */
	private Handler mHandler;

	public ChatClientHandler(Handler h) {
		mHandler = h;
	}

	@Override
	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e)
			throws Exception {
		Log.i("socketlog", "------------------------socket发送--------------------------");
		// 80001: connection established, register with the server
		mHandler.sendMessage(mHandler.obtainMessage(
				80001, null));
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e)
			throws Exception {
		Log.i("socketlog", "------------------------socket异常--------------------------");
		Channel c = e.getChannel();
		// Code 999 is posted before the close, so the Handler hears of the error even when the
		// channel is null.
		mHandler.sendEmptyMessage(999);
		if (c != null) {
			c.close();
		}
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e)
			throws Exception {
        Object message = e.getMessage();
        // Any decoded object that is not an ActivityMsg is dropped without a message or log.
        if(message instanceof ActivityMsg) {
        	ActivityMsg newActivity = (ActivityMsg) message;
            // 7: new activity message for the message list
            mHandler.sendMessage(mHandler.obtainMessage(7, newActivity));
        }
	}
}
