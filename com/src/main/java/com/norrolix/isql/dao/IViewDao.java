package com.norrolix.isql.dao;

import com.norrolix.common.persistence.transaction.TransactionType;

import java.util.List;

/**
 * Views of the connected database. Metadata is only read, so no method runs in a transaction.
 */
public interface IViewDao {

    @TransactionType("NO_TRANSACTION")
    public List<String> getViewNames();

    @TransactionType("NO_TRANSACTION")
    public List<String> getSchemaViewNames(int id, int pid);

}
