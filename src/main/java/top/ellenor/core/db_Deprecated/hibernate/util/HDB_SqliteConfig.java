/*
 * Presets the SQLite JDBC driver and the SQLite dialect, and applies them when built with a URL.
 */
package top.ellenor.core.db_Deprecated.hibernate.util;

import top.ellenor.core.db_Deprecated.hibernate.dialect.DialectSettings;

public class HDB_SqliteConfig extends HDBConfig {

    /**
     * Hides HDBConfig's same-named fields; setDRIVER and setDIALECT write the inherited fields and
     * properties.
     */
    protected String DRIVER = "org.sqlite.JDBC";
    protected String DIALECT = DialectSettings.SQLITEDIALECT;

    /**
     * Leaves the driver and dialect properties unset until the setters are called.
     */
    public HDB_SqliteConfig() {
    }

    public HDB_SqliteConfig(String URL) {
        super(null, null, URL, null);
        setDRIVER(this.DRIVER);
        setDIALECT(this.DIALECT);
    }
}
