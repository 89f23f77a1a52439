/*
 * Holds the Netty web server's settings as plain mutable fields, each read and written through its
 * getter and setter. It covers the route table, the ports and SSL flag, the project, controller,
 * view and model locations, the pool size, the default web encoding and the log level. Setters
 * store whatever they receive without checks. The defaults are HTTP port 8080, HTTPS port 0, SSL
 * off, pool 0, utf-8 encoding and info logging.
 */
package top.ellenor.core.http.nettyWebServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.http.nettyWebServer.router.Routers;
import top.ellenor.core.log.Log;

public class NettyWebServerConfig {
	private static final Logger log= LoggerFactory.getLogger(NettyWebServerConfig.class);
	/**
	 * Each config starts with its own empty route table, and setRouters replaces that table as a
	 * whole.
	 */
	private Routers routers=new Routers();
	private int httpPort=8080;
	private int httpsPort=0;
	private boolean isSSL=false;
	/**
	 * Resolved once, when the object is built, from the class loader's root resource, which is the
	 * classpath root. If that root cannot be resolved, getResource returns null and construction
	 * throws.
	 */
	private String projectPath=this.getClass().getResource("/").getPath();//项目物理路径
	/**
	 * These defaults are relative strings, and nothing in this class joins them to projectPath.
	 */
	private String controllerPath="app/controllers";
	private String viewPath="app/views";
	private String modelPath="app/models";
	private int pool=0;

	private String defaultWebEncoding="utf-8";
	private Log.LogLevel logLevel= Log.LogLevel.info;
	public Routers getRouters() {
		return routers;
	}
	public void setRouters(Routers routers) {
		this.routers = routers;
	}
	public int getHttpPort() {
		return httpPort;
	}
	public void setHttpPort(int httpPort) {
		this.httpPort = httpPort;
	}
	public int getHttpsPort() {
		return httpsPort;
	}
	public void setHttpsPort(int httpsPort) {
		this.httpsPort = httpsPort;
	}
	public String getProjectPath() {
		return projectPath;
	}
	public void setProjectPath(String projectPath) {
		this.projectPath = projectPath;
	}
	public String getControllerPath() {
		return controllerPath;
	}
	public void setControllerPath(String controllerPath) {
		this.controllerPath = controllerPath;
	}
	public String getViewPath() {
		return viewPath;
	}
	public void setViewPath(String viewPath) {
		this.viewPath = viewPath;
	}
	public String getModelPath() {
		return modelPath;
	}
	public void setModelPath(String modelPath) {
		this.modelPath = modelPath;
	}
	public int getPool() {
		return pool;
	}
	public void setPool(int pool) {
		this.pool = pool;
	}
	
	public Log.LogLevel getLogLevel() {
		return logLevel;
	}
	public void setLogLevel(Log.LogLevel logLevel) {
		this.logLevel = logLevel;
	}
	public boolean isSSL() {
		return isSSL;
	}
	public void setSSL(boolean isSSL) {
		this.isSSL = isSSL;
	}
	public String getDefaultWebEncoding() {
		return defaultWebEncoding;
	}
	public void setDefaultWebEncoding(String defaultWebEncoding) {
		this.defaultWebEncoding = defaultWebEncoding;
	}
	

}
