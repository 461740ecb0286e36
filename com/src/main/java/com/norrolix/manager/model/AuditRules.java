package com.norrolix.manager.model;

public class AuditRules extends DatabaseObject {
}
