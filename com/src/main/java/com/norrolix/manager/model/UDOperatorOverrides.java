package com.norrolix.manager.model;

public class UDOperatorOverrides extends DatabaseObject {
}
