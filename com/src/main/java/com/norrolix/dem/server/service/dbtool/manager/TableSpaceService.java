/*
 * Serves the tablespace and huge tablespace screens by passing each call straight to
 * ITableSpaceDao. It lists, pages, counts, creates, modifies, drops, renames, puts online or
 * offline and resets temporary tablespaces, and it answers control-node and buffer pool questions.
 * Each change has a matching build*DDL method taking the same arguments, so the client can show
 * the SQL before running it. No method uses the session argument, and the create and modify
 * methods return the object they were given after the DAO call. Only the create-DDL method for
 * ordinary tablespaces reshapes a result, joining its statements into one script.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceService;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.manager.dao.ITableSpaceDao;
import com.norrolix.manager.model.HugeTableSpace;
import com.norrolix.manager.model.HugeTableSpacePath;
import com.norrolix.manager.model.HugeTableSpaceTable;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.TableSpace;
import com.norrolix.manager.model.TableSpaceFile;
import com.norrolix.manager.model.TableSpaceIndex;
import com.norrolix.manager.model.TableSpacePath;
import com.norrolix.manager.model.TableSpaceTable;
import com.norrolix.manager.model.TableSpaceUser;

import java.util.List;

public class TableSpaceService extends BaseToolService implements ITableSpaceService{
	 // 表空间dao
	private ITableSpaceDao tableSpaceDao = DaoFactory.getDao(ITableSpaceDao.class);
	
	/**
	 * Returns tablespaces for the symbol; the name flag is passed as is to the DAO.
	 */
	@Override
	public List<TableSpace> getTableSpaces(HttpSession httpSession, String symbol, boolean name)
	{
		return tableSpaceDao.getTableSpaces(symbol, name);
	}

	/**
	 * The same lookup, also filtered by the status code.
	 */
	@Override
	public List<TableSpace> getTableSpaces(HttpSession httpSession, String symbol, boolean name, int status)
	{
		return tableSpaceDao.getTableSpaces(symbol, name, status);
	}
	
	@Override
	public List<HugeTableSpace> getHugeTableSpaces(HttpSession httpSession)
	{
		return tableSpaceDao.getHugeTableSpaces();
	}

	@Override
	public List<TableSpaceFile> getTableSpaceFiles(HttpSession httpSession, TableSpace tableSpace)
	{
		return tableSpaceDao.getTableSpaceFiles(tableSpace);
	}
	
	@Override
	public List<TableSpacePath> getTableSpacePathList(HttpSession httpSession, TableSpace tableSpace)
	{
		return tableSpaceDao.getTableSpacePathList(tableSpace);
	}

	@Override
	public List<TableSpaceIndex> getTableSpaceIndexs(HttpSession httpSession, TableSpace tableSpace)
	{
		return tableSpaceDao.getTableSpaceIndexs(tableSpace);
	}

	@Override
	public List<TableSpaceUser> getTableSpaceUsers(HttpSession httpSession, TableSpace tableSpace)
	{
		return tableSpaceDao.getTableSpaceUsers(tableSpace);
	}

	@Override
	public List<TableSpaceTable> getTableSpaceTables(HttpSession httpSession, TableSpace tableSpace)
	{
		return tableSpaceDao.getTableSpaceTables(tableSpace);
	}

	@Override
	public List<HugeTableSpacePath> getHugeTableSpacePaths(HttpSession httpSession, HugeTableSpace hugeTs)
	{
		return tableSpaceDao.getHugeTableSpacePaths(hugeTs);
	}

    @Override
    public List<HugeTableSpaceTable> getHugeTableSpaceTables(HttpSession httpSession, HugeTableSpace hugeTableSpace)
    {
	    return tableSpaceDao.getHugeTableSpaceTables(hugeTableSpace);
    }

	/**
	 * Counts with the same symbol, name, like and status filters that the paged list at the end of
	 * the class takes, so the client can work out the page count.
	 */
	@Override
    public int getTableSpaceCount(HttpSession httpSession, String symbol, boolean name, boolean like,
            int status)
	{
		return tableSpaceDao.getTableSpaceCount(symbol, name, like, status);
	}

	/**
	 * Returns the same TableSpace instance that was passed in, with any changes the DAO made to
	 * it.
	 */
	@Override
	public TableSpace createTableSpace(HttpSession httpSession, TableSpace table, List<TableSpaceFile> items, List<TableSpacePath> paths)
	{
	   tableSpaceDao.createTableSpace(table, items, paths);
	   return table;
	}

	@Override
	public String buildTableSpaceCreateDDL(HttpSession httpSession, TableSpace tableSpace,
			List<TableSpaceFile> tableSpaceFiles, List<TableSpacePath> tablePaths, boolean showPassword)
	{
	    // Each statement is followed by two line separators, so for example ["A", "B"] becomes
	    // "A", a blank line, "B" and a blank line; an empty list gives an empty string.
	    List<String> ddls = tableSpaceDao.buildTableSpaceCreateDDL(tableSpace, tableSpaceFiles, tablePaths, showPassword);
	    StringBuilder sql = new StringBuilder();
	    for (String ddl : ddls)
        {
	        sql.append(ddl).append(StringUtil.LINE_SEPARATOR).append(StringUtil.LINE_SEPARATOR);
        }
	    return sql.toString();
	}

    @Override
    public String buildTableSpaceDropDDL(HttpSession httpSession, TableSpace tableSpace)
    {
       return tableSpaceDao.buildTableSpaceDropDDL(tableSpace);
    }

    /**
     * Passes both the edited and the original tablespace and file lists to the DAO, and returns
     * the edited object.
     */
    @Override
    public TableSpace modifyTableSpace(HttpSession httpSession, TableSpace table, TableSpace originalTale,
            List<TableSpaceFile> newFile, List<TableSpaceFile> originalFiles, List<TableSpacePath> paths)
    {
        tableSpaceDao.modifyTableSpace(table, originalTale, newFile, originalFiles, paths);
        return table;
    }

    /**
     * Unlike the create DDL, the modify statements come back as a list, not as a joined script.
     */
    @Override
    public List<String> buildTableSpaceModifyDDL(HttpSession httpSession, TableSpace table, TableSpace originalTale,
            List<TableSpaceFile> newFile, List<TableSpaceFile> originalFiles, List<TableSpacePath> paths)
    {
        return tableSpaceDao.buildTableSpaceModifyDDL(table, originalTale, newFile, originalFiles, paths);
    }

	@Override
	public void renameTableSpace(HttpSession httpSession, TableSpace tableSpace, String newName)
	{
		tableSpaceDao.renameTableSpace(tableSpace, newName);
	}

	@Override
	public void onlineTableSpace(HttpSession httpSession, TableSpace tableSpace)
	{
		tableSpaceDao.onlineTableSpace(tableSpace);
	}

	@Override
	public void offlineTableSpace(HttpSession httpSession, TableSpace tableSpace)
	{
		tableSpaceDao.offlineTableSpace(tableSpace);
	}

	@Override
	public void dropTableSpace(HttpSession httpSession, TableSpace tableSpace)
	{
		tableSpaceDao.dropTableSpace(tableSpace);
	}

	/**
	 * Takes no tablespace argument; which temporary tablespace is reset is left to the DAO.
	 */
	@Override
    public void resetTempTableSpace(HttpSession httpSession)
    {
	    tableSpaceDao.resetTempTableSpace();
    }

	/**
	 * Passes the paging values to the count query as well, exactly as received.
	 */
	@Override
    public int getHugeTableSpaceCount(HttpSession httpSession, String symbol, boolean name, boolean like,
            long pageSize,long pageNum)
	{
		return tableSpaceDao.getHugeTableSpaceCount(symbol, name, like, pageSize, pageNum);
	}

	/**
	 * Returns the given HugeTableSpace after the DAO creates it with its paths.
	 */
	@Override
	public HugeTableSpace createHugeTableSpace(HttpSession httpSession, HugeTableSpace hugeTableSpace, List<HugeTableSpacePath> paths)
	{
		tableSpaceDao.createHugeTableSpace(hugeTableSpace, paths);
		return hugeTableSpace;
	}

	/**
	 * Preview of createHugeTableSpace for the same object and paths, returned as separate
	 * statements.
	 */
	@Override
    public List<String> buildHugeTableSpaceCreateDDL(HttpSession httpSession, HugeTableSpace huge,
            List<HugeTableSpacePath> paths)
	{
		return tableSpaceDao.buildHugeTableSpaceCreateDDL(huge, paths);
	}

	@Override
	public String buildHugeTableSpaceDropDDL(HttpSession httpSession, HugeTableSpace hugeTableSpace)
	{
        return tableSpaceDao.buildHugeTableSpaceDropDDL(hugeTableSpace);
	}

	@Override
	public void dropHugeTableSpace(HttpSession httpSession, HugeTableSpace hugeTableSpace)
	{
		tableSpaceDao.dropHugeTableSpace(hugeTableSpace);
	}


    /**
     * Unlike modifyTableSpace, only the new state and its paths are passed.
     */
    @Override
    public HugeTableSpace modifyHugeTableSpace(HttpSession httpSession, HugeTableSpace table,
            List<HugeTableSpacePath> paths)
    {
        tableSpaceDao.modifyHugeTableSpace(table, paths);
        return table;
    }

    @Override
    public List<String> buildHugeTableSpaceModifyDDL(HttpSession httpSession, HugeTableSpace table,
            List<HugeTableSpacePath> paths)
    {
        return tableSpaceDao.buildHugeTableSpaceModifyDDL(table, paths);
    }

	/**
	 * Paged and sorted list; the order object goes to the DAO unchanged.
	 */
	@Override
	public List<TableSpace> getTableSpaces(HttpSession httpSession, String symbol, boolean name,
	        boolean like, int status, long pageSize, long pageNum, OrderByObject ob)
	{
		return tableSpaceDao.getTableSpaces(symbol, name, like, status, pageSize, pageNum, ob);
	}

    /**
     * The huge tablespace version of the paged list, with no status filter.
     */
    @Override
    public List<HugeTableSpace> getHugeTableSpaces(HttpSession httpSession, String symbol, boolean name,
            boolean like, long pageSize, long pageNum, OrderByObject ob)
    {
	    return tableSpaceDao.getHugeTableSpaces(symbol, name, like, pageSize, pageNum, ob);
    }

    /**
     * Capability query that is passed to the DAO with no arguments.
     */
    @Override
    public boolean isSupportControlNode(HttpSession ss)
    {
        return tableSpaceDao.isSupportControlNode();
    }

    /**
     * Buffer pool group names from the DAO, returned as given.
     */
    @Override
    public List<String> getBpGroup(HttpSession ss)
    {
        return tableSpaceDao.getBpGroup();
    }

    @Override
    public List<String> getBpRafts(HttpSession ss)
    {
        return tableSpaceDao.getBpRafts();
    }
	
}
