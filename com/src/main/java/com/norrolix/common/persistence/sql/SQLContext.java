package com.norrolix.common.persistence.sql;

/**
 * 当前线程的SQL记录，JdbcDao执行的语句会加入其中
 */
public class SQLContext {

    private static final ThreadLocal<SQL> CURRENT = new ThreadLocal<SQL>();

    public static SQL currentSQL() {
        return CURRENT.get();
    }

    public static void setCurrentSQL(SQL sql) {
        CURRENT.set(sql);
    }

    public static void removeCurrentSQL() {
        CURRENT.remove();
    }
}
