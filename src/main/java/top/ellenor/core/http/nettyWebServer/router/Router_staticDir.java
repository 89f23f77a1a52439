/*
 * Route entry of type staticDir, serving a directory: the constructor passes method, url and route
 * to Router unchanged and fixes that type.
 */
package top.ellenor.core.http.nettyWebServer.router;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.http.HTTPMethod;

/**
 * @description: 静态目录路由
 */
public class Router_staticDir extends Router {
    private static final Logger log= LoggerFactory.getLogger(Router_staticDir.class);
    public Router_staticDir(HTTPMethod httpMethod, String url, String route) {
        super(httpMethod,url,route,RouteType.staticDir);
    }
}
