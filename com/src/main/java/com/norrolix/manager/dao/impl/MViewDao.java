/*
 * Reads materialized views and their log and container tables from the SYSOBJECTS catalog, and
 * builds and runs the DDL that creates, alters, refreshes, purges and drops them. Each list query
 * is assembled as text from a schema subquery, a privilege-filtered object subquery, optional
 * paging and an ORDER BY. The result is then mapped row by row by an anonymous ResultSetProcessor
 * whose column positions must follow the SELECT list. Every mutating method first runs the
 * statements from its matching build method through update. Most of them then re-read the object
 * through a list query and copy the fresh state back into the caller's model.
 */
package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.manager.dao.ICommentDao;
import com.norrolix.manager.dao.IMViewDao;
import com.norrolix.manager.model.MView;
import com.norrolix.manager.model.MViewLog;
import com.norrolix.manager.model.MViewTable;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.TableSpace;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@Service
public class MViewDao extends TableDao implements IMViewDao {

	/**
	 * Looks a view up inside one schema: the schema id is passed as the schema symbol with name
	 * and like matching off, comments are read, and there is no paging or custom ordering.
	 */
	@Override
	public List<MView> getMViews(final Schema schema, final String symbol, final boolean name) {
		return getMViews(schema.getId(), false, false, symbol, name, false, true, 0, 0, null);
	}

	/**
	 * Builds one SELECT whose column order fixes the positional reads in the processor below.
	 * Comments are only selected and read when comment is true, and paging is only applied when
	 * both pageSize and pageNum are positive.
	 */
	@Override
	public List<MView> getMViews(final String schSymbol, final boolean schName, final boolean schLike, final String symbol,
			final boolean name, final boolean like, final boolean comment, final long pageSize, final long pageNum,
			final OrderByObject obj) {
		// Creates a new MView and Schema for each row, so every list entry is its own object; an
		// empty result gives an empty list, not null.
		ResultSetProcessor<List<MView>> rsp = new ResultSetProcessor<List<MView>>() {
			@Override
			public List<MView> process(final ResultSet rs) throws SQLException {
				List<MView> viewList = new ArrayList<MView>();
				MView view = null;
				Schema schema = null;
				int index;
				while (rs.next()) {
					view = new MView();
					// The index restarts at 1 for each row and advances once per column, so adding
					// or reordering a SELECT column here means changing the SQL in the same order.
					index = 1;
					// VIEW_OBJ.ID, VIEW_OBJ.NAME, VIEW_OBJ.CRTDATE,
					// VIEW_OBJ.INFO1&0x03, VIEW_OBJ.INFO1&0x10,
					// VIEW_OBJ.VALID, SF_VIEW_IS_UPDATABLE(SCH_OBJ.NAME,
					// VIEW_OBJ.NAME), VIEWDEF(SCH_OBJ.NAME, VIEW_OBJ.NAME),
					view.setId(rs.getString(index++));
					view.setName(rs.getString(index++));
					view.setCreateDate(StringUtil.trimToEmpty(rs.getString(index++)));
					// 检查选项
					int subInfo1 = rs.getInt(index++);
					// The masked check value maps 3 to option 3 and 1 to option 2; any other
					// value, such as 0 or 2, gives option 1. The next column, INFO1&0x10, gives
					// type 2 when it is zero and type 1 otherwise.
					if (subInfo1 == 0x3) {
						view.setCheckOpt(3);
					} else if (subInfo1 == 0x1) {
						view.setCheckOpt(2);
					} else {
						view.setCheckOpt(1);
					}

					// 视图类型由INFO1&0x10决定
					view.setType(rs.getInt(index++) == 0 ? 2 : 1);
					view.setValid(StringUtil.equalsIgnoreCase(rs.getString(index++), "Y"));
					// Any non-zero result of SF_VIEW_IS_UPDATABLE counts as updatable.
					view.setUpdatable(rs.getInt(index++) == 0 ? false : true);
					view.setDefinition(StringUtil.trimToEmpty(rs.getString(index++)));

					// The body is derived from the definition just stored, so this line must stay
					// after setDefinition.
					view.setBody(StringUtil.trimToEmpty(SQLUtil.getObjectBody(view.getDefinition(), false)));
					// SCH_OBJ.ID, SCH_OBJ.NAME
					schema = new Schema();
					schema.setId(rs.getString(index++));
					schema.setName(rs.getString(index++));
					view.setSchema(schema);
					// VIEW_OBJ.INFO1, VIEW_OBJ.INFO3,
					// LAST_REFRESH_TYPE,
					// LAST_REFRESH_DATE
					int info1 = rs.getInt(index++);
					// 刷新时机：未设置则为ON DEMAND
					if ((info1 & 0x20) == 0) {
						// Exactly one of the demand and commit flags is set for each row, chosen
						// by bit 0x20 of INFO1.
						view.setRefreshDemand(true);
					} else {
						view.setRefreshCommit(true);
					}
					// 查询重写选项
					if ((info1 & 0x40) == 0) {
						// Bit 0x40 set gives query option 1, clear gives option 2, the same
						// numbers buildMViewCreateDDL turns into enable and disable query rewrite.
						view.setQueryOpt(2);
					} else {
						view.setQueryOpt(1);
					}

					// 刷新类型
					switch (info1 & 0x180) {
					// The two bits under 0x180 give four cases: 0 means option 2 with no refresh
					// kind, and 0x80, 0x100 and 0x180 mean option 1 with fast, complete or force
					// set. For example, INFO1 = 0x1A0 masks to 0x180, so force.
					case 0:
						view.setRefreshOpt(2);
						break;
					case 0x80:
						view.setRefreshOpt(1);
						view.setRefreshFast(true);
						break;
					case 0x100:
						view.setRefreshOpt(1);
						view.setRefreshComplete(true);
						break;
					case 0x180:
						view.setRefreshOpt(1);
						view.setRefreshForce(true);
						break;
					}

					if ((info1 & 0x400) == 0) {
						// Bit 0x400 picks rowid over primary key; exactly one of the two flags
						// ends up true.
						view.setRefreshWithPrimarykey(true);
					} else {
						view.setRefreshWithRowid(true);
					}

					// 刷新方式
					long info3 = rs.getLong(index++);
					// Shifting the 64-bit INFO3 right by 58 and masking with 3 keeps two bits. For
					// example, 1L << 58 yields 1, which sets truncate, while a value of 3 sets
					// none of the three flags.
					switch (((int) (info3 >> 58)) & 0x3) {
					case 0:
						view.setRefreshDefault(true);
						break;
					case 1:
						view.setRefreshTruncate(true);
						break;
					case 2:
						view.setRefreshDelete(true);
						break;
					}

					// 上次刷新类型
					String refreshType = rs.getString(index++);
					view.setLastRefreshType(StringUtil.trimToEmpty(refreshType));

					// 上次刷新时间
					String refreshTime = rs.getString(index++);
					view.setLastRefreshTime(StringUtil.trimToEmpty(refreshTime));

					// Only read when comment is true, because the comment subquery column is
					// appended to the SELECT only in that case; otherwise the comment is the empty
					// string.
					view.setComment(comment ? StringUtil.trimToEmpty(rs.getString(index++)) : "");

					viewList.add(view);
				}
				return viewList;
			}
		};

		StringBuilder sql = new StringBuilder(128);
		// The first number after top is the count of rows before the requested page. For example,
		// pageSize 20 and pageNum 3 give "select top 40, 20".
		if (pageSize > 0 && pageNum > 0) {
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select ");
		}

		sql.append(" VIEW_OBJ.ID, VIEW_OBJ.NAME, VIEW_OBJ.CRTDATE, VIEW_OBJ.INFO1&0x03 VIEW_CHECKED, VIEW_OBJ.INFO1&0x10,");
		sql.append(" VIEW_OBJ.VALID,");
		sql.append(
				"SF_VIEW_IS_UPDATABLE(SCH_OBJ.NAME, VIEW_OBJ.NAME) VIEW_UPDATABLE, VIEWDEF(SCH_OBJ.NAME, VIEW_OBJ.NAME) DEFINATION, SCH_OBJ.ID, SCH_OBJ.NAME, VIEW_OBJ.INFO1, VIEW_OBJ.INFO3,");
		sql.append(
				"SF_GET_MV_PROPERTY(VIEW_OBJ.INFO5,0) LAST_REFRESH_TYPE, SF_GET_MV_PROPERTY(VIEW_OBJ.INFO5,1) LAST_REFRESH_DATE");

		// Adds a correlated subquery that looks up the view comment by schema and view name,
		// forming the last column of the row.
		if (comment) {
			sql.append(
					", (select COMMENT$ from SYSTABLECOMMENTS where table_type='VIEW' and SCHNAME=SCH_OBJ.NAME and TVNAME=VIEW_OBJ.NAME) VIEW_COMMENT");
		}

		sql.append(" from ");
		// The schema subquery is filtered only when a schema symbol is given; otherwise every
		// schema row takes part in the join.
		sql.append("(select ID, NAME from SYSOBJECTS where TYPE$='SCH'");
		if (StringUtil.isNotEmpty(schSymbol)) {
			sql.append(" and ").append(getSymbolStr(schSymbol, schName, schLike));
		}
		sql.append(") SCH_OBJ, ");
		sql.append(
				"(select distinct VIEW_OBJ_INNER.ID, VIEW_OBJ_INNER.NAME, VIEW_OBJ_INNER.INFO1, VIEW_OBJ_INNER.INFO3, VIEW_OBJ_INNER.INFO5, VIEW_OBJ_INNER.CRTDATE, VIEW_OBJ_INNER.SCHID, VIEW_OBJ_INNER.VALID");
		sql.append(" from SYSOBJECTS VIEW_OBJ_INNER");
		// The inherited privilege fragments go into this inner subquery's FROM and WHERE, so only
		// the objects they admit reach the join.
		sql.append(getCheckPrivStrFrom()); // 权限控制：from
		sql.append(" where VIEW_OBJ_INNER.SUBTYPE$='VIEW' and (VIEW_OBJ_INNER.INFO1 & 0x001FFFE0)!=0");
		if (StringUtil.isNotEmpty(symbol)) {
			sql.append(" and ").append(
					getSymbolStr(symbol, name, like, "VIEW_OBJ_INNER.NAME", "VIEW_OBJ_INNER.ID"));
		}
		sql.append(" and ").append(getCheckPrivStrWhere("VIEW_OBJ_INNER.SCHID", "VIEW_OBJ_INNER.ID",
				"VIEW_OBJ_INNER.ID")); // 权限控制：where
		sql.append(") VIEW_OBJ ");
		sql.append("where SCH_OBJ.ID=VIEW_OBJ.SCHID");
		// A zero order type is rewritten on the caller's object to column 1 ascending, so the
		// passed OrderByObject is changed by this call.
		if (obj != null) {
			if (obj.getOrderByType() == 0) {
				obj.setColIndex(1);
				obj.setOrderByType(1);
			}
			sql.append(" ORDER BY ");
			// Only indexes 1 to 8 map to a sort expression; the aliases VIEW_UPDATABLE and
			// VIEW_CHECKED come from the SELECT list above.
			switch (obj.getColIndex()) {
			case 1:
				sql.append("VIEW_OBJ.NAME");
				break;
			case 2:
				sql.append("SCH_OBJ.NAME");
				break;
			case 3:
				sql.append("VIEW_UPDATABLE");
				break;
			case 4:
				sql.append("VIEW_CHECKED");
				break;
			case 5:
				sql.append("VIEW_OBJ.INFO1&0x40");
				break;
			case 6:
				sql.append("VIEW_OBJ.INFO1&0x20");
				break;
			case 7:
				sql.append("LAST_REFRESH_DATE");
				break;
			case 8:
				sql.append("VIEW_OBJ.CRTDATE");
			}
			// Any order type other than 1 or 2 adds no direction keyword.
			switch (obj.getOrderByType()) {
			case 1:
				sql.append(" ASC");
				break;
			case 2:
				sql.append(" DESC");
			}
		} else {
			sql.append(" ORDER BY VIEW_OBJ.NAME"); // 默认排序
		}
		// The inherited select runs the text and hands the ResultSet to the processor defined
		// above.
		return select(sql.toString(), rsp);
	}

	/**
	 * Counts by running the full unpaged, unsorted query without comments and taking the list
	 * size, so the cost grows with the number of matching views.
	 */
	@Override
	public int getMViewsCount(final String schSymbol, final boolean schName, final boolean schLike,
			final String symbol, final boolean name, final boolean like) {
		// 调用getMViews() 方法:统一实现
		return getMViews(schSymbol, schName, schLike, symbol, name, like, false, 0, 0, null).size();
	}

	/**
	 * Same pattern as the schema-based getMViews: the schema id is the symbol, and there is no
	 * paging or custom order.
	 */
	@Override
	public List<Table> getMViewTables(final Schema schema, final String symbol, final boolean name, final boolean log) {
		return getMViewTables(schema.getId(), false, false, symbol, name, false, log, 0, 0, null);
	}

	@Override
	public List<Table> getMViewTables(final String schSymbol, final boolean schName, final boolean schLike,
			final String symbol, final boolean name, final boolean like, final boolean log, final long pageSize,
			final long pageNum, final OrderByObject obj) {
		// Reads columns by fixed position 1 to 10, matching the SELECT list built below; schema id
		// and name are read last from columns 5 and 6.
		ResultSetProcessor<List<Table>> rsProcessor = new ResultSetProcessor<List<Table>>() {
			@Override
			public List<Table> process(final ResultSet rs) throws SQLException {
				List<Table> tableList = new ArrayList<Table>();
				Table table = null;
				Schema schema = null;
				while (rs.next()) {
					if (log) {
						// The log flag both picks the model subclass here and picks the INFO3 bit
						// filter in the SQL, so the two always agree.
						table = new MViewLog();
					} else {
						table = new MViewTable();
					}
					table.setName(rs.getString(1));
					table.setId(rs.getString(2));
					// A subtype equal to STAB, ignoring case, gives type 1; any other subtype
					// matched by '_TAB' gives type 2.
					table.setType(rs.getString(3).equalsIgnoreCase("STAB") ? 1 : 2);
					// Only the low byte of INFO3 is used: its top two bits become the temp type
					// and the low six bits the db type. For example, 0xC5 gives temp type 3 and db
					// type 5.
					long info3Byte0 = rs.getLong(4) & 0xff;
					table.setTempType((int) (info3Byte0 >> 6));
					table.setDbType((int) (info3Byte0 & 0x3f));
					table.setCreateDate(StringUtil.trimToEmpty(rs.getString(7)));

					// 分支表信息
					table.setBranch(((rs.getInt(8) & 0xf) != 0));

					// 磁盘限额，已由page转化为M
					Long spaceLimit = rs.getLong(9);
					// Column 9 is INFO2*(PAGE/1024)/1024; a zero value means no limit and stores
					// "0" with the limited flag false.
					if (spaceLimit != 0) {
						table.setLimitSpace(String.valueOf(spaceLimit));
						table.setSpaceLimited(true);
					} else {
						table.setLimitSpace("0");
						table.setSpaceLimited(false);
					}
					table.setComment(StringUtil.trimToEmpty(rs.getString(10)));
					// schema
					schema = new Schema();
					// Schema fields are trimmed to empty here, unlike the view query, which stores
					// them as read.
					schema.setId(StringUtil.trimToEmpty(rs.getString(5)));
					schema.setName(StringUtil.trimToEmpty(rs.getString(6)));
					table.setSchema(schema);

					// 由mlog表名称得到基表名称
					if (log) {
						((MViewLog) table).setTableName(table.getName().substring("MLOG$_".length()));
					}

					// For a log, the base table name set above drops the first six characters, the
					// length of "MLOG$_", so each log's name is expected to begin with that
					// prefix.
					tableList.add(table);
				}
				return tableList;
			}
		};

		StringBuilder sql = new StringBuilder();
		if (pageSize > 0 && pageNum > 0) {
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select ");
		}

		sql.append(
				" TAB_OBJ.NAME, TAB_OBJ.ID, TAB_OBJ.SUBTYPE$, TAB_OBJ.INFO3, TAB_OBJ.SCHID, SCH_OBJ.NAME, TAB_OBJ.CRTDATE, TAB_OBJ.INFO1, TAB_OBJ.INFO2*(PAGE/1024)/1024");
		sql.append(
				", (select COMMENT$ from SYSTABLECOMMENTS where table_type='TABLE' and SCHNAME=SCH_OBJ.NAME and TVNAME=TAB_OBJ.NAME) TAB_COMMENT");
		sql.append(" from ");
		sql.append(
				"(select distinct TAB_OBJ_INNER.NAME, TAB_OBJ_INNER.ID, TAB_OBJ_INNER.SUBTYPE$, TAB_OBJ_INNER.INFO1, TAB_OBJ_INNER.INFO2, TAB_OBJ_INNER.INFO3, TAB_OBJ_INNER.SCHID, TAB_OBJ_INNER.CRTDATE");
		sql.append(" from SYSOBJECTS TAB_OBJ_INNER");
		sql.append(getCheckPrivStrFrom()); // 权限控制：from
		sql.append(" where TAB_OBJ_INNER.type$ = 'SCHOBJ' ");
		sql.append(" and TAB_OBJ_INNER.SUBTYPE$ like '_TAB'");
		// Log tables and container tables are told apart only by which of these two INFO3 bits is
		// set.
		if (log) {
			sql.append(" and TAB_OBJ_INNER.INFO3&0x100000=0x100000");
		} else {
			sql.append(" and TAB_OBJ_INNER.INFO3&0x200000=0x200000");
		}
		if (StringUtil.isNotEmpty(symbol)) {
			sql.append(" and ").append(
					getSymbolStr(symbol, name, like, "TAB_OBJ_INNER.NAME", "TAB_OBJ_INNER.ID"));
		}
		sql.append(" and ").append(getCheckPrivStrWhere("TAB_OBJ_INNER.SCHID", "TAB_OBJ_INNER.ID",
				"TAB_OBJ_INNER.ID")); // 权限控制：where
		sql.append(") TAB_OBJ, ");
		sql.append("(select ID, NAME from SYSOBJECTS where TYPE$='SCH'");
		// Unlike the view query, a schema symbol of only whitespace is treated as absent, because
		// it is trimmed before the emptiness test.
		if (StringUtil.isNotEmpty(StringUtil.trimToEmpty(schSymbol))) {
			sql.append(" and ").append(getSymbolStr(schSymbol, schName, schLike));
		}
		sql.append(") SCH_OBJ");
		sql.append(" where TAB_OBJ.SCHID=SCH_OBJ.ID");
		if (obj != null) {
			if (obj.getOrderByType() == 0) {
				obj.setColIndex(1);
				obj.setOrderByType(1);
			}
			sql.append(" ORDER BY ");
			// Only indexes 1 to 3 map to a sort column here, and a zero order type is again
			// rewritten on the caller's object to column 1 ascending.
			switch (obj.getColIndex()) {
			case 1:
				sql.append("TAB_OBJ.NAME");
				break;
			case 2:
				sql.append("SCH_OBJ.NAME");
				break;
			case 3:
				sql.append("TAB_OBJ.CRTDATE");
			}
			switch (obj.getOrderByType()) {
			case 1:
				sql.append(" ASC");
				break;
			case 2:
				sql.append(" DESC");
			}
		} else {
			sql.append(" ORDER BY TAB_OBJ.NAME"); // 默认排序
		}

		return select(sql.toString(), rsProcessor);
	}

	@Override
	public int getMViewTablesCount(final String schSymbol, final boolean schName, final boolean schLike,
			final String symbol, final boolean name, final boolean like, final boolean log) {
		// Counts by listing every matching table without paging and taking the size.
		return getMViewTables(schSymbol, schName, schLike, symbol, name, like, log, 0, 0, null).size();
	}

	/**
	 * Finds the container table by the exact name "MTAB$_" plus the view name in the view's
	 * schema, returning the first match or null when none is found.
	 */
	@Override
	public MViewTable getMViewTable(final MView mview) {
		List<Table> tabList = getMViewTables(mview.getSchemaId(), false, false, "MTAB$_" + mview.getName(), true, false,
				false, 0, 0, null);
		if (tabList.size() > 0) {
			return (MViewTable) tabList.get(0);
		}
		return null;
	}

	/**
	 * Runs every statement from buildMViewLogCreateDDL in order, then reads the new log back by
	 * the name "MLOG$_" plus the base table name and resets the caller's object from it. If the
	 * read finds nothing, the object is left as given.
	 */
	@Override
	public void createMViewLog(final MViewLog mvlog) {
		List<String> sqlList = buildMViewLogCreateDDL(mvlog); // 建表
		for (String sql : sqlList) {
			update(sql);
		}
		List<Table> tabList = getMViewTables(mvlog.getSchemaId(), false, false, "MLOG$_" + mvlog.getTableName(), true,
				false, true, 0, 0, null);
		if (tabList.size() > 0) {
			MViewLog tmvlog = (MViewLog) tabList.get(0);
			mvlog.reset(tmvlog);
		}
	}

	/**
	 * Returns the create statement first and, only when a comment is set, the comment statement
	 * second; callers run them in list order.
	 */
	@Override
	public List<String> buildMViewLogCreateDDL(final MViewLog mvlog) {
		List<String> sqlList = new ArrayList<String>();
		StringBuilder sql = new StringBuilder();

		sql.append("create materialized view log on ");
		// Schema and table names are passed through processDoubleQuoteOfName before being wrapped
		// in double quotes.
		sql.append("\"").append(SQLUtil.processDoubleQuoteOfName(mvlog.getSchemaName())).append("\".");
		sql.append("\"").append(SQLUtil.processDoubleQuoteOfName(mvlog.getTableName())).append("\"");
		sql.append(SystemUtil.LINE_SEPARATOR);
		if (mvlog.isSpaceLimited()) {
			sql.append("diskspace limit ").append(mvlog.getLimitSpace()).append(" ");
		}
		sql.append("storage(initial ").append(mvlog.getIniExtents());
		sql.append(", next ").append(mvlog.getNextExtents());
		sql.append(", minextents ").append(mvlog.getMinExtents());
		sql.append(", fillfactor ").append(mvlog.getFillFactor());

		List<TableSpace> tsList = mvlog.getTableSpaceList();
		// Several tablespaces give a parenthesized, quoted, comma-separated list, for example ",
		// on ("A", "B", "C")", while a single one gives ", on "A"". A null or empty list adds no
		// ON clause.
		if (tsList != null && tsList.size() != 0) {
			int tsListSize = tsList.size();
			if (tsListSize != 1) {
				sql.append(", on (\"");
				for (int i = 0; i < tsListSize - 1; i++) {
					sql.append(SQLUtil.processDoubleQuoteOfName(tsList.get(i).getName()));
					sql.append("\", \"");
				}
				sql.append(SQLUtil.processDoubleQuoteOfName(tsList.get(tsListSize - 1).getName()));
				sql.append("\")");
			} else {
				sql.append(", on \"").append(SQLUtil.processDoubleQuoteOfName(tsList.get(0).getName())).append("\"");
			}
		}
		sql.append(") ");

		// Compression options 2, 3 and 4 give plain compress, compress on listed columns, or
		// compress except listed columns; any other value adds no compress clause.
		switch (mvlog.getCompressOption()) { // 压缩选项
		case 2: // 无列
			sql.append(" compress");
			sql.append(SystemUtil.LINE_SEPARATOR);
			break;
		case 3: // 包含列
			sql.append(" compress(").append(mvlog.getCompressColumnList()).append(")");
			sql.append(SystemUtil.LINE_SEPARATOR);
			break;
		case 4: // 排除列
			sql.append(" compress").append(" except(").append(mvlog.getCompressColumnList()).append(")");
			sql.append(SystemUtil.LINE_SEPARATOR);
			break;
		}
		// Option 1 requires a column list, while options 2 to 4 add their own keywords and append
		// the column list only when one is given.
		switch (mvlog.getWithOpt()) {
		case 1: // 设置WITH column_name
			sql.append("with (").append(mvlog.getWithColumn()).append(")");
			sql.append(SystemUtil.LINE_SEPARATOR);
			break;
		case 2:
			sql.append("with rowid ");
			if (StringUtil.isNotEmpty(mvlog.getWithColumn())) {
				sql.append("(").append(mvlog.getWithColumn()).append(")");
				sql.append(SystemUtil.LINE_SEPARATOR);
			}
			break;
		case 3:
			sql.append("with primary key ");
			if (StringUtil.isNotEmpty(mvlog.getWithColumn())) {
				sql.append("(").append(mvlog.getWithColumn()).append(")");
				sql.append(SystemUtil.LINE_SEPARATOR);
			}
			break;
		case 4:
			sql.append("with rowid, primary key ");
			if (StringUtil.isNotEmpty(mvlog.getWithColumn())) {
				sql.append("(").append(mvlog.getWithColumn()).append(")");
				sql.append(SystemUtil.LINE_SEPARATOR);
			}
			break;
		}

		// Options 4 to 6 all begin with the start expression; options 1 and 5 use the next
		// expression, and 2 and 6 the repeat expression. Any other value adds no purge clause.
		switch (mvlog.getPurgeOpt()) {
		case 1:
			sql.append("purge next ").append(mvlog.getNexp());
			break;
		case 2:
			sql.append("purge repeat ").append(mvlog.getIexp());
			break;
		case 3:
			sql.append("purge immediate ").append(mvlog.isSyn() ? "synchronous" : "asynchronous");
			break;
		case 4:
			sql.append("purge start with ").append(mvlog.getSexp());
			break;
		case 5:
			sql.append("purge start with ").append(mvlog.getSexp()).append(" next ").append(mvlog.getNexp());
			break;
		case 6:
			sql.append("purge start with ").append(mvlog.getSexp()).append(" repeat ").append(mvlog.getIexp());
			break;
		}
		sql.append(";");
		sqlList.add(sql.toString());

		// comment信息
		if (StringUtil.isNotEmpty(mvlog.getComment())) {
			// Sets the log's name on the caller's object so the comment statement targets the
			// "MLOG$_" table; the object is changed even though the method only builds text.
			mvlog.setName("MLOG$_" + mvlog.getTableName());
			ICommentDao commentDao = DaoFactory.getDao(ICommentDao.class);
			sqlList.add(commentDao.buildSetCommentDDL(mvlog, mvlog.getComment()));
		}

		return sqlList;
	}

	/**
	 * Runs the single drop statement with no re-read afterwards.
	 */
	@Override
	public void dropMViewLog(final MViewLog mvlog) {
		update(buildMViewLogDropDDL(mvlog));
	}

	@Override
	public String buildMViewLogDropDDL(final MViewLog mvlog) {
		StringBuilder sql = new StringBuilder();
		sql.append("drop materialized view log on ");
		sql.append("\"").append(SQLUtil.processDoubleQuoteOfName(mvlog.getSchemaName())).append("\".");
		sql.append("\"").append(SQLUtil.processDoubleQuoteOfName(mvlog.getTableName())).append("\";");
		return sql.toString();
	}

	/**
	 * Runs the create statements in order, then looks the view up by name in its schema and resets
	 * the caller's object from the first match.
	 */
	@Override
	public void createMView(final MView mview) {
		List<String> sqlList = buildMViewCreateDDL(mview);
		for (String sql : sqlList) {
			update(sql);
		}

		List<MView> viewList = getMViews(mview.getSchema(), mview.getName(), true);
		// update之后，重新读取刷新，并重置原始对象
		if (viewList.size() > 0) {
			MView tmview = viewList.get(0);
			mview.reset(tmview);
		}
	}

	/**
	 * Returns the create statement and, only when a comment is set, the comment statement. Unlike
	 * the other builders, the create statement has no trailing semicolon and ends with the
	 * subquery text.
	 */
	@Override
	public List<String> buildMViewCreateDDL(final MView mview) {
		List<String> sqlList = new ArrayList<String>();
		StringBuilder sql = new StringBuilder();

		sql.append("create materialized view ");
		// getFullName is inserted as it is, with no quoting step here.
		sql.append(mview.getFullName());
		sql.append(StringUtil.LINE_SEPARATOR);
		if (StringUtil.isNotEmpty(mview.getColumn())) {
			sql.append(mview.getColumn());
			sql.append(StringUtil.LINE_SEPARATOR);
		}

		// build opt
		switch (mview.getBuildOpt()) {
		// Build options other than 1 or 2 add no build clause.
		case 1:
			sql.append("build immediate");
			sql.append(SystemUtil.LINE_SEPARATOR);
			break;
		case 2:
			sql.append("build deferred");
			sql.append(SystemUtil.LINE_SEPARATOR);
			break;
		}

		sql.append("storage(initial ").append(mview.getIniExtents());
		sql.append(", next ").append(mview.getNextExtents());
		sql.append(", minextents ").append(mview.getMinExtents());
		sql.append(", fillfactor ").append(mview.getFillFactor());

		List<TableSpace> tsList = mview.getTableSpaceList();
		if (tsList != null && tsList.size() != 0) {
			int tsListSize = tsList.size();
			if (tsListSize != 1) {
				sql.append(", on (\"");
				for (int i = 0; i < tsListSize - 1; i++) {
					sql.append(SQLUtil.processDoubleQuoteOfName(tsList.get(i).getName()));
					sql.append("\", \"");
				}
				sql.append(SQLUtil.processDoubleQuoteOfName(tsList.get(tsListSize - 1).getName()));
				sql.append("\")");
			} else {
				sql.append(", on \"").append(SQLUtil.processDoubleQuoteOfName(tsList.get(0).getName())).append("\"");
			}
		}

		sql.append(")");

		// 压缩选项
		switch (mview.getCompressOption()) {
		case 2: // 无列
			sql.append(" compress");
			break;
		case 3: // 包含列
			sql.append(" compress(").append(mview.getCompressColumnList()).append(")");
			break;
		case 4: // 排除列
			sql.append(" compress except(").append(mview.getCompressColumnList()).append(")");
			break;
		}
		sql.append(SystemUtil.LINE_SEPARATOR);

		// 刷新方式
		switch (mview.getRefreshOpt()) {
		// Refresh option 2 writes never refresh; option 1 writes a refresh clause; any other value
		// writes nothing.
		case 2:
			sql.append("never refresh");
			sql.append(StringUtil.LINE_SEPARATOR);
			break;
		case 1:
			// Every true flag adds its keyword in this fixed order, so several kinds can appear
			// together; the default flag adds nothing.
			sql.append("refresh ");
			if (mview.isRefreshDemand()) {
				sql.append("on demand ");
			}
			if (mview.isRefreshCommit()) {
				sql.append("on commit ");
			}
			if (mview.isRefreshWithPrimarykey()) {
				sql.append("with primary key ");
			}
			if (mview.isRefreshWithRowid()) {
				sql.append("with rowid ");
			}
			if (mview.isRefreshFast()) {
				sql.append("fast ");
			}
			if (mview.isRefreshComplete()) {
				sql.append("complete ");
			}
			if (mview.isRefreshForce()) {
				sql.append("force ");
			}
			if (mview.isRefreshDelete()) {
				sql.append("using delete ");
			}
			if (mview.isRefreshTruncate()) {
				sql.append("using truncate ");
			}
			if (mview.isRefreshDefault()) {
				// 不处理
			}
			// Start and next expressions are added only when not empty; they are inserted as
			// written.
			if (StringUtil.isNotEmpty(mview.getSexp())) {
				sql.append("start with ").append(mview.getSexp()).append(" ");
			}
			if (StringUtil.isNotEmpty(mview.getNexp())) {
				sql.append("next ").append(mview.getNexp());
			}
			sql.append(StringUtil.LINE_SEPARATOR);
			break;
		}

		// 查询选项
		switch (mview.getQueryOpt()) {
		case 1:
			sql.append("enable query rewrite");
			sql.append(StringUtil.LINE_SEPARATOR);
			break;
		case 2:
			sql.append("disable query rewrite");
			sql.append(StringUtil.LINE_SEPARATOR);
			break;
		}

		// SUBQUERY
		sql.append("as");
		sql.append(StringUtil.LINE_SEPARATOR);
		// The subquery text is appended last, exactly as held by the model.
		sql.append(mview.getSubquery());

		sqlList.add(sql.toString());

		// comment信息
		if (StringUtil.isNotEmpty(mview.getComment())) {
			ICommentDao commentDao = DaoFactory.getDao(ICommentDao.class);
			sqlList.add(commentDao.buildSetCommentDDL(mview, mview.getComment()));
		}

		return sqlList;
	}

	/**
	 * Runs the alter and comment statements, then re-reads the view by its id with comments
	 * included and resets orgMview, not mview, so the original becomes the new baseline.
	 */
	@Override
	public void modifyMView(final MView mview, final MView orgMview) {
		List<String> sqlList = buildMViewModifyDDL(mview, orgMview);
		for (String sql : sqlList) {
			update(sql);
		}
		List<MView> mvList = getMViews(mview.getSchemaId(), false, false, mview.getId(), false, false, true, 0, 0, null);
		if (mvList.size() != 0) {
			MView tmview = mvList.get(0);
			orgMview.reset(tmview);
		}
	}

	/**
	 * Returns an empty list when nothing that it compares has changed, so running it has no
	 * effect.
	 */
	@Override
	public List<String> buildMViewModifyDDL(final MView mview, final MView orgMview) {
		List<String> sqlList = new ArrayList<String>();
		StringBuilder sql = null;

		// An alter statement is built when any refresh or query field differs. Start and next
		// expressions are compared after trimming, so null and an empty string count as equal.
		if (mview.getQueryOpt() != orgMview.getQueryOpt() || mview.getRefreshOpt() != orgMview.getRefreshOpt()
				|| mview.isRefreshDemand() != orgMview.isRefreshDemand()
				|| mview.isRefreshCommit() != orgMview.isRefreshCommit()
				|| mview.isRefreshWithPrimarykey() != orgMview.isRefreshWithPrimarykey()
				|| mview.isRefreshWithRowid() != orgMview.isRefreshWithRowid()
				|| mview.isRefreshFast() != orgMview.isRefreshFast()
				|| mview.isRefreshComplete() != orgMview.isRefreshComplete()
				|| mview.isRefreshForce() != orgMview.isRefreshForce()
				|| mview.isRefreshDefault() != orgMview.isRefreshDefault()
				|| mview.isRefreshTruncate() != orgMview.isRefreshTruncate()
				|| mview.isRefreshDelete() != orgMview.isRefreshDelete()
				|| !StringUtil.equals(StringUtil.trimToEmpty(mview.getSexp()),
						StringUtil.trimToEmpty(orgMview.getSexp()))
				|| !StringUtil.equals(StringUtil.trimToEmpty(mview.getNexp()),
						StringUtil.trimToEmpty(orgMview.getNexp()))) {
			// 状况1：修改了查询选项，刷新选项
			sql = new StringBuilder();
			// The alter statement always rewrites the whole refresh and query clause from the new
			// object, not just the changed parts.
			sql.append("alter materialized view ");
			sql.append(mview.getFullName());
			sql.append(StringUtil.LINE_SEPARATOR);

			// 刷新方式
			switch (mview.getRefreshOpt()) {
			case 2:
				sql.append("never refresh");
				sql.append(StringUtil.LINE_SEPARATOR);
				break;
			case 1:
				sql.append("refresh ");
				if (mview.isRefreshDemand()) {
					sql.append("on demand ");
				}
				if (mview.isRefreshCommit()) {
					sql.append("on commit ");
				}
				if (mview.isRefreshWithPrimarykey()) {
					sql.append("with primary key ");
				}
				if (mview.isRefreshWithRowid()) {
					sql.append("with rowid ");
				}
				if (mview.isRefreshFast()) {
					sql.append("fast ");
				}
				if (mview.isRefreshComplete()) {
					sql.append("complete ");
				}
				if (mview.isRefreshForce()) {
					sql.append("force ");
				}
				if (mview.isRefreshDefault()) {
					// 不处理
				}
				if (mview.isRefreshTruncate()) {
					sql.append("using truncate ");
				}
				if (mview.isRefreshDelete()) {
					sql.append("using delete ");
				}
				if (StringUtil.isNotEmpty(mview.getSexp())) {
					sql.append("start with ").append(mview.getSexp()).append(" ");
				}
				if (StringUtil.isNotEmpty(mview.getNexp())) {
					sql.append("next ").append(mview.getNexp());
				}
				sql.append(StringUtil.LINE_SEPARATOR);
				break;
			}

			// 查询选项
			switch (mview.getQueryOpt()) {
			case 1:
				sql.append("enable query rewrite");
				sql.append(StringUtil.LINE_SEPARATOR);
				break;
			case 2:
				sql.append("disable query rewrite");
				sql.append(StringUtil.LINE_SEPARATOR);
				break;
			}
			sqlList.add(sql.toString());
		}

		// 状况2：修改comment
		if (!StringUtil.equals(mview.getComment(), orgMview.getComment())) {
			// Comments are compared without trimming, so changing a null comment to an empty one
			// still produces a comment statement.
			ICommentDao commentDao = DaoFactory.getDao(ICommentDao.class);
			sqlList.add(commentDao.buildSetCommentDDL(mview, mview.getComment()));
		}
		return sqlList;
	}

	/**
	 * Runs the drop statement; cascade adds the cascade keyword.
	 */
	@Override
	public void dropMView(final MView mview, final boolean cascade) {
		update(buildMViewDropDDL(mview, cascade));
	}

	/**
	 * For example, a view named by getFullName as X with cascade true gives "drop materialized
	 * view X cascade;".
	 */
	@Override
	public String buildMViewDropDDL(final MView mview, final boolean cascade) {
		StringBuilder sql = new StringBuilder();
		sql.append("drop materialized view ");
		sql.append(mview.getFullName());
		if (cascade) {
			sql.append(" cascade");
		}
		sql.append(";");
		return sql.toString();
	}

	/**
	 * After the refresh runs, the view is re-read by id without comments, and only the last
	 * refresh time and type are copied back into the caller's object.
	 */
	@Override
	public void refreshMView(final MView mview, final boolean fast, final boolean complete, final boolean force,
			final boolean def, final boolean truncate, final boolean delete) {
		update(buildMViewRefreshDDL(mview, fast, complete, force, def, truncate, delete));
		// 刷新后重新读取并设置
		List<MView> mvList = getMViews(mview.getSchemaId(), false, false, mview.getId(), false, false, false, 0, 0,
				null);
		if (mvList.size() != 0) {
			MView tmview = mvList.get(0);
			mview.setLastRefreshTime(tmview.getLastRefreshTime());
			mview.setLastRefreshType(tmview.getLastRefreshType());
		}
	}

	/**
	 * For example, fast and complete both true, def false and delete true give the full name
	 * followed by " fast using delete ;".
	 */
	@Override
	public String buildMViewRefreshDDL(final MView mview, final boolean fast, final boolean complete,
			final boolean force, final boolean def, final boolean truncate, final boolean delete) {
		StringBuilder sql = new StringBuilder();
		sql.append("refresh materialized view ");
		sql.append(mview.getFullName());
		// Only one refresh kind is written, with precedence fast, then complete, then force; if
		// all are false, no kind is written.
		if (fast) {
			sql.append(" fast");
		} else if (complete) {
			sql.append(" complete");
		} else if (force) {
			sql.append(" force");
		}
		// When def is true no using clause is written; otherwise truncate takes precedence over
		// delete.
		if (!def) {
			if (truncate) {
				sql.append(" using truncate ");
			} else if (delete) {
				sql.append(" using delete ");
			}

		}
		sql.append(";");
		return sql.toString();
	}

	/**
	 * Calls SF_PURGE_MV_LOG with the schema and base table names as string literals.
	 */
	@Override
	public void purgeMViewLog(final MViewLog mviewLog) {
		StringBuilder sql = new StringBuilder();
		sql.append("call SF_PURGE_MV_LOG(");
		// Names go through processSingleQuoteOfName before being wrapped in single quotes.
		sql.append("'").append(SQLUtil.processSingleQuoteOfName(mviewLog.getSchemaName())).append("',");
		sql.append("'").append(SQLUtil.processSingleQuoteOfName(mviewLog.getTableName())).append("'");
		sql.append(");");
		update(sql.toString());
	}
}
