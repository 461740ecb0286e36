package com.norrolix.manager.model;

public class TableSpaceUsers extends DatabaseObject {
}
