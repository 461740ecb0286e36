/*
 * Backup configuration and backup statistic service that passes requests to the backup DAO and
 * hands user lookups to a UserService instance. Deleting configurations is the one composite step:
 * each configuration's statistics are read by backup id and removed together with it.
 */
package com.norrolix.dem.server.service.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseBackupStat;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.admin.UserFilter;
import com.norrolix.dem.client.model.dma.Backup;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.filter.BackupFilter;
import com.norrolix.dem.client.model.dma.filter.BackupStatFilter;
import com.norrolix.dem.client.service.dma.IBackupService;
import com.norrolix.dem.server.dao.dma.IBackupDao;
import com.norrolix.dem.server.service.admin.UserService;

import java.util.List;

public class BackupService extends BaseDmaService implements IBackupService {

    private static final long serialVersionUID = 7605210677245974276L;

    private IBackupDao backupDao = DaoFactory.getDao(IBackupDao.class);

    private UserService userService = new UserService();
    
    @Override
    public List<Backup> getBackupConfigs(List<BackupFilter> filters, long pageSize, long curPageNumber) {
        return backupDao.getBackupConfigs(filters, pageSize, curPageNumber);
    }

    @Override
    public Backup getBackupConfigByID(long backupCfgID) {
        return backupDao.getBackupConfigByID(backupCfgID);
    }

    @Override
    public void createBackupConfig(Backup backupCfg, User currentUser) {
        backupDao.createBackupConfig(backupCfg, currentUser);
    }

    /**
     * The DAO's result is returned directly; no re-read happens here.
     */
    @Override
    public Backup modifyBackupConfig(Backup oldBackupCfg, Backup newBackupCfg) {
        return backupDao.modifyBackupConfig(oldBackupCfg, newBackupCfg);
    }

    /**
     * The list must be non-null. Each configuration row is deleted first, then its statistics are
     * fetched through a BackupStatFilter on the backup id, with -1 for both paging values, and
     * removed.
     */
    @Override
    public void deleteBackupConfigs(List<Backup> backupCfgs) {
        
        for(Backup backup : backupCfgs) {
            backupDao.deleteBackupConfig(String.valueOf(backup.getId()));
            BackupStatFilter filter = new BackupStatFilter();
            filter.setBackupId(String.valueOf(backup.getId()));
            deleteDatabaseBackupStats(getDatabaseBackupStats(filter, -1L, -1L));
        }
    }

    @Override
    public Long getBackupConfigCount(List<BackupFilter> filters) {
        return backupDao.getBackupConfigCount(filters);
    }

    @Override
    public Backup modifyBackupConfigForbidden(Backup backupCfg, boolean forbidden) {
        return backupDao.modifyBackupConfigForbidden(backupCfg, forbidden);
    }

    @Override
    public List<Resource> getBackupConfigRes(String backupCfgID) {
        return null;
    }

    @Override
    public List<User> getBackupConfigUsers(long backupCfgID) {
        return null;
    }

    @Override
    public Long getDatabaseBackupStatCount(BackupStatFilter filter) {
        return backupDao.getDatabaseBackupStatCount(filter);
    }

    /**
     * Paging arguments come in page-number, page-size order here, the reverse of getBackupConfigs.
     */
    @Override
    public List<DatabaseBackupStat> getDatabaseBackupStats(BackupStatFilter filter, long curPageNumber, long pageSize) {
        return backupDao.getDatabaseBackupStats(filter, curPageNumber, pageSize);
    }

    @Override
    public void saveDatabaseBackupStat(DatabaseBackupStat stat) {
        backupDao.saveDatabaseBackupStat(stat);
    }

    @Override
    public void deleteDatabaseBackupStats(List<DatabaseBackupStat> list) {
        // Null and empty lists return without touching the DAO, so a configuration with no
        // statistics causes no delete call.
        if(list == null || list.size() == 0) {
            return;
        }
        
        backupDao.deleteDatabaseBackupStats(list);
    }

    @Override
    public List<User> getUsers(long pageSize, long pageNum, List<UserFilter> filters) {
        return userService.getUsers(pageSize,pageNum,filters);
    }
}
