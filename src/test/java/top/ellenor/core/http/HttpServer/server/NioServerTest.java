/*
 * Starts NioServer.serve on a background thread at a port found free beforehand and waits until it
 * accepts connections. Requests then go through the JDK HttpClient to check routing: the scanned
 * /hello servlet, a 404 for an unknown path, and a 500 that carries the stack trace from the
 * throwing /fail servlet. After all tests the thread is interrupted and must end within five
 * seconds.
 */
package top.ellenor.core.http.HttpServer.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NioServerTest {

    static InetSocketAddress address;
    static Thread server;
    /**
     * The client is pinned to HTTP/1.1 so its default HTTP/2 upgrade attempt is never sent to the
     * server.
     */
    static final HttpClient client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();

    @BeforeAll
    static void start() throws Exception {
        // The port is found by binding and then releasing a socket, and it is handed to serve
        // afterwards.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            address = new InetSocketAddress(InetAddress.getLoopbackAddress(), free.getLocalPort());
        }
        server = new Thread(() -> {
            try {
                NioServer.serve(address);
            } catch (IOException e) {
                // A Runnable cannot throw checked exceptions, so an IOException from serve is
                // rethrown unchecked and ends the thread.
                throw new UncheckedIOException(e);
            }
        });
        server.start();
        // Polls up to 101 times, 50 ms apart (about five seconds), until a connection succeeds;
        // the probe socket is closed at once.
        for (int i = 0; ; i++) {
            try (Socket s = new Socket(address.getAddress(), address.getPort())) {
                return;
            } catch (ConnectException e) {
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
    }

    @AfterAll
    static void stop() throws InterruptedException {
        // Shutdown relies on serve ending when its thread is interrupted, and the assertion checks
        // that it did so within the wait.
        server.interrupt();
        server.join(5000);
        assertFalse(server.isAlive());
    }

    static HttpResponse<String> get(String path) throws Exception {
        // The path may carry a query string, which is passed through unchanged.
        URI uri = URI.create("http://127.0.0.1:" + address.getPort() + path);
        return client.send(HttpRequest.newBuilder(uri).build(), HttpResponse.BodyHandlers.ofString());
    }

    /** S1: the started server listens on the port it was given. */
    @Test
    void listensOnThePort() throws Exception {
        assertTrue(server.isAlive());
        try (Socket s = new Socket(address.getAddress(), address.getPort())) {
            assertTrue(s.isConnected());
        }
    }

    /** S2: GET /hello is served by the scanned example servlet. */
    @Test
    void servesHello() throws Exception {
        HttpResponse<String> r = get("/hello?x=1");
        assertEquals(200, r.statusCode());
        // The content type must match this exact string, including its lower-case charset
        // spelling.
        assertEquals("text/plain;charset=utf-8", r.headers().firstValue("Content-Type").orElse(null));
        assertEquals("Hello World!\n", r.body());
    }

    /** An unknown URL gives 404; a servlet that throws gives 500 with its stack trace. */
    @Test
    void unknownUrlAndThrowingServlet() throws Exception {
        assertEquals(404, get("/nope").statusCode());
        HttpResponse<String> r = get("/fail");
        assertEquals(500, r.statusCode());
        assertTrue(r.body().startsWith("java.lang.IllegalStateException: servlet failed"), r.body());
        assertTrue(r.body().contains("at top.ellenor.core.http.HttpServer.FailServlet.doGet"), r.body());
    }
}
