package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.manager.dao.IDirectoryDao;
import com.norrolix.manager.model.Directory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Directories are SYSOBJECTS rows of type$ 'DIR'; INFO6 holds the path.
 */
@Service
public class DirectoryDao extends ToolJdbcDao implements IDirectoryDao {

	@Override
	public List<Directory> getDirectorys() {
		return getDirectorys(null, false, false, 0, 0);
	}

	@Override
	public List<Directory> getDirectorys(String symbol, boolean name, boolean like, long pageSize, long pageNum) {
		ResultSetProcessor<List<Directory>> rsp = new ResultSetProcessor<List<Directory>>() {
			@Override
			public List<Directory> process(ResultSet rs) throws SQLException {
				List<Directory> dirList = new ArrayList<Directory>();
				while (rs.next()) {
					Directory dir = new Directory();
					dir.setId(rs.getString(1));
					dir.setName(rs.getString(2));
					dir.setPath(StringUtil.trimToEmpty(rs.getString(3)));
					dir.setCreateDate(StringUtil.trimToEmpty(rs.getString(4)));
					dirList.add(dir);
				}
				return dirList;
			}
		};

		StringBuilder sql = new StringBuilder(128);
		if (pageSize > 0 && pageNum > 0) {
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select ");
		}
		sql.append(" DIR_OBJ_INNER.ID, DIR_OBJ_INNER.NAME, BINTOCHAR(DIR_OBJ_INNER.INFO6), DIR_OBJ_INNER.CRTDATE");
		sql.append(" from SYSOBJECTS DIR_OBJ_INNER");
		// Directories belong to no schema, so the privilege check runs without the schema join.
		sql.append(getCheckPrivStrFrom(false));
		sql.append(" where DIR_OBJ_INNER.TYPE$='DIR'");
		if (StringUtil.isNotEmpty(symbol)) {
			sql.append(" and ");
			sql.append(getSymbolStr(symbol, name, like, "DIR_OBJ_INNER.NAME", "DIR_OBJ_INNER.ID"));
		}
		sql.append(" and ").append(getCheckPrivStrWhere("DIR_OBJ_INNER.SCHID", "DIR_OBJ_INNER.ID", "DIR_OBJ_INNER.ID", false));
		sql.append(" order by DIR_OBJ_INNER.NAME");
		return super.select(sql.toString(), rsp);
	}

	@Override
	public Directory createDirectory(Directory dir, boolean replace) {
		super.update(buildDirectoryCreateDDL(dir, replace));

		List<Directory> dirList = getDirectorys(dir.getName(), true, false, 0, 0);
		if (dirList.size() > 0) {
			dir.reset(dirList.get(0));
			dir.setPath(dirList.get(0).getPath());
		}
		return dir;
	}

	@Override
	public void dropDirectory(Directory dir) {
		super.update(buildDirectoryDropDDL(dir));
	}

	@Override
	public String buildDirectoryCreateDDL(Directory dir, boolean replace) {
		StringBuilder sql = new StringBuilder(64);
		sql.append(replace ? "create or replace directory " : "create directory ");
		sql.append(dir.getFullName());
		sql.append(" as '").append(SQLUtil.processSingleQuoteOfName(dir.getPath())).append("';");
		return sql.toString();
	}

	@Override
	public String buildDirectoryDropDDL(Directory dir) {
		return new StringBuilder("drop directory ").append(dir.getFullName()).append(";").toString();
	}
}
