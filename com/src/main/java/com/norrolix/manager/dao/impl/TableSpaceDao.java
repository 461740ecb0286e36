/*
 * Reads tablespace and huge-tablespace metadata from the database's V$ views and system tables
 * into model objects, and builds and runs the DDL that creates, alters, moves, renames, switches
 * and drops them. Each change is split in two: a build method returns the statements as strings
 * without running them, and a public action method runs those strings and, for create and modify,
 * queries the tablespace again so the caller's object holds the stored state. The current
 * session's DPC mode, read through SessionContext, is the shared state across methods. In DPC_SP
 * mode it changes how queryV$ wraps a view and adds a RAFT_ID filter to the file and path queries.
 */
package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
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

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Statements run through the select, execute, executes and update methods inherited from
 * ToolJdbcDao; queryV$ is overridden at the end of the class so every V$ query here passes through
 * the DPC-aware wrapper.
 */
@Service
public class TableSpaceDao  extends ToolJdbcDao implements ITableSpaceDao {
	
	public TableSpaceDao(){}
	
	public List<TableSpace> getTableSpaces(String symbol, boolean name) {
		return getTableSpaces(symbol, name, -1);
	}
	
	public List<TableSpace> getTableSpaces(String symbol, boolean name, int status) {
		return getTableSpaces(symbol, name, false, status, 0, 0, null);
	}

	/**
	 * When paging is off (pageSize or pageNum not above zero), every matching row is returned. A
	 * null symbol means no name filter, and status -1 means no status filter. If obj is given with
	 * order type 0, this method changes the caller's object to column 1 ascending before it builds
	 * the clause.
	 */
	public List<TableSpace> getTableSpaces(String symbol, boolean name, boolean like, int status, long pageSize, long pageNum, OrderByObject obj) {	
		ResultSetProcessor<List<TableSpace>> rsp = new ResultSetProcessor<List<TableSpace>>() {
			@Override
			public List<TableSpace> process(ResultSet rs) throws SQLException {
				// Rows are read by column name, and each setter runs in its own MiscUtil.execute
				// call, so one column's read is handled apart from the others.
				List<TableSpace> tsList = new ArrayList<TableSpace>();
				while (rs.next()) {
					TableSpace ts = new TableSpace();
					MiscUtil.execute(() -> ts.setId(rs.getString("ID")));
					MiscUtil.execute(() -> ts.setName(rs.getString("NAME")));
				    MiscUtil.execute(() -> ts.setBufferPool(bufferPool(ts.getName(), rs.getString("CACHE"))));
				    MiscUtil.execute(() -> ts.setStatus(rs.getInt("STATUS$")));
				    MiscUtil.execute(() -> ts.setType(rs.getInt("TYPE$")));
				    MiscUtil.execute(() -> ts.setEncryptCipher(StringUtil.trimToEmpty(rs.getString("ENCRYPT_NAME"))));
				    MiscUtil.execute(() -> ts.setEncrypePassword(StringUtil.trimToEmpty(rs.getString("ENCRYPTED_KEY"))));
				    MiscUtil.execute(() -> {
				    	// A NULL COPY_NUM becomes -1, the same value buildTableSpaceCreateDDL and
				    	// buildHugeTableSpaceCreateDDL treat as "write no copy clause".
				    	int copyNum = rs.getInt("COPY_NUM");
				    	ts.setCopyNum(rs.wasNull() ? -1 : copyNum);
				    });
				    MiscUtil.execute(() -> ts.setCopyStrategy(copyStrategy(rs.getString("SIZE_MODE"))));
				    MiscUtil.execute(() -> ts.setRafId(rs.getInt("RAFT_ID")));
				    MiscUtil.execute(() -> ts.setRaftName(rs.getString("RAFT_NAME")));
				    MiscUtil.execute(() -> ts.setEpName(rs.getString("EP_NAME")));
				    MiscUtil.execute(() -> ts.setControlNode(rs.getInt("OPT_NODE")));
					tsList.add(ts);
				}
				// The undo flag needs the whole list, so it is set in a second pass. Only when a
				// tablespace named SYSTEM is present with type 0 is each type-1 tablespace marked
				// undo. If SYSTEM is missing or has another type, no tablespace is marked.
				boolean isSupportUndoVersion = false;
				for (TableSpace ts : tsList) {
					if (StringUtil.equals(ts.getName(), "SYSTEM")) {
						isSupportUndoVersion = (ts.getType() == 0);
						break;
					}
				}
				for (TableSpace ts : tsList) {
					ts.setUndo(isSupportUndoVersion && (ts.getType() == 1));
				}
				return tsList;
			}
		};
		StringBuilder sql = new StringBuilder();
		if (pageSize > 0 && pageNum > 0) {
		    // The first number after top is the row count of all earlier pages. For example,
		    // pageSize 20 and pageNum 3 produce "select top 40, 20".
		    sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} 
		else {
		    sql.append("select");
		}
		sql.append(" TS_OBJ.* ");
		sql.append(" from ");
		sql.append("(");
		// The inner query is wrapped as TS_OBJ so the paging prefix and the ORDER BY apply to the
		// already filtered rows. "where true" lets every optional filter start with " and ".
		sql.append("select * from ").append(queryV$("V$TABLESPACE")).append(" where true ");
		
		if (StringUtil.isNotEmpty(symbol)) {
			sql.append(" and ");
			// getSymbolStr builds the name predicate from symbol, with the name and like flags
			// passed through unchanged.
			sql.append(getSymbolStr(symbol, name, like));
		}
		if (status != -1) {
			sql.append(" and ");
			sql.append(new StringBuilder("STATUS$=").append(status));
		}
		sql.append(") TS_OBJ ");
		// 排序
		if (obj != null) {
			if (obj.getOrderByType() == 0) {
				obj.setColIndex(1);
				obj.setOrderByType(1);
			}
			sql.append(" ORDER BY ");
			switch (obj.getColIndex()) {
			case 1:
				// Column 1 sorts by the tablespace name and column 3 sorts by status.
				sql.append("  TS_OBJ.NAME");
				break;
			case 3:
				sql.append("STATUS$");
				break;
			default:
				break;
			}
			switch (obj.getOrderByType()) {
			case 1:
				sql.append(" ASC");
				break;
			case 2:
				sql.append(" DESC");
				break;
			default:
				break;
			}
		} else {
			// With no ordering object, rows are sorted by name.
			sql.append(" ORDER BY NAME");
		}
		sql.append(";");
		return super.select(sql.toString(), rsp);
	}
	
	public int getTableSpaceCount(String symbol, boolean name, boolean like, int status) {
		// Counting runs the full unpaged query and takes the list size, so its cost grows with the
		// number of matching tablespaces.
		return getTableSpaces(symbol, name, like, status, 0, 0, null).size();
	}
	
	// 数据库中cache为空表示NORMAL,V$表中查看出来cache为空
	private int bufferPool(String name, String cache) {
		String bufferPool = "";
		if (StringUtil.isNotEmpty(cache)) {
			bufferPool = cache;
		}
		if (StringUtil.equals(name, "MAIN")) {
			if (StringUtil.isNotEmpty(cache)) {
				bufferPool = cache;
			}
			else {
				bufferPool = "NORMAL";
			}
		}
		else if (StringUtil.equals(name, "ROLL")) {
			bufferPool = "NORMAL";
		}
		else if (StringUtil.equals(name, "SYSTEM")) {
			bufferPool = "NORMAL";
		}
		else if (StringUtil.equals(name, "TEMP")) {
			bufferPool = "RECYCLE";
		}
		/*否则的话什么都不做*/
		if (StringUtil.equalsIgnoreCase(bufferPool, "KEEP")) {
			return 0;
		}
		else if (StringUtil.equalsIgnoreCase(bufferPool, "RECYCLE")) {
			return 2;
		}
		else {
			return 1;
		}
	}
	
	/**
	 * Only GREAT and MICRO, in any case, are kept and returned in upper case. Any other value,
	 * null included, becomes null, which makes buildTableSpaceCreateDDL leave out the granularity
	 * clause.
	 */
	private String copyStrategy(String sizeMode) {
		if ("GREAT".equalsIgnoreCase(sizeMode)) {
			return "GREAT";
		}
		else if ("MICRO".equalsIgnoreCase(sizeMode)) {
			return "MICRO";
		}
		else {
			return null;
		}
	}
	
	public void createTableSpace(TableSpace ts, List<TableSpaceFile> fileList, List<TableSpacePath> pathList) {
		// The statements are built with showPassword true, so the real encryption password is in
		// the SQL that runs. They are executed one at a time in list order, because the later
		// statements alter the tablespace the first one creates.
		List<String> sqlList = buildTableSpaceCreateDDL(ts, fileList, pathList, true);
		for (String sql : sqlList) {
			execute(sql);	
		}
		// The full list is loaded again and searched by exact name. TableSpace.reset then copies
		// the stored row into the caller's object; if no name matches, the object is left as it
		// was.
		List<TableSpace> tsList = getTableSpaces(null, false);
		if (tsList == null || tsList.size() == 0) {
			return;
		}
		else {
			for (TableSpace tableSpace : tsList) {
				if (StringUtil.equals(ts.getName(), tableSpace.getName())) {
					ts.reset(tableSpace);
				}
			}
		}
	}
	
	@Override
	public List<String> buildTableSpaceCreateDDL(TableSpace ts, List<TableSpaceFile> fileList, List<TableSpacePath> pathList, boolean showPassword) {
		List<String> sqlList = new ArrayList<String>();
		StringBuilder sql = new StringBuilder();
		if (ts.isUndo()) {
			sql.append("create undo tablespace ");
		}
		else {
			sql.append("create tablespace ");
		}
		sql.append(ts.getFullName());
	    sql.append(" datafile");
		// Each file adds a clause followed by a comma. For example, a file at /d/a.dbf with size
		// 128 and autoextend on next 16 adds " '/d/a.dbf' size 128 autoextend on next 16,".
		for (TableSpaceFile file : fileList) {
		 	sql.append(" '");
		 	sql.append(SQLUtil.processSingleQuoteOfName(file.getFilePath()));
		 	sql.append("'");
			if (StringUtil.isNotEmpty(file.getMirrorPath())) {
				sql.append(" MIRROR '");
				sql.append(SQLUtil.processSingleQuoteOfName(file.getMirrorPath()));
			 	sql.append("'");
			}
			sql.append(" size ");
			sql.append(file.getTotalSize());
			setAutoExtendSql(sql, file);
			sql.append(",");
		}
		if (fileList.size() != 0) {
			// Removes the comma left by the last file. With an empty file list nothing was
			// appended, so nothing is removed.
			sql.deleteCharAt(sql.length () - 1);
		}
		// Undo tablespaces get only the name and datafile clauses. Cache, encryption, copy,
		// optimize, huge path and storage options are added for ordinary tablespaces only.
		if (!ts.isUndo()) {
			setBufferPoolSql(sql, ts);
			// 加密
			String cipher = ts.getEncryptCipher();
			if (StringUtil.isNotEmpty(cipher)) {
				sql.append(new StringBuilder(" encrypt with ").append(ts.getEncryptCipher()));
				String password = ts.getEncrypePassword();
				if (StringUtil.isNotEmpty(password)) {
					if (!showPassword) {
						password = "******";
					}
					// The password is wrapped in double quotes and written as given.
					sql.append(new StringBuilder(" by \"").append(password).append("\""));
				}	
			}
			// 数据频带拷贝因子
			if (ts.getCopyNum() != -1) {
				sql.append(" copy ").append(ts.getCopyNum());
			}
			// 数据拷贝粒度
			if (StringUtil.isNotEmpty(ts.getCopyStrategy())) {
				sql.append(" ").append(ts.getCopyStrategy());
			}
			// A control node value of 255 writes no optimize clause; any other value is written as
			// given.
			if (ts.getControlNode() != 255) {
				sql.append(" optimize ").append(ts.getControlNode());
			}
			// 超大tablespace
			if (pathList != null && pathList.size() > 0) {
				sql.append(" WITH HUGE PATH ");
			 	sql.append(" '");
			 	sql.append(SQLUtil.processSingleQuoteOfName(pathList.get(0).getName()));
			 	sql.append("'");
			}
			
			// When both are set, the raft name wins over the buffer-pool group name.
			if (StringUtil.isNotEmpty(ts.getBpGroupName()) || StringUtil.isNotEmpty(ts.getRaftName())) {
				sql.append(" STORAGE( ON ");
				if (StringUtil.isNotEmpty(ts.getRaftName())) {
					sql.append(ts.getRaftName());
				}
				else {
					sql.append(ts.getBpGroupName());
				}
				sql.append(")");
			}
			
			sql.append(";");
		}
		sqlList.add(sql.toString());
		// The path loop runs for undo tablespaces too, even though their CREATE carries no huge
		// path clause.
		for (int i = 1; i < pathList.size(); i++) {
			sql = new StringBuilder();
			sql.append("alter tablespace ");
			sql.append("\"");
			// The ALTER statements quote the plain name with escaped double quotes, while the
			// CREATE uses getFullName.
			sql.append(SQLUtil.processDoubleQuoteOfName(ts.getName()));
		    sql.append("\"");
		   	sql.append(" add huge path ");
			sql.append("'");
			sql.append(SQLUtil.processSingleQuoteOfName(pathList.get(i).getName()));
			sql.append("'").append(";");
			sqlList.add(sql.toString());
		}
		return sqlList;
	}

	/**
	 * Only the OFF and ON extend types write a clause. The next and maxsize parts are written only
	 * when their values are above zero, so 0 lets the database use its own values.
	 */
	private void setAutoExtendSql(StringBuilder sql, TableSpaceFile file) {
		switch (file.getExtendType()) {
		case TableSpaceFile.EXTEND_TYPE_OFF:
			sql.append(" autoextend off");
			break;
		case TableSpaceFile.EXTEND_TYPE_ON:
			sql.append(" autoextend on");
			if (file.getNextExtSize() > 0) {
				sql.append(new StringBuilder(" next ").append(file.getNextExtSize()));
			}
			if (file.getMaxExtSize() > 0) {
				sql.append(new StringBuilder(" maxsize ").append(file.getMaxExtSize()));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Codes 0, 1 and 2 match those returned by bufferPool. KEEP is written in double quotes and
	 * the other two bare; any other code writes no CACHE clause.
	 */
	private void setBufferPoolSql(StringBuilder sql, TableSpace ts) {
		switch (ts.getBufferPool()) {
		case 0:
			sql.append(" CACHE = \"KEEP\"");
			break;
		case 1:
			sql.append(" CACHE = NORMAL");
			break;
		case 2:
			sql.append(" CACHE = RECYCLE");
			break;
		default:
			break;
		}
	}
	
	public List<TableSpaceFile> getTableSpaceFiles(TableSpace ts) {
		List<TableSpaceFile> tableSpaceFileList = new ArrayList<TableSpaceFile>();
		ResultSetProcessor<List<TableSpaceFile>> rsp = new ResultSetProcessor<List<TableSpaceFile>>() {
			@Override
			public List<TableSpaceFile> process(ResultSet rs) throws SQLException {
				// The "###" pattern formats with no decimals and no grouping, so Long.valueOf can
				// parse the text. Fractions are rounded by DecimalFormat's default HALF_EVEN mode.
				DecimalFormat formater = new DecimalFormat("###");
				List<TableSpaceFile> tsfList = new ArrayList<TableSpaceFile>();
				while (rs.next()) {
					TableSpaceFile tsf = new TableSpaceFile();
					tsf.setTableSpace(ts);
					// Loaded files are marked as not new, so buildTableSpaceModifyDDL emits "add
					// datafile" only for files the caller added after loading.
					tsf.setNewFile(false);
					tsf.setFilePath(StringUtil.trimToEmpty(rs.getString(1)));
					float totalSize = rs.getFloat(2);
					float freeSize = rs.getFloat(3);
					long pageSize = rs.getLong(4);
					// The page size is divided by 1024 in long arithmetic before it multiplies the
					// float size. For example, a TOTAL_SIZE of 8192 with a page size of 8192 gives
					// 8192 * 8 / 1024 = 64.
					tsf.setTotalSize(Long.valueOf(formater.format(totalSize * (pageSize / 1024) / 1024)));
					tsf.setFreeSize(Long.valueOf(formater.format(freeSize * (pageSize / 1024) / 1024)));
					// Any non-zero AUTO_EXTEND value counts as on.
					if (rs.getInt(5) != 0) {
						tsf.setExtendType(TableSpaceFile.EXTEND_TYPE_ON);
					}
					else {
						tsf.setExtendType(TableSpaceFile.EXTEND_TYPE_OFF);
					}
					tsf.setNextExtSize(rs.getLong(6));
					tsf.setMaxExtSize(rs.getLong(7));
					tsf.setClientPath(StringUtil.trimToEmpty(rs.getString(8)));
					tsf.setMirrorPath(rs.getString(9));
					tsfList.add(tsf);
				}
				return tsfList;
			}
		};
		// The first query reads REAL_FREE_SIZE. If it fails for any reason, the catch block runs
		// the same query with FREE_SIZE instead, and any error from that second query is passed to
		// the caller.
		try {
			StringBuilder sql = new StringBuilder();
			sql.append(new StringBuilder("select PATH, TOTAL_SIZE, REAL_FREE_SIZE, SF_GET_PAGE_SIZE(), AUTO_EXTEND, NEXT_SIZE, MAX_SIZE, CLIENT_PATH, MIRROR_PATH from ").append(queryV$("V$DATAFILE")).append(" where \"GROUP_ID\" = "));
			sql.append(ts.getId());
			Session session = SessionContext.currentSession();
			// The RAFT_ID filter is added only in DPC_SP mode and only when the tablespace has a
			// raft id other than -1.
			if (session != null && session.getDpcMode() == Session.DPC_SP && ts.getRafId() != -1) {
				sql.append(" and RAFT_ID=").append(ts.getRafId());
			}
			tableSpaceFileList = super.select(sql.toString(), rsp);
		}
		catch(Exception e) {
			// V$DATAFILE的FREE_SIZE改为REAL_FREE_SIZE
			StringBuilder sql = new StringBuilder();
			sql.append(new StringBuilder("select PATH, TOTAL_SIZE, FREE_SIZE, SF_GET_PAGE_SIZE(), AUTO_EXTEND, NEXT_SIZE, MAX_SIZE, CLIENT_PATH, MIRROR_PATH from ").append(queryV$("V$DATAFILE")).append(" where \"GROUP_ID\" = "));
			sql.append(ts.getId());
			Session session = SessionContext.currentSession();
			if (session != null && session.getDpcMode() == Session.DPC_SP && ts.getRafId() != -1) {
				sql.append(" and RAFT_ID=").append(ts.getRafId());
			}
			tableSpaceFileList = super.select(sql.toString(), rsp);
		}
		return tableSpaceFileList;
	}
	
	@Override
	public void modifyTableSpace(TableSpace ts, TableSpace orgTs, List<TableSpaceFile> fileList, List<TableSpaceFile> orgFileList, List<TableSpacePath> pathList) {
		List<String> sqlList = buildTableSpaceModifyDDL(ts, orgTs, fileList, orgFileList, pathList);
		executes(sqlList);
		List<TableSpace> tsList = getTableSpaces(ts.getName(), true);
		if (tsList == null || tsList.size() == 0) {
			return;
		}
		else {
			ts.setId(tsList.get(0).getId());
			ts.setStatus(tsList.get(0).getStatus());
			ts.setUsedRadio(tsList.get(0).getUsedRadio());
			ts.setBufferPool(tsList.get(0).getBufferPool());
		}
	}
	
	@Override
	public List<String> buildTableSpaceModifyDDL(TableSpace ts, 
																								TableSpace orgTs, 
																								List<TableSpaceFile> fileList, 
																								List<TableSpaceFile> orgFileList, 
																								List<TableSpacePath> pathList) {
		List<String> finalSqlList = new ArrayList<String>();
		// Status 0 is treated as online, matching onlineTableSpace, which sets status 0.
		boolean online = (orgTs.getStatus() == 0);
		String ftsName = new StringBuilder("\"").append(SQLUtil.processDoubleQuoteOfName(ts.getName())).append("\"").toString();
		List<String> sqlList = new ArrayList<String>();
		// 扩容类
		for (int i=0; i < orgFileList.size(); i++) {
			setSizeExtendSql(sqlList, ftsName, fileList.get(i), orgFileList.get(i));
		}
		if (sqlList.size() != 0) {
			// Worked case: for an offline tablespace with one resized file, the result is "alter
			// tablespace X online;", then the resize statement, then "alter tablespace X
			// offline;".
			if (!online) {
				finalSqlList.add(getStatusChangeSql(ts, true));
				finalSqlList.addAll(sqlList);
				finalSqlList.add(getStatusChangeSql(ts, false));
			}
			else {
				finalSqlList.addAll(sqlList);
			}
		}
		// 重命名类
		sqlList = new ArrayList<String>();
		for (int i=0; i < orgFileList.size(); i++) {
			TableSpaceFile tempFile = fileList.get(i);
			TableSpaceFile orgTempFile = orgFileList.get(i);
			if (!StringUtil.equals(tempFile.getFilePath(), orgTempFile.getFilePath())) {
				StringBuilder sql = new StringBuilder();
				sql.append("alter tablespace ");
				sql.append(ftsName);
				sql.append(" rename datafile ");
				// The old file is named by its client path as loaded from V$DATAFILE, while the
				// new name is the file path the caller edited.
				sql.append(new StringBuilder("'").append(SQLUtil.processSingleQuoteOfName(orgTempFile.getClientPath())).append("'"));
				sql.append(" to ");
				sql.append(new StringBuilder("'").append(SQLUtil.processSingleQuoteOfName(tempFile.getFilePath())).append("';"));
				sqlList.add(sql.toString());	
			}
		}
		if (sqlList.size() != 0) {
			// An online tablespace is taken offline for the renames and brought back online after
			// them.
			if (online) {
				finalSqlList.add(getStatusChangeSql(ts, false));
				finalSqlList.addAll(sqlList);
				finalSqlList.add(getStatusChangeSql(ts, true));
			}
			else {
				finalSqlList.addAll(sqlList);
			}
		}
		// 新增类
		sqlList = new ArrayList<String>();
		// Every entry flagged as new is added, wherever it sits in the list.
		for (TableSpaceFile file : fileList) {
			if (file.isNewFile()) {
				StringBuilder sql = new StringBuilder();
				sql.append("alter tablespace ");
				sql.append(ftsName);
				sql.append(" add datafile '");
				sql.append(SQLUtil.processSingleQuoteOfName(file.getFilePath()));
				sql.append("'");
				sql.append(" size ");
				sql.append(file.getTotalSize());
				setAutoExtendSql(sql, file);
				sql.append(";");
				sqlList.add(sql.toString());
			}
		}
		
		// bufferPool修改
		if (ts.getBufferPool() != orgTs.getBufferPool()) {
			StringBuilder sql = new StringBuilder();
			sql.append("alter tablespace ");
			sql.append(ftsName);
			sql.append(" cache = ");
			// KEEP, NORMAL and RECYCLE are written here; any other value produces "cache = ;".
			switch (ts.getBufferPool()) {
			case 0:
				sql.append("\"KEEP\"");
				break;
			case 1:
				sql.append("NORMAL");
				break;
			case 2:
				sql.append("RECYCLE");
				break;
			default:
				break;
			}
			sql.append(";");
			sqlList.add(sql.toString());
		}
		// optimize node修改
		if (ts.getControlNode() != orgTs.getControlNode()) {
			StringBuilder sql = new StringBuilder();
			sql.append("alter tablespace ");
			sql.append(ftsName);
			sql.append(" control node ").append(ts.getControlNode());
			sql.append(";");
			sqlList.add(sql.toString());
		}
		if (sqlList.size() != 0) {
			if (!online) {
				finalSqlList.add(getStatusChangeSql(ts, true));
				finalSqlList.addAll(sqlList);
				finalSqlList.add(getStatusChangeSql(ts, false));
			}
			else {
				finalSqlList.addAll(sqlList);
			}
		}
		
		sqlList = new ArrayList<String>();
		// The current huge paths are queried from the database here, so building this DDL needs a
		// live connection. Paths are compared by exact name: only names not yet stored produce an
		// "add huge path" statement, and paths missing from pathList produce no statement.
		List<TableSpacePath> orgPathList = getTableSpacePathList(ts);
		for (TableSpacePath path : pathList) {
			boolean isNew = true;
			for(TableSpacePath orgPath : orgPathList) {
				if (StringUtil.equals(path.getName(), orgPath.getName())) {
					isNew = false;
					break;
				}
			}
			if (isNew) {
				sqlList.add(
						new StringBuilder("alter tablespace ")
								.append(ts.getFullName())
								.append(" add huge path '")
								.append(SQLUtil.processSingleQuoteOfName(path.getName()))
								.append("';")
								.toString());
			}
		}
		if (sqlList.size() != 0) {
			if (!online) {
				finalSqlList.add(getStatusChangeSql(ts, true));
				finalSqlList.addAll(sqlList);
				finalSqlList.add(getStatusChangeSql(ts, false));
			} else {
				finalSqlList.addAll(sqlList);
			}
		}
		return finalSqlList;
	}

	/**
	 * 空间扩容
	 */
	private void setSizeExtendSql(List<String> sqlList, String ftsName, TableSpaceFile tempFile, TableSpaceFile orgTempFile) {
		// One file can produce two statements: a resize when the total size changed, and an
		// autoextend statement when the extend type, next size or max size changed. Both name the
		// file by its loaded client path.
		if (tempFile.getTotalSize() != orgTempFile.getTotalSize()) {
			StringBuilder sql = new StringBuilder();
			sql.append("alter tablespace ");
			sql.append(ftsName);
			sql.append(" resize datafile '");
			sql.append(SQLUtil.processSingleQuoteOfName(orgTempFile.getClientPath()));
			sql.append("'");
			sql.append(" to ");
			sql.append(tempFile.getTotalSize());
			sql.append(";");
			sqlList.add(sql.toString());
		}
		if (tempFile.getExtendType() != orgTempFile.getExtendType() || 
				tempFile.getNextExtSize() != orgTempFile.getNextExtSize() || 
				tempFile.getMaxExtSize() != orgTempFile.getMaxExtSize()) {
			StringBuilder sql = new StringBuilder();
			sql.append("alter tablespace ");
			sql.append(ftsName);
			sql.append(new StringBuilder(" datafile '").append(SQLUtil.processSingleQuoteOfName(orgTempFile.getClientPath())).append("'"));
			setAutoExtendSql(sql, tempFile);
			sql.append(";");
			sqlList.add(sql.toString());
		}
	}

	@Override
	public void moveOnlineTableSpace(TableSpace ts, List<TableSpaceFile> fileMoveList) {
		List<String> sqlList = buildTableSpaceMoveOnlineDDL(ts, fileMoveList);
		executes(sqlList);
	}

	@Override
	public List<String> buildTableSpaceMoveOnlineDDL(TableSpace ts, List<TableSpaceFile> fileMoveList) {
		List<String> finalSqlList = new ArrayList<String>();
		List<String> sqlList = new ArrayList<String>();
		for (int i=0; i < fileMoveList.size(); i++) {
			TableSpaceFile tempFile = fileMoveList.get(i);
			StringBuilder sql = new StringBuilder();
			sql.append( "alter database move datafile ");
			sql.append(new StringBuilder("'").append(SQLUtil.processSingleQuoteOfName(tempFile.getFilePath())).append("'"));
			sql.append(" to ");
			sql.append(new StringBuilder("'").append(SQLUtil.processSingleQuoteOfName(tempFile.getDesFilePath())).append("'"));
			setKeepSql(sql, tempFile);
			setReuseSql(sql, tempFile);
			sql.append(";");
			sqlList.add(sql.toString());
		}
		if (sqlList.size() != 0) {
			finalSqlList.addAll(sqlList);
		}
		return finalSqlList;
	}

	/**
	 * Only KEEP_TYPE_ON adds a word; every other keep type leaves the statement unchanged.
	 */
	private void setKeepSql(StringBuilder sql, TableSpaceFile file) {
		switch (file.getKeepType()) {
		 case TableSpaceFile.KEEP_TYPE_ON:
			 sql.append(" keep");
			break;
		default:
			break;
		}
	}

	/**
	 * Only REUSE_TYPE_ON adds a word; every other reuse type leaves the statement unchanged.
	 */
	private void setReuseSql(StringBuilder sql, TableSpaceFile file) {
		switch (file.getReuseType()) {
		 case TableSpaceFile.REUSE_TYPE_ON:
			 sql.append(" reuse");
			break;
		default:
			break;
		}
	}

	public void renameTableSpace(TableSpace ts, String newName) {
		StringBuilder sql = new StringBuilder();
		// Both the old and new names are double-quoted with escaping, so names are used
		// case-sensitively and as given.
		sql.append(new StringBuilder("alter tablespace ").append("\"").append(SQLUtil.processDoubleQuoteOfName(ts.getName())).append("\""));
		sql.append(new StringBuilder(" rename to ").append("\"").append(SQLUtil.processDoubleQuoteOfName(newName)).append("\""));
		sql.append(";");
		execute(sql.toString());
	}

	public void switchTableSpace(TableSpace ts) {
		// Unlike the other statements, this one is run through update.
		String sql = new StringBuilder("ALTER DATABASE SWITCH UNDO ").append(ts.getFullName()).append(";").toString();
		update(sql);
	}

	public void onlineTableSpace(TableSpace ts) {
		String sql = getStatusChangeSql(ts, true);
		update(sql);
		// The local status is set only after update returns without error, so a failed statement
		// leaves the object's status as it was.
		ts.setStatus(0);
	}

	public void offlineTableSpace(TableSpace ts) {
		String sql = getStatusChangeSql(ts, false);
		this.update(sql);
		// Status 1 marks the object offline, so a later buildTableSpaceModifyDDL treats it as not
		// online.
		ts.setStatus(1);
	}
	
	private String getStatusChangeSql(TableSpace ts, boolean online) {
		StringBuilder sql = new StringBuilder();
		// Builds "alter tablespace <full name> online;" or "... offline;", using getFullName
		// rather than the quoted plain name used elsewhere in the modify DDL.
		sql.append(new StringBuilder("alter tablespace ").append(ts.getFullName()).append(" ").append(online ? "online" : "offline"));
		sql.append(";");
		return sql.toString();
	}
	
	public void dropTableSpace(TableSpace ts) {
		update(buildTableSpaceDropDDL(ts));
	}
	
	public void resetTempTableSpace() {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT SF_RESET_TEMP_TS();");
		// The reset runs as a SELECT of a database function, and the result is not used.
		select(sql.toString());
	}
	
	// 获取索引信息
	public List<TableSpaceIndex> getTableSpaceIndexs(TableSpace tableSpace) {
		ResultSetProcessor<List<TableSpaceIndex>> rsp = new ResultSetProcessor<List<TableSpaceIndex>>() {
			@Override
			public List<TableSpaceIndex> process(ResultSet rs) throws SQLException {
				List<TableSpaceIndex> tsiList = new ArrayList<TableSpaceIndex>();
				while (rs.next()) {
					TableSpaceIndex tsi = new TableSpaceIndex();
					tsi.setTableSpace(tableSpace);
					tsi.setId(rs.getString(1));
					tsi.setName(rs.getString(2));
					// Both flags come from the XTYPE column: global is set when bit 0x08 is set,
					// and fbi is set when bit 0x02 is set. For example, an XTYPE of 0x0A sets
					// both.
					tsi.setGlobal((rs.getInt(3) & 0x08) != 0);
					tsi.setFbi((rs.getInt(3) & 0x02) == 0x02);
					// VALID counts as true only for "Y", compared without regard to case; null or
					// any other text gives false.
					tsi.setValid(StringUtil.equalsIgnoreCase("Y", rs.getString(4)));
					tsiList.add(tsi);
				}
				return tsiList;
			}
		};
		StringBuilder sql = new StringBuilder();
        // The CTEs collect the tables the current user may access: ordinary tables, partition
        // roots and their subtables found through CONNECT BY, and log tables whose PID is not -1.
        // The outer query keeps their indexes whose SYSINDEXES row meets the ROOTFILE or flag
        // conditions and whose GROUPID equals this tablespace's id.
        sql.append(new StringBuilder(
				"WITH \r\n" +
				"V_TAB AS (          -- 类型满足的表\r\n" +
				"    SELECT\r\n" +
				"            *\r\n" +
				"    FROM\r\n" +
				"            SYSOBJECTS TAB_OBJ_INNER\r\n" +
				"    WHERE\r\n" +
				"            TAB_OBJ_INNER.TYPE$ = 'SCHOBJ'\r\n" +
				"        AND TAB_OBJ_INNER.SUBTYPE$ IN ('UTAB', 'STAB')\r\n" +
				"        AND (TAB_OBJ_INNER.INFO3 & 0XFF) NOT IN (0X13, 0X1A, 0X1B, 0X18, 0X19, 0X1C, 0X1D)\r\n" +
				"        AND (TAB_OBJ_INNER.INFO3 & 0X3F) NOT IN (0X0A, 0X20)\r\n" +
				"        AND (TAB_OBJ_INNER.INFO3 & 0X100000000) = 0\r\n" +
				"        AND TAB_OBJ_INNER.NAME NOT LIKE 'CTI$%$_'\r\n" +
				"        AND TAB_OBJ_INNER.NAME NOT LIKE '%$AUX'\r\n" +
				"),\r\n" +
				"V_USER_TAB AS(      -- 类型满足的表并带有user信息\r\n" +
				"    SELECT\r\n" +
				"            TAB_OBJ_INNER.*,\r\n" +
				"            USER_OBJ_INNER.ID       USER_OBJ_INNER_ID, \r\n" +
				"            USER_OBJ_INNER.INFO1    USER_OBJ_INNER_INFO1\r\n" +
				"    FROM\r\n" +
				"            V_TAB TAB_OBJ_INNER,\r\n" +
				"            SYSOBJECTS SCH_OBJ_INNER,\r\n" +
				"            SYSOBJECTS USER_OBJ_INNER\r\n" +
				"    WHERE\r\n" +
				"            USER_OBJ_INNER.SUBTYPE$ = 'USER'\r\n" +
				"        AND SCH_OBJ_INNER.ID = TAB_OBJ_INNER.SCHID\r\n" +
				"        AND SCH_OBJ_INNER.PID = USER_OBJ_INNER.ID\r\n" +
				"),\r\n" +
				"V_NORMAL_TAB AS (   -- 普通表\r\n" +
				"    SELECT\r\n" +
				"            ID\r\n" +
				"    FROM\r\n" +
				"            V_USER_TAB\r\n" +
				"    WHERE\r\n" +
				"            PID = -1\r\n" +
				"        AND (INFO3 & 0X3F) NOT IN (0X06, 0X08, 0X0B)\r\n" +
				"        AND SF_CHECK_PRIV_OPT(UID(), CURRENT_USERTYPE(),ID, USER_OBJ_INNER_ID, USER_OBJ_INNER_INFO1, ID) = 1\r\n" +
				"),\r\n" +
				"V_HP_ROOT_TAB AS (  -- 分区根表\r\n" +
				"    SELECT\r\n" +
				"            ID\r\n" +
				"    FROM\r\n" +
				"            V_USER_TAB\r\n" +
				"    WHERE\r\n" +
				"            PID = -1\r\n" +
				"        AND (INFO3 & 0X3F) IN (0X06, 0X08, 0X0B)\r\n" +
				"        AND SF_CHECK_PRIV_OPT(UID(), CURRENT_USERTYPE(), ID, USER_OBJ_INNER_ID, USER_OBJ_INNER_INFO1, ID) = 1\r\n" +
				"),\r\n" +
				"V_HP_SUB_TAB AS (   -- 分区子表(根表检查过了权限，子表则无需检查)\r\n" +
				"    SELECT \r\n" +
				"            TAB_OBJ_INNER.ID\r\n" +
				"    FROM\r\n" +
				"            V_TAB TAB_OBJ_INNER \r\n" +
				"            LEFT JOIN\r\n" +
				"            V_HP_ROOT_TAB ON TAB_OBJ_INNER.ID = V_HP_ROOT_TAB.ID\r\n" +
				"    WHERE\r\n" +
				"            TAB_OBJ_INNER.PID != -1\r\n" +
				"            CONNECT BY PRIOR TAB_OBJ_INNER.ID=TAB_OBJ_INNER.PID START WITH TAB_OBJ_INNER.ID = V_HP_ROOT_TAB.ID\r\n" +
				"),\r\n" +
				"V_MVLOG_TAB AS (    -- 物化视图日志表的pid也不为-1，需要特殊处理\r\n" +
				"    SELECT \r\n" +
				"            ID\r\n" +
				"    FROM\r\n" +
				"            V_USER_TAB \r\n" +
				"    WHERE\r\n" +
				"            PID != -1\r\n" +
				"        AND (INFO3 & 0X100000) = 0X100000\r\n" +
				"        AND SF_CHECK_PRIV_OPT(UID(), CURRENT_USERTYPE(), ID, USER_OBJ_INNER_ID, USER_OBJ_INNER_INFO1, ID) = 1\r\n" +
				"),\r\n" +
				"V_ALL_TAB AS (\r\n" +
				"    SELECT * FROM V_NORMAL_TAB\r\n" +
				"    UNION ALL\r\n" +
				"    SELECT * FROM V_HP_ROOT_TAB\r\n" +
				"    UNION ALL\r\n" +
				"    SELECT * FROM V_HP_SUB_TAB\r\n" +
				"    UNION ALL\r\n" +
				"    SELECT * FROM V_MVLOG_TAB\r\n" +
				")\r\n" +
				"select\r\n" +
				"        IDX_OBJ.ID         ,\r\n" +
				"        IDX_OBJ.NAME       ,\r\n" +
				"        IDX.XTYPE          ,\r\n" +
				"        IDX_OBJ.VALID\r\n" +
				"from\r\n" +
				"        (\r\n" +
				"                select distinct\r\n" +
				"                        IDX_OBJ_INNER.ID  ,\r\n" +
				"                        IDX_OBJ_INNER.NAME,\r\n" +
				"                        IDX_OBJ_INNER.VALID\r\n" +
				"                from\r\n" +
				"                        SYSOBJECTS IDX_OBJ_INNER\r\n" +
				"                where\r\n" +
				"                        IDX_OBJ_INNER.SUBTYPE$='INDEX'\r\n" +
				"                    AND IDX_OBJ_INNER.PID IN\r\n" +
				"                        (\r\n" +
				"                                SELECT\r\n" +
				"                                        ID\r\n" +
				"                                FROM\r\n" +
				"                                        V_ALL_TAB\r\n" +
				"                        )\r\n" +
				"        )\r\n" +
				"        IDX_OBJ,\r\n" +
				"        (\r\n" +
				"                select \r\n" +
				"                    ID, GROUPID, XTYPE \r\n" +
				"                from \r\n" +
				"                    SYSINDEXES \r\n" +
				"                where \r\n" +
				"                    ROOTFILE != -1 or (XTYPE & 0x1000) = 0x1000 or (XTYPE & 0x2000) = 0x2000 or (XTYPE & 0x08) = 0x08 or (XTYPE & 0x8000) = 0x8000 or (XTYPE & 0x40) = 0x40 or ((FLAG & 0x08) = 0x08 and (XTYPE & 0x01) = 0x01)\r\n" +
				"        )\r\n" +
				"        IDX\r\n" +
				"where\r\n" +
				"        IDX_OBJ.ID = IDX.ID\r\n" +
				"    and IDX.GROUPID=").append(tableSpace.getId()).append(";").toString());
		return select(sql.toString(), rsp);
	}

	// 获取与当前表空间关联的用户
	public List<TableSpaceUser> getTableSpaceUsers(TableSpace tableSpace) {
		ResultSetProcessor<List<TableSpaceUser>> rsp = new ResultSetProcessor<List<TableSpaceUser>>() {
			@Override
			public List<TableSpaceUser> process(ResultSet rs) throws SQLException {
				List<TableSpaceUser> tsiList = new ArrayList<TableSpaceUser>();
				while (rs.next()) {
					TableSpaceUser tsu = new TableSpaceUser();
					tsu.setTableSpace(tableSpace);
					tsu.setId(rs.getString(1));
					tsu.setName(rs.getString(2));
					tsiList.add(tsu);
				}
				return tsiList;
			}
		};
		String tsId = tableSpace.getId();
		StringBuilder sql = new StringBuilder();
        // Only ID and NAME are read into the model. The other selected columns come back in the
        // result set but are not used.
        sql.append("select USR_OBJ.ID, USR_OBJ.NAME, USR_OBJ.INFO1, USR_OBJ.CRTDATE, USR.LOCKED_STATUS from ");
        sql.append("(");
        sql.append("select ID, NAME, INFO1, CRTDATE from SYSOBJECTS where TYPE$='UR' and SUBTYPE$='USER'");
        // A user matches when either 16-bit half of info3 equals the tablespace id. For example,
        // info3 0x00050004 matches tablespace id 4 (low half) or 5 (high half).
        sql.append(new StringBuilder(" and (info3 & 0xFFFF = ").append(tsId).append(" or info3 >> 16 & 0xFFFF = ").append(tsId).append(")"));
        sql.append(") USR_OBJ, ");
        sql.append("(");
        sql.append("select ID, LOCKED_STATUS from SYS.SYSUSERS");
        sql.append(") USR ");
        sql.append(" where USR_OBJ.ID = USR.ID");
        return select(sql.toString(), rsp);
	}

	// 获取有权限的表
	public List<TableSpaceTable> getTableSpaceTables(TableSpace tableSpace) {
		ResultSetProcessor<List<TableSpaceTable>> rsp = new ResultSetProcessor<List<TableSpaceTable>>() {
			@Override
			public List<TableSpaceTable> process(ResultSet rs) throws SQLException {
				List<TableSpaceTable> tstList = new ArrayList<TableSpaceTable>();
				while (rs.next()) {
					TableSpaceTable tst = new TableSpaceTable();
					tst.setTableSpace(tableSpace);
					tst.setId(rs.getString(1));
					tst.setName(rs.getString(2));
					// The table is marked external when the low six bits of INFO3 equal 13. For
					// example, 0x4D masked with 0x3F gives 0x0D, which is 13.
					tst.setExternalTable((rs.getLong(3) & 0x3F) == 13);
					tstList.add(tst);
				}
				return tstList;
			}
		};
		StringBuilder sql = new StringBuilder();
		// A table is listed when its index with the lowest id, picked by MIN(ID) grouped by PID,
		// has a SYSINDEXES row in this tablespace. Other indexes of the same table stored here do
		// not add it.
		sql.append(new StringBuilder(
				"WITH \r\n" +
				"V_TAB AS (          -- 类型满足的表\r\n" +
				"    SELECT\r\n" +
				"            *\r\n" +
				"    FROM\r\n" +
				"            SYSOBJECTS TAB_OBJ_INNER\r\n" +
				"    WHERE\r\n" +
				"            TAB_OBJ_INNER.TYPE$ = 'SCHOBJ'\r\n" +
				"        AND TAB_OBJ_INNER.SUBTYPE$ IN ('UTAB', 'STAB')\r\n" +
				"        AND (TAB_OBJ_INNER.INFO3 & 0XFF) NOT IN (0X13, 0X1A, 0X1B, 0X18, 0X19, 0X1C, 0X1D)\r\n" +
				"        AND (TAB_OBJ_INNER.INFO3 & 0X3F) NOT IN (0X0A, 0X20)\r\n" +
				"        AND (TAB_OBJ_INNER.INFO3 & 0X100000000) = 0\r\n" +
				"        --AND (TAB_OBJ_INNER.INFO3 & 0x300000) = 0        -- 物化视图\r\n" +
				"        AND TAB_OBJ_INNER.NAME NOT LIKE 'CTI$%$_' AND TAB_OBJ_INNER.NAME NOT LIKE '%$AUX'\r\n" +
				"),\r\n" +
				"V_USER_TAB AS(      -- 类型满足的表并带有user信息\r\n" +
				"    SELECT\r\n" +
				"            TAB_OBJ_INNER.*\r\n" +
				"    FROM\r\n" +
				"            V_TAB TAB_OBJ_INNER,\r\n" +
				"            SYSOBJECTS SCH_OBJ_INNER,\r\n" +
				"            SYSOBJECTS USER_OBJ_INNER\r\n" +
				"    WHERE\r\n" +
				"            USER_OBJ_INNER.SUBTYPE$ = 'USER'\r\n" +
				"        AND SCH_OBJ_INNER.ID = TAB_OBJ_INNER.SCHID\r\n" +
				"        AND SCH_OBJ_INNER.PID = USER_OBJ_INNER.ID\r\n" +
				"        AND SF_CHECK_PRIV_OPT(UID(), CURRENT_USERTYPE(), TAB_OBJ_INNER.ID, USER_OBJ_INNER.ID, USER_OBJ_INNER.INFO1, TAB_OBJ_INNER.ID) = 1\r\n" +
				"),\r\n" +
				"V_NORMAL_TAB AS (   -- 普通表\r\n" +
				"    SELECT\r\n" +
				"            TAB_OBJ_INNER.ID  ,\r\n" +
				"            TAB_OBJ_INNER.NAME,\r\n" +
				"            TAB_OBJ_INNER.INFO3\r\n" +
				"    FROM\r\n" +
				"            V_USER_TAB TAB_OBJ_INNER\r\n" +
				"    WHERE\r\n" +
				"            TAB_OBJ_INNER.PID = -1\r\n" +
				"        AND (TAB_OBJ_INNER.INFO3 & 0X3F) NOT IN (0X06, 0X08, 0X0B)\r\n" +
				"),\r\n" +
				"V_HP_ROOT_TAB AS (  -- 分区根表\r\n" +
				"    SELECT\r\n" +
				"            TAB_OBJ_INNER.ID  ,\r\n" +
				"            TAB_OBJ_INNER.NAME,\r\n" +
				"            TAB_OBJ_INNER.INFO3\r\n" +
				"    FROM\r\n" +
				"            V_USER_TAB TAB_OBJ_INNER\r\n" +
				"    WHERE\r\n" +
				"            TAB_OBJ_INNER.PID = -1\r\n" +
				"        AND (TAB_OBJ_INNER.INFO3 & 0X3F) IN (0X06, 0X08, 0X0B)\r\n" +
				"),\r\n" +
				"V_HP_SUB_TAB AS (   -- 分区子表(根表检查过了权限，子表则无需检查)\r\n" +
				"    SELECT \r\n" +
				"            TAB_OBJ_INNER.ID  ,\r\n" +
				"            TAB_OBJ_INNER.NAME,\r\n" +
				"            TAB_OBJ_INNER.INFO3\r\n" +
				"    FROM\r\n" +
				"            V_TAB TAB_OBJ_INNER \r\n" +
				"            LEFT JOIN\r\n" +
				"            V_HP_ROOT_TAB ON TAB_OBJ_INNER.ID = V_HP_ROOT_TAB.ID\r\n" +
				"    WHERE\r\n" +
				"            TAB_OBJ_INNER.PID != -1\r\n" +
				"            CONNECT BY PRIOR TAB_OBJ_INNER.ID=TAB_OBJ_INNER.PID START WITH TAB_OBJ_INNER.ID = V_HP_ROOT_TAB.ID\r\n" +
				"),\r\n" +
				"V_ALL_TAB \r\n" +
				"AS \r\n" +
				"(\r\n" +
				"    SELECT * FROM V_NORMAL_TAB\r\n" +
				"    UNION ALL\r\n" +
				"    SELECT * FROM V_HP_ROOT_TAB\r\n" +
				"    UNION ALL\r\n" +
				"    SELECT * FROM V_HP_SUB_TAB\r\n" +
				")\r\n" +
				"SELECT \r\n" +
				"        V_ALL_TAB.ID, V_ALL_TAB.NAME, V_ALL_TAB.INFO3\r\n" +
				"FROM \r\n" +
				"        V_ALL_TAB,\r\n" +
				"        (\r\n" +
				"                SELECT\r\n" +
				"                        MIN(ID) ID,\r\n" +
				"                        PID\r\n" +
				"                FROM\r\n" +
				"                        SYSOBJECTS\r\n" +
				"                WHERE\r\n" +
				"                        SUBTYPE$ = 'INDEX'\r\n" +
				"                GROUP BY\r\n" +
				"                        PID\r\n" +
				"        )\r\n" +
				"        IDX_OBJ,\r\n" +
				"        (\r\n" +
				"                SELECT ID FROM SYSINDEXES WHERE GROUPID=").append(tableSpace.getId()).append("\r\n").append("        )\r\n").append("        IDX\r\n").append("WHERE\r\n").append("        V_ALL_TAB.ID = IDX_OBJ.PID\r\n").append("    AND IDX_OBJ.ID = IDX.ID;").toString());
		return select(sql.toString(), rsp);
	}
	
	public List<TableSpacePath> getTableSpacePathList(TableSpace ts) {
		ResultSetProcessor<List<TableSpacePath>> rsp = new ResultSetProcessor<List<TableSpacePath>>(){
			@Override
			public List<TableSpacePath> process(ResultSet rs) throws SQLException {
				List<TableSpacePath> pathList = new ArrayList<TableSpacePath>();
				while (rs.next()) {
					TableSpacePath path = new TableSpacePath();
					path.setTs(ts);
					path.setName(rs.getString(1));
					pathList.add(path);
				}
				return pathList;
			}
		};
		// The id is appended as is, and the RAFT_ID filter follows the same DPC_SP rule as
		// getTableSpaceFiles.
		String sql = new StringBuilder("select pathname from ").append(queryV$("v$huge_tablespace_path")).append(" where id = ").append(ts.getId()).toString();
		Session session = SessionContext.currentSession();
		if (session != null && session.getDpcMode() == Session.DPC_SP && ts.getRafId() != -1) {
			sql += " and RAFT_ID=" + ts.getRafId();
		}
		return select(sql, rsp);
	}
	
	public List<HugeTableSpace> getHugeTableSpaces() {
		// Returns all huge tablespaces sorted by name, with no filter and no paging.
		return getHugeTableSpaces(null, false, false, 0, 0, null);
	}
	
	/**
	 * Uses the same paging, filter and default-order rules as getTableSpaces, but with no status
	 * filter and no undo pass. Order column 1 is NAME and column 2 is PATHNAME, and a given obj
	 * with order type 0 is changed to column 1 ascending.
	 */
	public List<HugeTableSpace> getHugeTableSpaces(String symbol, boolean name, boolean like, long pageSize, long pageNum, OrderByObject obj) {
		ResultSetProcessor<List<HugeTableSpace>> rsp = new ResultSetProcessor<List<HugeTableSpace>>() {
			@Override
			public List<HugeTableSpace> process(ResultSet rs) throws SQLException {
				List<HugeTableSpace> tsList = new ArrayList<HugeTableSpace>();
				while (rs.next()) {
					HugeTableSpace ts = new HugeTableSpace();
					MiscUtil.execute(() -> ts.setId(rs.getString("ID")));
					MiscUtil.execute(() -> ts.setName(rs.getString("NAME")));
				    MiscUtil.execute(() -> {
				    	int copyNum = rs.getInt("COPY_NUM");
				    	ts.setCopyNum(rs.wasNull() ? -1 : copyNum);
				    });
				    MiscUtil.execute(() -> ts.setCopyStrategy(copyStrategy(rs.getString("SIZE_MODE"))));
				    MiscUtil.execute(() -> ts.setRafId(rs.getInt("RAFT_ID")));
				    MiscUtil.execute(() -> ts.setRaftName(rs.getString("RAFT_NAME")));
				    MiscUtil.execute(() -> ts.setEpName(rs.getString("EP_NAME")));
					tsList.add(ts);
				}
				return tsList;
			}
		};
		StringBuilder sql = new StringBuilder();
		if (pageSize > 0 && pageNum > 0) {
			sql.append("select top " + (pageSize * (pageNum - 1)) + ", " + pageSize);	
		} else {
			sql.append("select ");
		}
		sql.append(" * ");
		sql.append(" from ").append(queryV$("V$HUGE_TABLESPACE")).append(" where true ");
		
		if (StringUtil.isNotEmpty(symbol)) {
			sql.append(" and ");
			sql.append(getSymbolStr(symbol, name, like));
		}
		// 排序
		if (obj != null) {
			if (obj.getOrderByType() == 0) {
				obj.setColIndex(1);
				obj.setOrderByType(1);
			}
			sql.append(" ORDER BY ");
			switch (obj.getColIndex()) {
			case 1:
				sql.append("NAME");
				break;
			case 2:
				sql.append("PATHNAME");
				break;
			default:
				break;
			}
			switch (obj.getOrderByType()) {
			case 1:
				sql.append(" ASC");
				break;
			case 2:
				sql.append(" DESC");
				break;
			default:
				break;
			}
		} else {
			sql.append(" ORDER BY NAME");
		}
		return super.select(sql.toString(), rsp);
	}
	
	/**
	 * The paging arguments are not passed through, so this counts every matching row.
	 */
	public int getHugeTableSpaceCount(String symbol, boolean name, boolean like, long pageSize, long pageNum) {
		return getHugeTableSpaces(symbol, name, like, 0, 0, null).size();
	}
	
	/**
	 * Runs each statement through update in list order and then looks up the new tablespace by
	 * exact name. The same object is returned whether or not the lookup found it; reset fills it
	 * only when a row came back.
	 */
	public HugeTableSpace createHugeTableSpace(HugeTableSpace hugeTs, List<HugeTableSpacePath> pathList) {
		List<String> sqlList = buildHugeTableSpaceCreateDDL(hugeTs, pathList);
		for (String sql : sqlList) {
			update(sql);
		}
		List<HugeTableSpace> tsList = getHugeTableSpaces(hugeTs.getName(), true, false, 0, 0, null);
		if (tsList == null || tsList.size() == 0) {
			return hugeTs;
		}
		else {
			hugeTs.reset(tsList.get(0));
		}
		return hugeTs;
	}
	
	@Override
	public List<String> buildHugeTableSpaceCreateDDL(HugeTableSpace hugeTs, List<HugeTableSpacePath> pathList) {
		// A null or empty path list gives an empty path literal in the CREATE statement.
		String path = (pathList != null && pathList.size() > 0) ? pathList.get(0).getName() : "";
		List<String> sqlList = new ArrayList<String>();
		String createSql = new StringBuilder("create huge tablespace ").append(hugeTs.getFullName()).append(" path ").append("'").append(SQLUtil.processSingleQuoteOfName(path)).append("'").toString();
		// For example, copy number 2 with strategy GREAT gives "create huge tablespace X path '/p'
		// copy 2 GREAT"; -1 and an empty strategy leave those clauses out.
		if (hugeTs.getCopyNum() != -1) {
			createSql += " copy " + hugeTs.getCopyNum();
		}
		// 数据拷贝粒度
		if (StringUtil.isNotEmpty(hugeTs.getCopyStrategy())) {
			createSql += " " + hugeTs.getCopyStrategy();
		}
		sqlList.add(createSql);
		for (int i = 1; i < pathList.size(); i++) {
			sqlList.add(new StringBuilder("alter huge tablespace ").append("\"").append(SQLUtil.processDoubleQuoteOfName(hugeTs.getName())).append("\"").append(" add path ").append("'").append(SQLUtil.processSingleQuoteOfName(pathList.get(i).getName())).append("'").append(";").toString());
		}
		return sqlList;
	}
	
	public void dropHugeTableSpace(HugeTableSpace hugeTs) {
		update(buildHugeTableSpaceDropDDL(hugeTs));
	}
	
	@Override
	public void modifyHugeTableSpace(HugeTableSpace hugeTs, List<HugeTableSpacePath> pathList) {
		List<String> sqlList = buildHugeTableSpaceModifyDDL(hugeTs, pathList);
		for (String sql : sqlList) {
			update(sql);
		}
	}
	
	@Override
	public List<String> buildHugeTableSpaceModifyDDL(HugeTableSpace hugeTs, List<HugeTableSpacePath> pathList) {
		List<String> sqlList = new ArrayList<String>();
		// Like the huge-path step of buildTableSpaceModifyDDL, this reads the stored paths from
		// the database and returns an "add path" statement only for names not yet stored. Paths
		// are never removed.
		List<HugeTableSpacePath> orgPathList = getHugeTableSpacePaths(hugeTs);
		for (HugeTableSpacePath path : pathList) {
			boolean isNew = true;
			for(HugeTableSpacePath orgPath : orgPathList) {
				if (StringUtil.equals(path.getName(), orgPath.getName())) {
					isNew = false;
					break;
				}
			}
			if (isNew) {
				sqlList.add(
						new StringBuilder("alter huge tablespace ")
								.append(hugeTs.getFullName())
								.append(" add path '")
								.append(SQLUtil.processSingleQuoteOfName(path.getName()))
								.append("';")
								.toString());
			}
		}
		return sqlList;
	}
	
	// 获取超大tablespace 路径列表信息
	public List<HugeTableSpacePath> getHugeTableSpacePaths(HugeTableSpace hugeTs) {
		ResultSetProcessor<List<HugeTableSpacePath>> rsp = new ResultSetProcessor<List<HugeTableSpacePath>>(){
			@Override
			public List<HugeTableSpacePath> process(ResultSet rs) throws SQLException {
				List<HugeTableSpacePath> pathList = new ArrayList<HugeTableSpacePath>();
				while (rs.next()) {
					HugeTableSpacePath path = new HugeTableSpacePath();
					path.setHugeTs(hugeTs);
					path.setName(rs.getString(1));
					pathList.add(path);
				}
				return pathList;
			}
		};
		String sql = new StringBuilder("select pathname from ").append(queryV$("v$huge_tablespace_path")).append(" where ").append("id = ").append(hugeTs.getId()).toString();
		Session session = SessionContext.currentSession();
		if (session != null && session.getDpcMode() == Session.DPC_SP && hugeTs.getRafId() != -1) {
			sql += " and RAFT_ID=" + hugeTs.getRafId();
		}
		return select(sql, rsp);
	}
	
	// 获取有权限的的表
	public List<HugeTableSpaceTable> getHugeTableSpaceTables(HugeTableSpace hugeTs) {
		ResultSetProcessor<List<HugeTableSpaceTable>> rsp = new ResultSetProcessor<List<HugeTableSpaceTable>>() {
			@Override
			public List<HugeTableSpaceTable> process(ResultSet rs) throws SQLException {
				List<HugeTableSpaceTable> tstList = new ArrayList<HugeTableSpaceTable>();
				while (rs.next()) {
					HugeTableSpaceTable tst = new HugeTableSpaceTable();
					tst.setHugeTs(hugeTs);
					tst.setId(rs.getString(1));
					tst.setName(rs.getString(2));
					tstList.add(tst);
				}
				return tstList;
			}
		};
		StringBuilder sql = new StringBuilder();
		sql.append("select TAB_OBJ.ID, TAB_OBJ.NAME, TAB_OBJ.INFO3 from ");
		sql.append("(");
		sql.append("select distinct TAB_OBJ_INNER.ID, TAB_OBJ_INNER.NAME, TAB_OBJ_INNER.INFO3 from SYSOBJECTS TAB_OBJ_INNER");
		sql.append(getCheckPrivStrFrom());
		// The INFO3 low-byte values accepted here are exactly the set that the V_TAB CTEs in
		// getTableSpaceIndexs and getTableSpaceTables exclude. The privilege clauses come from
		// getCheckPrivStrFrom and getCheckPrivStrWhere.
		sql.append(" where ").append("TAB_OBJ_INNER.SUBTYPE$ like '_TAB' and TAB_OBJ_INNER.INFO3&0xFF IN(0X13,0X1A, 0x1B, 0x18, 0x19, 0x1C, 0x1D)");
		sql.append(new StringBuilder(" and ").append(getCheckPrivStrWhere("TAB_OBJ_INNER.SCHID", "TAB_OBJ_INNER.ID", "TAB_OBJ_INNER.ID")));
		sql.append(") TAB_OBJ, ");
		// As in getTableSpaceTables, a table is matched through its lowest-id index only.
		sql.append("(select min(ID) ID, PID from SYSOBJECTS where SUBTYPE$ like 'INDEX' group by PID) IDX_OBJ, ");
		sql.append(new StringBuilder("(select ID from SYSINDEXES where GROUPID=").append(hugeTs.getId()).append(") IDX ").toString());
		sql.append("where TAB_OBJ.ID = IDX_OBJ.PID and IDX_OBJ.ID = IDX.ID;");
		return select(sql.toString(), rsp);
	}

	@Override
	public String buildTableSpaceDropDDL(TableSpace ts) {
		StringBuilder sql = new StringBuilder();
		sql.append("drop tablespace ");
		sql.append(ts.getFullName());
	    sql.append(";");
		return sql.toString();
	}

	@Override
	public String buildHugeTableSpaceDropDDL(HugeTableSpace hugeTs) {
		StringBuilder sql = new StringBuilder();
		sql.append("drop huge tablespace ");
		sql.append(hugeTs.getFullName());
	    sql.append(";");
	    return sql.toString();
	}
	
	public List<String> getBpRafts() {
		ResultSetProcessor<List<String>> rsp = new ResultSetProcessor<List<String>>(){

			@Override
			public List<String> process(ResultSet rs) throws SQLException {
				List<String> list = new ArrayList<String>();
				while (rs.next()) {
					list.add(rs.getString(1));
				}
				return list;
			}
		};
		StringBuilder sql = new StringBuilder();
		// Only rafts whose DPC_MODE is BP are listed.
		sql.append("select NAME from SYS.DPC_BP_RAFT  where DPC_MODE='BP';");
		return super.select(sql.toString(), rsp);
	}

	/**
	 * Probes by running a query that reads OPT_NODE. Any exception from it gives false, whatever
	 * its cause, and success gives true.
	 */
	public boolean isSupportControlNode() {
		try {
			String sql = "SELECT COUNT(OPT_NODE) FROM SYS.V$TABLESPACE";
			super.select(sql);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
    public List<String> getBpGroup() {
        ResultSetProcessor<List<String>> rsp = new ResultSetProcessor<List<String>>(){
            @Override
            public List<String> process(ResultSet rs) throws SQLException {
                List<String> list = new ArrayList<String>();
                while (rs.next()) {
                    list.add(rs.getString(1));
                }
                return list;
            }
        };
        StringBuilder sql = new StringBuilder();
        // Lists every buffer-pool group name, with no filter.
        sql.append("select NAME from SYS.DPC_BP_GROUP;");
        return super.select(sql.toString(), rsp);
    }
	
	@Override
	protected String queryV$(String v$name) {
		boolean isSp = false;
		Session session = SessionContext.currentSession();
		if (session != null) {
			isSp = session.getDpcMode() == Session.DPC_SP;
		}
		if (isSp) {
			return new StringBuilder("(SELECT a.*, b.NAME AS EP_NAME, c.NAME as RAFT_NAME FROM \r\n")
					.append("(SELECT  *,sf_get_ep_seqno(rowid) AS RAFT_ID  FROM SYS.").append(v$name).append(") a, ")
					.append("SYS.DPC_INSTANCE b, SYS.DPC_BP_RAFT c \r\n")
					.append("WHERE a.RAFT_ID = b.RAFT_ID AND a.RAFT_ID = c.RAFT_ID AND b.SYS_MODE IN('NORMAL','PRIMARY'))").toString();
		}
		else {
			return new StringBuilder("(SELECT * from SYS.").append(v$name).append(" where ").append(getSeqnoStr()).append(")").toString();
		}
	}
}
