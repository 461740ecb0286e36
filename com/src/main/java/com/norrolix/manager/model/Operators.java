package com.norrolix.manager.model;

public class Operators extends DatabaseObject {
}
