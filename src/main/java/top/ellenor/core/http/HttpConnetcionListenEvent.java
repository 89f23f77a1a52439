package top.ellenor.core.http;

import java.io.Serializable;

/**
 * Download listener: told the bytes written so far and the total (-1 when the length is unknown).
 */
public interface HttpConnetcionListenEvent extends Serializable {
	/**
	 * HttpRequestResult passes its contentLength as total, and done only grows between calls.
	 */
	void progress(String uuid, long done, long total);
}
