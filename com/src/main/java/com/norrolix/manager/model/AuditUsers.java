package com.norrolix.manager.model;

public class AuditUsers extends DatabaseObject {
}
