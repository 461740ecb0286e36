package com.norrolix.manager.model;

public class AuditSqlSequences extends DatabaseObject {
}
