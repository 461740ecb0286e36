package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.manager.dao.IDependObjectDao;
import com.norrolix.manager.dao.IPackageDao;
import com.norrolix.manager.dao.IProcedureDao;
import com.norrolix.manager.dao.IUDOperatorDao;
import com.norrolix.manager.model.DependObject;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.UDOperator;
import com.norrolix.manager.model.UDOperatorOverride;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * User-defined operators. An operator is a schema object (SUBTYPE$ 'OPERATOR', INFO1 its version);
 * each override is a child object of it (PID the operator's id, INFO1 1 system / 2 user, INFO2 the
 * id of its function) whose SYSCOLUMNS rows 0 and 1 hold the left and right argument types.
 */
@Service
public class UDOperatorDao extends ToolJdbcDao implements IUDOperatorDao {

	@Override
	public List<UDOperator> getUDOperatorList(Schema schema, int type) {
		List<UDOperator> opList = getUDOperatorList(schema.getId(), false, false, null, false, false, 0, 0, type, null);
		for (UDOperator op : opList) {
			op.setSchema(schema);
		}
		return opList;
	}

	/**
	 * type 0 lists every operator; type 1 or 2 only the operators with an override of that type,
	 * and only those overrides.
	 */
	@Override
	public List<UDOperator> getUDOperatorList(String schSymbol, boolean schName, boolean schLike, String symbol,
			boolean name, boolean like, long pageSize, long pageNum, int type, OrderByObject obj) {
		return selectUDOperators(schSymbol, schName, schLike, symbol, name, like, pageSize, pageNum, type, obj, true);
	}

	/** withOverrides false leaves out each operator's overrides (one more query per operator). */
	private List<UDOperator> selectUDOperators(String schSymbol, boolean schName, boolean schLike, String symbol,
			boolean name, boolean like, long pageSize, long pageNum, int type, OrderByObject obj, boolean withOverrides) {
		ResultSetProcessor<List<UDOperator>> rsp = new ResultSetProcessor<List<UDOperator>>() {
			@Override
			public List<UDOperator> process(ResultSet rs) throws SQLException {
				List<UDOperator> opList = new ArrayList<UDOperator>();
				while (rs.next()) {
					UDOperator op = new UDOperator();
					op.setId(rs.getString(1));
					op.setName(rs.getString(2));
					op.setCreateDate(StringUtil.trimToEmpty(rs.getString(3)));
					op.setVersion(rs.getInt(4));
					Schema schema = new Schema();
					schema.setId(rs.getString(5));
					schema.setName(rs.getString(6));
					op.setSchema(schema);
					opList.add(op);
				}
				return opList;
			}
		};

		StringBuilder sql = new StringBuilder(128);
		if (pageSize > 0 && pageNum > 0) {
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select ");
		}
		sql.append(" OP_OBJ.ID, OP_OBJ.NAME, OP_OBJ.CRTDATE, OP_OBJ.INFO1, SCH_OBJ.ID, SCH_OBJ.NAME");
		sql.append(" from ");
		sql.append("(select ID, NAME from SYSOBJECTS where TYPE$='SCH'");
		if (StringUtil.isNotEmpty(StringUtil.trimToEmpty(schSymbol))) {
			sql.append(" and ");
			sql.append(getSymbolStr(schSymbol, schName, schLike));
		}
		sql.append(") SCH_OBJ, ");
		sql.append("(select distinct OP_OBJ_INNER.ID, OP_OBJ_INNER.NAME, OP_OBJ_INNER.SCHID, OP_OBJ_INNER.CRTDATE, OP_OBJ_INNER.INFO1");
		sql.append(" from SYSOBJECTS OP_OBJ_INNER");
		sql.append(getCheckPrivStrFrom());
		sql.append(" where OP_OBJ_INNER.TYPE$='SCHOBJ' and OP_OBJ_INNER.SUBTYPE$='OPERATOR'");
		if (StringUtil.isNotEmpty(symbol)) {
			sql.append(" and ");
			sql.append(getSymbolStr(symbol, name, like, "OP_OBJ_INNER.NAME", "OP_OBJ_INNER.ID"));
		}
		if (type != 0) {
			sql.append(" and exists (select 1 from SYSOBJECTS OVR_OBJ where OVR_OBJ.PID = OP_OBJ_INNER.ID");
			sql.append(" and OVR_OBJ.TYPE$='TABOBJ' and OVR_OBJ.SUBTYPE$='OPERATOR' and OVR_OBJ.INFO1 = ").append(type).append(")");
		}
		sql.append(" and ").append(getCheckPrivStrWhere("OP_OBJ_INNER.SCHID", "OP_OBJ_INNER.ID", "OP_OBJ_INNER.ID"));
		sql.append(") OP_OBJ ");
		sql.append("where OP_OBJ.SCHID=SCH_OBJ.ID");

		if (obj != null) {
			if (obj.getOrderByType() == 0) {
				obj.setColIndex(1);
				obj.setOrderByType(1);
			}
			sql.append(" ORDER BY ");
			switch (obj.getColIndex()) {
			case 1:
				sql.append("OP_OBJ.NAME");
				break;
			case 2:
				sql.append("SCH_OBJ.NAME");
				break;
			case 3:
				sql.append("OP_OBJ.CRTDATE");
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
			sql.append(" ORDER BY OP_OBJ.NAME");
		}

		List<UDOperator> opList = super.select(sql.toString(), rsp);
		if (withOverrides) {
			for (UDOperator op : opList) {
				ArrayList<UDOperatorOverride> overrideList = getOverrides(op, type);
				op.setUdOperatorOverrideList(overrideList);
				op.setOverrideCount(overrideList.size());
			}
		}
		return opList;
	}

	private ArrayList<UDOperatorOverride> getOverrides(final UDOperator op, int type) {
		ResultSetProcessor<ArrayList<UDOperatorOverride>> rsp = new ResultSetProcessor<ArrayList<UDOperatorOverride>>() {
			@Override
			public ArrayList<UDOperatorOverride> process(ResultSet rs) throws SQLException {
				ArrayList<UDOperatorOverride> overrideList = new ArrayList<UDOperatorOverride>();
				while (rs.next()) {
					UDOperatorOverride override = new UDOperatorOverride();
					override.setId(rs.getString(1));
					override.setType(rs.getInt(2));
					override.setFunctionName(StringUtil.trimToEmpty(rs.getString(3)));
					override.setFunctionSchemaName(StringUtil.trimToEmpty(rs.getString(4)));
					override.setLeftArgType(StringUtil.trimToEmpty(rs.getString(5)));
					override.setRightArgType(StringUtil.trimToEmpty(rs.getString(6)));
					override.setParent(op);
					overrideList.add(override);
				}
				return overrideList;
			}
		};
		List<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder(128);
		sql.append("select OVR_OBJ.ID, OVR_OBJ.INFO1, FUNC_OBJ.NAME, FUNC_SCH.NAME");
		sql.append(", (select TYPE$ from SYSCOLUMNS where ID = OVR_OBJ.ID and COLID = 0)");
		sql.append(", (select TYPE$ from SYSCOLUMNS where ID = OVR_OBJ.ID and COLID = 1)");
		sql.append(" from SYSOBJECTS OVR_OBJ left join SYSOBJECTS FUNC_OBJ on FUNC_OBJ.ID = OVR_OBJ.INFO2");
		sql.append(" left join SYSOBJECTS FUNC_SCH on FUNC_SCH.ID = FUNC_OBJ.SCHID");
		sql.append(" where OVR_OBJ.PID = ? and OVR_OBJ.TYPE$='TABOBJ' and OVR_OBJ.SUBTYPE$='OPERATOR'");
		params.add(op.getId());
		if (type != 0) {
			sql.append(" and OVR_OBJ.INFO1 = ?");
			params.add(type);
		}
		sql.append(" order by OVR_OBJ.ID");
		return select(sql.toString(), params.toArray(), rsp);
	}

	@Override
	public int getUDOperatorCount(String schSymbol, boolean schName, boolean schLike, String symbol, boolean name,
			boolean like, int type) {
		return selectUDOperators(schSymbol, schName, schLike, symbol, name, like, 0, 0, type, null, false).size();
	}

	@Override
	public List<String> getSchemaFunctionList(String schName) {
		return DaoFactory.getDao(IProcedureDao.class).getProcedureNames(schName, true, 0);
	}

	@Override
	public void createUDOperator(UDOperator udOperator) {
		for (String sql : buildCreateDDLs(udOperator)) {
			update(sql);
		}
		List<UDOperator> opList = getUDOperatorList(udOperator.getSchema().getId(), false, false, udOperator.getName(), true,
				false, 0, 0, 0, null);
		if (opList.size() > 0) {
			udOperator.reset(opList.get(0));
		}
	}

	/**
	 * One CREATE OPERATOR statement per override that is not a system one (a new override has
	 * type 0).
	 */
	@Override
	public String buildDDL(UDOperator udOperator) {
		return String.join(StringUtil.LINE_SEPARATOR, buildCreateDDLs(udOperator));
	}

	private List<String> buildCreateDDLs(UDOperator udOperator) {
		List<String> sqls = new ArrayList<String>();
		for (UDOperatorOverride override : udOperator.getUdOperatorOverrideList()) {
			if (override.getType() != 1) {
				sqls.add(buildOverrideDDL(udOperator, override));
			}
		}
		return sqls;
	}

	@Override
	public String getDDL(UDOperator udOperator) {
		return buildDDL(udOperator);
	}

	@Override
	public String getUDOperatorOverrideDDL(UDOperatorOverride udOperatorOverride) {
		return buildOverrideDDL(udOperatorOverride.getParent(), udOperatorOverride);
	}

	private String buildOverrideDDL(UDOperator op, UDOperatorOverride override) {
		StringBuilder sql = new StringBuilder("CREATE OPERATOR ");
		sql.append(getFullName(op)).append(" (");
		if (StringUtil.isNotEmpty(override.getLeftArgType())) {
			sql.append("LEFTARG = ").append(override.getLeftArgType()).append(", ");
		}
		if (StringUtil.isNotEmpty(override.getRightArgType())) {
			sql.append("RIGHTARG = ").append(override.getRightArgType()).append(", ");
		}
		sql.append("FUNCTION = ");
		// A function chosen from a schema is quoted; a typed-in name goes in as written.
		if (StringUtil.isNotEmpty(override.getFunctionSchemaName())) {
			sql.append(SQLUtil.addDoubleQuoteToName(override.getFunctionSchemaName())).append(".")
					.append(SQLUtil.addDoubleQuoteToName(override.getFunctionName()));
		} else {
			sql.append(override.getFunctionName());
		}
		sql.append(");");
		return sql.toString();
	}

	@Override
	public void dropUDOperator(UDOperator udOperator) {
		executes(buildDropDDL(udOperator));
	}

	/**
	 * One DROP OPERATOR statement per user override (type 2); system overrides cannot be dropped.
	 */
	@Override
	public List<String> buildDropDDL(UDOperator udOperator) {
		List<String> sqls = new ArrayList<String>();
		for (UDOperatorOverride override : udOperator.getUdOperatorOverrideList()) {
			if (override.getType() == 2) {
				sqls.add(buildDropOverrideDDL(udOperator, override));
			}
		}
		return sqls;
	}

	@Override
	public void dropUDOperatorOverride(UDOperatorOverride udOperatorOverride) {
		update(buildDropOverrideDDL(udOperatorOverride));
	}

	@Override
	public String buildDropOverrideDDL(UDOperatorOverride udOperatorOverride) {
		return buildDropOverrideDDL(udOperatorOverride.getParent(), udOperatorOverride);
	}

	/** DROP OPERATOR name (left, right); a missing argument type is written NONE. */
	private String buildDropOverrideDDL(UDOperator op, UDOperatorOverride override) {
		return new StringBuilder("DROP OPERATOR ").append(getFullName(op)).append(" (")
				.append(StringUtil.isNotEmpty(override.getLeftArgType()) ? override.getLeftArgType() : "NONE").append(", ")
				.append(StringUtil.isNotEmpty(override.getRightArgType()) ? override.getRightArgType() : "NONE")
				.append(");").toString();
	}

	private String getFullName(UDOperator op) {
		return op.getSchema().getFullName() + "." + op.getFullName();
	}

	/**
	 * Objects the operator depends on, from the shared dependency DAO.
	 */
	@Override
	public List<DependObject> getDependToObjectList(UDOperator udOperator) {
		return DaoFactory.getDao(IDependObjectDao.class).getDependToObjectList(udOperator.getId());
	}

	/**
	 * Argument types stored as "CLASS" + id are replaced by the class's "schema"."name".
	 */
	@Override
	public UDOperatorOverride resetUDOperatorOverrideArgType(UDOperatorOverride udOperatorOverride) {
		IPackageDao pkgDao = DaoFactory.getDao(IPackageDao.class);
		if (udOperatorOverride.getLeftArgType().startsWith("CLASS")) {
			udOperatorOverride.setLeftArgType(pkgDao.getClassName(udOperatorOverride.getLeftArgType()));
		}
		if (udOperatorOverride.getRightArgType().startsWith("CLASS")) {
			udOperatorOverride.setRightArgType(pkgDao.getClassName(udOperatorOverride.getRightArgType()));
		}
		return udOperatorOverride;
	}
}
