package com.norrolix.manager.model;

public class ArchiveBackups extends Backups {
}
