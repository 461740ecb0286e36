/*
 * Reads, generates and runs SQL for stored procedures, functions and external functions, working
 * against the SYSOBJECTS, SYSTEXTS and SYSCOLUMNS catalog tables through the inherited select and
 * update helpers. The central getProcedures query joins a schema subquery to a privilege-filtered
 * procedure subquery and decodes INFO1 bit flags into model properties. Other lookups, counts and
 * post-create refreshes reuse that query. The DDL builders turn those properties back into CREATE,
 * ALTER or DROP text, so each flag read here must match the clause written back.
 */
package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.manager.dao.IProcedureDao;
import com.norrolix.manager.model.ExternalFunction;
import com.norrolix.manager.model.Function;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Parameter;
import com.norrolix.manager.model.Procedure;
import com.norrolix.manager.model.Schema;
import com.norrolix.tool.Globals;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@Service
public class ProcedureDao extends ToolJdbcDao implements IProcedureDao {

	@Override
	public List<Procedure> getProcedures(Schema schema, boolean isFunction, int type) {
		// Filters by schema id (schName is false) with no name, paging or ordering options, then
		// attaches the caller's Schema object in place of the id-and-name-only Schema the row
		// mapper builds.
		List<Procedure> procList = getProcedures(schema.getId(), false, false, null, false, false, 0, 0, isFunction, type, null);
		for (Procedure proc : procList) {
			proc.setSchema(schema);
		}
		return procList;
	}

	@Override
	public List<String> getProcedureNames(String schemaName, boolean isFunction, int type) {
		List<String> procNameList = new ArrayList<String>();
		// Here the string is matched as a schema name (schName is true) rather than an id.
		List<Procedure> procList = getProcedures(schemaName, true, false, null, false, false, 0, 0, isFunction, type, null);
		for (Procedure proc : procList) {
			procNameList.add(proc.getName());
		}
		return procNameList;
	}

	@Override
	public List<Procedure> getProcedures(String schSymbol, boolean schName, boolean schLike, String symbol, boolean name,
			boolean like, long pageSize, long pageNum, final boolean isFunction, int type, OrderByObject obj) {
		ResultSetProcessor<List<Procedure>> rsp = new ResultSetProcessor<List<Procedure>>() {
			@Override
			public List<Procedure> process(ResultSet rs) throws SQLException {
				List<Procedure> procedureList = new ArrayList<>();
				while (rs.next()) {
					// The concrete class follows the caller's isFunction flag, not the row,
					// because the SQL filter already limits rows to one kind.
					Procedure procedure = isFunction ? new Function() : new Procedure();
					procedure.setId(rs.getString(1));
					procedure.setName(rs.getString(2));
					procedure.setCreateDate(StringUtil.trimToEmpty(rs.getString(3)));
					int info1 = rs.getInt(4);
					// INFO1 is read as a bit field. For example, 0x34 has bits 2, 4 and 5 set,
					// giving type 1, pipelined true, AUTHID option 2, and encrypted, calculate and
					// deterministic false.
					procedure.setType((((info1 >> 2) & 0x01) == 0) ? 2 : 1);
					procedure.setEncrypted(((info1 >> 1) & 0x01) != 0);
					procedure.setCalculate(((info1 >> 3) & 0x01) != 0);
					procedure.setPipelined(((info1 >> 4) & 0x01) != 0);
					// Values 2 and 3 are the same codes buildDDL turns into AUTHID CURRENT_USER
					// and AUTHID DEFINER, so a read-then-build round trip keeps the option.
					procedure.setAuthIDOption((((info1 >> 5) & 0x01) != 0) ? 2 : 3);
					procedure.setDeterministic(((info1 >> 6) & 0x01) != 0);
					procedure.setValid(StringUtil.equalsIgnoreCase(rs.getString(7), "Y"));
					// set schema
					Schema schema = new Schema();
					schema.setId(rs.getString(5));
					schema.setName(rs.getString(6));
					procedure.setSchema(schema);
					procedureList.add(procedure);
				}
				return procedureList;
			}
		};

		StringBuilder sql = new StringBuilder(128);
		// Paging only applies when both values are positive. With pageSize 20 and pageNum 3 this
		// emits "top 40, 20", the first number being rows skipped. If either value is zero or
		// negative, all rows are returned.
		if (pageSize > 0 && pageNum > 0) {
			sql.append("select top ").append((pageNum - 1) * pageSize).append(", ").append(pageSize);
		} else {
			sql.append("select ");
		}
		sql.append(" PROC_OBJ.ID, PROC_OBJ.NAME, PROC_OBJ.CRTDATE, PROC_OBJ.INFO1, SCH_OBJ.ID, SCH_OBJ.NAME");
		sql.append(", PROC_OBJ.VALID");
		sql.append(" from ");
		sql.append("(select ID, NAME from SYSOBJECTS where TYPE$='SCH'");
		// The schema subquery is filtered only when the symbol has non-blank text. A blank symbol
		// returns every schema, and the join then leaves only schemas that own a matching
		// procedure.
		if (StringUtil.isNotEmpty(StringUtil.trimToEmpty(schSymbol))) {
			sql.append(" and ");
			sql.append(getSymbolStr(schSymbol, schName, schLike));
		}
		sql.append(") SCH_OBJ, ");
		// record procedures/functions detail information
		sql.append("(select distinct PROC_OBJ_INNER.ID, PROC_OBJ_INNER.NAME, PROC_OBJ_INNER.CRTDATE, PROC_OBJ_INNER.INFO1, PROC_OBJ_INNER.SCHID, PROC_OBJ_INNER.VALID");
		sql.append(" from SYSOBJECTS PROC_OBJ_INNER");
		sql.append(getCheckPrivStrFrom());
		sql.append(" where PROC_OBJ_INNER.SUBTYPE$='PROC'");
		// Bit 0x01 of INFO1 separates the two kinds. Functions also exclude rows with bit 0x80 set
		// or INFO2 equal to 'C' or 'J', which getExternalFunctions selects instead.
		if (isFunction) {
			sql.append(" and PROC_OBJ_INNER.INFO1&0x01 = 0");
			sql.append(" and (PROC_OBJ_INNER.INFO1 & 0x80) = 0 and (PROC_OBJ_INNER.INFO2 is null or (PROC_OBJ_INNER.INFO2 <> ASCII('C') and PROC_OBJ_INNER.INFO2 <> ASCII('J')))");
		} else {
			sql.append(" and PROC_OBJ_INNER.INFO1&0x01 = 0x01");
		}
		// Type 0 means no filter. Dividing by 4 shifts bit 2 down, so type 1 requires the bit set
		// and any other non-zero type requires it clear, matching the row mapper's decode.
		if (type != 0) {
			if (type == 1) {
				sql.append(" and (PROC_OBJ_INNER.INFO1/4)&0x01=0x01");
			} else {
				sql.append(" and (PROC_OBJ_INNER.INFO1/4)&0x01=0");
			}
		}
		if (StringUtil.isNotEmpty(symbol)) {
			sql.append(" and ");
			sql.append(getSymbolStr(symbol, name, like, "PROC_OBJ_INNER.NAME", "PROC_OBJ_INNER.ID"));
		}
		if (StringUtil.isNotEmpty(schSymbol)) {
			sql.append(" and ");
			sql.append(getSchemaSymbolStr(schSymbol, schName, schLike, "PROC_OBJ_INNER.SCHID"));
		}
		// Privilege conditions from the parent DAO are always added, so results are limited to
		// objects the current session can see.
		sql.append(new StringBuilder(" and ").append(getCheckPrivStrWhere("PROC_OBJ_INNER.SCHID", "PROC_OBJ_INNER.ID", "PROC_OBJ_INNER.ID")).toString());
		sql.append(") PROC_OBJ ");
		sql.append("where PROC_OBJ.SCHID=SCH_OBJ.ID");
		if (obj != null) {
			// An order type of 0 is rewritten on the caller's object to column 1 ascending, so the
			// caller sees the changed values afterwards.
			if (obj.getOrderByType() == 0) {
				obj.setColIndex(1);
				obj.setOrderByType(1);
			}
			sql.append(" ORDER BY ");
			switch (obj.getColIndex()) {
			case 1:
				sql.append("PROC_OBJ.NAME");
				break;
			case 2:
				sql.append("SCH_OBJ.NAME");
				break;
			case 3:
				sql.append("PROC_OBJ.INFO1");
				break;
			case 4:
				sql.append("PROC_OBJ.CRTDATE");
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
			// Without an OrderByObject the results are always sorted by procedure name.
			sql.append(" ORDER BY PROC_OBJ.NAME");
		}
		return super.select(sql.toString(), rsp);
	}

	@Override
	public int getProceduresCount(String schSymbol, boolean schName, boolean schLike, String symbol, boolean name, boolean like, boolean isFunction, int type) {
		// The count comes from fetching every matching row unpaged and taking the list size, so it
		// costs as much as the full query.
		return getProcedures(schSymbol, schName, schLike, symbol, name, like, 0, 0, isFunction, type, null).size();
	}

	@Override
	public void fillProcedure(Procedure procedure) {
		// Encrypted objects get empty DDL and body instead of reading SYSTEXTS, but their
		// parameters are still loaded.
		if (procedure.isEncrypted()) {
			procedure.setDDL("");
			procedure.setBody("");
		} else {
			String ddl = getDDL(procedure);
			procedure.setDDL(ddl);
			procedure.setBody(SQLUtil.getObjectBody(ddl, false));
		}
		procedure.setParameters(getParameters(procedure));
	}

	@Override
	public void createProcedure(Procedure procedure) {
		String createSql = buildDDL(procedure, 1);
		update(createSql);

		// After creating, the list is re-read with type filter 2 and the first entry with the same
		// name refreshes the caller's object through reset. If nothing matches, the object keeps
		// its pre-create values.
		List<Procedure> procedures = getProcedures(procedure.getSchema(), procedure instanceof Function, 2);
		for (Procedure p : procedures) {
			if (p.getName().equals(procedure.getName())) {
				procedure.reset(p);
				break;
			}
		}
	}

	@Override
	public void modifyProcedure(Procedure procedure) {
		String createOrReplace = buildDDL(procedure, 2);
		update(createOrReplace);
	}

	@Override
	public void dropProcedure(Procedure procedure) {
		String dropProcedure = buildDropDDL(procedure);
		update(dropProcedure);
	}

	@Override
	public String buildDDL(Procedure procedure, int actionType) {
		StringBuilder sql = new StringBuilder();
		// build CREATE or CREATE OR REPLACE
		if (1 == actionType) {
			sql.append("CREATE ");
		} else {
			sql.append("CREATE OR REPLACE ");
		}
		// build procedure/function
		if (procedure instanceof Function) {
			sql.append("FUNCTION ");
		} else {
			sql.append("PROCEDURE ");
		}
		sql.append(procedure.getFullName());
		// build WITH ENCRYPTION
		if (procedure.isEncrypted()) {
			sql.append(" WITH ENCRYPTION ");
		}
		if (procedure.isCalculate()) {
			sql.append(" FOR CALCULATE ");
		}
		// build parameter list
		List<Parameter> parameters = procedure.getParameters();
		int paraCount = parameters.size();
		if (paraCount > 0) {
			Parameter returnParameter = null;
			StringBuilder paramSql = new StringBuilder();
			for (int i = 0; i < paraCount; i++) {
				Parameter tempParameter = parameters.get(i);
				// A parameter of type 3 is not put in the argument list but kept as the return
				// type. If several have type 3, the last one wins.
				if (3 == tempParameter.getType()) {
					returnParameter = tempParameter;
				} else {
					paramSql.append("\"").append(SQLUtil.processDoubleQuoteOfName(tempParameter.getName())).append("\" ").append(tempParameter.getTypeText())
							.append(' ').append(SQLUtil.getRealTypeName(tempParameter.getDataType(), tempParameter.getPrecision(), tempParameter.getScale()));
					if (StringUtil.isNotEmpty(tempParameter.getDefaultValue())) {
						paramSql.append(" DEFAULT ").append(tempParameter.getDefaultValue());
					}
					paramSql.append(',');
				}
			}
			// Every listed parameter adds at least two quotes and a comma, so a length above 1
			// means at least one argument. The trailing comma is dropped. For example, a parameter
			// a with data type INT and a type-3 return of INT gives ("a" <typeText> INT), then a
			// new line with RETURN INT.
			if (paramSql.length() > 1) {
				paramSql.deleteCharAt(paramSql.length() - 1);
				sql.append('(').append(paramSql).append(')');
			}
			if (returnParameter != null) {
				sql.append(SystemUtil.LINE_SEPARATOR).append("RETURN ")
						.append(SQLUtil.getRealTypeName(returnParameter.getDataType(), returnParameter.getPrecision(), returnParameter.getScale()));
			}
		}
		// build Authid Option
		switch (procedure.getAuthIDOption()) {
		case 2:
			sql.append(SystemUtil.LINE_SEPARATOR).append("AUTHID CURRENT_USER");
			break;
		case 3:
			sql.append(SystemUtil.LINE_SEPARATOR).append("AUTHID DEFINER");
			break;
		default:
			break;
		}
		if (procedure.isDeterministic()) {
			sql.append(SystemUtil.LINE_SEPARATOR);
			sql.append("DETERMINISTIC");
		}
		if (procedure.isPipelined()) {
			sql.append(SystemUtil.LINE_SEPARATOR);
			sql.append("PIPELINED");
		}
		// build body of procedure/function
		sql.append(SystemUtil.LINE_SEPARATOR).append(procedure.getBody());
		return sql.toString();
	}

	@Override
	public String getDDL(Procedure procedure) {
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				String ddl = "";
				// Only the first row is used. A missing row yields an empty string, which
				// fillProcedure then passes to SQLUtil.getObjectBody.
				if (rs.next()) {
					ddl = StringUtil.trimToEmpty(rs.getString(1));
				}
				return ddl;
			}
		};
		String sql = "SELECT TXT FROM SYSTEXTS WHERE ID=?";
		return super.select(sql, new Object[] { procedure.getId() }, rsp);
	}

	@Override
	public List<Parameter> getParameters(Procedure procedure) {
		ResultSetProcessor<List<Parameter>> rsp = new ResultSetProcessor<List<Parameter>>() {
			@Override
			public List<Parameter> process(ResultSet rs) throws SQLException {
				List<Parameter> parameterList = new ArrayList<>();
				while (rs.next()) {
					Parameter parameter = new Parameter();
					parameter.setName(rs.getString(1));
					parameter.setType(rs.getInt(2));
					String dataType = rs.getString(3);
					parameter.setDataType(dataType);
					// CURSOR has no size. INTERVAL types store their packed precision and scale in
					// the SCALE column, split apart by SQLUtil. Other types take the size
					// function's result and SCALE directly.
					if (dataType.toUpperCase().equals("CURSOR")) {
						parameter.setPrecision(0);
						parameter.setScale(0);
					} else if (dataType.toUpperCase().indexOf("INTERVAL") == -1) {
						parameter.setPrecision(rs.getInt(4));
						parameter.setScale(rs.getInt(5));
					} else {
						int scale = rs.getInt(5);
						parameter.setPrecision(SQLUtil.getIntervalTypePrecision(scale));
						parameter.setScale(SQLUtil.getIntervalTypeScale(scale));
					}
					parameter.setDefaultValue(rs.getString(6));
					// For types SQLUtil does not treat as normal, the data type is replaced by
					// column 8 from SF_GET_PROC_ARG_TYPE and the size is reset to zero.
					if (!SQLUtil.isNormalDbType(dataType)) {
						parameter.setDataType(rs.getString(8));
						parameter.setPrecision(0);
						parameter.setScale(0);
					}
					parameterList.add(parameter);
				}
				return parameterList;
			}
		};
		StringBuilder sql = new StringBuilder(
				"select NAME,INFO1 as TYPE,TYPE$,SF_GET_COLUMN_SIZE(TYPE$, CAST (LENGTH$ AS INT), CAST (SCALE AS INT)),SCALE,DEFVAL,COLID, SF_GET_PROC_ARG_TYPE(id, colid) from SYSCOLUMNS where ID=? order by COLID");
		List<Parameter> paraList = super.select(sql.toString(), new Object[] { procedure.getId() }, rsp);
		return paraList;
	}

	/**
	 * compile procedure
	 */
	@Override
	public void compileProcedure(Procedure proc, boolean debug) {
		String sql = buildCompileProcedureDDL(proc, debug);
		update(sql);
		// The procedure is looked up again by its id (name is false) within its schema id, with
		// type filter 2. The first hit refreshes the caller's object, for example its validity
		// after compiling.
		List<Procedure> procList = getProcedures(proc.getSchema().getId(), false, false, proc.getId(), false, false, 0, 0, proc instanceof Function, 2, null);
		if (procList.size() > 0) {
			proc.reset(procList.get(0));
		}
	}

	@Override
	public String buildCompileProcedureDDL(Procedure proc, boolean debug) {
		StringBuilder sql = new StringBuilder();
		if (proc instanceof Function) {
			sql.append("alter function ");
		} else {
			sql.append("alter procedure ");
		}
		sql.append(proc.getFullName());
		sql.append(" compile");
		if (debug) {
			// With debug the statement ends in "compile debug;", otherwise in "compile;".
			sql.append(" debug;");
		} else {
			sql.append(";");
		}
		return sql.toString();
	}

	/**
	 * DROP PROCEDURE/FUNCTION object statement
	 */
	@Override
	public String buildDropDDL(Procedure procedure) {
		// Example: a Function whose getFullName returns S.F gives DROP FUNCTION S.F;.
		return new StringBuilder("DROP ").append((procedure instanceof Function) ? "FUNCTION " : "PROCEDURE ").append(procedure.getFullName()).append(";").toString();
	}

	/**
	 * get external procedure/function(s) in the specified schema
	 */
	@Override
	public List<ExternalFunction> getExternalFunctions(String schemaName, String id) {
		ResultSetProcessor<List<ExternalFunction>> rsp = new ResultSetProcessor<List<ExternalFunction>>() {
			@Override
			public List<ExternalFunction> process(ResultSet rs) throws SQLException {
				List<ExternalFunction> list = new ArrayList<>();
				while (rs.next()) {
					ExternalFunction extfunc = new ExternalFunction();
					extfunc.setId(rs.getString(1));
					extfunc.setName(rs.getString(2));
					extfunc.setCreateDate(StringUtil.trimToEmpty(rs.getString(3)));
					int info1 = rs.getInt(4);
					int info2 = rs.getInt(5);
					// Bit 0x80 of INFO1 marks a CS function. The SQL filter uses the same
					// expression. If INFO2 matches none of the listed codes, the external
					// type keeps its default.
					if ((info1 & 0x80) != 0) {
						// Bit 0x80 is checked before INFO2, so a row with both the bit set and
						// INFO2 'C' becomes type 2. The codes 0 to 4 are the ones
						// buildExternalFunctionDDL maps to its USING clause.
						extfunc.setExtType(2);
					} else if (info2 == 'C') {
						extfunc.setExtType(0);
					} else if (info2 == 'J') {
						extfunc.setExtType(1);
					} else if (info2 == 'T') {
						extfunc.setExtType(3);
					} else if (info2 == 'H') {
						extfunc.setExtType(4);
					}
					byte[] dirBytes = rs.getBytes(6);
					byte[] funcNameBytes = rs.getBytes(7);
					// set schema
					Schema schema = new Schema();
					schema.setId(rs.getString(8));
					schema.setName(rs.getString(9));
					extfunc.setSchema(schema);
					// The value of SF_GET_UNICODE_FLAG is used as an index into
					// Globals.CHARSET_NAME_ARR_JAVA to decode the raw directory and function-name
					// bytes.
					int charset = rs.getInt(10);
					try {
						extfunc.setRefDir(new String(dirBytes, 0, dirBytes.length, Globals.CHARSET_NAME_ARR_JAVA[charset]));
						extfunc.setRefFuncName(new String(funcNameBytes, 0, funcNameBytes.length, Globals.CHARSET_NAME_ARR_JAVA[charset]));
					} catch (Exception e) {
						log.error("Cast external function reference dir and reference function name error!");
					}
					list.add(extfunc);
				}
				return list;
			}
		};

		List<Object> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder(128);
		sql.append("select ");
		sql.append(
				" PROC_OBJ.ID, PROC_OBJ.NAME, PROC_OBJ.CRTDATE, PROC_OBJ.INFO1, PROC_OBJ.INFO2, PROC_OBJ.INFO6, PROC_OBJ.INFO8, SCH_OBJ.ID, SCH_OBJ.NAME, SF_GET_UNICODE_FLAG()");
		sql.append(" from ");
		sql.append("(select ID, NAME from SYSOBJECTS where TYPE$='SCH'");
		if (StringUtil.isNotEmpty(schemaName)) {
			// The schema name is placed in the SQL text as a quoted literal after SQLUtil
			// processes its single quotes. The id is bound as a parameter instead.
			sql.append(" and NAME = ").append(new StringBuilder("'").append(SQLUtil.processSingleQuoteOfName(schemaName)).append("'").toString());
		}
		sql.append(") SCH_OBJ, ");
		// record procedures/functions detail information
		sql.append(
				"(select distinct PROC_OBJ_INNER.ID, PROC_OBJ_INNER.NAME, PROC_OBJ_INNER.CRTDATE, PROC_OBJ_INNER.INFO1, PROC_OBJ_INNER.INFO2, PROC_OBJ_INNER.INFO6, PROC_OBJ_INNER.INFO8, PROC_OBJ_INNER.SCHID");
		sql.append(" from SYSOBJECTS PROC_OBJ_INNER");
		sql.append(getCheckPrivStrFrom());
		sql.append(" where PROC_OBJ_INNER.SUBTYPE$='PROC'");
		sql.append(" and PROC_OBJ_INNER.INFO1&0x01=0");
		sql.append(
				" and ((PROC_OBJ_INNER.INFO1 & 0x80) <> 0 or PROC_OBJ_INNER.INFO2 = ASCII('C') or PROC_OBJ_INNER.INFO2 = ASCII('J') or PROC_OBJ_INNER.INFO2 = ASCII('T') or PROC_OBJ_INNER.INFO2 = ASCII('H'))");
		if (StringUtil.isNotEmpty(id)) {
			sql.append(" and PROC_OBJ_INNER.ID = ?");
			params.add(id);
		}
		sql.append(new StringBuilder(" and ").append(getCheckPrivStrWhere("PROC_OBJ_INNER.SCHID", "PROC_OBJ_INNER.ID", "PROC_OBJ_INNER.ID")).toString());
		sql.append(") PROC_OBJ ");
		sql.append("where PROC_OBJ.SCHID=SCH_OBJ.ID");
		sql.append(" ORDER BY PROC_OBJ.NAME");
		return super.select(sql.toString(), params.toArray(), rsp);
	}

	@Override
	public void createExternalFunction(ExternalFunction newFunc) {
		update(buildExternalFunctionDDL(newFunc, false));

		// The refresh looks up by schema name rather than id and copies the first same-name match
		// into the new object.
		List<ExternalFunction> extFuncs = getExternalFunctions(newFunc.getSchema().getName(), null);
		for (ExternalFunction f : extFuncs) {
			if (f.getName().equals(newFunc.getName())) {
				newFunc.reset(f);
				break;
			}
		}
	}

	@Override
	public void modifyExternalFunction(ExternalFunction newFunc) {
		update(buildExternalFunctionDDL(newFunc, true));
	}

	@Override
	public String buildExternalFunctionDDL(ExternalFunction newFunc, boolean isModify) {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE ");
		// isModify adds OR REPLACE. Unlike buildDDL, there is no encryption, calculate, AUTHID,
		// DETERMINISTIC or PIPELINED clause, and there is no body.
		if (isModify) {
			sql.append("OR REPLACE ");
		}
		sql.append("FUNCTION ");
		sql.append(newFunc.getFullName());
		// build parameter list
		List<Parameter> parameters = newFunc.getParameters();
		int paraCount = parameters.size();
		if (paraCount > 0) {
			Parameter returnParameter = null;
			StringBuilder paramSql = new StringBuilder();
			for (int i = 0; i < paraCount; i++) {
				Parameter tempParameter = parameters.get(i);
				// Parameters are handled the same way as in buildDDL: type 3 becomes the RETURN
				// clause and the others form the quoted argument list.
				if (3 == tempParameter.getType()) {
					returnParameter = tempParameter;
				} else {
					paramSql.append("\"").append(SQLUtil.processDoubleQuoteOfName(tempParameter.getName())).append("\" ").append(tempParameter.getTypeText())
							.append(' ').append(SQLUtil.getRealTypeName(tempParameter.getDataType(), tempParameter.getPrecision(), tempParameter.getScale()));
					if (StringUtil.isNotEmpty(tempParameter.getDefaultValue())) {
						paramSql.append(" DEFAULT ").append(tempParameter.getDefaultValue());
					}
					paramSql.append(',');
				}
			}
			if (paramSql.length() > 1) {
				paramSql.deleteCharAt(paramSql.length() - 1);
				sql.append('(').append(paramSql).append(')');
			}
			if (returnParameter != null) {
				sql.append(SystemUtil.LINE_SEPARATOR).append("RETURN ")
						.append(SQLUtil.getRealTypeName(returnParameter.getDataType(), returnParameter.getPrecision(), returnParameter.getScale()));
			}
		}
		// external
		sql.append(SystemUtil.LINE_SEPARATOR).append("EXTERNAL ");
		// The directory is always emitted in single quotes. The function name is added in double
		// quotes only when it is non-empty.
		sql.append("'").append(StringUtil.processSingleQuoteOfName(newFunc.getRefDir())).append("'");
		if (StringUtil.isNotEmpty(newFunc.getRefFuncName())) {
			sql.append(new StringBuilder(" \"").append(StringUtil.processDoubleQuoteOfName(newFunc.getRefFuncName())).toString()).append("\"");
		}
		sql.append(" USING");
		// These codes mirror the decode in getExternalFunctions: 0 for C, 1 for JAVA, 2 for CS, 3
		// for PYTHON2 (INFO2 'T') and 4 for PYTHON3 (INFO2 'H').
		switch (newFunc.getExtType()) {
		case 0:
			sql.append(" C");
			break;
		case 2:
			sql.append(" CS");
			break;
		case 1:
			sql.append(" JAVA");
			break;
		case 3:
			sql.append(" PYTHON2");
			break;
		case 4:
			sql.append(" PYTHON3");
			break;
		default:
			break;
		}
		sql.append(";");
		return sql.toString();
	}
}
