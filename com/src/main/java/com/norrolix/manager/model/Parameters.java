package com.norrolix.manager.model;

public class Parameters extends DatabaseObject {
}
