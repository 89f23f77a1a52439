/*
 * Reads the request bytes the non-blocking channel has ready and keeps only the path from the
 * request line; headers and body are dropped.
 */
package top.ellenor.core.http.HttpServer.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;

/**
 * HTTP请求.
 */
public class HttpServletRequest {

    private SocketChannel channel;

    /**
     * 请求路径(不含查询串).
     */
    private String url;

    /**
     * 读取通道中已到达的请求, 解析请求行.
     * @param key SelectionKey, 附件为读缓冲区
     * @throws IOException 读取异常
     */
    public HttpServletRequest(SelectionKey key) throws IOException {
        channel=(SocketChannel)key.channel();
        ByteBuffer buffer=(ByteBuffer)key.attachment();
        ByteArrayOutputStream data=new ByteArrayOutputStream();
        // Only bytes already arrived are read: the loop stops when read returns 0 (nothing
        // pending) or -1 (closed). The buffer is the key's attachment.
        while (channel.read(buffer)>0){
            buffer.flip();
            data.write(buffer.array(),0,buffer.limit());
            buffer.clear();
        }
        // "GET /hello?x=1 HTTP/1.1" gives /hello; a request line with no space leaves url null.
        String[] line=data.toString(StandardCharsets.UTF_8).split("\r\n",2)[0].split(" ");
        if (line.length>1){
            url=line[1].split("\\?",2)[0];
        }
    }

    public String getUrl() {
        return url;
    }

    public void close() throws IOException {
        channel.close();
    }
}
