package top.ellenor.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import top.ellenor.core.http.HTTPMethod;

/**
 * One operation of an {@link Api} class; url defaults to the class and method name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ApiOperation {
	/**
	 * The operation's title; required, since it has no default.
	 */
	String value();

	String notes() default "";

	/**
	 * An empty value is the signal to build the url from the names.
	 */
	String url() default "";

	/** The response type the page's request button expects: json, xml, map, file or text. */
	String produces() default "";

	/**
	 * GET unless set; ALL is also a constant of HTTPMethod.
	 */
	HTTPMethod httpMethod() default HTTPMethod.GET;

	boolean deprecated() default false;
}
