/*
 * Builds one page of query results. The first query object counts the matching rows, and that
 * count sets the total, the page count and the next-page flag. Only when the count is positive is
 * a select with order by and limit clauses built and run on the second query object. Rows come
 * back as maps when modelClass is null, or as modelClass objects otherwise.
 */
package top.ellenor.core.page;

import java.util.List;
import java.util.Map;

import top.ellenor.core.db_Deprecated.helper.mybaitsplug.DMBP_Query;
import top.ellenor.core.tools.Check;

public class ResultAJAXImpl implements ResultAJAX {
	
	
	/**
	 * 两个查询对象：第一个用于统计总数，第二个用于查询数据
	 */
	private List<DMBP_Query> querys;
	
	
	/**
	 * 实体类型
	 * 为空时返回Map列表，否则返回java model对象列表。 
	 */
	private Class modelClass;
	
	
	public ResultAJAXImpl(List<DMBP_Query> querys) {
		this.querys = querys;
	}
	
	public Class getModelClass() {
		return modelClass;
	}

	public void setModelClass(Class modelClass) {
		this.modelClass = modelClass;
	}



	@Override
	public PageControlResult getResult(
			SelectAJAX selectAJAX,
			String select, // 查询字段,不含 select 前缀,"xxxx"
			String sql_fromp,
			String defaultOrderBy, // "id asc"
			Object... params
			) {

		PageControlResult pageControlResult = new PageControlResult(selectAJAX.getPageControl());
		
		
		// sql_fromp must begin at the from clause, because it is appended straight after "select
		// count(*) ".
		long totalCount = Long.parseLong( querys.get(0).executeQuery(
				"select count(*) " + sql_fromp,
				params).toValue());
		
		// For 25 rows and page size 10, the total page count is ceil(2.5) = 3.
		pageControlResult.setTotalCount(totalCount);

		//总页数
		pageControlResult.setTotalPage((long) Math.ceil(  (double)totalCount / (double)selectAJAX.getPageControl().getPageSize()));

		// 是否还有下一页
		if (pageControlResult.getTotalPage() > selectAJAX.getPageControl().getPage()) {
			// With 3 pages, page 2 sets hasNext; page 3 leaves it false.
			pageControlResult.setHasNext(true);
		}

		if (totalCount > 0) {
			StringBuffer sb = new StringBuffer();
			sb.append("select");
				sb.append(" ").append(select);
			sb.append(" ").append(sql_fromp);
			// Marks the length before " order by " so that clause can be cut off when no ordering
			// applies.
			int orderByAt = sb.length();
			sb.append(" ").append("order by ");
			// 默认设置,如果sortList中的对象没有设置,以这里设定的为基准
			if (Check.isValid(selectAJAX.getSortList())) {
				for (Sort sort : selectAJAX.getSortList()) {
					sb.append(" ").append(sort.getField()).append(" ").append(sort.getUd().getUd()).append(",");
				}
			}
			// Each sort ends with a comma. With a default, the default follows the last comma;
			// without one, the comma is trimmed, or " order by " is dropped if no sort exists.
			if (Check.isValid(defaultOrderBy)) {
				sb.append(" ").append(defaultOrderBy);
			} else {
				// 无默认排序: 去掉末尾的逗号, 没有任何排序时去掉 order by
				sb.setLength(sb.charAt(sb.length() - 1) == ',' ? sb.length() - 1 : orderByAt);
			}
			// Offset comes first, then row count, e.g. "limit 20,10".
			sb.append(" ").append("limit ")
				.append(selectAJAX.getPageControl().getIndex_curRows()).append(",")
				.append(selectAJAX.getPageControl().getPageSize());
			// The count and data list stay unset when the result is empty.
			if( this.modelClass == null){
				List<Map<String, Object>> list = querys.get(1).executeQuery(sb.toString(),params).toMapList();
				if (Check.isValid(list)) {
					pageControlResult.setCount(list.size());
					pageControlResult.setDataList(list);
				}
			}else{
				List list = querys.get(1).executeQuery(sb.toString(),params).toList(modelClass);
				if (Check.isValid(list)) {
					pageControlResult.setCount(list.size());
					pageControlResult.setDataList(list);
				}
			}
		}

		return pageControlResult;
	}

}
