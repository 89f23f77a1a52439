/*
 * Runs each SQL string that Table_data builds on a MariaDB table and checks the rows left behind.
 * The variants ending in x take placeholder arguments, while the plain ones inline their values
 * into the text. The final part checks that quotes inside inlined values stay part of the stored
 * text.
 */
package top.ellenor.core.db_Deprecated;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import top.ellenor.core.TestDB;
import top.ellenor.core.db_Deprecated.JDBC.DB_JSelect;
import top.ellenor.core.db_Deprecated.JDBC.DB_JUpdate;

class Table_dataTest {
	private static final String T = "t_table_data";

	/**
	 * Builds a row map from alternating key and value arguments, keeping their order; an odd count
	 * throws ArrayIndexOutOfBoundsException at kv[i + 1].
	 */
	private static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** DB2: the built INSERT/UPDATE/DELETE text runs on MariaDB, literal and with placeholders. */
	@Test
	void builtSqlRuns() throws Exception {
		try (Connection conn = TestDB.mariadb()) {
			DB_JUpdate up = new DB_JUpdate(conn);
			up.executeUpdate("drop table if exists " + T);
			up.executeUpdate("create table " + T + " (id varchar(10) primary key, name varchar(20), n int)");
			Table_data td = new Table_data(T);
			up.executeUpdate(td.getSql_Insert(row("id", "1", "name", "a", "n", 1)));
			up.executeUpdate(td.getSql_Insertx(row("id", "2", "name", "b", "n", 2)));
			// later rows list their keys in another order than the first
			up.executeUpdate(td.getSql_InsertAll(Arrays.asList(row("id", "3", "name", "c", "n", 3),
					row("n", 4, "name", "d", "id", "4d"))));
			up.executeUpdate(td.getSql_InsertAllx(Arrays.asList(row("id", "5", "name", "e", "n", 5),
					row("name", "f", "n", 6, "id", "6f"))));
			up.executeUpdate(td.getSql_Update(row("name", "a2"), "id = '1'"));
			up.executeUpdate(td.getSql_Updatex(row("name", "b2"), "id = ?", "2"));
			up.executeUpdate(td.getSql_UpdateById(row("n", 30), "3"));
			up.executeUpdate(td.getSql_UpdateByIdx(row("n", 40), "4d"));
			up.executeUpdate(td.getSql_DeleteById("5"));
			up.executeUpdate(td.getSql_Deletex("n = ?", 30));

			// Expected state: 1 renamed a2 and 2 renamed b2, 3 set to n 30 and then deleted by n =
			// 30, 4d set to n 40, 5 deleted, and 6f untouched; concatenated in id order, that
			// gives the string checked next.
			String all = new DB_JSelect(conn).executeQuery(
					"select group_concat(concat(id, name, n) order by id) from " + T).rs_Value();
			assertEquals("1a21,2b22,4dd40,6ff6", all);
			// a quote in a literal value is escaped, not taken as the end of the string
			up.executeUpdate(td.getSql_Insert(row("id", "7", "name", "O'Neil", "n", 7)));
			up.executeUpdate(td.getSql_Update(row("name", "it's"), "id = '1'"));
			// The static form of the single-column update takes the same inlined-quote path.
			DB_JUpdate.executeUpdateSingleColumn(conn, T, "name", "x'y", "id", "2");
			assertEquals("it's,x'y,O'Neil", new DB_JSelect(conn).executeQuery(
					"select group_concat(name order by id) from " + T + " where id in ('1','2','7')").rs_Value());
			// The condition 1 = 1 matches every row, so the count afterwards is 0.
			up.executeUpdate(td.getSql_Delete("1 = 1"));
			assertEquals("0", new DB_JSelect(conn).executeQuery("select count(*) from " + T).rs_Value());
		}
	}
}
