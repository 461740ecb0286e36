package com.norrolix.manager.model;

public class TableSpaceIndexs extends DatabaseObject {
}
