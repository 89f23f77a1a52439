/*
 * Supplies JDBC URLs, users and passwords to the database tests and opens connections from them.
 * Every value goes through setting, so a -D property or an environment variable can point the
 * tests at other servers without editing code.
 */
package top.ellenor.core;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Connection settings of the test databases: system property, else environment variable, else this
 * machine's default (MariaDB root with an empty password on 127.0.0.1:3306/test, PostgreSQL with trust
 * auth on 127.0.0.1:5432/test).
 */
public final class TestDB {
    private TestDB() {
    }

    public static String setting(String name, String dflt) {
        // The environment name is the property's name upper-cased with dots turned into
        // underscores, so test.mariadb.url is read from TEST_MARIADB_URL; the property wins when
        // both are set.
        String v = System.getProperty(name, System.getenv(name.toUpperCase().replace('.', '_')));
        return v == null ? dflt : v;
    }

    public static String mariadbUrl() {
        return setting("test.mariadb.url", "jdbc:mariadb://127.0.0.1:3306/test");
    }

    public static String mariadbUser() {
        return setting("test.mariadb.user", "root");
    }

    public static String mariadbPassword() {
        return setting("test.mariadb.password", "");
    }

    public static String postgresUrl() {
        return setting("test.postgres.url", "jdbc:postgresql://127.0.0.1:5432/test");
    }

    public static String postgresUser() {
        return setting("test.postgres.user", "root");
    }

    public static String postgresPassword() {
        return setting("test.postgres.password", "");
    }

    /**
     * DriverManager chooses the driver from the URL prefix, so the matching driver has to be on
     * the test class path.
     */
    public static Connection mariadb() throws SQLException {
        return DriverManager.getConnection(mariadbUrl(), mariadbUser(), mariadbPassword());
    }

    public static Connection postgres() throws SQLException {
        return DriverManager.getConnection(postgresUrl(), postgresUser(), postgresPassword());
    }
}
