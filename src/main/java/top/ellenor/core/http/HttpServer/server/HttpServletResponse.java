/*
 * Buffers text lines for a response body, then writes them with a plain-text HTTP/1.1 status line
 * and headers to the key's channel, marking the connection close.
 */
package top.ellenor.core.http.HttpServer.server;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;

/**
 * HTTP响应.
 */
public class HttpServletResponse {

    private SocketChannel channel;

    private StringBuilder body=new StringBuilder();

    public HttpServletResponse(SelectionKey key) {
        channel=(SocketChannel)key.channel();
    }

    /**
     * 输出一行到响应体.
     * @param text String
     */
    public void println(String text) {
        body.append(text).append('\n');
    }

    /**
     * 发送状态行, 头和响应体.
     * @param code HTTP Response Code
     * @throws IOException 写出异常
     */
    public void pushToClient(int code) throws IOException {
        // Codes other than 200, 404 and 500 get an empty reason phrase.
        String reason=switch (code){
            case 200 -> "OK";
            case 404 -> "Not Found";
            case 500 -> "Internal Server Error";
            default -> "";
        };
        // Content-Length counts the UTF-8 bytes, not characters, so non-ASCII text is sized
        // correctly.
        byte[] data=body.toString().getBytes(StandardCharsets.UTF_8);
        byte[] head=("HTTP/1.1 "+code+" "+reason+"\r\nContent-Type: text/plain;charset=utf-8\r\nContent-Length: "
                +data.length+"\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8);
        ByteBuffer buffer=ByteBuffer.allocate(head.length+data.length).put(head).put(data).flip();
        // A non-blocking write may send only part of the buffer, so it loops until all is written.
        while (buffer.hasRemaining()){
            channel.write(buffer);
        }
    }

    public void close() throws IOException {
        channel.close();
    }
}
