package com.norrolix.dts.plugin.support.service;

import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.service.ITransformService3;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class Dm7TransformService extends Dm6TransformService implements ITransformService3  {

	private String buildGetColumnSql(List<String> schemaNames,List<Integer> schemaIds,Table table) {
		StringBuilder sql =new StringBuilder();
		sql.append(" select");
		if(schemaNames!=null && schemaNames.size()>0){
			sql.append(" col.schname,col.tname,");
		}else if(schemaIds!=null && schemaIds.size()>0){
			sql.append(" col.schid,col.id,");
		}
		sql.append(" col.name ,col.colid,case col.nullable$ when 'Y' then 1 else 0 end as isnull,");
		// The select list has a fixed order that getColumns reads by position. With no schema
		// list, 1 is name, 2 colid, 3 isnull, 4 isautoincrement, 5 type$, 6 scale, 7 size, 8
		// defval, 9-12 cipher and hash fields, 13 info1, 14 vir_col and 15 info6. Passing schema
		// names or ids adds two leading columns and shifts every index by 2.
		sql.append(" col.info2 & 0x1 as isautoincrement,col.type$,col.scale,   SF_GET_COLUMN_SIZE(col.type$, CAST (col.Length$ AS INT), CAST (col.scale AS INT)),  col.defval,");
		sql.append(" colcyt.enc_id ,colcyt.enc_type,colcyt.hash_id ,colcyt.hash_type,col.info1 ");
		sql.append(",vir_col,col.info6");
		sql.append(" from( select");
		if(schemaNames!=null && schemaNames.size()>0){
			sql.append(" sch.name as schname,sysobj.name as tname,");
		}
		sql.append(" sysobj.schid,sysobj.id, syscol.colid,syscol.name, syscol.defval, syscol.nullable$, syscol.info2,");
		sql.append(" syscol.type$, syscol.scale, syscol.length$,syscol.info1 ,syscol.vir_col ,sysobj.info6 from");
		sql.append("(").append(buildSysColumnsSql()).append(")as syscol");
		sql.append(",(select id,schid,name,info6 from sysobjects where TYPE$ = 'SCHOBJ' ");
		if(table!=null){
			// The name placeholder comes before the schema placeholder, and getColumns binds table
			// name then schema name in that order.
			sql.append("  and name=? and SCHID=(select ID from SYSOBJECTS where TYPE$='SCH' and NAME=?)");
		}
		sql.append(" ) as sysobj ");
		if(schemaNames!=null && schemaNames.size()>0){
			sql.append(",(select id,name from SYSOBJECTS where TYPE$='SCH' and NAME in(");
			int len = schemaNames.size();
			for (int i = 0; i < len; i++) {
				sql.append("'");
				// Schema names are inlined as single-quoted literals, so each one has its quotes
				// escaped first.
				sql.append(SQLUtil.processSingleQuoteOfName(schemaNames.get(i)));
				sql.append("'");
				if(i<len-1){
					sql.append(",");
				}
			}
			sql.append(")) as sch ");
		}
		sql.append(" where syscol.id = sysobj.id");
		if(schemaNames!=null && schemaNames.size()>0){
			sql.append(" and sysobj.schid=sch.id ");
		}else if(schemaIds!=null && schemaIds.size()>0){
			sql.append(" and sysobj.schid in (");
			int len = schemaIds.size();
			for (int i = 0; i < len; i++) {
				// Schema ids are integers and are appended without quoting.
				sql.append(schemaIds.get(i));
				if(i<len-1){
					sql.append(",");
				}
			}
			sql.append(")");
		}
		sql.append(" )col left join sys.syscolcyt colcyt on col.colid=colcyt.cid and colcyt.tid =col.id ");
		// Rows come grouped by schema, then table, then in colid order, so column indexes follow
		// colid order.
		sql.append(" order by col.schid asc,col.id asc ,col.colid asc");
		return sql.toString();
	}

	@Override
	public Column[] getColumns(Session session, Table table, boolean createTable) throws DataAccessException {
		// select() runs on this connection, so it must be set before any query below.
		setConnection(session.getConnection());
		String sql = buildGetColumnSql(null,null,table);
		ResultSetProcessor<Column[]> rsp = new ResultSetProcessor<Column[]>() {
			@Override
			public Column[] process(ResultSet rs) throws SQLException {
				List<Column> columnList = new ArrayList<Column>();
				int i = 0;
				while (rs.next()) {
					Column column = new Column();
					column.setColumnName(rs.getString(1));
					column.setNullable(rs.getInt(3) == 1 ? true : false);
					column.setColumnIndex(i++);
					// A column is treated as auto-increment only when info2 bit 0 is set and the
					// table type is 1. Huge tables are excluded on the next line.
					boolean autoIncrement = table.getType() == 1 && !(rs.getInt(4) == 1 ? false : true);
					autoIncrement &= !table.isHugeTable();
					String typeName = rs.getString(5);
					int scale = rs.getInt(6);
					// SOUND, IMAGE and BLOB with scale 5 map to STRUCT, as do all CLASS-prefixed
					// types. Everything else goes through DTypeToSqlType.
					if (((!"SOUND".equalsIgnoreCase(typeName)) && (!"IMAGE".equalsIgnoreCase(typeName)) && (!"BLOB".equalsIgnoreCase(typeName))) || (scale != 5)) {
						if (typeName.toUpperCase().startsWith("CLASS")) {
							column.setColumnType(Types.STRUCT);
						} else {
							column.setColumnType(DTypeToSqlType(typeName));
						}
					} else {
						column.setColumnType(Types.STRUCT);
					}
					int precision = CPrecToJdbcPrec(column.getColumnType(), rs.getInt(7), scale);
					if (typeName.equalsIgnoreCase("CHAR") || typeName.equalsIgnoreCase("CHARACTER") || typeName.equalsIgnoreCase("VARCHAR") || typeName.equalsIgnoreCase("VARCHAR2") || typeName.equalsIgnoreCase("NVARCHAR") || typeName.equalsIgnoreCase("NCHAR")) {
						if (scale == 7) {
							column.setChar(true);
						}
					}
					// Interval types pack precision and scale into the scale value, which SQLUtil
					// splits apart.
					if (typeName.toUpperCase().indexOf("INTERVAL") != -1) {
						column.setPrecision(SQLUtil.getIntervalTypePrecision(scale));
						column.setScale(SQLUtil.getIntervalTypeScale(scale));
					} else {
						// CLASS types get their name replaced by the quoted "schema"."name" when
						// found, and their scale forced to 0.
						if (typeName.toUpperCase().startsWith("CLASS")) {
							typeName = getClassName(typeName);
							column.setPrecision(precision);
							column.setScale(0);
						}else {
							column.setPrecision(precision);
							column.setScale(scale);
						}
					}
					column.setColumnTypeName(typeName);
					if (autoIncrement) {
						column.setIdentity(true);
						byte[] info6 = rs.getBytes(15);
						// Byte 24 of info6 is read only when there are at least 25 bytes. Bit 0x2
						// of that byte sends the column to the auto_increment_cur path instead of
						// IDENT_SEED/IDENT_INCR.
						if (info6.length >= 25) {
							if (2 == (info6[24] & 2)) {
								column.setAutoIncrement(true);
							}
						}
						if (column.isAutoIncrement()) {
							// On this path the seed comes from auto_increment_cur and the
							// increment from the AUTO_INCREMENT_INCREMENT ini parameter. An empty
							// seed becomes 1 and an empty increment leaves the increment unset. A
							// parse failure or no row gives seed 1.
							SQLTable st = select("select auto_increment_cur(select id from sysobjects where TYPE$ = 'SCHOBJ' and name  =? and SCHID = (select ID from SYSOBJECTS where TYPE$='SCH' and NAME=?)) ,(SELECT PARA_VALUE FROM V$DM_INI WHERE PARA_NAME = 'AUTO_INCREMENT_INCREMENT')INCREMENT",  new Object[]{table.getName(), table.getSchemaName()});
							String seedStr = null;
							String incrementStr = null;
							if (st.getRowCount() > 0) {
								try {
									seedStr = StringUtil.toString(st.getRow(0).getValue(0));
									incrementStr = StringUtil.toString(st.getRow(0).getValue(1));
									if (StringUtil.isEmpty(seedStr)) {
										column.setSeed(1);
									} else {
										column.setSeed(Long.parseLong(seedStr));
									}
									if (!StringUtil.isEmpty(incrementStr)) {
										column.setIncrement(Long.parseLong(incrementStr));
									}
								} catch (Exception e) {
									e.printStackTrace();
									column.setSeed(1);
								}
							} else {
								column.setSeed(1);
							}
						} else {
							// A name is first escaped as a double-quoted identifier, then as a
							// single-quoted literal. For example a'b"c becomes 'a''b""c' inside
							// IDENT_SEED('"schema"."a''b""c"'). Reversing the two steps would
							// produce a different literal.
							SQLTable st = select(new StringBuilder().append("select IDENT_SEED('\"").append(SQLUtil.processSingleQuoteOfName(SQLUtil.processDoubleQuoteOfName(table.getSchemaName()))).append("\".\"").append(SQLUtil.processSingleQuoteOfName(SQLUtil.processDoubleQuoteOfName(table.getName()))).append("\"')").toString(), 1003);
							String seedStr = null;
							String incrementStr = null;
							if (st.getRowCount() > 0) {
								try {
									seedStr = StringUtil.toString(st.getRow(0).getValue(0));
									// An empty IDENT_SEED result gives seed 0, while no row or a
									// parse failure gives 1. IDENT_INCR below follows the same
									// rule for the increment.
									if (StringUtil.isEmpty(seedStr)) {
										column.setSeed(0);
									} else {
										column.setSeed(Long.parseLong(seedStr));
									}
								} catch (Exception e) {
									e.printStackTrace();
									column.setSeed(1);
								}
							} else {
								column.setSeed(1);
							}
							st = select(new StringBuilder().append("select IDENT_INCR('\"").append(SQLUtil.processSingleQuoteOfName(SQLUtil.processDoubleQuoteOfName(table.getSchemaName()))).append("\".\"").append(SQLUtil.processSingleQuoteOfName(SQLUtil.processDoubleQuoteOfName(table.getName()))).append("\"')").toString(), 1003);
							if (st.getRowCount() > 0) {
								try {
									incrementStr = StringUtil.toString(st.getRow(0).getValue(0));
									if (StringUtil.isEmpty(incrementStr)) {
										column.setIncrement(0);
									} else {
										column.setIncrement(Long.parseLong(incrementStr));
									}
								} catch (Exception e) {
									e.printStackTrace();
									column.setIncrement(1);
								}
							} else {
								column.setIncrement(1);
							}
						}
					}
					column.setDefaultValue(rs.getString(8));
					String enc_cipher_id_str = rs.getString(9);
					if (!StringUtil.isEmpty(enc_cipher_id_str)) {
						int enc_cipher_id = Integer.parseInt(enc_cipher_id_str);
						column.setEnc_cipher_id(enc_cipher_id);
						StringBuilder sqlStr = new StringBuilder(64);
						sqlStr.append("select SF_GET_CIPHER_NAME(?)");
						SQLTable result_name = select(sqlStr.toString(), new Object[] { enc_cipher_id });
						// This assumes SF_GET_CIPHER_NAME always returns a row.
						column.setEnc_cipher_name(StringUtil.toString(result_name.getRow(0).getValue(0)));
					}
					String enc_type_str = rs.getString(10);
					if (!StringUtil.isEmpty(enc_type_str)) {
						column.setEnc_type(enc_type_str.charAt(0));
					}
					// Columns encrypted for specific users, type 'U', record those users as a
					// quoted, comma-separated list.
					if ('U' == column.getEnc_type()) {
						column.setEncUserLst(getColumnUserNameListStr(table.getName(), column.getColumnName()));
					}
					String hash_cipher_id_str = rs.getString(11);
					if (!StringUtil.isEmpty(hash_cipher_id_str)) {
						int hash_cipher_id = Integer.parseInt(hash_cipher_id_str);
						column.setHash_cipher_id(hash_cipher_id);
						StringBuilder sqlStr = new StringBuilder(64);
						sqlStr.append("select SF_GET_CIPHER_NAME(?)");
						SQLTable result_name = select(sqlStr.toString(), new Object[] { hash_cipher_id });
						column.setHash_cipher_name(StringUtil.toString(result_name.getRow(0).getValue(0)));
					}
					String hash_type_str = rs.getString(12);
					if (!StringUtil.isEmpty(hash_type_str)) {
						// Any hash type other than S is stored as H.
						column.setHash_type(hash_type_str.equalsIgnoreCase("S") ? 'S' : 'H');
					}
					long info1 = rs.getLong(13);
					column.setCompressed((info1 & 1) == 1);
					if (column.isCompressed() && column.getColumnType() == 3 && table.isHugeTable()) {
						// Compression type sits in bits 6 to 8 of info1. Only the value 4 clears
						// the flag. For example info1 = 257 gives (257 >> 6) & 7 = 4, so the
						// column is not compressed, while a value of 5 keeps it compressed.
						long cpr_type = (info1 >> 6) & 7;
						if (cpr_type != 0 && (cpr_type & (~4)) == 0) {
							column.setCompressed(false);
						}
					}
					if (table.getType() == 1 && !table.isHugeTable()) {
						// The invisible flag (info1 bit 1) is set only for type-1 non-huge tables;
						// other tables keep the Column default.
						column.setInvisible((((info1 >> 1) & 1) == 1));
					}
					column.setVirtual((rs.getInt(14) & 1) == 1);
					columnList.add(column);
				}
				return columnList.toArray(new Column[columnList.size()]);
			}
		};
		return super.select(sql.toString(), new Object[] { table.getName(), table.getSchemaName() }, rsp);
	}

	private String getColumnUserNameListStr(String tableName, String colName) {
		List<String> users = getColumnUserNames(tableName, colName);
		String userStr = "";
		for (String user : users) {
			userStr += "\"" + SQLUtil.processDoubleQuoteOfName(user) + "\"" + ",";
		}
		if (userStr.length() > 0) {
			// This drops the trailing comma. For example users a and b"c give "a","b""c", and no
			// users give an empty string.
			userStr = userStr.substring(0, userStr.length() - 1);
		}
		return userStr;
	}

	private List<String> getColumnUserNames(String tableName, String colName) {
		ResultSetProcessor<List<String>> rsp = new ResultSetProcessor<List<String>>() {
			@Override
			public List<String> process(ResultSet rs) throws SQLException {
				List<String> list = new ArrayList<String>();
				while (rs.next()) {
					list.add(rs.getString(1));
				}
				return list;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("select O.NAME from (select * from sys.syscolbyuser where TID=");
		sql.append("   (select id from SYSOBJECTS where TYPE$ = 'SCHOBJ' AND SUBTYPE$ = 'UTAB' and name=?)");
		sql.append(" and  CID=(select colid from syscolumns where id=TID AND NAME=?)");
		sql.append(" )U LEFT JOIN  (select ID ,NAME from SYSOBJECTS where TYPE$='UR' and SUBTYPE$='USER') O ON U.UID=O.ID");
		return super.select(sql.toString(), new Object[] { tableName, colName }, rsp);
	}

	private String getClassName(String name) {
		String classId = "";
		// This strips the five-character CLASS prefix and keeps the id that follows. For example
		// CLASS1234 gives 1234.
		classId = name.substring(5);
		ResultSetProcessor<String> rsProcessor = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				String className = null;
				// If several rows match, the last one wins. With no row the result is null and the
				// original type name is returned.
				while (rs.next()) {
					className = "\"" + SQLUtil.processDoubleQuoteOfName(rs.getString(2)) + "\".\"" + SQLUtil.processDoubleQuoteOfName(rs.getString(1)) + "\"";
				}
				return className;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("select PKG.NAME, SCH.NAME from SYSOBJECTS PKG, SYSOBJECTS SCH where PKG.SCHID = SCH.ID ");
		sql.append(new StringBuilder().append("and PKG.TYPE$='SCHOBJ' and (PKG.SUBTYPE$='CLASS' or PKG.SUBTYPE$='JCLASS' or PKG.SUBTYPE$ = 'TYPE') and PKG.ID=").append(classId).toString());
		String className = select(sql.toString(), rsProcessor);
		if (StringUtil.isNotEmpty(className)) {
			return className;
		}
		return name;
	}

	@Override
	public Column[] getColumns(Session session, String sql) {
		setConnection(session.getConnection());
		PreparedStatement ps = null;
		try {
			ps = session.getConnection().prepareStatement(sql);
			ResultSetMetaData rsmd = ps.getMetaData();
			int columnCount = rsmd.getColumnCount();
			Column[] columns = new Column[columnCount];
			for (int i = 1; i <= columnCount; ++i) {
				Column column = new Column();
				column.setColumnName(rsmd.getColumnName(i));
				column.setColumnType(rsmd.getColumnType(i));
				column.setColumnTypeName(rsmd.getColumnTypeName(i));
				column.setPrecision(rsmd.getPrecision(i));
				column.setScale(rsmd.getScale(i));
				column.setNullable(rsmd.isNullable(i) == 0 ? false : true);
				column.setIdentity(rsmd.isAutoIncrement(i));
				// Metadata gives no seed or increment, so identity columns default to 1 and 1.
				if (column.isIdentity()) {
					column.setSeed(1);
					column.setIncrement(1);
				}
				columns[i - 1] = column;
			}
			return columns;
		} catch (Exception e) {
			throw new DataAccessException(e);
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
					// A failure while closing is printed and not thrown, so it never hides the
					// result or the original exception.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * This reads a caller-supplied result set whose layout differs from buildGetColumnSql. Here 1
	 * is name, 2 default, 3 nullable, 4 autoincrement, 5 type, 6 scale, 7 size, 8-11 cipher and
	 * hash fields, 12 info1 and 13 vir_col.
	 */
	public Column[] getColumns(Table table, ResultSet rs, Statement ps) throws Exception {
	  java.util.List<Column> columnList = new java.util.ArrayList<>();
	  int i = 0;
		while (rs.next()) {
			Column column = new Column();
			column.setColumnIndex(i++);
			column.setColumnName(rs.getString(1));
			column.setNullable(rs.getInt(3) == 1 ? true : false);
			boolean autoIncrement = table.getType() == 1 && !(rs.getInt(4) == 1 ? false : true);
			autoIncrement &= !table.isHugeTable();
			String typeName = rs.getString(5);
			int scale = rs.getInt(6);
			if ((!"SOUND".equalsIgnoreCase(typeName) && !"IMAGE".equalsIgnoreCase(typeName) && !"BLOB".equalsIgnoreCase(typeName)) || scale != 5) {
			        if (typeName.toUpperCase().startsWith("CLASS"))
	                    column.setColumnType(Types.STRUCT);
	                 else
	                    column.setColumnType(DTypeToSqlType(typeName));
	        } else {
	                column.setColumnType(Types.STRUCT);
	            }
	       int precision = CPrecToJdbcPrec(column.getColumnType(), rs.getInt(7), scale);
			if (typeName.toUpperCase().indexOf("INTERVAL") != -1) {
				column.setPrecision(SQLUtil.getIntervalTypePrecision(scale));
				column.setScale(SQLUtil.getIntervalTypeScale(scale));
			} else {
			  if (typeName.toUpperCase().startsWith("CLASS")) {
	                    typeName = getClassName(typeName);
	                    column.setPrecision(precision);
	                    column.setScale(0);
	                } else
	                {
	                    column.setPrecision(precision);
	                    column.setScale(scale);
	                }
			}
			column.setColumnTypeName(typeName);
			// 当autoIncrement为true，查询自增参数
			if (autoIncrement) {
				column.setIdentity(true);
				long seed = 1;
				long increment = 1;
				// Unlike the Session path, names here are escaped only for the single-quoted
				// literal and are not double-quoted.
				ResultSet rs1 = ps.executeQuery(new StringBuilder().append("select IDENT_SEED('").append(SQLUtil.processSingleQuoteOfName(table.getSchemaName())).append(".").append(SQLUtil.processSingleQuoteOfName(table.getName())).append("')").toString());
				while (rs1.next()) {
					if (rs1.wasNull()) {
						seed = 0;
					} else {
						seed = rs1.getLong(1);
					}
				}
				column.setSeed(seed);
				rs1.close();
				rs1 = ps.executeQuery(new StringBuilder().append("select IDENT_INCR('").append(SQLUtil.processSingleQuoteOfName(table.getSchemaName())).append(".").append(SQLUtil.processSingleQuoteOfName(table.getName())).append("')").toString());
				while (rs1.next()) {
					if (rs1.wasNull()) {
						increment = 0;
					} else {
						increment = rs1.getInt(1);
					}
				}
				column.setIncrement(increment);
				rs1.close();
			}
			column.setDefaultValue(rs.getString(2));
			
	         String enc_cipher_id_str = rs.getString(8);
	            if(!StringUtil.isEmpty(enc_cipher_id_str)){
	                int enc_cipher_id = Integer.parseInt(enc_cipher_id_str);
	                column.setEnc_cipher_id(enc_cipher_id);
	                StringBuilder sqlStr = new StringBuilder(64);
	                sqlStr.append("select SF_GET_CIPHER_NAME(?)");
	                SQLTable result_name = super.select(sqlStr.toString(),new Object[]{enc_cipher_id});
	                column.setEnc_cipher_name(StringUtil.toString(result_name.getRow(0).getValue(0)));
	            }
	            String enc_type_str = rs.getString(9);
	            if(!StringUtil.isEmpty(enc_type_str)){
	                 // Any encryption type other than A is stored as M.
	                 column.setEnc_type(enc_type_str.equalsIgnoreCase("A") ? 'A' : 'M');
	            }
	            String hash_cipher_id_str = rs.getString(10);
	            if(!StringUtil.isEmpty(hash_cipher_id_str)){
	                int hash_cipher_id = Integer.parseInt(hash_cipher_id_str);
	                column.setHash_cipher_id(hash_cipher_id);
	                StringBuilder sqlStr = new StringBuilder(64);
	                sqlStr.append("select SF_GET_CIPHER_NAME(?)");
	                SQLTable result_name = super.select(sqlStr.toString(),new Object[]{hash_cipher_id});
	                column.setHash_cipher_name(StringUtil.toString(result_name.getRow(0).getValue(0)));
	            }
	            String hash_type_str = rs.getString(11);
	            if(!StringUtil.isEmpty(hash_type_str)){
	                column.setHash_type(hash_type_str.equalsIgnoreCase("S") ? 'S' : 'H');
	            }
	            long info1 = rs.getLong(12);
	            column.setCompressed(((info1 & 1) == 1) ? true: false);
	            if(column.isCompressed() && column.getColumnType() == 3 && table.isHugeTable() ){
	                // 压缩类型位（info1 的第6~8位）恰为 100 时视为不压缩
	                long cpr_type = (info1 >> 6) & 7;
	                if(cpr_type != 0 && (cpr_type & (~4)) == 0){
	                    column.setCompressed(false);
	                } 
	            }
			
			if (table.getType() == 1 && !table.isHugeTable()) {
				column.setInvisible(((info1 >> 1) & 1) == 1 ? true : false);
				
			}
			column.setVirtual((rs.getInt(13) & 1) == 1);
			columnList.add(column);
		}
		return columnList.toArray(new Column[columnList.size()]);
	}
	
	@Override
	protected boolean isHashPartitionTable(Session session,Table table){
		// Tables are never reported as hash-partitioned here.
		return false;
	}

}
