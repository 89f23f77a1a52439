/*
 * Runs DB_JUpdate and DB_JSelect against a live MariaDB table, then reads a PostgreSQL table
 * through the static DB_JResult helpers. The first part writes three rows, changes them by column
 * and by arithmetic, and checks each read form: value, map, map list, map keyed by a column, bean
 * and bean list. The second part checks that filling beans and keying them by a field both work on
 * PostgreSQL's forward-only result set.
 */
package top.ellenor.core.db_Deprecated.JDBC;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import top.ellenor.core.TestDB;

class DB_JSelectTest {
	private static final String T = "t_db_jselect";

	/**
	 * Public fields named like the columns receive each row; num is a Long so that the bigint
	 * column fits without narrowing.
	 */
	public static class Row {
		public Integer id;
		public String name;
		public Long num;
	}

	/** DB1: DB_JUpdate writes, DB_JSelect reads them back in each form. */
	@Test
	void readsAndWrites() throws Exception {
		try (Connection conn = TestDB.mariadb()) {
			DB_JUpdate up = new DB_JUpdate(conn);
			up.executeUpdate("drop table if exists " + T);
			up.executeUpdate("create table " + T + " (id int primary key, name varchar(20), num bigint)");
			assertEquals(1, up.executeUpdate("insert into " + T + " values (?, ?, ?)", 1, "a", 10L));
			assertArrayEquals(new int[] {1, 1}, up.executeUpdateMultiple(new String[] {
					"insert into " + T + " values (2, 'b', 20)", "insert into " + T + " values (3, 'c', 30)"}));
			// Row 2's name changes from b to bb, which the reads below expect.
			assertEquals(1, up.executeUpdateSingleColumn(T, "name", "bb", "id", "2"));
			// Row 1's num goes from 10 to 15 and, on the next line, row 3's from 30 to 25; both
			// results are checked below.
			assertEquals(1, up.executeUpdateSingleColumnAdd(T, "num", new BigDecimal(5), "id = 1"));
			assertEquals(1, up.executeUpdateSingleColumnSubtract(T, "num", new BigDecimal(5), "id = 3"));

			DB_JSelect sel = new DB_JSelect(conn);
			String q = "select * from " + T + " order by id";
			assertEquals("3", sel.executeQuery("select count(*) from " + T).rs_Value());
			assertEquals("bb", sel.executeQuery("select * from " + T + " where id = ?", 2).rs_Map().get("name"));
			assertEquals(3, sel.executeQuery(q).rs_MapList().size());
			// The map is keyed by the id column's value as text, so the lookup uses "3".
			assertEquals("c", sel.findById(T, "3").rs_MapResultByField("id").get("3").get("name"));
			assertEquals(15L, sel.find(T, "name = ?", "a").<Row>rs_Object(Row.class).num);
			List<Row> rows = sel.executeQuery(q).rs_List(Row.class);
			assertEquals(3, rows.size());
			assertEquals(25L, rows.get(2).num);
			Map<String, Row> byName = sel.executeQuery(q).rs_MapResultByField(Row.class, "name");
			// Row 2 was renamed bb, so its bean sits under that key with id 2.
			assertEquals(2, byName.get("bb").id);
		}
		// PostgreSQL refuses to rewind a forward-only result set
		try (Connection conn = TestDB.postgres()) {
			new DB_JUpdate(conn).executeUpdate("drop table if exists " + T);
			new DB_JUpdate(conn).executeUpdate("create table " + T + " as select 1 as id, 'a' as name");
			// Each helper call gets a fresh result set, because the previous one has already been
			// read through.
			ResultSet rs = DB_JSelect.executeQuery(conn, "select * from " + T);
			assertEquals("a", ((Row) DB_JResult.rs_List(rs, Row.class).get(0)).name);
			rs = DB_JSelect.executeQuery(conn, "select * from " + T);
			assertEquals(1, DB_JResult.<Row>rs_MapResultByField(rs, Row.class, "name").get("a").id);
		}
	}
}
