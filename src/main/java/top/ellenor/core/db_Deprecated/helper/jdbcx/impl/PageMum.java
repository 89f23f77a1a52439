/*
 * Page condition that addresses a page by number and size and holds everything the paging query
 * builder reads from it: order items, a key/value condition map, condition items, and the select
 * and from SQL fragments. Its setters and getters only store and return these values.
 */
package top.ellenor.core.db_Deprecated.helper.jdbcx.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.ellenor.core.db_Deprecated.helper.jdbcx.tools.IConditionItem;
import top.ellenor.core.db_Deprecated.helper.jdbcx.tools.IPageCondition;
import top.ellenor.core.db_Deprecated.helper.jdbcx.tools.OrderItem;

public class PageMum extends IPageCondition {
    private List<OrderItem> orderItemList = new ArrayList<>();
    private List<IConditionItem> conditionItemList = new ArrayList<>();
    /**
     * setCondition replaces this map with the caller's own map, and later addCondition calls write
     * into that map.
     */
    private Map<String,Object> condition = new HashMap<>();
    private String dbType;
    private long pageNo;
    private long pageSize;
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
        this.fromSql = fromSql;
    }

    /**
     * Both values are stored as given with no range check, so a page number of 0 or a negative
     * size passes through unchanged.
     */
    public PageMum(long pageNo, long pageSize){
        this.pageNo = pageNo; this.pageSize = pageSize;
    }

    @Override
    public void setDbType(String dbType){
        this.dbType = dbType;
    }

    public long getPageNo() {
        return pageNo;
    }

    public long getPageSize() {
        return pageSize;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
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

    /**
     * Appends to whichever list is current, which may be a list passed to setConditionItemList.
     */
    @Override
    public void AddConditionItemList(IConditionItem iConditionItem) {
        this.conditionItemList.add(iConditionItem);
    }

    /**
     * Always returns null, so this class supplies no limit clause text.
     */
    public String getLimitSql() {
        return null;
    }

}
