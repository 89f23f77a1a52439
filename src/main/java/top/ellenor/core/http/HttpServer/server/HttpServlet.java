package top.ellenor.core.http.HttpServer.server;

/**
 * Servlet 顶级接口(抽象类).
 */
public abstract class HttpServlet {

    protected abstract void doGet(HttpServletRequest req, HttpServletResponse rep) throws Exception;
    protected abstract void doPost(HttpServletRequest req, HttpServletResponse rep) throws Exception;

    /**
     * 业务处理.
     * @param req HttpServletRequest
     * @param rep HttpServletResponse
     * @throws Exception 业务处理异常
     */
    public void service(HttpServletRequest req, HttpServletResponse rep) throws Exception {
        // Every request is routed to doGet; doPost is reached only if a subclass overrides
        // service.
        doGet(req,rep); //默认GET请求
    }
}
