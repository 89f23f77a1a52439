/*
 * Wraps a Jetbrick engine and one template, compiled from source under name or fetched from the
 * engine. putData fills the context map, and render writes the template over that context into a
 * string. Each instance creates its own JetEngine, from the given Properties or with defaults.
 */
package top.ellenor.core.http.templateEngine.simplify;

import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import jetbrick.template.JetEngine;
import jetbrick.template.JetTemplate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Jetbrick {
    private static final Logger log = LoggerFactory.getLogger(Jetbrick.class);
    private Properties config = null;
    private JetTemplate jetTemplate = null;
    private JetEngine jetEngine = null;
    private Map<String, Object> context = new HashMap<>();
    private String name;
    private String source;


    /**
     * Engine built from config. The config field is not set here, so getConfig returns null until
     * setConfig is called.
     */
    public Jetbrick(Properties config, String name, String source,boolean cache) {
        this.name = name;
        this.source = source;
        jetEngine = JetEngine.create(config);
        setInit(cache);
    }

    public Jetbrick(Properties config, String name, String source) {
        this.name = name;
        this.source = source;
        jetEngine = JetEngine.create(config);
        setInit(false);
    }

    public Jetbrick(String name, String source, boolean cache) {
        this.name = name;
        this.source = source;
        jetEngine = JetEngine.create();
        jetTemplate = jetEngine.createTemplate(this.name, this.source);
        setInit(cache);
    }

    /**
     * Same as the cache variant with cache false, so setInit compiles from source.
     */
    public Jetbrick(String name, String source) {
        this.name = name;
        this.source = source;
        jetEngine = JetEngine.create();
        jetTemplate = jetEngine.createTemplate(this.name, this.source);
        setInit(false);
    }

    /**
     * Reuses the engine's template under name only when cache is true and checkTemplate finds it.
     * Otherwise it compiles source under name.
     */
    private void setInit(boolean cache) {
        if (jetEngine.checkTemplate(name) && cache) {
            jetTemplate = jetEngine.getTemplate(name);
        } else {
            jetTemplate = jetEngine.createTemplate(name, source);
        }
    }

    /**
     * Put Data.
     *
     * @param name
     * @param o
     */
    public void putData(String name, Object o) {
        context.put(name, o);
    }

    /**
     * StringWriter starts at 2048 characters and grows to fit the output.
     */
    public String render() {
        // 生成数据
        Writer out = new StringWriter(2048);
        // 处理模板
        jetTemplate.render(context, out);
        return out.toString();
    }


    public Properties getConfig() {
        return config;
    }

    /**
     * Stored only. The engine already built is not rebuilt from the new config.
     */
    public void setConfig(Properties config) {
        this.config = config;
    }

    public JetTemplate getJetTemplate() {
        return jetTemplate;
    }

    public void setJetTemplate(JetTemplate jetTemplate) {
        this.jetTemplate = jetTemplate;
    }

    public JetEngine getJetEngine() {
        return jetEngine;
    }

    public void setJetEngine(JetEngine jetEngine) {
        this.jetEngine = jetEngine;
    }

    public Map<String, Object> getContext() {
        return context;
    }

    public void setContext(Map<String, Object> context) {
        this.context = context;
    }

    public String getName() {
        return name;
    }

    /**
     * setName and setSource do not recompile, so jetTemplate keeps the template built at
     * construction.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
