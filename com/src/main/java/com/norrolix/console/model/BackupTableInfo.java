package com.norrolix.console.model;

import java.io.Serializable;

/**
 * Table information of a table backup set.
 */
public class BackupTableInfo implements Serializable {
}
