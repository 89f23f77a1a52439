package top.ellenor.core.db_Deprecated.helper.jdbcx.tools;

import java.util.List;
import java.util.Map;

/**
 * 
 * 分页条件
 * 
 */
abstract public class IPageCondition {
    /**
     * 查询字段,可以代函数
     * <p>
     * eg:select @selectSql @fromSql
     *
     * @return String
     */
    public abstract String getSelectSql();

    /**
     * 设置查询字段
     *
     * @param selectSql 查询字段;可多个,逗号隔开;也可代函数
     */
    public abstract void setSelectSql(String selectSql);

    /**
     * 查询表,可以代函数,可以代联合转换
     * <p>
     * eg:select @selectSql @fromSql
     *
     * @return FromSql
     */
    public abstract String getFromSql();

    /**
     * 设置查询表,表名字段,可以为表简写,甚至可以代联合转换
     *
     * @param fromSql
     */
    public abstract void setFromSql(String fromSql);

    /**
     * 设置数据库的方言
     *
     * @param dbType 数据库类型
     */
    protected abstract void setDbType(String dbType);

    /**
     * 排序item
     *
     * @param orderItemList
     */
    public abstract void setOrderby(List<OrderItem> orderItemList);

    /**
     * 条件map 和list 共存
     */
    public abstract void setCondition(Map<String, Object> condition);

    /**
     * 自定义添加条件;就是原生sql;无占位符
     */
    public abstract void addCondition(String key, String value);

    /**
     * 返回排序对象item
     */
    public abstract List<OrderItem> getOrderby();

    /**
     * 条件map 和list 共存
     */
    public abstract Map<String, Object> getCondition();

    /**
     * 返回条件Item集合
     */
    public abstract List<IConditionItem> getConditionItemList();

    /**
     * 批量添加条件item
     */
    public abstract void setConditionItemList(List<IConditionItem> conditionItemList);

    /**
     * 添加条件item
     */
    public abstract void AddConditionItemList(IConditionItem iConditionItem);


}
