package com.norrolix.manager.model;

public class HugeTableSpaces extends DatabaseObject {
}
