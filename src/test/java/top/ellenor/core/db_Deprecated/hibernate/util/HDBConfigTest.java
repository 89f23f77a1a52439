/*
 * Checks that HDBConfig turns annotated entity classes into tables and comments. A config is built
 * for a driver, dialect and URL, the entities are registered, and the DataTableGeneration it hands
 * out creates the tables and writes the @Comment texts. Results are read back with DB_JSelect from
 * information_schema on MariaDB and from sqlite_master on SQLite. A third test expects RException
 * when commenting an entity whose table was never created.
 */
package top.ellenor.core.db_Deprecated.hibernate.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import top.ellenor.core.TestDB;
import top.ellenor.core.annotations.Comment;
import top.ellenor.core.db_Deprecated.JDBC.DB_JSelect;
import top.ellenor.core.db_Deprecated.JDBC.DB_JUpdate;
import top.ellenor.core.db_Deprecated.hibernate.dialect.DialectSettings;
import top.ellenor.core.db_Deprecated.hibernate.util.entity.HdbOrder;
import top.ellenor.core.db_Deprecated.hibernate.util.entity.HdbUser;
import top.ellenor.core.exception.RException;

class HDBConfigTest {

	/**
	 * No test generates this entity's table, so adding its comment always meets a missing table.
	 */
	@Entity
	@Table(name = "t_hdb_missing")
	@Comment("never made")
	static class Missing {
		@Id
		Long id;
	}

	/**
	 * The constructor takes no password, so it is set afterwards.
	 */
	private static HDBConfig mariadb() {
		HDBConfig conf = new HDBConfig("org.mariadb.jdbc.Driver", DialectSettings.MYSQL5DIALECT, TestDB.mariadbUrl(),
				TestDB.mariadbUser());
		conf.setPASS(TestDB.mariadbPassword());
		return conf;
	}

	/**
	 * Returns the first cell of the query's result as a string.
	 */
	private static String value(Connection conn, String sql) {
		return new DB_JSelect(conn).executeQuery(sql).rs_Value();
	}

	/** DB11: tables made (twice) and commented on MariaDB. */
	@Test
	void generationOnMariadb() throws Exception {
		try (Connection conn = TestDB.mariadb()) {
			// Both tables are dropped so generation starts from nothing; HdbUser has no @Table, so
			// its table is named after the class.
			DB_JUpdate.executeUpdate(conn, "drop table if exists HdbUser, t_hdb_order");
			HDBConfig conf = mariadb();
			conf.addAnnotatedClass(HdbUser.class);
			conf.addAnnotatedClass(HdbOrder.class);
			DataTableGeneration gen = conf.generationObject();
			gen.generation();
			// A second run over tables that now exist must not fail.
			gen.generation();
			gen.addComment(HdbUser.class);
			// The filter on database() limits both lookups to the connection's current database.
			String is = " from information_schema.%s where table_schema = database() and table_name = '%s'";
			assertEquals("users", value(conn, "select table_comment" + String.format(is, "tables", "HdbUser")));
			assertEquals("user name", value(conn, "select column_comment" + String.format(is, "columns", "HdbUser")
					+ " and column_name = 'name'"));
			// Comments are applied here by package name, which reaches HdbOrder even though
			// addComment was only called for HdbUser.
			gen.generationComment(HdbUser.class.getPackage().getName());
			assertEquals("orders", value(conn, "select table_comment" + String.format(is, "tables", "t_hdb_order")));
			// The column length of 40 shows up as varchar(40) next to the comment.
			assertEquals("order number/varchar(40)", value(conn, "select concat(column_comment, '/', column_type)"
					+ String.format(is, "columns", "t_hdb_order") + " and column_name = 'order_no'"));
		}
	}

	/** DB11: the tables in a SQLite file. */
	@Test
	void generationOnSqlite(@TempDir File dir) throws Exception {
		// The database file lives in the JUnit temporary directory, so each run starts with a new
		// file.
		String url = "jdbc:sqlite:" + new File(dir, "hdb.db").getPath();
		HDBConfig conf = new HDB_SqliteConfig(url);
		conf.addAnnotatedClass(HdbUser.class);
		conf.addAnnotatedClass(HdbOrder.class);
		conf.generationObject().generation();
		try (Connection conn = DriverManager.getConnection(url)) {
			// The inner ordered select makes the concatenated list of table names come out in a
			// fixed order.
			assertEquals("HdbUser,t_hdb_order", value(conn,
					"select group_concat(name) from (select name from sqlite_master where type = 'table' order by name)"));
		}
	}

	/** Commenting a table that is not there ends in RException. */
	@Test
	void commentOnMissingTable() {
		assertThrows(RException.class, () -> mariadb().generationObject().addComment(Missing.class));
	}
}
