/*
 * Strategy that runs the paged query described by a SelectAJAX and returns it as a
 * PageControlResult.
 */
package top.ellenor.core.page;

public interface ResultAJAX {
    PageControlResult getResult(
            SelectAJAX selectAJAX,
            final String select,
            final String sql_fromp,
            String defaultOrderBy,
            Object... params
    );
}
