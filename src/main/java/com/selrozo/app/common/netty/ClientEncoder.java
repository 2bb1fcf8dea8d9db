package com.selrozo.app.common.netty;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

/**
 * Writes each outgoing String (one JSON object) as UTF-8 followed by '\n', so one line is one
 * message on the wire.
 */
public class ClientEncoder extends MessageToByteEncoder<String> {

    @Override
    protected void encode(ChannelHandlerContext ctx, String msg, ByteBuf out) throws Exception {
        out.writeCharSequence(msg, StandardCharsets.UTF_8);
        out.writeByte('\n');
    }
}
