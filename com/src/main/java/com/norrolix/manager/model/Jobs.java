package com.norrolix.manager.model;

public class Jobs extends DatabaseObject {
}
