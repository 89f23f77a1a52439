/*
 * Builds a FreeMarker Template once, from a directory, a classpath base package or an in-memory
 * string, and keeps it with a shared Configuration. putData fills the root map, and render runs
 * the template over that map into a string. The factories must set the template source on conf
 * before they fetch the template.
 */
package top.ellenor.core.http.templateEngine.simplify;

import freemarker.cache.StringTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.exception.RException;
import top.ellenor.core.tools.Check;

public class Freemarker {
    private static final Logger log=LoggerFactory.getLogger(Freemarker.class);
    private String key;
    private Configuration conf;
    private String dir;
    private Template template=null;
    /**
     * Raw map that putData and render share. getRoot returns this live map, so changes made
     * through it reach the next render.
     */
    private Map root = new HashMap();

    public Freemarker(Configuration conf,String key) {
        this.conf=conf;
        this.key=key;
    }

    //files
    public static Freemarker FreemarkerFile(File dir,String key) {
        // A missing folder or template is raised as an RException.
        Freemarker freemarker = new Freemarker(new Configuration(),key);
        try {
            freemarker.conf.setDirectoryForTemplateLoading(dir);//设置模板存放的目录
            //加载模板需要至少加载freemarker查找路径之后
            freemarker.template = freemarker.conf.getTemplate(key);//获取模板
        } catch (IOException e) {
            e.printStackTrace();
            RException.run("Freemarker", e.toString());
        }
        return freemarker;
    }

    //jar
    public static Freemarker FreemarkerJar(Class resourceLoaderClass, String basePackagePath, String key) {
        Freemarker freemarker = new Freemarker(new Configuration(),key);
        try {
            // Template names resolve relative to basePackagePath, looked up through
            // resourceLoaderClass on the classpath.
            freemarker.conf.setClassForTemplateLoading(resourceLoaderClass, basePackagePath);//设置模板存放的类路径
            freemarker.template = freemarker.conf.getTemplate(key);//获取模板
        } catch (IOException e) {
            e.printStackTrace();
            RException.run("Freemarker", e.toString());
        }
        return freemarker;
    }

    //text
    public static Freemarker FreemarkerText(String name,String templateContent) {
        // The name serves both as the key and as the template's name in the string loader.
        Freemarker freemarker = new Freemarker(new Configuration(),name);
        StringTemplateLoader stringTemplateLoader = new StringTemplateLoader();
        stringTemplateLoader.putTemplate(name, templateContent);
        // The loader is registered and the cache cleared so that the lookup below returns
        // templateContent and not an older cached entry under the same name.
        freemarker.conf.setTemplateLoader(stringTemplateLoader);
        freemarker.conf.clearTemplateCache();
        try {
            // On IOException only the stack trace is printed, and the template field stays null.
            freemarker.template = freemarker.conf.getTemplate(name, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return freemarker;
    }


    //init
    private void setInit() {
        if (!Check.isValid(conf)) {
            conf = new Configuration();
        }
    }


    /**
     * Writes into a StringWriter that starts at 2048 characters and grows as needed, then returns
     * the whole text.
     */
    public String render() {
        // 生成数据
        Writer out = new StringWriter(2048);
        try {
            // 处理模板
            template.process(root, out);
        } catch (TemplateException e) {
            e.printStackTrace();
            RException.run("Freemarker", e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            RException.run("Freemarker", e.toString());
        }
        // A processing error is raised as an RException, so no partial output is returned.
        return out.toString();
    }



    public String getKey() {
        return key;
    }

    public Configuration getConf() {
        return conf;
    }

    public String getDir() {
        return dir;
    }

    public Template getTemplate() {
        return template;
    }

    public Map getRoot() {
        return root;
    }

    public void putData(String name, Object o) {
        root.put(name, o);
    }
}
