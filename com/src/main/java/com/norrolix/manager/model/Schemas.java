package com.norrolix.manager.model;

public class Schemas extends DatabaseObject {
}
