/*
 * Exercises the jdbcx DB_Adapter implementations against live MariaDB and PostgreSQL:
 * DB_CommonAdapter over a plain Connection, and DB_MybatisAdapter and DB_MBPAdapter over MyBatis
 * SqlSessionTemplates. The test beans map tables either through the DBA_ annotations or through
 * the MyBatis-Plus ones, so the same assertions reach both databases and all three adapters. The
 * tests cover inserts, finds, updates and deletes by class and by table name, paging with a total
 * count and closed statements, schema metadata, id columns named by annotation, and the error
 * raised on a closed connection. Each test that touches tables drops and recreates them first.
 */
package top.ellenor.core.db_Deprecated.helper.jdbcx;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.ibatis.datasource.pooled.PooledDataSource;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.junit.jupiter.api.Test;
import org.mybatis.spring.SqlSessionTemplate;
import org.mybatis.spring.transaction.SpringManagedTransactionFactory;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import top.ellenor.core.TestDB;
import top.ellenor.core.db_Deprecated.helper.create.DBTableColumn;
import top.ellenor.core.db_Deprecated.helper.jdbcx.annotations.DBA_Id;
import top.ellenor.core.db_Deprecated.helper.jdbcx.annotations.DBA_TableField;
import top.ellenor.core.db_Deprecated.helper.jdbcx.annotations.DBA_TableName;
import top.ellenor.core.db_Deprecated.helper.jdbcx.impl.DBResult.DBResultToListEntity;
import top.ellenor.core.db_Deprecated.helper.jdbcx.impl.DB_CommonAdapter;
import top.ellenor.core.db_Deprecated.helper.jdbcx.impl.DB_MBPAdapter;
import top.ellenor.core.db_Deprecated.helper.jdbcx.impl.DB_MybatisAdapter;
import top.ellenor.core.db_Deprecated.helper.jdbcx.tools.DB_PropertyFilter;
import top.ellenor.core.db_Deprecated.helper.jdbcx.tools.Page;
import top.ellenor.core.db_Deprecated.helper.jpbc.SqlQuery;
import top.ellenor.core.db_Deprecated.helper.jpbc.SqlQueryPage;
import top.ellenor.core.exception.RException;

class JdbcxAdapterTest {

	public static class Item {
		@DBA_Id
		public Long id;
		public String name;
		public BigDecimal qty;
	}

	// the same table mapped once for each database
	@DBA_TableName("jdbcx_item")
	public static class ItemM extends Item {
	}

	@DBA_TableName("jdbcx_item")
	public static class ItemP extends Item {
	}

	/**
	 * Bean for the paged rows, filled by DBResultToListEntity from the query's id and name
	 * columns.
	 */
	public static class Row {
		public Integer id;
		public String name;
	}

	/**
	 * Mapped with the DBA_ annotations and used with DB_MybatisAdapter on MariaDB.
	 */
	@DBA_TableName("jdbcx_mb")
	public static class Mb {
		@DBA_Id
		public Long id;
		public String name;
	}

	/**
	 * Mapped with MyBatis-Plus annotations instead and used with DB_MBPAdapter on PostgreSQL.
	 */
	@TableName("jdbcx_mbp")
	public static class Mbp {
		@TableId
		public Long id;
		public String name;
	}

	// the id column is named by the column annotation; one class serves both databases
	public static class Col {
		public String name;
	}

	@DBA_TableName("jdbcx_col")
	public static class ColA extends Col {
		@DBA_Id
		@DBA_TableField("item_id")
		public Integer itemId;
	}

	@TableName("jdbcx_col")
	public static class ColP extends Col {
		@TableId
		@TableField("item_id")
		public Integer itemId;
	}

	/**
	 * Runs the statements in order on one Statement, which is closed afterwards; the first failure
	 * stops the rest.
	 */
	private static void exec(Connection c, String... sql) throws Exception {
		try (Statement s = c.createStatement()) {
			for (String q : sql) {
				s.execute(q);
			}
		}
	}

	// DB6
	@Test
	void queriesAndWritesByTableAndByClass() throws Exception {
		try (Connection m = TestDB.mariadb(); Connection p = TestDB.postgres()) {
			queriesAndWrites(m, "bigint auto_increment", ItemM.class);
			queriesAndWrites(p, "bigserial", ItemP.class);
		}
	}

	/**
	 * Takes one bean through insert, find, update, column arithmetic and delete, checking every
	 * affected-row count along the way.
	 */
	private void queriesAndWrites(Connection c, String idType, Class<? extends Item> cls) throws Exception {
		exec(c, "drop table if exists jdbcx_item",
				"create table jdbcx_item (id " + idType + " primary key, name varchar(20), qty decimal(10,2))");
		DB_CommonAdapter a = new DB_CommonAdapter(c);
		// The bean is created without an id, which the database then generates.
		Item it = cls.getConstructor().newInstance();
		it.name = "a";
		it.qty = new BigDecimal("10");
		assertEquals(1, a.getUpdate().insert(it));
		// Insert by table name takes column names and values in matching order.
		assertEquals(1, a.getUpdate().insert("jdbcx_item", new String[] {"name", "qty"}, "b", BigDecimal.ONE));
		Item got = a.getQuery().find(cls, "name = ?", "a").toObject();
		got.name = "a2";
		// The row found above is written back, with name a2, by its id.
		assertEquals(1, a.getUpdate().update(got));
		got.qty = null;
		// qty stays 10 through this filtered update: the sum below only reaches 12 if qty was not
		// written as null, because null plus a number stays null.
		assertEquals(1, a.getUpdate().update(got, new DB_PropertyFilter(), "name = ?", "a2"));
		assertEquals(1, a.getUpdate().executeUpdateSingleColumnAdd(cls, "qty", new BigDecimal("2.5"), "name = ?", "a2"));
		assertEquals(1, a.getUpdate().executeUpdateSingleColumnSubtract(cls, "qty", new BigDecimal("0.5"), "name = ?", "a2"));
		// After the arithmetic, 10 + 2.5 − 0.5 = 12, and compareTo ignores the scale that the
		// decimal(10,2) column adds.
		Item byId = a.getQuery().findById(cls, got.id).toObject();
		assertEquals("a2", byId.name);
		assertEquals(0, new BigDecimal("12").compareTo(byId.qty));
		// One SqlQuery run twice in a batch adds 1 to b's qty each time, taking it from 1 to 3,
		// and each run reports one row.
		SqlQuery add = new SqlQuery("update jdbcx_item set qty = qty + ? where name = ?", new Object[] {BigDecimal.ONE, "b"});
		assertArrayEquals(new int[] {1, 1}, a.getUpdate().executeUpdateMultiple(new SqlQuery[] {add, add}));
		// An empty batch gives an empty count array rather than a failure.
		assertArrayEquals(new int[0], a.getUpdate().executeUpdateMultiple(new SqlQuery[0]));
		// Two rows remain at this point, a2 and b.
		assertEquals(2, a.getQuery().findAll("jdbcx_item").toList(cls).size());
		assertEquals(1, a.getUpdate().delete(cls, "name = ?", "b"));
		// Once b is deleted only a2 is left, and toValue gives the count as text.
		assertEquals("1", a.getQuery().executeQuery("select count(*) from jdbcx_item").toValue());
	}

	// DB7
	@Test
	void secondPageWithTotal() throws Exception {
		try (Connection m = TestDB.mariadb(); Connection p = TestDB.postgres()) {
			for (Connection c : new Connection[] {m, p}) {
				exec(c, "drop table if exists jdbcx_page", "create table jdbcx_page (id int primary key, name varchar(10))",
						"insert into jdbcx_page values (1,'r1'),(2,'r2'),(3,'r3'),(4,'r4'),(5,'r5')");
				// Page 2 at 2 rows per page over five rows should give r3 and r4, with a total of
				// 5 for id > 0; the same mysql-typed query runs on PostgreSQL too.
				SqlQueryPage q = SqlQueryPage.pageMum("mysql", 2, 2, "id, name", "from jdbcx_page where id > ?", new Object[] {0});
				List<Statement> opened = new ArrayList<>();
				// A proxy over the real connection records every Statement it hands out, so the
				// test can check afterwards that selectPage closed them.
				Connection rc = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] {Connection.class}, (px, mth, args) -> {
					Object r = mth.invoke(c, args);
					if (r instanceof Statement) {
						opened.add((Statement) r);
					}
					return r;
				});
				Page page = new DB_CommonAdapter(rc).getQueryPage().selectPage(q, new DBResultToListEntity(Row.class));
				assertEquals(5, page.getTotal());
				assertEquals(List.of("r3", "r4"), ((List<Row>) page.getRows()).stream().map(r -> r.name).collect(Collectors.toList()));
				// selectPage is expected to open exactly two statements and to have closed all of
				// them by the time it returns.
				assertEquals(2, opened.size());
				for (Statement st : opened) {
					assertTrue(st.isClosed());
				}
			}
		}
	}

	// DB8
	@Test
	void schemaInfoOnEachDatabase() throws Exception {
		try (Connection m = TestDB.mariadb(); Connection p = TestDB.postgres()) {
			// MariaDB takes table and column comments inline, while PostgreSQL needs a separate
			// comment on statement.
			exec(m, "drop table if exists jdbcx_info",
					"create table jdbcx_info (id bigint primary key, user_name varchar(20) comment 'who') comment 'info table'");
			exec(p, "drop table if exists jdbcx_info", "create table jdbcx_info (id bigint primary key, user_name varchar(20))",
					"comment on table jdbcx_info is 'info table'");
			// The schema names differ: the MariaDB database named test against PostgreSQL's
			// default public schema.
			schemaInfo(new DB_CommonAdapter(m).getInfo(), "test");
			schemaInfo(new DB_CommonAdapter(p).getInfo(), "public");
		}
	}

	private void schemaInfo(DB_Info info, String schema) {
		// getSchema and getTabels return arrays, which are wrapped here so that contains can be
		// used.
		assertTrue(Arrays.asList(info.getSchema()).contains(schema));
		assertTrue(Arrays.asList(info.getTabels(schema)).contains("jdbcx_info"));
		assertEquals("info table", info.getTabelComment(schema, "jdbcx_info"));
		List<DBTableColumn> cols = info.getTabelColumns(schema, "jdbcx_info");
		// Each column is checked as column name, field name, Java type and key flag; user_name
		// becomes the field userName, and only id is a key.
		assertEquals(List.of("id:id:Long:true", "user_name:userName:String:false"), cols.stream()
				.map(c -> c.getColumnName() + ":" + c.getFileName() + ":" + c.getFieldType() + ":" + c.isPrimarykey()).collect(Collectors.toList()));
	}

	@Test
	void columnTypesAndKeys() throws Exception {
		try (Connection m = TestDB.mariadb(); Connection p = TestDB.postgres()) {
			exec(m, "drop table if exists jdbcx_types", "create table jdbcx_types (f float, d double)");
			// The composite key checks that both k1 and k2 come back flagged, and the changed
			// statistics target on d must not change how d is reported.
			exec(p, "drop table if exists jdbcx_types",
					"create table jdbcx_types (k1 int, k2 int, d double precision, b boolean, t timestamp, primary key (k1, k2))",
					"alter table jdbcx_types alter column d set statistics 500");
			// MariaDB float and double should report as Float and Double.
			assertEquals(List.of("f:Float:false", "d:Double:false"), columns(new DB_CommonAdapter(m).getInfo(), "test"));
			// PostgreSQL columns should report their types in table order, with timestamp as
			// Timestamp and boolean as Boolean.
			assertEquals(List.of("k1:Integer:true", "k2:Integer:true", "d:Double:false", "b:Boolean:false", "t:Timestamp:false"),
					columns(new DB_CommonAdapter(p).getInfo(), "public"));
		}
	}

	private static List<String> columns(DB_Info info, String schema) {
		return info.getTabelColumns(schema, "jdbcx_types").stream().map(c -> c.getColumnName() + ":" + c.getFieldType() + ":" + c.isPrimarykey())
				.collect(Collectors.toList());
	}

	@Test
	void idColumnNamedByAnnotation() throws Exception {
		try (Connection m = TestDB.mariadb(); Connection p = TestDB.postgres()) {
			for (Connection c : new Connection[] {m, p}) {
				exec(c, "drop table if exists jdbcx_col", "create table jdbcx_col (item_id int primary key, name varchar(20))",
						"insert into jdbcx_col values (1, 'a')");
				renamesById(new DB_CommonAdapter(c), ColA.class);
			}
		}
		DB_Adapter mb = new DB_MybatisAdapter(template("org.mariadb.jdbc.Driver", TestDB.mariadbUrl(), TestDB.mariadbUser(), TestDB.mariadbPassword(), "mysql"));
		DB_Adapter mbp = new DB_MBPAdapter(template("org.postgresql.Driver", TestDB.postgresUrl(), TestDB.postgresUser(), TestDB.postgresPassword(), "postgre"));
		try {
			renamesById(mb, ColA.class);
			renamesById(mbp, ColP.class);
		} finally {
			// Both adapters are closed even when an assertion fails.
			mb.close();
			mbp.close();
		}
	}

	/**
	 * Appending to the name keeps the check valid across passes over the same row: on MariaDB, a
	 * becomes ab under DB_CommonAdapter and then abb under DB_MybatisAdapter. A count of 1 shows
	 * that the update found the row through the annotated item_id key.
	 */
	private static void renamesById(DB_Adapter a, Class<? extends Col> cls) {
		Col got = a.getQuery().findById(cls, 1).toObject();
		got.name = got.name + "b";
		assertEquals(1, a.getUpdate().update(got));
		assertEquals(got.name, ((Col) a.getQuery().findById(cls, 1).toObject()).name);
	}

	// DB9
	@Test
	void adaptersOverMybatis() throws Exception {
		try (Connection m = TestDB.mariadb(); Connection p = TestDB.postgres()) {
			// The tables are created over plain JDBC, and those connections are closed before the
			// MyBatis pools open their own.
			exec(m, "drop table if exists jdbcx_mb", "create table jdbcx_mb (id bigint auto_increment primary key, name varchar(20))");
			exec(p, "drop table if exists jdbcx_mbp", "create table jdbcx_mbp (id bigserial primary key, name varchar(20))");
		}
		DB_Adapter mb = new DB_MybatisAdapter(template("org.mariadb.jdbc.Driver", TestDB.mariadbUrl(), TestDB.mariadbUser(), TestDB.mariadbPassword(), "mysql"));
		DB_Adapter mbp = new DB_MBPAdapter(template("org.postgresql.Driver", TestDB.postgresUrl(), TestDB.postgresUser(), TestDB.postgresPassword(), "postgre"));
		try {
			Mb x = new Mb();
			x.name = "x";
			assertEquals(1, mb.getUpdate().insert(x));
			Mb gotM = mb.getQuery().find(Mb.class, "name = ?", "x").toObject();
			gotM.name = "y";
			assertEquals(1, mb.getUpdate().update(gotM));
			// The single-column update by id takes the table name, and the id as text.
			assertEquals(1, mb.getUpdate().executeUpdateSingleColumnById("jdbcx_mb", "name", "z", String.valueOf(gotM.id)));
			// The name went x, then y, then z, so the last write is the one read back.
			assertEquals("z", ((Mb) mb.getQuery().findById(Mb.class, gotM.id).toObject()).name);

			Mbp y = new Mbp();
			y.name = "x";
			assertEquals(1, mbp.getUpdate().insert(y));
			Mbp gotP = mbp.getQuery().find(Mbp.class, "name = ?", "x").toObject();
			gotP.name = "y";
			assertEquals(1, mbp.getUpdate().update(gotP));
			assertEquals("y", ((Mbp) mbp.getQuery().findById(Mbp.class, gotP.id).toObject()).name);
		} finally {
			mb.close();
			mbp.close();
		}
	}

	/**
	 * Builds a SqlSessionTemplate over a pooled data source with Spring-managed transactions;
	 * dbtype goes into the configuration variables, which MyBatis substitutes into mapper text as
	 * ${dbtype}.
	 */
	private static SqlSessionTemplate template(String driver, String url, String user, String password, String dbtype) {
		Configuration cfg = new Configuration(new Environment("test", new SpringManagedTransactionFactory(), new PooledDataSource(driver, url, user, password)));
		cfg.getVariables().setProperty("dbtype", dbtype);
		return new SqlSessionTemplate(new SqlSessionFactoryBuilder().build(cfg));
	}

	// a failed statement raises the database error, not a NullPointerException from the cleanup
	@Test
	void closedConnectionRaisesTheDbError() throws Exception {
		Connection c = TestDB.mariadb();
		c.close();
		// The connection is closed before use, so the delete fails inside the adapter, and the
		// RException's code names the operation.
		RException e = assertThrows(RException.class, () -> new DB_CommonAdapter(c).getUpdate().delete("jdbcx_item", "1 = 1"));
		assertEquals("delete", e.getCode());
	}
}
