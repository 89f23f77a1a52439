package top.ellenor.core.page;

import lombok.Data;

/**
 * The page an AJAX grid asks for: page number (from 1) and rows per page.
 */
@Data
public class PageControlAJAX {
    private int page = 1;
    private int pageSize = 10;

    /**
     * The row offset of the page.
     */
    public int getIndex_curRows() {
        // Page 3 with 10 rows per page starts at offset 20; page 1 starts at 0.
        return (page - 1) * pageSize;
    }
}
