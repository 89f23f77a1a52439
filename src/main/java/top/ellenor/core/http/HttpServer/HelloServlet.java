/*
 * Sample servlet mapped to /hello that writes Hello World! for GET and answers POST the same way.
 */
package top.ellenor.core.http.HttpServer;

import top.ellenor.core.http.HttpServer.server.HttpServlet;
import top.ellenor.core.http.HttpServer.server.HttpServletRequest;
import top.ellenor.core.http.HttpServer.server.HttpServletResponse;
import top.ellenor.core.http.HttpServer.server.WebServlet;

/**
 * 示例Servlet.
 */
@WebServlet("/hello")
public class HelloServlet extends HttpServlet {

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse rep) {
        rep.println("Hello World!");
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse rep) {
        // POST reuses the GET handling.
        doGet(req,rep);
    }
}
