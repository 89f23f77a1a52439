/*
 * Runs one NettyWebServer for the whole class on a free port, started on a daemon thread, and
 * drives it over real HTTP with java.net.http clients and a raw socket. The config's route table
 * maps a static file, a missing file, a static directory, a rendered-code route and an action
 * route for all methods, while other paths reach controllers by their /Controller/method URL. Log
 * output of the server class is copied into LOG so the startup message can be checked. Tests share
 * the one server and LOG, so each asserts only on its own response or with contains.
 */
package top.ellenor.core.http.nettyWebServer;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import top.ellenor.core.http.HTTPMethod;
import top.ellenor.core.http.nettyWebServer.router.Router_action;
import top.ellenor.core.http.nettyWebServer.router.Router_rcode;
import top.ellenor.core.http.nettyWebServer.router.Router_staticDir;
import top.ellenor.core.http.nettyWebServer.router.Router_staticFile;

import java.io.File;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Random;

import static org.junit.jupiter.api.Assertions.*;

class NettyWebServerTest {
    /** the folder the handler saves uploads in */
    static final File UPLOADS = new File("/home/demo/Documents/test/aa未命名文件夹/");
    /**
     * Receives every log event of the NettyWebServer logger once start attaches the appender; it
     * only grows, so tests search it rather than compare it whole.
     */
    static final StringWriter LOG = new StringWriter();
    /**
     * Static, so JUnit creates the directory once, before start runs, and the files the routes
     * point at live for the whole class.
     */
    @TempDir
    static Path dir;
    static NettyWebServer server;
    static int port;

    @BeforeAll
    static void start() throws Exception {
        // Attached before the server exists so the line it logs on startup is caught.
        Logger.getLogger(NettyWebServer.class).addAppender(new WriterAppender(new SimpleLayout(), LOG));
        // Binding port 0 lets the OS pick a free port; the socket is closed at once so the server
        // can bind that number itself.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Files.writeString(dir.resolve("one.txt"), "<html>file route</html>");
        Files.createDirectories(dir.resolve("d/sub"));
        Files.writeString(dir.resolve("d/sub/two.html"), "<p>dir route</p>");
        NettyWebServerConfig conf = new NettyWebServerConfig();
        conf.setHttpPort(port);
        conf.getRouters().add(new Router_staticFile(HTTPMethod.GET, "/one", dir.resolve("one.txt").toString()));
        // none.txt is never written, so this route is what yields the 404 checked in routeTable.
        conf.getRouters().add(new Router_staticFile(HTTPMethod.GET, "/gone", dir.resolve("none.txt").toString()));
        conf.getRouters().add(new Router_staticDir(HTTPMethod.GET, "/files", dir.resolve("d").toString()));
        conf.getRouters().add(new Router_rcode(HTTPMethod.GET, "/text", "/Application/renderText"));
        // HTTPMethod.ALL lets this route answer GET, POST, DELETE and any other method, as
        // routeTable checks.
        conf.getRouters().add(new Router_action(HTTPMethod.ALL, "/echo", "/Echo/params"));
        server = new NettyWebServer(conf);
        // On a daemon thread the server cannot keep the JVM alive after the tests end, and start()
        // can go on to wait for the bind.
        Thread t = new Thread(server::start);
        t.setDaemon(true);
        t.start();
        // Waits at most 100 times 100 ms, about 10 s, for getChannelFuture to become non-null; if
        // it never does the loop simply ends and the tests fail on their own checks.
        for (int i = 0; i < 100 && server.getChannelFuture() == null; i++) {
            Thread.sleep(100);
        }
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    static HttpResponse<String> send(HttpRequest.Builder b) throws Exception {
        // a new client each time: the server closes every connection after its response
        return HttpClient.newHttpClient().send(b.build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * Builds a request to the loopback address on the chosen port with a 10-second timeout;
     * callers add headers and a method, GET being the builder's default, before send builds it.
     */
    static HttpRequest.Builder get(String path) {
        return HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path)).timeout(Duration.ofSeconds(10));
    }

    @Test
    void startListensAndLogs() {
        assertTrue(server.getChannelFuture().channel().isActive());
        // The second argument shows the whole log when the check fails.
        assertTrue(LOG.toString().contains("启动成功! httpPort: " + port), LOG.toString());
    }

    @Test
    void controllerActionAndUnknownOnes() throws Exception {
        // Paths with no route go to a controller named by the first segment and a method named by
        // the second.
        HttpResponse<String> r = send(get("/Application/renderText"));
        assertEquals(200, r.statusCode());
        assertEquals("text/plain;charset=utf-8", r.headers().firstValue("content-type").orElse(""));
        assertEquals("aasdfadsfqweadfadgadsfsfra", r.body());
        // an unknown controller, an unknown method and a url without a method get the default page
        for (String path : new String[]{"/Nobody/x", "/Application/nothing", "/Application"}) {
            assertEquals("hello,beetl", send(get(path)).body().trim(), path);
        }
    }

    @Test
    void requestDataInControllers() throws Exception {
        // Echo puts the parameters in a TreeMap, so keys come sorted, url before x, followed by
        // method, URL, user agent and remote address.
        String q = send(get("/Echo/params?x=1").header("User-Agent", "ua1")).body();
        assertEquals("{url=/Echo/params?x=1, x=1} GET /Echo/params?x=1 ua1 127.0.0.1", q);
        // A form body's fields join the parameter map next to the url entry.
        String form = send(get("/Echo/params").header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("a=1&b=two"))).body();
        assertTrue(form.startsWith("{a=1, b=two, url=/Echo/params} POST"), form);
        // Fields of a JSON body are merged with the query string, so j, q and url all appear.
        String json = send(get("/Echo/params?q=2").header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString("{\"j\":\"v\"}"))).body();
        assertTrue(json.startsWith("{j=v, q=2, url=/Echo/params?q=2} POST"), json);
        // nothing of one request is left for the next
        assertTrue(send(get("/Echo/params")).body().startsWith("{url=/Echo/params} GET"));
    }

    @Test
    void eachConnectionSeesItsOwnAddress() throws Exception {
        try (Socket a = new Socket()) {
            a.bind(new InetSocketAddress("127.0.0.2", 0));
            a.connect(new InetSocketAddress("127.0.0.1", port));
            a.setSoTimeout(10000);
            // later connections from 127.0.0.1, one on each event loop thread, a's own included
            for (int i = 0; i < 2 * Runtime.getRuntime().availableProcessors(); i++) {
                send(get("/index"));
            }
            // A hand-written HTTP/1.1 request on connection a, sent only after the other requests,
            // so the answer must carry a's own address and not the last one seen.
            a.getOutputStream().write("GET /Echo/params HTTP/1.1\r\nHost: x\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            // readAllBytes returns only at end of stream, so this relies on the server closing the
            // connection after its response; the socket timeout stops a hang at 10 s.
            String r = new String(a.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // Echo's output ends with the remote address.
            assertTrue(r.endsWith(" 127.0.0.2"), r);
        }
    }

    @Test
    void routeTable() throws Exception {
        HttpResponse<String> file = send(get("/one"));
        assertEquals("<html>file route</html>", file.body());
        // The static file route answers text/html even for a .txt file.
        assertEquals("text/html", file.headers().firstValue("content-type").orElse(""));
        HttpResponse<String> inDir = send(get("/files/sub/two.html"));
        assertEquals("<p>dir route</p>", inDir.body());
        assertEquals("text/html", inDir.headers().firstValue("content-type").orElse(""));
        assertEquals(404, send(get("/gone")).statusCode());
        assertEquals("aasdfadsfqweadfadgadsfsfra", send(get("/text")).body());
        // ALL: the action route answers every method
        assertTrue(send(get("/echo?m=1").DELETE()).body().startsWith("{url=/echo?m=1} DELETE /echo?m=1"));
        // A POST with no body still reaches the action through the ALL route.
        String post = send(get("/echo").POST(HttpRequest.BodyPublishers.noBody())).body();
        assertTrue(post.contains(" POST /echo"), post);
    }

    @Test
    void defaultPageWithCookies() throws Exception {
        HttpResponse<String> fresh = send(get("/index"));
        assertEquals("text/html;charset=UTF-8", fresh.headers().firstValue("content-type").orElse(""));
        assertEquals("hello,beetl", fresh.body().trim());
        // A first visit with no cookies gets a cookie starting aaaa=bbbbb.
        assertTrue(fresh.headers().firstValue("set-cookie").orElse("").startsWith("aaaa=bbbbb"));
        HttpResponse<String> back = send(get("/index").header("Cookie", "k=v; z=y"));
        // When cookies are sent, two Set-Cookie headers come back, one of them exactly k=v.
        assertEquals(2, back.headers().allValues("set-cookie").size());
        assertTrue(back.headers().allValues("set-cookie").contains("k=v"));
        // a method with no page of its own keeps its error status
        assertEquals(500, send(get("/index").PUT(HttpRequest.BodyPublishers.noBody())).statusCode());
    }

    @Test
    void publicResource() throws Exception {
        // Read as bytes, not a String, so the binary body is not decoded as text.
        HttpResponse<byte[]> r = HttpClient.newHttpClient().send(get("/public/x.jpg").build(), HttpResponse.BodyHandlers.ofByteArray());
        assertEquals("image/jpeg", r.headers().firstValue("content-type").orElse(""));
        // 0xFF 0xD8 is the start-of-image marker that opens every JPEG stream.
        assertEquals((byte) 0xFF, r.body()[0]);
        assertEquals((byte) 0xD8, r.body()[1]);
    }

    @Test
    void multipartUpload() throws Exception {
        byte[] content = new byte[4096];
        // A fixed seed makes the 4096 content bytes the same on every run.
        new Random(7).nextBytes(content);
        // Puts a '%' byte into the file data, which must still come back byte for byte.
        content[10] = '%';
        // nanoTime makes the file name unlike any left by an earlier run in the shared upload
        // folder.
        String name = "upload-" + System.nanoTime() + ".bin";
        String b = "XyZboundary";
        // The body holds a text field f1 then a file part named file with the upload's name, each
        // after a --boundary line and with its headers ended by a blank line.
        byte[] head = ("--" + b + "\r\nContent-Disposition: form-data; name=\"f1\"\r\n\r\nfield one\r\n--" + b
                + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8);
        // The closing delimiter is the boundary followed by --.
        byte[] tail = ("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8);
        // head, content and tail are copied end to end into one array so raw bytes, not a String,
        // go out.
        byte[] body = new byte[head.length + content.length + tail.length];
        System.arraycopy(head, 0, body, 0, head.length);
        System.arraycopy(content, 0, body, head.length, content.length);
        System.arraycopy(tail, 0, body, head.length + content.length, tail.length);
        String r = send(get("/Echo/params").header("Content-Type", "multipart/form-data; boundary=" + b)
                .POST(HttpRequest.BodyPublishers.ofByteArray(body))).body();
        // The upload is expected under its own file name in UPLOADS.
        File saved = new File(UPLOADS, name);
        try {
            // Only the text field shows in the parameters; the file part does not.
            assertTrue(r.startsWith("{f1=field one, url=/Echo/params} POST"), r);
            assertArrayEquals(content, Files.readAllBytes(saved.toPath()));
        } finally {
            // Deleting in finally removes the upload whether the checks pass or fail.
            saved.delete();
        }
    }
}
