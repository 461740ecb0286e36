package com.norrolix.isql.dao;

import com.norrolix.common.persistence.transaction.TransactionType;

import java.util.List;
import java.util.Map;

/**
 * Schemas of the connected database. Metadata is only read, so no method runs in a transaction.
 */
public interface ISchemaDao {

    @TransactionType("NO_TRANSACTION")
    public Map<String, Integer[]> getSchNameIdPid();

    @TransactionType("NO_TRANSACTION")
    public int getCurrentSchID();

}
