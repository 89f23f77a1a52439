/*
 * Route entry of type staticFile, serving one file: the constructor passes method, url and route
 * to Router unchanged and fixes that type.
 */
package top.ellenor.core.http.nettyWebServer.router;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.http.HTTPMethod;

public class Router_staticFile extends Router {
    private static final Logger log= LoggerFactory.getLogger(Router_staticFile.class);
    public Router_staticFile(HTTPMethod httpMethod, String url, String route) {
        super(httpMethod,url,route,RouteType.staticFile);
    }
}
