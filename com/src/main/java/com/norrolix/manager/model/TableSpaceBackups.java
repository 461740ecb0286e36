package com.norrolix.manager.model;

public class TableSpaceBackups extends Backups {
}
