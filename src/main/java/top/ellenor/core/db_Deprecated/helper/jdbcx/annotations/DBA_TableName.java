package top.ellenor.core.db_Deprecated.helper.jdbcx.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * 表名注解
 *
 *   @DBA_TableName(value = "表名", describe = "表描述")
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface DBA_TableName {

	/**
	 * 表名
	 */
	String value() default "";      // @DBA_TableName(value = "表名")

	/**
	 * 库名
	 */
	String schema() default "";     // @DBA_TableName(schema = "库名")

	/**
	 * 描述
	 */
	String describe() default "";   // @DBA_TableName( describe = "表描述")

}
