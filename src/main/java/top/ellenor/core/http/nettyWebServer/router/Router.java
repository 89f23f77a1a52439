/*
 * Abstract route entry that holds an HTTP method, a url, a route target and a RouteType. Each
 * subclass fixes its own type through the protected constructor. Routers keys these entries by
 * method id and url. RouteType.from maps a string id back to its constant.
 */
package top.ellenor.core.http.nettyWebServer.router;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.http.HTTPMethod;

public abstract class Router {
    private static final Logger log = LoggerFactory.getLogger(Router.class);
    //属性
    protected HTTPMethod httpMethod;
    protected String url;
    protected String route;//目录或者路由
    private RouteType routeType;


    public enum RouteType {
        staticDir("staticDir"),//分发目录资源
        staticFile("staticFile"),//单个文件服务
        action("action"),//来通过贝利服务器去交互的路由
        rcode("rcode");//通过代码来处理的路由
        private String id;

        private RouteType(String id) {
            this.id=id;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Scans the constants in declaration order and returns the first whose id equals t. It
         * returns null when nothing matches, which includes a null t.
         */
        public static RouteType from (String t) {
            for (RouteType bt:RouteType.values()) {
                if (bt.getId().equals(t)) {
                    return bt;
                }
            }
            return null;
        }

    };

    //初始化
    public Router(HTTPMethod httpMethod, String url, String route) {
        // This constructor leaves routeType null, so getRouteType returns null for routers built
        // through it.
        this.httpMethod = httpMethod;
        this.url = url;
        this.route = route;
    }

    //初始化
    protected Router(HTTPMethod httpMethod, String url, String route, RouteType routeType) {//初始化类型
        this.httpMethod = httpMethod;
        this.url = url;
        this.route = route;
        this.routeType = routeType;
    }

    public HTTPMethod getHttpMethod() {
        return httpMethod;
    }

    public String getUrl() {
        return url;
    }

    public String getRoute() {
        return route;
    }

    public RouteType getRouteType() {
        return routeType;
    }
}
