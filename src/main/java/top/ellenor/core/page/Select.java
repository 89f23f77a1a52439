/*
 * Bundles what one paged list query needs: a PageControlX, the model class, a map of string
 * parameters and the Resulti that executes it. getResult passes the held pageControl and model
 * class to the Resulti, together with the caller's select clause, from clause and parameters. Both
 * the Resulti and the pageControl must be set before getResult is called; the setters replace them
 * between calls.
 */
package top.ellenor.core.page;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Select {
    private PageControlX pageControl;
    private Class genericModel;
    private Resulti resulti;
    private List<Sort> sortList = new ArrayList<>();
    private Map<String, String> selectParams;

    /**
     * The parameter map is stored as passed, so later changes the caller makes to it show through
     * getSelectParams and getSP.
     */
    public <T> Select(PageControlX pageControl, Class<T> genericModel, Map<String, String> sp, Resulti resulti) {
        this.pageControl = pageControl;
        this.selectParams = sp;
        this.genericModel = genericModel;
        this.resulti = resulti;
    }

    /**
     * 获取resulti
     *
     * @return Resulti
     */
    public Resulti getResulti() {
        return resulti;
    }

    /**
     * 获取pageControl
     *
     * @return PageControlX
     */
    public PageControlX getPageControl() {
        return this.pageControl;
    }

    /**
     * 设置pageControl
     *
     * @param pageControl PageControlX
     */
    public void setPageControl(PageControlX pageControl) {
        this.pageControl = pageControl;
    }

    /**
     * 获取selectParams
     *
     * @return Map<String, String>
     */
    public Map<String, String> getSelectParams() {
        return this.selectParams;
    }

    /**
     * 获取selectParams
     *
     * @return Map<String, String>
     */
    public Map<String, String> getSP() {
        // Alias of getSelectParams that returns the same map instance.
        return this.getSelectParams();
    }

    /**
     * 设置selectParams
     *
     * @param sp Map<String,String>
     */
    public void setSelectParams(Map<String, String> sp) {
        this.selectParams = sp;
    }

    /**
     * 获取genericModel 'type（类名）'.class
     *
     * @return Class
     */
    public Class getGenericModel() {
        return genericModel;
    }

    /**
     * 设置genericModel 'type（类名）'.class
     *
     * @param genericModel Class
     */
    public void setGenericModel(Class genericModel) {
        this.genericModel = genericModel;
    }

    /**
     * 调用接口
     *
     * @param select
     * @param sql_fromp
     * @param params
     * @return 查询结果
     */
    public List getResult(final String select,
                          final String sql_fromp,
                          Object... params) {
        // A null resulti here raises NullPointerException; the element type of the list is
        // whatever the Resulti returns for genericModel.
        return this.resulti.getResult(this.pageControl, this.genericModel, select, sql_fromp, params);
    }

    /**
     * 设置排序
     *
     * @param sortList List<Sort>
     */
    public void setSortList(List<Sort> sortList) {
        this.sortList = sortList;
    }
}
