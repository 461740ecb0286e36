package com.norrolix.manager.model;

public class TableSpaceFiles extends DatabaseObject {
}
