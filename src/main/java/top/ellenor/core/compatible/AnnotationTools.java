package top.ellenor.core.compatible;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Method;

/**
 * The element whose annotations are read, repeatable ones through getAnnotationsByType.
 */
public class AnnotationTools {

	/**
	 * Returns the method itself; no wrapper or copy is made.
	 */
	public static AnnotatedElement branch_Method(Method m) {
		return m;
	}

	public static AnnotatedElement branch_Class(Class<?> c) {
		return c;
	}
}
