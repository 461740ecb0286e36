package com.norrolix.manager.model;

public class TableSpaceTables extends DatabaseObject {
}
