package com.norrolix.manager.model;

public class SystemUsers extends DatabaseObject {
}
