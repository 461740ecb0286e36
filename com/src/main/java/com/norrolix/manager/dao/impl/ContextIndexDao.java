/*
 * Lists, creates, rebuilds and drops full-text context indexes using system catalog tables.
 * getContextIndexes builds a single query that joins schema, table, column and context-index
 * catalogs with a privilege-filtered subquery of context index objects. It adds a tablespace join
 * and column only when the current session is not DPC, then maps each row into a ContextIndex.
 * createContextIndex runs the DDL and re-reads the full list to copy the stored values back by
 * name, schema and table. rebuildContextIndex runs the alter statement and then refreshes the
 * update timestamp by id. The build methods return SQL text.
 */
package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.manager.dao.IContextIndexDao;
import com.norrolix.manager.model.ContextIndex;
import com.norrolix.manager.model.OrderByObject;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@Service
public class ContextIndexDao extends ToolJdbcDao implements IContextIndexDao {

	public List<ContextIndex> getContextIndexes() {
		return getContextIndexes(null, false, false, null, 0, 0, null);
	}

	public List<ContextIndex> getContextIndexes(String symbol, boolean name, boolean like, long pageSize, long pageNum, OrderByObject obj) {
		// No tablespace filter is applied.
		return getContextIndexes(symbol, name, like, null, pageSize, pageNum, obj);
	}

	/**
	 * tsId is used only for non-DPC sessions. It is placed unquoted into the SQL and compared with
	 * the tablespace id.
	 */
	public List<ContextIndex> getContextIndexes(String symbol, boolean name, boolean like, String tsId, long pageSize, long pageNum, OrderByObject obj) {
		ResultSetProcessor<List<ContextIndex>> rsp = new ResultSetProcessor<List<ContextIndex>>() {
			public List<ContextIndex> process(ResultSet rs) throws SQLException {
				int lexerType = 0;
				List<ContextIndex> ciList = new ArrayList<ContextIndex>();
				while (rs.next()) {
					ContextIndex ci = new ContextIndex();
					ci.setId(rs.getString(1));
					ci.setName(rs.getString(2));
					ci.setCreateDate(StringUtil.trimToEmpty(rs.getString(3)));
					ci.setSchemaName(rs.getString(4));
					ci.setTableName(rs.getString(5));
					ci.setColumnName(rs.getString(6));
					lexerType = rs.getInt(7);
					// Codes 0 to 3 map to named lexers and any other code to DEFAULT_LEXER; for
					// example, WSEG_TYPE 2 becomes ENGLISH_LEXER.
					switch (lexerType) {
					case 0:
						ci.setLexerName("CHINESE_LEXER");
						break;
					case 1:
						ci.setLexerName("CHINESE_FP_LEXER");
						break;
					case 2:
						ci.setLexerName("ENGLISH_LEXER");
						break;
					case 3:
						ci.setLexerName("CHINESE_VGRAM_LEXER");
						break;
					default:
						ci.setLexerName("DEFAULT_LEXER");
						break;
					}

					ci.setUpdateTime(StringUtil.trimToEmpty(rs.getString(8)));
					ci.setSyncMode(rs.getInt(9));
					Session session = SessionContext.currentSession();
					// Column 10 exists only when the query below added TS.NAME, so this check must
					// match the one that builds the select.
					if (!session.isDpc()) {
						ci.setStorageTSName(StringUtil.trimToEmpty(rs.getString(10)));
					}

					ciList.add(ci);
				}

				return ciList;
			}
		};

		StringBuilder sql = new StringBuilder();
		Session session = SessionContext.currentSession();
		if (pageSize > 0 && pageNum > 0) {
			// Offset then count: pageSize 10 and pageNum 2 give "select top 10, 10".
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select ");
		}
		// The order of these columns fixes the indexes 1 to 9 read in process.
		sql.append(" OBJ.ID, OBJ.NAME, OBJ.CRTDATE, SCH.NAME, TAB.NAME, COL.NAME, CNTINX.WSEG_TYPE, CNTINX.UPD_TIMESTAMP,OBJ.SYNC");
		if (!session.isDpc()) {
			sql.append(",TS.NAME");
		}
		sql.append(" from ");
		sql.append("SYSOBJECTS SCH, ");
		sql.append("SYSOBJECTS TAB, ");
		sql.append("SYSCOLUMNS COL, ");
		sql.append("SYSCONTEXTINDEXES CNTINX, ");
		// The subquery joins SYSOBJECTS with itself on ID. SYNC keeps the low two bits of INFO1,
		// giving 0 to 3, and buildDDL writes clauses only for 1 and 2.
		sql.append("(select distinct CTX_OBJ_INNER.*,(SYNC_TAB.INFO1 & 0X0003) AS SYNC from SYSOBJECTS CTX_OBJ_INNER,SYSOBJECTS SYNC_TAB");
		sql.append(getCheckPrivStrFrom());
		sql.append(" where CTX_OBJ_INNER.SUBTYPE$='CNTIND' AND CTX_OBJ_INNER.ID=SYNC_TAB.ID");
		// Trimming first means a symbol made only of spaces adds no filter.
		if (StringUtil.isNotEmpty(StringUtil.trimToEmpty(symbol))) {
			sql.append(" and ");
			sql.append(getSymbolStr(symbol, name, like, "CTX_OBJ_INNER.NAME", "CTX_OBJ_INNER.ID"));
		}
		// The inherited privilege helpers limit the rows to objects the session may see, using the
		// schema id and the object id.
		sql.append(" and ").append(getCheckPrivStrWhere("CTX_OBJ_INNER.SCHID", "CTX_OBJ_INNER.ID", "CTX_OBJ_INNER.ID"));
		sql.append(") OBJ ");
		if (!session.isDpc()) {
			// Links each context index to a tablespace through SYSINDEXES.GROUPID and the index
			// object whose PID equals the context index's TIID. V$TABLESPACE is narrowed by the
			// inherited getSeqnoStr.
			sql.append(",(SELECT V$TS.ID, V$TS.NAME, SYSCONTEXTINDEXES.ID CONTEXT_ID FROM ");
			sql.append(new StringBuilder("(SELECT * FROM V$TABLESPACE WHERE ").append(getSeqnoStr()).append(") V$TS").toString());
			sql.append(", SYSINDEXES, SYSOBJECTS, SYSCONTEXTINDEXES ");
			sql.append("WHERE  V$TS.ID = SYSINDEXES.GROUPID AND SYSINDEXES.ID = SYSOBJECTS.ID ");
			sql.append("AND SYSOBJECTS.PID = SYSCONTEXTINDEXES.TIID AND SYSOBJECTS.SUBTYPE$ = 'INDEX' ) TS ");
		}
		// Ties the object to its schema and table, and the context-index row to its column through
		// the table id and column id.
		sql.append("where OBJ.SCHID=SCH.ID and OBJ.PID=TAB.ID and COL.ID=TAB.ID and ");
		sql.append("CNTINX.TABLEID = COL.ID and CNTINX.COLID = COL.COLID and CNTINX.ID = OBJ.ID ");
		if (!session.isDpc()) {
			sql.append(" AND TS.CONTEXT_ID =CNTINX.ID");
			if (tsId != null) {
				sql.append(new StringBuilder(" and ts.id = ").append(tsId).toString());
			}
		}
		if (obj != null) {
			// An order type of 0 is rewritten in the caller's object to name ascending.
			if (obj.getOrderByType() == 0) {
				obj.setColIndex(1);
				obj.setOrderByType(1);
			}

			sql.append(" ORDER BY ");

			switch (obj.getColIndex()) {
			case 1:
				sql.append("OBJ.NAME");
				break;
			case 2:
				sql.append("SCH.NAME+TAB.NAME+COL.NAME");
				break;
			case 3:
				sql.append("CNTINX.WSEG_TYPE");
				break;
			case 4:
				sql.append("OBJ.CRTDATE");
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
			sql.append(" ORDER BY OBJ.NAME ASC");
		}
		return super.select(sql.toString(), rsp);
	}

	public int getContextIndexesCount(String symbol, boolean name, boolean like) {
		// Counts by loading the full unpaged list.
		return getContextIndexes(symbol, name, like, 0, 0, null).size();
	}

	public void createContextIndex(ContextIndex contextIndex) {
		super.update(buildDDL(contextIndex));

		//刷新获取ID和UpdateTime
		List<ContextIndex> allContextIndexes = getContextIndexes();
		for (ContextIndex ci : allContextIndexes) {
			if (contextIndex.getName().equals(ci.getName()) 
			&& contextIndex.getSchemaName().equals(ci.getSchemaName())
			&& contextIndex.getTableName().equals(ci.getTableName())) {
				contextIndex.reset(ci);
				break;
			}
		}
	}

	public void dropContextIndex(ContextIndex contextIndex) {
		super.update(buildDropDDL(contextIndex));
	}

	public void rebuildContextIndex(ContextIndex contextIndex, boolean isFull) {
		super.update(buildRebuildContextIndex(contextIndex, isFull));
		// Needs contextIndex to carry its id, for example one set by createContextIndex or read
		// from the listing.
		fillUpdateTime(contextIndex);
	}

	public String buildRebuildContextIndex(ContextIndex contextIndex, boolean isFull) {
		StringBuilder sql = new StringBuilder();

		sql.append("alter context index \"");
		sql.append(SQLUtil.processDoubleQuoteOfName(contextIndex.getName()));
		sql.append("\" on \"");
		sql.append(SQLUtil.processDoubleQuoteOfName(contextIndex.getSchemaName()));
		sql.append("\".\"").append(SQLUtil.processDoubleQuoteOfName(contextIndex.getTableName())).append("\"");
		// isFull chooses a full rebuild; otherwise the index is updated incrementally.
		if (isFull) {
			sql.append(" rebuild");
		} else {
			sql.append(" increment");
		}

		return sql.toString();
	}
	
	private void fillUpdateTime(ContextIndex contextIndex) {
		try {
			String sql = "select UPD_TIMESTAMP from SYSCONTEXTINDEXES WHERE ID=?";
			// Reads the timestamp by id. Any failure, including an empty result, leaves the old
			// update time in place.
			SQLTable result = super.select(sql.toString(), new Object[] { contextIndex.getId() });
			contextIndex.setUpdateTime(result.getRow(0).getValue(0).toString());			
		} catch (Exception ex) {
			
		}
	}

	public String buildDDL(ContextIndex contextIndex) {
		StringBuilder sql = new StringBuilder();

		sql.append("create context index ");
		// getFullName is appended as returned; the schema, table and column names below are each
		// double-quoted.
		sql.append(contextIndex.getFullName()).append(SystemUtil.LINE_SEPARATOR);
		sql.append("on \"").append(SQLUtil.processDoubleQuoteOfName(contextIndex.getSchemaName()));
		sql.append("\".\"").append(SQLUtil.processDoubleQuoteOfName(contextIndex.getTableName())).append("\"");
		sql.append("(\"").append(SQLUtil.processDoubleQuoteOfName(contextIndex.getColumnName())).append("\")").append(SystemUtil.LINE_SEPARATOR);
		String storageTSName = contextIndex.getStorageTSName();
		// The tablespace clause is written only when a storage tablespace name is set.
		if (StringUtil.isNotEmpty(storageTSName)) {
			sql.append("tablespace \"").append(SQLUtil.processDoubleQuoteOfName(storageTSName)).append("\"").append(SystemUtil.LINE_SEPARATOR);
		}
		sql.append("lexer ").append(contextIndex.getLexerName());
		// Example: schema S, table T, column C, lexer CHINESE_LEXER and sync mode 1 end with on
		// "S"."T"("C"), then lexer CHINESE_LEXER sync;. Any mode other than 1 or 2 adds no sync
		// clause.
		switch (contextIndex.getSyncMode()) {
		case 1:
			sql.append(" sync");
			break;
		case 2:
			sql.append(" sync transaction");
			break;
		}
		sql.append(";");
		return sql.toString();
	}

	public String getDDL(ContextIndex contextIndex) {
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {

			// Keeps the first column of the last row, so an empty result returns "".
			public String process(ResultSet rs) throws SQLException {
				String defs = "";
				while (rs.next()) {
					defs = rs.getString(1);
				}
				return defs;
			}
		};

		StringBuilder sql = new StringBuilder();
		// Calls CONTEXT_INDEX_DEF with the index id and the value 1.
		sql.append(new StringBuilder("select CONTEXT_INDEX_DEF(").append(contextIndex.getId()).append(", 1);").toString());

		return select(sql.toString(), rsp);
	}

	/**
	 * The drop targets the index by name together with its schema and table, each double-quoted.
	 */
	public String buildDropDDL(ContextIndex contextIndex) {
		StringBuilder sql = new StringBuilder();

		sql.append("drop context index \"");
		sql.append(SQLUtil.processDoubleQuoteOfName(contextIndex.getName()));
		sql.append("\" on \"").append(SQLUtil.processDoubleQuoteOfName(contextIndex.getSchemaName()));
		sql.append("\".\"").append(SQLUtil.processDoubleQuoteOfName(contextIndex.getTableName())).append("\"");
		sql.append(";");

		return sql.toString();
	}
}
