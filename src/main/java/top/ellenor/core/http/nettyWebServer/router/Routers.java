/*
 * Collects Router entries in a list through add and addAll. routerInit then fills a lookup map
 * whose key is the method id, an underscore and the url.
 */
package top.ellenor.core.http.nettyWebServer.router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.http.HTTPMethod;
import top.ellenor.core.tools.Check;

/**
 * @description: 路由表类
 */
public class Routers {
    private static final Logger log= LoggerFactory.getLogger(Routers.class);
    private List<Router> routerList=new ArrayList<>();
    private Map<String,Router> map_Router=new HashMap<>();//路由Map表

    public void add(Router router) {
        routerList.add(router);
    }

    public void addAll(List<Router> routerList) {
        this.routerList.addAll(routerList);
    }
    //router初始化
    public synchronized Map<String,Router> routerInit() {
        if (Check.isValid(routerList)) {
            for (Router r:routerList) {

                // Routers with a null method are skipped and never reach the map.
                if (r.httpMethod != null) {
                    // An ALL route is stored under every HTTPMethod value, ALL's own id included.
                    if (r.httpMethod.equals(HTTPMethod.ALL)){
                        for (HTTPMethod method:HTTPMethod.values()) {
                            map_Router.put(method.getId()+"_"+r.getUrl(),r);
                        }
                    }else{

                        // A key that is already present is overwritten, so the later router in
                        // list order wins.
                        map_Router.put(r.getHttpMethod().getId()+"_"+r.getUrl(),r);
                    }

                }
            }
        }
        // The returned map is the field itself. Repeated calls add or overwrite entries but never
        // clear old ones.
        return map_Router;
    }
}
