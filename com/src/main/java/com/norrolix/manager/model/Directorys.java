package com.norrolix.manager.model;

public class Directorys extends DatabaseObject {
}
