/*
 * Starts the Netty HTTP server: a boss group accepts connections, a worker group of pool threads
 * handles them through the WebInitializer child pipeline, and the server binds the configured
 * port. start blocks its caller until the server channel closes and then shuts both groups down,
 * so stop has to be called from another thread after the bind has completed.
 */
package top.ellenor.core.http.nettyWebServer;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.util.internal.logging.InternalLoggerFactory;
import io.netty.util.internal.logging.Log4JLoggerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.log.Log;

public class NettyWebServer {
    private static final Logger log = LoggerFactory.getLogger(NettyWebServer.class);

    private NettyWebServerConfig conf;
    private ChannelFuture channelFuture;

    /**
     * 创建服务端
     *
     * @param nettyWebServerConfig 配置
     */
    public NettyWebServer(NettyWebServerConfig nettyWebServerConfig) {
        this.conf = nettyWebServerConfig;
    }

    /**
     * 启动服务端
     */
    public void start() {
        //转换成log4j日志
        InternalLoggerFactory.setDefaultFactory(new Log4JLoggerFactory());
        // A pool of 0 means twice the processor count, for example 8 processors give 16 worker
        // threads. The same number is also used as SO_BACKLOG.
        int pool = this.conf.getPool() == 0 ?
                top.ellenor.core.tools.Systems.availableProcessors() * 2 : this.conf.getPool();
        //bossGroup 线程组主要的任务是处理网络事件，例如客户端的连接事件、accept事件等，与客户端建立连接之后，
        //后续工作就交给了workGroup（读写数据）
        EventLoopGroup bossGroup = new NioEventLoopGroup();
        EventLoopGroup workerGroup = new NioEventLoopGroup(pool);
        try {
            // Applies the configured log level before the bind, so startup logging already uses
            // it.
            Log.setLogLevel(conf.getLogLevel());
            //引导启动层，集合各种参数，例如group、channel（服务器通道实现）、option、handler
            ServerBootstrap b = new ServerBootstrap();
            b.group(bossGroup, workerGroup).channel(NioServerSocketChannel.class)
                    .childHandler(new WebInitializer(this.conf)).option(ChannelOption.SO_BACKLOG, pool)
                    .childOption(ChannelOption.SO_KEEPALIVE, true);

            // 这里通过同步方式绑定端口，框架启动成功
            this.channelFuture = b.bind(this.conf.getHttpPort()).sync();
            // Reached only when the bind succeeds. sync rethrows a bind failure instead of
            // returning.
            log.info("启动成功! httpPort: {}, pool: {}, logLevel: {}", this.conf.getHttpPort(), pool, this.conf.getLogLevel().getName());

            // sync()让主线程阻塞一直等待关闭
            this.channelFuture.channel().closeFuture().sync();
        } catch (InterruptedException e) {
            // An interrupt while binding or waiting is only logged, and the finally block still
            // shuts both groups down.
            log.error("启动失败!", e);
        } finally {
            // 关闭线程组
            workerGroup.shutdownGracefully();
            bossGroup.shutdownGracefully();
        }
    }

    /**
     * 停止服务端
     */
    public void stop() {
        // Closing the server channel ends the wait in start, which then shuts down both event loop
        // groups.
        channelFuture.channel().close();
    }

    /**
     * 拿到启动成功返回的channelFuture
     *
     * @return ChannelFuture
     */
    public ChannelFuture getChannelFuture() {
        // Null until start has bound the port.
        return this.channelFuture;
    }

    //以下为 demo项目路径 文件夹名 及 文件的编码格式
    public static String projectDir = null;
    public static String defaultWebEncoding = "utf-8";

}
