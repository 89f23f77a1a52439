package top.ellenor.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The enum whose constants a field's values come from.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface EnumTab {
	/**
	 * Bound to enum types, so a non-enum class fails to compile.
	 */
	Class<? extends Enum<?>> value();
}
