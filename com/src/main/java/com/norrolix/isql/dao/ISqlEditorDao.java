package com.norrolix.isql.dao;

import com.norrolix.common.persistence.transaction.TransactionType;
import com.norrolix.isql.model.DBObject;

import java.util.List;

/**
 * Objects named in the SQL editor and their definitions. Metadata is only read, so no method runs in a transaction.
 */
public interface ISqlEditorDao {

    @TransactionType("NO_TRANSACTION")
    public List<DBObject> getDBObjects(String name);

    @TransactionType("NO_TRANSACTION")
    public List<DBObject> getDBObjects(String name, boolean isSplitName);

    @TransactionType("NO_TRANSACTION")
    public String getDBObjectDefinition(DBObject dbObject);

    @TransactionType("NO_TRANSACTION")
    public String getPrimaryKeyDDL(DBObject dbObject);

    @TransactionType("NO_TRANSACTION")
    public String getForeignKeyDDL(DBObject dbObject);

}
