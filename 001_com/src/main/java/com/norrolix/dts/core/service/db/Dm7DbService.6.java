package com.norrolix.dts.core.service.db;

import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.util.ByteUtil;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.DMPackage;
import com.norrolix.dts.core.model.Index;
import com.norrolix.dts.core.model.Parameter;
import com.norrolix.dts.core.model.Procedure;
import com.norrolix.dts.core.model.Sequence;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformObjectFilter;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.UniqueKey;
import com.norrolix.dts.core.service.BaseDbService;
import com.norrolix.dts.core.session.DTSSession;
import com.norrolix.tool.Globals;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class Dm7DbService extends BaseDbService {

	@Override
	public void fillSequenceInfo(Session session, Sequence[] sequences, List<Set<TransformStrategy>> strategies) {
		setConnection(session.getConnection());
		// 读取序列的其他信息
		ResultSetProcessor<Void> rsp = getSequenceResultSetProcessor(session, sequences, (rs, sequence) -> {
			// INFO1 packs the sequence flags as bits: bit 0 means CYCLE, bit 8 ORDER and bit 16
			// CACHE. For example, 0x10101 sets all three, and 0x100 sets only ORDER.
			int info = rs.getInt(7);
			sequence.setCycle((info & 0x1) == 0x1);
			sequence.setOrder((info & 0x100) == 0x100);
			sequence.setCache((info & 0x10000) == 0x10000);
			sequence.setCacheExp(rs.getString(8));
			return true;
		});

		List<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder(128);
		sql.append(buildObjSql(sequences, params, "SEQ", "INFO3", "INFO4", "SF_SEQUENCE_GET_MAX(SCH.NAME, T.NAME)",
				"SF_SEQUENCE_GET_MIN(SCH.NAME, T.NAME)", "INFO1", "SF_SEQUENCE_GET_CACHE_NUM(SCH.NAME, T.NAME)"));
		super.select(processFillSql("dm.fillSequences", sql.toString(), sequences, params), params.toArray(), rsp);

		// 获取需要填充权限的序列
		Sequence[] commentSequences = getNeedFillObjects(sequences, strategies,
				new TransformStrategy[] { TransformStrategy.TRANSFORM_PRIVILEGES });
		if (commentSequences.length > 0) {
			fillObjectPrivileges(session, commentSequences);
		}
	}

	@Override
	protected String getCurrentSequenceValue(Session session, Sequence sequence, ResultSet rs) throws SQLException {
		setConnection(session.getConnection());

		Dialect dialect = ((DTSSession) session).getDialect();

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT SF_SEQ_CURRVAL(?,?)");
		SQLTable result = null;

		try {
			result = super.select(sqlProperties.getProperty("dm.getCurrentSequenceValue", sql.toString()),
					new Object[] { sequence.getSchemaName(), sequence.getName() });
		} catch (Exception e) {
			// SF_SEQ_CURRVAL函数不存在时，会抛出异常
			sql = new StringBuilder();
			// The fallback reads CURRVAL directly through the name built by the dialect for the
			// schema and sequence.
			sql.append("SELECT ").append(dialect.getFullObjectName(null, sequence.getSchemaName(), sequence.getName()));
			sql.append(".CURRVAL");
			result = super.select(sql.toString());
		}

		// Only the first column of the first row is returned.
		return result.getRow(0).getValue(0).toString();
	}

	@Override
	public Procedure[] getPFs(Session session, final String schema, final List<TransformObjectFilter> filters,
			final Function<Procedure, Boolean> func) {
		setConnection(session.getConnection());
		ResultSetProcessor<Procedure[]> rsp = new ResultSetProcessor<Procedure[]>() {
			@Override
			public Procedure[] process(ResultSet rs) throws SQLException {
				List<Procedure> procedureList = new ArrayList<Procedure>();
				while (rs.next()) {
					Procedure procedure = new Procedure();
					procedure.setSchemaName(schema);
					procedure.setName(rs.getString(1));
					// Filtered rows are dropped before the type is read and before func is called,
					// so func never sees them.
					if (isFiltered(procedure, filters)) {
						continue;
					}
					int info1 = rs.getInt(2);
					// Bit 0 of INFO1 picks the type: clear gives 6 and set gives 5. doFillPfInfo
					// applies the same rule, so both paths must stay in step.
					procedure.setType((info1 & 0x1) == 0 ? 6 : 5);
					// A false result from func ends the whole scan, not just this row. Rows
					// already collected are still returned.
					if (func != null && !func.apply(procedure)) {
						break;
					}
					procedureList.add(procedure);
				}
				return procedureList.toArray(new Procedure[procedureList.size()]);
			}
		};

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT A.NAME, A.INFO1");
		sql.append(" FROM ");
		sql.append(
				"(SELECT T_FOR_PRIV.NAME,T_FOR_PRIV.INFO1 ,T_FOR_PRIV.ID,T_FOR_PRIV.SCHID FROM SYSOBJECTS T_FOR_PRIV");
		sql.append(getCheckPrivStrFrom(session));
		// (INFO1/4)&0x01 tests bit 2 of INFO1. Only objects with that bit clear are listed, and
		// the fill query applies the same condition.
		sql.append(" WHERE T_FOR_PRIV.SUBTYPE$='PROC' AND (T_FOR_PRIV.INFO1/4)&0x01=0 ");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID", "T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
		sql.append(")A, SYSOBJECTS B");
		sql.append(" WHERE A.SCHID=B.ID AND B.TYPE$='SCH' AND B.NAME=?");
		sql.append(buildNameMatchSql(filters, "A.NAME", true));
		return super.select(sqlProperties.getProperty("dm.getPfs", sql.toString()), new Object[] { schema }, rsp);
	}

	@Override
	public void fillPfInfo(Session session, Procedure[] procedures, List<Set<TransformStrategy>> strategies) {
		doFillPfInfo(session, procedures, strategies, false);
	}

	private void doFillPfInfo(Session session, Procedure[] procedures, List<Set<TransformStrategy>> strategies,
			boolean onlyDef) {
		setConnection(session.getConnection());
		ResultSetProcessor<Void> rsp = getPfResultSetProcessor(procedures, (rs, procedure) -> {
			int info1 = rs.getInt(4);
			procedure.setType((info1 & 0x1) == 0 ? 6 : 5);
			// Bit 1 of INFO1 marks an encrypted body. For example, INFO1 = 2 is encrypted and
			// INFO1 = 3 is encrypted with bit 0 set.
			boolean encrypted = ((info1 >> 1) & 0x1) != 0;
			procedure.setEncrypt(encrypted);
			procedure.setObjId(rs.getLong(5));
			int info2 = rs.getInt(6);
			procedure.setExternal(((info1 << 1) == 0)
					&& (((info1 & 0x80) == 0x1) || info2 == Integer.valueOf('C') || info2 == Integer.valueOf('J')));
			// Location and function name are read only for external routines. Internal ones keep
			// whatever values they already had.
			if (!procedure.isExternal())
				return true;
			// 设置外部函数的类型
			if ((info1 & 0x80) == 0x1)
				procedure.setExternalType(3);
			else if (info2 == Integer.valueOf('C'))
				procedure.setExternalType(4);
			else if (info2 == Integer.valueOf('J'))
				procedure.setExternalType(2);

			byte[] info6 = rs.getBytes(7);
			byte[] info8 = rs.getBytes(8);
			int charset = rs.getInt(9);
			// A conversion failure is only logged. The procedure then keeps the values set before
			// the failure, and the row still counts as processed.
			try {
				if (info6 != null) {
					String location = new String(ByteUtil.getString(info6, 0, info6.length,
							Globals.CHARSET_NAME_ARR_JAVA[charset]));
					procedure.setLocation(location);
				} else {
					procedure.setLocation("");
				}
				if (info8 != null) {
					String funName = new String(ByteUtil.getString(info8, 0, info8.length,
							Globals.CHARSET_NAME_ARR_JAVA[charset]));
					procedure.setFunName(funName);
				} else {
					procedure.setFunName("");
				}
			} catch (Exception e) {
				log.error("Cast external function reference dir and reference function name error!");
			}
			return true;
		}, null);
		List<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT A.SCH,A.NAME, C.TXT");
		sql.append(", A.INFO1,A.ID,A.INFO2, A.INFO6, A.INFO8,SF_GET_UNICODE_FLAG()");
		sql.append(" FROM "); 
		sql.append("(");
		// This is the same bit-2 filter as in getPFs, so the fill only touches the objects that
		// the listing returned.
		sql.append(buildObjSql(procedures, params, "PROC", "INFO1", "ID", "INFO2", "INFO6", "INFO8"))
				.append(" AND (T.INFO1/4)&0x01=0 ");
		sql.append(") A");
		sql.append(", SYSTEXTS C");
		sql.append(" WHERE ");
		sql.append(" C.ID=A.ID");
		super.select(processFillSql("dm.fillPfInfo", sql.toString(), procedures, params), params.toArray(), rsp);

		// With onlyDef set, parameters and privileges are skipped and only the definition columns
		// are filled.
		if (onlyDef) {
			return;
		}
		// 拿参数
		ResultSetProcessor<Parameter[]> rsProcessor = new ResultSetProcessor<Parameter[]>() {
			@Override
			public Parameter[] process(ResultSet rs) throws SQLException {
				// Rows are grouped by owning object ID. Because the query orders by COLID, each
				// list keeps the column order within its object.
				Map<Long, List<Parameter>> parameterMap = new HashMap<>();
				while (rs.next()) {
					long id = rs.getLong(1);
					List<Parameter> parameterList = parameterMap.get(id);
					if (parameterList == null) {
						parameterList = new ArrayList<>();
						parameterMap.put(id, parameterList);
					}
					Parameter parameter = new Parameter();
					parameter.setParaName(rs.getString(2));
					int type = rs.getInt(3);
					// Raw kinds 0, 1 and 2 map to 1, 2 and 3. Every other value maps to 4.
					if (type == 0) {
						parameter.setParaType(1);
					} else if (type == 1) {
						parameter.setParaType(2);
					} else if (type == 2) {
						parameter.setParaType(3);
					} else {
						parameter.setParaType(4);
					}
					parameter.setDataType(rs.getString(4));

					parameter.setPrecision(rs.getInt(5));
					parameter.setScale(rs.getInt(6));
					parameter.setDefaultValue(rs.getString(7));
					parameterList.add(parameter);
				}

				for (Procedure p : procedures) {
					List<Parameter> parameterList = parameterMap.get(p.getObjId());
					// A procedure with no parameter rows keeps its existing params instead of
					// getting an empty array.
					if (parameterList == null || parameterList.size() == 0) {
						continue;

					}
					p.setParams(parameterList.toArray(new Parameter[0]));
				}
				return null;
			}
		};
		// Each procedure binds one ID, in array order, to match the procedures.length placeholders
		// from doBuildInSql.
		params = Arrays.stream(procedures).map(Procedure::getObjId).collect(Collectors.toList());
		StringBuffer sql1 = new StringBuffer();
		sql1.append("SELECT ID, NAME,INFO1 AS TYPE,TYPE$,LENGTH$,SCALE,DEFVAL,COLID FROM SYSCOLUMNS WHERE ID IN ");
		sql1.append(doBuildInSql(procedures.length));
		sql1.append(" ORDER BY COLID");
		super.select(sql1.toString(), params, rsProcessor);

		// 获取需要填充权限的过程
		Procedure[] privilegeProcedures = getNeedFillObjects(procedures, strategies,
				new TransformStrategy[] { TransformStrategy.TRANSFORM_PRIVILEGES });
		if (privilegeProcedures.length > 0) {
			fillObjectPrivileges(session, privilegeProcedures);
		}
	}

	@Override
	public DMPackage[] getPackages(Session session, final String schema, final List<TransformObjectFilter> filters,
			final Function<DMPackage, Boolean> func) {
		setConnection(session.getConnection());
		ResultSetProcessor<DMPackage[]> rsp = new ResultSetProcessor<DMPackage[]>() {
			@Override
			public DMPackage[] process(ResultSet rs) throws SQLException {
				List<DMPackage> packageList = new ArrayList<DMPackage>();
				while (rs.next()) {
					DMPackage dmPackage = new DMPackage();
					dmPackage.setSchemaName(schema);
					dmPackage.setName(rs.getString(1));
					if (isFiltered(dmPackage, filters)) {
						continue;
					}

					if (func != null && !func.apply(dmPackage)) {
						break;
					}
					packageList.add(dmPackage);
				}
				return packageList.toArray(new DMPackage[packageList.size()]);
			}
		};
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT A.NAME ");
		sql.append(" FROM ");
		sql.append(
				"(SELECT T_FOR_PRIV.ID,T_FOR_PRIV.NAME,T_FOR_PRIV.INFO1,T_FOR_PRIV.SCHID FROM SYSOBJECTS T_FOR_PRIV");
		sql.append(getCheckPrivStrFrom(session));
		sql.append(" WHERE T_FOR_PRIV.SUBTYPE$='PKG'");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID", "T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
		sql.append(")A,SYSOBJECTS B WHERE A.SCHID=B.ID AND B.NAME=? AND B.TYPE$='SCH'");
		DMPackage[] dmPackages = super.select(sqlProperties.getProperty("dm.getPackages", sql.toString()),
				new Object[] { schema }, rsp);
		return dmPackages;
	}

	@Override
	public void fillPackageInfo(Session session, DMPackage[] dmPackages) {
		setConnection(session.getConnection());
		ResultSetProcessor<Void> rsp = getPackageResultSetProcessor(dmPackages, (rs, def, bodyDef) -> {
			int seqno = rs.getInt(3);
			String content = rs.getString(4);
			// The SEQNO 0 text goes to the specification. All other SEQNO texts are appended to
			// the body in the order the rows arrive.
			if (seqno == 0) {
				def.append(content);
			} else {
				bodyDef.append(content);
			}
			return true;
		});
		List<Object> params = new ArrayList<Object>();
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT P.SCH,P.NAME,T.SEQNO, T.TXT FROM SYSTEXTS T");
		sql.append(",(");
		sql.append(buildObjSql(dmPackages, params, "PKG", "ID"));
		sql.append(") P");
		sql.append(" WHERE P.ID=T.ID");
		super.select(processFillSql("dm.fillPackageInfo", sql.toString(), dmPackages, params), params.toArray(), rsp);
	}

	@Override
	public String[] getFileGroups(Session session) {
		setConnection(session.getConnection());
		String sql = "SELECT DISTINCT NAME FROM SYS.V$TABLESPACE";
		SQLTable result = super.select(sqlProperties.getProperty("dm.getFileGroups", sql));
		// Names are cast to String in query order, one entry per distinct tablespace.
		String[] fileGroups = new String[result.getRowCount()];
		for (int i = 0; i < fileGroups.length; i++) {
			fileGroups[i] = (String) result.getRow(i).getValue(0);
		}
		return fileGroups;
	}

	@Override
	public String[] getHugeFileGroups(Session session) {
		setConnection(session.getConnection());
		String sql = "SELECT DISTINCT NAME FROM SYS.V$HUGE_TABLESPACE";
		SQLTable result = super.select(sqlProperties.getProperty("dm.getHugeFileGroups", sql));
		String[] fileGroups = new String[result.getRowCount()];
		for (int i = 0; i < fileGroups.length; i++) {
			fileGroups[i] = (String) result.getRow(i).getValue(0);
		}
		return fileGroups;
	}

	@Override
	public void fillUniqueKeys(Session session, Table[] tables) throws DataAccessException {
		setConnection(session.getConnection());
		ResultSetProcessor<Void> rsp = getUniqueKeyResultSetProcessor(tables, (rs, uniqueKey) -> {
			uniqueKey.setIndexId(rs.getInt(4));
			String valid = rs.getString(5);
			// A null VALID leaves the key's current validity unchanged. Any value except "N",
			// ignoring case and surrounding spaces, counts as valid.
			if (valid != null)
				uniqueKey.setValid(!(valid.trim().toUpperCase()).equals("N"));
			return true;
		});
		List<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder(256);
		sql.append("SELECT T.SCH,T.NAME,D.NAME,A.INDEXID, A.VALID FROM SYSCONS A, SYSOBJECTS D");
		sql.append(",(");
		sql.append(buildTabSql(tables, params, "ID"));
		sql.append(") T");
		sql.append(" WHERE A.TYPE$='U' AND A.ID=D.ID AND D.SUBTYPE$='CONS' AND A.TABLEID=T.ID");
		super.select(processFillSql("dm.fillUniqueKeys", sql.toString(), tables, params), params.toArray(), rsp);
	}

	@Override
	protected void filterIndicies(Table table, UniqueKey[] uniqueKeys, Index index, List<Index> uniqueIndicies,
			List<Index> nonUniqueIndicies) {
		// 将索引进行细分
		if (index.isUnique()) {
			// 配置索引列名
			boolean found = false;
			if (uniqueKeys != null) {
				long indexId = index.getId();
				// A unique index that backs a unique constraint gives its column names to that
				// constraint. It is then not added to the unique index list, so it is not produced
				// twice.
				for (UniqueKey uk : uniqueKeys) {
					if (indexId == uk.getIndexId()) {
						uk.setColumnNames(index.getColumnNames());
						found = true;
						break;
					}
				}
			}
			// A unique index is kept as a standalone index only when no constraint claimed it.
			if (!found)
				uniqueIndicies.add(index);
		} else {
			nonUniqueIndicies.add(index);
		}
	}

	@Override
	public void fillCheckInfo(Session session, Table[] tables) {
		setConnection(session.getConnection());
		ResultSetProcessor<Void> rsp = getCheckResultSetProcessor(tables, (rs, checkConstraint) -> {
			String valid = rs.getString(4);
			if (valid != null) {
				checkConstraint.setValid(!(valid.trim().toUpperCase()).equals("N"));
			}
			checkConstraint.setName(rs.getString(5));
			return true;
		}, true);

		List<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder(64);
		sql.append("SELECT T.SCH,T.NAME, A.CHECKINFO ,A.VALID,C_OBJ.NAME FROM SYSCONS A ");
		sql.append(",(");
		sql.append(buildTabSql(tables, params, "ID"));
		sql.append(") T,(SELECT ID, NAME FROM SYSOBJECTS WHERE SUBTYPE$ = 'CONS') C_OBJ");
		sql.append(" WHERE A.TYPE$='C' AND A.TABLEID=T.ID AND C_OBJ.ID=A.ID ");
		select(processFillSql("dm.fillCheckInfo", sql.toString(), tables, params), params.toArray(), rsp);
	}

	@Override
	public void fillObjectPrivileges(Session session, TransformObject[] tos) {
		setConnection(session.getConnection());
		// The item type is taken from the first element, so every element of tos is treated as
		// that type. An empty array throws here.
		int objType = tos[0].getItemType();
		List<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder(64);
		sql.append(
				"SELECT C.NAME,B.NAME,SF_GET_SYS_PRIV(A.PRIVID),D.NAME, A.GRANTABLE FROM SYSGRANTS  A,SYSOBJECTS B ,SYSOBJECTS C ,SYSOBJECTS D");
		sql.append(" WHERE  ");
		sql.append(buildWhereSql("C.NAME", "B.NAME", tos, params));
		sql.append(" AND A.OBJID=B.ID AND D.ID=A.URID AND B.SCHID=C.ID");

		// For item types 1 and 2, only grants with COLID = -1 are read, which keeps column-level
		// grant rows out.
		if (objType == 1 || objType == 2) {
			sql.append(" AND COLID = -1");
		}

		super.select(processFillSql("dm.fillObjectPrivileges", sql.toString(), tos, params), params.toArray(),
				getPrivilegesResultSetProcessor(tos, null, false));
	}
}
