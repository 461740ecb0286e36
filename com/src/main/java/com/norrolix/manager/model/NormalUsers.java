package com.norrolix.manager.model;

public class NormalUsers extends DatabaseObject {
}
