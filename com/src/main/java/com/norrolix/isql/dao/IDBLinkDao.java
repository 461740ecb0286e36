package com.norrolix.isql.dao;

import com.norrolix.common.persistence.transaction.TransactionType;

import java.util.List;

/**
 * DB links of the connected database. Metadata is only read, so no method runs in a transaction.
 */
public interface IDBLinkDao {

    @TransactionType("NO_TRANSACTION")
    public List<String> getLinkNames();

}
