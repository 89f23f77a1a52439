/*
 * Handles one selector event for a non-blocking HTTP server. An accept event registers the new
 * client channel with the same selector, attaching a 1024-byte buffer. A key that is both readable
 * and writable is turned into a request and a response. The request's URL picks a servlet through
 * WebApp, and the response is pushed with status 200, 404 when no servlet matches, or 500 when the
 * servlet throws.
 */
package top.ellenor.core.http.HttpServer.server;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

/**
 * 通信业务.
 */
public class HttpHandler implements Runnable{

    /**
     * 缓冲区大小.
     */
    private int bufferSize = 1024;

    /**
     * 通信事件.
     */
    private SelectionKey key;

    /**
     * HTTP Response Code.
     */
    private int CODE=200;

    public HttpHandler(SelectionKey key){
        this.key=key;
    }
    /**
     * 处理接入.
     */
    public void handleAccept() throws IOException{
        SocketChannel clientChannel=((ServerSocketChannel)key.channel()).accept();
        clientChannel.configureBlocking(false);
        // The channel is registered for both read and write because run below serves a request
        // only when the key reports both at once.
        clientChannel.register(key.selector(), SelectionKey.OP_READ | SelectionKey.OP_WRITE, ByteBuffer.allocate(bufferSize));
    }

    @Override
    public void run() {

        if(key.isAcceptable()){//TCP 连接

            try {
                handleAccept();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // A key that is readable but not yet writable is skipped on this pass and serves nothing
        // until both flags are set.
        if(key.isReadable()&&key.isWritable()){ //请求数据
            try{
                HttpServletRequest request=new HttpServletRequest(key);
                HttpServletResponse response=new HttpServletResponse(key);
                HttpServlet servlet= WebApp.getServlet(request.getUrl());
                if (servlet==null){ //404
                    // CODE is a field that starts at 200, so it changes only the status this
                    // handler sends.
                    CODE=404;
                }else {  //匹配Servlet

                    try {
                        servlet.service(request, response);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CODE=500;
                        // The servlet's stack trace is captured as text and printed into the
                        // response, so the client receives it as the body of the 500 reply.
                        StringWriter sw = new StringWriter();
                        PrintWriter pw = new PrintWriter(sw, true);
                        e.printStackTrace(pw);
                        pw.flush();
                        sw.flush();
                        response.println(sw.toString());
                    }

                }
                // The response is pushed before either side is closed; on an IOException the
                // channel is closed in the catch below.
                response.pushToClient(CODE);
                request.close();
                response.close();
            }catch (IOException e){
                e.printStackTrace();
                try {
                    key.channel().close(); // else the selector hands the failed key back for ever
                } catch (IOException ignored) {
                }
            }
        }
    }

}
