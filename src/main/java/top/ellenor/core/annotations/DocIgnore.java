package top.ellenor.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import java.lang.annotation.Repeatable;

/**
 * A field left out of the class doc page: on the field, or on the class naming the field.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
@Repeatable(DocIgnores.class)
public @interface DocIgnore {
	// Empty by default; when placed on a class, it holds the field's name.
	String value() default "";
}
