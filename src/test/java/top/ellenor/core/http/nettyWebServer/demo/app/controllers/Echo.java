/*
 * Test controller whose params action renders the parameters, key-sorted through a TreeMap, then
 * method, URL, user agent and remote address, space-separated.
 */
package top.ellenor.core.http.nettyWebServer.demo.app.controllers;

import top.ellenor.core.http.nettyWebServer.mvc.NController;

import java.util.TreeMap;

/**
 * Test controller: renders what gParms() and gReq() see.
 */
public class Echo extends NController {
    public void params() {
        renderText(new TreeMap<>(gParms()) + " " + gReq().getMethod() + " " + gReq().getUrl() + " "
                + gReq().getUserAgent() + " " + gReq().getRemoteAddress());
    }
}
