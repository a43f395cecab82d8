/*
 * start builds a Netty client whose pipeline first cuts the byte stream into frames and then
 * passes each ActivityMsg to ChatClientHandler. It blocks until the connect attempt ends and keeps
 * the channel only on success. sendmsg writes bytes that are already framed and drops them when
 * not connected. disconnect sets closing before it closes the channel, so the close callback can
 * tell a deliberate leave from a drop.
 */
package com.obvivan.chinavideo.socket;

import android.os.Handler;

import com.obvivan.chinavideo.entity.ActivityMsg;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.concurrent.Executors;

/**
 * The chat socket. Frames are the body's length (4 bytes), the type (4 bytes) and the UTF-8 JSON
 * body, as Utils.getBytes makes them; each frame received goes to ChatClientHandler as an
 * ActivityMsg. When the server closes a connection that disconnect() did not close, the handler
 * gets the reconnect code once.
 */
public class BaseClient {

	private ClientBootstrap bootstrap;
	private Channel channel;
	/**
	 * volatile because Netty's I/O thread reads it in channelClosed, while disconnect sets it on
	 * the caller's thread.
	 */
	private volatile boolean closing = false;

	public void start(String host, int port, final Handler handler, int msgCode, final int reconnectCode) {
		bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(
				Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
			@Override
			public ChannelPipeline getPipeline() {
				return Channels.pipeline(new FrameDecoder() {
					@Override
					protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) {
						// 8 bytes is the header: 4 for the length and 4 for the type. With fewer
						// bytes than that, the decoder waits for more data.
						if (buffer.readableBytes() < 8) {
							return null;
						}
						// The mark lets a frame whose body has not fully arrived be read again
						// from its header later. E.g. the header says 100 bytes but only 60 are
						// buffered, so the index is reset and null returned.
						buffer.markReaderIndex();
						int length = buffer.readInt();
						int tid = buffer.readInt();
						if (buffer.readableBytes() < length) {
							buffer.resetReaderIndex();
							return null;
						}
						byte[] body = new byte[length];
						buffer.readBytes(body);
						return new ActivityMsg(tid, new String(body, Charset.forName("UTF-8")));
					}

					@Override
					public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
						// channel is null when the connect failed, so no reconnect is asked for
						// then, nor after disconnect set closing.
						if (!closing && channel != null) {
							handler.sendEmptyMessage(reconnectCode);
						}
						super.channelClosed(ctx, e);
					}
				}, new ChatClientHandler(handler));
			}
		});
		// Blocks the calling thread until the connection succeeds or fails.
		ChannelFuture future = bootstrap.connect(new InetSocketAddress(host, port)).awaitUninterruptibly();
		if (future.isSuccess()) {
			channel = future.getChannel();
		}
	}

	public void sendmsg(byte[] data) {
		if (channel != null && channel.isConnected()) {
			channel.write(ChannelBuffers.wrappedBuffer(data));
		}
	}

	public void disconnect() {
		closing = true;
		if (channel != null) {
			// Waiting for the close to finish means releaseExternalResources stops the thread
			// pools with no channel still open.
			channel.close().awaitUninterruptibly();
		}
		if (bootstrap != null) {
			bootstrap.releaseExternalResources();
		}
	}
}
