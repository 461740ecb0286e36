package com.norrolix.manager.model;

public class Users extends DatabaseObject {
}
