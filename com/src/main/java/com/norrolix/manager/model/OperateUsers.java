package com.norrolix.manager.model;

public class OperateUsers extends DatabaseObject {
}
