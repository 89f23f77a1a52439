/*
 * Runs the deprecated MyBatis-Plus helpers end to end on MariaDB. template() builds a
 * SqlSessionTemplate from a plain MyBatis Configuration, and exec() prepares tables over raw JDBC.
 * DMBP_Update and DMBP_Query then write and read the Item entity, whose annotations supply the
 * table and column names. The assertions follow the rows through inserts, updates and deletes, so
 * their order matters. The second test checks that database errors arrive as RException carrying
 * the database's message, both through a session template and on a bare Connection.
 */
package top.ellenor.core.db_Deprecated.helper.mybaitsplug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

import org.apache.ibatis.datasource.pooled.PooledDataSource;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.junit.jupiter.api.Test;
import org.mybatis.spring.SqlSessionTemplate;
import org.mybatis.spring.transaction.SpringManagedTransactionFactory;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;

import top.ellenor.core.TestDB;
import top.ellenor.core.exception.RException;

public class DMBP_HelpersTest {
	/**
	 * The raw SQL uses this bare name while the entity is mapped under schema "test", so both
	 * reach the same table only if the test connection's database is test.
	 */
	private static final String T = "t_dmbp_item";

	/**
	 * The schema attribute is why getTableName returns a backquoted, schema-qualified name.
	 */
	@TableName(value = T, schema = "test")
	public static class Item {
		public Integer id;
		/**
		 * The Java field is name but the column is item_name, so conditions and raw inserts must
		 * use item_name.
		 */
		@TableField("item_name")
		public String name;
		public Integer qty;

		public Item() {
		}

		public Item(String name, Integer qty) {
			this.name = name;
			this.qty = qty;
		}
	}

	/** A SqlSessionTemplate over MariaDB from a plain MyBatis configuration. */
	public static SqlSessionTemplate template() {
		// Each call builds a new pooled data source and session factory, so no pool is shared
		// between templates.
		Configuration cfg = new Configuration(new Environment("test", new SpringManagedTransactionFactory(),
				new PooledDataSource("org.mariadb.jdbc.Driver", TestDB.mariadbUrl(), TestDB.mariadbUser(), TestDB.mariadbPassword())));
		return new SqlSessionTemplate(new SqlSessionFactoryBuilder().build(cfg));
	}

	/**
	 * Runs the statements in the given order on one connection and statement, both closed
	 * afterwards.
	 */
	public static void exec(String... sql) throws Exception {
		try (Connection c = TestDB.mariadb(); Statement s = c.createStatement()) {
			for (String q : sql) {
				s.execute(q);
			}
		}
	}

	/** DB10: writes through DMBP_Update, reads through DMBP_Query/DMBP_Result into the entity and as maps. */
	@Test
	void writesAndReadsEntities() throws Exception {
		// The auto_increment id gives the three inserted rows ids 1, 2 and 3 in order, which the
		// later by-id calls with "1" and "3" rely on.
		exec("drop table if exists " + T, "create table " + T + " (id int auto_increment primary key, item_name varchar(20), qty int)");
		SqlSessionTemplate t = template();
		assertEquals("`test`.`t_dmbp_item`", DMBP_tools.getTableName(Item.class));
		assertEquals(1, new DMBP_Update(t).insert(new Item("a", 1)));
		assertEquals(1, new DMBP_Update(t).insert(new Item("b", 2)));
		// The values follow the order of the column names given.
		assertEquals(1, new DMBP_Update(t).insert(Item.class, new String[] {"item_name", "qty"}, "c", 3));

		// qty > 1 matches b (2) and c (3), and ordering by id puts b first.
		List<Item> big = new DMBP_Query(t).find(Item.class, "qty > ? order by id", 1).toList();
		assertEquals("b", big.get(0).name);
		assertEquals(3, big.get(1).qty);
		assertEquals("a", ((Item) new DMBP_Query(t).findById(Item.class, "1").toObject()).name);
		// findAll takes a table name string, not the entity class.
		assertEquals(3, new DMBP_Query(t).findAll(T).toMapList().size());

		assertEquals(1, new DMBP_Update(t).updateById(new Item("a", 10), "1"));
		assertEquals(1, new DMBP_Update(t).update(new Item("bb", 20), "item_name = ?", "b"));
		assertEquals(1, new DMBP_Update(t).executeUpdateSingleColumnById(Item.class, "qty", 30, "3"));
		// Row 1's qty becomes 10 through updateById and then 11 by adding ONE, which gives the
		// expected "11,20,30".
		assertEquals(1, new DMBP_Update(t).executeUpdateSingleColumnAdd(Item.class, "qty", BigDecimal.ONE, "id = ?", "1"));
		assertEquals("11,20,30", String.join(",", new DMBP_Query(t).executeQuery("select qty from " + T + " order by id").toArray()));

		assertEquals(1, new DMBP_Update(t).delete(Item.class, "item_name = ?", "bb"));
		assertEquals(1, new DMBP_Update(t).deleteById(Item.class, "1"));
		// Deleting "bb" (id 2) and id 1 leaves only row c, so the count is "1".
		assertEquals("1", new DMBP_Query(t).executeQuery("select count(*) from " + T).toValue());

		// PostgreSQL refuses to rewind a forward-only result set
		try (Connection c = TestDB.postgres(); Statement s = c.createStatement()) {
			// The columns id and item_name of a raw result set are matched to Item, and the
			// asserted name "a" shows item_name reached the name field.
			assertEquals("a", ((Item) DMBP_Result.toList(s.executeQuery("select 1 as id, 'a' as item_name"), Item.class).get(0)).name);
		}
	}

	/** A failing statement rolls back, closes the session and raises the database error. */
	@Test
	void badSqlRaisesTheDbError() throws Exception {
		// The _bad table has only an id column, so any statement that names nope fails in the
		// database.
		exec("drop table if exists " + T + "_bad", "create table " + T + "_bad (id int)");
		RException e = assertThrows(RException.class,
				() -> new DMBP_Update(template()).insert(T + "_bad", new String[] {"nope"}, 1));
		// The message must name the unknown column, which shows the database's own error text is
		// carried through.
		assertTrue(e.getMessage().contains("nope"), e.getMessage());
		// built on a plain connection there is no session: the database error still comes through
		try (Connection c = TestDB.mariadb()) {
			e = assertThrows(RException.class, () -> new DMBP_Update(c).executeUpdate("update " + T + "_bad set nope = 1"));
			assertTrue(e.getMessage().contains("nope"), e.getMessage());
			e = assertThrows(RException.class, () -> new DMBP_Query(c).executeQuery("select nope from " + T + "_bad"));
			assertTrue(e.getMessage().contains("nope"), e.getMessage());
		}
	}
}
