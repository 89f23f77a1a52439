/*
 * Holds connection settings for Hibernate and keeps a Configuration in step with them, since each
 * setter writes both its field and the matching hibernate property. Every constructor starts a new
 * Configuration with SQL logging and hbm2ddl.auto set to update. Extra properties in parms are
 * copied into the configuration on each getConfiguration call, so they overwrite same-named
 * properties set earlier. generationObject applies them and passes the same Configuration object
 * to DataTableGeneration, which reads the url, username and password properties.
 */
package top.ellenor.core.db_Deprecated.hibernate.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.hibernate.cfg.Configuration;

import static top.ellenor.core.tools.Check.isValid;

public class HDBConfig {
    protected Configuration configuration;
    /**
     * Extra Hibernate properties, applied only when getConfiguration or generationObject runs, and
     * again on every such call.
     */
    protected Map<String, String> parms = new HashMap<>();
    protected String DRIVER;
    protected String DIALECT;
    protected String URL;
    protected String USER;
    protected String PASS;

    public HDBConfig() {
        setInit();
    }

    /**
     * There is no password argument, so setPASS must be called for one. An invalid DRIVER or
     * DIALECT leaves both the field and its property unset, while URL is stored and set as given.
     */
    public HDBConfig(String DRIVER, String DIALECT, String URL, String USER) {
        setInit();
        if (isValid(DRIVER)) {
            this.DRIVER = DRIVER;
        }
        if (isValid(DIALECT)) {
            this.DIALECT = DIALECT;
        }
        this.URL = URL;
        this.USER = USER;
        if (isValid(DRIVER)) {
            this.configuration.setProperty("hibernate.connection.driver_class", this.DRIVER);
        }
        if (isValid(DIALECT)) {
            this.configuration.setProperty("hibernate.dialect", this.DIALECT);
        }
        this.configuration.setProperty("hibernate.connection.url", this.URL);
        if (isValid(USER)) {
            this.configuration.setProperty("hibernate.connection.username", this.USER);
        }
    }

    /**
     * Runs before any caller value is set, so the three defaults can later be overwritten through
     * parms.
     */
    private void setInit() {
        this.configuration = new Configuration();
        this.configuration.setProperty("hibernate.show_sql", "true");
        this.configuration.setProperty("hibernate.format_sql", "true");
        this.configuration.setProperty("hibernate.hbm2ddl.auto", "update");
    }

    public Map<String, String> getParms() {
        return parms;
    }

    public void setParms(Map<String, String> parms) {
        this.parms = parms;
    }

    public String getDRIVER() {
        return DRIVER;
    }

    public void setDRIVER(String DRIVER) {
        this.DRIVER = DRIVER;
        this.configuration.setProperty("hibernate.connection.driver_class", this.DRIVER);
    }

    public String getDIALECT() {
        return DIALECT;
    }

    public void setDIALECT(String DIALECT) {
        this.DIALECT = DIALECT;
        this.configuration.setProperty("hibernate.dialect", this.DIALECT);
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
        this.configuration.setProperty("hibernate.connection.url", this.URL);
    }

    public String getUSER() {
        return USER;
    }

    public void setUSER(String USER) {
        this.USER = USER;
        this.configuration.setProperty("hibernate.connection.username", this.USER);
    }

    public String getPASS() {
        return PASS;
    }

    public void setPASS(String PASS) {
        this.PASS = PASS;
        this.configuration.setProperty("hibernate.connection.password", this.PASS);
    }

    public Configuration getConfiguration() {
        // Entries are copied in HashMap order; each key sets one property and replaces any earlier
        // value for it.
        if (isValid(parms)) {
            Iterator<Map.Entry<String, String>> iterator = parms.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                this.configuration.setProperty(entry.getKey(), entry.getValue());
            }
        }
        return this.configuration;
    }

    /*
     * 添加注解类
     */
    public void addAnnotatedClass(Class annotatedClass) {
        this.configuration.addAnnotatedClass(annotatedClass);
    }

    /**
     * 创建使用当前配置的 DataTableGeneration
     */
    public DataTableGeneration generationObject() {
        // Copies parms into the configuration first, so DataTableGeneration sees them. Later
        // setter calls here also change the generator's configuration, because both hold the same
        // object.
        getConfiguration();
        return new DataTableGeneration(this.configuration);
    }
}
