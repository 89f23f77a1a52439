package top.ellenor.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import java.lang.annotation.Repeatable;

/**
 * A key of an operation's result.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Repeatable(ApiReturns.class)
public @interface ApiReturn {
	/**
	 * Required: the result key this entry describes.
	 */
	String key();

	String name() default "";

	/**
	 * String unless set; actualType only matters when this is a container.
	 */
	Class<?> valueType() default String.class;

	/** The element type when valueType is a container; NULL for none. */
	Class<?> actualType() default NULL.class;

	boolean required() default false;

	/** The enum that lists the allowed values; NULL for none. */
	Class<?> Enum() default NULL.class;

	/** Fields left out of the linked class doc page. */
	DocIgnore[] docIgnores() default {};
}
