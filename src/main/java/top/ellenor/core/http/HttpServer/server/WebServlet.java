/*
 * Marks a class at runtime with the URL path it serves; WebApp uses value as the lookup key.
 */
package top.ellenor.core.http.HttpServer.server;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解Servlet.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface WebServlet {

    String value() default "";
}
