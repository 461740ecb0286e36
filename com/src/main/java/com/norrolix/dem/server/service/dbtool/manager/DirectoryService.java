/*
 * Manages directory objects: it lists them (all, or filtered and paged), creates and drops them
 * through an IDirectoryDao, and builds DDL text for them. The list builders call this class's
 * single-directory builders for each entry, so a change to one builder's output also shows up in
 * the batch scripts. The overloads without a list first load every directory with getDirectorys.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IDirectoryService;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.manager.dao.IDirectoryDao;
import com.norrolix.manager.model.Directory;

import java.util.List;

public class DirectoryService extends BaseToolService implements IDirectoryService
{
    private IDirectoryDao dirDao;

    public DirectoryService()
    {
        dirDao = DaoFactory.getDao(IDirectoryDao.class);
    }

    public List<Directory> getDirectorys(HttpSession httpSession)
    {
        return dirDao.getDirectorys();
    }

	@Override
	public List<Directory> getDirectorys(HttpSession httpSession, String symbol, boolean name, boolean like,
			long pageSize, long pageNum) {
		// All filter and paging arguments go to the DAO unchanged.
		return dirDao.getDirectorys(symbol, name, like, pageSize, pageNum);
	}
    public Directory createDirectory(HttpSession httpSession, Directory dir, boolean replace)
    {
        return dirDao.createDirectory(dir, replace);
    }
    
    public String buildDirectoryCreateDDL(HttpSession httpSession, Directory dir, boolean replace) 
    {
        return dirDao.buildDirectoryCreateDDL(dir, replace);
    }
    
    public void dropDirectory(HttpSession httpSession, Directory dir)
    {
    	dirDao.dropDirectory(dir);
    }

    public String buildDirectoryDropDDL(HttpSession httpSession, Directory dir) 
    {
        return dirDao.buildDirectoryDropDDL(dir);
    }
    
    public String buildDirectoryListCreateDDL(HttpSession httpSession, List<Directory> dirList)
    {
        StringBuilder sql = new StringBuilder();
        for(Directory dir:dirList){
            // Create statements are built without replace, and each is followed by a blank line;
            // for directories A and B the result is the text for A, two newlines, the text for B,
            // two newlines. An empty list gives an empty string.
            sql.append(buildDirectoryCreateDDL(httpSession, dir, false));
            sql.append("\n");
            sql.append("\n");
        }
        return sql.toString();
    }
    
    public String buildDirectoryListCreateDDL(HttpSession httpSession)
    {
        // Fetches the full unfiltered list, so the script covers every directory the DAO returns.
        List<Directory> dirList = getDirectorys(httpSession);
        StringBuilder sql = new StringBuilder();
        for(Directory dir:dirList){
            sql.append(buildDirectoryCreateDDL(httpSession, dir, false));
            sql.append("\n");
            sql.append("\n");
        }
        return sql.toString();
    }
    
    public String buildDirectoryListDropDDL(HttpSession httpSession, List<Directory> dirList)
    {
        StringBuilder sql = new StringBuilder();
        for(Directory dir:dirList){
            // Uses the same layout as the create script, with each drop statement followed by two
            // newlines.
            sql.append(buildDirectoryDropDDL(httpSession, dir));
            sql.append("\n");
            sql.append("\n");
        }
        return sql.toString();
    }

    public String buildDirectoryListDropDDL(HttpSession httpSession)
    {
        List<Directory> dirList = getDirectorys(httpSession);
        StringBuilder sql = new StringBuilder();
        for(Directory dir:dirList){
            sql.append(buildDirectoryDropDDL(httpSession, dir));
            sql.append("\n");
            sql.append("\n");
        }
        return sql.toString();
    }
}
