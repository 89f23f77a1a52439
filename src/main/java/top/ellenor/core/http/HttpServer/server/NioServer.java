/*
 * Runs a single-threaded NIO server: main takes the port from args[0], and serve binds, registers
 * for accepts and loops over the selected keys. Each key is handed to a new HttpHandler run on the
 * same thread, so one slow request holds up the others.
 */
package top.ellenor.core.http.HttpServer.server;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.util.Iterator;

/**
 * 启动: NioServer 端口.
 */
public class NioServer {

    public static void main(String[] args) throws IOException {
        serve(new InetSocketAddress(Integer.parseInt(args[0])));
    }

    /**
     * 监听地址, 把每个就绪的事件交给HttpHandler, 直到线程被中断.
     * @param address InetSocketAddress
     * @throws IOException 监听异常
     */
    public static void serve(InetSocketAddress address) throws IOException {
        try (Selector selector=Selector.open(); ServerSocketChannel server=ServerSocketChannel.open()){
            server.bind(address);
            server.configureBlocking(false);
            server.register(selector,SelectionKey.OP_ACCEPT);
            System.out.println("listening on "+address);
            // The loop ends only when the thread is interrupted; try-with-resources then closes
            // the selector and server channel.
            while (!Thread.currentThread().isInterrupted()){
                selector.select();
                Iterator<SelectionKey> keys=selector.selectedKeys().iterator();
                while (keys.hasNext()){
                    SelectionKey key=keys.next();
                    // The key must leave the selected set, or the next select would hand it out
                    // again.
                    keys.remove();
                    new HttpHandler(key).run();
                }
            }
        }
    }
}
