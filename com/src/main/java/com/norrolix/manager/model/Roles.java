package com.norrolix.manager.model;

public class Roles extends DatabaseObject {
}
