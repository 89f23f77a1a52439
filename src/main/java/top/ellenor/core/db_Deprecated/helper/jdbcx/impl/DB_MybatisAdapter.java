/*
 * Implements DB_Adapter on a MyBatis-Spring SqlSessionTemplate and maps JDBC rows onto entity
 * objects by reflection. It takes one SqlSession from the template's factory and routes
 * getConnection, rollback and close through it, while the query, page, update and info helpers it
 * creates call back into this adapter. Per-class table metadata (table name, column-to-field map,
 * id column and id field) is built once by getTableName under double-checked locking. That
 * metadata is cached in a static map keyed by class name and shared by every adapter instance.
 * Each field or id lookup first calls getTableName when the class is not yet cached, so any of
 * them can be the first call for a class.
 */
package top.ellenor.core.db_Deprecated.helper.jdbcx.impl;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Data;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionTemplate;
import org.mybatis.spring.SqlSessionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.db_Deprecated.helper.jdbcx.DB_Adapter;
import top.ellenor.core.db_Deprecated.helper.jdbcx.DB_Info;
import top.ellenor.core.db_Deprecated.helper.jdbcx.DB_Query;
import top.ellenor.core.db_Deprecated.helper.jdbcx.DB_QueryPage;
import top.ellenor.core.db_Deprecated.helper.jdbcx.DB_Update;
import top.ellenor.core.db_Deprecated.helper.jdbcx.DB_option;
import top.ellenor.core.db_Deprecated.helper.jdbcx.annotations.DBA_Id;
import top.ellenor.core.db_Deprecated.helper.jdbcx.annotations.DBA_TableField;
import top.ellenor.core.db_Deprecated.helper.jdbcx.annotations.DBA_TableName;
import top.ellenor.core.db_Deprecated.helper.jdbcx.tools.SimpleDBInfoFactory;
import top.ellenor.core.exception.RException;
import top.ellenor.core.tools.Check;
import top.ellenor.core.tools.Classes;

@Data
public class DB_MybatisAdapter extends DB_Adapter {
    private static final Logger log = LoggerFactory.getLogger(DB_MybatisAdapter.class);
    private SqlSessionTemplate sqlSessionTemplate;
    private SqlSessionFactory  sqlSessionFactory;
    /**
     * Obtained once in the constructor and used for the adapter's whole life by getConnection,
     * rollback and close.
     */
    private SqlSession sqlSession;
    private DB_option option;

    /**
     * Keyed by fully qualified class name; a stored name keeps \0 where the quote characters go,
     * so entries do not depend on one database's quoting.
     */
    private static Map<String,_TClass> m_table = new ConcurrentHashMap<>();

    private static Map<String,Map<Field,String>> m_table_Field = new HashMap<>();

    /**
     * Uses a default DB_option; the other constructor takes the caller's option.
     */
    public DB_MybatisAdapter(SqlSessionTemplate sqlSessionTemplate) {
        this.sqlSessionTemplate = sqlSessionTemplate;
        this.sqlSessionFactory = sqlSessionTemplate.getSqlSessionFactory();
        // SqlSessionUtils may return the session bound to the current Spring transaction instead
        // of opening a new one.
        this.sqlSession = SqlSessionUtils.getSqlSession(sqlSessionFactory,sqlSessionTemplate.getExecutorType(),sqlSessionTemplate.getPersistenceExceptionTranslator());
        this.option = new DB_option();
    }

    public DB_MybatisAdapter(SqlSessionTemplate sqlSessionTemplate,DB_option option) {
        this.sqlSessionTemplate = sqlSessionTemplate;
        this.sqlSessionFactory = sqlSessionTemplate.getSqlSessionFactory();
        this.sqlSession = SqlSessionUtils.getSqlSession(sqlSessionFactory,sqlSessionTemplate.getExecutorType(),sqlSessionTemplate.getPersistenceExceptionTranslator());
        this.option = option;
    }

    /**
     * 获取 字符串包装器
     * ``
     * ""
     * @return "`","\""
     */
    @Override
    public String getWrapper() {
        // Reads the "dbtype" variable from the MyBatis configuration on every call, so each call
        // builds a new DB info object to get the quote string.
        String dbtype = sqlSessionFactory.getConfiguration().getVariables().getProperty("dbtype");
        return SimpleDBInfoFactory.createDBInfo(dbtype,this).getWrapper();
    }

    @Override
    public DB_option getDB_option() { return option; }
    @Override
    public Connection getConnection() { return sqlSession.getConnection(); }
    @Override
    public DB_Query getQuery() { return new DB_Query(this); };
    @Override
    public DB_QueryPage getQueryPage() { return new DB_QueryPage(this); }
    @Override
    public DB_Update getUpdate() { return new DB_Update(this); }
    @Override
    public DB_Info getInfo() { return new DB_Info(this); }

    @Override
    public void rollback() {
        this.sqlSession.rollback();
    }

    @Override
    public void close(){
        SqlSessionUtils.closeSqlSession(this.sqlSession,this.sqlSessionFactory);
    }

    @Override
    public String getTableName(Class table) {
        if(!Check.isValid_MapKey(m_table,table.getName())){
            // Locks on an interned string unique to the adapter class and entity class, so
            // different entities can be built at the same time; the second check stops two threads
            // building the same entry.
            synchronized ( (getClass().getSimpleName() + ":mybatis_tools_getTableName:" + table).intern() ) {
                if(!Check.isValid_MapKey(m_table,table.getName())){
                    String tableName = "";
                    DBA_TableName _table = (DBA_TableName)table.getAnnotation(DBA_TableName.class);
                    // With no @DBA_TableName, or an invalid value, the simple class name is used:
                    // a User class becomes \0User\0, then `User` when the wrapper is a backquote.
                    if (!Check.isValid(_table) || !Check.isValid(_table.value())){
                        tableName =  "\0" + table.getSimpleName() + "\0";
                    }else {
                        // With schema "s" and value "t" the cached name is \0s\0.\0t\0, which
                        // becomes `s`.`t` with a backquote wrapper.
                        if (Check.isValid(_table.schema())){
                            tableName = "\0" + _table.schema() + "\0" + ".";
                        }
                        tableName = tableName + "\0" + _table.value()  + "\0";
                    }
                    _TClass tClass = new _TClass();
                    tClass.setName(tableName);
                    // The entry is published only after getAllFields has filled its fields.
                    getAllFields(table, tClass);

                    m_table.put(table.getName(),tClass);
                }
            }
        }
        // The name is cached with \0 where the quotes go, so each adapter puts in its own.
        return m_table.get(table.getName()).getName().replace("\0", getWrapper());
    }

    @Override
    public String getTableIdName(Class table){
        String wrapper = getWrapper();
        // Called only to make sure the cache entry exists; its return value is not needed.
        getTableName(table);
        // idName holds the column name of the @DBA_Id field.
        String idName = m_table.get(table.getName()).getIdName();
        if(!Check.isValid(idName)){
            idName = "id";
        }else {
            idName = wrapper + idName + wrapper;
        }
        return idName;
    }

    @Override
    public <T> T toObject(ResultSet rs, Class classObj){
        if(rs == null) return null;
        Object o = null;
        try{
            // The instance is created before the row check, so the class needs a public no-arg
            // constructor even when the result is empty.
            o = classObj.getConstructor().newInstance();
            ResultSetMetaData rsmd = rs.getMetaData();
            int columnCount = rsmd.getColumnCount();
            // An empty result set returns null, not an empty object.
            if(!rs.next()) return null;
            for(int i=0;i<columnCount;i++){
                Field f = getField(classObj, rsmd.getColumnLabel(i+1));
                if(f != null ) {
                    Classes.Assignment(o,f,rs.getObject(i+1));
                }
            }
            return (T)o;
        }catch (Exception e){
            RException.run("toObject ",RException.getStackTraceInfo(e));
        }
        return null;
    }

    @Override
    public List toList(ResultSet rs, Class classObj){
        if(rs == null) return null;
        Object o = null;
        List<Object> oList = new ArrayList<>();
        try{
            ResultSetMetaData rsmd = rs.getMetaData();
            int columnCount = rsmd.getColumnCount();
            while(rs.next()) {
                o = classObj.getConstructor().newInstance();
                for (int i = 0; i < columnCount; i++) {
                    Field f = getField(classObj, rsmd.getColumnLabel(i + 1));
                    if(f != null ) {
                        Classes.Assignment(o,f,rs.getObject(i+1));
                    }
                }
                oList.add(o);
            }
            return oList;
        }catch (Exception e){
            RException.run("toList ",RException.getStackTraceInfo(e));
        }
        return null;
    }

    @Override
    public Field getField(Class cla,String fieldName){
        if(!Check.isValid_MapKey(m_table,cla.getName()))
            this.getTableName(cla);
        return m_table.get(cla.getName()).getM_field().get(fieldName);
    }

    @Override
    public String getIdName(Class cla) {
        if(!Check.isValid_MapKey(m_table,cla.getName()))
            this.getTableName(cla);
        return m_table.get(cla.getName()).getIdName();
    }

    @Override
    public Field getIdField(Class cla) {
        if(!Check.isValid_MapKey(m_table,cla.getName()))
            this.getTableName(cla);
        return m_table.get(cla.getName()).getIdField();
    }

    @Override
    public Map<String,Field> getFields(Class cla){
        if(!Check.isValid_MapKey(m_table,cla.getName()))
            this.getTableName(cla);
        return m_table.get(cla.getName()).getM_field();
    }

    private void getAllFields(Class cla, _TClass tClass){
        // b_field marks the _TClass as filled. It is set only after every field is added, so a
        // second thread never returns early on a half-filled map.
        if(!tClass.isB_field()){
            synchronized ( (getClass().getSimpleName() + ":mybatis_tools_getAllFields:" + cla).intern() ) {
                if(!tClass.isB_field()){
                    List<Field> fields = getAllField(cla);
                    // Fields arrive subclass first, so when a superclass field maps to the same
                    // key it replaces the subclass field in the map.
                    for(Field fieldObj : fields) {
                        DBA_TableField column = fieldObj.getAnnotation(DBA_TableField.class);
                        if (column != null && Check.isValid(column.value())) {
                            tClass.addM_field(column.value(), fieldObj);
                        } else {
                            tClass.addM_field(fieldObj.getName(), fieldObj);
                        }

                        DBA_Id Id = fieldObj.getAnnotation(DBA_Id.class);
                        if (Id != null) {
                            // If several fields carry @DBA_Id, the last one visited wins, and that
                            // is the one furthest up the class chain.
                            tClass.idName = column != null && Check.isValid(column.value()) ? column.value() : fieldObj.getName();
                            tClass.setIdField(fieldObj);
                        }
                    }
                    tClass.setB_field(true);
                }
            }
        }
    }

    /**
     * Walks from the class up to, but not including, Object, and collects declared fields of every
     * access level, static ones included.
     */
    private List<Field> getAllField(Class clazz){
        List<Field> fieldList = new ArrayList<>();
        Class tempClass = clazz;
        while (tempClass !=null && tempClass != Object.class){
            fieldList.addAll(Arrays.asList(tempClass.getDeclaredFields()));
            tempClass = tempClass.getSuperclass();
        }
        return fieldList;
    }

    /**
     * Cached metadata for one entity class: its placeholder-quoted name, its column-to-field map
     * and its id column and field.
     */
    public static class _TClass {
        private String name;
        private boolean b_field = false;
        private String idName;
        private Field idField;
        private Map<String,Field> m_field = new HashMap<>();

        public Field getIdField() {
            return idField;
        }

        public void setIdField(Field idField) {
            this.idField = idField;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Map<String, Field> getM_field() {
            return m_field;
        }

        public void setM_field(Map<String, Field> m_field) {
        }

        public void addM_field(String fieldString,Field field){
            m_field.put(fieldString,field);
        }

        public boolean isB_field() {
            return b_field;
        }

        public void setB_field(boolean b_field) {
            this.b_field = b_field;
        }

        public String getIdName() {
            return idName;
        }

        public void setIdName(String idName) {
            this.idName = idName;
        }
    }

}
