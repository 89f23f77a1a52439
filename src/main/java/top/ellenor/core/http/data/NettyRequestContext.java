/*
 * Adapts a full Netty HTTP request into the request context used for uploads: the content type
 * comes from the header, the encoding is fixed to UTF-8, and the body is copied into an input
 * stream.
 */
package top.ellenor.core.http.data;

import io.netty.buffer.ByteBufUtil;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpHeaderNames;

import top.ellenor.core.tools.InputStreamUtils;

/**
 * Netty Request Context.
 */
public class NettyRequestContext extends CommonRequestContext {

    public NettyRequestContext(FullHttpRequest request){

        setContentLength(0);
        setCharacterEncoding("UTF-8");
        setContentType(request.headers().get(HttpHeaderNames.CONTENT_TYPE));

        try {
            // getBytes copies the readable body bytes without moving the buffer's reader index; if
            // the copy fails, only the stack trace is printed.
            setInputStream(InputStreamUtils.byteTOInputStream(ByteBufUtil.getBytes(request.content())));
        }catch (Exception e){
            e.printStackTrace();
        }


    }

}
