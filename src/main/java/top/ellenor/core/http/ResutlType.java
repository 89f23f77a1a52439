package top.ellenor.core.http;

/**
 * How a response body is handed back: a JSON map, the text, or a file on disk.
 */
public enum ResutlType {
	/**
	 * File makes getResult download to disk instead of reading text.
	 */
	Map, Text, File
}
