package com.norrolix.manager.model;

public class Timers extends DatabaseObject {
}
