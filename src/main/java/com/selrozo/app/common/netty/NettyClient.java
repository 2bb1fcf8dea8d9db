package com.selrozo.app.common.netty;

import android.util.Log;

import com.selrozo.app.common.liveDataBus.LiveDataBus;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.util.CharsetUtil;

import java.net.InetSocketAddress;

public class NettyClient {

    /**
     * Default server address and port; the settings qwd.socket.host and qwd.socket.port, read at
     * connect time, replace them.
     */
    private final static String SOCKET_IP = "203.0.113.10";
    private final static int SOCKET_PORT = 8866;

    private static NettyClient nettyClient;

    /**
     * Not synchronized. The first call creates the instance and starts connecting on a new thread.
     */
    public static NettyClient getInstance(){
        if (nettyClient == null)
            nettyClient = new NettyClient();
        return nettyClient;
    }

    private NettyClient(){
        // connect() blocks in sync() until the socket is connected, so it runs off the caller's
        // thread. Android rejects network work on the main thread.
        new Thread(this::connect).start();
    }

    private volatile Channel channel;

    /**
     * Returns null before getInstance, until the channel is initialized, and after a failed
     * connect.
     */
    public static Channel getChannel(){
        if (nettyClient == null)
            return null;
        return nettyClient.channel;
    }

    public void connect() {
        NioEventLoopGroup group = new NioEventLoopGroup();
        try {
            // channel is assigned when the pipeline is set up, and again once the connection has
            // succeeded.
            channel = new Bootstrap()
                    .channel(NioSocketChannel.class)
                    .group(group)
                    .option(ChannelOption.SO_KEEPALIVE, true)
                    .handler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel ch) throws Exception {
                            ChannelPipeline channelPipeline = ch.pipeline();
                            // Outbound writes pass through ClientEncoder, and inbound events reach
                            // ClientHandler.
                            channelPipeline.addLast(new ClientEncoder());
                            // Inbound frames are lines of UTF-8 text, the framing ClientEncoder writes.
                            channelPipeline.addLast(new LineBasedFrameDecoder(1024 * 1024));
                            channelPipeline.addLast(new StringDecoder(CharsetUtil.UTF_8));
                            // Set before channelActive posts "login", whose observer reads it.
                            channel = ch;
                            channelPipeline.addLast(new ClientHandler());
                        }
                    })
                    .connect(new InetSocketAddress(System.getProperty("qwd.socket.host", SOCKET_IP),
                            Integer.getInteger("qwd.socket.port", SOCKET_PORT)))
                    .sync()
                    .channel();
            // The group's threads end with the connection.
            channel.closeFuture().addListener(future -> group.shutdownGracefully());
        } catch (Exception e) {
            group.shutdownGracefully();
            e.printStackTrace();
            Log.d("mfDebug", "连接失败 ");
            channel = null;
            LiveDataBus.get().with("connectFail").postValue("connectFail");
        }
    }

    /**
     * Only drops the reference; the channel stays open. The next getInstance starts a new
     * connection.
     */
    public static void closeInstance(){
        nettyClient = null;
    }


}
