/*
 * Checks Paging.pageSet arithmetic and the pager HTML that PlayPage builds from a row count, a
 * current page and a link prefix.
 */
package top.ellenor.core.page;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PagingTest {

    // P1: offsets and page counts, the page clamped to the last one.
    @Test
    void pageSet() {
        // 25 rows at 10 a page make 3 pages, and page 2 starts at row (2-1)*10 = 10.
        Paging p = Paging.pageSet(2, 10, 25);
        assertEquals(3, p.dataTotalPage);
        assertEquals(10, p.dataStatPoint);
        // Page 9 of 2 pages is clamped to page 2, so the start is again 10.
        p = Paging.pageSet(9, 10, 20);
        assertEquals(2, p.dataCurrentPage);
        assertEquals(10, p.dataStatPoint);
        assertEquals(0, Paging.pageSet(0, 10, 20).dataStatPoint);
    }

    // P1: the pager HTML, the same on every call.
    @Test
    void createLink() {
        PlayPage pp = new PlayPage();
        pp.setTotal_rows(95);
        pp.setCur_page(5);
        pp.setLink("/list?p=");
        String html = pp.create_link();
        // Two calls must return the same text, so create_link keeps no state between calls.
        assertEquals(html, pp.create_link());
        assertTrue(html.contains("<li class=\"active\"><a>5</a></li>"));
        // Around page 5 the links run from 2 to 8, with 5 as the active item; 1 and 9 are not
        // listed.
        for (int i : new int[]{2, 3, 4, 6, 7, 8}) {
            assertTrue(html.contains("<li><a href=\"/list?p=" + i + "\">" + i + "</a></li>"), html);
        }
        assertTrue(!html.contains(">9</a>") && !html.contains(">1</a>"), html);
        // The last-page link goes to page 10 of 95 rows, and the previous-page link to 4.
        assertTrue(html.contains("href=\"/list?p=10\">&gt&gt") && html.contains("href=\"/list?p=4\"><span><s></s>上一页"), html);
        // getCur_rows is the first row of page 5: (5-1)*10 = 40.
        assertEquals(40, pp.getCur_rows());
    }

    @Test
    void noRows() {
        PlayPage pp = new PlayPage();
        pp.setCur_page(3);
        // With no rows set there is no pager and the offset is 0.
        assertEquals("", pp.create_link());
        assertEquals(0, pp.getCur_rows());
    }
}
