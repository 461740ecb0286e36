package com.norrolix.manager.model;

public class Key extends DatabaseObject {
}
