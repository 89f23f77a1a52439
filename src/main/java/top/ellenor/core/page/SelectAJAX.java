/*
 * Carries the state of one AJAX paged query: a PageControlAJAX, a list of Sort entries and a map
 * of query parameters, filled through addSort and addSp. getPageControlResult hands this whole
 * object to a ResultAJAX, which reads these values back to build the PageControlResult. Sorts and
 * parameters must therefore be added before that call.
 */
package top.ellenor.core.page;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectAJAX {
    private PageControlAJAX pageControl;
    private List<Sort> sortList = new ArrayList<>();
    private Map<String, Object> selectParams = new HashMap<>();


    /**
     * Replaces the default empty map with the one given; passing null makes addSp fail with
     * NullPointerException.
     */
    public SelectAJAX(PageControlAJAX pageControl, Map<String, Object> selectParams) {
        this.pageControl = pageControl;
        this.selectParams = selectParams;
    }

    /**
     * Keeps the default empty HashMap and ArrayList, so addSp and addSort work right away.
     */
    public SelectAJAX(PageControlAJAX pageControl) {
        this.pageControl = pageControl;
    }

    /**
     * 获得selectParams
     *
     * @return Map<String, Object>
     */
    public Map<String, Object> getSP() {
        return selectParams;
    }

    /**
     * 设置selectParams
     *
     * @param sp Map<String, Object>
     */
    public void setSP(Map<String, Object> sp) {
        this.selectParams = sp;
    }


    /**
     * 获得pageControl
     *
     * @return PageControlAJAX
     */
    public PageControlAJAX getPageControl() {
        return this.pageControl;
    }

    /**
     * 设置pageControl
     *
     * @param pageControl PageControlAJAX
     */
    public void setPageControl(PageControlAJAX pageControl) {
        this.pageControl = pageControl;
    }

    /**
     * 获取SortList
     *
     * @return List<Sort>
     */
    public List<Sort> getSortList() {
        // Returns the live list, so entries added through it or through addSort are all seen by
        // the ResultAJAX.
        return sortList;
    }

    /**
     * 设置排序
     *
     * @param sortList List<Sort>
     */
    public void setSortList(List<Sort> sortList) {
        this.sortList = sortList;
    }

    /**
     * 添加sp
     *
     * @param key
     * @param value
     */
    public void addSp(String key, Object value) {
        this.selectParams.put(key, value);
    }

    /**
     * 添加排序
     *
     * @param sort
     */
    public void addSort(Sort sort) {
        this.sortList.add(sort);
    }

    /**
     * 生成PageControlResult
     * @param resultAJAX
     * @param select
     * @param sql_fromp
     * @param defaultOrderBy
     * @param params
     * @return PageControlResult
     */
    public PageControlResult getPageControlResult(ResultAJAX resultAJAX,
                                                  final String select,
                                                  final String sql_fromp,
                                                  String defaultOrderBy,
                                                  Object... params
    ) {

        return resultAJAX.getResult(this, select, sql_fromp, defaultOrderBy, params);
    }
}
