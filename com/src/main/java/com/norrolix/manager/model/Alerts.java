package com.norrolix.manager.model;

public class Alerts extends DatabaseObject {
}
