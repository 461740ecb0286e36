package com.norrolix.manager.model;

public class Aliass extends DatabaseObject {
}
