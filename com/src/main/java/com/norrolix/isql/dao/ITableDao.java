package com.norrolix.isql.dao;

import com.norrolix.common.persistence.transaction.TransactionType;

import java.util.List;

/**
 * Tables of the connected database. Metadata is only read, so no method runs in a transaction.
 */
public interface ITableDao {

    @TransactionType("NO_TRANSACTION")
    public List<String> getTableNames();

    @TransactionType("NO_TRANSACTION")
    public List<String> getSchemaTableNames(int id, int pid);

}
