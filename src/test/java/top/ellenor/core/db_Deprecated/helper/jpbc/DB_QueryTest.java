/*
 * Runs the deprecated JDBC helpers against live databases. DB_Update does the writes, and
 * DB_Queryx and DB_Query read the rows back. The expected values follow the table's state from one
 * step to the next, so the order of statements inside each test matters. The MariaDB test also
 * checks the table and column metadata lookups. The PostgreSQL test wraps raw ResultSets in
 * DB_Result, and a third test expects malformed SQL to surface as RException.
 */
package top.ellenor.core.db_Deprecated.helper.jpbc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import top.ellenor.core.TestDB;
import top.ellenor.core.exception.RException;

class DB_QueryTest {
	/**
	 * Both database tests drop and recreate this table first, so each starts from an empty table
	 * whatever an earlier run left behind.
	 */
	private static final String T = "t_jpbc_query";

	/** DB4: DB_Update writes, DB_Query/DB_Queryx read and describe the table on MariaDB. */
	@Test
	void mariadb() throws Exception {
		try (Connection conn = TestDB.mariadb()) {
			DB_Update up = new DB_Update(conn);
			up.executeUpdate("drop table if exists " + T);
			// The column and table comments are created here because the metadata checks at the
			// end read back "key" and "rows".
			up.executeUpdate("create table " + T + " (id varchar(10) primary key comment 'key', n int) comment 'rows'");
			assertEquals(1, up.insert(T, new String[] {"id", "n"}, "1", 1));
			SqlQuery[] batch = {new SqlQuery("insert into " + T + " values (?, ?)", new Object[] {"2", 2}),
					new SqlQuery("insert into " + T + " values (?, ?)", new Object[] {"3", 3})};
			// A batch gives one update count per statement, and an empty batch gives an empty
			// array rather than an error.
			assertArrayEquals(new int[] {1, 1}, up.executeUpdateMultiple(batch));
			assertArrayEquals(new int[0], up.executeUpdateMultiple(new SqlQuery[0]));
			assertEquals(1, up.updateById(T, "2", new String[] {"n"}, 20));
			assertEquals(1, up.executeUpdateSingleColumnById(T, "n", 30, "3"));
			// Row 1's n goes from 1 to 11 by adding TEN, which is why the next read expects "11".
			assertEquals(1, up.executeUpdateSingleColumnAdd(T, "n", java.math.BigDecimal.TEN, "id = ?", "1"));

			DB_Queryx qx = new DB_Queryx(conn);
			assertEquals("11", qx.findById(T, "1").toMap().get("n").toString());
			assertArrayEquals(new String[] {"1", "2", "3"}, qx.executeQuery("select id from " + T + " order by id").toArray());
			Map<?, ?> cols = qx.executeQuery("select id, n from " + T + " order by id").toArrayMap();
			// toArrayMap groups values by column, and in id order the rows now hold 11, 20 and 30.
			assertEquals(Arrays.asList(11, 20, 30), cols.get("n"));
			// Only ids 2 and 3 have n > 15, and keying the rows by id picks row "2" with n 20.
			assertEquals(20, qx.find(T, "n > ?", new Object[] {15}).toMapResultByField("id").get("2").get("n"));
			assertEquals("[id, n]", Arrays.toString(qx.findAll(T).getColomn()));
			assertEquals(1, up.deleteById(T, "1"));
			assertEquals(1, up.delete(T, "n = ?", 20));
			// Deleting id 1 and the row with n = 20 (id 2) leaves one row, so the count read as
			// the first cell is "1".
			assertEquals("1", qx.executeQuery(new SqlQuery("select count(*) from " + T, null)).toValue());

			// On MariaDB the current database is reported as the JDBC catalog, and that name is
			// passed as the schema to the metadata lookups.
			String schema = conn.getCatalog();
			assertEquals(true, Arrays.asList(qx.getTabels(schema)).contains(T));
			assertEquals("rows", qx.getTabelComment(schema, T));
			List<TableColumn> tc = qx.getTabelColumns(schema, T);
			assertEquals("id", tc.get(0).getName());
			assertEquals("key", tc.get(0).getComment());
			// The columns come back in table order: id first, with its comment and the PRI key
			// marker, then n with data type int.
			assertEquals("PRI", tc.get(0).getKey());
			assertEquals("int", tc.get(1).getData_type());
		}
	}

	/** DB4: the raw queries on PostgreSQL. */
	@Test
	void postgres() throws Exception {
		try (Connection conn = TestDB.postgres()) {
			DB_Update up = new DB_Update(conn);
			up.executeUpdate("drop table if exists " + T);
			up.executeUpdate("create table " + T + " (id varchar(10) primary key, n int)");
			// One statement inserts a parameterised row and a literal row, so the count is 2.
			assertEquals(2, up.executeUpdate("insert into " + T + " values (?, ?), ('2', 2)", "1", 1));
			DB_Query q = new DB_Query(conn);
			// The rows are (1,1) and (2,2), so only id 2 passes n > 1.
			ResultSet rs = q.executeQuery("select * from " + T + " where n > ?", new Object[] {1});
			assertEquals("2", new DB_Result(rs).toMap().get("id"));
			assertEquals(1, new DB_Result(q.findById(T, "1")).toMapList().size());
			// toValue takes the first column of the first row, here the id "1".
			assertEquals("1", new DB_Result(q.find(T, "id = ?", new Object[] {"1"})).toValue());
		}
	}

	/** A bad SQL statement ends in RException. */
	@Test
	void badSql() throws Exception {
		try (Connection conn = TestDB.mariadb()) {
			// Misspelled keywords force a driver error, which must come out as RException for both
			// a query and an update.
			assertThrows(RException.class, () -> new DB_Query(conn).executeQuery("selec nothing"));
			assertThrows(RException.class, () -> new DB_Update(conn).executeUpdate("updat nothing"));
		}
	}
}
