/*
 * Sends HTTP requests through HttpURLConnection and wraps each successful outcome in a ResponseX
 * that holds the status, content type, headers, parsed body and timings. Callers configure an
 * instance through its setters, such as method, param and result types, timeouts, headers, cookie
 * and download target. They then call one of three public request overloads: no arguments for a
 * GET, a parameter map for a GET with query params or for a Text, Json, Xml or multipart body, or
 * a raw string body. Each public overload clears the redirect target, restarts the overall timer
 * and gives a private recursive worker a counter of retry_time - 1, which each failure or redirect
 * lowers by one. State carries across calls: Set-Cookie values from a response become the Cookie
 * of the next request, and the last response headers stay in headerFields. deepCopt clones the
 * whole configured instance through a serialization round trip.
 */
package top.ellenor.core.http;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.exception.RException;
import top.ellenor.core.scode.ParamArray;
import top.ellenor.core.tools.Check;
import top.ellenor.core.tools.Classes;
import top.ellenor.core.tools.Maths;
import top.ellenor.core.tools.StreamTool;
import top.ellenor.core.tools.Xml4jTools;

/**
 * Serializable so that deepCopt can clone it, which means every non-static, non-transient field
 * must hold a serializable value or null at copy time.
 */
public class HttpConnetcionEX implements Serializable {
	private static final Logger log = LoggerFactory.getLogger(HttpConnetcionEX.class);
	private static final long serialVersionUID = -5790461266370111359L;
	/**
	 * Chooses how HttpRequestResult turns the response stream into responseResult: File streams
	 * the body into downloadFile, and any other value reads it with contentCharset.
	 */
	private ResutlType resutlType = ResutlType.Map;
	/**
	 * Decides body encoding and Content-Type in the map and string workers. Json and Xml set
	 * application/json or text/xml. Text is form-encoded, or multipart when params hold files.
	 */
	private ParamType paramType = ParamType.Text;
	/**
	 * Defaults to POST. The no-argument request sets it to GET, and it stays GET for later calls
	 * on this instance until it is set again.
	 */
	private HTTPMethod httpMethod = HTTPMethod.POST;
	/**
	 * When true, the Text, Json and Xml bodies built from a map are logged at debug level before
	 * they are written.
	 */
	private boolean showBody = true;
	/**
	 * Sent as the Cookie header when it passes Check.isValid, and replaced by the joined
	 * Set-Cookie values of each response read with needResult on.
	 */
	private String Cookie = "";
	/**
	 * Multipart boundary, generated anew by request(Map) for non-GET methods and used both in the
	 * Content-Type header and around every part.
	 */
	private String BOUNDARY = null;
	/**
	 * Start of the current public call. costAllTime is measured from it, so that figure spans
	 * every retry, sleep and redirect of the call.
	 */
	private long hStartTime = 0;
	/**
	 * print_requestParams logs the params as JSON, or the raw body, on each attempt. print_error
	 * logs each failure before a retry or the final error.
	 */
	private boolean print_requestParams = false;
	private boolean print_error = false;

	public static final String PREFIX = "--";
	public static final String LINEND = "\r\n";
	public static final String MULTIPART_FROM_DATA = "multipart/form-data";

	/**
	 * 文件下载 监听事件
	 */
	protected HttpConnetcionListenEvent httpConnetcionListenEvent = null;

	/**
	 * downloadFile and UUID are used only when resutlType is File, where they go to
	 * HttpRequestResult together with the listener and limitSpeed.
	 */
	private File downloadFile = null;
	private String UUID = null;

	/**
	 * Passed unchanged to HttpRequestResult for File downloads and not read anywhere else here.
	 */
	private long limitSpeed = 0;

	public HttpConnetcionListenEvent getHttpConnetcionListenEvent() {
		return this.httpConnetcionListenEvent;
	}

	public void setHttpConnetcionListenEvent(HttpConnetcionListenEvent httpConnetcionListenEvent) {
		this.httpConnetcionListenEvent = httpConnetcionListenEvent;
	}

	public File getDownloadFile() {
		return this.downloadFile;
	}

	public void setDownloadFile(File downloadFile) {
		this.downloadFile = downloadFile;
	}

	public String getUUID() {
		return this.UUID;
	}

	public void setUUID(String UUID) {
		this.UUID = UUID;
	}

	public long getLimitSpeed() {
		return this.limitSpeed;
	}

	public void setLimitSpeed(long limitSpeed) {
		this.limitSpeed = limitSpeed;
	}

	public String getCookie() {
		return this.Cookie;
	}

	/**
	 * Values that fail Check.isValid are dropped and the previous cookie stays in place.
	 */
	public void setCookie(String Cookie) {
		if (Check.isValid(Cookie)) {
			this.Cookie = Cookie;
		}
	}

	public HTTPMethod getHttpMethod() {
		return this.httpMethod;
	}

	public void setHttpMethod(HTTPMethod httpMethod) {
		this.httpMethod = httpMethod;
	}

	private String getURL() {
		// A redirect target from an earlier 301 or 302 of this call takes priority over the
		// configured url. The configured url is trimmed, the redirect target is not.
		return url_302 != null ? url_302 : this.url.trim();
	}

	/**
	 * Uses the headers kept from the last call that had needResult on. Before any such call the
	 * map is empty, so the result is an empty string.
	 */
	public String getResponseCookie() {
		return getResponseCookie(getHeaderFields());
	}

	/**
	 * Built only for a 2xx, or for a 301 or 302 whose Location resolves to the request URL. Every
	 * other outcome of a call ends without one.
	 */
	@SuppressWarnings("rawtypes")
	public static class ResponseX {
		/**
		 * Milliseconds from just before this attempt's connection was opened to the building of
		 * the result, including the time spent reading or downloading the body.
		 */
		private long costTime;
		/**
		 * Milliseconds since the public request call began, so it includes earlier failed attempts
		 * and their retry sleeps.
		 */
		private long costAllTime;
		private int responseCode;
		/**
		 * Taken from getContentLength, so it is -1 when the server sends no length.
		 */
		private int contentLength;
		private String responseType;
		/**
		 * null when needResult is off; otherwise whatever HttpRequestResult.getResult produced for
		 * resutlType.
		 */
		private Object responseResult;
		private String responseException;
		private ResutlType resutlType;
		/**
		 * The workers replace this with the instance's header map. When needResult is off, that
		 * map still holds the headers of an earlier call.
		 */
		private Map<String, List<String>> headerFields = new HashMap<>();

		/**
		 * The request workers here never write to this map; it starts empty.
		 */
		private Map<String, Object> AdditionalInformation = new HashMap<>();

		public int getContentLength() {
			return this.contentLength;
		}

		public void setContentLength(int contentLength) {
			this.contentLength = contentLength;
		}

		public int getResponseCode() {
			return this.responseCode;
		}

		public void setResponseCode(int responseCode) {
			this.responseCode = responseCode;
		}

		public String getResponseType() {
			return this.responseType;
		}

		public void setResponseType(String responseType) {
			this.responseType = responseType;
		}

		public Object getResponseResult() {
			return this.responseResult;
		}

		public void setResponseResult(Object responseResult) {
			this.responseResult = responseResult;
		}

		public String getResponseException() {
			return this.responseException;
		}

		public void setResponseException(String responseException) {
			this.responseException = responseException;
		}

		public Map<String, List<String>> getHeaderFields() {
			return this.headerFields;
		}

		public void setHeaderFields(Map<String, List<String>> headerFields) {
			this.headerFields = headerFields;
		}

		public long getCostTime() {
			return this.costTime;
		}

		public void setCostTime(long costTime) {
			this.costTime = costTime;
		}

		public long getCostAllTime() {
			return costAllTime;
		}

		public void setCostAllTime(long costAllTime) {
			this.costAllTime = costAllTime;
		}

		public ResponseX(int responseCode, int contentLength, String responseType, Object responseResult, String responseException) {
			super();
			this.responseCode = responseCode;
			this.contentLength = contentLength;
			this.responseType = responseType;
			this.responseResult = responseResult;
			this.responseException = responseException;
		}

		/**
		 * Leaves responseException null. Every ResponseX built in this class goes through this
		 * form.
		 */
		public ResponseX(int responseCode, int contentLength, String responseType, Object responseResult) {
			super();
			this.responseCode = responseCode;
			this.contentLength = contentLength;
			this.responseType = responseType;
			this.responseResult = responseResult;
			this.responseException = responseException;
		}

		/**
		 * Joins the Set-Cookie values of the headers stored in this response, not those of the
		 * connection object.
		 */
		public String getResponseCookie() {
			return HttpConnetcionEX.getResponseCookie(headerFields);
		}

		public ResutlType getResutlType() {
			return this.resutlType;
		}

		public void setResutlType(ResutlType resutlType) {
			this.resutlType = resutlType;
		}

		public Map<String, Object> getAdditionalInformation() {
			return AdditionalInformation;
		}

		public void setAdditionalInformation(Map<String, Object> additionalInformation) {
			AdditionalInformation = additionalInformation;
		}

	}

	/**
	 * Maps constants to the header names passed to setRequestProperty. Only User_Agent, Cookie,
	 * Connection and Content_Type are used by this class.
	 */
	public enum RequestProperty {
		Accept("Accept"), Accept_Encoding("Accept-Encoding"), Accept_Language("Accept-Language"), Cache_Control(
				"Cache_Control"), Connection("Connection"), Cookie("Cookie"), Host("Host"), If_Modified_Since(
						"If-Modified-Since"), Referer("Referer"), User_Agent("User-Agent"), Content_Type(
								"Content-Type");
		private String name;

		private RequestProperty(String name) {
			this.name = name;
		}

		public String getValue() {
			return this.name;
		}
	}

	public ResutlType getResutlType() {
		return this.resutlType;
	}

	public void setResutlType(ResutlType resutlType) {
		this.resutlType = resutlType;
	}

	public ParamType getParamType() {
		return this.paramType;
	}

	public void setParamType(ParamType paramType) {
		this.paramType = paramType;
	}

	public boolean isShowBody() {
		return this.showBody;
	}

	public void setShowBody(boolean showBody) {
		this.showBody = showBody;
	}

	/**
	 * Encodes request bodies and multipart field parts, decodes non-file results, and is named in
	 * the Content-Type of file parts.
	 */
	protected String contentCharset = "UTF-8";

	/**
	 * Both timeouts are in milliseconds. Besides configuring the connection, the larger of the two
	 * plus 1000 ms is the sleep before each retry; for example, 5000 and 3000 give 6000 ms.
	 */
	protected int readTimeout = 5000;
	protected int connectTimeout = 3000;
	/**
	 * Counts total attempts per public call, not extra ones. The workers start with retry_time - 1
	 * and stop retrying at zero, so the default of 1 tries exactly once.
	 */
	protected int retry_time = 1;
	protected String userAgent;
	protected String url;
	/**
	 * Redirect target found during the current call. getURL prefers it, and each public request
	 * resets it to null first.
	 */
	protected String url_302 = null;
	protected String post;
	/**
	 * When false, the body is never read, and neither headerFields nor the cookie is updated. A
	 * successful call still returns a ResponseX, with a null result.
	 */
	protected boolean needResult = true;
	/**
	 * When true, the connection is handled as HTTPS even if the URL does not start with https.
	 */
	protected boolean testssl = false;
	/**
	 * Headers of the last response read with needResult on. Each ResponseX gets this same map
	 * object.
	 */
	protected Map<String, List<String>> headerFields = new HashMap<String, List<String>>();
	/**
	 * Applied before the Cookie and the paramType Content-Type, so a Cookie entry here is
	 * overridden by a valid Cookie field, and a Content-Type entry by Json, Xml or multipart.
	 */
	public Map<String, String> requestHeaders = new HashMap<>();

	public Map<String, String> getRequestHeaders() {
		return requestHeaders;
	}

	public void setRequestHeaders(Map<String, String> requestHeaders) {
		this.requestHeaders = requestHeaders;
	}

	public void addRequestHeaders(String key, String value) {
		this.requestHeaders.put(key, value);
	}

	protected int requestMethod = 1;

	public void setContentCharset(String contentCharset) {
		this.contentCharset = contentCharset;
	}

	/**
	 * Negative values are ignored. Zero is passed to the connection, where it means no read
	 * timeout.
	 */
	public void setReadTimeout(int readTimeout) {
		if (readTimeout >= 0) {
			this.readTimeout = readTimeout;
		}
	}

	public void setConnectTimeout(int connectTimeout) {
		if (connectTimeout >= 0) {
			this.connectTimeout = connectTimeout;
		}
	}

	/**
	 * Values below 1 are ignored, which keeps at least one attempt per call.
	 */
	public void setRetry_time(int retry_time) {
		if (retry_time >= 1) {
			this.retry_time = retry_time;
		}
	}

	public boolean isNeedResult() {
		return needResult;
	}

	public void setNeedResult(boolean needResult) {
		this.needResult = needResult;
	}

	public boolean isTestssl() {
		return testssl;
	}

	public void setTestssl(boolean testssl) {
		this.testssl = testssl;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public Map<String, List<String>> getHeaderFields() {
		return headerFields;
	}

	/**
	 * Applied last in every worker, so its entries override requestHeaders, the Cookie and any
	 * Content-Type chosen from paramType.
	 */
	protected Map<String, String> requestProperty = new HashMap<>();

	public Map<String, String> getRequestProperty() {
		return requestProperty;
	}

	public void setRequestProperty(Map<String, String> requestProperty) {
		this.requestProperty = requestProperty;
	}

	/**
	 * The Set-Cookie values, the header name matched in any case, joined with "; ".
	 */
	public static String getResponseCookie(Map<String, List<String>> headerFields) {
		StringBuilder builder = new StringBuilder();
		if (Check.isValid(headerFields)) {
			Set<String> set = headerFields.keySet();
			// Keys are compared ignoring case, and the null key, which HttpURLConnection uses for
			// the status line, is skipped.
			for (Iterator iterator = set.iterator(); iterator.hasNext();) {
				String key = (String) iterator.next();
				if (null != key && key.equalsIgnoreCase("Set-Cookie")) {
					List<String> list = headerFields.get(key);
					for (String str : list) {
						// Each value is added whole, attributes included. For example, values
						// "a=1; Path=/" and "b=2" give "a=1; Path=/; b=2".
						builder.append(builder.length() > 0 ? "; " : "").append(str);
					}
				}
			}
		}
		return builder.toString();
	}

	/**
	 * Only the url is set. It is trimmed when read through getURL, and a GET map request replaces
	 * it with the url that carries the params.
	 */
	public HttpConnetcionEX(String url) {
		this.url = url;
	}

	/**
	 * Picks the class whose methods the GET worker looks up by reflection: HttpsURLConnection when
	 * testssl is on or the URL starts with https in any case, otherwise HttpURLConnection.
	 */
	private Class connectionClass(URL url) {
		Class cls;
		if (!isTestssl() && url.toString().toLowerCase().indexOf("https") != 0) {
			cls = Classes.forName("java.net.HttpURLConnection");
		} else {
			cls = Classes.forName("javax.net.ssl.HttpsURLConnection");
		}
		return cls;
	}

	/**
	 * Applies the same scheme test as connectionClass, casting to HttpsURLConnection when testssl
	 * is on or the URL starts with https.
	 */
	private HttpURLConnection openConnection(URL url) throws IOException {
		HttpURLConnection huc = null;
		if (!isTestssl() && url.toString().toLowerCase().indexOf("https") != 0) {
			huc = (HttpURLConnection) url.openConnection();
		} else {
			huc = (HttpsURLConnection) url.openConnection();
		}
		return huc;
	}

	/**
	 * Worker for non-GET map calls; i is the number of retries still allowed. It configures the
	 * connection, writes the body chosen by paramType, and reads the status. It then builds a
	 * ResponseX, retries with i - 1, or on the last attempt calls RException.run and returns null.
	 */
	private ResponseX request(Map<String, Object> params, int i) {
		HttpURLConnection huc = null;
		DataOutputStream ds = null;
		InputStream is = null;
		ByteArrayOutputStream baos = null;
		OutputStream oStream = null;
		ResponseX retried;
		long startTime;
		try {
			// getURL is read anew on every attempt, so after a redirect the next attempt goes to
			// url_302.
			URL url = new URL(getURL());
			startTime = System.currentTimeMillis();
			huc = openConnection(url);
			log.info(i + " url " + url);
			if (print_requestParams) {
				log.info("  urlparams " + (Check.isValid(params) ? new Gson().toJson(params).toString() : ""));
			}
			// Automatic redirects are off; 301 and 302 are handled below through url_302 and a
			// retry.
			huc.setInstanceFollowRedirects(false);
			huc.setConnectTimeout(connectTimeout);
			huc.setReadTimeout(readTimeout);
			if (Check.isValid(userAgent)) {
				huc.setRequestProperty(RequestProperty.User_Agent.getValue(), userAgent);
			}
			if (Check.isValid(requestHeaders)) {
				for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
					huc.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
			if (Check.isValid(getCookie())) {
				huc.setRequestProperty(RequestProperty.Cookie.getValue(), getCookie());
			}
			// doOutput is set for every method, and the output stream is opened below even when
			// params give no body to write.
			huc.setRequestMethod(httpMethod.getId());
			huc.setDoOutput(true);
			huc.setDoInput(true);
			huc.setRequestProperty(RequestProperty.Connection.getValue(), "Keep-Alive");
			// Entries of params that StreamTool.getFileMap reports as files switch a Text request
			// to multipart.
			Map<String, File[]> files = StreamTool.getFileMap(params);
			if (paramType.equals(ParamType.Text) && Check.isValid(files)) {
				// The multipart Content-Type carries BOUNDARY, which request(Map) generates just
				// before calling this worker.
				huc.setRequestProperty(RequestProperty.Content_Type.getValue(), MULTIPART_FROM_DATA + "; boundary=" + BOUNDARY);
			}
			if (paramType.equals(ParamType.Json)) {
				huc.setRequestProperty(RequestProperty.Content_Type.getValue(), "application/json");
			}
			if (paramType.equals(ParamType.Xml)) {
				huc.setRequestProperty(RequestProperty.Content_Type.getValue(), "text/xml");
			}
			if (Check.isValid(requestProperty)) {
				for (Map.Entry<String, String> entry : requestProperty.entrySet()) {
					huc.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
			oStream = huc.getOutputStream();

			// Text params without files are written as an encoded string. With files, they are
			// sent as form-data parts ahead of the file parts below.
			if (paramType.equals(ParamType.Text) && Check.isValid(params) && !Check.isValid(files)) {
				String en = StreamTool.generateString(params);
				if (isShowBody())
					log.debug("Text " + en);
				oStream.write(StreamTool.StringToBytes(en, contentCharset));
			}

			if (paramType.equals(ParamType.Json)) {
				if (Check.isValid(params)) {
					// fastjson serializes the whole map. A map that fails Check.isValid writes no
					// body at all.
					String en = new JSONObject(params).toJSONString();
					if (isShowBody())
						log.debug("Json " + en);
					oStream.write(StreamTool.StringToBytes(en, contentCharset));
				}
			} else if (paramType.equals(ParamType.Xml)) {
				// The Xml body is built from params, and nothing is written when the built object
				// fails Check.isValid.
				Xml4jTools xml4jTools = new Xml4jTools(params);
				if (Check.isValid(xml4jTools)) {
					String en = xml4jTools.toString();
					if (isShowBody())
						log.debug("xml " + xml4jTools.toString());
					oStream.write(StreamTool.StringToBytes(en, contentCharset));
				}
			}

			if (paramType.equals(ParamType.Text) && Check.isValid(files)) {
				// The multipart body goes through a DataOutputStream over the connection's output
				// stream. Both ds and oStream are closed in finally.
				ds = new DataOutputStream(huc.getOutputStream());
				// Non-file entries become form-data parts whose value is written through string
				// concatenation. For example, name a with value 1 gives a --BOUNDARY line, a
				// Content-Disposition line, a blank line and then 1.
				for (Map.Entry<String, Object> entry : params.entrySet()) {
					if (!files.containsKey(entry.getKey())) {
						ds.write(StreamTool.StringToBytes(PREFIX + BOUNDARY + LINEND + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINEND + LINEND + entry.getValue() + LINEND, contentCharset));
					}
				}
				for (Map.Entry<String, File[]> entry : files.entrySet()) {
					for (File file : entry.getValue()) {
						String uploadFile = file.getAbsolutePath();
						// The file name is the text after the last '/' in the absolute path; for
						// example, /tmp/x/a.png gives a.png.
						String filename = uploadFile.substring(uploadFile.lastIndexOf("/") + 1);
						// These part headers go through writeBytes, which keeps only the low byte
						// of each char, unlike the field parts, which are encoded with
						// contentCharset.
						ds.writeBytes(PREFIX + BOUNDARY + LINEND);
						ds.writeBytes("Content-Disposition: form-data; " + "name=\"" + entry.getKey() + "\";filename=\"" + filename + "\"" + LINEND);
						ds.writeBytes("Content-Type: application/octet-stream; charset=" + contentCharset + LINEND);
						ds.writeBytes(LINEND);
						// The file is copied in 1024-byte chunks. A missing file throws
						// FileNotFoundException, which the IOException handler treats like any
						// other I/O failure.
						FileInputStream fStream = new FileInputStream(uploadFile);
						int bufferSize = 1024;
						byte[] buffer = new byte[bufferSize];
						int length = -1;
						while ((length = fStream.read(buffer)) != -1) {
							ds.write(buffer, 0, length);
						}
						fStream.close();
						ds.writeBytes(LINEND);
					}
				}
				// The closing delimiter is the boundary with -- on both sides, and it ends the
				// multipart body.
				ds.writeBytes(PREFIX + BOUNDARY + PREFIX + LINEND);
				ds.flush();
			}
			// getResponseCode sends the request and waits for the status, so every header and body
			// write has to come before it.
			int ResponseCode = huc.getResponseCode();
			String contentType = huc.getContentType();
			if (isNeedResult()) {
				// Response headers are kept only when a result is wanted. Any Set-Cookie values
				// are joined with "; " and become the Cookie sent on later calls; an empty
				// join leaves the old cookie because setCookie ignores invalid values.
				this.headerFields = huc.getHeaderFields();
				setCookie(getResponseCookie(headerFields));
			}
			// 2xx, 301 and 302 count as success here. A redirect to a different Location is followed by
			// storing it, resolved against the request URL, in url_302 and throwing EHttp302. A
			// Location equal to the current URL falls through and is read as a normal response.
			if ((ResponseCode >= HttpURLConnection.HTTP_OK && ResponseCode < HttpURLConnection.HTTP_MULT_CHOICE) || HttpURLConnection.HTTP_MOVED_TEMP == ResponseCode || HttpURLConnection.HTTP_MOVED_PERM == ResponseCode) {
				if (HttpURLConnection.HTTP_MOVED_TEMP == ResponseCode || HttpURLConnection.HTTP_MOVED_PERM == ResponseCode) {
					if (url.toString().equals(new URL(url, huc.getHeaderField("Location").toString()).toString())) {
					} else {
						// url_302 holds only for the retries of this call; each public
						// request clears it, so the next call starts from the configured url.
						url_302 = new URL(url, huc.getHeaderField("Location")).toString();
						throw new EHttp302();
					}
				}
				int contentLength = huc.getContentLength();
				Object responseResult = null;
				// When needResult is false the input stream is never opened, and the response
				// carries a null result.
				if (isNeedResult()) {
					is = huc.getInputStream();
					// File mode streams the body into downloadFile through HttpRequestResult,
					// passing the listener, UUID and limitSpeed. Other modes decode the body with
					// contentCharset.
					if (resutlType.equals(ResutlType.File)) {
						HttpRequestResult httpRequestResult = new HttpRequestResult(is, contentLength, downloadFile, httpConnetcionListenEvent, UUID, limitSpeed);
						responseResult = httpRequestResult.getResult(resutlType);
						ResponseX response = new ResponseX(ResponseCode, contentLength, contentType, responseResult);
						response.setHeaderFields(headerFields);
						response.setResutlType(resutlType);
						// For example, a second attempt that follows a 6000 ms sleep has a
						// costAllTime at least 6000 ms larger than its costTime.
						response.setCostTime(System.currentTimeMillis() - startTime);
						response.setCostAllTime(System.currentTimeMillis() - hStartTime);
						return response;
					} else {
						HttpRequestResult httpRequestResult = new HttpRequestResult(is, contentCharset);
						responseResult = httpRequestResult.getResult(resutlType);
						ResponseX response = new ResponseX(ResponseCode, contentLength, contentType, responseResult);
						response.setHeaderFields(headerFields);
						response.setResutlType(resutlType);
						response.setCostTime(System.currentTimeMillis() - startTime);
						response.setCostAllTime(System.currentTimeMillis() - hStartTime);
						return response;
					}
				}
				ResponseX response = new ResponseX(ResponseCode, contentLength, contentType, responseResult);
				response.setHeaderFields(headerFields);
				response.setResutlType(resutlType);
				response.setCostTime(System.currentTimeMillis() - startTime);
				response.setCostAllTime(System.currentTimeMillis() - hStartTime);
				return response;
			}
			// Any status other than 2xx, 301 or 302 lands here. With retries left it sleeps and
			// recurses; on the last attempt it passes the code to RException.run and returns null
			// without calling onException.
			if (i > 0) {
				if (print_error) {
					log.error("Exception " + (ResponseCode));
				}
				try {
					// The sleep is the larger timeout plus 1000 ms, because 1 * 1000L is added
					// after the choice. For example, readTimeout 5000 and connectTimeout 3000 wait
					// 6000 ms.
					Thread.sleep(readTimeout > connectTimeout ? readTimeout + 1 * 1000L : connectTimeout + 1 * 1000L);
					// Each retry recurses with i - 1, so the depth of the stack is bounded by
					// retry_time. The result of the recursive call lands in retried and is returned
					// after finally has closed this attempt's connection.
					i--;
					retried = request(params, i);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return null;
				}
			} else {
				if (print_error) {
					log.error("Exception " + (ResponseCode));
				}
				RException.run("ResponseCode", String.valueOf(ResponseCode));
				return null;
			}
		} catch (MalformedURLException e) {
			// A bad URL is retried like other failures, with a sleep before each new attempt,
			// until i reaches zero.
			if (i > 0) {
				try {
					Thread.sleep(readTimeout > connectTimeout ? readTimeout + 1 * 1000L : connectTimeout + 1 * 1000L);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				if (print_error) {
					log.error("MalformedURLException " + e);
				}
				i--;
				return request(params, i);
			}
			onException(e);
			RException.run("ResponseCode", e.toString());
			return null;
		} catch (EHttp302 e) {
			// A redirect retries at once without sleeping, but it uses up one of the remaining
			// retries. With none left it ends the call as a failure, so with retry_time 1 no
			// redirect is followed.
			if (i > 0) {
				i--;
				return request(params, i);
			} else {
				if (print_error) {
					log.error("302 " + e);
				}
				onException(e);
				RException.run("ResponseCode", e.toString());
				return null;
			}
		} catch (IOException e) {
			if (print_error) {
				log.error("IOException " + e);
			}
			// The recursive call runs inside this catch, so this attempt's connection stays open
			// until the retry returns and finally runs.
			if (i > 0) {
				try {
					Thread.sleep(readTimeout > connectTimeout ? readTimeout + 1 * 1000L : connectTimeout + 1 * 1000L);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				i--;
				return request(params, i);
			}
			onException(e);
			RException.run("ResponseCode", e.toString());
			return null;
		} catch (Exception e) {
			if (print_error) {
				log.error("Exception " + e);
			}
			if (i > 0) {
				try {
					Thread.sleep(readTimeout > connectTimeout ? readTimeout + 1 * 1000L : connectTimeout + 1 * 1000L);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				i--;
				return request(params, i);
			}
			// onException receives the last failure once retries are used up, just before
			// RException.run.
			onException(e);
			RException.run("ResponseCode", e.toString());
			return null;
		} finally {
			// Closes whatever this attempt opened, in the order ds, is, baos, oStream, then
			// disconnects. Close errors are printed rather than rethrown, so they cannot replace
			// the returned value.
			if (Check.isValid(huc)) {
				if (Check.isValid(ds)) {
					try {
						ds.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (Check.isValid(is)) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (Check.isValid(baos)) {
					try {
						baos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (Check.isValid(oStream)) {
					try {
						oStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				huc.disconnect();
			}
		}
		return retried;
	}

	/**
	 * Follows the same flow as the map worker, but the caller's string is written as the whole
	 * body, encoded with contentCharset, whatever paramType or httpMethod is. Text adds no
	 * Content-Type here.
	 */
	private ResponseX request(String Body, int i) {
		HttpURLConnection huc = null;
		DataOutputStream ds = null;
		InputStream is = null;
		ByteArrayOutputStream baos = null;
		OutputStream oStream = null;
		ResponseX retried;
		long startTime;
		try {
			URL url = new URL(getURL());
			startTime = System.currentTimeMillis();
			huc = openConnection(url);
			log.info(i + " url " + url);
			if (print_requestParams) {
				log.info("  Body " + Body);
			}
			huc.setInstanceFollowRedirects(false);
			huc.setConnectTimeout(connectTimeout);
			huc.setReadTimeout(readTimeout);
			if (Check.isValid(userAgent)) {
				huc.setRequestProperty(RequestProperty.User_Agent.getValue(), userAgent);
			}
			if (Check.isValid(requestHeaders)) {
				for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
					huc.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
			if (Check.isValid(getCookie())) {
				huc.setRequestProperty(RequestProperty.Cookie.getValue(), getCookie());
			}
			huc.setRequestMethod(httpMethod.getId());
			huc.setDoOutput(true);
			huc.setDoInput(true);
			huc.setRequestProperty(RequestProperty.Connection.getValue(), "Keep-Alive");

			if (paramType.equals(ParamType.Text)) {
			}
			if (paramType.equals(ParamType.Json)) {
				huc.setRequestProperty(RequestProperty.Content_Type.getValue(), "application/json");
			}
			if (paramType.equals(ParamType.Xml)) {
				huc.setRequestProperty(RequestProperty.Content_Type.getValue(), "text/xml");
			}
			if (Check.isValid(requestProperty)) {
				for (Map.Entry<String, String> entry : requestProperty.entrySet()) {
					huc.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
			oStream = huc.getOutputStream();
			// The body is written exactly as given; no form or multipart encoding is applied and
			// BOUNDARY is not used.
			oStream.write(StreamTool.StringToBytes(Body, contentCharset));

			int ResponseCode = huc.getResponseCode();
			String contentType = huc.getContentType();
			if (isNeedResult()) {
				this.headerFields = huc.getHeaderFields();
				setCookie(getResponseCookie(headerFields));
			}
			// Success, redirect, retry and failure handling match the map worker, including the
			// rule that only 2xx, 301 and 302 avoid a retry.
			if ((ResponseCode >= HttpURLConnection.HTTP_OK && ResponseCode < HttpURLConnection.HTTP_MULT_CHOICE) || HttpURLConnection.HTTP_MOVED_TEMP == ResponseCode || HttpURLConnection.HTTP_MOVED_PERM == ResponseCode) {
				if (HttpURLConnection.HTTP_MOVED_TEMP == ResponseCode || HttpURLConnection.HTTP_MOVED_PERM == ResponseCode) {
					if (url.toString().equals(new URL(url, huc.getHeaderField("Location").toString()).toString())) {
					} else {
						url_302 = new URL(url, huc.getHeaderField("Location")).toString();
						throw new EHttp302();
					}
				}
				int contentLength = huc.getContentLength();
				Object responseResult = null;
				if (isNeedResult()) {
					is = huc.getInputStream();
					if (resutlType.equals(ResutlType.File)) {
						HttpRequestResult httpRequestResult = new HttpRequestResult(is, contentLength, downloadFile, httpConnetcionListenEvent, UUID, limitSpeed);
						responseResult = httpRequestResult.getResult(resutlType);
						ResponseX response = new ResponseX(ResponseCode, contentLength, contentType, responseResult);
						response.setHeaderFields(headerFields);
						response.setResutlType(resutlType);
						response.setCostTime(System.currentTimeMillis() - startTime);
						response.setCostAllTime(System.currentTimeMillis() - hStartTime);
						return response;
					} else {
						HttpRequestResult httpRequestResult = new HttpRequestResult(is, contentCharset);
						responseResult = httpRequestResult.getResult(resutlType);
						ResponseX response = new ResponseX(ResponseCode, contentLength, contentType, responseResult);
						response.setHeaderFields(headerFields);
						response.setResutlType(resutlType);
						response.setCostTime(System.currentTimeMillis() - startTime);
						response.setCostAllTime(System.currentTimeMillis() - hStartTime);
						return response;
					}
				}
				ResponseX response = new ResponseX(ResponseCode, contentLength, contentType, responseResult);
				response.setHeaderFields(headerFields);
				response.setResutlType(resutlType);
				response.setCostTime(System.currentTimeMillis() - startTime);
				response.setCostAllTime(System.currentTimeMillis() - hStartTime);
				return response;
			}
			if (i > 0) {
				if (print_error) {
					log.error("Exception " + (ResponseCode));
				}
				try {
					// Same sleep as the map worker: the larger timeout plus 1000 ms before the
					// next attempt with i - 1.
					Thread.sleep(readTimeout > connectTimeout ? readTimeout + 1 * 1000L : connectTimeout + 1 * 1000L);
					i--;
					retried = request(Body, i);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return null;
				}
			} else {
				if (print_error) {
					log.error("Exception " + (ResponseCode));
				}
				RException.run("ResponseCode", String.valueOf(ResponseCode));
				return null;
			}
		} catch (MalformedURLException e) {
			if (i > 0) {
				try {
					Thread.sleep(readTimeout > connectTimeout ? readTimeout + 1 * 1000L : connectTimeout + 1 * 1000L);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				if (print_error) {
					log.error("MalformedURLException " + e);
				}
				i--;
				return request(Body, i);
			}
			onException(e);
			RException.run("ResponseCode", e.toString());
			return null;
		} catch (EHttp302 e) {
			// As in the map worker, a redirect retries immediately and uses up one retry.
			if (i > 0) {
				i--;
				return request(Body, i);
			} else {
				if (print_error) {
					log.error("302 " + e);
				}
				onException(e);
				RException.run("ResponseCode", e.toString());
				return null;
			}
		} catch (IOException e) {
			if (print_error) {
				log.error("IOException " + e);
			}
			if (i > 0) {
				try {
					Thread.sleep(readTimeout > connectTimeout ? readTimeout + 1 * 1000L : connectTimeout + 1 * 1000L);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				i--;
				return request(Body, i);
			}
			onException(e);
			RException.run("ResponseCode", e.toString());
			return null;
		} catch (Exception e) {
			if (print_error) {
				log.error("Exception " + e);
			}
			if (i > 0) {
				try {
					Thread.sleep(readTimeout > connectTimeout ? readTimeout + 1 * 1000L : connectTimeout + 1 * 1000L);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				i--;
				return request(Body, i);
			}
			onException(e);
			RException.run("ResponseCode", e.toString());
			return null;
		} finally {
			// Releases this attempt's streams and connection once the attempt, and any retry
			// started from it, has finished.
			if (Check.isValid(huc)) {
				if (Check.isValid(ds)) {
					try {
						ds.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (Check.isValid(is)) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (Check.isValid(baos)) {
					try {
						baos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (Check.isValid(oStream)) {
					try {
						oStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				huc.disconnect();
			}
		}
		return retried;
	}

	/**
	 * This is the GET path. The connection is driven by reflection on the class chosen by connectionClass,
	 * it writes no body, and it does not set the request method, so URLConnection's default is
	 * used.
	 */
	private ResponseX request(int i) {
		// cls holds the class chosen by connectionClass. The timeouts, headers, response code,
		// content type, header map, input stream and disconnect are all reached through methods
		// looked up on it.
		Class cls = null;
		Object o_urlConnection = null;
		InputStream is = null;
		ByteArrayOutputStream baos = null;
		OutputStream oStream = null;
		ResponseX retried;
		long startTime;
		try {
			URL url = new URL(getURL());
			cls = connectionClass(url);
			startTime = System.currentTimeMillis();
			// The connection is kept as a plain Object. No body is written and doOutput is never
			// set on this path.
			o_urlConnection = url.openConnection();
			log.info(i + " url " + url);
			Method setInstanceFollowRedirects = Classes.getMethod(cls, "setInstanceFollowRedirects", boolean.class);
			Classes.invoke(setInstanceFollowRedirects, o_urlConnection, false);

			Method m_setConnectTimeout = Classes.getMethod(cls, "setConnectTimeout", int.class);
			Classes.invoke(m_setConnectTimeout, o_urlConnection, connectTimeout);

			Method m_setReadTimeout = Classes.getMethod(cls, "setReadTimeout", int.class);
			Classes.invoke(m_setReadTimeout, o_urlConnection, readTimeout);

			// A single setRequestProperty Method serves the User-Agent, headers, cookie and
			// requestProperty entries. They are applied in that order, so later entries override
			// earlier ones with the same name.
			Method m_setRequestProperty = Classes.getMethod(cls, "setRequestProperty", String.class, String.class);

			if (Check.isValid(userAgent)) {
				Classes.invoke(m_setRequestProperty, o_urlConnection, RequestProperty.User_Agent.getValue(), userAgent);
			}
			if (Check.isValid(requestHeaders)) {
				for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
					Classes.invoke(m_setRequestProperty, o_urlConnection, entry.getKey(), entry.getValue());
				}
			}
			if (Check.isValid(getCookie())) {
				// RequestProperty.Cookie.name holds the same string that getValue returns.
				Classes.invoke(m_setRequestProperty, o_urlConnection, RequestProperty.Cookie.name, getCookie());
			}
			if (Check.isValid(requestProperty)) {
				for (Map.Entry<String, String> entry : requestProperty.entrySet()) {
					Classes.invoke(m_setRequestProperty, o_urlConnection, entry.getKey(), entry.getValue());
				}
			}
			Method m_getResponseCode = Classes.getMethod(cls, "getResponseCode");
			Method m_getContentType = Classes.getMethod(cls, "getContentType");
			Method m_getInputStream = Classes.getMethod(cls, "getInputStream");

			// Invoking getResponseCode performs the request, and the result is unboxed from
			// Integer.
			int ResponseCode = (Integer) Classes.invoke(m_getResponseCode, o_urlConnection);
			String contentType = (String) Classes.invoke(m_getContentType, o_urlConnection);
			if (isNeedResult()) {
				Method m_getHeaderFields = Classes.getMethod(cls, "getHeaderFields");
				this.headerFields = (Map<String, List<String>>) Classes.invoke(m_getHeaderFields, o_urlConnection);
				setCookie(getResponseCookie(headerFields));
			}
			if ((ResponseCode >= HttpURLConnection.HTTP_OK && ResponseCode < HttpURLConnection.HTTP_MULT_CHOICE) || HttpURLConnection.HTTP_MOVED_TEMP == ResponseCode || HttpURLConnection.HTTP_MOVED_PERM == ResponseCode) {
				if (HttpURLConnection.HTTP_MOVED_TEMP == ResponseCode || HttpURLConnection.HTTP_MOVED_PERM == ResponseCode) {
					// The Location header and the content length are read through a URLConnection
					// cast rather than by reflection.
					if (url.toString().equals(new URL(url, ((URLConnection) o_urlConnection).getHeaderField("Location").toString()).toString())) {

					} else {
						url_302 = new URL(url, ((URLConnection) o_urlConnection).getHeaderField("Location")).toString();
						throw new EHttp302();
					}
				}
				int contentLength = ((URLConnection) o_urlConnection).getContentLength();
				Object responseResult = null;
				if (isNeedResult()) {
					is = (InputStream) Classes.invoke(m_getInputStream, o_urlConnection);
					if (resutlType.equals(ResutlType.File)) {
						HttpRequestResult httpRequestResult = new HttpRequestResult(is, contentLength, downloadFile, httpConnetcionListenEvent, UUID, limitSpeed);
						responseResult = httpRequestResult.getResult(resutlType);
						ResponseX response = new ResponseX(ResponseCode, contentLength, contentType, responseResult);
						response.setHeaderFields(headerFields);
						response.setResutlType(resutlType);
						response.setCostTime(System.currentTimeMillis() - startTime);
						response.setCostAllTime(System.currentTimeMillis() - hStartTime);
						return response;
					} else {
						HttpRequestResult httpRequestResult = new HttpRequestResult(is, contentCharset);
						responseResult = httpRequestResult.getResult(resutlType);
						ResponseX response = new ResponseX(ResponseCode, contentLength, contentType, responseResult);
						response.setHeaderFields(headerFields);
						response.setResutlType(resutlType);
						response.setCostTime(System.currentTimeMillis() - startTime);
						response.setCostAllTime(System.currentTimeMillis() - hStartTime);
						return response;
					}
				}
				ResponseX response = new ResponseX(ResponseCode, contentLength, contentType, responseResult);
				response.setHeaderFields(headerFields);
				response.setResutlType(resutlType);
				response.setCostTime(System.currentTimeMillis() - startTime);
				response.setCostAllTime(System.currentTimeMillis() - hStartTime);
				return response;
			}
			if (i > 0) {
				if (print_error) {
					log.error("Exception " + (ResponseCode));
				}
				try {
					Thread.sleep(readTimeout > connectTimeout ? readTimeout + 1 * 1000L : connectTimeout + 1 * 1000L);
					i--;
					// Only i is passed on; the URL, including any url_302, is read again on the
					// next attempt.
					retried = request(i);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return null;
				}
			} else {
				if (print_error) {
					log.error("ResponseCode " + (ResponseCode));
				}
				RException.run("ResponseCode", String.valueOf(ResponseCode));
				return null;
			}
		} catch (MalformedURLException e) {
			if (i > 0) {
				try {
					Thread.sleep(readTimeout > connectTimeout ? readTimeout + 1 * 1000L : connectTimeout + 1 * 1000L);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				if (print_error) {
					log.error("MalformedURLException ", e);
				}
				i--;
				return request(i);
			}
			onException(e);
			RException.run("ResponseCode", e.toString());
			return null;
		} catch (EHttp302 e) {
			// A redirect target stored in url_302 is fetched at once by the next attempt, without
			// a sleep.
			if (i > 0) {
				i--;
				return request(i);
			} else {
				if (print_error) {
					log.error("302 ", e);
				}
				onException(e);
				RException.run("ResponseCode", e.toString());
				return null;
			}
		} catch (IOException e) {
			if (i > 0) {
				try {
					Thread.sleep(readTimeout > connectTimeout ? readTimeout + 1 * 1000L : connectTimeout + 1 * 1000L);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				if (print_error) {
					log.error("IOException ", e);
				}
				i--;
				return request(i);
			}
			onException(e);
			RException.run("ResponseCode", e.toString());
			return null;
		} catch (Exception e) {
			if (i > 0) {
				try {
					Thread.sleep(readTimeout > connectTimeout ? readTimeout + 1 * 1000L : connectTimeout + 1 * 1000L);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				if (print_error) {
					log.error("Exception ", e);
				}
				i--;
				return request(i);
			}
			onException(e);
			RException.run("ResponseCode", e.toString());
			return null;
		} finally {
			// The streams are closed only when needResult was on, since only then was an input
			// stream opened. The connection is then disconnected through the reflected disconnect
			// method.
			if (Check.isValid(o_urlConnection)) {
				if (isNeedResult()) {
					if (Check.isValid(is)) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (Check.isValid(baos)) {
						try {
							baos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// cls is always set when o_urlConnection is, because connectionClass runs before
				// url.openConnection.
				Method m_disconnect = Classes.getMethod(cls, "disconnect");
				Classes.invoke(m_disconnect, o_urlConnection);
			}
		}
		return retried;
	}

	/**
	 * Starts a GET to the url as it stands. Setting httpMethod to GET here persists for later
	 * calls on this instance.
	 */
	public ResponseX request() {
		hStartTime = System.currentTimeMillis();
		url_302 = null;
		// For example, retry_time 3 gives i = 2, so attempts run with i = 2, 1 and 0: three in
		// total.
		int i = retry_time - 1;
		setHttpMethod(HTTPMethod.GET);
		return request(i);
	}

	/**
	 * With GET the params are folded into the URL and the reflection worker is used. Any other
	 * method gets a fresh BOUNDARY and sends params as a body.
	 */
	public ResponseX request(Map<String, Object> params) {
		hStartTime = System.currentTimeMillis();
		url_302 = null;
		int i = retry_time - 1;
		if (this.httpMethod.equals(HTTPMethod.GET)) {
			// getURL runs after url_302 is cleared, so the params are added to the trimmed
			// configured url. The result replaces this.url, so the params remain in it for later
			// calls.
			ParamArray.UrlParams urlParams = ParamArray.getUrl_byPOST(getURL(), params);
			this.url = urlParams.getUrl();
			return request(i);
		} else {
			// A new boundary is made for each non-GET map call; only multipart Text bodies put it
			// on the wire.
			BOUNDARY = Maths.getBOUNDARY();
			return request(params, i);
		}
	}

	/**
	 * Always uses the body-writing worker, whatever httpMethod is, so the reflection GET path is
	 * never taken from here.
	 */
	public ResponseX request(String Body) {
		hStartTime = System.currentTimeMillis();
		url_302 = null;
		int i = this.retry_time - 1;
		return request(Body, i);
	}

	/**
	 * Hook called with the final exception just before RException.run, once retries are used up;
	 * the default does nothing.
	 */
	protected void onException(Exception e) {
	}

	protected void onResponseCodeException(int code) {
	}

	public boolean isPrint_requestParams() {
		return print_requestParams;
	}

	public void setPrint_requestParams(boolean print_requestParams) {
		this.print_requestParams = print_requestParams;
	}

	public boolean isPrint_error() {
		return print_error;
	}

	public void setPrint_error(boolean print_error) {
		this.print_error = print_error;
	}

	/**
	 * Clones through Java serialization in memory. Every non-static field, including headers,
	 * cookie, url_302 and the listener, is written and read back as new objects, so the listener
	 * and any map set from outside must be serializable. The static logger is not part of the
	 * copy.
	 */
	public HttpConnetcionEX deepCopt() throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		oos.writeObject(this);
		ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
		ObjectInputStream ois = new ObjectInputStream(bis);
		return (HttpConnetcionEX) ois.readObject();
	}
}
