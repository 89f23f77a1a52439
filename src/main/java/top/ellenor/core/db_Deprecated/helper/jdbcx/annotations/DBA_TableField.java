package top.ellenor.core.db_Deprecated.helper.jdbcx.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表字段注解
 *
 *    @DBA_TableField(value = "字段名", exist =true, describe = "字段描述")
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface DBA_TableField {

	/**
	 * 表字段名
	 */
	String value() default "";      // @DBA_TableField(value = "字段名")

	/**
	 * 字段是否存在与数据库中
	 */
	boolean exist() default true;   // @DBA_TableField(exist = true)

	/**
	 * 字段描述
	 */
	String describe() default "";   // @DBA_TableField(describe = "字段描述")

}
