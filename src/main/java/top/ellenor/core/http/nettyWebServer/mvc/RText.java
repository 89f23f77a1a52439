/*
 * Turns text or a buffer into an HTTP/1.1 200 OK full response and stores it in the
 * Scopes.Response.current holder, where later request handling reads it.
 */
package top.ellenor.core.http.nettyWebServer.mvc;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;

import top.ellenor.core.http.nettyWebServer.NettyWebServer;
import top.ellenor.core.http.nettyWebServer.Scopes;
import top.ellenor.core.tools.StreamTool;

public class RText extends HttpResult {
    public RText(ByteBuf content) {
        realize(content);
    }

    public RText(String Text) {
        // The string becomes bytes through StreamTool, and those bytes are copied into an unpooled
        // Netty buffer.
        realize(Unpooled.copiedBuffer(StreamTool.StringToBytes(Text)));
    }

    public void realize(ByteBuf content) {
        // The response is stored before the headers are set, because the following lines read it
        // back from the holder.
        Scopes.Response.current.set(new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK, content));
        // Headers are added only for non-null content.
        if (content != null) {
            Scopes.Response.current().headers().set(HttpHeaderNames.CONTENT_TYPE, "text/plain;charset=" + NettyWebServer.defaultWebEncoding);
            // The length is taken from the buffer's readable bytes, so a 5-byte body gives
            // Content-Length 5.
            Scopes.Response.current().headers().set(HttpHeaderNames.CONTENT_LENGTH, Scopes.Response.current().content().readableBytes());
        }
    }
}
