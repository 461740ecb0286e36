package com.norrolix.manager.model;

public class ToolPackages extends DatabaseObject {
}
