package top.ellenor.core.page;

import java.util.List;

import lombok.Data;

/**
 * One page of a grid query: the asked page, the totals and that page's rows.
 */
@Data
public class PageControlResult {
    private int page;
    private int pageSize;
    private long totalCount;
    private long totalPage;
    private boolean hasNext;
    private int count;
    private List dataList;

    /**
     * Only the asked page and size are copied; totals, hasNext, count and rows stay unset until
     * filled.
     */
    public PageControlResult(PageControlAJAX pageControl) {
        this.page = pageControl.getPage();
        this.pageSize = pageControl.getPageSize();
    }
}
