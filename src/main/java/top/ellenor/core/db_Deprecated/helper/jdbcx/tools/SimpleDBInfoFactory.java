package top.ellenor.core.db_Deprecated.helper.jdbcx.tools;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import top.ellenor.core.db_Deprecated.helper.jdbcx.DB_Adapter;
import top.ellenor.core.tools.Check;

/**数据库方法简单工厂
 *
 */
public class SimpleDBInfoFactory {

    /**
     * Constructors are cached by class name, so a class registered for a type after that type
     * was first used is still picked up.
     */
    private static Map<String, Constructor> map = new ConcurrentHashMap<>();


    private static Constructor getConstructor(Class<? extends ADB_info> cla, String type) {
        // Double-checked lookup: the fast path reads the concurrent map without locking, and only
        // the creation of a missing entry is synchronized.
        if (!Check.isValid(map.get(type))) {
            synchronized (SimpleDBInfoFactory.class) {
                if (!Check.isValid(map.get(type))) {
                    Constructor constructor = null;
                    try {
                        // Every registered class must have a public constructor taking a
                        // DB_Adapter; if it does not, null is cached nowhere and newInstance below
                        // throws NullPointerException.
                        constructor = cla.getConstructor(DB_Adapter.class);
                        map.put(type, constructor);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return map.get(type);
    }

    /**
     * 按数据库类型创建数据库信息对象,未知类型使用默认实现
     *
     * @param dbType
     * @param db_adapter
     * @return
     */
    public static ADB_info createDBInfo(String dbType, DB_Adapter db_adapter) {
        // A null dbType throws NullPointerException here; keys are matched in lower case, so
        // "MySQL" finds "mysql".
        String type = dbType.toLowerCase();
        Class<? extends ADB_info> cla_adb_info = ADB_infoLibrary.getMap().get(type);
        if (cla_adb_info == null) {
            cla_adb_info = ADB_infoLibrary.getDefaultADB_info();
        }
        ADB_info o = null;
        try {
            Constructor constructor = getConstructor(cla_adb_info, cla_adb_info.getName());//获取构造器
            o = (ADB_info) constructor.newInstance(db_adapter);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // If reflection fails, the exception is printed and null is returned.
        return o;
    }

}
