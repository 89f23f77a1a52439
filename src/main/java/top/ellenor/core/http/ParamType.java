package top.ellenor.core.http;

/**
 * How request params are sent: a form (multipart when files are present), JSON or XML.
 */
public enum ParamType {
	/**
	 * Text is the form case, including multipart.
	 */
	Text, Json, Xml
}
