/*
 * Renders the map as XML text each time toString is called, recursing into nested maps; elements
 * follow the map's iteration order, and a null map gives just the root element.
 */
package top.ellenor.core.tools;

import java.util.Map;

/**
 * A map written as an XML document: each entry one element, nested maps nested.
 */
public class Xml4jTools {
	private final Map<String, Object> map;

	public Xml4jTools(Map<String, Object> map) {
		this.map = map;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><xml>");
		append(sb, map);
		return sb.append("</xml>").toString();
	}

	@SuppressWarnings("unchecked")
	private static void append(StringBuilder sb, Map<String, Object> map) {
		if (map == null) {
			return;
		}
		for (Map.Entry<String, Object> e : map.entrySet()) {
			// Keys become tag names exactly as given.
			sb.append('<').append(e.getKey()).append('>');
			if (e.getValue() instanceof Map) {
				append(sb, (Map<String, Object>) e.getValue());
			} else if (e.getValue() != null) {
				sb.append(escape(String.valueOf(e.getValue())));
			}
			sb.append("</").append(e.getKey()).append('>');
		}
	}

	private static String escape(String s) {
		// & is replaced first so that the entities added after it are not escaped a second time;
		// quotes are left as they are.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
