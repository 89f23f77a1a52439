/*
 * The main method creates a default Thymeleaf TemplateEngine instance.
 */
package top.ellenor.core.http.templateEngine.simplify;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.thymeleaf.TemplateEngine;

public class Thymeleaf {
    private static final Logger log= LoggerFactory.getLogger(Thymeleaf.class);


    public static void main(String[] args) {
        TemplateEngine templateEngine=new TemplateEngine();

    }
}
