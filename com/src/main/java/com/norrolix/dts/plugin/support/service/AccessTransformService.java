/*
 * Reads table, column and view metadata from an Access database for the transform service layer.
 * Tables and columns come from JDBC DatabaseMetaData and are filtered in Java by schema, name
 * pattern and exact table name. View definitions are rebuilt as SELECT text from the rows stored
 * in the MSysQueries system table. Comments, keys and check constraints are not read and come back
 * as null, and SQL failures are wrapped in DataAccessException.
 */
package com.norrolix.dts.plugin.support.service;

import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.model.CheckConstraint;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Comment;
import com.norrolix.dts.core.model.ForeignKey;
import com.norrolix.dts.core.model.PrimaryKey;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.UniqueKey;
import com.norrolix.dts.core.service.BaseTransformService;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Access 方言适配处理服务类
 */
public class AccessTransformService extends BaseTransformService {
	
	@Override
	public Table[] getTables(Session session, String schemaName,
			String[] tableTypes, String likeStr) {
		Connection connection = session.getConnection();
		List<Table> tableList = new ArrayList<Table>();
		ResultSet rs = null;
		try {
			DatabaseMetaData databaseMetaData  = connection.getMetaData();
			// One metadata query runs per requested type; tables are matched with "%" and filtered
			// below, so every table of that type is fetched.
			for (String tableType : tableTypes) {
				rs = databaseMetaData.getTables(null, null, "%", new String[]{tableType});
				Pattern likePattern = patternCompile(likeStr);
				while (rs.next()) {
					String dbName = rs.getString(1);
					String sch = rs.getString(2);
					// A row is dropped only when both the requested and the reported schema are
					// non-null and differ; a null on either side keeps it.
					if (sch != null && schemaName != null && ! schemaName.equals(sch)) {
						continue;
					}
					Table table = new Table();
					table.setCatalogName(dbName);
					table.setSchemaName(sch == null ? "" : sch );
					String tableName = rs.getString(3);
					// A null pattern from patternCompile means no name filter.
					if(likePattern != null && ! patternMatch(likePattern,tableName)){
						continue;
					}
					table.setName(tableName);
					// Type 1 marks the first entry of TABLE_TYPES, matched case-insensitively;
					// every other type is stored as 2.
					if (tableType.equalsIgnoreCase(TABLE_TYPES[0])) {
						table.setType(1);
					}else{
						table.setType(2);
					}
					tableList.add(table);
				}
				close(rs);
			}
			
			return tableList.toArray(new Table[tableList.size()]);
		}catch(SQLException sqle){
			throw new DataAccessException(sqle);
		}finally{
			close(rs);
		}
	}

	@Override
	public Column[] getColumns(Session session, Table table,
			boolean createTable) {
		Connection connection = session.getConnection();
		String tableName = table.getName();
		List<Column> columnList = new ArrayList<Column>();
		ResultSet rs = null;
		try {
			DatabaseMetaData databaseMetaData  = connection.getMetaData();
			// getColumns treats the table name as a LIKE pattern, so a name containing _ or % can
			// also return other tables' columns; the exact comparison below drops those.
			rs = databaseMetaData.getColumns(null, null, tableName, null);
			while(rs.next()){
				String tbl = rs.getString(3);
				if( ! tbl.equals(tableName)){
					continue;
				}
				
				Column column = new Column();
				// Indexes follow the JDBC getColumns layout: 4 column name, 5 SQL type, 6 type
				// name, 7 size, 9 decimal digits, 11 nullability, 13 default value.
				column.setColumnName(rs.getString(4));
				column.setColumnType(rs.getInt(5));
				column.setColumnTypeName(rs.getString(6));
				column.setPrecision(rs.getInt(7));
				column.setScale(rs.getInt(9));
				// Only columnNoNulls (0) marks a column not nullable; columnNullableUnknown counts
				// as nullable.
				column.setNullable(rs.getInt(11) != 0);
				column.setDefaultValue(rs.getString(13));
				columnList.add(column);
			}
		}catch(SQLException sqle){
			throw new DataAccessException(sqle);
		}finally{
			close(rs);
		}
		
		return columnList.toArray(new Column[columnList.size()]);
	}

	@Override
	public Comment[] getTableComments(Session session, Table tv) {
		return null;
	}
	@Override
	public String getViewDefinition(Session session, Table view)throws DataAccessException {
		// Stores the session's connection on the service before the query is run through
		// super.select.
		this.setConnection(session.getConnection());
		// Each query row carries an Attribute code plus expression, flag, name1 and name2; the
		// processor sorts them by code into the parts of one SELECT, then joins them in select,
		// from, where, group by, order by order.
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>(){
			public String process(ResultSet rs) throws SQLException {
				String viewDefinition = "";
				String expressions="";
				List<String> tableNames= new ArrayList<String>();
				String where="";
				String groupby = "";
				String orderby = "";
				Map<String,String> joinOnMap = new HashMap<String,String>();
				while(rs.next()){
					int attribute = rs.getInt(1);
					switch(attribute){
					// Attribute 6 rows append to the select list, comma separated; an empty list
					// becomes *.
					case 6:
						if(StringUtil.isEmpty(expressions)){
							expressions +=rs.getString(2);
						}else{
							expressions +=","+rs.getString(2);
						}
						break;
					// Attribute 5 rows name a source table in name1, with an optional alias in
					// name2.
					case 5:
						String alias = rs.getString(5);
						if(StringUtil.isNotEmpty(alias)){
							tableNames.add(rs.getString(4)+" as "+alias);
						}else{
							tableNames.add(rs.getString(4));
						}
						break;
					case 8:
						where = rs.getString(2);
						break;
					// Order-by terms keep row order, and a name1 of d in any case appends desc;
					// rows name with d and then id give "name desc ,id".
					case 11:
						if(StringUtil.isEmpty(orderby)){
							orderby +=rs.getString(2);
						}else{
							orderby +=","+rs.getString(2);
						}
						if(StringUtil.isNotEmpty(rs.getString(4)) && rs.getString(4).equalsIgnoreCase("d")){
							orderby += " desc ";
						}
						break;
					case 9:
						if(StringUtil.isEmpty(groupby)){
							groupby +=rs.getString(2);
						}else{
							groupby +=","+rs.getString(2);
						}
						break;
					// Attribute 7 rows describe joins: flag 1, 2 or 3 picks inner, left or right,
					// and rows with the same left table, join and right table share one key whose
					// conditions are ANDed. Any other flag leaves name1 and name2 concatenated
					// with no join word.
					case 7:
						int flag = rs.getInt(3);
						String join = "";
						if(flag == 1){
							join = " inner Join ";
						}else if(flag == 2){
							join = " left Join ";
						}else if(flag == 3){
							join = " right Join ";
						}
						join=rs.getString(4)+join+rs.getString(5);
						if(StringUtil.isEmpty(joinOnMap.get(join))){
							joinOnMap.put(join,rs.getString(2));
						}else{
							joinOnMap.put(join,joinOnMap.get(join)+" and "+rs.getString(2));
						}
					}
				}
				if(StringUtil.isEmpty(expressions)){
					expressions = "*";
				}
				viewDefinition = "select "+expressions+" from ";
				// When any join row exists, the from clause comes only from the join map, comma
				// separated in HashMap order, and the plain table list is not used. A single row
				// (7, a.id=b.id, 1, a, b) gives "select * from a inner Join b on a.id=b.id".
				if(joinOnMap != null && joinOnMap.size()>0){
					Iterator<String> joinIt = joinOnMap.keySet().iterator();
					String join = "";
					int i=0;
					while(joinIt.hasNext()){
						if(i>0){
							viewDefinition +=",";
						}
						join =joinIt.next();
						viewDefinition +=join;
						if(StringUtil.isNotEmpty(joinOnMap.get(join))){
							viewDefinition +=" on "+joinOnMap.get(join);
						}
						i++;
					}
				}else{
					for(int i=0; i<tableNames.size() ;i++){
						if(i!=0){
							viewDefinition+=",";
						}
						viewDefinition+=tableNames.get(i);
					}
				}
				if(StringUtil.isNotEmpty(where)){
					viewDefinition+=" where " + where;
				}
				if(StringUtil.isNotEmpty(groupby)){
					viewDefinition+=" group by " + groupby;
				}
				if(StringUtil.isNotEmpty(orderby)){
					viewDefinition+=" order by " + orderby;
				}
				return viewDefinition;
			}
		};
		// Finds the view's query rows through its ID in MSysObjects; the view name is bound as the
		// only parameter.
		String viewSQL = "SELECT Attribute,expression,flag,name1,name2 from MSysQueries WHERE  ObjectId=(SELECT ID FROM MSysObjects WHERE NAME=?)";
		return super.select(viewSQL,new String[]{view.getName()},rsp);
	}
	
	@Override
	public PrimaryKey getPrimaryKey(Session session, Table table) {
		return null;
	}

	@Override
	public ForeignKey[] getForeignKeys(Session session, Table table) {
		return null;
	}

	@Override
	public UniqueKey[] getUniqueKeys(Session session, Table table) {
		return null;
	}

	@Override
	public CheckConstraint[] getCheckInfo(Session session, Table table) {
		return null;
	}
}
