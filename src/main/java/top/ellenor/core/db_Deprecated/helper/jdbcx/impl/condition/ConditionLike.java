/*
 * Holds one IConditionItem condition: a key and a value set once in the constructor, plus the
 * constant type tag like. The value is kept as the given Object, with no checks on key or value.
 */
package top.ellenor.core.db_Deprecated.helper.jdbcx.impl.condition;

import top.ellenor.core.db_Deprecated.helper.jdbcx.tools.IConditionItem;

public class ConditionLike implements IConditionItem {
    private static final String type = "like";
    private String key;
    private Object value;

    public ConditionLike(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public Object getValue() {
        return value;
    }
}
