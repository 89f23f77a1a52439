/*
 * Tests HttpConnetcionEX, HttpConnetcions and the HttpPressTest and HttpPressTestX load runners
 * against an in-process JDK HttpServer on a free loopback port. start() fills DATA and registers
 * handlers that echo the request as JSON, send a relative redirect, serve DATA, answer 201, and
 * parse multipart bodies with Commons FileUpload; all of them reply through send(). The static
 * counters are shared by every test, but each counter is only read by the test that alone uses its
 * handler. Tests read the echoed JSON through map(), which also requires status 200.
 */
package top.ellenor.core.http;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import top.ellenor.core.exception.RException;

class HttpClientTest {
	static HttpServer server;
	static String base;
	/**
	 * The 64 KiB download payload, filled as i mod 256 so the downloaded file can be compared byte
	 * for byte.
	 */
	static final byte[] DATA = new byte[64 * 1024];
	/**
	 * Counts hits on /redirect, so the test can tell whether a later call started again from the
	 * configured URL.
	 */
	static final AtomicInteger REDIRECTS = new AtomicInteger();
	/**
	 * Counts hits on /created, which shows a 201 reply was not sent again.
	 */
	static final AtomicInteger CREATED = new AtomicInteger();

	@TempDir
	Path tmp;

	@BeforeAll
	static void start() throws IOException {
		for (int i = 0; i < DATA.length; i++) {
			DATA[i] = (byte) i;
		}
		// Port 0 lets the system choose a free port, and the chosen port is read back into base.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Four worker threads let the concurrent calls of the load tests be handled in parallel
		// instead of one by one.
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.createContext("/echo", ex -> {
			// The true argument makes fastjson keep insertion order in the echoed JSON.
			JSONObject o = new JSONObject(true);
			o.put("method", ex.getRequestMethod());
			o.put("query", ex.getRequestURI().getQuery());
			o.put("type", ex.getRequestHeaders().getFirst("Content-Type"));
			o.put("cookie", ex.getRequestHeaders().getFirst("Cookie"));
			o.put("body", new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// Two separate set-cookie headers test that the client joins them into one cookie
			// string.
			ex.getResponseHeaders().add("set-cookie", "a=1");
			ex.getResponseHeaders().add("set-cookie", "b=2");
			send(ex, 200, o.toJSONString().getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/redirect", ex -> {
			REDIRECTS.incrementAndGet();
			// The Location is relative, so it resolves against /redirect to /echo?from=redirect.
			ex.getResponseHeaders().add("Location", "echo?from=redirect");
			send(ex, 302, new byte[0]);
		});
		server.createContext("/file", ex -> send(ex, 200, DATA));
		server.createContext("/created", ex -> {
			CREATED.incrementAndGet();
			send(ex, 201, "{\"id\":7}".getBytes(StandardCharsets.UTF_8));
		});
		// The parts as a real multipart parser sees them: field -> value, file -> "name:content".
		server.createContext("/upload", ex -> {
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			JSONObject o = new JSONObject(true);
			try {
				// Only the first item of each field name is reported, which is enough because each
				// test sends a name once.
				for (List<FileItem> items : new FileUpload(new DiskFileItemFactory()).parseParameterMap(context(type, body)).values()) {
					FileItem item = items.get(0);
					// For example, the field k=v gives "v", and a file part f uploaded from a.txt
					// gives "a.txt:file body".
					o.put(item.getFieldName(), (item.isFormField() ? "" : item.getName() + ":") + item.getString("UTF-8"));
				}
			} catch (Exception e) {
				// A parse failure is still answered with 200, so the test's assertion shows the
				// error text instead of only failing on the status.
				o.put("error", e.toString());
			}
			send(ex, 200, o.toJSONString().getBytes(StandardCharsets.UTF_8));
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterAll
	static void stop() {
		server.stop(0);
	}

	static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		// The JDK server treats a length of 0 as a chunked reply, so an empty body is sent as -1,
		// meaning no body.
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/**
	 * Adapts the raw request bytes and content type so FileUpload can parse them without a servlet
	 * request.
	 */
	static RequestContext context(String type, byte[] body) {
		return new RequestContext() {
			public String getCharacterEncoding() {
				return "UTF-8";
			}

			public String getContentType() {
				return type;
			}

			public int getContentLength() {
				return body.length;
			}

			public InputStream getInputStream() {
				return new java.io.ByteArrayInputStream(body);
			}
		};
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(HttpConnetcionEX.ResponseX r) {
		assertEquals(200, r.getResponseCode());
		return (Map<String, Object>) r.getResponseResult();
	}

	/** H1: form, JSON, XML and raw bodies; the cookies of one call go with the next; a relative redirect on GET. */
	@Test
	void h1Calls() {
		HttpConnetcionEX c = new HttpConnetcionEX(base + "/echo");
		Map<String, Object> params = new LinkedHashMap<>();
		params.put("k", "v 1");
		// With a map argument the client sends a POST form body, where the space in "v 1" is
		// encoded as +.
		HttpConnetcionEX.ResponseX r = c.request(params);
		Map<String, Object> m = map(r);
		assertEquals("POST", m.get("method"));
		assertEquals("k=v+1", m.get("body"));
		// The two cookies come back joined by "; " in no fixed order, so they are compared as a
		// set.
		assertEquals(Set.of("a=1", "b=2"), Set.of(r.getResponseCookie().split("; ")));

		c.setParamType(ParamType.Json);
		m = map(c.request(params));
		assertEquals("application/json", m.get("type"));
		assertEquals("{\"k\":\"v 1\"}", m.get("body"));
		// The cookies set by the first reply reach the server on this second call.
		assertEquals(Set.of("a=1", "b=2"), Set.of(((String) m.get("cookie")).split("; ")));

		c.setParamType(ParamType.Xml);
		c.setResutlType(ResutlType.Text);
		String text = (String) c.request(params).getResponseResult();
		assertTrue(text.contains("<k>v 1</k>"), text);
		// A String argument is sent as the raw body.
		assertTrue(((String) c.request("raw body").getResponseResult()).contains("\"body\":\"raw body\""));

		HttpConnetcionEX g = new HttpConnetcionEX(base + "/redirect");
		// The redirect is followed with GET, and its reply's cookies are still reported.
		g.setRetry_time(2);
		r = g.request();
		m = map(r);
		assertEquals("GET", m.get("method"));
		assertEquals("from=redirect", m.get("query"));
		assertEquals(Set.of("a=1", "b=2"), Set.of(r.getResponseCookie().split("; ")));
		// the next call starts again from the configured url
		map(g.request());
		// Two hits for two calls show each call went to /redirect again instead of the redirect
		// target.
		assertEquals(2, REDIRECTS.get());
	}

	/** H1, H4: a 201 answer to a POST is a success, not a failure to send again. */
	@Test
	void createdIsSuccess() {
		HttpConnetcionEX c = new HttpConnetcionEX(base + "/created");
		c.setRetry_time(2);
		HttpConnetcionEX.ResponseX r = c.request(new HashMap<>(Map.of("k", "v")));
		assertEquals(201, r.getResponseCode());
		assertEquals(7, ((Map<?, ?>) r.getResponseResult()).get("id"));
		// One hit, even with retries allowed, shows that 201 counted as success.
		assertEquals(1, CREATED.get());
		// The older client returns the raw reply body as a string.
		assertEquals("{\"id\":7}", new HttpConnetcions(base + "/created").request(new HashMap<>(Map.of("k", "v")), null));
	}

	@Test
	void refusedConnectionEndsInRException() throws IOException {
		int port;
		// The port is taken from a socket that is closed at once, so nothing listens there and
		// connecting is refused.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		String url = "http://127.0.0.1:" + port + "/";
		assertThrows(RException.class, () -> new HttpConnetcionEX(url).request());
		assertThrows(RException.class, () -> new HttpConnetcionEX(url).request(new HashMap<>(Map.of("k", "v"))));
	}

	/** H2: text fields and files of a multipart upload both reach the server. */
	@Test
	void h2Upload() throws IOException {
		File f = Files.writeString(tmp.resolve("a.txt"), "file body").toFile();
		Map<String, Object> params = new LinkedHashMap<>();
		params.put("k", "v");
		// A File array value marks the entry as a file part of a multipart body.
		params.put("f", new File[]{f});
		HttpConnetcionEX c = new HttpConnetcionEX(base + "/upload");
		Map<String, Object> m = map(c.request(params));
		assertEquals("v", m.get("k"));
		assertEquals("a.txt:file body", m.get("f"));
	}

	/** H3: download to a file, the listener told the progress, the speed limited. */
	@Test
	void h3Download() throws IOException {
		File f = tmp.resolve("down.bin").toFile();
		List<long[]> progress = new ArrayList<>();
		List<String> ids = new ArrayList<>();
		HttpConnetcionEX c = new HttpConnetcionEX(base + "/file");
		c.setResutlType(ResutlType.File);
		c.setDownloadFile(f);
		c.setUUID("u1");
		// At 128 KiB per second, 64 KiB needs about half a second, so the cost time must be at
		// least 400 ms.
		c.setLimitSpeed(128 * 1024);
		c.setHttpConnetcionListenEvent((uuid, done, total) -> {
			ids.add(uuid);
			progress.add(new long[]{done, total});
		});
		HttpConnetcionEX.ResponseX r = c.request();
		assertEquals(f, r.getResponseResult());
		assertArrayEquals(DATA, Files.readAllBytes(f.toPath()));
		// The last progress call reports done and total both equal to 65536.
		assertArrayEquals(new long[]{DATA.length, DATA.length}, progress.get(progress.size() - 1));
		// More than one call shows progress is reported in steps, each carrying the configured id.
		assertTrue(progress.size() > 1 && ids.stream().allMatch("u1"::equals));
		assertTrue(r.getCostTime() >= 400, "cost " + r.getCostTime());
	}

	/** H4: the older client's probe and its multipart post. */
	@Test
	void h4OlderClient() throws IOException {
		// Called with no arguments, the older client returns the status code as a string.
		assertEquals("200", new HttpConnetcions(base + "/echo").request());
		HashMap<String, String> params = new HashMap<>(Map.of("k", "v"));
		HashMap<String, File> files = new HashMap<>(Map.of("f", Files.writeString(tmp.resolve("b.txt"), "old").toFile()));
		JSONObject m = JSONObject.parseObject(new HttpConnetcions(base + "/upload").request(params, files));
		assertEquals("v", m.get("k"));
		assertEquals("b.txt:old", m.get("f"));
		HttpConnetcions h = new HttpConnetcions(base + "/echo");
		// Entries in the request properties are sent as headers, as the echoed Cookie shows.
		h.getRequestProperty().put("Cookie", "p=1");
		assertEquals("p=1", JSONObject.parseObject(h.request(params, null)).get("cookie"));
	}

	/** H5: both load tests; a second run on the same object counts only its own calls. */
	@Test
	void h5LoadTests() {
		HttpPressTest t = new HttpPressTest();
		// Two threads making four calls in total give 4 successes on each run; a total kept from
		// the first run would give 8 on the second.
		assertEquals(4, t.MultiThreadHttpPressTest(2, 4, base + "/echo"));
		assertEquals(4, t.MultiThreadHttpPressTest(2, 4, base + "/echo"));

		HttpConnetcionEX c = new HttpConnetcionEX(base + "/echo");
		c.setResutlType(ResutlType.Text);
		HttpPressTestX x = new HttpPressTestX(2, 4, c);
		// The first run's result is dropped, so the second result must count only its own four
		// calls.
		x.MultiThreadHttpPressTest();
		HttpPressTestX.HttpPressResult r = x.MultiThreadHttpPressTest();
		assertEquals(4, r.getSuccessCount());
		assertEquals(4, r.getCostTimes().size());
		// The summed cost equals the sum of the per-call times that were recorded.
		assertEquals(r.getCostTimes().stream().mapToLong(Long::longValue).sum(), r.getSumCostTime());
		assertTrue(r.getMinCostTime() <= r.getAvgCostTime() && r.getAvgCostTime() <= r.getMaxCostTime());
	}
}
