package top.ellenor.core.tools;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class Check {

	/**
	 * false for null, an empty String, Collection or Map, and an array of length 0.
	 */
	public static boolean isValid(Object o) {
		if (o == null) {
			return false;
		}
		if (o instanceof String) {
			// Only length 0 is invalid; whitespace-only text counts as valid.
			return !((String) o).isEmpty();
		}
		if (o instanceof Collection) {
			return !((Collection<?>) o).isEmpty();
		}
		if (o instanceof Map) {
			return !((Map<?, ?>) o).isEmpty();
		}
		if (o.getClass().isArray()) {
			return Array.getLength(o) > 0;
		}
		return true;
	}

	public static boolean isValid_MapKey(Map<?, ?> map, Object key) {
		// True also for a key that is mapped to null.
		return map != null && map.containsKey(key);
	}
}
