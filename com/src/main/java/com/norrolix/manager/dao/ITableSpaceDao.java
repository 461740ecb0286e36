package com.norrolix.manager.dao;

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

/**
 * Data-access contract for ordinary and huge tablespaces. Each change operation has a matching
 * build...DDL method that returns the statements without running them.
 */
public interface ITableSpaceDao {
	public List<TableSpace> getTableSpaces(String status, boolean includeOffline);

	public List<TableSpace> getTableSpaces(String status, boolean includeOffline, int type);

	/**
	 * Paged listing: fromIndex and count choose the window, and exactName picks exact or pattern
	 * matching on name. It pairs with getTableSpaceCount, which takes the same filters but no
	 * paging.
	 */
	public List<TableSpace> getTableSpaces(String name, boolean exactName, boolean includeOffline, int type,
			long fromIndex, long count, OrderByObject orderByObject);

	/**
	 * Gives the total for the filters of the paged getTableSpaces, so callers can size the pages.
	 */
	public int getTableSpaceCount(String name, boolean exactName, boolean includeOffline, int type);

	public void createTableSpace(TableSpace tableSpace, List<TableSpaceFile> files, List<TableSpacePath> paths);

	/**
	 * isHugeTableSpace is passed so one builder can serve both kinds of tablespace; the result is
	 * a list because one create may need several statements.
	 */
	public List<String> buildTableSpaceCreateDDL(TableSpace tableSpace, List<TableSpaceFile> files,
			List<TableSpacePath> paths, boolean isHugeTableSpace);

	public List<TableSpaceFile> getTableSpaceFiles(TableSpace tableSpace);

	/**
	 * Takes both the old and new state so only the differences are turned into DDL. addedFiles and
	 * changedFiles are kept apart because new files and resized files need different statements.
	 */
	public void modifyTableSpace(TableSpace oldTableSpace, TableSpace newTableSpace, List<TableSpaceFile> addedFiles,
			List<TableSpaceFile> changedFiles, List<TableSpacePath> paths);

	public List<String> buildTableSpaceModifyDDL(TableSpace oldTableSpace, TableSpace newTableSpace,
			List<TableSpaceFile> addedFiles, List<TableSpaceFile> changedFiles, List<TableSpacePath> paths);

	public void moveOnlineTableSpace(TableSpace tableSpace, List<TableSpaceFile> changedFiles);

	public List<String> buildTableSpaceMoveOnlineDDL(TableSpace tableSpace, List<TableSpaceFile> changedFiles);

	public void renameTableSpace(TableSpace tableSpace, String newName);

	public void switchTableSpace(TableSpace tableSpace);

	public void onlineTableSpace(TableSpace tableSpace);

	public void offlineTableSpace(TableSpace tableSpace);

	public void dropTableSpace(TableSpace tableSpace);

	public void resetTempTableSpace();

	public List<TableSpaceIndex> getTableSpaceIndexs(TableSpace tableSpace);

	public List<TableSpaceUser> getTableSpaceUsers(TableSpace tableSpace);

	public List<TableSpaceTable> getTableSpaceTables(TableSpace tableSpace);

	public List<TableSpacePath> getTableSpacePathList(TableSpace tableSpace);

	public List<HugeTableSpace> getHugeTableSpaces();

	public List<HugeTableSpace> getHugeTableSpaces(String name, boolean exactName, boolean includeOffline,
			long fromIndex, long count, OrderByObject orderBy);

	/**
	 * Unlike getTableSpaceCount, this count also takes fromIndex and count.
	 */
	public int getHugeTableSpaceCount(String name, boolean exactName, boolean includeOffline, long fromIndex,
			long count);

	public HugeTableSpace createHugeTableSpace(HugeTableSpace hugeTableSpace, List<HugeTableSpacePath> paths);

	public List<String> buildHugeTableSpaceCreateDDL(HugeTableSpace hugeTableSpace, List<HugeTableSpacePath> paths);

	public void dropHugeTableSpace(HugeTableSpace hugeTableSpace);

	public void modifyHugeTableSpace(HugeTableSpace hugeTableSpace, List<HugeTableSpacePath> paths);

	public List<String> buildHugeTableSpaceModifyDDL(HugeTableSpace hugeTableSpace, List<HugeTableSpacePath> paths);

	public List<HugeTableSpacePath> getHugeTableSpacePaths(HugeTableSpace hugeTableSpace);

	public List<HugeTableSpaceTable> getHugeTableSpaceTables(HugeTableSpace hugeTableSpace);

	public String buildTableSpaceDropDDL(TableSpace tableSpace);

	public String buildHugeTableSpaceDropDDL(HugeTableSpace hugeTableSpace);

	public List<String> getBpRafts();

	public List<String> getBpGroup();

	public boolean isSupportControlNode();
}
