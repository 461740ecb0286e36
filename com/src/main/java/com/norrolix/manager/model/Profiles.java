package com.norrolix.manager.model;

public class Profiles extends DatabaseObject {
}
