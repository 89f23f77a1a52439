/*
 * Sends HTTP requests to the URL given at construction. request() only checks whether the status
 * is 200, while request(params, files) POSTs encoded parameters or a multipart form and returns
 * the body as text. Both public calls turn retry_time into a count of remaining retries for a
 * private worker, which recurses with one fewer after each failure. Timeouts, user agent, charset
 * and request properties are read at the start of each attempt, so they must be set before calling
 * request.
 */
package top.ellenor.core.http;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import top.ellenor.core.exception.RException;
import top.ellenor.core.tools.Check;
import top.ellenor.core.tools.StreamTool;

/**
 * Simple HTTP client. Each call sends the request up to retry_time times, waiting 2000 ms after a
 * non-2xx response (non-200 for the status probe); a null result means every attempt failed.
 */
public class HttpConnetcions {
	private enum Method {
		get(1),
		post(2);
		private int requestMethodtype;
		Method(int requestMethod){
			requestMethodtype=requestMethod;
		}
		public int getValue(){
			return requestMethodtype;
		}
	}
	protected String contentCharset = "UTF-8";
	protected int readTimeout = 3000;
	protected int connectTimeout = 3000;
	protected int retry_time=1;
	protected String userAgent;
	protected String url;
	protected String post;
	protected Map<String, List<String>> headerFields = new HashMap<>();
	protected Map<String, String> requestProperty = new HashMap<>();
	protected int requestMethod = Method.get.getValue();
	public void setContentCharset(String contentCharset) {
		this.contentCharset = contentCharset;
	}
	/**
	 * Negative values are ignored; 0 is passed on to HttpURLConnection, where it means no timeout.
	 */
	public void setReadTimeout(int readTimeout) {
		if (readTimeout >= 0)
			this.readTimeout = readTimeout;
	}
	public void setConnectTimeout(int connectTimeout) {
		if (connectTimeout >= 0)
			this.connectTimeout = connectTimeout;
	}
	/**
	 * Values below 1 are ignored; for example, 3 gives one first try plus two retries.
	 */
	public void setRetry_time(int retry_time) {
		if (retry_time >= 1)
			this.retry_time = retry_time;
	}
	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}
	public Map<String, List<String>> getHeaderFields() {
		return headerFields;
	}
	public Map<String, String> getRequestProperty() {
		return requestProperty;
	}
	/**
	 * Replaces the whole map. Its entries are set after User-agent, so a "User-agent" key here
	 * overrides setUserAgent.
	 */
	public void setRequestProperty(Map<String, String> requestProperty) {
		this.requestProperty = requestProperty;
	}
	public HttpConnetcions(String url) {
		this.url = url;
	}
	/**
	 * Upload worker, where i is the number of retries still allowed; it always uses POST. A
	 * non-empty files map turns the body into multipart/form-data; otherwise the output of
	 * StreamTool.generate is sent as the raw body. A non-2xx status pauses 2000 ms before
	 * recursing, while an exception recurses at once.
	 */
	private String request(HashMap<String, String> params,HashMap<String, File> files,int i){
		try {
			URL url = new URL(this.url.trim());
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(connectTimeout);
			urlConnection.setReadTimeout(readTimeout);
			if (Check.isValid(userAgent))
				urlConnection.setRequestProperty("User-agent", userAgent);
			String BOUNDARY = UUID.randomUUID().toString();
			String PREFIX = "--";
			String LINEND = "\r\n";
			String MULTIPART_FROM_DATA = "multipart/form-data";
			urlConnection.setRequestMethod("POST");
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			urlConnection.setRequestProperty("Connection", "Keep-Alive");
			if (Check.isValid(files))urlConnection.setRequestProperty("Content-Type", MULTIPART_FROM_DATA + ";boundary=" + BOUNDARY);
			// Applied after the multipart Content-Type, so a Content-Type entry here replaces it.
			if (Check.isValid(requestProperty)) for (Map.Entry<String, String> entry : requestProperty.entrySet()) urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
			byte[] entity = new byte[0];
			entity = StreamTool.generate(params);
			OutputStream oStream = urlConnection.getOutputStream();
			// Encoded parameters are written only without files; with files they become form-data parts.
			if(Check.isValid(params) && !Check.isValid(files)) oStream.write(entity);
			if(Check.isValid(files))
			{
				DataOutputStream ds = new DataOutputStream(urlConnection.getOutputStream());
				// Each field becomes one part: delimiter, Content-Disposition naming the key,
				// blank line, value, CRLF, all encoded with contentCharset.
				if (Check.isValid(params)) for (Map.Entry<String, String> entry : params.entrySet())
					ds.write(StreamTool.StringToBytes(PREFIX + BOUNDARY + LINEND + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINEND + LINEND + entry.getValue() + LINEND, contentCharset));
				for(Iterator iterator = files.entrySet().iterator(); iterator.hasNext();)
				{
					java.util.Map.Entry<String, Object> entry = (java.util.Map.Entry<String, Object>)iterator.next();
					String uploadFile = ((File)entry.getValue()).getAbsolutePath();
					// Keeps the text after the last '/', so /tmp/up/a.png gives a.png. Without a
					// '/', lastIndexOf gives -1 and the whole path is kept.
					String filename = uploadFile.substring(uploadFile.lastIndexOf("/") + 1);
					// writeBytes keeps only the low eight bits of each char, unlike the parameter
					// parts, which are encoded with contentCharset.
					ds.writeBytes((new StringBuilder("--")).append(BOUNDARY).append(LINEND).toString());
					ds.writeBytes((new StringBuilder("Content-Disposition: form-data; name=\"")).append(entry.getKey()).append("\";filename=\"").append(filename).append("\"").append(LINEND).toString());
					ds.writeBytes((new StringBuilder("Content-Type: application/octet-stream; charset=")).append(contentCharset).append(LINEND).toString());
					ds.writeBytes(LINEND);
					// File bytes are copied in 1024-byte chunks, and a CRLF then closes the part.
					FileInputStream fStream = new FileInputStream(uploadFile);
					int bufferSize = 1024;
					byte buffer[] = new byte[bufferSize];
					int length = -1;
					while((length = fStream.read(buffer)) != -1) 
						ds.write(buffer, 0, length);
					fStream.close();
					ds.writeBytes(LINEND);
				}
				ds.writeBytes((new StringBuilder(String.valueOf(PREFIX))).append(BOUNDARY).append(PREFIX).append(LINEND).toString());
				ds.flush();
			}
			// Any 2xx status counts as success; a 3xx or error code is retried like a failure.
			if (urlConnection.getResponseCode() / 100 == 2) {
				InputStream is = urlConnection.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				while (-1 != (len = is.read(buffer))) {
					baos.write(buffer, 0, len);
					baos.flush();
				}
				// Headers are stored only on success, so after a failed call getHeaderFields
				// returns those of the last successful call, or the initial empty map.
				headerFields=urlConnection.getHeaderFields();
				return baos.toString(contentCharset);
			}else {
				// With retry_time 2, a first non-2xx status has i = 1, so it sleeps and recurses
				// with i = 0. A second non-2xx status lands here, passes the code to
				// RException.run and returns null.
				if (i<=0) {
					RException.run("ResponseCode", String.valueOf(urlConnection.getResponseCode()));
					return null;
				}else{
					// wait before retrying while retries remain
					try {
						Thread.sleep(2000);
						i--;
						return request(params,files,i);
					} catch (InterruptedException e) {
						e.printStackTrace();						
						return null;
					}
				}
			}
		} catch (MalformedURLException e) {
			if (i>0) {
				i--;
				return request(params,files,i);
			}
			onException(e);
			e.printStackTrace();			
			return null;
		} catch (IOException e) {
			if (i>0) {
				i--;
				return request(params,files,i);
			}
			onException(e);
			e.printStackTrace();			
			return null;
		}
	}
	/**
	 * Status probe using the default GET method and no body. It returns "200" on HTTP_OK and
	 * otherwise retries like the upload worker. The first getResponseCode call sends the request,
	 * and later calls reuse its status. The finally block disconnects each attempt only after any
	 * retry it started has returned.
	 */
	private String request(int i) {
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(this.url.trim());
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(connectTimeout);
			urlConnection.setReadTimeout(readTimeout);
			if (Check.isValid(userAgent))
				urlConnection.setRequestProperty("User-agent", userAgent);
			if (Check.isValid(requestProperty)) for (Map.Entry<String, String> entry : requestProperty.entrySet()) urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
			System.err.println("urlConnection.getResponseCode() "+urlConnection.getResponseCode());
			if (HttpURLConnection.HTTP_OK == urlConnection.getResponseCode()) {
				return String.valueOf(urlConnection.getResponseCode());
			}else {
				if (i<=0) {
					RException.run("ResponseCode", String.valueOf(urlConnection.getResponseCode()));
					return null;
				}else{
					// wait before retrying while retries remain
					try {
						Thread.sleep(2000);
						i--;
						return request(i);
					} catch (InterruptedException e) {
						e.printStackTrace();						
						return null;
					}
				}
			}
		} catch (MalformedURLException e) {
			if (i>0) {
				i--;
				return request(i);
			}
			onException(e);
			e.printStackTrace();			
			return null;
		} catch (IOException e) {
			if (i>0) {
				i--;
				return request(i);
			}
			onException(e);
			e.printStackTrace();			
			return null;
		}finally{
			if (urlConnection!=null) urlConnection.disconnect();			
		}
	}
	/**
	 * Called only when exceptions have used up all retries, just before null is returned; it is
	 * empty by default so subclasses can override it.
	 */
	protected void onException(Exception e) {
		
	}
	protected void onResponseCodeException(int code) {
		
	}
	public String request(){
		int i=retry_time-1;
		return request(i);
	} 
	public String request(HashMap<String, String> params,HashMap<String, File> files){
		int i=retry_time-1;
		return request(params,files,i);
	}

}
