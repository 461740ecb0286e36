package com.norrolix.common.persistence.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 结果集处理
 */
public interface ResultSetProcessor<T> {

    T process(ResultSet rs) throws SQLException;
}
