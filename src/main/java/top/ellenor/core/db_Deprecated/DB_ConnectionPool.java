/*
 * Wraps a c3p0 ComboPooledDataSource set up from a PoolConfig holding the JDBC URL, driver class,
 * initial and maximum pool size and checkout timeout. The constructor reads the PoolConfig only
 * once and copies each value into the data source. After that, getConnection hands out pooled
 * connections one at a time.
 */
package top.ellenor.core.db_Deprecated;

import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.beans.PropertyVetoException;
import java.sql.Connection;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.exception.RException;

/**
 * 数据库连接池
 *
 */
public class DB_ConnectionPool {
    private static final Logger log = LoggerFactory.getLogger(DB_ConnectionPool.class);

    /**
     * 数据源配置 类
     */
    public static class PoolConfig {
        /**
         * Defaults are an empty URL and driver, three initial and five maximum connections, and a
         * 1000 ms checkout timeout, since c3p0 reads checkoutTimeout in milliseconds.
         */
        private String url = "";

        /**
         * 数据库的驱动类名
         */
        private String driver = "";

        /**
         * 初始化连接池线程数量
         */
        private int size_poolInit = 3;

        /**
         * 最大允许连接数
         */
        private int size_poolMax = 5;


        /**
         * 连接超时时间
         */
        private int timeout = 1000;

        public PoolConfig(String url, String driver) {
            this.url = url;
            this.driver = driver;
        }

        public PoolConfig() {
        }

        public String getUrl() {
            return url;
        }

        public String getDriver() {
            return driver;
        }

        public int getSize_poolInit() {
            return size_poolInit;
        }

        public int getSize_poolMax() {
            return size_poolMax;
        }

        public int getTimeout() {
            return timeout;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setDriver(String driver) {
            this.driver = driver;
        }

        public void setSize_poolInit(int size_poolInit) {
            this.size_poolInit = size_poolInit;
        }

        public void setSize_poolMax(int size_poolMax) {
            this.size_poolMax = size_poolMax;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }
    }

    private PoolConfig poolConfig = null;

    private ComboPooledDataSource dataSource = null;


    /**
     * 根据配置创建 c3p0 数据源
     *
     */
    public DB_ConnectionPool(PoolConfig poolConfig) {
        dataSource = new ComboPooledDataSource();
        dataSource.setJdbcUrl(poolConfig.getUrl());


        try {
            // setDriverClass declares PropertyVetoException, so the setters share one try; the
            // error is logged and rethrown as RException, and the constructor then returns no
            // instance.
            dataSource.setDriverClass(poolConfig.getDriver());
            dataSource.setInitialPoolSize(poolConfig.getSize_poolInit()); //初始链接数
            dataSource.setMaxPoolSize(poolConfig.getSize_poolMax());    //最大链接数
            // Bounds how long getConnection waits for a free connection once the maximum is
            // checked out; c3p0 treats 0 as waiting without limit.
            dataSource.setCheckoutTimeout(poolConfig.getTimeout());
        } catch (PropertyVetoException e) {
            log.error("DB_ConnectionPool ConnectionPool error " + RException.getStackTraceInfo(e));
            throw new RException("DB_ConnectionPool", e.getMessage());
        }
    }

    /**
     *读取连接，使用完后需要手动释放连接
     */
    public Connection getConnection() {
        try {
            // Closing the returned connection gives it back to the pool instead of closing the
            // physical link.
            return dataSource.getConnection();
        } catch (SQLException e) {
            log.error("getConnection error " + RException.getStackTraceInfo(e));
            // Failures are logged and returned as null, so callers must check for null before use.
            return null;
        }
    }
}
