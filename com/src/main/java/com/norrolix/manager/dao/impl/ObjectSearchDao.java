/*
 * Searches the database catalogue SYSOBJECTS for objects whose names match the user's text, or a
 * symbol condition, and returns them as SearchObject rows with a type constant and an icon key.
 * getObjects first asks buildTypeOptionSql for the object-type filter, then builds one SQL
 * statement in stages. The inner subquery holds the name, type and date filters, left joins add
 * the schema, trigger parent, user lock and constraint columns, and an outer filter keeps keys or
 * constraints. An anonymous ResultSetProcessor turns each row into a SearchObject by testing
 * subtype, type and INFO bit fields in a fixed order.
 */
package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.manager.dao.IObjectSearchDao;
import com.norrolix.manager.model.SearchObject;
import com.norrolix.manager.model.SearchObjectOption;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 对象查找Dao
 */

@Service
public class ObjectSearchDao extends ToolJdbcDao implements IObjectSearchDao {

	/**
	 * Returns null, not an empty list, when there is neither search text nor symbol, or when no
	 * object type is selected and no symbol is given. Otherwise it returns whatever the select
	 * yields, which may be empty.
	 */
	@Override
	public List<SearchObject> getObjects(final String symbol, final boolean name, final boolean like,
			final SearchObjectOption option) {

		// A null option becomes a default SearchObjectOption, so every later getter call has an
		// object to work on.
		SearchObjectOption myOption = option == null ? new SearchObjectOption() : option;
		// 用户没有输入搜索内容
		if (StringUtil.isEmpty(myOption.getSearchText()) && symbol == null) {
			return null;
		}
		// 用户没有选择任何对象类型
		String typeOptionSql = buildTypeOptionSql(myOption);
		// An empty type filter only stops a text search; a symbol search goes on and matches all
		// object types.
		if (StringUtil.isEmpty(typeOptionSql) && symbol == null) {
			return null;
		}

		// Reads the columns by position, so the indices must follow the order of the select list
		// built below.
		ResultSetProcessor<List<SearchObject>> rsProcessor = new ResultSetProcessor<List<SearchObject>>() {
			@Override
			public List<SearchObject> process(ResultSet rs) throws SQLException {
				List<SearchObject> objList = new ArrayList<SearchObject>();
				while (rs.next()) {
					String mainType = rs.getString(3);
					String subType = rs.getString(4);
					int info1 = rs.getInt(8);
					int info2 = rs.getInt(9);
					long info3 = rs.getLong(10);
					String info5 = rs.getString(11);

					SearchObject obj = new SearchObject();

					obj.setId(rs.getString(1));
					obj.setName(rs.getString(2));
					obj.setSchema(rs.getString(5));
					obj.setCreateDate(rs.getString(6));
					// Only the exact string "Y" counts as valid; null or any other value gives an
					// invalid object.
					obj.setValid(StringUtil.equals(rs.getString(7), "Y"));
					// Both table subtypes first check the low six bits of INFO3: with INFO3 =
					// 0x4d, 0x4d & 0x3f = 0x0d, so the row shows as an external table before the
					// user/system split is tried.
					if (StringUtil.equals(subType, "UTAB")|| StringUtil.equals(subType, "STAB")) {
						if ((info3 & 0x3f) == 0x0d) {
							obj.setType(SearchObject.OBJTYPE_EXTERNAL_TABLE);
							obj.setImage("TABLE_EXTERNAL");
						} else if (StringUtil.equals(subType, "UTAB")) {
							obj.setType(SearchObject.OBJTYPE_USER_TABLE);
							obj.setImage("TABLE");
						} else {
							obj.setType(SearchObject.OBJTYPE_SYSTEM_TABLE);
							obj.setImage("TABLE");
						}
					} else if (StringUtil.equals(subType, "VIEW")) {
						// A null INFO5 means a plain view, the same test buildTypeOptionSql uses
						// to tell views from materialized views.
						if (info5 == null) {
							obj.setType(SearchObject.OBJTYPE_VIEW);
							obj.setImage(obj.isValid() ? "VIEW" : "VIEW_INVALID");
						} else {
							obj.setType(SearchObject.OBJTYPE_MATERIALIZED_VIEW);
							obj.setImage("MATERIALIZED_VIEW");
						}
					} else if (StringUtil.equals(subType, "PROC")) {
						// Bit 0x01 of INFO1 marks a procedure. Otherwise bit 0x80 or an INFO2 of
						// 0x43 or 0x4a makes an external function, and anything else is an
						// ordinary function.
						if ((info1 & 0x01) == 1) {
							obj.setType(SearchObject.OBJTYPE_PROCEDURE);
							obj.setImage(obj.isValid() ? "PROCEDURE" : "PROCEDURE_INVALID");
						} else if ((info1 & 0x80) != 0 || info2 == 0x43 || info2 == 0x4a) {
							obj.setType(SearchObject.OBJTYPE_EXTERNAL_FUNCTION);
							// INFO2 picks the icon: 0x43 gives the C icon, 0x4a the Java icon, and
							// any other value, as when only bit 0x80 was set, gives the CS icon.
							obj.setImage(info2 == 0x43 ? "FUNCTION_EXTERNAL_C"
									: (info2 == 0x4a ? "FUNCTION_EXTERNAL_JAVA" : "FUNCTION_EXTERNAL_CS"));
						} else {
							obj.setType(SearchObject.OBJTYPE_FUNCTION);
							obj.setImage(obj.isValid() ? "FUNCTION" : "FUNCTION_INVALID");
						}
					} else if (StringUtil.equals(subType, "TRIG")) {
						// When bit 0x02 of INFO1 is clear, the bits 0xc0 choose between schema and
						// database trigger. When it is set, the parent's subtype from column 12
						// chooses between view and table trigger.
						if ((info1 & 0x02) == 0) {
							obj.setType((info1 & 0xc0) == 0 ? SearchObject.OBJTYPE_SCHEMA_TRIGGER
									: SearchObject.OBJTYPE_DATABASE_TRIGGER);
						} else {
							// Column 12 is filled only for TRIG rows, by the PARENT_OBJ join.
							obj.setType(rs.getString(12).equals("VIEW") ? SearchObject.OBJTYPE_VIEW_TRIGGER
									: SearchObject.OBJTYPE_TABLE_TRIGGER);
						}
						// Shift binds tighter than &, so this tests bits 12 to 15 of INFO1. With
						// INFO1 = 0x1002, (0x1002 >> 12) & 0xf = 1, so the icon is
						// TRIGGER_DISABLED whatever the valid flag says.
						obj.setImage(
								(info1 >> 12 & 0xf) == 0 ? obj.isValid() ? "TRIGGER" : "TRIGGER_INVALID" : "TRIGGER_DISABLED");
					} else if (StringUtil.equals(subType, "SEQ")) {
						obj.setType(SearchObject.OBJTYPE_SEQUENCE);
						obj.setImage("SEQUENCE");
					} else if (StringUtil.equals(subType, "PKG")) {
						obj.setType(SearchObject.OBJTYPE_PACKAGE);
						obj.setImage(obj.isValid() ? "PACKAGE" : "PACKAGE_INVALID");
					} else if (StringUtil.equals(subType, "CLASS")|| StringUtil.equals(subType, "JCLASS")) {
						obj.setType(SearchObject.OBJTYPE_CLASS);
						obj.setImage(StringUtil.equals(subType, "JCLASS") ? "CLASS_JAVA"
								: (obj.isValid() ? "CLASS" : "CLASS_INVALID"));
					} else if (StringUtil.equals(subType, "SYNOM")) {
						obj.setType(SearchObject.OBJTYPE_SYNONYM);
						obj.setImage("SYNONYM");
					} else if (StringUtil.equals(subType, "DOMAIN")) {
						obj.setType(SearchObject.OBJTYPE_DOMAIN);
						obj.setImage("DOMAIN");
					} else if (StringUtil.equals(subType, "CONTEXT")) {
						obj.setType(SearchObject.OBJTYPE_CONTEXT);
						obj.setImage("CONTEXT");
					} else if (StringUtil.equals(subType, "ROLE")) {
						obj.setType(SearchObject.OBJTYPE_ROLE);
						obj.setImage(obj.isValid() ? "ROLE" : "ROLE_DISABLED");
					} else if (StringUtil.equals(subType, "USER")) {
						obj.setType(SearchObject.OBJTYPE_USER);
						// Column 13 is the user's lock status from the SYSUSERS join; 1 gives the
						// locked icon.
						obj.setImage(rs.getInt(13) == 1 ? "USER_LOCKED" : "USER");
					} else if (StringUtil.equals(mainType, "SCH")) {
						obj.setType(SearchObject.OBJTYPE_SCHEMA);
						obj.setImage("SCHEMA");
					} else if (StringUtil.equals(mainType, "DIR")) {
						obj.setType(SearchObject.OBJTYPE_DIRECTORY);
						obj.setImage("DIRECTORY");
					} else if (StringUtil.equals(mainType, "DSYNOM")) {
						obj.setType(SearchObject.OBJTYPE_PUBLIC_SYNONYM);
						obj.setImage("SYNONYM");
					} else if(StringUtil.equals(mainType, "GDBLINK")){
						obj.setType(SearchObject.OBJTYPE_DBLINK);
						obj.setImage(
								info1 == 0x00 ? "DBLINK_NORROLIX_PUB" : (info1 == 0x01 ? "DBLINK_ORACLE_PUB" : "DBLINK_PUB"));
					} else if (StringUtil.equals(subType, "DBLINK")) {
						obj.setType(SearchObject.OBJTYPE_DBLINK);
						obj.setImage(info1 == 0x00 ? "DBLINK_NORROLIX" : (info1 == 0x01 ? "DBLINK_ORACLE" : "DBLINK"));
					} else if (StringUtil.equals(subType, "INDEX")) {
						obj.setType(SearchObject.OBJTYPE_INDEX);
						obj.setImage(obj.isValid() ? "INDEX" : "INDEX_DISABLED");
					} else if (StringUtil.equals(subType, "CNTIND")) {
						obj.setType(SearchObject.OBJTYPE_CONTEXT_INDEX);
						obj.setImage("CONTEXT_INDEX");
					} else if (StringUtil.equals(subType, "CONS")) {
						// Column 14 holds the constraint kind from SYSCONS. A code other than P,
						// F, C or U leaves the type and icon unset, yet the object is still added.
						String consType = rs.getString(14);
						if (StringUtil.equals(consType, "P")) {
							obj.setType(SearchObject.OBJTYPE_PRIMARY_KEY);
							obj.setImage(obj.isValid() ? "PRIMARY_KEY" : "PRIMARY_KEY_DISABLED");
						} else if (StringUtil.equals(consType, "F")) {
							obj.setType(SearchObject.OBJTYPE_FOREIGN_KEY);
							obj.setImage(obj.isValid() ? "FOREIGN_KEY" : "FOREIGN_KEY_DISABLED");
						} else if (StringUtil.equals(consType, "C")) {
							obj.setType(SearchObject.OBJTYPE_CHECK_CONSTRAINT);
							obj.setImage(obj.isValid() ? "CHECK_CONSTRAINT" : "CHECK_CONSTRAINT_DISABLED");
						} else if (StringUtil.equals(consType, "U")) {
							obj.setType(SearchObject.OBJTYPE_UNIQUE_CONSTRAINT);
							obj.setImage(obj.isValid() ? "UNIQUE_CONSTRAINT" : "UNIQUE_CONSTRAINT_DISABLED");
						}
					}
					// Every row is added, including rows that matched no branch and so keep an
					// unset type and icon.
					objList.add(obj);
				}
				return objList;
			}
		};

		StringBuilder sql = new StringBuilder();
		// The fourteen columns here set the indices used by the row processor above.
		sql.append("select OBJ.ID, OBJ.NAME, OBJ.TYPE$, OBJ.SUBTYPE$, SCH_OBJ.NAME, TO_DATE(OBJ.CRTDATE, 'YYYY-MM-DD HH24:MI:SS'), OBJ.VALID, OBJ.INFO1, OBJ.INFO2, OBJ.INFO3, OBJ.INFO5, PARENT_OBJ.SUBTYPE$, USER_OBJ.LOCKED_STATUS, CONS_OBJ.TYPE$ from");
		// The filters run inside this subquery on SYSOBJECTS, so the joins below only see objects
		// that already matched.
		sql.append(" (select ID, NAME, SCHID, PID, TYPE$, SUBTYPE$, CRTDATE, VALID, INFO1, INFO2, INFO3, INFO5 from SYSOBJECTS");
		// Regular expression mode comes first and ignores the symbol. The third REGEXP_LIKE
		// argument is 'c' for case sensitive and 'i' for case insensitive.
		if (myOption.isRegExp()) {
			sql.append(" where REGEXP_LIKE(NAME, '");
			sql.append(SQLUtil.processSingleQuoteOfName(myOption.getSearchText()) + "'");
			sql.append(", ");
			sql.append(myOption.isCaseSensitive() ? "'c'" : "'i'");
			sql.append(")");
		} else if(myOption.isMatchWholeWord()){
			if (myOption.isCaseSensitive()) {
				sql.append(" where NAME = '"
						+ SQLUtil.processSingleQuoteOfName(myOption.getSearchText()) + "'");
			} else {
				// For case-insensitive whole-word search both the column and the text are
				// upper-cased, so "emp" matches EMP.
				sql.append(" where UPPER(NAME) = '" + 
						SQLUtil.processSingleQuoteOfName(myOption.getSearchText().toUpperCase()) + "'");
			}
		}else if (symbol == null) {// 表名包含输入的搜索文本
			if (myOption.isCaseSensitive()) {
				sql.append(" where NAME like '"
						+ "%" + SQLUtil.processSingleQuoteOfName(myOption.getSearchText()) + "%" + "'");
			} else {
				// Wraps the text in % so that "emp" matches any name containing it, such as
				// T_EMPLOYEE.
				sql.append(" where UPPER(NAME) like '"
						+ "%" + SQLUtil.processSingleQuoteOfName(myOption.getSearchText().toUpperCase()) + "%" + "'");
			}
		} else {// 使用符号查找
			// Only reached when a symbol is given and neither regex nor whole-word mode is set;
			// getSymbolStr builds the condition from symbol, name and like.
			sql.append(" where");
			sql.append(getSymbolStr(symbol, name, like));
		}
		// The type filter comes back already in parentheses, so its ORs stay inside and do not
		// undo the name condition.
		if (StringUtil.isNotEmpty(typeOptionSql)) {// 对象类型
			sql.append(" and");
			sql.append(typeOptionSql);
		}
		if (myOption.getAfterDate() != null) {// 日期靠后
			// String.valueOf of the date is quoted into TO_DATE, so the database must be able to
			// parse that text form.
			sql.append(new StringBuilder(" and CRTDATE >= TO_DATE('")
					.append(SQLUtil.processSingleQuoteOfName(String.valueOf(myOption.getAfterDate()))).append("')")
					.toString());
		}
		if (myOption.getBeforeDate() != null) {// 日期靠前
			sql.append(new StringBuilder(" and CRTDATE <= TO_DATE('")
					.append(SQLUtil.processSingleQuoteOfName(String.valueOf(myOption.getBeforeDate()))).append("')")
					.toString());
		}

		// Each join is tied to a type or subtype, so it fills its columns only for matching rows.
		// Being a left join, it keeps every other object with nulls there.
		sql.append(") OBJ left join SYSOBJECTS SCH_OBJ on SCH_OBJ.TYPE$ = 'SCH' and OBJ.SCHID = SCH_OBJ.ID");
		sql.append(" left join SYSOBJECTS PARENT_OBJ on OBJ.SUBTYPE$ = 'TRIG' and OBJ.PID = PARENT_OBJ.ID");
		sql.append(" left join SYS.SYSUSERS USER_OBJ on OBJ.SUBTYPE$ = 'USER' and OBJ.ID = USER_OBJ.ID");
		sql.append(" left join SYSCONS CONS_OBJ on OBJ.SUBTYPE$ = 'CONS' and OBJ.ID = CONS_OBJ.ID");

		// Only one of keys or constraints is chosen here. Non-constraint rows have a null
		// CONS_OBJ.TYPE$ and stay; with both or neither chosen, no outer filter is added.
		if (myOption.isKeyType() && !myOption.isConstraintType()) {// 只查看键
			sql.append(" where CONS_OBJ.TYPE$ is null or CONS_OBJ.TYPE$ = 'P' or CONS_OBJ.TYPE$ = 'F'");
		}
		if (myOption.isConstraintType() && !myOption.isKeyType()) {// 只查看约束
			sql.append(" where CONS_OBJ.TYPE$ is null or CONS_OBJ.TYPE$ = 'C' or CONS_OBJ.TYPE$ = 'U'");
		}
		// 排序
		sql.append(" order by OBJ.SUBTYPE$, SCH_OBJ.NAME, OBJ.NAME");

		// Runs the finished statement through the inherited select with the row processor above.
		return super.select(sql.toString(), rsProcessor);
	}

	/**
	 * 构建对象类型查找SQL
	 */
	private String buildTypeOptionSql(SearchObjectOption option) {
		// isTypeEmpty records whether any condition has been added yet. It decides whether an "
		// or" is needed and whether the IN list must be trimmed and wrapped.
		boolean isTypeEmpty = true;
		StringBuilder typeSql = new StringBuilder();
		if (option.isTableType()) {// 表
			isTypeEmpty = false;
			typeSql.append("'STAB','UTAB',");
		}
		if (option.isSeqType()) {// 序列
			isTypeEmpty = false;
			typeSql.append("'SEQ',");
		}
		if (option.isTrigType()) {// 触发器
			isTypeEmpty = false;
			typeSql.append("'TRIG',");
		}
		if (option.isPkgType()) {// 包
			isTypeEmpty = false;
			typeSql.append("'PKG',");
		}
		if (option.isClassType()) {// 类
			isTypeEmpty = false;
			typeSql.append("'CLASS','JCLASS',");
		}
		if(option.isSynonymType()){//同义词
			isTypeEmpty = false;
			typeSql.append("'SYNOM',");
		}
		if (option.isDomainType()) {//域
			isTypeEmpty = false;
			typeSql.append("'DOMAIN',");
		}
		if (option.isContextType()) {//上下文
			isTypeEmpty = false;
			typeSql.append("'CONTEXT',");
		}
		if (option.isRoleType()) {//角色
			isTypeEmpty = false;
			typeSql.append("'ROLE',");
		}
		if (option.isUserType()) {//用户
			isTypeEmpty = false;
			typeSql.append("'USER',");
		}
		if (option.isDbLinkType()) {//数据库链接
			isTypeEmpty = false;
			typeSql.append("'DBLINK',");
		}
		if (option.isIndexType()) {//索引
			isTypeEmpty = false;
			typeSql.append("'INDEX','CNTIND',");
		}
		// Keys and constraints share the CONS subtype; which kinds stay is decided later by the
		// outer where in getObjects.
		if (option.isKeyType() || option.isConstraintType()) {//键和约束
			isTypeEmpty = false;
			typeSql.append("'CONS',");
		}
		// VIEW goes into the IN list only when both plain and materialized views are wanted; a
		// single choice gets its own INFO5 condition below. PROC is handled the same way with
		// INFO1.
		if(option.isViewType() && option.isMViewType()){
			isTypeEmpty = false;
			typeSql.append("'VIEW',");
		}
		if(option.isProcType() && option.isFuncType()){
			isTypeEmpty = false;
			typeSql.append("'PROC',");
		}
		// Drops the trailing comma and wraps the list. "'STAB','UTAB'," becomes " SUBTYPE$ in
		// ('STAB','UTAB')".
		if (!isTypeEmpty) {// 已选择了按子类型查找的对象
			typeSql.deleteCharAt(typeSql.length() - 1);
			typeSql.insert(0, " SUBTYPE$ in (");
			typeSql.append(")");
		}
		if(option.isViewType() && !option.isMViewType()){
			if (!isTypeEmpty) {
				typeSql.append(" or");
			}
			// AND binds tighter than OR in SQL, so this pair stays one alternative next to the IN
			// list.
			typeSql.append(" SUBTYPE$ = 'VIEW' and INFO5 is null");
			isTypeEmpty = false;
		}else if(option.isMViewType() && !option.isViewType()){
			if (!isTypeEmpty) {
				typeSql.append(" or");
			}
			typeSql.append(" SUBTYPE$ = 'VIEW' and INFO5 is not null");
			isTypeEmpty = false;
		}
		if(option.isProcType() && !option.isFuncType()){
			//过程
			if(!isTypeEmpty){
				typeSql.append(" or");
			}
			// Bit 0x01 of INFO1 is the same procedure test the row processor uses.
			typeSql.append(" SUBTYPE$ = 'PROC' and (INFO1&0x01)=1");
			isTypeEmpty = false;
		}else if(option.isFuncType() && !option.isProcType()){
			//函数
			if(!isTypeEmpty){
				typeSql.append(" or");
			}
			typeSql.append(" SUBTYPE$ = 'PROC' and (INFO1&0x01)=0");
			isTypeEmpty = false;
		}
		if (option.isSchemaType()) {
			// 选择模式
			if (!isTypeEmpty) {
				typeSql.append(" or");
			}
			// Schemas and directories are matched on TYPE$, not SUBTYPE$, so they are added as
			// separate alternatives.
			typeSql.append(" TYPE$ = 'SCH'");
			isTypeEmpty = false;
		}
		if (option.isDirectoryType()) {
			// 选择目录
			if (!isTypeEmpty) {
				typeSql.append(" or");
			}
			typeSql.append(" TYPE$ = 'DIR'");
			isTypeEmpty = false;
		}
		if(option.isSynonymType()){
			// 选择同义词
			typeSql.append(" or");
			// Adds global synonyms, matched by TYPE$, as one more alternative next to the SYNOM
			// subtype; global links are added the same way below.
			typeSql.append(" TYPE$ = 'DSYNOM'");// 查找全局同义词
		}
		if(option.isDbLinkType()){
			typeSql.append(" or");
			typeSql.append(" TYPE$ ='GDBLINK'");//查找全局dblink
		}
		if (!isTypeEmpty) {
			// Inserts at index 1 because the text starts with a space. With tables and schemas
			// chosen, " SUBTYPE$ in ('STAB','UTAB') or TYPE$ = 'SCH'" becomes " (SUBTYPE$ in
			// ('STAB','UTAB') or TYPE$ = 'SCH')".
			typeSql.insert(1, "(");
			typeSql.append(")");
		}

		// With no type chosen this is an empty string, which getObjects treats as "no types
		// selected".
		return typeSql.toString();
	}

}
