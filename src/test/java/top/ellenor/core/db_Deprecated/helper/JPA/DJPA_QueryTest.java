/*
 * Checks that DJPA_Query fills a bean from a MariaDB row, taking the table name from @Table and a
 * column name from @Column when the field's name differs from its column.
 */
package top.ellenor.core.db_Deprecated.helper.JPA;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;

import javax.persistence.Column;
import javax.persistence.Table;

import org.junit.jupiter.api.Test;

import top.ellenor.core.TestDB;

class DJPA_QueryTest {
	private static final String T = "t_djpa_query";

	@Table(name = T)
	public static class User {
		public Integer id;
		/**
		 * The column user_name shares no spelling with the field name, so only the annotation can
		 * link them.
		 */
		@Column(name = "user_name")
		public String name;
	}

	/** DB5: a row read into an @Table/@Column bean. */
	@Test
	void findIntoBean() throws Exception {
		try (Connection conn = TestDB.mariadb()) {
			DJPA_Update up = new DJPA_Update(conn);
			up.executeUpdate("drop table if exists " + T);
			up.executeUpdate("create table " + T + " (id int primary key, user_name varchar(20))");
			up.executeUpdate("insert into " + T + " values (1, 'ann'), (2, 'bob')");
			// The id = ? filter with 2 picks out bob's row, not ann's.
			User u = new DJPA_Query(conn).find(User.class, "id = ?", 2).rs_Object(User.class);
			assertEquals("bob", u.name);
			assertEquals(2, u.id);
		}
	}
}
