/*
 * Strategy that Select delegates to; it returns a result list for a PageControlX, a model class,
 * SQL fragments and parameters.
 */
package top.ellenor.core.page;

import java.util.List;

public interface Resulti {
    <T> List getResult(
            PageControlX pageControl,
            Class<T> genericModel,//类名
            final String select,
            final String sql_fromp,
            Object... params
    );
}
