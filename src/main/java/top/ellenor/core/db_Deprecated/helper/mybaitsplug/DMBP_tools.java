/*
 * Caches, per entity class, a table name taken from the MyBatis-Plus TableName annotation and a
 * lookup from column or field names to reflected Fields. It also caches, per class, a
 * Field-to-column-name map that getSqlStructure uses to build column-to-value maps from an object.
 * getTableName and getTableName_old share the m_table cache, so whichever runs first for a class
 * decides whether its cached name is quoted. getField fills the cache through getTableName when
 * the class is missing. m_table is only touched inside synchronized static methods, while
 * m_table_Field is a ConcurrentHashMap filled once per class under a lock.
 */
package top.ellenor.core.db_Deprecated.helper.mybaitsplug;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.extern.slf4j.Slf4j;
import org.springframework.data.annotation.Transient;

import static top.ellenor.core.tools.Check.isValid;
import static top.ellenor.core.tools.Check.isValid_MapKey;

/**
 * 缓存实体类的表名与字段映射
 * @see DMBP_tools#getField(Class, String)
 * @see DMBP_tools#getTableName(Class)
 */
@Slf4j
public final class DMBP_tools {

    /**
     * Keyed by fully qualified class name; a plain HashMap, read and written only from
     * synchronized static methods or from getAllFields, which only those methods call.
     */
    private static Map<String , TClass> m_table = new HashMap<String , TClass>();
    /**
     * Class name to a map of each mapped Field and its column name; an entry is put only after its
     * inner map is complete.
     */
    private static Map<String , Map<Field , String >> m_table_Field = new ConcurrentHashMap<String , Map<Field , String >> ();

    /**
     * Cached entry for one class: b_field records whether m_field is filled, and m_field holds
     * each name both as written and lower-cased.
     */
    protected static class TClass{
        private String name;
        private boolean b_field = false;
        private Map<String , Field > m_field = new HashMap<String , Field >();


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
        public void addM_field(String fieldString ,Field field) {
            this.m_field.put(fieldString,field);
        }

        public boolean isB_field() {
            return b_field;
        }

        public void setB_field(boolean b_field) {
            this.b_field = b_field;
        }

    }

    /**
     * @deprecated 使用新方法 {@link DMBP_tools#getTableName(Class)}
     */
    @Deprecated
    public static synchronized <T> String getTableName_old(Class<T> t) {
        // A class is resolved only when isValid_MapKey rejects its entry; otherwise the cached
        // name is returned, even one stored by getTableName in quoted form.
        if (!isValid_MapKey(m_table,t.getName())) {
            String tableName = "";
            TableName table = t.getAnnotation(TableName.class);
            if(isValid(table) && isValid(table.value())){
                tableName = table.value();
            }else {
                // With no usable annotation value the simple name is used, so a class
                // com.x.UserInfo gives UserInfo.
                tableName = t.getSimpleName();
            }
            TClass tClass = new TClass();
            tClass.setName(tableName);
            m_table.put(t.getName(),tClass);
            // The entry must be put first, because getAllFields reads it back from m_table.
            getAllFields(t);
        }
        return m_table.get(t.getName()).getName();
    }

    public static synchronized <T> String getTableName(Class<T> t) {
        // Unlike getTableName_old, the result is quoted with backticks, for example schema "a" and
        // value "b" give `a`.`b`, and with no schema or empty value it is the simple class name in
        // backticks.
        if (!isValid_MapKey(m_table,t.getName())){
            String tableName = "";
            TableName table = t.getAnnotation(TableName.class);
            if(isValid(table) && isValid(table.value())){
                // A schema is only added when the value is valid; a schema with an empty value is
                // ignored and the class name is used.
                if(isValid(table.schema())){
                    tableName = "`"+table.schema()+"`.";
                }
                tableName = tableName + "`"+table.value()+"`";
            }else {
                tableName = "`"+t.getSimpleName()+"`";
            }
            TClass tClass = new TClass();
            tClass.setName(tableName);
            m_table.put(t.getName(),tClass);
            getAllFields(t);
        }
        return m_table.get(t.getName()).getName();
    }

    /**
     * fieldName must match a key exactly, so for a field userName with no TableField the keys are
     * userName and username, while USERNAME returns null.
     */
    public static synchronized Field getField(Class cla,String fieldName){
        if (!isValid_MapKey(m_table,cla.getName())) {
            // Fills the cache with the quoted table name as a side effect.
            getTableName(cla);
        }
        return m_table.get(cla.getName()).getM_field().get(fieldName);
    }

    private static void getAllFields( Class cla){
        TClass tClass = m_table.get(cla.getName());
        if(!tClass.isB_field()) {
            // Its callers hold the DMBP_tools class lock, so the entry is filled before any other
            // thread can read it.
            synchronized (("DJPA_tools_getAllFields:"+cla).intern()){
                // Checked again inside the lock so the map is built once even if two threads
                // passed the outer check.
                if(!tClass.isB_field()) {
                    List<Field> fields = getAllField(cla);
                    // Subclass fields come before superclass fields, so when both declare the same
                    // name the later put leaves the superclass field in the map.
                    for (Field fieldObj : fields) {
                        TableField column = fieldObj.getAnnotation(TableField.class);
                        if(column != null && isValid(column.value())){
                            tClass.addM_field(column.value(), fieldObj);
                            tClass.addM_field(column.value().toLowerCase(), fieldObj);
                        }else {
                            tClass.addM_field(fieldObj.getName(), fieldObj);
                            tClass.addM_field(fieldObj.getName().toLowerCase(), fieldObj);
                        }
                    }
                    tClass.setB_field(true);
                }
            }
        }
    }

    /**
     * Collects the declared fields of the class and of each superclass, including static and
     * private ones.
     */
    private static List<Field> getAllField(Class clazz) {
        List<Field> fieldList = new ArrayList<>();
        Class tempClass = clazz;
        while (tempClass != null) {//当父类为null的时候说明到达了最上层的父类(Object类).
            fieldList.addAll(Arrays.asList(tempClass.getDeclaredFields()));
            tempClass = tempClass.getSuperclass(); //得到父类,然后赋给自己
        }
        return fieldList;
    }


    /**
     * 获取实体类字段名称(或 TableField 注解值)与非空字段值的映射
     * @return 没有数据就为新对象,不为null
     */
    public static Map<String, Object> getSqlStructure(Object obj) {
        // The unlocked check lets cached classes skip the lock; the second check inside the lock
        // stops a class from being scanned twice.
        if(!isValid_MapKey(m_table_Field,obj.getClass().getName())){
            synchronized ((DMBP_tools.class+"_getSqlStructure").intern() ) {
                if(!isValid_MapKey(m_table_Field,obj.getClass().getName())) {
                    List<Field> fieldList = new ArrayList<>();
                    Class tempClass = obj.getClass();
                    while (tempClass != null) {//当父类为null的时候说明到达了最上层的父类(Object类).
                        fieldList.addAll(Arrays.asList(tempClass.getDeclaredFields()));
                        tempClass = tempClass.getSuperclass(); //得到父类,然后赋给自己
                    }
                    Map<Field, String> fieldStringMap = new HashMap<>();
                    for (Field fieldObj : fieldList) {
                        // Modifiers must equal PUBLIC or PRIVATE exactly, so a private final field
                        // (PRIVATE|FINAL) or any static, protected or package-private field is
                        // skipped.
                        if (fieldObj.getModifiers() == Modifier.PUBLIC || fieldObj.getModifiers() == Modifier.PRIVATE) {
                            Transient _transient = fieldObj.getAnnotation(Transient.class);
                            if (_transient == null) {
                                // Needed so private fields can be read by the get calls below.
                                fieldObj.setAccessible(true);
                                TableField tableField = fieldObj.getAnnotation(TableField.class);
                                String name = fieldObj.getName();
                                if(tableField != null && isValid(tableField.value())){
                                    name = tableField.value();
                                }
                                fieldStringMap.put(fieldObj, name);
                            }
                        }
                    }
                    m_table_Field.put(obj.getClass().getName(), fieldStringMap);
                }
            }
        }
        Map<Field, String> fieldStringMap = m_table_Field.get(obj.getClass().getName());
        // A fresh map is built on every call, so callers may change it without touching the cache.
        Map<String, Object> map = new HashMap<>();
        if(isValid(fieldStringMap)){
            for (Map.Entry<Field, String> entry : fieldStringMap.entrySet()){
                try {
                    // Only values that isValid accepts are copied; a field that cannot be read is
                    // printed and skipped.
                    if(isValid(entry.getKey().get(obj))) {
                        // If two fields map to the same column name, the one iterated last wins,
                        // and HashMap order is unspecified.
                        map.put(entry.getValue(), entry.getKey().get(obj));
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }
}
