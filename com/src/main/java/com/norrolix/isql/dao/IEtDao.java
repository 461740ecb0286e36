/*
 * Declares one query that runs the given SQL text and returns its whole result as an SQLTable.
 */
package com.norrolix.isql.dao;

import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.transaction.TransactionType;

public interface IEtDao {
    @TransactionType("NO_TRANSACTION")
    public SQLTable getEt(String sql);
}
