/*
 * Carries a paged query as separate select and from text, optional bind parameters and a database
 * type. It also holds one of two paging forms: page number with page size, or offset with row
 * count. The static factories are the public way to build an instance, and each sets just one of
 * those pairs. The other pair stays at its default of 0. The class only stores these values and
 * computes nothing from them.
 */
package top.ellenor.core.db_Deprecated.helper.jpbc;

public class SqlQueryPage {

    /**
     * Select and from parts are kept apart rather than held as one statement string.
     */
    private String sqlSelect;
    private String sqlFrom;
    /**
     * Bind values for the query's placeholders. They stay null when a factory without params is
     * used.
     */
    private Object[] params;
    private String dbType;

    /**
     * Set only by the pageMum factories. The pageOffset factories leave both at 0.
     */
    private long pageNo;
    private long pageSize;

    /**
     * Set only by the pageOffset factories. The pageMum factories leave both at 0.
     */
    private long offset;
    private long rows;

    /**
     * dbType and the paging setters are protected (the paging getters are read by jdbcx paging);
     * the factory methods are the public way to set them.
     */
    protected String getDbType() {
        return dbType;
    }

    protected void setDbType(String dbType) {
        this.dbType = dbType;
    }

    public long getPageNo() {
        return pageNo;
    }

    protected void setPageNo(long pageNo) {

        this.pageNo = pageNo;
    }

    public long getPageSize() {
        return pageSize;
    }

    protected void setPageSize(long pageSize) {
        this.pageSize = pageSize;
    }

    public long getOffset() {
        return offset;
    }

    protected void setOffset(long offset) {
        this.offset = offset;
    }

    public long getRows() {
        return rows;
    }

    protected void setRows(long rows) {
        this.rows = rows;
    }

    public String getSqlSelect() {
        return sqlSelect;
    }

    public void setSqlSelect(String sqlSelect) {
        this.sqlSelect = sqlSelect;
    }

    public String getSqlFrom() {
        return sqlFrom;
    }

    public void setSqlFrom(String sqlFrom) {
        this.sqlFrom = sqlFrom;
    }

    public Object[] getParams() {
        return params;
    }

    public void setParams(Object[] params) {
        this.params = params;
    }

    /**
     * Builds a page-number query without parameters. For example, pageNo 3 and pageSize 20 are
     * stored as given, with offset and rows left at 0 and params left null.
     */
    public static SqlQueryPage pageMum(String dbType, long pageNo, long pageSize, String sqlSelect, String sqlFrom) {

        SqlQueryPage sqlQueryPage = new SqlQueryPage();
        sqlQueryPage.setDbType(dbType);
        sqlQueryPage.setPageNo(pageNo);
        sqlQueryPage.setPageSize(pageSize);
        sqlQueryPage.setSqlSelect(sqlSelect);
        sqlQueryPage.setSqlFrom(sqlFrom);
        return sqlQueryPage;

    }

    /**
     * Same as the page-number factory above, but also stores the parameter array.
     */
    public static SqlQueryPage pageMum(String dbType, long pageNo, long pageSize, String sqlSelect, String sqlFrom, Object[] params) {

        SqlQueryPage sqlQueryPage = new SqlQueryPage();
        sqlQueryPage.setDbType(dbType);
        sqlQueryPage.setPageNo(pageNo);
        sqlQueryPage.setPageSize(pageSize);
        sqlQueryPage.setSqlSelect(sqlSelect);
        sqlQueryPage.setSqlFrom(sqlFrom);
        sqlQueryPage.setParams(params);
        return sqlQueryPage;

    }

    /**
     * Builds an offset query without parameters. For example, offset 40 and rows 20 are stored,
     * with pageNo and pageSize left at 0.
     */
    public static SqlQueryPage pageOffset(String dbType, long offset, long rows, String sqlSelect, String sqlFrom) {

        SqlQueryPage sqlQueryPage = new SqlQueryPage();
        sqlQueryPage.setDbType(dbType);
        sqlQueryPage.setOffset(offset);
        sqlQueryPage.setRows(rows);
        sqlQueryPage.setSqlSelect(sqlSelect);
        sqlQueryPage.setSqlFrom(sqlFrom);
        return sqlQueryPage;

    }

    /**
     * Same as the offset factory above, but also stores the parameter array.
     */
    public static SqlQueryPage pageOffset(String dbType, long offset, long rows, String sqlSelect, String sqlFrom, Object[] params) {

        SqlQueryPage sqlQueryPage = new SqlQueryPage();
        sqlQueryPage.setDbType(dbType);
        sqlQueryPage.setOffset(offset);
        sqlQueryPage.setRows(rows);
        sqlQueryPage.setSqlSelect(sqlSelect);
        sqlQueryPage.setSqlFrom(sqlFrom);
        sqlQueryPage.setParams(params);
        return sqlQueryPage;

    }


}
