package com.norrolix.manager.model;

public class TableBackups extends Backups {
}
