/*
 * Empty base type that RText and Ok extend as response results.
 */
package top.ellenor.core.http.nettyWebServer.mvc;

public class HttpResult {
}
