/*
 * Runs SQL writes (inserts, updates, deletes, batched updates and single-column adjustments) over
 * the JDBC connection supplied by a DB_MybatisAdapter. Each public method builds or takes SQL text
 * and logs it and its parameters when enabled. It then binds the parameters in order on a
 * PreparedStatement starting at index 1, runs the statement and returns the driver's row count. On
 * SQLException it rolls back the adapter's SqlSession, reports through RException.run in every
 * method except updateById, and returns -1 (null for the batch method) if that call returns. Every
 * method ends with db_adapter.close() in a finally block. Object-based methods take the table
 * name, the column-to-field map and the id field from the adapter and read values by reflection,
 * while the Class-taking overloads only resolve the table name and delegate to their String
 * versions.
 */
package top.ellenor.core.db_Deprecated.helper.mybaits;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.IntStream;

import org.apache.ibatis.session.SqlSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.db_Deprecated.helper.jdbcx.DB_option;
import top.ellenor.core.db_Deprecated.helper.jdbcx.impl.DB_MybatisAdapter;
import top.ellenor.core.db_Deprecated.helper.jdbcx.tools.DB_PropertyFilter;
import top.ellenor.core.db_Deprecated.helper.jpbc.SqlQuery;
import top.ellenor.core.exception.RException;
import top.ellenor.core.tools.Check;

/**
 * Holds no state besides the adapter reference and the static debug switch, so each call is
 * independent of the ones before it apart from what the adapter itself keeps.
 */
@SuppressWarnings({"unchecked","unused"})
public final class DMybatis_Update{
    // The logger is looked up by a fixed name rather than by class, so logging configuration must
    // target "DMybatis_Update" to change its level.
    private static final Logger log=LoggerFactory.getLogger("DMybatis_Update");
    // Shared by all instances: SQL and parameter logging happen only when this is true and the
    // adapter's DB_option also enables them, so false silences both whatever the options say.
    public static boolean debug=true;
    // Supplies the connection, the SqlSession used for rollback, the identifier wrapper, the table
    // metadata and close(); it is set once by the constructor and used by every method.
    protected DB_MybatisAdapter db_adapter;

    public DMybatis_Update(DB_MybatisAdapter db_adapter){
        // The adapter is stored as given, so a null adapter only shows up as a
        // NullPointerException on the first call.
        this.db_adapter=db_adapter;
    }

    // ############################ Fundamental
    private DB_option getOption(){
        // These helpers forward to the adapter on every call instead of caching, so whatever the
        // adapter returns at that moment is what the next statement uses.
        return db_adapter.getDB_option();
    }
    private Connection getConn(){
        return db_adapter.getConnection();
    }
    private String getWrapper(){
        // This string is put on both sides of column names in SET and id clauses; insert column
        // lists and the literal id in updateById and deleteById are left unwrapped.
        return db_adapter.getWrapper();
    }
    protected SqlSession getSqlSession(){
        // Used here only to roll back after a failed statement; nothing in this class commits.
        return db_adapter.getSqlSession();
    }


    // ############################ UPDATE
    public int executeUpdateSingleColumnById(String tableName,String column,Object value,String id){
        // Fixes the where clause to a column literally named id, so the id string becomes the
        // second bound parameter after value.
        return executeUpdateSingleColumn(tableName,column,value,"id = ?",id);
    }
    public int executeUpdate(SqlQuery sqlQuery){
        // Unpacks the query object so it goes through the same logging, binding and failure path
        // as the varargs overload.
        return executeUpdate(sqlQuery.getSql(),sqlQuery.getParams());
    }
    public int executeUpdate(String sql){
        if(debug&&getOption().isLog_sql())
            log.info("db executeUpdate sql: "+sql);

        // A plain Statement with no parameters, so the SQL must already carry every value inline.
        Statement stmt=null;
        try{
            stmt=getConn().createStatement();
            return stmt.executeUpdate(sql);
        }catch(SQLException e){
            // Rollback comes before the report, so the session is reverted even if RException.run
            // throws.
            getSqlSession().rollback();
            RException.run("executeUpdate",RException.getStackTraceInfo(e));
            return -1;
        }finally{
            // Runs after the return value has been computed, so the row count is already taken
            // when the adapter closes.
            db_adapter.close();
        }
    }

    public int executeUpdate(String sql,Object... param){
        if(debug&&getOption().isLog_sql())
            log.info("db executeUpdate sql: "+sql);

        // Parameters are logged with their zero-based array index, while JDBC binds them at index
        // + 1.
        if(debug&&getOption().isLog_sqlParams()){
            StringBuilder parameter=new StringBuilder();
            if(param!=null){
                parameter.append("  || parameter[ ");
                for(int j=0; j<param.length; j++){
                    parameter.append(j).append(":").append(param[j]).append(", ");
                }
                parameter.append("]");
            }
            log.info("DB_JDBC executeUpdate params: "+parameter.toString());
        }


        PreparedStatement stmt=null;
        try{
            stmt=getConn().prepareStatement(sql);
            if(param!=null){
                for(int j=0; j<param.length; j++){
                    // A null argument is bound as an empty string rather than SQL NULL, so it
                    // writes or compares "" instead of NULL.
                    stmt.setObject(j+1,param[j]==null?"":param[j]);
                }
            }
            return stmt.executeUpdate();
        }catch(SQLException e){
            getSqlSession().rollback();
            RException.run("executeUpdate",RException.getStackTraceInfo(e));
            return -1;
        }finally{
            db_adapter.close();
        }
    }

    // Runs many parameter sets through one prepared statement built from the first entry's SQL, so
    // every entry must share that SQL and its placeholder count, and the SQL text of later entries
    // is not used. It returns the per-statement counts of all flushed batches joined in order, an
    // empty array when the input fails Check.isValid, and null after an SQLException if
    // RException.run returns.
    public int[] executeUpdateMultiple(SqlQuery[] sql){
        // Only the first entry's SQL is logged, since the batch reuses it for every entry.
        if(debug&&getOption().isLog_sql()&&Check.isValid(sql))
            log.info("DB_JDBC executeUpdateMultiple "+sql[0].getSql());
        if(debug&&getOption().isLog_sqlParams()){
            StringBuilder parameter=new StringBuilder();
            parameter.append("parameter : \n");
            for(int i=0; i<sql.length; i++){
                parameter.append(" "+i).append(" [ ");
                for(int j=0; sql[i].getParams()!=null&&j<sql[i].getParams().length; j++){
                    parameter.append(j).append(":").append(sql[i].getParams()[j]).append(", ");
                }
                parameter.append("]\n");
            }
            log.info("DB_JDBC executeUpdateMultiple "+sql+parameter.toString());
        }

        PreparedStatement stmt=null;
        // Starts empty so the first flush can be concatenated without a special case, and so input
        // that fails Check.isValid returns a zero-length array.
        int[] counts=new int[0];
        try{
            if(Check.isValid(sql)){
                stmt=getConn().prepareStatement(sql[0].getSql());
                for(int i=0; i<sql.length; i++){
                    // An entry with no parameters still adds a batch item; JDBC keeps parameter
                    // values until they are cleared, so that item reuses whatever the previous
                    // entry bound.
                    if(sql[i].getParams()!=null&&sql[i].getParams().length>0){
                        for(int j=0; sql[i].getParams()!=null&&j<sql[i].getParams().length; j++){
                            stmt.setObject(j+1,sql[i].getParams()[j]==null?"":sql[i].getParams()[j]);
                        }
                    }

                    stmt.addBatch();
                    // Flushes at indexes 1000, 2000, and so on, and at the last index. With 2500
                    // entries, i=1000 sends items 0 to 1000 (1001 items), i=2000 sends 1000 more,
                    // and i=2499 sends the last 499. With 1001 entries, both conditions hold at
                    // i=1000 and a single flush runs.
                    if((i!=0&&i%1000==0)||(i==sql.length-1)){
                        // Each flush's counts are appended after the earlier ones, so index k of
                        // the result belongs to input entry k.
                        counts=IntStream.concat(Arrays.stream(counts),Arrays.stream(stmt.executeBatch())).toArray();
                    }
                }
            }
        }catch(SQLException e){
            getSqlSession().rollback();
            RException.run("executeUpdateMultiple",RException.getStackTraceInfo(e));
            return null;
        }finally{
            db_adapter.close();
        }
        return counts;
    }

    // Builds "update table set <wrapper>column<wrapper>=? where ..." with value at parameter 1 and
    // the where arguments from 2 onward, so the where text needs exactly param.length
    // placeholders. The table name and where text are concatenated as given.
    public int executeUpdateSingleColumn(String tableName,String column,Object value,String where,String... param){
        String wrapper=getWrapper();
        String sql="update "+tableName+" set "+wrapper+column+wrapper+"=? where "+where;

        if(debug&&getOption().isLog_sql())
            log.info("db executeUpdateSingleColumn sql: "+sql);

        if(debug&&getOption().isLog_sqlParams()){
            StringBuilder parameter=new StringBuilder();
            if(param!=null){
                parameter.append("  || parameter[ ");
                for(int j=0; j<param.length; j++){
                    parameter.append(j).append(":").append(param[j]).append(", ");
                }
                parameter.append("]");
            }
            log.info("db executeUpdateSingleColumn params: "+value+parameter.toString());
        }


        PreparedStatement stmt=null;
        try{
            stmt=getConn().prepareStatement(sql);
            // value is bound unchanged, so a null here reaches the driver as null, unlike the
            // where parameters below, which become "".
            stmt.setObject(1,value);
            if(param!=null){
                for(int j=0; j<param.length; j++){
                    stmt.setObject(j+2,param[j]==null?"":param[j]);
                }
            }
            return stmt.executeUpdate();
        }catch(SQLException e){
            getSqlSession().rollback();
            RException.run("executeUpdateSingleColumn",RException.getStackTraceInfo(e));
            return -1;
        }finally{
            db_adapter.close();
        }
    }

    public int executeUpdateSingleColumn(Class tableClass,String column,Object value,String where,String... param){
        // Only the table name comes from the class; column, value and where text are passed
        // through unchanged.
        String tableName=db_adapter.getTableName(tableClass);
        return executeUpdateSingleColumn(tableName,column,value,where,param);
    }

    // Increments in SQL as column = column + ?, so the database computes the new value from the
    // stored one. Example: column stock, value 5, where "id = ?", param "7" give "update t set
    // <wrapper>stock<wrapper>= <wrapper>stock<wrapper> + ? where id = ?", binding 5 at 1 and "7"
    // at 2, which raises stock by 5 on the matching row.
    public int executeUpdateSingleColumnAdd(String tableName,String column,BigDecimal value,String where,String... param){
        String wrapper=getWrapper();
        String sql="update "+tableName+" set "+wrapper+column+wrapper+"= "+wrapper+column+wrapper+" + ? where "+where;

        if(debug&&getOption().isLog_sql())
            log.info("db executeUpdateSingleColumnAdd sql: "+sql);

        if(debug&&getOption().isLog_sqlParams()){
            StringBuilder parameter=new StringBuilder();
            // value is set between underscores ahead of the where parameters so the two groups can
            // be told apart in the log line.
            parameter.append(" _ ").append(value).append(" _ ");
            if(param!=null){
                parameter.append("  || parameter[ ");
                for(int j=0; j<param.length; j++){
                    parameter.append(j).append(":").append(param[j]).append(", ");
                }
                parameter.append("]");
            }
            log.info("db executeUpdateSingleColumnAdd params: "+parameter.toString());
        }


        PreparedStatement stmt=null;
        try{
            stmt=getConn().prepareStatement(sql);
            // A BigDecimal goes to setObject as is, so the arithmetic keeps its scale rather than
            // going through a floating-point type.
            stmt.setObject(1,value);
            if(param!=null){
                for(int j=0; j<param.length; j++){
                    stmt.setObject(j+2,param[j]==null?"":param[j]);
                }
            }
            return stmt.executeUpdate();
        }catch(SQLException e){
            getSqlSession().rollback();
            // The report label matches the plain setter's, so failures of the set, add and
            // subtract variants all appear under "executeUpdateSingleColumn".
            RException.run("executeUpdateSingleColumn",RException.getStackTraceInfo(e));
            return -1;
        }finally{
            db_adapter.close();
        }
    }

    public int executeUpdateSingleColumnAdd(Class tableClass,String column,BigDecimal value,String where,String... param){
        String tableName=db_adapter.getTableName(tableClass);
        return executeUpdateSingleColumnAdd(tableName,column,value,where,param);
    }

    // Same layout as the add variant but with column = column - ?; value 5 against a stored 12
    // leaves 7, and whether a result may go below zero is left to the column's own constraints.
    public int executeUpdateSingleColumnSubtract(String tableName,String column,BigDecimal value,String where,String... param){
        String wrapper=getWrapper();
        String sql="update "+tableName+" set "+wrapper+column+wrapper+"= "+wrapper+column+wrapper+" - ? where "+where;

        if(debug&&getOption().isLog_sql())
            log.info("db executeUpdateSingleColumnSubtract sql: "+sql);

        if(debug&&getOption().isLog_sqlParams()){
            StringBuilder parameter=new StringBuilder();
            parameter.append(" _ ").append(value).append(" _ ");
            if(param!=null){
                parameter.append("  || parameter[ ");
                for(int j=0; j<param.length; j++){
                    parameter.append(j).append(":").append(param[j]).append(", ");
                }
                parameter.append("]");
            }
            log.info("db executeUpdateSingleColumnSubtract params: "+parameter.toString());
        }


        PreparedStatement stmt=null;
        try{
            stmt=getConn().prepareStatement(sql);
            stmt.setObject(1,value);
            if(param!=null){
                for(int j=0; j<param.length; j++){
                    stmt.setObject(j+2,param[j]==null?"":param[j]);
                }
            }
            return stmt.executeUpdate();
        }catch(SQLException e){
            getSqlSession().rollback();
            RException.run("executeUpdateSingleColumn",RException.getStackTraceInfo(e));
            return -1;
        }finally{
            db_adapter.close();
        }
    }

    public int executeUpdateSingleColumnSubtract(Class tableClass,String column,BigDecimal value,String where,String... param){
        String tableName=db_adapter.getTableName(tableClass);
        return executeUpdateSingleColumnSubtract(tableName,column,value,where,param);
    }

    // ############################ UPDATE+OBJECT
    public int insert(Object obj){
        // The default filter is used only for its mode: when the mode is "filterEmpty", fields
        // whose value is null are left out of both the column list and the placeholders.
        DB_PropertyFilter filter=new DB_PropertyFilter();
        String tableName=db_adapter.getTableName(obj.getClass());
        // Column order follows this map's iteration order; keys, placeholders and the objects list
        // are filled in the same loop, so they stay aligned whatever that order is.
        Map<String,Field> fieldMap=db_adapter.getFields(obj.getClass());

        List<Object> objects=new ArrayList<>();

        StringBuilder sql=new StringBuilder("INSERT INTO "+tableName+" (");
        int i=0;

        StringBuilder sql_key=new StringBuilder();
        StringBuilder sql_value=new StringBuilder();
        for(Map.Entry<String,Field> entry : fieldMap.entrySet()){
            Object o=null;
            try{
                entry.getValue().setAccessible(true);
                o=entry.getValue().get(obj);
            }catch(IllegalAccessException e){
                // A field that cannot be read stays null, and is then either skipped under
                // filterEmpty or inserted as null.
                e.printStackTrace();
            }

            boolean b=true;
            if(filter.getMode().equals("filterEmpty")&&o==null){
                b=false;
            }
            if(b){
                // i counts only the included columns, so the first included column gets no leading
                // comma even when earlier fields were skipped.
                if(i==0){
                    sql_key.append(entry.getKey());
                    sql_value.append("?");
                }else{
                    sql_key.append(",").append(entry.getKey());
                    sql_value.append(",?");
                }
                objects.add(o);
                i++;
            }
        }// setup value

        // Example: fields name="a" and age=null under filterEmpty give "INSERT INTO t (name)
        // VALUES ( ?)" with "a" bound at 1.
        sql.append(sql_key);
        sql.append(") VALUES ( ");
        sql.append(sql_value);
        i=0;
        sql.append(")");

        if(debug&&getOption().isLog_sql())
            log.info("db insert sql: "+sql);

        if(debug&&getOption().isLog_sqlParams()){
            StringBuilder parameter=new StringBuilder();
            if(objects!=null){
                parameter.append("  || parameter[ ");
                for(int j=0; j<objects.size(); j++){
                    parameter.append(j).append(":").append(objects.get(j)).append(", ");
                }
                parameter.append("]");
            }
            log.info("db insert params: "+parameter.toString());
        }


        PreparedStatement stmt=null;
        try{
            stmt=getConn().prepareStatement(sql.toString());
            int x=1;
            for(Object c : objects){
                // Values are bound unchanged here, so a null field that was kept becomes SQL NULL,
                // unlike the where-parameter methods.
                stmt.setObject(x++,c);
            }
            return stmt.executeUpdate();
        }catch(SQLException e){
            getSqlSession().rollback();
            RException.run("insert",RException.getStackTraceInfo(e));
            return -1;
        }finally{
            db_adapter.close();
        }
    }

    // Works like insert(Object), but the caller's filter supplies both the mode and an exclusion
    // set, and an excluded key is dropped before its field is read.
    public int insert(Object obj,DB_PropertyFilter filter){
        String tableName=db_adapter.getTableName(obj.getClass());
        Map<String,Field> fieldMap=db_adapter.getFields(obj.getClass());

        List<Object> objects=new ArrayList<>();

        StringBuilder sql=new StringBuilder("INSERT INTO "+tableName+" (");

        Map<String,String> map=null;
        if(Check.isValid(filter)&&Check.isValid(filter.getExcludes())){ // get exclusion 用排除list来判断
            map=setToMap(filter.getExcludes());
        }

        int i=0;
        StringBuilder sql_key=new StringBuilder();
        StringBuilder sql_value=new StringBuilder();
        for(Map.Entry<String,Field> entry : fieldMap.entrySet()){

            // A column is skipped when an exclusion map exists and Check.isValid_MapKey reports
            // its key.
            if(Check.isValid(map)&&Check.isValid_MapKey(map,entry.getKey())){//select exclusion 判断是否需要排除
                continue;
            }

            Object o=null;
            try{
                entry.getValue().setAccessible(true);
                o=entry.getValue().get(obj);
            }catch(IllegalAccessException e){
                e.printStackTrace();
            }

            boolean b=true;
            // Exclusion is decided before this null check, so an excluded column is dropped
            // whatever its value.
            if(filter.getMode().equals("filterEmpty")&&o==null){// setup mode
                b=false;
            }
            if(b){
                if(i==0){
                    sql_key.append(entry.getKey());
                    sql_value.append("?");
                }else{
                    sql_key.append(",").append(entry.getKey());
                    sql_value.append(",?");
                }
                objects.add(o);
                i++;
            }
        }
        // setup value

        sql.append(sql_key);
        sql.append(") VALUES ( ");
        sql.append(sql_value);
        sql.append(")");

        if(debug&&getOption().isLog_sql())
            log.info("db insert sql: "+sql);

        if(debug&&getOption().isLog_sqlParams()){
            StringBuilder parameter=new StringBuilder();
            if(objects!=null){
                parameter.append("  || parameter[ ");
                for(int j=0; j<objects.size(); j++){
                    parameter.append(j).append(":").append(objects.get(j)).append(", ");
                }
                parameter.append("]");
            }
            log.info("db insert params: "+parameter.toString());
        }


        PreparedStatement stmt=null;
        try{
            stmt=getConn().prepareStatement(sql.toString());
            int x=1;
            for(Object c : objects){
                stmt.setObject(x++,c);
            }
            return stmt.executeUpdate();
        }catch(SQLException e){
            getSqlSession().rollback();
            RException.run("insert",RException.getStackTraceInfo(e));
            return -1;
        }finally{
            db_adapter.close();
        }
    }

    // Updates the row matching the object's id. Each mapped field except the id becomes
    // "<wrapper>key<wrapper>=?", joined with " ,", followed by " where <wrapper>id<wrapper> = ?"
    // with the id value bound last. Example: id=3, name="b", age=null under filterEmpty give
    // "UPDATE  t SET <wrapper>name<wrapper>=? where <wrapper>id<wrapper> = ?", binding "b" then 3.
    public int update(Object obj){
        String wrapper=getWrapper();
        DB_PropertyFilter filter=new DB_PropertyFilter();
        String tableName=db_adapter.getTableName(obj.getClass());
        Map<String,Field> fieldMap=db_adapter.getFields(obj.getClass());

        List<Object> objects=new ArrayList<>();

        StringBuilder sql=new StringBuilder("UPDATE  ").append(tableName).append(" SET ");

        String idName=db_adapter.getIdName(obj.getClass());
        Object idValue=null;
        try{
            Field field=db_adapter.getIdField(obj.getClass());
            field.setAccessible(true);
            // The id value is read before the loop so it is ready to bind after all SET values.
            idValue=field.get(obj);
        }catch(IllegalAccessException e){
            e.printStackTrace();
        }


        int i=0;
        for(Map.Entry<String,Field> entry : fieldMap.entrySet()){

            // Keeps the id out of SET; when idName fails Check.isValid, no field is skipped on
            // this ground.
            if(Check.isValid(idName)&&entry.getKey().equals(idName)){
                continue;
            }

            Object o=null;
            try{
                entry.getValue().setAccessible(true);
                o=entry.getValue().get(obj);
            }catch(IllegalAccessException e){
                e.printStackTrace();
            }

            boolean b=true;
            if(filter.getMode().equals("filterEmpty")&&o==null){// setup mode
                b=false;
            }
            if(b){
                if(i==0){
                    sql.append(wrapper).append(entry.getKey()).append(wrapper);
                    sql.append("=?");
                }else{
                    sql.append(" ,"+wrapper).append(entry.getKey()).append(wrapper);
                    sql.append("=?");
                }
                objects.add(o);
                i++;
            }

        }

        // Appended after the loop so its placeholder comes after every SET placeholder, matching
        // the binding order below.
        sql.append(" where "+wrapper+idName+wrapper+" = ?");

        if(debug&&getOption().isLog_sql())
            log.info("db update sql: "+sql);

        if(debug&&getOption().isLog_sqlParams()){
            StringBuilder parameter=new StringBuilder();
            if(objects!=null){
                parameter.append("  || parameter[ ");
                for(int j=0; j<objects.size(); j++){
                    parameter.append(j).append(":").append(objects.get(j)).append(", ");
                }
                // The id is logged at index objects.size(), the zero-based slot it takes after the
                // SET values.
                parameter.append(objects.size()).append(":").append(idValue).append("]");
            }
            log.info("db update params: "+parameter.toString());
        }


        PreparedStatement stmt=null;
        try{
            stmt=getConn().prepareStatement(sql.toString());

            int x=1;
            for(int y=0; y<objects.size(); y++){
                stmt.setObject(x++,objects.get(y));
            }
            // The id's parameter index is the number of SET values plus one.
            stmt.setObject(x++,idValue);
            return stmt.executeUpdate();
        }catch(SQLException e){
            getSqlSession().rollback();
            RException.run("update",RException.getStackTraceInfo(e));
            return -1;
        }finally{
            db_adapter.close();
        }
    }

    // Same as update(Object) but with the caller's filter mode and exclusion set; the id column
    // stays out of SET either way.
    public int update(Object obj,DB_PropertyFilter filter){
        String wrapper=getWrapper();
        String tableName=db_adapter.getTableName(obj.getClass());
        Map<String,Field> fieldMap=db_adapter.getFields(obj.getClass());

        List<Object> objects=new ArrayList<>();

        StringBuilder sql=new StringBuilder("UPDATE  ").append(tableName).append(" SET ");

        String idName=db_adapter.getIdName(obj.getClass());
        Object idValue=null;
        try{
            Field field=db_adapter.getIdField(obj.getClass());
            field.setAccessible(true);
            idValue=field.get(obj);
        }catch(IllegalAccessException e){
            e.printStackTrace();
        }

        Map<String,String> map=null;
        if(Check.isValid(filter)&&Check.isValid(filter.getExcludes())){ // get exclusion 用排除list来判断
            map=setToMap(filter.getExcludes());
        }

        int i=0;
        for(Map.Entry<String,Field> entry : fieldMap.entrySet()){

            // && binds tighter than ||, so the condition reads: skip if this is the id column, or
            // if an exclusion map exists and holds the key.
            if((Check.isValid(idName)&&entry.getKey().equals(idName))||  //exclude id
                    Check.isValid(map)&&Check.isValid_MapKey(map,entry.getKey())){//exclude other
                continue;
            }

            Object o=null;
            try{
                entry.getValue().setAccessible(true);
                o=entry.getValue().get(obj);
            }catch(IllegalAccessException e){
                e.printStackTrace();
            }

            boolean b=true;
            if(filter.getMode().equals("filterEmpty")&&o==null){// setup mode
                b=false;
            }
            if(b){
                if(i==0){
                    sql.append(wrapper).append(entry.getKey()).append(wrapper);
                    sql.append("=?");
                }else{
                    sql.append(" ,"+wrapper).append(entry.getKey()).append(wrapper);
                    sql.append("=?");
                }
                objects.add(o);
                i++;
            }

        }

        sql.append(" where "+wrapper+idName+wrapper+" = ?");

        if(debug&&getOption().isLog_sql())
            log.info("db update sql: "+sql);

        if(debug&&getOption().isLog_sqlParams()){
            StringBuilder parameter=new StringBuilder();
            if(objects!=null){
                parameter.append("  || parameter[ ");
                for(int j=0; j<objects.size(); j++){
                    parameter.append(j).append(":").append(objects.get(j)).append(", ");
                }
                parameter.append(objects.size()).append(":").append(idValue).append("]");
            }
            log.info("db update params: "+parameter.toString());
        }


        PreparedStatement stmt=null;
        try{
            stmt=getConn().prepareStatement(sql.toString());

            int x=1;
            for(int y=0; y<objects.size(); y++){
                stmt.setObject(x++,objects.get(y));
            }
            stmt.setObject(x++,idValue);
            return stmt.executeUpdate();
        }catch(SQLException e){
            getSqlSession().rollback();
            RException.run("update",RException.getStackTraceInfo(e));
            return -1;
        }finally{
            db_adapter.close();
        }
    }

    // Updates the rows chosen by the caller's where clause instead of by id. SET values are
    // collected first and the where values are appended after them, and all are bound in one pass,
    // so the where text needs exactly value.length placeholders. The id field is still kept out of
    // SET, and its value is only logged.
    public int update(Object obj,DB_PropertyFilter filter,String where,Object... value){
        String wrapper=getWrapper();
        String tableName=db_adapter.getTableName(obj.getClass());
        Map<String,Field> fieldMap=db_adapter.getFields(obj.getClass());

        List<Object> objects=new ArrayList<>();

        StringBuilder sql=new StringBuilder("UPDATE  ").append(tableName).append(" SET ");

        String idName=db_adapter.getIdName(obj.getClass());
        Object idValue=null;
        try{
            Field field=db_adapter.getIdField(obj.getClass());
            field.setAccessible(true);
            idValue=field.get(obj);
        }catch(IllegalAccessException e){
            e.printStackTrace();
        }

        Map<String,String> map=null;
        if(Check.isValid(filter)&&Check.isValid(filter.getExcludes())){ // get exclusion 用排除list来判断
            map=setToMap(filter.getExcludes());
        }

        int i=0;
        for(Map.Entry<String,Field> entry : fieldMap.entrySet()){

            if((Check.isValid(idName)&&entry.getKey().equals(idName))||  //exclude id
                    Check.isValid(map)&&Check.isValid_MapKey(map,entry.getKey())){//exclude other
                continue;
            }

            Object o=null;
            try{
                entry.getValue().setAccessible(true);
                o=entry.getValue().get(obj);
            }catch(IllegalAccessException e){
                e.printStackTrace();
            }

            boolean b=true;
            if(filter.getMode().equals("filterEmpty")&&o==null){// setup mode
                b=false;
            }
            if(b){
                if(i==0){
                    sql.append(wrapper).append(entry.getKey()).append(wrapper);
                    sql.append("=?");
                }else{
                    sql.append(" ,"+wrapper).append(entry.getKey()).append(wrapper);
                    sql.append("=?");
                }
                objects.add(o);
                i++;
            }

        }

        // The where text is appended as given, right after the last SET assignment.
        sql.append(" where "+where);// 补上where 语句

        // Because where values follow the SET values, their indexes shift: two SET values and
        // where "a = ? and b = ?" with values x, y bind x at 3 and y at 4.
        for(Object c : value){// 把value 放到 objects
            objects.add(c);
        }

        if(debug&&getOption().isLog_sql())
            log.info("db update sql: "+sql);

        if(debug&&getOption().isLog_sqlParams()){
            StringBuilder parameter=new StringBuilder();
            if(objects!=null){
                parameter.append("  || parameter[ ");
                for(int j=0; j<objects.size(); j++){
                    parameter.append(j).append(":").append(objects.get(j)).append(", ");
                }
                // The id value shown at the end of this log line is not bound in this overload.
                parameter.append(objects.size()).append(":").append(idValue).append("]");
            }
            log.info("db update params: "+parameter.toString());
        }


        PreparedStatement stmt=null;
        try{
            stmt=getConn().prepareStatement(sql.toString());

            int x=1;
            for(int y=0; y<objects.size(); y++){
                stmt.setObject(x++,objects.get(y));
            }
            return stmt.executeUpdate();
        }catch(SQLException e){
            getSqlSession().rollback();
            RException.run("update",RException.getStackTraceInfo(e));
            return -1;
        }finally{
            db_adapter.close();
        }
    }

    // ############################ UPDATE+COLUMN+VALUE

    public int insert(String tableName,String[] column,Object... value){
        // Writes the column array as given, unwrapped, then one placeholder per column, and binds
        // value in the same order. value must therefore match column in length and position:
        // column {"a","b"} with values 1, 2 gives "INSERT INTO t (a,b) VALUES ( ?,?)", binding 1
        // then 2.
        StringBuilder sql=new StringBuilder("INSERT INTO "+tableName+" (");
        int i=0;
        for(String c : column){
            if(i==0){
                sql.append(c);
            }else{
                sql.append(",").append(c);
            }
            i++;
        }
        sql.append(") VALUES ( ");
        i=0;
        for(String c : column){
            if(i==0){
                sql.append("?");
            }else{
                sql.append(",?");
            }
            i++;
        }
        sql.append(")");

        if(debug&&getOption().isLog_sql())
            log.info("db insert sql: "+sql);

        if(debug&&getOption().isLog_sqlParams()){
            StringBuilder parameter=new StringBuilder();
            if(value!=null){
                parameter.append("  || parameter[ ");
                for(int j=0; j<value.length; j++){
                    parameter.append(j).append(":").append(value[j]).append(", ");
                }
                parameter.append("]");
            }
            log.info("db insert params: "+parameter.toString());
        }


        PreparedStatement stmt=null;
        try{
            stmt=getConn().prepareStatement(sql.toString());
            int x=1;
            for(Object c : value){
                // Values are bound unchanged, so nulls become SQL NULL here rather than "".
                stmt.setObject(x++,c);
            }
            return stmt.executeUpdate();
        }catch(SQLException e){
            getSqlSession().rollback();
            RException.run("insert",RException.getStackTraceInfo(e));
            return -1;
        }finally{
            db_adapter.close();
        }
    }

    public int insert(Class tableClass,String[] column,Object... value){
        // Only the table name comes from the class; the column array and values are passed on
        // unchanged.
        String tableName=db_adapter.getTableName(tableClass);
        return insert(tableName,column,value);
    }

    public int deleteById(String tableName,String id){
        // Matches a column literally named id with the string bound at 1; the result is the number
        // of rows deleted, 0 when none match.
        String sql="DELETE FROM "+tableName+" where id = ?";

        if(debug&&getOption().isLog_sql())
            log.info("db deleteById sql: "+sql);

        if(debug&&getOption().isLog_sqlParams()){
            log.info("db deleteById params: "+id);
        }

        PreparedStatement stmt=null;
        try{
            stmt=getConn().prepareStatement(sql);
            stmt.setObject(1,id);
            return stmt.executeUpdate();
        }catch(SQLException e){
            getSqlSession().rollback();
            RException.run("deleteById",RException.getStackTraceInfo(e));
            return -1;
        }finally{
            db_adapter.close();
        }
    }

    public int deleteById(Class tableClass,String id){
        String tableName=db_adapter.getTableName(tableClass);
        return deleteById(tableName,id);
    }

    public int delete(String tableName,String where,Object... param){
        // The where text is concatenated as given; params bind from index 1, with nulls sent as
        // "".
        String sql="DELETE FROM "+tableName+" where "+where;

        if(debug&&getOption().isLog_sql())
            log.info("db delete sql: "+sql);

        if(debug&&getOption().isLog_sqlParams()){
            StringBuilder parameter=new StringBuilder();
            if(param!=null){
                parameter.append("  || parameter[ ");
                for(int j=0; j<param.length; j++){
                    parameter.append(j).append(":").append(param[j]).append(", ");
                }
                parameter.append("]");
            }
            log.info("db delete params: "+parameter.toString());
        }

        PreparedStatement stmt=null;
        try{
            stmt=getConn().prepareStatement(sql);

            if(param!=null){
                for(int j=0; j<param.length; j++){
                    stmt.setObject(j+1,param[j]==null?"":param[j]);
                }
            }

            return stmt.executeUpdate();
        }catch(SQLException e){
            getSqlSession().rollback();
            RException.run("delete",RException.getStackTraceInfo(e));
            return -1;
        }finally{
            db_adapter.close();
        }
    }

    public int delete(Class tableClass,String where,Object... param){
        String tableName=db_adapter.getTableName(tableClass);
        return delete(tableName,where,param);
    }

    // Sets each listed column to the value at the same position, then binds id last against a
    // column literally named id. Example: column {"name","age"}, values "c", 4 and id "9" give
    // "UPDATE  t SET <wrapper>name<wrapper>=? ,<wrapper>age<wrapper>=? where id = ?", binding "c",
    // 4, "9".
    public int updateById(String tableName,String id,String[] column,Object... value){
        String wrapper=getWrapper();
        StringBuilder sql=new StringBuilder("UPDATE  ").append(tableName).append(" SET ");
        int i=0;
        for(String c : column){
            if(i==0){
                sql.append(wrapper).append(c).append(wrapper);
                sql.append("=?");
            }else{
                sql.append(" ,"+wrapper).append(c).append(wrapper);
                sql.append("=?");
            }
            i++;
        }
        sql.append(" where id = ?");

        if(debug&&getOption().isLog_sql())
            log.info("db updateById sql: "+sql);

        if(debug&&getOption().isLog_sqlParams()){
            StringBuilder parameter=new StringBuilder();
            if(value!=null){
                parameter.append("  || parameter[ ");
                for(int j=0; j<value.length; j++){
                    parameter.append(j).append(":").append(value[j]).append(", ");
                }
                parameter.append("]");
            }
            log.info("db updateById params: "+parameter.toString());
        }

        PreparedStatement stmt=null;
        try{
            stmt=getConn().prepareStatement(sql.toString());

            int x=1;
            for(int y=0; y<value.length; y++){
                stmt.setObject(x++,value[y]);
            }
            // id follows the last value, so its index is value.length + 1.
            stmt.setObject(x++,id);
            return stmt.executeUpdate();
        }catch(SQLException e){
            // This catch skips RException.run, so a failure here shows only as the -1 return after
            // the rollback.
            getSqlSession().rollback();
            return -1;
        }finally{
            db_adapter.close();
        }
    }

    public int updateById(Class tableClass,String id,String[] column,Object... value){
        String tableName=db_adapter.getTableName(tableClass);
        return updateById(tableName,id,column,value);
    }

    // Turns an exclusion set into a map whose keys and values are the same names, the form passed
    // to Check.isValid_MapKey. A null set gives null and an empty set gives an empty map; callers
    // check Check.isValid(map) before any lookup.
    private Map<String,String> setToMap(Set<String> set){
        Map<String,String> map=new HashMap<>();
        if(set==null){
            return null;
        }else{
            Iterator<String> iterator=set.iterator();
            while(iterator.hasNext()){
                String x=iterator.next();
                map.put(x,x);
            }
            return map;
        }
    }
}
