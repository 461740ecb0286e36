package com.norrolix.isql.dao;

import com.norrolix.common.persistence.transaction.TransactionType;

import java.util.List;

/**
 * Functions of the connected database. Metadata is only read, so no method runs in a transaction.
 */
public interface IFunctionDao {

    @TransactionType("NO_TRANSACTION")
    public List<String> getFunctionNames();

    @TransactionType("NO_TRANSACTION")
    public List<String> getSchemaFunctionNames(int id, int pid);

}
