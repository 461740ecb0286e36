package com.norrolix.dts.plugin.support.service;

import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.ByteUtil;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.Comment;
import com.norrolix.dts.core.model.DMPackage;
import com.norrolix.dts.core.model.Distribute;
import com.norrolix.dts.core.model.Index;
import com.norrolix.dts.core.model.Procedure;
import com.norrolix.dts.core.model.Sequence;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.service.ITransformService3;
import com.norrolix.dts.core.session.DTSSession;
import com.norrolix.tool.Globals;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Reads catalog metadata for tables, sequences, routines and packages from the system tables and
 * functions queried below.
 */
public class Dm7TransformService extends Dm6TransformService implements ITransformService3 {

	/**
	 * 获取表的分布信息
	 * 
	 * @param session
	 * @param schemaName
	 * @param tableName
	 * @param type
	 * @return
	 */
	private List<Distribute> getDistributes(Session session, String schemaName, String tableName, int type) {
		// The inherited select calls run on the connection set here, so this must come before
		// them.
		setConnection(session.getConnection());

		List<Distribute> distributes = new ArrayList<Distribute>();
		StringBuilder define = new StringBuilder();
		define.append("select TABLE_RANGE_OR_LIST_DIS_INFO(?,?,?)");
		// Type 4 reads three values (flags, expressions, sites) with selectors 0, 1 and 2. Type 5
		// reads only expressions and sites. Any other type returns an empty list.
		if (type == 4) {
			SQLTable sqlTable = super.select(define.toString(), new Object[] { schemaName, tableName, 0 });
			String distributeRopts = String.valueOf(sqlTable.getRow(0).getValue(0)).trim();
			sqlTable = super.select(define.toString(), new Object[] { schemaName, tableName, 1 });
			String distributeExps = String.valueOf(sqlTable.getRow(0).getValue(0)).trim();
			sqlTable = super.select(define.toString(), new Object[] { schemaName, tableName, 2 });
			String distributeSites = String.valueOf(sqlTable.getRow(0).getValue(0)).trim();
			String[] distributeRoptArr = distributeRopts.split(",");
			// Expressions are split on ";" while flags and sites are split on ",".
			String[] distributeExpArr = distributeExps.split(";");
			String[] distributeSiteArr = distributeSites.split(",");
			for (int i = 0; i < distributeRoptArr.length; i++) {
				Distribute distribute = new Distribute();
				// A flag of "N", in any case, gives type 0. Any other value gives 1.
				if (distributeRoptArr[i].trim().toUpperCase().equals("N")) {
					distribute.setRoptType(0);
				} else {
					distribute.setRoptType(1);
				}
				// The three arrays are paired by position, and the loop follows the flag array.
				// The other two must have at least as many entries. One outer pair of parentheses
				// is stripped, so "(a,b)" becomes "a,b".
				String distributeExp = distributeExpArr[i].trim();
				if (distributeExp.startsWith("(")) {
					distributeExp = distributeExp.substring(1);
				}
				if (distributeExp.endsWith(")")) {
					distributeExp = distributeExp.substring(0, distributeExp.length() - 1);
				}
				distribute.setExp(distributeExp);
				String distributeSite = distributeSiteArr[i].trim();
				if (distributeSite.startsWith("(")) {
					distributeSite = distributeSite.substring(1);
				}
				if (distributeSite.endsWith(")")) {
					distributeSite = distributeSite.substring(0, distributeSite.length() - 1);
				}
				distribute.setSite(distributeSite);
				distributes.add(distribute);
			}
		}
		if (type == 5) {
			SQLTable sqlTable = super.select(define.toString(), new Object[] { schemaName, tableName, 0 });
			String distributeExps = String.valueOf(sqlTable.getRow(0).getValue(0)).trim();
			sqlTable = super.select(define.toString(), new Object[] { schemaName, tableName, 1 });
			String distributeSites = String.valueOf(sqlTable.getRow(0).getValue(0)).trim();
			String[] distributeExpArr = distributeExps.split(";");
			String[] distributeSiteArr = distributeSites.split(",");
			for (int i = 0; i < distributeExpArr.length; i++) {
				Distribute distribute = new Distribute();
				String distributeExp = distributeExpArr[i].trim();
				if (distributeExp.startsWith("(")) {
					distributeExp = distributeExp.substring(1);
				}
				if (distributeExp.endsWith(")")) {
					distributeExp = distributeExp.substring(0, distributeExp.length() - 1);
				}
				distribute.setExp(distributeExp);
				String distributeSite = distributeSiteArr[i].trim();
				if (distributeSite.startsWith("(")) {
					distributeSite = distributeSite.substring(1);
				}
				if (distributeSite.endsWith(")")) {
					distributeSite = distributeSite.substring(0, distributeSite.length() - 1);
				}
				distribute.setSite(distributeSite);
				distributes.add(distribute);
			}
			return distributes;
		}
		return distributes;
	}

	@Override
	protected void fillFbi(Session session, Index[] indices, Table table) {
		return;
	}

	/**
	 * 填充函数索引信息
	 * 
	 * @param session
	 * @param indices
	 * @param table
	 */
	protected void dm7FillFbi(Session session, final Index[] indices, Table table) {
		if (indices == null || indices.length <= 0) {
			return;
		}

		setConnection(session.getConnection());
		ResultSetProcessor<Object> rsp = new ResultSetProcessor<Object>() {

			@Override
			public Object process(ResultSet rs) throws SQLException {

				while (rs.next()) {
					String indexName = rs.getString(1);
					String expression = rs.getString(2);

					// Only the first index whose name matches is updated. Indices with no matching
					// row keep their existing values.
					for (Index index : indices) {
						if (index.getIndexName().equals(indexName)) {
							index.setFbi(true);
							index.setExpression(expression);
							index.setId(rs.getLong(3));
							// TYPE$ equal to "BM", in any letter case, marks a bitmap index; bit
							// 0x8 of XTYPE marks a global index.
							index.setBitmap(rs.getString(4).equalsIgnoreCase("BM"));
							index.setGlobal((rs.getInt(5) & 8) != 0);
							break;
						}
					}
				}

				return null;
			}
		};

		String sql = "select A.NAME, FBI_DEF(A.ID),A.ID ,D.TYPE$,D.XTYPE "
				+ "from SYSOBJECTS A,SYSOBJECTS B,SYSOBJECTS C ,SYSINDEXES D " + "where A.SUBTYPE$='INDEX' "
				+ "and A.PID=B.ID and B.SUBTYPE$='UTAB' " + "and B.NAME=? "
				+ "and B.SCHID=C.ID and C.TYPE$='SCH' and C.NAME=? and D.ID=A.ID";

		// The bind order is table name, then schema name, to match B.NAME and C.NAME in the query.
		super.select(sql, new Object[] { table.getName(), table.getSchemaName() }, rsp);
	}

	@Override
	public Comment[] getTableComments(Session session, final Table tv) {
		setConnection(session.getConnection());
		ResultSetProcessor<List<Comment>> rsp = new ResultSetProcessor<List<Comment>>() {

			@Override
			public List<Comment> process(ResultSet rs) throws SQLException {
				List<Comment> comments = new ArrayList<Comment>();
				while (rs.next()) {
					Comment comment = new Comment();
					comment.setSchemaName(tv.getSchemaName());
					comment.setTableName(tv.getName());
					comment.setColumnName(rs.getString(1));
					comment.setContent(rs.getString(2));
					comments.add(comment);
				}
				return comments;
			}
		};

		List<Comment> comments = new ArrayList<Comment>();

		// A table-level comment has a null column name, which sets it apart from column comments.
		String sql = "select null as COLNAME, COMMENT$ from SYSTABLECOMMENTS "
				+ "where SCHNAME=? and TVNAME=? and TABLE_TYPE=?";
		// Each query's failure is ignored, so a failure in one does not stop the other.
		try {
			comments.addAll(select(sql,
					new Object[] { tv.getSchemaName(), tv.getName(), tv.getType() == 1 ? "TABLE" : "VIEW" }, rsp));
		} catch (Exception e1) {
		}
		sql = "select COLNAME, COMMENT$ from SYSCOLUMNCOMMENTS where SCHNAME=? and TVNAME=? and TABLE_TYPE=?";
		try {
			comments.addAll(super.select(sql,
					new Object[] { tv.getSchemaName(), tv.getName(), tv.getType() == 1 ? "TABLE" : "VIEW" }, rsp));
		} catch (Exception e1) {
		}

		// This returns null rather than an empty array when no comments were found.
		return comments.size() > 0 ? comments.toArray(new Comment[comments.size()]) : null;
	}

	/**
	 * 获取表的分区定义
	 * 
	 * @param session
	 * @param table
	 * @return
	 * @throws DataAccessException
	 */
	private String getTablePartDef(Session session, Table table) throws DataAccessException {
		setConnection(session.getConnection());
		String schemaName = table.getSchemaName();
		String tableName = table.getName();
		StringBuilder define = new StringBuilder();
		define.append("select TABPARTDEF(?,?)");
		StringBuilder tableDefine = new StringBuilder();
		SQLTable sqlTable = super.select(define.toString(), new Object[] { schemaName, tableName });
		// String.valueOf turns a null result into the text "null".
		tableDefine.append(String.valueOf(sqlTable.getRow(0).getValue(0)).trim());
		return tableDefine.toString();
	}

	@Override
	public String getTableDef(Session session, Table table) throws DataAccessException {
		setConnection(session.getConnection());
		String schemaName = table.getSchemaName();
		String tableName = table.getName();
		StringBuilder define = new StringBuilder();
		define.append("select TABLEDEF(?,?)");
		StringBuilder tableDefine = new StringBuilder();
		try {
			SQLTable sqlTable = super.select(define.toString(), new Object[] { schemaName, tableName });
			tableDefine.append(String.valueOf(sqlTable.getRow(0).getValue(0)).trim());
			return tableDefine.toString();
		} catch (Exception e) {
			// Any failure returns an empty string instead of throwing.
			return tableDefine.toString();
		}
	}

	@Override
	public String getViewDefinition(Session session, Table view) throws DataAccessException {
		setConnection(session.getConnection());

		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {

			@Override
			public String process(ResultSet rs) throws SQLException {
				if (rs.next()) {
					return rs.getString(1);
				}
				return "";
			}
		};

		String viewSQL = "";
		// Only the text row with SEQNO 0 is read. When no row matches, the result is "".
		viewSQL = "select TXT from SYSTEXTS A, SYSOBJECTS B, SYSOBJECTS C "
				+ "where A.ID=B.ID and A.SEQNO=0 and B.SUBTYPE$='VIEW' and B.NAME=? and B.SCHID=C.ID and C.TYPE$='SCH' and C.NAME=?";

		return super.select(viewSQL, new Object[] { view.getName(), view.getSchemaName() }, rsp);
	}

	@Override
	public Sequence[] getSequences(Session session, final String schemaName, final String likeStr) {
		setConnection(session.getConnection());
		ResultSetProcessor<List<Sequence>> rsp = new ResultSetProcessor<List<Sequence>>() {

			@Override
			public List<Sequence> process(ResultSet rs) throws SQLException {
				List<Sequence> sequenceList = new ArrayList<Sequence>();
				Pattern p = patternCompile(likeStr);
				while (rs.next()) {
					Sequence sequence = new Sequence();
					sequence.setSchemaName(schemaName);
					sequence.setName(rs.getString(1));
					// likeStr is matched in Java after the rows arrive, because the SQL filters
					// only by schema. Skipped rows do not trigger the per-sequence current-value
					// query.
					if (p != null && !patternMatch(p, sequence.getName())) {
						continue;
					}

					sequence.setStart(rs.getString(2));
					sequence.setIncrement(rs.getString(3));
					sequence.setMaxValue(rs.getString(4));
					sequence.setMinValue(rs.getString(5));
					// INFO1 packs the flags by bit: bit 0 is cycle, 0x100 is order and 0x10000 is
					// cache. For example, 0x10101 sets all three.
					sequence.setCycle((rs.getInt(6) & 1) == 1);
					sequence.setOrder((rs.getInt(6) & 0x100) == 0x100);
					sequence.setCache((rs.getInt(6) & 0x10000) == 0x10000);
					sequence.setCacheExp(rs.getString(7));
					// Each kept sequence runs one more query for its current value.
					sequence.setCurValue(getCurrentSequenceValue(session, sequence));
					sequenceList.add(sequence);
				}
				return sequenceList;
			}
		};

		StringBuilder sql = new StringBuilder(128);
		sql.append(
				"select A.NAME, A.INFO3, A.INFO4, SF_SEQUENCE_GET_MAX(B.NAME, A.NAME), SF_SEQUENCE_GET_MIN(B.NAME, A.NAME), A.INFO1,")
				.append("SF_SEQUENCE_GET_CACHE_NUM(B.NAME, A.NAME) from ");
		sql.append(
				"(SELECT T_FOR_PRIV.NAME,T_FOR_PRIV.INFO3,T_FOR_PRIV.INFO4,T_FOR_PRIV.INFO1,T_FOR_PRIV.SCHID FROM SYSOBJECTS T_FOR_PRIV ");
		sql.append(getCheckPrivStrFrom(session));
		sql.append(" WHERE T_FOR_PRIV.SUBTYPE$='SEQ'");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID",
				"T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
		sql.append(
				") A, (SELECT ID,NAME FROM SYSOBJECTS WHERE TYPE$='SCH' AND NAME=?) B where   A.SCHID=B.ID ");
		List<Sequence> sequenceList = super.select(sql.toString(), new Object[] { schemaName }, rsp);
		return sequenceList.toArray(new Sequence[sequenceList.size()]);
	}

	@Override
	public Sequence getSequenceParams(Session session, final Sequence sequence) throws DataAccessException {
		setConnection(session.getConnection());
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {

			@Override
			public String process(ResultSet rs) throws SQLException {
				if (rs != null && rs.next()) {
					sequence.setStart(rs.getString(1));
					sequence.setIncrement(rs.getString(2));
					sequence.setMaxValue(rs.getString(3));
					sequence.setMinValue(rs.getString(4));
					sequence.setCycle((rs.getInt(5) & 1) == 1);
					sequence.setOrder((rs.getInt(5) & 0x100) == 0x100);
					sequence.setCache((rs.getInt(5) & 0x10000) == 0x10000);
					sequence.setCacheExp(rs.getString(6));
					sequence.setCurValue(getCurrentSequenceValue(session, sequence));
				}
				return null;
			}
		};

		StringBuilder sql = new StringBuilder(128);
		sql.append(
				"select A.INFO3, A.INFO4, SF_SEQUENCE_GET_MAX(B.NAME, A.NAME), SF_SEQUENCE_GET_MIN(B.NAME, A.NAME), A.INFO1,")
				.append("SF_SEQUENCE_GET_CACHE_NUM(B.NAME, A.NAME) from ");
		sql.append(
				"(SELECT T_FOR_PRIV.NAME,T_FOR_PRIV.INFO3,T_FOR_PRIV.INFO4,T_FOR_PRIV.INFO1,T_FOR_PRIV.SCHID FROM SYSOBJECTS T_FOR_PRIV ");
		sql.append(getCheckPrivStrFrom(session));
		sql.append(" WHERE T_FOR_PRIV.SUBTYPE$='SEQ' AND T_FOR_PRIV.NAME=?");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID",
				"T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
		sql.append(
				") A, (SELECT ID,NAME FROM SYSOBJECTS WHERE TYPE$='SCH' AND NAME=?) B where A.SCHID=B.ID ");
		// The bind order is sequence name, then schema name. When no row matches, the passed
		// sequence is returned unchanged.
		super.select(sql.toString(), new Object[] { sequence.getName(), sequence.getSchemaName() }, rsp);
		return sequence;
	}

	@Override
	public String getCurrentSequenceValue(Session session, Sequence sequence) {
		Dialect dialect = ((DTSSession) session).getDialect();
		StringBuilder sql = new StringBuilder();
		sql.append("select SF_SEQ_CURRVAL('").append(SQLUtil.processSingleQuoteOfName(sequence.getSchemaName()))
				.append("','").append(SQLUtil.processSingleQuoteOfName(sequence.getName())).append("')");

		SQLTable result = null;
		// On any failure of SF_SEQ_CURRVAL, the value is read with NAME.currval on the dialect's
		// full object name. If that also fails, the exception propagates.
		try {
			result = super.select(sql.toString());
		} catch (Exception e) {
			sql = new StringBuilder();
			sql.append("select ").append(dialect.getFullObjectName(null, sequence.getSchemaName(), sequence.getName()));
			sql.append(".currval");
			result = super.select(sql.toString());
		}
		return result.getRow(0).getValue(0).toString();
	}

	@Override
	public Procedure[] getPFs(Session session, final String schema, final String likeStr) {
		setConnection(session.getConnection());
		ResultSetProcessor<Procedure[]> rsp = new ResultSetProcessor<Procedure[]>() {

			@Override
			public Procedure[] process(ResultSet rs) throws SQLException {
				List<Procedure> procedureList = new ArrayList<Procedure>();
				Pattern p = patternCompile(likeStr);
				while (rs.next()) {
					Procedure procedure = new Procedure();
					procedure.setSchemaName(schema);
					procedure.setName(rs.getString(2));
					if (p != null && !patternMatch(p, procedure.getName())) {
						continue;
					}

					procedure.setObjId(rs.getInt(1));
					int info1 = rs.getInt(3);
					int info2 = rs.getInt(4);
					// Bit 1 of INFO1 marks an encrypted routine. Bit 0 picks the type: 0 gives 6
					// and 1 gives 5.
					boolean encrypted = (info1 >> 1 & 1) != 0;
					procedure.setEncrypt(encrypted);
					procedure.setType((info1 & 1) == 0 ? 6 : 5);
					procedure.setDefinition(rs.getString(8));
					procedure.setExternal(((info1 << 1 == 0)
							&& ((((info1 & 0x80) == 1) || info2 == Integer.valueOf('C') || info2 == Integer.valueOf('J')))));
					if (procedure.isExternal()) {
						byte[] info6 = rs.getBytes(5);
						byte[] info8 = rs.getBytes(6);
						// Column 7 is used as an index into Globals.CHARSET_NAME_ARR_JAVA to pick
						// the charset for decoding INFO6 and INFO8.
						int charset = rs.getInt(7);
						try {
							if (info6 != null) {
								String location = ByteUtil.getString(info6, 0, info6.length,
										Globals.CHARSET_NAME_ARR_JAVA[charset]);
								procedure.setLocation(location);
							} else {
								procedure.setLocation("");
							}
							if (info8 != null) {
								String funName = ByteUtil.getString(info8, 0, info8.length,
										Globals.CHARSET_NAME_ARR_JAVA[charset]);
								procedure.setFunName(funName);
							} else {
								procedure.setFunName("");
							}
						} catch (Exception e) {
							log.error("Cast external function reference dir and reference function name error!");
						}

						if ((info1 & 0x80) == 1) {
							procedure.setExternalType(3);
						} else if (info2 == Integer.valueOf('C')) {
							procedure.setExternalType(4);
						} else if (info2 == Integer.valueOf('J')) {
							procedure.setExternalType(2);
						}
					}

					procedureList.add(procedure);
				}
				return procedureList.toArray(new Procedure[procedureList.size()]);
			}
		};

		StringBuilder sql = new StringBuilder();
		sql.append(
				"select A.ID, A.NAME, A.INFO1, A.INFO2, A.INFO6, A.INFO8,SF_GET_UNICODE_FLAG(), C.TXT from ");
		sql.append(
				"(SELECT T_FOR_PRIV.NAME, T_FOR_PRIV.INFO1, T_FOR_PRIV.INFO2, T_FOR_PRIV.ID, T_FOR_PRIV.INFO6, T_FOR_PRIV.INFO8, T_FOR_PRIV.SCHID FROM SYSOBJECTS T_FOR_PRIV");
		sql.append(getCheckPrivStrFrom(session));
		// Rows with bit 2 of INFO1 set (value 4) are excluded here. For example, INFO1 = 6 gives
		// 6/4 = 1, so that row is dropped.
		sql.append(" WHERE T_FOR_PRIV.SUBTYPE$='PROC' AND (T_FOR_PRIV.INFO1/4)&0x01=0 ");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID",
				"T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
		sql.append(
				")A, SYSOBJECTS B, SYSTEXTS C where A.SCHID=B.ID and B.TYPE$='SCH' and B.NAME=? and C.ID=A.ID");
		return super.select(sql.toString(), new Object[] { schema }, rsp);
	}

	@Override
	public DMPackage[] getPackages(Session session, final String schema, final String likeStr) {
		setConnection(session.getConnection());
		ResultSetProcessor<DMPackage[]> rsp = new ResultSetProcessor<DMPackage[]>() {

			@Override
			public DMPackage[] process(ResultSet rs) throws SQLException {
				List<DMPackage> packageList = new ArrayList<DMPackage>();
				Pattern p = patternCompile(likeStr);
				while (rs.next()) {
					DMPackage dmPackage = new DMPackage();
					dmPackage.setSchemaName(schema);
					dmPackage.setPackageId(rs.getInt(1));
					dmPackage.setName(rs.getString(2));
					if (p != null && !patternMatch(p, dmPackage.getName())) {
						continue;
					}

					int info1 = rs.getInt(3);
					// Bit 0 of INFO1 marks an encrypted header and bit 1 an encrypted body.
					dmPackage.setEncrypt((info1 & 0x01) != 0);
					dmPackage.setEncryptBody((info1 & 0x02) != 0);
					packageList.add(dmPackage);
				}
				return packageList.toArray(new DMPackage[packageList.size()]);
			}
		};

		StringBuilder sql = new StringBuilder();
		sql.append("select A.ID,A.NAME ,A.INFO1 from ");
		sql.append(
				"(select T_FOR_PRIV.ID,T_FOR_PRIV.NAME,T_FOR_PRIV.INFO1,T_FOR_PRIV.SCHID from SYSOBJECTS T_FOR_PRIV");
		sql.append(getCheckPrivStrFrom(session));
		sql.append(" where T_FOR_PRIV.SUBTYPE$='PKG'");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID",
				"T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
		sql.append(")A,SYSOBJECTS B where A.SCHID=B.ID and B.NAME=? and B.TYPE$='SCH'");

		DMPackage[] packages = super.select(sql.toString(), new Object[] { schema }, rsp);
		// Each package costs one more query for its header and body text.
		for (DMPackage dMPackage : packages) {
			String[] texts = getPackageText(dMPackage);
			dMPackage.setDefinition(texts[0]);
			dMPackage.setPackageBodyDefinition(texts[1]);
		}
		return packages;
	}

	/**
	 * 获取包的定义
	 * 
	 * @param pkg
	 *            包信息
	 * @return [0]包头的SQL语句，[1]包体的SQL语句
	 */
	private String[] getPackageText(DMPackage pkg) {
		ResultSetProcessor<String[]> rsp = new ResultSetProcessor<String[]>() {

			@Override
			public String[] process(ResultSet rs) throws SQLException {
				int seqno = 0;
				String[] defs = { "", "" };
				while (rs.next()) {
					// SEQNO is used directly as the array index, so only 0 (header) and 1 (body)
					// are expected. A later row with the same SEQNO overwrites the earlier one,
					// and a missing part stays "".
					seqno = rs.getInt(1);
					defs[seqno] = rs.getString(2);
				}
				return defs;
			}
		};
		String sql = "select SEQNO, TXT from SYSTEXTS where ID = ?";
		return select(sql, new Object[] { pkg.getPackageId() }, rsp);
	}

}
