package com.norrolix.isql.dao;

import com.norrolix.common.persistence.transaction.TransactionType;

import java.util.List;

/**
 * Procedures of the connected database. Metadata is only read, so no method runs in a transaction.
 */
public interface IProcDao {

    @TransactionType("NO_TRANSACTION")
    public List<String> getProcNames();

    @TransactionType("NO_TRANSACTION")
    public List<String> getSchemaProcNames(int id, int pid);

}
