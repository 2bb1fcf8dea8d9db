/*
 * Forwards connection events to the LiveDataBus. A connect posts "login", each received message
 * goes out on "receiveMsg" as text, and an error or disconnect closes the context and posts
 * "reconnectVerification".
 */
package com.selrozo.app.common.netty;

import android.util.Log;

import com.selrozo.app.common.liveDataBus.LiveDataBus;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

public class ClientHandler extends ChannelInboundHandlerAdapter {

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        Log.d("mfDebug", "链接到了服务器");
        // Runs on a Netty event-loop thread, hence postValue rather than setValue.
        LiveDataBus.get().with("login").postValue("");

    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // msg is a decoded line of text; postSetValue keeps each line a separate delivery even
        // when several arrive together.
        LiveDataBus.get().postSetValue("receiveMsg", msg.toString());
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        super.exceptionCaught(ctx, cause);
        Log.d("mfDebug", "发生异常....");
        Log.d("mfDebug", cause.toString());
        //断开链接,网络异常
        ctx.close();
        // Closing here also fires channelInactive, so one failure can post "reconnectVerification"
        // twice.
        LiveDataBus.get().postSetValue("reconnectVerification", "reconnectVerification");
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        //关闭链接
        ctx.close();
        Log.d("mfDebug", "断开链接...");

        LiveDataBus.get().postSetValue("reconnectVerification", "reconnectVerification");
    }
}
