package com.norrolix.manager.model;

public class UserGroup extends DatabaseObject {
}
