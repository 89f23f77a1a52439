/*
 * Declares the abstract adapter that DB_Info, DB_Query and DB_QueryPage hold and call back into.
 * They take from it the JDBC connection, the logging options, the identifier quote string, and the
 * mapping from a class to its table and id column. Concrete subclasses supply each of these.
 */
package top.ellenor.core.db_Deprecated.helper.jdbcx;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

public abstract class DB_Adapter {

   /**
    * The quote string put around identifiers; DB_Query doubles any copy of it found inside a
    * column name.
    */
   public abstract String getWrapper();

    public abstract DB_option getDB_option();
    // ==================数据库连接对象========================


    public abstract Connection getConnection();

    public abstract DB_Query getQuery();
    public abstract DB_QueryPage getQueryPage();
    public abstract DB_Update getUpdate();
    public abstract DB_Info getInfo();


    // =================事务===================

    public abstract void rollback();

    public abstract void close();


    public abstract String getTableName(Class clazz);
    //得到表的id字段
    public abstract String getTableIdName(Class clazz);
    public abstract Field getField(Class clazz, String column_name) ;


    // =============类转换============
    public abstract <T> T toObject(ResultSet resultSet, Class type) ;
    public abstract List toList(ResultSet resultSet , Class beanClass);

    // 得到id字段的属性名称
    public abstract String getIdName(Class beanClass);
    public abstract Field getIdField(Class beanClass);
    public abstract Map<String,Field> getFields(Class beanClass);

}
