/*
 * Declares two catalog lookups: the column names of a named table or view, and the comment stored
 * for one column of it.
 */
package com.norrolix.isql.dao;

import com.norrolix.common.persistence.transaction.TransactionType;

import java.util.List;

public interface IColumnDao {

    @TransactionType("NO_TRANSACTION")
    public List<String> getColumnNames(String name);

    @TransactionType("NO_TRANSACTION")
    public String getColumnComment(String schName, String tvName, String colName);

}
