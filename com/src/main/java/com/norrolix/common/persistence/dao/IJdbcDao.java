package com.norrolix.common.persistence.dao;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;

/**
 * 通用JDBC数据访问
 */
public interface IJdbcDao {

    /**
     * 执行任意语句
     *
     * @return 查询为结果表，更新为影响行数，多个结果时为SQLProcedure的Iterator
     */
    Object execute(String sql) throws DataAccessException;

    /**
     * 执行任意语句，结果集由rsProcessor处理
     */
    <T> Object execute(String sql, ResultSetProcessor<T> rsProcessor) throws DataAccessException;
}
