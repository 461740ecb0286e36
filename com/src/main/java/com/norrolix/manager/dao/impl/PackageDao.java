package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.LVal;
import com.norrolix.common.util.StringUtil;
import com.norrolix.manager.dao.IPackageDao;
import com.norrolix.manager.model.Class;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Package;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.SubFunction;
import com.norrolix.manager.model.SubParameter;
import com.norrolix.manager.model.SubProcedure;
import com.norrolix.manager.model.SubType;
import com.norrolix.manager.model.SubVariable;
import com.norrolix.tool.Globals;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Packages (SUBTYPE$ PKG) and classes (CLASS, JCLASS); a class is a Package model of type Class.
 * SYSTEXTS holds the specification (SEQNO 0) and the body (SEQNO 1).
 */
@Service
public class PackageDao extends ToolJdbcDao implements IPackageDao {

	/** The closing END [name]; of a specification or body text. */
	private static final Pattern END_PATTERN = Pattern.compile("(?is)\\s*\\bEND\\b\\s*(\"[^\"]*\"|[\\w$#]+)?\\s*;?\\s*$");

	/** Words that may stand before PROCEDURE/FUNCTION in a class specification. */
	private static final List<String> METHOD_PREFIXES = Arrays.asList("NOT", "OVERRIDING", "FINAL", "INSTANTIABLE", "MAP", "ORDER", "STATIC", "MEMBER");

	@Override
	public List<Package> getPackages(Schema schema, boolean isClass, String symbol, boolean name) {
		List<Package> pkgList = getPackages(schema.getId(), false, false, symbol, name, false, 0, 0, isClass, null);
		for (Package pkg : pkgList) {
			pkg.setSchema(schema);
		}
		return pkgList;
	}

	@Override
	public List<String> getPackageNames(String schemaName, boolean isClass) {
		return getPackageNames(schemaName, isClass, false);
	}

	@Override
	public List<String> getPackageNames(String schemaName, boolean isClass, boolean fullName) {
		List<String> nameList = new ArrayList<String>();
		for (Package pkg : getPackages(schemaName, true, false, null, false, false, 0, 0, isClass, null)) {
			nameList.add(fullName ? pkg.getFullName() : pkg.getName());
		}
		return nameList;
	}

	@Override
	public List<Package> getPackages(String schSymbol, boolean schName, boolean schLike, String symbol, boolean name,
			boolean like, long pageSize, long pageNum, final boolean isClass, OrderByObject obj) {
		ResultSetProcessor<List<Package>> rsp = new ResultSetProcessor<List<Package>>() {
			@Override
			public List<Package> process(ResultSet rs) throws SQLException {
				List<Package> pkgList = new ArrayList<Package>();
				while (rs.next()) {
					// A CLASS whose first text is a CREATE TYPE is listed by TypeDao instead.
					if (isClass && SQLUtil.classIsType(rs.getString(9))) {
						continue;
					}
					Package pkg;
					if (isClass) {
						Class cls = new Class();
						cls.setJavaClass(StringUtil.equalsIgnoreCase(rs.getString(7), "JCLASS"));
						pkg = cls;
					} else {
						pkg = new Package();
					}
					pkg.setId(rs.getString(1));
					pkg.setName(rs.getString(2));
					pkg.setCreateDate(StringUtil.trimToEmpty(rs.getString(3)));
					Schema schema = new Schema();
					schema.setId(rs.getString(4));
					schema.setName(rs.getString(5));
					pkg.setSchema(schema);
					// INFO1: bit 0 encrypted specification, bit 1 encrypted body, bit 5 AUTHID
					// CURRENT_USER (option 2, else 3 for DEFINER), as for types.
					int info1 = rs.getInt(6);
					pkg.setEncrypt((info1 & 1) != 0);
					pkg.setEncryptBody((info1 & 2) != 0);
					pkg.setAuthIDOption((info1 >> 5 & 1) != 0 ? 2 : 3);
					pkg.setValid(StringUtil.equalsIgnoreCase(rs.getString(8), "Y"));
					pkgList.add(pkg);
				}
				return pkgList;
			}
		};

		StringBuilder sql = new StringBuilder(128);
		// Classes are filtered on the client, so their page is cut from the filtered list below.
		if (pageSize > 0 && pageNum > 0 && !isClass) {
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select ");
		}
		sql.append(" PKG_OBJ.ID, PKG_OBJ.NAME, PKG_OBJ.CRTDATE, SCH_OBJ.ID, SCH_OBJ.NAME, PKG_OBJ.INFO1, PKG_OBJ.SUBTYPE$, PKG_OBJ.VALID");
		if (isClass) {
			sql.append(", (select top 1 TXT from SYSTEXTS where ID = PKG_OBJ.ID order by SEQNO asc)");
		}
		sql.append(" from ");
		sql.append("(select ID, NAME from SYSOBJECTS where TYPE$='SCH'");
		if (StringUtil.isNotEmpty(StringUtil.trimToEmpty(schSymbol))) {
			sql.append(" and ");
			sql.append(getSymbolStr(schSymbol, schName, schLike));
		}
		sql.append(") SCH_OBJ, ");
		sql.append("(select distinct PKG_OBJ_INNER.ID, PKG_OBJ_INNER.NAME, PKG_OBJ_INNER.SCHID, PKG_OBJ_INNER.CRTDATE, PKG_OBJ_INNER.INFO1, PKG_OBJ_INNER.VALID, PKG_OBJ_INNER.SUBTYPE$");
		sql.append(" from SYSOBJECTS PKG_OBJ_INNER");
		sql.append(getCheckPrivStrFrom());
		sql.append(" where PKG_OBJ_INNER.TYPE$='SCHOBJ'");
		if (isClass) {
			sql.append(" and (PKG_OBJ_INNER.SUBTYPE$='CLASS' or PKG_OBJ_INNER.SUBTYPE$='JCLASS')");
		} else {
			sql.append(" and PKG_OBJ_INNER.SUBTYPE$='PKG'");
		}
		if (StringUtil.isNotEmpty(symbol)) {
			sql.append(" and ");
			sql.append(getSymbolStr(symbol, name, like, "PKG_OBJ_INNER.NAME", "PKG_OBJ_INNER.ID"));
		}
		sql.append(" and ").append(getCheckPrivStrWhere("PKG_OBJ_INNER.SCHID", "PKG_OBJ_INNER.ID", "PKG_OBJ_INNER.ID"));
		sql.append(") PKG_OBJ ");
		sql.append("where PKG_OBJ.SCHID=SCH_OBJ.ID");

		if (obj != null) {
			if (obj.getOrderByType() == 0) {
				obj.setColIndex(1);
				obj.setOrderByType(1);
			}
			sql.append(" ORDER BY ");
			switch (obj.getColIndex()) {
			case 1:
				sql.append("PKG_OBJ.NAME");
				break;
			case 2:
				sql.append("SCH_OBJ.NAME");
				break;
			case 3:
				sql.append("PKG_OBJ.CRTDATE");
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
			sql.append(" ORDER BY PKG_OBJ.NAME");
		}
		List<Package> pkgList = super.select(sql.toString(), rsp);
		if (isClass && pkgList != null && pageSize > 0 && pageNum > 0) {
			int from = (int) Math.min(pkgList.size(), pageSize * (pageNum - 1));
			int to = (int) Math.min(pkgList.size(), pageSize * pageNum);
			return new ArrayList<Package>(pkgList.subList(from, to));
		}
		return pkgList;
	}

	@Override
	public int getPackagesCount(String schSymbol, boolean schName, boolean schLike, String symbol, boolean name,
			boolean like, boolean isClass) {
		return getPackages(schSymbol, schName, schLike, symbol, name, like, 0, 0, isClass, null).size();
	}

	/**
	 * "schema"."name" of every package, or of every class when isClass is set (the class names
	 * serve as data types).
	 */
	@Override
	public List<String> getAllPackageNames(boolean isClass) {
		ResultSetProcessor<List<String>> rsp = new ResultSetProcessor<List<String>>() {
			@Override
			public List<String> process(ResultSet rs) throws SQLException {
				List<String> nameList = new ArrayList<String>();
				while (rs.next()) {
					nameList.add(quotedName(rs));
				}
				return nameList;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("select PKG_OBJ.NAME, SCH_OBJ.NAME from SYSOBJECTS PKG_OBJ, SYSOBJECTS SCH_OBJ");
		sql.append(" where PKG_OBJ.SCHID = SCH_OBJ.ID and PKG_OBJ.TYPE$='SCHOBJ'");
		if (isClass) {
			sql.append(" and (PKG_OBJ.SUBTYPE$='CLASS' or PKG_OBJ.SUBTYPE$='JCLASS')");
		} else {
			sql.append(" and PKG_OBJ.SUBTYPE$='PKG'");
		}
		sql.append(" order by SCH_OBJ.NAME, PKG_OBJ.NAME");
		return super.select(sql.toString(), rsp);
	}

	/**
	 * Resolves a type name "CLASS" + object id to "schema"."class"; the name comes back unchanged
	 * when no object has that id.
	 */
	@Override
	public String getClassName(String name) {
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				String className = null;
				if (rs.next()) {
					className = quotedName(rs);
				}
				return className;
			}
		};
		String sql = "select PKG.NAME, SCH.NAME from SYSOBJECTS PKG, SYSOBJECTS SCH where PKG.SCHID = SCH.ID"
				+ " and PKG.TYPE$='SCHOBJ' and (PKG.SUBTYPE$ = 'CLASS' or PKG.SUBTYPE$ = 'JCLASS' or PKG.SUBTYPE$ = 'TYPE') and PKG.ID = ?";
		String className = super.select(sql, new Object[] { StringUtil.trimToEmpty(name.substring(5)) }, rsp);
		return StringUtil.isNotEmpty(className) ? className : name;
	}

	@Override
	public void createPackage(Package pkg, String pkgDef, String pkgBody) {
		executes(buildPackageCreateDDL(pkg, pkgDef, pkgBody));
		refresh(pkg, pkg, pkg.getName(), true);
	}

	@Override
	public List<String> buildPackageCreateDDL(Package pkg, String pkgDef, String pkgBody) {
		List<String> sqls = new ArrayList<String>();
		sqls.add(buildHeadDDL(pkg, pkgDef, "create "));
		if (StringUtil.isNotEmpty(pkgBody)) {
			sqls.add(buildBodyDDL(pkg, pkgBody, "create "));
		}
		return sqls;
	}

	@Override
	public String[] getPackageText(Package pkg) {
		ResultSetProcessor<String[]> rsp = new ResultSetProcessor<String[]>() {
			@Override
			public String[] process(ResultSet rs) throws SQLException {
				String[] defs = new String[] { "", "" };
				while (rs.next()) {
					defs[rs.getInt(1)] = StringUtil.trimToEmpty(rs.getString(2));
				}
				return defs;
			}
		};
		return select("select SEQNO, TXT from SYSTEXTS where ID = ?", new Object[] { pkg.getId() }, rsp);
	}

	/**
	 * The specification and body as the dialog edits them: the text between the header's AS/IS and
	 * the closing END; an encrypted part gives Globals.ENCRYPTED_TEXT.
	 */
	@Override
	public String[] getPackageDef(Package pkg) {
		String[] defs = pkg.isEncrypt() && pkg.isEncryptBody() ? new String[2] : getPackageText(pkg);
		defs[0] = pkg.isEncrypt() ? Globals.ENCRYPTED_TEXT : getDefinition(defs[0]);
		defs[1] = pkg.isEncryptBody() ? Globals.ENCRYPTED_TEXT : getDefinition(defs[1]);
		return defs;
	}

	@Override
	public void modifyPackage(Package pkg, Package orgPkg, String pkgDef, String orgPkgDef, String pkgBody,
			String orgPkgBody) {
		executes(buildPackageModifyDDL(pkg, orgPkg, pkgDef, orgPkgDef, pkgBody, orgPkgBody));
		refresh(pkg, orgPkg, orgPkg.getName(), true);
	}

	/**
	 * The specification is replaced only when its text, AUTHID option or encryption changed, the
	 * body only when its text or encryption changed and it is not empty.
	 */
	@Override
	public List<String> buildPackageModifyDDL(Package pkg, Package orgPkg, String pkgDef, String orgPkgDef,
			String pkgBody, String orgPkgBody) {
		List<String> sqls = new ArrayList<String>();
		if (!StringUtil.equals(pkgDef, orgPkgDef) || pkg.getAuthIDOption() != orgPkg.getAuthIDOption()
				|| pkg.isEncrypt() != orgPkg.isEncrypt()) {
			sqls.add(buildHeadDDL(pkg, pkgDef, "create or replace "));
		}
		if (StringUtil.isNotEmpty(pkgBody)
				&& (!StringUtil.equals(pkgBody, orgPkgBody) || pkg.isEncryptBody() != orgPkg.isEncryptBody())) {
			sqls.add(buildBodyDDL(pkg, pkgBody, "create or replace "));
		}
		return sqls;
	}

	@Override
	public void dropPackage(Package pkg, boolean cascade) {
		update(buildDropDDL(pkg, cascade));
	}

	@Override
	public String buildDropDDL(Package pkg, boolean cascade) {
		return new StringBuilder("drop ").append(getKeyword(pkg)).append(pkg.getFullName()).append(cascade ? " cascade;" : ";").toString();
	}

	/**
	 * The stored specification, then the body after a blank line when there is one.
	 */
	@Override
	public String getDDL(Package pkg) {
		String[] defs = getPackageText(pkg);
		StringBuilder sql = new StringBuilder(pkg.isEncrypt() ? Globals.ENCRYPTED_TEXT : defs[0]);
		if (StringUtil.isNotEmpty(defs[1])) {
			sql.append(StringUtil.LINE_SEPARATOR).append(StringUtil.LINE_SEPARATOR);
			sql.append(pkg.isEncryptBody() ? Globals.ENCRYPTED_TEXT : defs[1]);
		}
		return sql.toString();
	}

	@Override
	public void extractPackageInfo(Package pkg, List<SubVariable> variables, List<SubProcedure> procedures,
			List<SubFunction> functions, List<SubType> subTypes) {
		if (!pkg.isEncrypt()) {
			extractDeclarations(getPackageText(pkg)[0], variables, procedures, functions, subTypes);
		}
	}

	/**
	 * As above, with the specification looked up by owner (schema name) and the package's name.
	 */
	@Override
	public void extractPackageInfo(Package pkg, String owner, List<SubVariable> variables, List<SubProcedure> procedures,
			List<SubFunction> functions, List<SubType> subTypes) {
		if (pkg.isEncrypt()) {
			return;
		}
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				return rs.next() ? StringUtil.trimToEmpty(rs.getString(1)) : "";
			}
		};
		String sql = "select TXT.TXT from SYSTEXTS TXT, SYSOBJECTS PKG, SYSOBJECTS SCH where TXT.ID = PKG.ID and TXT.SEQNO = 0"
				+ " and PKG.SCHID = SCH.ID and SCH.TYPE$='SCH' and SCH.NAME = ? and PKG.NAME = ?"
				+ " and PKG.TYPE$='SCHOBJ' and (PKG.SUBTYPE$='PKG' or PKG.SUBTYPE$='CLASS' or PKG.SUBTYPE$='JCLASS')";
		extractDeclarations(select(sql, new Object[] { owner, pkg.getName() }, rsp), variables, procedures, functions, subTypes);
	}

	@Override
	public void compilePackage(Package pkg, boolean debug) {
		update(buildCompilePackageDDL(pkg, debug));
		refresh(pkg, pkg, pkg.getId(), false);
	}

	/** Reads pkg back as found by the schema and kind of like and symbol (a name, or an id). */
	private void refresh(Package pkg, Package like, String symbol, boolean name) {
		List<Package> pkgList = getPackages(like.getSchema(), like instanceof Class, symbol, name);
		if (pkgList.size() > 0) {
			pkg.reset(pkgList.get(0));
		}
	}

	/** "schema"."name" from a row's NAME (column 1) and schema NAME (column 2). */
	private static String quotedName(ResultSet rs) throws SQLException {
		return SQLUtil.addDoubleQuoteToName(rs.getString(2)) + "." + SQLUtil.addDoubleQuoteToName(rs.getString(1));
	}

	@Override
	public String buildCompilePackageDDL(Package pkg, boolean debug) {
		return new StringBuilder("alter ").append(getKeyword(pkg)).append(pkg.getFullName()).append(" compile")
				.append(debug ? " debug;" : ";").toString();
	}

	private String getKeyword(Package pkg) {
		return pkg instanceof Class ? "class " : "package ";
	}

	private String buildHeadDDL(Package pkg, String pkgDef, String create) {
		StringBuilder sql = new StringBuilder(create);
		sql.append(getKeyword(pkg)).append(pkg.getFullName());
		if (pkg.isEncrypt()) {
			sql.append(" WITH ENCRYPTION");
		}
		switch (pkg.getAuthIDOption()) {
		case 2:
			sql.append(" AUTHID CURRENT_USER");
			break;
		case 3:
			sql.append(" AUTHID DEFINER");
			break;
		}
		sql.append(" is").append(StringUtil.LINE_SEPARATOR).append(pkgDef);
		// getPackageDef drops the closing END, so it is added back here.
		sql.append(StringUtil.LINE_SEPARATOR).append("end;");
		return sql.toString();
	}

	private String buildBodyDDL(Package pkg, String pkgBody, String create) {
		StringBuilder sql = new StringBuilder(create);
		sql.append(getKeyword(pkg)).append("body ").append(pkg.getFullName());
		if (pkg.isEncryptBody()) {
			sql.append(" WITH ENCRYPTION");
		}
		sql.append(" is").append(StringUtil.LINE_SEPARATOR).append(pkgBody);
		sql.append(StringUtil.LINE_SEPARATOR).append("end;");
		return sql.toString();
	}

	/** The text after the header's AS/IS, without the closing END [name];. */
	private String getDefinition(String text) {
		if (StringUtil.isEmpty(text)) {
			return text;
		}
		String body = SQLUtil.getObjectBody(text, false).replaceFirst("(?i)^(AS|IS)\\b", "");
		return END_PATTERN.matcher(body).replaceFirst("").trim();
	}

	/**
	 * Splits a specification into its declarations (at the semicolons outside parentheses) and
	 * fills the lists given (null lists are skipped): PROCEDURE/FUNCTION with their parameters
	 * (their mode IN 0, OUT 1, IN OUT 2; the return value as the parameter RETURN with mode 3), TYPE, and
	 * the rest (variables, constants, cursors, exceptions) with the declared type as text.
	 */
	private void extractDeclarations(String text, List<SubVariable> variables, List<SubProcedure> procedures,
			List<SubFunction> functions, List<SubType> subTypes) {
		if (StringUtil.isEmpty(text)) {
			return;
		}
		List<String> words = new ArrayList<String>();
		int depth = 0;
		for (LVal val : StringUtil.lex(getDefinition(text), false)) {
			if (val.type == LVal.Type.SPACE || val.type == LVal.Type.COMMENT) {
				continue;
			}
			boolean word = val.type == LVal.Type.LITERAL;
			if (word && "(".equals(val.value)) {
				depth++;
			} else if (word && ")".equals(val.value)) {
				depth--;
			}
			if (word && depth == 0 && ";".equals(val.value)) {
				addDeclaration(words, variables, procedures, functions, subTypes);
				words.clear();
			} else {
				words.add(val.type == LVal.Type.STRING ? "'" + val.value.replace("'", "''") + "'" : val.value);
			}
		}
		addDeclaration(words, variables, procedures, functions, subTypes);
	}

	private void addDeclaration(List<String> words, List<SubVariable> variables, List<SubProcedure> procedures,
			List<SubFunction> functions, List<SubType> subTypes) {
		int i = 0;
		while (i < words.size() - 1 && METHOD_PREFIXES.contains(words.get(i).toUpperCase())) {
			i++;
		}
		if (words.size() - i < 2) {
			return;
		}
		String keyword = words.get(i).toUpperCase();
		String name = words.get(i + 1);
		if ("PROCEDURE".equals(keyword) || "FUNCTION".equals(keyword)) {
			boolean isFunction = "FUNCTION".equals(keyword);
			SubProcedure proc = isFunction ? new SubFunction() : new SubProcedure();
			proc.setName(name);
			List<SubParameter> params = new ArrayList<SubParameter>();
			int j = i + 2;
			if (j < words.size() && "(".equals(words.get(j))) {
				int depth = 0, start = j + 1;
				for (; j < words.size(); j++) {
					String w = words.get(j);
					if ("(".equals(w)) {
						depth++;
					} else if (")".equals(w)) {
						depth--;
					}
					if ((depth == 1 && ",".equals(w)) || depth == 0) {
						addParameter(params, words.subList(start, j));
						start = j + 1;
					}
					if (depth == 0) {
						break;
					}
				}
			}
			if (isFunction) {
				SubParameter ret = new SubParameter();
				ret.setName("RETURN");
				ret.setRet(true);
				ret.setMode(3);
				int r = j < words.size() && ")".equals(words.get(j)) ? j + 1 : j;
				ret.setType(r + 1 < words.size() && "RETURN".equalsIgnoreCase(words.get(r)) ? words.get(r + 1) : null);
				params.add(ret);
			}
			proc.setParamList(params);
			if (isFunction && functions != null) {
				functions.add((SubFunction) proc);
			} else if (!isFunction && procedures != null) {
				procedures.add(proc);
			}
		} else if ("TYPE".equals(keyword)) {
			if (subTypes != null) {
				SubType type = new SubType();
				type.setName(name);
				subTypes.add(type);
			}
		} else if (!"END".equals(keyword) && !"PRAGMA".equals(keyword) && variables != null) {
			SubVariable var = new SubVariable();
			if ("CURSOR".equals(keyword)) {
				var.setName(name);
				var.setType("CURSOR");
			} else {
				var.setName(words.get(i));
				int end = i + 1;
				while (end < words.size() && !":".equals(words.get(end)) && !"DEFAULT".equalsIgnoreCase(words.get(end))
						&& !"ASSIGN".equalsIgnoreCase(words.get(end))) {
					end++;
				}
				var.setType(join(words.subList(i + 1, end)));
			}
			variables.add(var);
		}
	}

	/** One parameter: name [IN | OUT | IN OUT] type [DEFAULT ...]. */
	private void addParameter(List<SubParameter> params, List<String> words) {
		if (words.isEmpty()) {
			return;
		}
		SubParameter param = new SubParameter();
		param.setName(words.get(0));
		boolean in = words.size() > 1 && "IN".equalsIgnoreCase(words.get(1));
		boolean out = words.size() > (in ? 2 : 1) && "OUT".equalsIgnoreCase(words.get(in ? 2 : 1));
		int start = 1 + (in ? 1 : 0) + (out ? 1 : 0), end = start;
		while (end < words.size() && !":".equals(words.get(end)) && !"DEFAULT".equalsIgnoreCase(words.get(end))) {
			end++;
		}
		param.setType(join(words.subList(Math.min(start, end), end)));
		param.setMode(in && out ? 2 : out ? 1 : 0);
		params.add(param);
	}

	/** Joins words with a blank only between two words, so "VARCHAR ( 10 )" gives "VARCHAR(10)". */
	private String join(List<String> words) {
		StringBuilder sb = new StringBuilder();
		boolean lastWord = false;
		for (String w : words) {
			boolean word = !w.isEmpty() && (Character.isLetterOrDigit(w.charAt(0)) || "_$#'".indexOf(w.charAt(0)) >= 0);
			if (lastWord && word) {
				sb.append(' ');
			}
			sb.append(w);
			lastWord = word;
		}
		return sb.toString();
	}
}
