package top.ellenor.core.http.nettyWebServer.mvc;

import top.ellenor.core.http.nettyWebServer.Scopes;

/**
 * Base for controllers; the static helpers read per-request state kept in Scopes.
 */
public class NController {
	public static Scopes.Params gParms() {
		return Scopes.Params.current();
	}

	public static Scopes.HttpObject gReq() {
		return Scopes.HttpObject.current();
	}

	/**
	 * Sets a '200 OK' plain text response with the given text.
	 *
	 * @param text
	 */
	protected static void renderText(String text) {
		// The RText constructor sets the response as a side effect, so the object itself is never
		// kept.
		new RText(text);
		
		
	}
	
}
