/*
 * Builds a map from URL path to servlet class name once, when the class loads. It scans the
 * classes under the HttpServer package for a WebServlet annotation. At lookup time it creates the
 * servlet by reflection. An unknown URL or any reflection failure returns null, which HttpHandler
 * answers with 404.
 */
package top.ellenor.core.http.HttpServer.server;

import java.util.Iterator;
import java.util.Map;

import top.ellenor.core.tools.PackageScanUtils;

/**
 * Servlet容器.
 */
public class WebApp {

    private static ServletContext context=new ServletContext();

    static {
        Map<String,String> servlet=context.getServlet();
        Iterator<Class<?>> clas=PackageScanUtils.getClasses("top.ellenor.core.http.HttpServer",true).iterator();
        while (clas.hasNext()){
            Class<?> cla=clas.next();
            WebServlet ws=cla.getAnnotation(WebServlet.class);
            if (ws!=null){
                System.err.println("xxx "+ws.value());
                System.err.println("xxx "+cla.getName());
                // If two classes declare the same path, the class scanned later replaces the
                // earlier one.
                servlet.put(ws.value(),cla.getName());
            }
        }
    }


    /**
     * 根据URL匹配Servlet.
     * @param url String
     * @return HttpServlet
     */
    public static HttpServlet getServlet(String url){
        Map<String,String> servlet=context.getServlet();
        if (servlet.containsKey(url)){
            try{
                // A new instance is created on every call, so a servlet keeps no fields from one
                // request to the next.
                return (HttpServlet)(Class.forName(servlet.get(url)).newInstance());
            }catch (InstantiationException e){
                e.printStackTrace();
                return null;
            }catch (IllegalAccessException e){
                e.printStackTrace();
                return null;
            }catch (ClassNotFoundException e){
                e.printStackTrace();
                return null;
            }
        }else {
            return null;
        }
    }

}
