/*
 * Builds an HTML pagination bar for a result list. Callers set total_rows, per_page, cur_page and
 * link, then call create_link. create_link first runs config, which derives total_page, clamps
 * cur_page into range and computes the zero-based row offset cur_rows. It then renders numbered
 * links around the current page plus first, previous, next and last links. getCur_rows and
 * getEnd_page give the current page's row range for the query, so they read clamped values only
 * after config or create_link has run.
 */
package top.ellenor.core.page;

public class PlayPage {

    private long total_rows; //总记录数
    private long num_links = 5;
    private long per_page = 10;
    private long cur_page = 1;
    /**
     * Zero-based offset of the current page's first row once config has run; for example, page 3
     * with 10 rows per page gives 20.
     */
    private long cur_rows = 1; //查询数据库其实行

    private long total_page; //总页数
    private String link;//链接

    public void setCur_page(long cur_page) {
        this.cur_page = cur_page;
    }

    public void setCur_rows(long cur_rows) {
        this.cur_rows = cur_rows;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setNum_links(long num_links) {
        if (num_links > 0) {
            this.num_links = num_links;
        }
    }

    public void setPer_page(long per_page) {
        if (per_page > 0) {
            this.per_page = per_page;
        }
    }

    public void setTotal_page(long total_page) {
        this.total_page = total_page;
    }

    public void setTotal_rows(long count) {
        this.total_rows = count;
    }

    public long getCur_page() {
        return this.cur_page;
    }

    public int getCur_rows() {
        return (int) this.cur_rows;
    }

    public String getLink() {
        return this.link;
    }

    public long getNum_links() {
        return this.num_links;
    }

    public int getPer_page() {
        return (int) this.per_page;
    }

    /**
     * One-based index of the last row on the current page: cur_page times per_page, capped at
     * total_rows. For example, page 3 with 10 per page and 23 rows gives 30, capped to 23. With no
     * rows it yields 0, since only the first branch lifts values below 1.
     */
    public int getEnd_page() {
        int result = (int) (((this.cur_page - 1) * this.per_page) + this.per_page);
        if (result < 1) {
            result = 1;
        } else if (result > this.total_rows) {
            result = (int) this.total_rows;
        }
        return result;
    }

    public long getTotal_page() {
        return this.total_page;
    }

    public long getTotal_rows() {
        return this.total_rows;
    }

    public void config() {
        // Rounds up so a partial last page counts: 23 rows at 10 per page gives 3. per_page stays
        // positive because its setter ignores values of 0 or less.
        this.total_page = (long) Math.ceil((double) this.total_rows / this.per_page);
        // A page past the end moves to the last page. A page below 1 falls back to 1, and so does
        // any page when there are no rows (total_page 0).
        if (this.cur_page < 1 || this.cur_page > this.total_page) {
            if (this.cur_page > this.total_page && this.total_page > 0) {
                this.cur_page = this.total_page;
            } else {
                this.cur_page = 1;
            }
        }
        this.cur_rows = (this.cur_page - 1) * this.per_page;
    }

    public String create_link() {
        // Recomputes total_page and clamps cur_page first, so a value given through setTotal_page
        // is overwritten and cur below ends equal to cur_page.
        this.config();
        String str = "", prev = "", next = "";
        long cur = 0;
        // Half of num_links, rounded up, on each side: the default 5 gives 3, so page 2 of 10
        // shows 1, 2 (active), 3, 4 and 5.
        long links = (long) Math.ceil(this.num_links / 2.0);
        // Shows up to half of num_links (rounded up) pages before the current page, skipping any below 1.
        for (long i = this.cur_page - links; i <= this.cur_page; i++) {
            if (i < 1) {
                continue;
            }
            if (i == this.cur_page) {
                str += "<li class=\"active\"><a>" + i + "</a></li>";
                cur = i;
            } else {
                // The page number is appended directly to link, so link must be given with the
                // page parameter left open at its end.
                str += "<li><a href=\"" + this.link + i + "\">" + i + "</a></li>";
            }
        }
        // Shows up to as many pages after the current page, stopping at the last page.
        for (long i = this.cur_page + 1; i <= this.cur_page + links; i++) {
            if (i > this.total_page) {
                break;
            }
            str += "<li><a href=\"" + this.link + i + "\">" + i + "</a></li>";
        }
        String first = "<li><a href=\"" + this.link + 1 + "\">&lt&lt" + "</a></li>"; //首页
        String last = "<li><a href=\"" + this.link + this.total_page + "\">&gt&gt" + "</a></li>"; //尾页
        // On the first page the previous and first-page links are both dropped, and on the last
        // page the next and last-page links are both dropped.
        if (cur - 1 >= 1) {
            prev = "<li><a class=\"prev\" href=\"" + this.link + (cur - 1) + "\"><span>" + "<s></s>" + "上一页" + "</span></a></li>"; //上一页
        } else {
            prev = "";
            first="";
        }
        if (cur + 1 <= this.total_page) {
            next = "<li><a class=\"next\" href=\"" + this.link + (cur + 1) + "\"><span>" + "下一页" + "<s></s>" + "</span></a></li>"; //下一页
        } else {
            next = "";
            last="";
        }

        String info = "<div class=\"col-sm-2 col-xs-12\"><div class=\"dataTables_info\">" +
                "共<span class=\"text-primary\">" + this.total_rows + "</span>条，" +
                "<span class=\"txt-color-darken\">" + this.total_page + "</span>页" +
                "</div></div>";

        // A single page, or no rows at all, renders an empty string instead of the bar.
        if (this.total_page > 1) {
            str = "<div class=\"dt-toolbar-footer\">" + info +
                    "<div class=\"col-sm-10 col-xs-12\"><div class=\"dataTables_paginate paging_simple_numbers\"><ul class=\"floatr pagination pagination-lg\">" + first + prev + str + next + last + "</ul></div></div>" +
                    "</div>";
        } else {
            str = "";
        }
        return str;
    }


}
