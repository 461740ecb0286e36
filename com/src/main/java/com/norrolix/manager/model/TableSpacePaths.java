package com.norrolix.manager.model;

public class TableSpacePaths extends DatabaseObject {
}
