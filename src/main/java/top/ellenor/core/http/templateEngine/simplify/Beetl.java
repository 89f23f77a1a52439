/*
 * Wraps a Beetl GroupTemplate built from a resource loader and a configuration, with key naming
 * the template to fetch. The factory methods pick the loader: strings, the classpath, or the file
 * system. getGroupTemplate fetches the template by key and returns a fresh wrapper, which the
 * caller binds variables into by chaining and then renders.
 */
package top.ellenor.core.http.templateEngine.simplify;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

import org.beetl.core.Configuration;
import org.beetl.core.GroupTemplate;
import org.beetl.core.ResourceLoader;
import org.beetl.core.Template;
import org.beetl.core.resource.ClasspathResourceLoader;
import org.beetl.core.resource.FileResourceLoader;
import org.beetl.core.resource.StringTemplateResourceLoader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.tools.Check;

/**
 * @description: 此为beetl模板引擎简化版，用户可用此快速和Web服务兼容
 */
public class Beetl {
    private static final Logger log= LoggerFactory.getLogger(Beetl.class);
    private ResourceLoader loader=null;
    private Configuration conf=null;
    private GroupTemplate groupTemplate=null;
    private String key;//模板id


    /**
     * Uses the given configuration as is. setInit is not called here, so a null conf reaches
     * GroupTemplate unchanged.
     */
    public Beetl(ResourceLoader loader, Configuration conf, String key) {
        this.conf=conf;
        groupTemplate=new GroupTemplate(loader, this.conf);
        this.key=key;
    }

    /**
     * setInit fills conf with Beetl's default configuration first, because conf is still null at
     * this point. If that step fails, the error is logged and conf stays null.
     */
    public Beetl(ResourceLoader loader, String key) {
        setInit();
        groupTemplate=new GroupTemplate(loader, conf);
        this.key=key;
    }

    //初始化方法
    //字符串
    public static Beetl BeetlString(String key) {
        // With a string loader, Beetl treats the key itself as the template text.
        StringTemplateResourceLoader resourceLoader = new StringTemplateResourceLoader();
        return new Beetl(resourceLoader,key);
    }

    //针对文件(不适合压缩包)文件
    public static Beetl BeetlFile(String url,String key){
        try {
            // Only probes whether the context class loader finds url. When it does not,
            // nextElement throws NoSuchElementException and control moves to the file loader.
            URL turl=Thread.currentThread().getContextClassLoader().getResources(url).nextElement();
            ClasspathResourceLoader resourceLoader = new ClasspathResourceLoader(url);//适合压缩包项目
            return new Beetl(resourceLoader,key);
        } catch (Exception e){
            // Fallback reads templates from the file system path url, decoded as utf-8.
            FileResourceLoader resourceLoader = new FileResourceLoader(url, "utf-8");//适合非压缩包项目
            return new Beetl(resourceLoader,key);
        }
    }

    private void setInit() {
        if (!Check.isValid(conf)) {
            try {
                conf = Configuration.defaultConfiguration();
            } catch (IOException e) {
                log.error("setInit",e);
            }
        }
    }

    //封装
    public ResourceLoader getLoader() {
        return loader;
    }
    public Configuration getConf() {
        return conf;
    }


    public String getKey() {
        return key;
    }


    /**
     * These variables are visible to every template fetched from this group.
     */
    public void setSharedVars(Map<String,Object> vars) {
        groupTemplate.setSharedVars(vars);//公共变量
    }


    /**
     * Each call fetches the template again and wraps it anew, so bindings do not carry over from
     * an earlier wrapper.
     */
    public BeetlGroupTemplate getGroupTemplate() {
        return new BeetlGroupTemplate(groupTemplate,key);
    }

    /**
     * 把groupTemplate在进行一层封装
     */
    public static class BeetlGroupTemplate {
        private Template t;
        private String key;

        public BeetlGroupTemplate(GroupTemplate groupTemplate,String key) {
            this.key=key;
            this.t = groupTemplate.getTemplate(key);
        }

        //开启链式编程
        public BeetlGroupTemplate binding(String varName, Object o) {
            t.binding(varName, o);
            return this;
        }

        public BeetlGroupTemplate binding(Map map) {
            t.binding(map);
            return this;
        }

        //渲染
        public String render() {
            return t.render();
        }


        public Template getT() {
            return t;
        }
    }

}
