package top.ellenor.core.http.nettyWebServer.demo;

import top.ellenor.core.http.nettyWebServer.NettyWebServer;
import top.ellenor.core.http.nettyWebServer.NettyWebServerConfig;

/**
 * Starts the Netty web server on the port given as the first argument, else the config's default.
 */
public class Start {
    public static void main(String[] args) {
        NettyWebServerConfig conf = new NettyWebServerConfig();
        if (args.length > 0) {
            // parseInt throws on a non-numeric argument; with no argument, the config's port is
            // kept.
            conf.setHttpPort(Integer.parseInt(args[0]));
        }
        new NettyWebServer(conf).start();
    }
}
