package top.ellenor.core.http.HttpServer;

import top.ellenor.core.http.HttpServer.server.HttpServlet;
import top.ellenor.core.http.HttpServer.server.HttpServletRequest;
import top.ellenor.core.http.HttpServer.server.HttpServletResponse;
import top.ellenor.core.http.HttpServer.server.WebServlet;

/** A servlet that throws, found by the WebApp scan on the test class path. */
@WebServlet("/fail")
public class FailServlet extends HttpServlet {

    /**
     * The throw exercises the server's error path: 500 with the stack trace as the body, checked
     * in NioServerTest.
     */
    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse rep) {
        throw new IllegalStateException("servlet failed");
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse rep) {
        // POST fails the same way as GET.
        doGet(req, rep);
    }
}
