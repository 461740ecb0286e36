package com.norrolix.manager.model;

public class TableSpaces extends DatabaseObject {
}
