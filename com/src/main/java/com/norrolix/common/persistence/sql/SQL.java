package com.norrolix.common.persistence.sql;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录一次请求中执行的SQL语句
 */
public class SQL implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> sqlList = new ArrayList<String>();

    public List<String> getSqlList() {
        return sqlList;
    }

    public void addSql(String sql) {
        sqlList.add(sql);
    }
}
