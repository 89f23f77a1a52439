/*
 * Lombok bean for one table column: its SQL name, type and comment beside its Java name, Java type
 * and key flag.
 */
package top.ellenor.core.db_Deprecated.helper.create;

import lombok.Data;

/**
 * 表字段信息
 */
@Data
public class DBTableColumn {
    private String columnName;
    private String columnType;
    private String comment;
    /**
     * Java 属性名
     */
    private String fileName;
    /**
     * Java 类型名
     */
    private String fieldType;
    private boolean primarykey;
}
