/*
 * Reads, counts, creates and drops synonyms by building SQL text over SYSOBJECTS and running it
 * through the inherited select and update helpers. The main getSynonyms query can union two
 * branches: one for rows with type$ 'DSYNOM', which carry no schema, and one for subtype$ 'SYNOM'
 * rows joined to their owning 'SCH' row. Privilege clauses from ToolJdbcDao filter both branches.
 * A shared row mapper turns each row into a Synonym and marks it public when the schema id or name
 * is empty. createSynonym runs the DDL from buildDDL, then re-reads synonyms to refresh the
 * caller's object.
 */
package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.manager.dao.ISynonymDao;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Synonym;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@Service
public class SynonymDao extends ToolJdbcDao implements ISynonymDao  {

	@Override
	public List<Synonym> getSynonyms(Schema schema, int type) {
		// A null schema gives synType 1, which keeps only the schema-less branch; any other schema
		// gives 2, which keeps only the joined branch filtered by that schema's id. There is no
		// paging and no custom order, so the default ORDER BY SYN_OBJ_NAME applies.
		int synType = schema == null ? 1 : 2;
		String schSymbol = schema == null ? null : schema.getId();
		List<Synonym> synList = getSynonyms(schSymbol, false, false, null, false, false, 0, 0, synType, type, null);
		// Replaces the schema built by the row mapper with the caller's instance, so for a null
		// schema every result ends up with a null schema.
		for (Synonym syn : synList) {
			syn.setSchema(schema);
		}
		return synList;
	}

	@Override
	public List<Synonym> getSynonyms(String schSymbol,  boolean schName, boolean schLike, String symbol, boolean name, boolean like, long pageSize,
			long pageNum, int synType,int type, OrderByObject obj) {
		// Reads columns by position: 1 id, 2 name, 3 create date, 4 and 5 target schema and
		// object, 6 INFO1, 7 and 8 owning schema id and name, 10 db link; column 9 (SYN_TYPE) is
		// never read.
		ResultSetProcessor<List<Synonym>> rsp = new ResultSetProcessor<List<Synonym>>(){
			@Override
			public List<Synonym> process(ResultSet rs) throws SQLException {
				String schId = null;
				String schName = null;
				List<Synonym> synonymList = new ArrayList<Synonym>();
				while (rs.next()) {
					Synonym synonym = new Synonym();
					synonym.setId(rs.getString(1));
					synonym.setName(rs.getString(2));
					synonym.setCreateDate(StringUtil.trimToEmpty(rs.getString(3)));
					synonym.setObjectSchemaName(rs.getString(4));
					synonym.setObjectName(rs.getString(5));
					int info1 = rs.getInt(6);
					// Bit 0 of INFO1 decides the type: INFO1 5 gives 1 and INFO1 4 gives 2,
					// matching the type filter below, where type 1 means INFO1&0x01=0x01.
					synonym.setType((info1 &0x01) == 0 ? 2 : 1);
					schId = StringUtil.trimToEmpty(rs.getString(7));
					schName = StringUtil.trimToEmpty(rs.getString(8));
					synonym.setDbLink(rs.getString(10));
					// The DSYNOM branch selects NULL for columns 7 and 8, so its rows always take
					// this path.
					if(StringUtil.isEmpty(schId) || StringUtil.isEmpty(schName)){
						synonym.setPublic(true);
						synonym.setSchema(null);
					}else{
						Schema schema = new Schema();
						schema.setId(schId);
						schema.setName(schName);
						synonym.setPublic(false);
						synonym.setSchema(schema);
					}
					synonymList.add(synonym);
				}
				return synonymList;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		// Paging applies only when both values are positive; pageSize 20 and pageNum 3 give
		// "select top 40, 20", an offset of 40 and a count of 20.
		if(pageSize > 0 && pageNum > 0){
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		}else{
			sql.append("select ");
		}
		sql.append(" * from ");
		
		// The outer parentheses wrap the whole union, so paging and ORDER BY act on the combined
		// rows.
		sql.append("(");
		// synType 0 emits both branches with a union between them, 1 emits only this branch, and 2
		// emits only the second.
		if(synType != 2){
			sql.append("(");
			sql.append("select distinct DSYNOM_OBJ_INNER.ID, DSYNOM_OBJ_INNER.NAME SYN_OBJ_NAME, DSYNOM_OBJ_INNER.CRTDATE, ");
			sql.append("SF_DECODE_SYNONYM_OBJECT_NAME(DSYNOM_OBJ_INNER.INFO6, 1) as OBJ_SCH_NAME, ");
			// Columns are placed to line up with the second branch; NULL stands in for the schema
			// id and name, because the union needs matching positions and the mapper reads by
			// position.
			sql.append("SF_DECODE_SYNONYM_OBJECT_NAME(DSYNOM_OBJ_INNER.INFO6, 2) as OBJ_TAB_NAME, DSYNOM_OBJ_INNER.INFO1 SYN_OBJ_TYPE, NULL, NULL SCH_OBJ_NAME ,'P' as SYN_TYPE");
			sql.append(",SF_DECODE_SYNONYM_OBJECT_NAME(DSYNOM_OBJ_INNER.INFO6, 3) as OBJ_DBLINK_NAME");
			sql.append(" from SYSOBJECTS DSYNOM_OBJ_INNER");
			//编辑系统权限
			sql.append(getCheckPrivStrFrom(false));
			sql.append(" where DSYNOM_OBJ_INNER.type$='DSYNOM'");
			// Only the name filter applies here; these rows have no schema, so schSymbol is
			// ignored in this branch.
			if(StringUtil.isNotEmpty(symbol)){
				sql.append(" and ");
				sql.append(getSymbolStr(symbol, name, like));
			}
			//公私用
			if(type!=0){
				// type 0 adds no filter, 1 requires bit 0 set, and any other nonzero value
				// requires it clear.
				if(type==1){
					sql.append(" and DSYNOM_OBJ_INNER.INFO1&0x01=0x01");
				}else{
					sql.append(" and DSYNOM_OBJ_INNER.INFO1&0x01=0x00");
				}
			}
			//获取权限
			sql.append(new StringBuilder(" and ").append(getCheckPrivStrWhere("DSYNOM_OBJ_INNER.SCHID", "DSYNOM_OBJ_INNER.ID", "DSYNOM_OBJ_INNER.ID",false)).toString());
			sql.append(")");
		}
		// 公私用为 所有状态时使用
		if (synType == 0) {
			sql.append(" union ");
		}
		if(synType != 1){
			sql.append("(");
			sql.append("select SYN_OBJ.ID, SYN_OBJ.NAME SYN_OBJ_NAME, SYN_OBJ.CRTDATE, SYN_OBJ.OBJ_SCH_NAME OBJ_SCH_NAME, SYN_OBJ.OBJ_TAB_NAME OBJ_TAB_NAME, SYN_OBJ.INFO1 SYN_OBJ_TYPE, SCH_OBJ.ID, SCH_OBJ.NAME SCH_OBJ_NAME,'P' as SYN_TYPE,SYN_OBJ.OBJ_DBLINK_NAME from ");
			// The derived table decodes each synonym's target; it is later joined on SCHID to the
			// SCH rows to pick up the owning schema name.
			sql.append("(select distinct SYNOM_OBJ_INNER.ID, SYNOM_OBJ_INNER.NAME, SYNOM_OBJ_INNER.CRTDATE, ");
			sql.append("SF_DECODE_SYNONYM_OBJECT_NAME(SYNOM_OBJ_INNER.INFO6, 1) as OBJ_SCH_NAME, ");
			sql.append("SF_DECODE_SYNONYM_OBJECT_NAME(SYNOM_OBJ_INNER.INFO6, 2) as OBJ_TAB_NAME, ");
			sql.append("SYNOM_OBJ_INNER.SCHID, SYNOM_OBJ_INNER.INFO1");
			sql.append(",SF_DECODE_SYNONYM_OBJECT_NAME(SYNOM_OBJ_INNER.INFO6, 3) as OBJ_DBLINK_NAME");
			sql.append(" from SYSOBJECTS SYNOM_OBJ_INNER");
			sql.append(getCheckPrivStrFrom());
			sql.append(" where SYNOM_OBJ_INNER.subtype$='SYNOM'");
			if(StringUtil.isNotEmpty(symbol)){
				sql.append(" and ");
				sql.append(getSymbolStr(symbol, name, like, "SYNOM_OBJ_INNER.NAME", "SYNOM_OBJ_INNER.ID"));
			}
			if(StringUtil.isNotEmpty(schSymbol)){
				sql.append(" and ");
				sql.append(getSchemaSymbolStr(schSymbol, schName, schLike, "SYNOM_OBJ_INNER.SCHID"));
			}
			//获取权限
			sql.append(new StringBuilder(" and ").append(getCheckPrivStrWhere("SYNOM_OBJ_INNER.SCHID", "SYNOM_OBJ_INNER.ID", "SYNOM_OBJ_INNER.ID")).toString());
			if(type!=0){
				//公私用
				if(type==1){
					sql.append(" and SYNOM_OBJ_INNER.INFO1&0x01=0x01");
				}else{
					sql.append(" and SYNOM_OBJ_INNER.INFO1&0x01=0x00");
				}
			}
			sql.append(") SYN_OBJ, ");
			sql.append("(select ID, NAME from SYSOBJECTS where TYPE$='SCH'");
			// The schema list is narrowed by the same symbol, so the join pairs synonyms only with
			// matching schemas; a symbol that is blank after trimming skips this filter.
			if(StringUtil.isNotEmpty(StringUtil.trimToEmpty(schSymbol))){
				sql.append(" and ");
				sql.append(getSymbolStr(schSymbol, schName, schLike));
			}
			sql.append(") SCH_OBJ ");
			// Inner join: a synonym whose SCHID has no SCH row is dropped.
			sql.append("where SYN_OBJ.SCHID = SCH_OBJ.ID");
			sql.append(")");
		}
		sql.append(")");
		if(obj != null){
			// An order type of 0 is rewritten on the caller's object to column 1 ascending. Column
			// indexes 1 to 6 map to the aliases below; any other index appends no column.
			if(obj.getOrderByType() == 0){
				obj.setColIndex(1);
				obj.setOrderByType(1);
			}
			sql.append(" ORDER BY ");
			switch(obj.getColIndex()){
			case 1: sql.append("SYN_OBJ_NAME"); break;
			case 2: sql.append("SCH_OBJ_NAME"); break;
			case 3: sql.append("SYN_TYPE"); break;
			case 4: sql.append("SYN_OBJ_TYPE"); break;
			case 5: sql.append("OBJ_SCH_NAME"); break;
			case 6: sql.append("OBJ_TAB_NAME"); break;
			default:break;
			}
			switch(obj.getOrderByType()){
			case 1: sql.append(" ASC"); break;
			case 2: sql.append(" DESC"); break;
			default:break;
			}
		}else{
			sql.append(" ORDER BY SYN_OBJ_NAME");
		}
		return super.select(sql.toString(), rsp );
	}
	@Override
	public int getSynonymsCount(String schSymbol,  boolean schName, boolean schLike, String symbol, boolean name, boolean like,int synType, int type) {
		// Counts by running the full unpaged query and taking the list size; pageSize 0 turns
		// paging off.
		return getSynonyms(schSymbol, schName, schLike, symbol, name, like, 0, 0, synType,type, null ).size();
	}
	
	@Override
	public List<String> getSchemaObjects(String schemaName ) {

		// Only column 1 (the name) is kept. Because DISTINCT covers both name and subtype, a name
		// that occurs with two subtypes appears twice.
		ResultSetProcessor<List<String>> rsp = new ResultSetProcessor<List<String>>(){
			@Override
			public List<String> process(ResultSet rs) throws SQLException {
				List<String> schemaList = new ArrayList<String>();
				while (rs.next()) {
					schemaList.add(rs.getString(1));
				}
				return schemaList;
			}
		};
		StringBuilder sql = new StringBuilder();
		sql.append("select distinct SCHOBJ_INNER.name, SCHOBJ_INNER.subtype$ from sysobjects SCHOBJ_INNER");
		//编辑系统权限
		sql.append(getCheckPrivStrFrom());
		sql.append(new StringBuilder(" where SCHOBJ_INNER.type$='SCHOBJ' and SCHOBJ_INNER.schid=(select id from sysobjects where type$='SCH' and name='")
		.append(SQLUtil.processSingleQuoteOfName(schemaName)).append("') ").toString());
		// In LIKE, '%' matches any run of characters and '_' matches exactly one, so names
		// matching either pattern are left out.
		sql.append(" and SCHOBJ_INNER.NAME not like 'CTI$%$_' and SCHOBJ_INNER.NAME not like '%$AUX' ");
		//获取权限
		sql.append(new StringBuilder(" and ").append(getCheckPrivStrWhere("SCHOBJ_INNER.SCHID", "SCHOBJ_INNER.ID", "SCHOBJ_INNER.ID")).toString());
		sql.append(" order by SCHOBJ_INNER.SUBTYPE$;");
		return select( sql.toString(), rsp );
	}
	
	@Override
	public void createSynonym(Synonym synonym) {
		// Re-reads with type 2, which keeps rows whose INFO1 bit 0 is clear. The first exact,
		// case-sensitive name match is copied in through reset; if none matches, the object stays
		// as passed.
		super.update(buildDDL(synonym));
		List<Synonym> synonymList = getSynonyms(synonym.getSchema(), 2);
		for(Synonym syn : synonymList){
			if(syn.getName().equals(synonym.getName())){
				synonym.reset(syn);
				break;
			}
		}
	}

	@Override
	public void dropSynonym(Synonym synonym) {
		super.update(buildDropDDL(synonym));
	}

	@Override
	public String buildDDL(Synonym synonym) {
		StringBuilder sql = new StringBuilder(64);
		sql.append("CREATE ");
		if(synonym.isPublic()){
			sql.append("PUBLIC ");
		}
		sql.append("SYNONYM ");
		sql.append(synonym.getFullName());
		sql.append(" FOR \"");
		sql.append(SQLUtil.processDoubleQuoteOfName(synonym.getObjectSchemaName()));
		sql.append("\".\"");
		sql.append(SQLUtil.processDoubleQuoteOfName(synonym.getObjectName()));
		sql.append("\"");
		if(StringUtil.isNotEmpty(synonym.getDbLink())){
			sql.append("@\"").append(SQLUtil.processDoubleQuoteOfName(synonym.getDbLink())).append("\"");
		}
		return sql.toString();
	}
	
	
	@Override
	public String getDDL(Synonym synonym) {
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>(){
			@Override
			public String process(ResultSet rs) throws SQLException {
				// Keeps column 1 of the last row; an empty result returns "".
				String defs = "";
				while (rs.next()) {
					defs = rs.getString(1);
				}
				return defs;
			}
		};
		String userName = null;
		boolean showSchema = true;
		
		// A schema synonym passes its schema's name and a show-schema flag of 1. Otherwise the
		// current session's user name is used with flag 0. The public flag is 0 for public and 1
		// otherwise, so a public synonym X for user U gives SYNONYMDEF('U','X',0,0).
		if(synonym.getSchema()!=null){
			userName = synonym.getSchema().getName();
			showSchema = true;
		}else{
			Session currentSession = SessionContext.currentSession();
			userName = currentSession.getUserName();
			showSchema = false;
		}
		
		StringBuilder sql =new StringBuilder();
		sql.append(new StringBuilder(" select SYNONYMDEF('")
		.append(SQLUtil.processSingleQuoteOfName(userName)).append("','")
		.append(SQLUtil.processSingleQuoteOfName(synonym.getName())).append("',")
		.append(synonym.isPublic()?0:1).append(",")
		.append(showSchema?1:0).append(")").toString());
		return select( sql.toString(), rsp );
	}

	@Override
	public String buildDropDDL(Synonym synonym) {
		// Produces DROP [PUBLIC] SYNONYM <full name>; from the same full name that buildDDL uses.
		StringBuilder sql = new StringBuilder(64);
		sql.append("DROP ");
		if(synonym.isPublic()){
			sql.append("PUBLIC ");
		}		
		sql.append("SYNONYM ");
		sql.append(synonym.getFullName());
		sql.append(";");
		return sql.toString();
	}

}
