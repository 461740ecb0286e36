/*
 * Reads type objects from the database catalog tables SYSOBJECTS and SYSTEXTS, and builds and runs
 * DDL to create, replace, drop and compile them. Most lookups go through the nine-argument
 * getTypes, which builds a catalog query with schema, name and privilege filters and maps each row
 * to a Type. It also drops CLASS rows whose stored text is not a type, sorts in SQL and pages in
 * memory. createType, modifyType and compileType run their DDL first and then query the catalog
 * again to copy fresh state into the caller's Type. getTypeDefinition splits stored source into
 * head and body text, putting a placeholder in place of encrypted parts.
 */
package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.manager.dao.ITypeDao;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Type;
import com.norrolix.tool.Globals;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能说明：处理类型列表相关的对象操作
 * 
 */

@Service
public class TypeDao extends ToolJdbcDao implements ITypeDao {

	@Override
	public List<Type> getTypes(Schema schema, String symbol, boolean name) {

		// The schema id is passed with schName false and no ordering object, so results come back
		// sorted by type name; a null schema passes null and the schema filter is skipped.
		List<Type> typeList = getTypes(schema != null ? schema.getId() : null, false, false, symbol, name, false, 0, 0, null);

		return typeList;
	}
	
	@Override
	public List<String> getTypeNames(String schemaName, boolean fullName) {

		List<String> typeNameList = new ArrayList<String>();

		// schName true matches schemaName as a name, and the null symbol lists every type in that
		// schema.
		List<Type> typeList = getTypes(schemaName, true, false, null, false, false, 0, 0, null);
		for (Type type : typeList) {
			typeNameList.add(fullName ? type.getFullName() : type.getName());
		}

		return typeNameList;
	}
	
	@Override
	public List<String> getTypeNames(String schemaName) {
		return getTypeNames(schemaName, false);
	}

	@Override
	public List<Type> getTypes(String schSymbol, boolean schName, boolean schLike, String symbol, boolean name, boolean like, long pageSize,
			long pageNum, OrderByObject obj) {

		// Column positions here must match the order of the select list built below; column 3 is
		// trimmed so a missing create date becomes an empty string.
		ResultSetProcessor<List<Type>> rsProcessor = new ResultSetProcessor<List<Type>>() {
			public List<Type> process(ResultSet rs) throws SQLException {

				List<Type> typeList = new ArrayList<Type>();

				while (rs.next()) {
					Type type = new Type();
					type.setId(rs.getString(1));
					type.setName(rs.getString(2));
					type.setCreateDate(StringUtil.trimToEmpty(rs.getString(3)));

					Schema schema = new Schema();
					schema.setId(rs.getString(4));
					schema.setName(rs.getString(5));
					type.setSchema(schema);

					// INFO1 is read as bit flags: bit 0 marks the head encrypted, bit 1 the body,
					// and bit 5 picks the AUTHID option. For example, 35 (binary 100011) sets both
					// encryption flags and option 2.
					int info1 = rs.getInt(6);
					type.setHeadEncrypted((info1 & 1) != 0);
					type.setBodyEncrypted((info1 & 2) != 0);
					// 2: AUTHID CURRENT_USER, 3: AUTHID DEFINER
					type.setAuthIDOption((info1 >> 5 & 1) != 0 ? 2 : 3);
					
					String subType = rs.getString(7);
					String ddl = rs.getString(8);

					type.setValid(StringUtil.equalsIgnoreCase(rs.getString(9), "Y"));
					// TYPE rows are always kept, but a CLASS row is kept only when
					// SQLUtil.classIsType accepts its first text row. Counts and pages are
					// therefore taken after this filter.
					if (StringUtil.equalsIgnoreCase(subType, "CLASS")){
						if (SQLUtil.classIsType(ddl)){
							typeList.add(type);
						}
					}
					else{
						typeList.add(type);
					}
				}

				return typeList;
			}
		};

		StringBuilder sql = new StringBuilder(128);

		// CLASS rows are filtered on the client, so all rows are selected and the page is cut
		// from the filtered list below. For example, pageSize 20 and pageNum 3 keeps rows 40
		// to 59. When either value is 0 or less, paging is off and all rows are returned.
		sql.append("select ");

		sql.append(" TYPE_OBJ.ID, TYPE_OBJ.NAME, TYPE_OBJ.CRTDATE, SCH_OBJ.ID, SCH_OBJ.NAME, TYPE_OBJ.INFO1, TYPE_OBJ.SUBTYPE$");
		// Column 8 is the text row with the lowest SEQNO for the object and is used only by the
		// CLASS check.
		sql.append(", (select top 1 txt from systexts where id = type_obj.id order by seqno asc)");
		sql.append(", TYPE_OBJ.VALID");
		

		sql.append(" from ");
		// The schema subquery selects schema objects, narrowed by schSymbol only when it is
		// non-blank after trimming.
		sql.append("(select ID, NAME from SYSOBJECTS where TYPE$='SCH'");
		if (StringUtil.isNotEmpty(StringUtil.trimToEmpty(schSymbol))) {
			sql.append(" and ");
			sql.append(getSymbolStr(schSymbol, schName, schLike));
		}
		sql.append(") SCH_OBJ, ");

		sql.append("(select distinct PKG_OBJ_INNER.ID, PKG_OBJ_INNER.NAME, PKG_OBJ_INNER.SCHID, PKG_OBJ_INNER.CRTDATE, PKG_OBJ_INNER.INFO1, PKG_OBJ_INNER.VALID, PKG_OBJ_INNER.SUBTYPE$");

		sql.append(" from SYSOBJECTS PKG_OBJ_INNER");
		// The privilege check adds a FROM fragment here and a matching WHERE fragment below; both
		// come from the parent DAO and must be used together.
		sql.append(getCheckPrivStrFrom());
		sql.append(" where PKG_OBJ_INNER.TYPE$='SCHOBJ' and (PKG_OBJ_INNER.SUBTYPE$='TYPE' or PKG_OBJ_INNER.SUBTYPE$='CLASS')");

		if (StringUtil.isNotEmpty(symbol)) {
			sql.append(" and ");
			sql.append(getSymbolStr(symbol, name, like, "PKG_OBJ_INNER.NAME", "PKG_OBJ_INNER.ID"));
		}
		
		
		sql.append(" and ").append(getCheckPrivStrWhere("PKG_OBJ_INNER.SCHID", "PKG_OBJ_INNER.ID", "PKG_OBJ_INNER.ID"));
		sql.append(") TYPE_OBJ ");

		sql.append("where TYPE_OBJ.SCHID=SCH_OBJ.ID");

		if (obj != null) {
			// An order type of 0 means unset and is replaced by name ascending; these values are
			// written back into the caller's obj.
			if (obj.getOrderByType() == 0) {
				obj.setColIndex(1);
				obj.setOrderByType(1);
			}

			sql.append(" ORDER BY ");

			switch (obj.getColIndex()) {
			case 1:
				sql.append("TYPE_OBJ.NAME");
				break;
			case 2:
				sql.append("SCH_OBJ.NAME");
				break;
			case 3:
				sql.append("TYPE_OBJ.CRTDATE");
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
			// With no ordering object the list is still sorted by type name.
			sql.append(" ORDER BY TYPE_OBJ.NAME");
		}
		
		List<Type> typeList = super.select(sql.toString(), rsProcessor);
		// pageNum counts from 1 and both bounds are clamped to the list size. With 45 rows and
		// pageSize 20, page 3 gives rows 40 to 44, and page 4 gives an empty list. The sublist is
		// copied into a new ArrayList so the result does not hold a view of the full list.
		if (typeList != null && pageSize > 0 && pageNum > 0) {
			int from = (int) Math.min(typeList.size(), pageSize * (pageNum - 1));
			int to = (int) Math.min(typeList.size(), pageSize * pageNum);
			return new ArrayList<Type>(typeList.subList(from, to));
		}
		return typeList;
	}

	@Override
	public int getTypesCount(String schSymbol, boolean schName, boolean schLike, String symbol, boolean name, boolean like) {

		// Fetches every row without paging, so the count includes the CLASS filter and matches
		// what paging sees.
		return getTypes(schSymbol, schName, schLike, symbol, name, like, 0, 0, null).size();
	}

	public List<String> getAllTypeNames() {

		ResultSetProcessor<List<String>> rsProcessor = new ResultSetProcessor<List<String>>() {
			public List<String> process(ResultSet rs) throws SQLException {

				List<String> typeNameList = new ArrayList<String>();

				while (rs.next()) {
					// Each entry has the form "schema"."type", with processDoubleQuoteOfName
					// applied to each part. Only TYPE subtypes are listed, and no privilege filter
					// is used.
					typeNameList.add(new StringBuilder("\"").append(SQLUtil.processDoubleQuoteOfName(rs.getString(2))).append("\".\"")
							.append(SQLUtil.processDoubleQuoteOfName(rs.getString(1))).append("\"").toString());
				}

				return typeNameList;
			}
		};

		StringBuilder sql = new StringBuilder(128);
		sql.append("select TYPE_OBJ.NAME, SCH_OBJ.NAME from SYSOBJECTS TYPE_OBJ, SYSOBJECTS SCH_OBJ");
		sql.append(" where TYPE_OBJ.SCHID = SCH_OBJ.ID and TYPE_OBJ.TYPE$='SCHOBJ'");
		sql.append(" and TYPE_OBJ.SUBTYPE$='TYPE'");

		return super.select(sql.toString(), rsProcessor);
	}
	
	public void createType(Type type, String[] typeDef) {

		// 生成类型的创建语句
		executes(buildTypeCreateDDL(type, typeDef));

		// 更新类型对象的值
		List<Type> typeList = getTypes(type.getSchema(), type.getName(), true);
		if (typeList != null && typeList.size() > 0) {
			Type tp = typeList.get(0);
			type.reset(tp);
		}
	}
	
	/**
	 * typeDef[0] holds the head text and typeDef[1] the body text. A body statement is added only
	 * when the body is non-empty, and it gets an "end;" because getBody strips that keyword when
	 * reading.
	 */
	public List<String> buildTypeCreateDDL(Type type, String[] typeDef) {

		List<String> sqls = new ArrayList<String>();

		StringBuilder sql = new StringBuilder();
		sql.append("create type ");
		sql.append(type.getFullName());

		if (type.isHeadEncrypted()) {
			sql.append(" WITH ENCRYPTION");
		}
		
		// AuthID values other than 2 and 3 add no AUTHID clause.
		switch (type.getAuthIDOption()) {
		case 2:
			sql.append(" AUTHID CURRENT_USER");
			break;
		case 3:
			sql.append(" AUTHID DEFINER");
			break;
		}

		sql.append(" is");
		sql.append(StringUtil.LINE_SEPARATOR);
		sql.append(typeDef[0]);
		sql.append(";");
		
		sqls.add(sql.toString());

		if (StringUtil.isNotEmpty(typeDef[1])) {
			sql = new StringBuilder();
			sql.append("create type body ");
			sql.append(type.getFullName());

			if (type.isBodyEncrypted()) {
				sql.append(" WITH ENCRYPTION");
			}

			sql.append(" is");
			sql.append(StringUtil.LINE_SEPARATOR);
			sql.append(typeDef[1]);
			sql.append(StringUtil.LINE_SEPARATOR);
			sql.append("end;");

			sqls.add(sql.toString());
		}

		return sqls;
	}

	public void modifyType(Type type, String[] typeDef, Type orgType, String[] orgTypeDef) {

		executes(buildTypeModifyDDL(type, typeDef, orgType, orgTypeDef));

		// 更新类型对象的值
		List<Type> typeList = getTypes(orgType.getSchema(), orgType.getName(), true);
		if (typeList.size() != 0) {
			Type newType = typeList.get(0);
			orgType.setHeadEncrypted(newType.isHeadEncrypted());
			orgType.setBodyEncrypted(newType.isBodyEncrypted());
		}
	}

	public List<String> buildTypeModifyDDL(Type type, String[] typeDef, Type orgType, String[] orgTypeDef) {

		List<String> sqls = new ArrayList<String>();

		// The head is replaced only when its text, AuthID option or head encryption changed. The
		// body is replaced only when its text or body encryption changed. When nothing changed,
		// the list is empty.
		if (!StringUtil.equals(typeDef[0], orgTypeDef[0]) || type.getAuthIDOption() != orgType.getAuthIDOption() || type.isHeadEncrypted() != orgType.isHeadEncrypted()) {
			StringBuilder sql = new StringBuilder();
			sql.append("create or replace type ");
			sql.append(type.getFullName());

			if (type.isHeadEncrypted()) {
				sql.append(" WITH ENCRYPTION");
			}

			switch (type.getAuthIDOption()) {
			case 2:
				sql.append(" AUTHID CURRENT_USER");
				break;
			case 3:
				sql.append(" AUTHID DEFINER");
				break;
			}

			sql.append(" is");
			sql.append(StringUtil.LINE_SEPARATOR);
			sql.append(typeDef[0]);

			sqls.add(sql.toString());
		}

		if (!StringUtil.equals(typeDef[1], orgTypeDef[1]) || (type.isBodyEncrypted() != orgType.isBodyEncrypted())) {
			StringBuilder sql = new StringBuilder();
			sql.append("create or replace type body ");
			sql.append(type.getFullName());

			if (type.isBodyEncrypted()) {
				sql.append(" WITH ENCRYPTION");
			}

			sql.append(" is");
			sql.append(StringUtil.LINE_SEPARATOR);
			sql.append(typeDef[1]);
			sql.append(StringUtil.LINE_SEPARATOR);
			sql.append("end;");

			sqls.add(sql.toString());
		}

		return sqls;
	}
	
	public void dropType(Type type, boolean cascade) {
		
		update(buildDropDDL(type, cascade));
	}
	
	public String buildDropDDL(Type type, boolean cascade) {
		
		StringBuilder sql = new StringBuilder();
		sql.append("drop type ");
		sql.append(type.getFullName());

		if (cascade) {
			sql.append(" cascade;");
		}
		
		return sql.toString();
	}
	
	/**
	 * SEQNO is used directly as the array index, so row 0 fills the head and row 1 the body; a
	 * missing row stays "".
	 */
	public String[] getTypeText(Type type) {

		ResultSetProcessor<String[]> rsp = new ResultSetProcessor<String[]>() {
			@Override
			public String[] process(ResultSet rs) throws SQLException {
				int seqno = 0;
				String[] defs = new String[] { "", "" };
				while (rs.next()) {
					seqno = rs.getInt(1);
					defs[seqno] = StringUtil.trimToEmpty(rs.getString(2));
				}
				return defs;
			}
		};

		String sql = "select SEQNO, TXT from SYSTEXTS where ID = ?";
		
		return select(sql, new Object[] { type.getId() }, rsp);
	}
	
	public String[] getTypeDefinition(Type type) {
		
		String[] defs;

		// When both parts are encrypted the query is skipped; the two null slots are overwritten
		// with the encrypted placeholder below.
		if (type.isHeadEncrypted() && type.isBodyEncrypted()) {
			defs = new String[2];
		} else {
			defs = getTypeText(type);
		}

		if (type.isHeadEncrypted()) {

			defs[0] = Globals.ENCRYPTED_TEXT;

		} else {

			defs[0] = getBody(type.getName(), StringUtil.trimToEmpty(defs[0]), false);
		}

		if (type.isBodyEncrypted()) {

			defs[1] = Globals.ENCRYPTED_TEXT;

		} else {

			defs[1] = getBody(type.getName(), StringUtil.trimToEmpty(defs[1]), true);
		}

		return defs;
	}
	
	/**
	 * Strips the header up to the first standalone "is" or "as" after the type name. For "create
	 * type pt is x", "pt" is at 12, "is" is found at 15, and 15 plus 3 gives 18, so "x" is
	 * returned.
	 */
	private String getBody(String typeName, String fdef, boolean isTypeBody) {

		if (StringUtil.isEmpty(fdef)){
			
			return fdef;
		}

		String def = fdef.toLowerCase();

		typeName = typeName.toLowerCase();

		int idx0 = def.indexOf("is", def.indexOf(typeName) + typeName.length());
		int idx2 = def.indexOf("as", def.indexOf(typeName) + typeName.length());

		int idx1;
		// A keyword counts only when isSeparator characters lie on both sides. When both keywords
		// qualify, the earlier one wins; otherwise the "as" position is used as found.
		if (idx0 != -1 && isSeparator(def.charAt(idx0 - 1)) && isSeparator(def.charAt(idx0 + 2))) {
			if (idx2 != -1 && isSeparator(def.charAt(idx2 - 1)) && isSeparator(def.charAt(idx2 + 2))) {
				idx1 = idx0 < idx2 ? idx0 : idx2;
			} else {
				idx1 = idx0;
			}
		} else {
			idx1 = idx2;
		}
		// Adding 3 skips the two-letter keyword and the one separator after it.
		idx1 += 3;
		if (isTypeBody) {

			int length = def.length();

			// For a body, the scan goes backward to the last "end" preceded by a separator and
			// followed by a separator or the end of the text; idx2-- also drops the separator
			// before it.
			idx2 = def.lastIndexOf("end");

			while (idx2 != -1) {

				if (!isSeparator(def.charAt(idx2 - 1)) || (idx2 + 3 < length && !isSeparator(def.charAt(idx2 + 3)))) {

					idx2 = def.lastIndexOf("end", idx2 - 1);

				} else {
					break;
				}
			}

			// If no "end" qualifies, or one is found at index 0, the body runs to the end of the
			// text.
			if (idx2 > 0) {
				idx2--;
			} else {
				idx2 = length;
			}
			return fdef.substring(idx1, idx2).trim();
		}
		return fdef.substring(idx1).trim();
	}
	
	private boolean isSeparator(char ch) {

		// Space, carriage return, line feed, tab and semicolon count as word separators.
		if (ch != ' ' && ch != '\r' && ch != '\n' && ch != '\t' && ch != ';')
			return false;

		return true;
	}
	
	public void compileType(Type type, boolean debug) {

		String sql = buildCompileTypeDDL(type, debug);
		
		update(sql);
		
		// Passes the type id with name false, so the type is looked up by id rather than by name
		// after compiling.
		List<Type> typeList = getTypes(type.getSchema(), type.getId(), false);

		if (typeList.size() != 0) {
			
			type.reset(typeList.get(0));
		}
	}
	
	public String buildCompileTypeDDL(Type type, boolean debug) {
		
		StringBuilder sql = new StringBuilder();
		
		sql.append("alter type ");
		sql.append(type.getFullName());
		sql.append(" compile");
		
		if (debug) {
			sql.append(" debug;");
		} else {
			sql.append(";");
		}
		
		return sql.toString();
	}
}
