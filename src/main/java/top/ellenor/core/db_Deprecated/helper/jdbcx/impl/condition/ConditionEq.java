/*
 * Carries one condition as a key and a value of any type, set only in the constructor, tagged with
 * the constant type string eq and read back through the three getters.
 */
package top.ellenor.core.db_Deprecated.helper.jdbcx.impl.condition;

import top.ellenor.core.db_Deprecated.helper.jdbcx.tools.IConditionItem;

public class ConditionEq implements IConditionItem {
    private static final String type = "eq";
    private String key;
    private Object value;

    public ConditionEq(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
