package com.norrolix.manager.model;

public class Policys extends DatabaseObject {
}
