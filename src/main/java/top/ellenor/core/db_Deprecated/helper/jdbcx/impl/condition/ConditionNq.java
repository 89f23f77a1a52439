/*
 * Holds one IConditionItem condition: a key and a value set once in the constructor, plus the
 * constant type tag nq. Neither argument is checked, so a null key or value passes through
 * unchanged.
 */
package top.ellenor.core.db_Deprecated.helper.jdbcx.impl.condition;

import top.ellenor.core.db_Deprecated.helper.jdbcx.tools.IConditionItem;

public class ConditionNq implements IConditionItem {
    private static final String type = "nq";
    private String key;
    private Object value;

    public ConditionNq(String key, Object value) {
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
