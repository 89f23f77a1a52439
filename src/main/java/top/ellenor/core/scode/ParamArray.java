/*
 * Builds a UrlParams from a URL and a param map; an empty or null map keeps the URL as is,
 * otherwise & or ? joins the encoded params, by whether a query already exists.
 */
package top.ellenor.core.scode;

import java.util.Map;

import top.ellenor.core.tools.Check;
import top.ellenor.core.tools.StreamTool;

/**
 * Folds request params into a URL's query string.
 */
public class ParamArray {

	public static UrlParams getUrl_byPOST(String url, Map<String, Object> params) {
		if (!Check.isValid(params)) {
			return new UrlParams(url);
		}
		return new UrlParams(url + (url.contains("?") ? "&" : "?") + StreamTool.generateString(params));
	}

	public static class UrlParams {
		private final String url;

		public UrlParams(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}
	}
}
