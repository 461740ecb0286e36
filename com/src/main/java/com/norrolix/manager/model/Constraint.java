package com.norrolix.manager.model;

public class Constraint extends DatabaseObject {
}
