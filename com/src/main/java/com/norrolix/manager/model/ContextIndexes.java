package com.norrolix.manager.model;

public class ContextIndexes extends DatabaseObject {
}
