package top.ellenor.core.http.nettyWebServer;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;

/**
 * The pipeline of each connection: HTTP codec, aggregation into full requests, then the handler
 * with the route table.
 */
public class WebInitializer extends ChannelInitializer<SocketChannel> {
    private final NettyWebServerConfig conf;

    public WebInitializer(NettyWebServerConfig conf) {
        this.conf = conf;
    }

    @Override
    protected void initChannel(SocketChannel ch) {
        // Order matters: the aggregator needs the codec's decoded parts, and the handler expects
        // full requests. Bodies over 64 MiB (67,108,864 bytes) are not aggregated. The route table
        // is built again for every connection.
        ch.pipeline().addLast(new HttpServerCodec())
                .addLast(new HttpObjectAggregator(64 * 1024 * 1024))
                .addLast(new NettyHttpServerHandler(conf, conf.getRouters().routerInit()));
    }
}
