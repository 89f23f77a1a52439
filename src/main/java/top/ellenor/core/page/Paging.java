package top.ellenor.core.page;

public class Paging {
    //分页设定
    public int dataCurrentPage = 1;   //页码
    public int dataEpageRow = 10;     //查询记录数
    public int dataTotalRow;    //记录总数
    public int dataTotalPage;    //页数总数
    public int dataStatPoint = 0;    //查询起始位置---

    /**
     * 获取页数---计算页数必须要传总记录数和每页显示条数，不然没有意义！
     *
     * @param dataTotalRow 数据总数
     * @param dataEpageRow 每页显示数量
     * @return 页数总数
     */
    private static int dataTotalPage(int dataTotalRow, int dataEpageRow) {
        // Float division against integer division: a fractional remainder adds one page, e.g. 25
        // rows at 10 per page gives 2.5 > 2, so 3 pages; 20 rows gives exactly 2.
        float dataTotalPage = (float) dataTotalRow / (float) dataEpageRow;
        if (dataTotalPage > Math.floor(dataTotalRow / dataEpageRow)) {
            return (int) Math.floor(dataTotalRow / dataEpageRow) + 1;
        } else {
            return (int) dataTotalPage;
        }
    }

    /**
     * @param CurrentPage 当前页数
     * @param eachpageRow 每页显示数量
     * @param dataTotalRow 数据总数
     * @return 返回Paging实例
     */
    public static Paging pageSet(int CurrentPage, int eachpageRow, int dataTotalRow) {
        // Builds a new Paging from request values; the page is clamped to the last page before the
        // offset is derived.
        Paging page = new Paging();
        //当前页初始前的准备
        if (!"".equals(CurrentPage) && CurrentPage != 0) {
            page.dataCurrentPage = CurrentPage;
        } else {
            page.dataCurrentPage = 1;
        }
        //最大页数的准备--这里的参数必须要每页显示条数，不然没意义
        page.dataTotalPage = Paging.dataTotalPage(dataTotalRow, eachpageRow);
        //每页显示条数
        page.dataEpageRow = eachpageRow;
        //数据总量
        page.dataTotalRow = dataTotalRow;
        //页面显示最大值限定
        if (page.dataTotalPage != 0 && page.dataCurrentPage > page.dataTotalPage) {
            page.dataCurrentPage = page.dataTotalPage;
        }
        //查询起点
        page.dataStatPoint = (page.dataCurrentPage - 1) * eachpageRow;
        return page;
    }

}
