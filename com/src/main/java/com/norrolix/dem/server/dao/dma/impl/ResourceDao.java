/*
 * Gathers mainframes, databases and processes from their own DAOs into one list of Resource
 * objects, optionally keeping only those whose type appears in a given array. Results always come
 * in that fixed order: all matching mainframes, then databases, then processes.
 */
package com.norrolix.dem.server.dao.dma.impl;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.server.dao.BaseDao;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.dao.dma.IMainframeDao;
import com.norrolix.dem.server.dao.dma.IProcessDao;
import com.norrolix.dem.server.dao.dma.IResourceDao;

import java.util.ArrayList;
import java.util.List;

@Service
public class ResourceDao extends BaseDao implements IResourceDao {
    /**
     * The three DAOs are fetched from DaoFactory once per instance, when the field initializers
     * run.
     */
    private IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);
    private IMainframeDao mfDao = DaoFactory.getDao(IMainframeDao.class);
    private IProcessDao processDao = DaoFactory.getDao(IProcessDao.class);

    @Override
    public List<Resource> getResources(String[] types) {
        List<Resource> resList = new ArrayList<Resource>();
        List<Mainframe> mfList = mfDao.getMainframes(0, 0, null, Mainframe.PROP_NULL);
        for (Mainframe mf : mfList) {
            // A null types array means no filtering. Otherwise an entry is kept only if
            // StringUtil.contains finds its type in the array, and the same test is repeated for
            // each resource kind.
            if (types != null && !StringUtil.contains(types, mf.getType())) {
                continue;
            }
            resList.add(mf);
        }
        List<Database> dbList =
                dbDao.getDatabases(0, 0, null, Database.PROP_DBINFO | Database.PROP_MFINFO);
        for (Database db : dbList) {
            if (types != null && !StringUtil.contains(types, db.getType())) {
                continue;
            }
            resList.add(db);
        }
        List<com.norrolix.dem.client.model.dma.Process> processList =
                processDao.getProcesses(null, com.norrolix.dem.client.model.dma.Process.PROP_MFINFO);
        for (com.norrolix.dem.client.model.dma.Process process : processList) {
            if (types != null && !StringUtil.contains(types, process.getType())) {
                continue;
            }
            resList.add(process);
        }
        return resList;
    }
}
