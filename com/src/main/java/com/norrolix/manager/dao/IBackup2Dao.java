/*
 * Declares the backup set operations: finding the backup directory, paged listing with a count,
 * creating, dropping and checking a set, reading its properties and monitoring progress by path
 * and start time. Create and drop each have a DDL builder beside them.
 */
package com.norrolix.manager.dao;

import com.norrolix.common.persistence.transaction.TransactionType;
import com.norrolix.manager.model.BackupMonitor;
import com.norrolix.manager.model.Backups;
import com.norrolix.manager.model.Backupset;
import com.norrolix.manager.model.BackupsetInfo;
import com.norrolix.manager.model.OrderByObject;

import java.util.Date;
import java.util.List;

/**
 * Methods marked NO_TRANSACTION are read-only or DDL-building calls that run outside a managed
 * transaction; the rest use the default.
 */
public interface IBackup2Dao {
    @TransactionType("NO_TRANSACTION")
    String getBackupDir();

    @TransactionType("NO_TRANSACTION")
    List<Backupset> getBackups(Backups backups, int range, String objName, int pageSize, int pageNum, OrderByObject obj);

    Backupset createBackup(Backupset backupset);

    @TransactionType("NO_TRANSACTION")
    String buildBackupDDL(Backupset backupset, boolean forCreate);

    /**
     * dropBackup and buildDropDDL take the same cascade flag.
     */
    void dropBackup(Backupset backupset, boolean cascade);

    String buildDropDDL(Backupset backupset, boolean cascade);

    boolean checkBackup(Backupset backupset);

    /**
     * Takes the filters of getBackups without the paging or sort arguments, and returns an int
     * count.
     */
    int getBackupsCount(Backups backups, int range, String objName);

    BackupsetInfo getBackupsetProperties(Backupset backupset);

    BackupMonitor getBackupMonitor(String backupPath, Date startTime);
}
