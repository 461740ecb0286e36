/*
 * Declares persistence operations for backup configurations, the statistics gathered about
 * database backups, and the users notified for a configuration.
 */
package com.norrolix.dem.server.dao.dma;

import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseBackup;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseBackupStat;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.dma.Backup;
import com.norrolix.dem.client.model.dma.filter.BackupFilter;
import com.norrolix.dem.client.model.dma.filter.BackupStatFilter;

import java.util.List;

public interface IBackupDao {
    /**
     * The creating User is passed alongside the configuration.
     */
    Backup createBackupConfig(Backup backup, User user);

    Backup modifyBackupConfig(Backup backup, Backup newBackup);

    /**
     * The forbidden flag and the two notify flags each take the existing Backup and return a
     * Backup.
     */
    Backup modifyBackupConfigForbidden(Backup backup, boolean forbidden);

    Backup modifyMailNotifyEnable(Backup backup, boolean enable);

    Backup modifyCustomNotifyEnable(Backup backup, boolean enable);

    /**
     * The count takes the same filter list as the paged getBackupConfigs fetch.
     */
    long getBackupConfigCount(List<BackupFilter> backupFilters);

    List<Backup> getBackupConfigs(List<BackupFilter> backupFilters, long pageIndex, long pageSize);

    Backup getBackupConfigByID(long id);

    void deleteBackupConfig(String id);

    /**
     * This overload is unpaged and returns DatabaseBackup entries for one GatherDatabase.
     */
    List<DatabaseBackup> getBackupConfigs(GatherDatabase database);

    long getDatabaseBackupStatCount(BackupStatFilter filter);

    List<DatabaseBackupStat> getDatabaseBackupStats(BackupStatFilter filter, long pageIndex, long pageSize);

    void saveDatabaseBackupStat(DatabaseBackupStat databaseBackupStat);

    /**
     * Statistics can be deleted either by passing the objects or, below, by a list of ids.
     */
    void deleteDatabaseBackupStats(List<DatabaseBackupStat> databaseBackupStatList);

    void addBackupConfigNotifyUsers(long backupId, List<Long> userIds);

    void removeBackupConfigNotifyUsers(long backupId, List<Long> userIds);

    void deleteBackupConfigs(List<Long> ids);

    void deleteDatabaseBackupStatsById(List<Long> ids);
}
