/*
 * Demo controller whose action answers every call with a fixed plain-text body through the
 * inherited renderText.
 */
package top.ellenor.core.http.nettyWebServer.demo.app.controllers;

import top.ellenor.core.http.nettyWebServer.mvc.NController;

public class Application extends NController {

	public void renderText () {
		renderText("aasdfadsfqweadfadgadsfsfra");
	}
	
}
