/*
 * Declares a lookup that describes each bind parameter of a SQL statement, with driver failures
 * surfacing as SQLException.
 */
package com.norrolix.isql.dao;

import com.norrolix.common.persistence.transaction.TransactionType;
import com.norrolix.isql.model.Parameter;

import java.sql.SQLException;
import java.util.List;

public interface IParameterDao {
    @TransactionType("NO_TRANSACTION")
    public List<Parameter> getParameter(String sql) throws SQLException;
}
