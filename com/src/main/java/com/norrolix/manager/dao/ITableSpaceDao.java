/*
 * Declares data access for table spaces and huge table spaces: filtered and paged listing with
 * matching counts, reading their files, paths, indexes, users and tables, and creating, modifying,
 * moving, renaming, switching, bringing online or offline, and dropping them. Most changing
 * operations come in pairs: one method performs the change, and a build method with matching
 * inputs returns statement text instead. The huge variants follow the same pattern with their own
 * path and table types.
 */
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

public interface ITableSpaceDao {
	/**
	 * The two shorter overloads have no paging or ordering, and the second adds the status filter
	 * that the first lacks.
	 */
	public List<TableSpace> getTableSpaces(String symbol, boolean name);

	public List<TableSpace> getTableSpaces(String symbol, boolean name, int status);

	/**
	 * Paged listing: pageSize and pageNum choose the window, and like picks exact or pattern
	 * matching on name. It pairs with getTableSpaceCount, which takes the same filters but no
	 * paging.
	 */
	public List<TableSpace> getTableSpaces(String symbol, boolean name, boolean like, int status,
			long pageSize, long pageNum, OrderByObject obj);

	public int getTableSpaceCount(String symbol, boolean name, boolean like, int status);

	/**
	 * Takes the same three inputs as buildTableSpaceCreateDDL, minus showPassword, and returns
	 * nothing, whereas createHugeTableSpace returns a HugeTableSpace.
	 */
	public void createTableSpace(TableSpace ts, List<TableSpaceFile> fileList, List<TableSpacePath> pathList);

	/**
	 * The result is a list because one create may need several statements.
	 */
	public List<String> buildTableSpaceCreateDDL(TableSpace ts, List<TableSpaceFile> fileList,
			List<TableSpacePath> pathList, boolean showPassword);

	public List<TableSpaceFile> getTableSpaceFiles(TableSpace ts);

	/**
	 * Takes both the old and new state so only the differences are turned into DDL.
	 */
	public void modifyTableSpace(TableSpace ts, TableSpace orgTs, List<TableSpaceFile> fileList,
			List<TableSpaceFile> orgFileList, List<TableSpacePath> pathList);

	/**
	 * Parameters match modifyTableSpace one for one, so change both signatures together; pathList
	 * has no original counterpart here, unlike the file list.
	 */
	public List<String> buildTableSpaceModifyDDL(TableSpace ts, TableSpace orgTs,
			List<TableSpaceFile> fileList, List<TableSpaceFile> orgFileList, List<TableSpacePath> pathList);

	public void moveOnlineTableSpace(TableSpace ts, List<TableSpaceFile> fileMoveList);

	/**
	 * Takes the same two inputs as moveOnlineTableSpace.
	 */
	public List<String> buildTableSpaceMoveOnlineDDL(TableSpace ts, List<TableSpaceFile> fileMoveList);

	public void renameTableSpace(TableSpace ts, String newName);

	public void switchTableSpace(TableSpace ts);

	public void onlineTableSpace(TableSpace ts);

	public void offlineTableSpace(TableSpace ts);

	public void dropTableSpace(TableSpace ts);

	public void resetTempTableSpace();

	public List<TableSpaceIndex> getTableSpaceIndexs(TableSpace tableSpace);

	public List<TableSpaceUser> getTableSpaceUsers(TableSpace tableSpace);

	public List<TableSpaceTable> getTableSpaceTables(TableSpace tableSpace);

	public List<TableSpacePath> getTableSpacePathList(TableSpace ts);

	public List<HugeTableSpace> getHugeTableSpaces();

	public List<HugeTableSpace> getHugeTableSpaces(String symbol, boolean name, boolean like,
			long pageSize, long pageNum, OrderByObject obj);

	/**
	 * Unlike getTableSpaceCount, this count also takes pageSize and pageNum.
	 */
	public int getHugeTableSpaceCount(String symbol, boolean name, boolean like, long pageSize,
			long pageNum);

	/**
	 * Returns a HugeTableSpace, while createTableSpace returns nothing;
	 * buildHugeTableSpaceCreateDDL takes the same two arguments.
	 */
	public HugeTableSpace createHugeTableSpace(HugeTableSpace hugeTs, List<HugeTableSpacePath> pathList);

	public List<String> buildHugeTableSpaceCreateDDL(HugeTableSpace hugeTs, List<HugeTableSpacePath> pathList);

	public void dropHugeTableSpace(HugeTableSpace hugeTs);

	public void modifyHugeTableSpace(HugeTableSpace hugeTs, List<HugeTableSpacePath> pathList);

	public List<String> buildHugeTableSpaceModifyDDL(HugeTableSpace hugeTs, List<HugeTableSpacePath> pathList);

	public List<HugeTableSpacePath> getHugeTableSpacePaths(HugeTableSpace hugeTs);

	public List<HugeTableSpaceTable> getHugeTableSpaceTables(HugeTableSpace hugeTs);

	/**
	 * Both drop builders return a single String, whereas the create and modify builders return
	 * lists.
	 */
	public String buildTableSpaceDropDDL(TableSpace ts);

	public String buildHugeTableSpaceDropDDL(HugeTableSpace hugeTs);

	public List<String> getBpRafts();

	public List<String> getBpGroup();

	public boolean isSupportControlNode();
}
