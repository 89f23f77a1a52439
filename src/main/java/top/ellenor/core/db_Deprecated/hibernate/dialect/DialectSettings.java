/*
 * Holds Hibernate dialect class names as string constants for SQLite and MySQL 5.
 */
package top.ellenor.core.db_Deprecated.hibernate.dialect;

public interface DialectSettings {
		/*
		 * DBMS Dialect
		 */
     static final String SQLITEDIALECT = "com.enigmabridge.hibernate.dialect.SQLiteDialect";
     static final String MYSQL5DIALECT = "org.hibernate.dialect.MySQL5Dialect";

}
