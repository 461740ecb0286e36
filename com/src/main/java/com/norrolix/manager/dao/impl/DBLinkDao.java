package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.manager.dao.IDBLinkDao;
import com.norrolix.manager.model.DBLink;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access for database links. Public links are SYSOBJECTS rows of type$ 'GDBLINK'; schema links
 * are rows of subtype$ 'DBLINK' joined to their owning 'SCH' row. INFO1 holds the link type.
 */
@Service
public class DBLinkDao extends ToolJdbcDao implements IDBLinkDao {

	/** Link types in INFO1 order (0 NORROLIX, 1 ORACLE, ...), the same list the create dialog offers. */
	private static final String[] LINK_TYPES = {"NORROLIX", "ORACLE", "ODBC", "DPI"};

	@Override
	public List<DBLink> getDbLinks() {
		return getDbLinks(null, false, false, null, false, false, 0, 0, 0, null);
	}

	@Override
	public List<DBLink> getDbLinks(String schSymbol, boolean schName, boolean schLike, String symbol, boolean name,
			boolean like, int linkType, long pageSize, long pageNum, OrderByObject obj) {
		ResultSetProcessor<List<DBLink>> rsp = new ResultSetProcessor<List<DBLink>>() {
			@Override
			public List<DBLink> process(ResultSet rs) throws SQLException {
				List<DBLink> linkList = new ArrayList<DBLink>();
				while (rs.next()) {
					DBLink link = new DBLink();
					link.setId(rs.getString(1));
					link.setName(rs.getString(2));
					link.setCreateDate(StringUtil.trimToEmpty(rs.getString(3)));
					int info1 = rs.getInt(4);
					link.setDbType(info1 >= 0 && info1 < LINK_TYPES.length ? LINK_TYPES[info1] : null);
					link.setUserName(rs.getString(5));
					link.setConnStr(rs.getString(6));
					String schId = StringUtil.trimToEmpty(rs.getString(7));
					// The public branch selects NULL for the schema, which marks the link as public.
					if (StringUtil.isEmpty(schId)) {
						link.setPub(true);
					} else {
						Schema schema = new Schema();
						schema.setId(schId);
						schema.setName(rs.getString(8));
						link.setSchema(schema);
					}
					linkList.add(link);
				}
				return linkList;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		// 分页
		if (pageSize > 0 && pageNum > 0) {
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select ");
		}
		sql.append(" * from (");
		// linkType 0 selects both branches, 1 only public links, 2 only schema links.
		if (linkType != 2) {
			sql.append("(select distinct GLINK_OBJ_INNER.ID, GLINK_OBJ_INNER.NAME LINK_NAME, GLINK_OBJ_INNER.CRTDATE, GLINK_OBJ_INNER.INFO1 LINK_TYPE, ");
			sql.append("SF_DBLINK_GET_LOGNAME(null, GLINK_OBJ_INNER.NAME, 1) LOGNAME, SF_DBLINK_GET_CONSTR(null, GLINK_OBJ_INNER.NAME, 1) CONSTR, NULL, NULL SCH_NAME");
			sql.append(" from SYSOBJECTS GLINK_OBJ_INNER");
			sql.append(getCheckPrivStrFrom(false));
			sql.append(" where GLINK_OBJ_INNER.TYPE$='GDBLINK'");
			if (StringUtil.isNotEmpty(symbol)) {
				sql.append(" and ");
				sql.append(getSymbolStr(symbol, name, like, "GLINK_OBJ_INNER.NAME", "GLINK_OBJ_INNER.ID"));
			}
			// 获取权限
			sql.append(" and ").append(getCheckPrivStrWhere("GLINK_OBJ_INNER.SCHID", "GLINK_OBJ_INNER.ID", "GLINK_OBJ_INNER.ID", false));
			sql.append(")");
		}
		if (linkType == 0) {
			sql.append(" union ");
		}
		if (linkType != 1) {
			sql.append("(select LINK_OBJ.ID, LINK_OBJ.NAME LINK_NAME, LINK_OBJ.CRTDATE, LINK_OBJ.INFO1 LINK_TYPE, ");
			sql.append("SF_DBLINK_GET_LOGNAME(SCH_OBJ.NAME, LINK_OBJ.NAME, 0) LOGNAME, SF_DBLINK_GET_CONSTR(SCH_OBJ.NAME, LINK_OBJ.NAME, 0) CONSTR, SCH_OBJ.ID, SCH_OBJ.NAME SCH_NAME from ");
			// 防止重复
			sql.append("(select distinct LINK_OBJ_INNER.ID, LINK_OBJ_INNER.NAME, LINK_OBJ_INNER.CRTDATE, LINK_OBJ_INNER.INFO1, LINK_OBJ_INNER.SCHID");
			sql.append(" from SYSOBJECTS LINK_OBJ_INNER");
			sql.append(getCheckPrivStrFrom());
			sql.append(" where LINK_OBJ_INNER.SUBTYPE$='DBLINK'");
			if (StringUtil.isNotEmpty(symbol)) {
				sql.append(" and ");
				sql.append(getSymbolStr(symbol, name, like, "LINK_OBJ_INNER.NAME", "LINK_OBJ_INNER.ID"));
			}
			if (StringUtil.isNotEmpty(schSymbol)) {
				sql.append(" and ");
				sql.append(getSchemaSymbolStr(schSymbol, schName, schLike, "LINK_OBJ_INNER.SCHID"));
			}
			// 获取权限
			sql.append(" and ").append(getCheckPrivStrWhere("LINK_OBJ_INNER.SCHID", "LINK_OBJ_INNER.ID", "LINK_OBJ_INNER.ID"));
			sql.append(") LINK_OBJ, ");
			sql.append("(select ID, NAME from SYSOBJECTS where TYPE$='SCH'");
			if (StringUtil.isNotEmpty(StringUtil.trimToEmpty(schSymbol))) {
				sql.append(" and ");
				sql.append(getSymbolStr(schSymbol, schName, schLike));
			}
			sql.append(") SCH_OBJ ");
			sql.append("where LINK_OBJ.SCHID = SCH_OBJ.ID)");
		}
		sql.append(")");
		if (obj != null) {
			if (obj.getOrderByType() == 0) {
				obj.setColIndex(1);
				obj.setOrderByType(1);
			}
			sql.append(" ORDER BY ");
			switch (obj.getColIndex()) {
				case 1:
					sql.append("LINK_NAME");
					break;
				case 2:
					sql.append("SCH_NAME");
					break;
				case 3:
					sql.append("CRTDATE");
					break;
			}
			switch (obj.getOrderByType()) {
				case 1:
					sql.append(" ASC");
					break;
				case 2:
					sql.append(" DESC");
					break;
			}
		} else {
			sql.append(" ORDER BY LINK_NAME");
		}
		return super.select(sql.toString(), rsp);
	}

	@Override
	public int getDbLinksCount(String schSymbol, boolean schName, boolean schLike, String symbol, boolean name,
			boolean like, int linkType) {
		return getDbLinks(schSymbol, schName, schLike, symbol, name, like, linkType, 0, 0, null).size();
	}

	@Override
	public void createDbLink(DBLink link) {
		super.update(buildDbLinkCreateDDL(link));
		// The new link is looked up by exact name to pick up its id and creation date.
		List<DBLink> linkList = getDbLinks(link.isPub() ? null : link.getSchema().getId(), false, false, link.getName(),
				true, false, link.isPub() ? 1 : 2, 0, 0, null);
		if (linkList.size() > 0) {
			link.reset(linkList.get(0));
		}
	}

	@Override
	public void dropDbLink(DBLink link) {
		super.update(buildDbLinkDropDDL(link));
	}

	@Override
	public String buildDbLinkCreateDDL(DBLink link) {
		StringBuilder sql = new StringBuilder(64);
		sql.append("CREATE ");
		if (link.isPub()) {
			sql.append("PUBLIC ");
		}
		sql.append("LINK ").append(getLinkFullName(link));
		sql.append(" CONNECT '").append(SQLUtil.processSingleQuoteOfName(link.getDbType())).append("'");
		// The password goes in as the model gives it; callers that only show the DDL put a placeholder in it.
		sql.append(" WITH \"").append(SQLUtil.processDoubleQuoteOfName(link.getUserName())).append("\"");
		sql.append(" IDENTIFIED BY \"").append(SQLUtil.processDoubleQuoteOfName(link.getPassword())).append("\"");
		sql.append(" USING '").append(SQLUtil.processSingleQuoteOfName(link.getConnStr())).append("'");
		return sql.toString();
	}

	@Override
	public String buildDbLinkDropDDL(DBLink link) {
		StringBuilder sql = new StringBuilder(64);
		sql.append("DROP ");
		if (link.isPub()) {
			sql.append("PUBLIC ");
		}
		sql.append("LINK ").append(getLinkFullName(link)).append(";");
		return sql.toString();
	}

	/** A schema link is named with its schema; a public link by its name alone. */
	private static String getLinkFullName(DBLink link) {
		return link.isPub() ? link.getFullName() : link.getSchema().getFullName() + "." + link.getFullName();
	}
}
