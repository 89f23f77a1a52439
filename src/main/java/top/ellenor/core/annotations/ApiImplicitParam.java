package top.ellenor.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import java.lang.annotation.Repeatable;

/**
 * A request parameter of an operation, on the method or on its parameter.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.PARAMETER})
@Repeatable(ApiImplicitParams.class)
public @interface ApiImplicitParam {
	// Required, since it has no default value.
	String name();

	String value() default "";

	// String unless another type is given.
	Class<?> dataType() default String.class;

	boolean required() default false;

	/** The enum that lists the allowed values; NULL for none. */
	Class<?> Enum() default NULL.class;
}
