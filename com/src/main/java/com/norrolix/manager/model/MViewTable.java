package com.norrolix.manager.model;

public class MViewTable extends Table {
}
