package com.norrolix.console.model;

import java.io.Serializable;

/**
 * One database file of a backup.
 */
public class BackupDbFile implements Serializable {
}
