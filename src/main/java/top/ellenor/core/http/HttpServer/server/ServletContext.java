package top.ellenor.core.http.HttpServer.server;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * Servlet上下文.
 */
@Data
public class ServletContext {

    /**
     * URL -> Servlet类名.
     */
    private Map<String,String> servlet=new HashMap<>();
}
