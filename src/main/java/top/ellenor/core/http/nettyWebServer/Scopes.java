package top.ellenor.core.http.nettyWebServer;

import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import lombok.Data;

import java.util.HashMap;

/**
 * Per-request state of the event loop thread that serves the request.
 */
public class Scopes {

    /**
     * The request and what is known of it.
     */
    @Data
    public static class HttpObject {
        /**
         * Each thread gets its own object on first use. Nothing here clears it, so a later request
         * on the same thread sees old values until they are set again.
         */
        public static ThreadLocal<HttpObject> current = ThreadLocal.withInitial(HttpObject::new);

        private FullHttpRequest request;
        private FullHttpResponse response;
        private String userAgent;
        private String contentType;
        private String method;
        private String url;
        private String ip;
        private String remoteAddress;
        private int port;

        public static HttpObject current() {
            return current.get();
        }
    }

    /**
     * The request's "url" and its query, form, JSON and multipart field parameters.
     */
    public static class Params extends HashMap<String, Object> {
        /**
         * Same per-thread lifetime as HttpObject: entries stay until they are cleared or
         * overwritten.
         */
        public static ThreadLocal<Params> current = ThreadLocal.withInitial(Params::new);

        public static Params current() {
            return current.get();
        }
    }

    /**
     * The response a controller action set, if any.
     */
    public static class Response {
        /**
         * No initial value, so current() is null until a response is set on this thread.
         */
        public static ThreadLocal<FullHttpResponse> current = new ThreadLocal<>();

        public static FullHttpResponse current() {
            return current.get();
        }
    }
}
