/*
 * Turns a response body stream into a String, a fastjson map or a file, chosen by the ResutlType
 * passed to getResult. The first constructor sets up downloads with a progress listener and a
 * speed limit; the second sets the charset for text. The stream is consumed by the first
 * getResult, so a second call finds nothing left to read.
 */
package top.ellenor.core.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

import com.alibaba.fastjson.JSON;

/**
 * A response body read as text, as a JSON map, or into a file with progress and a speed limit.
 */
public class HttpRequestResult {
	private final InputStream is;
	private String charset = "UTF-8";
	private int contentLength = -1;
	private File downloadFile;
	private HttpConnetcionListenEvent listenEvent;
	private String uuid;
	private long limitSpeed;

	public HttpRequestResult(InputStream is, int contentLength, File downloadFile, HttpConnetcionListenEvent listenEvent, String uuid, long limitSpeed) {
		this.is = is;
		this.contentLength = contentLength;
		this.downloadFile = downloadFile;
		this.listenEvent = listenEvent;
		this.uuid = uuid;
		this.limitSpeed = limitSpeed;
	}

	public HttpRequestResult(InputStream is, String charset) {
		this.is = is;
		this.charset = charset;
	}

	public Object getResult(ResutlType resutlType) throws IOException {
		if (resutlType == ResutlType.File) {
			return download();
		}
		// Text and Map read the whole body into memory; charset stays UTF-8 unless the second
		// constructor set it.
		String text = new String(is.readAllBytes(), charset);
		return resutlType == ResutlType.Map ? JSON.parseObject(text) : text;
	}

	/**
	 * Copies the body to downloadFile; limitSpeed is bytes per second, 0 for no limit.
	 */
	private File download() throws IOException {
		long start = System.currentTimeMillis();
		long done = 0;
		byte[] buffer = new byte[8192];
		try (OutputStream out = new FileOutputStream(downloadFile)) {
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				if (listenEvent != null) {
					// Called after every chunk with the running total; total is the contentLength
					// given to the constructor.
					listenEvent.progress(uuid, done, contentLength);
				}
				if (limitSpeed > 0) {
					// Sleeps until the elapsed time matches what done bytes take at limitSpeed:
					// 16384 bytes at 8192 per second should take 2000 ms, so after 500 ms it waits
					// 1500 ms.
					long wait = done * 1000 / limitSpeed - (System.currentTimeMillis() - start);
					if (wait > 0) {
						try {
							Thread.sleep(wait);
						} catch (InterruptedException e) {
							// An interrupt becomes InterruptedIOException to fit the IOException
							// signature; the file keeps what was written so far.
							throw new InterruptedIOException();
						}
					}
				}
			}
		}
		return downloadFile;
	}
}
