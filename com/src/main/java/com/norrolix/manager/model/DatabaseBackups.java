package com.norrolix.manager.model;

public class DatabaseBackups extends Backups {
}
