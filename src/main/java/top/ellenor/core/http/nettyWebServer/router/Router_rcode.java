/*
 * Route entry of type rcode: the constructor passes method, url and route to Router unchanged and
 * fixes that type.
 */
package top.ellenor.core.http.nettyWebServer.router;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.http.HTTPMethod;

public class Router_rcode extends Router {
    private static final Logger log= LoggerFactory.getLogger(Router_rcode.class);
    public Router_rcode(HTTPMethod httpMethod, String url, String route) {
        super(httpMethod,url,route,RouteType.rcode);
    }
}
