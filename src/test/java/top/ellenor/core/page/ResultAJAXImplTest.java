/*
 * Creates a six-row table through DMBP_HelpersTest, then pages it with SelectAJAX over a
 * ResultAJAXImpl built from two DMBP_Query objects on one SqlSessionTemplate: first as maps in a
 * given order, then as Row entities ordered only by an added Sort.
 */
package top.ellenor.core.page;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.mybatis.spring.SqlSessionTemplate;

import com.baomidou.mybatisplus.annotation.TableField;

import top.ellenor.core.db_Deprecated.helper.mybaitsplug.DMBP_HelpersTest;
import top.ellenor.core.db_Deprecated.helper.mybaitsplug.DMBP_Query;

class ResultAJAXImplTest {
	private static final String T = "t_ajax_grid";

	public static class Row {
		public Integer id;
		@TableField("item_name")
		public String name;
	}

	/** P2: page 2 of 5 rows, two a page, as maps in the default order and as entities by a sort alone. */
	@Test
	void secondPage() throws Exception {
		// Dropping first lets the test run over a table left by an earlier run; row 6 exists to be
		// cut by where id < 6.
		DMBP_HelpersTest.exec("drop table if exists " + T, "create table " + T + " (id int primary key, item_name varchar(20))",
				"insert into " + T + " values (1,'a'),(2,'b'),(3,'c'),(4,'d'),(5,'e'),(6,'x')");
		SqlSessionTemplate t = DMBP_HelpersTest.template();
		PageControlAJAX pc = new PageControlAJAX();
		pc.setPage(2);
		pc.setPageSize(2);

		// The 6 binds to the ? in the where clause, leaving 5 rows; at 2 a page that is 3 pages,
		// and page 2 in id order holds ids 3 and 4, so the first item_name is c.
		PageControlResult maps = new SelectAJAX(pc, new HashMap<>()).getPageControlResult(
				new ResultAJAXImpl(List.of(new DMBP_Query(t), new DMBP_Query(t))), "id, item_name", "from " + T + " where id < ?", "id asc", 6);
		assertEquals(5, maps.getTotalCount());
		assertEquals(3, maps.getTotalPage());
		// Page 2 of 3 still has a next page.
		assertTrue(maps.isHasNext());
		assertEquals("c", ((Map<?, ?>) maps.getDataList().get(0)).get("item_name"));
		assertEquals(2, maps.getCount());

		ResultAJAXImpl entities = new ResultAJAXImpl(List.of(new DMBP_Query(t), new DMBP_Query(t)));
		entities.setModelClass(Row.class);
		SelectAJAX select = new SelectAJAX(pc, new HashMap<>());
		// With an empty order string the Sort alone orders the rows: ids 5,4,3,2,1, so page 2
		// holds 3 then 2, named c and b.
		select.addSort(new Sort("id", Sort.EUD.DESC));
		List<?> rows = select.getPageControlResult(entities, "id, item_name", "from " + T + " where id < ?", "", 6).getDataList();
		assertEquals(3, ((Row) rows.get(0)).id);
		assertEquals("b", ((Row) rows.get(1)).name);
	}
}
