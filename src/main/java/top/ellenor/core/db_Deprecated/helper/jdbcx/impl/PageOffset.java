/*
 * Page condition that addresses rows by an offset and a row count instead of a page number. Like
 * the page-number variant, it stores the order items, condition map, condition items and the
 * select and from SQL fragments that the paging query builder reads, adding no logic of its own.
 */
package top.ellenor.core.db_Deprecated.helper.jdbcx.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.ellenor.core.db_Deprecated.helper.jdbcx.tools.IConditionItem;
import top.ellenor.core.db_Deprecated.helper.jdbcx.tools.IPageCondition;
import top.ellenor.core.db_Deprecated.helper.jdbcx.tools.OrderItem;

public class PageOffset extends IPageCondition {
    private List<OrderItem> orderItemList = new ArrayList<>();
    private List<IConditionItem> conditionItemList = new ArrayList<>();
    /**
     * After setCondition this field refers to the caller's map, so addCondition then adds entries
     * to that map.
     */
    private Map<String,Object> condition = new HashMap<>();
    private String dbType;
    private long offset;
    private long rows;
    private String selectSql;
    private String fromSql;

    @Override
    public String getSelectSql() {
        return selectSql;
    }

    @Override
    public void setSelectSql(String selectSql) {
        this.selectSql = selectSql;
    }

    @Override
    public String getFromSql() {
        return fromSql;
    }

    @Override
    public void setFromSql(String fromSql) {
        this.fromSql =fromSql;
    }

    /**
     * Takes the row count first and the offset second: new PageOffset(20, 40) means 20 rows
     * starting at offset 40.
     */
    public PageOffset(long rows,long offset){
        this.rows = rows; this.offset = offset;
    }

    @Override
    protected void setDbType(String dbType) {
        this.dbType = dbType;
    }

    @Override
    public void setOrderby(List<OrderItem> orderItemList) {
        this.orderItemList = orderItemList;
    }

    @Override
    public void setCondition(Map<String, Object> condition) {
        this.condition = condition;
    }

    @Override
    public void addCondition(String key,String value){
        condition.put(key,value);
    }

    @Override
    public List<OrderItem> getOrderby() {
        return orderItemList;
    }

    @Override
    public Map<String, Object> getCondition() {
        return condition;
    }

    @Override
    public List<IConditionItem> getConditionItemList() {
        return conditionItemList;
    }

    @Override
    public void setConditionItemList(List<IConditionItem> conditionItemList) {
        this.conditionItemList = conditionItemList;
    }

    @Override
    public void AddConditionItemList(IConditionItem iConditionItem) {
        this.conditionItemList.add(iConditionItem);
    }

    /**
     * Always returns null; no limit clause is built from offset and rows here.
     */
    public String getLimitSql() {
        return null;
    }
}
