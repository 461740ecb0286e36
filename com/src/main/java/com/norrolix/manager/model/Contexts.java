package com.norrolix.manager.model;

public class Contexts extends DatabaseObject {
}
