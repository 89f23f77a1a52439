/*
 * Names the two request methods, POST and GET, for this server.
 */
package top.ellenor.core.http.HttpServer.server;

/**
 * HttpServer适配请求类型.
 */
public enum RequestType {
    POST,
    GET,
}
