/*
 * Lombok bean for one page of query rows and the total row count.
 */
package top.ellenor.core.db_Deprecated.helper.jdbcx.tools;

import java.util.List;

import lombok.Data;

/**
 * 分页结果: 当前页的行和总行数
 */
@Data
public class Page {
    private List rows;
    private long total;
}
