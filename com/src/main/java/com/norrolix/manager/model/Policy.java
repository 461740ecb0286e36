package com.norrolix.manager.model;

public class Policy extends DatabaseObject {
}
