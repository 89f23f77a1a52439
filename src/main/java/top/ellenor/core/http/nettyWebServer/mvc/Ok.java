/*
 * Result that sets the status of a Play response to 200.
 */
package top.ellenor.core.http.nettyWebServer.mvc;

import play.mvc.Http;

public class Ok extends HttpResult {
    public void apply(Http.Request request, Http.Response response) {
        response.status = 200;
    }
}
