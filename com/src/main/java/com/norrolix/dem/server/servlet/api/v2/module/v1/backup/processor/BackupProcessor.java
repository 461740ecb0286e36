/*
 * Base class for the backup-schedule handlers: it passes each subclass's request object to
 * AbstractProcessor, gives every subclass one backupDao from DaoFactory, and reports the BACKUP
 * module for all of them.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.backup.processor;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.server.dao.dma.IBackupDao;
import com.norrolix.dem.server.servlet.api.v2.AbstractProcessor;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.doc.Chapter;
import com.norrolix.dem.shared.DemModule;

/**
 * 功能描述：备份调度处理器，主要操作是对备份调度的添加、删除、修改、查询等
 */
@Chapter(name = "backup", title = "备份调度")
abstract public class BackupProcessor extends AbstractProcessor {
    protected IBackupDao backupDao = DaoFactory.getDao(IBackupDao.class);

    public BackupProcessor(BaseRequest baseRequest) {
        super(baseRequest);
    }

    @Override
    public DemModule getModule() {
        return DemModule.BACKUP;
    }
}
