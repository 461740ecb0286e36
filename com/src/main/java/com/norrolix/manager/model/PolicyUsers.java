package com.norrolix.manager.model;

public class PolicyUsers extends DatabaseObject {
}
