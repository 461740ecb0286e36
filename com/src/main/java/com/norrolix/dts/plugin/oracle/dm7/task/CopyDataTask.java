/*
 * Copies table rows out of an Oracle-dialect source and binds them into destination statements,
 * overriding the hooks of the base copy task. beforeExport caches the source time zone and whether
 * the source charset is US7ASCII, and getValueFromRs reads both on every value, so they must be
 * set before rows are read; until then they stay null and false. buildSelectSql emits the select
 * list in sourceColumns order, and getValueFromRs indexes sourceColumns by result position, so the
 * two must stay aligned. setPsParamValue and convertValue turn fetched values into bindable ones,
 * and the connection hooks decide whether a source connection survives an error.
 */
package com.norrolix.dts.plugin.oracle.dm7.task;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.util.JdbcUtil;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.session.DTSSession;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.dialect.OracleDialect;
import com.norrolix.dts.plugin.support.task.BaseDm7CopyDataTask;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Struct;
import java.sql.Types;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class CopyDataTask extends BaseDm7CopyDataTask{

	public CopyDataTask(ITransformer transformer, BaseItem transformItem) {
		super(transformer, transformItem);
	}
	/**
	 * Source session time zone taken from the dialect in beforeExport; while null, timestamp
	 * conversions use the calendar's default zone.
	 */
	private TimeZone timeZone;
	/**
	 * True when the source charset name contains US7ASCII. It switches char, varchar, LONG and
	 * CLOB reads from the driver's string decoding to decoding the raw bytes or ASCII stream.
	 */
	private boolean needConvertUS7ASCII = false;
	/**
	 * After the base class prepares columns, swaps each column whose type is -1 and whose type
	 * name contains LONG with the column at position 0. destColumns is swapped at the same two
	 * indices so source and destination stay paired by position. Example: source [A, B(LONG), C]
	 * with destination [a, b, c] becomes [B, A, C] and [b, a, c].
	 */
	@Override
	public void preparedColumns(){
		super.preparedColumns();
		if(this.sourceColumns!=null){
			int index = 0;
			// move the LONG column to the first position
			for(Column column:sourceColumns){
				// Both tests are needed: a type -1 column whose name lacks LONG is read as a CLOB
				// by getValueFromRs and is not moved.
				if(column.getColumnType()==-1&&column.getColumnTypeName().toUpperCase().indexOf("LONG")!=-1){
					if(index!=0){
						Column firstColumn=this.sourceColumns[0];
						this.sourceColumns[0]=column;
						this.sourceColumns[index]=firstColumn;
						
						// With no destination columns, only the source order changes.
						if(destColumns!=null){
							firstColumn=destColumns[0];
							destColumns[0]=destColumns[index];
							destColumns[index]=firstColumn;
						}
					}
				}
				index++;
			}
		}
	}
	
	@Override
	protected void processSourceStatement(Statement sourceStmt) throws SQLException {
		super.processSourceStatement(sourceStmt);
	}
	
	/**
	 * Any failure, such as a source dialect that is not an OracleDialect, is only logged as a
	 * warning, and the fields keep whatever was set before it.
	 */
	@Override
	protected void beforeExport() throws Exception {
		super.beforeExport();
		
		try{
			OracleDialect dialect = (OracleDialect)transformer.getSourceDialect();
			timeZone = dialect.getTimeZone();
			
			String dbCharset = dialect.getDbCharset();
			
			// The match ignores case because the name is upper-cased first, and a null or empty
			// charset leaves the flag false.
			if(StringUtil.isNotEmpty(dbCharset) && dbCharset.toUpperCase().contains("US7ASCII")){
				needConvertUS7ASCII = true;
			}else{
				needConvertUS7ASCII = false;
			}
		}catch(Exception e){
			logWarn(e.getMessage(),null,e);
		}
	}
	
	/**
	 * Chooses the read method from the JDBC type code, using the column type name to split codes
	 * shared by several types. columnIndex is 1-based, and for the object-returning cases a SQL
	 * NULL comes back as null.
	 */
	@Override
	public Object getValueFromRs(Connection conn,ResultSet rs,int columnIndex,int type,String columnTypeName) throws SQLException{
		switch(type){
		case -101:
				Object value = rs.getObject(columnIndex);
				if(value==null){
					return value;
				}
				// The driver's timestampValue is called by reflection, so the driver's classes are
				// not needed at compile time.
				return ReflectUtil.executeMethod(value, "timestampValue", new Class[]{Connection.class}, new Object[]{conn});
		case -102:
			// TIMESTAMP WITH LOCAL TIME ZONE
			Object oWltz = rs.getObject(columnIndex);
			if(oWltz==null){
				return oWltz;
			}
			// The calendar carries the cached session time zone so the local-time-zone value is
			// turned into an instant in that zone.
			Calendar calendar = Calendar.getInstance();
			if(timeZone!=null){
				calendar.setTimeZone(timeZone);
			}
			return ReflectUtil.executeMethod(oWltz, "timestampValue", new Class[]{Connection.class,Calendar.class}, new Object[]{conn,calendar});
		case -13:
			// BFILE
			Object BFILEObj = ReflectUtil.executeMethod(rs, "getBFILE",new Class[]{int.class},new Object[]{columnIndex});
			if(BFILEObj==null){
				return null;
			}
			// A BFILE becomes a "directoryAlias:fileName" string, for example "DATA_DIR:a.txt".
			return ReflectUtil.executeMethod(BFILEObj, "getDirAlias")+":"+ReflectUtil.executeMethod(BFILEObj, "getName");
		case -8://RowID;
			return rs.getBytes(columnIndex);
		case -4:// LONG RAW or BLOB
			// LONG RAW is read as plain bytes; any other type with this code goes through the BLOB
			// reader.
			if(columnTypeName.toUpperCase().indexOf("LONG")!=-1){
				return rs.getBytes(columnIndex);
			}
			return getBlobValue(rs.getBlob(columnIndex));
		case -1:// LONG
			// Under US7ASCII a LONG is decoded from its raw bytes by the dialect rather than by
			// the driver; a type -1 column without LONG in its name falls through to the CLOB
			// handling below.
			if(columnTypeName.toUpperCase().indexOf("LONG")!=-1){
				if(needConvertUS7ASCII){
					return ((OracleDialect)transformer.getSourceDialect()).convertUS7ASCIIString(rs.getBytes(columnIndex));
				}else{
					return rs.getString(columnIndex);
				}
			}
			// CLOB
			if(needConvertUS7ASCII){
				return convertUs7ASCIIStream(rs.getAsciiStream(columnIndex));
			}
			return getClobValue(rs.getClob(columnIndex));
		case 1:// char
		case 12:// varchar2
			if(needConvertUS7ASCII){
				return ((OracleDialect)transformer.getSourceDialect()).convertUS7ASCIIString(rs.getBytes(columnIndex));
			}else{
				return rs.getString(columnIndex);
			}
		// DATE and TIMESTAMP come back as strings; buildSelectSql wraps TIMESTAMP-typed columns in
		// to_char, so the string has the 'SYYYY-MM-DD HH24:MI:SS' layout plus any fraction.
		case 91:// DATE;
			return rs.getString(columnIndex);
		case 92://TIME
			return rs.getTime(columnIndex);
		case 93:// TIMESTAMP;
			return rs.getString(columnIndex);
		case 2:// NUMERIC;
			// The 1-based index maps to sourceColumns[columnIndex - 1], which is correct only
			// because the select list was built in the same order.
			int precision = sourceColumns[columnIndex -1].getPrecision();
			int scale = sourceColumns[columnIndex -1].getScale();
			// Only for a column reporting precision 126 and scale -127 is the text "~" returned as
			// "Infinity"; every other value goes through getObject.
			if(precision==126&&scale==-127){
				String numStr = rs.getString(columnIndex);
				if(StringUtil.isNotEmpty(numStr) && "~".equals(numStr)){
					return "Infinity";
				}
			}
			return rs.getObject(columnIndex);
		case 4:// INT
			return rs.getInt(columnIndex);
		case 2009:// SQLXML
			return rs.getString(columnIndex);
		case 2005:// CLOB
			if(needConvertUS7ASCII){
				return convertUs7ASCIIStream(rs.getAsciiStream(columnIndex));
			}else{
				Clob clob = rs.getClob(columnIndex);
				try{
					return getClobValue(clob);
				}catch(ArrayIndexOutOfBoundsException e){
					try{
						return readFromReader(clob.getCharacterStream());
					}catch(Exception ex){
						throw e;
					}
				}
			}
		case 2004:// BLOB
			return getBlobValue(rs.getBlob(columnIndex));
		case 2007:
			return rs.getObject(columnIndex);
		case 2003:
		case 2002:
			return rs.getObject(columnIndex);
		case 1111:// OTHER
			// Type code 1111 is resolved by substring tests on the type name, in this order, and
			// the first match wins.
			String columnTypeName_U = columnTypeName.toUpperCase();
			if(columnTypeName_U.indexOf("BFILE")!=-1){
				return rs.getBytes(columnIndex);
			}
			if(columnTypeName_U.indexOf("XMLTYPE")!=-1){
				return rs.getString(columnIndex);
			}
			if(columnTypeName_U.indexOf("INTERVAL")!=-1){
				return rs.getString(columnIndex);
			}
			if(columnTypeName_U.indexOf("UROWID")!=-1){
				return rs.getBytes(columnIndex);
			}
			if(columnTypeName_U.indexOf("TIMESTAMP")!=-1){
				Object tv = rs.getObject(columnIndex);
				if(tv==null){
					return tv;
				}
				String className = tv.getClass().getName();
				// The driver class name picks the conversion. LTZ and TZ are tested before the
				// plain name because both class names also contain "TIMESTAMP"; an unmatched class
				// is returned as fetched.
				if(className.indexOf("TIMESTAMPLTZ")!=-1){
					Calendar calendar1 = Calendar.getInstance();
					if(timeZone!=null){
						calendar1.setTimeZone(timeZone);
					}
					return ReflectUtil.executeMethod(tv, "timestampValue", new Class[]{Connection.class,Calendar.class}, new Object[]{conn,calendar1});
				}else if (className.indexOf("TIMESTAMPTZ")!=-1){
					return ReflectUtil.executeMethod(tv, "timestampValue", new Class[]{Connection.class}, new Object[]{conn});
				}else if (className.indexOf("TIMESTAMP")!=-1){
					return ReflectUtil.executeMethod(tv, "timestampValue");
				}
				return tv;
			}
			return rs.getObject(columnIndex);
		default:
			return rs.getObject(columnIndex);
		}
	}
	
	/**
	 * Decodes a US7ASCII stream with the GB18030 charset. On any failure the undecoded stream is
	 * returned in place of a string.
	 */
	private Object convertUs7ASCIIStream(InputStream in){
		if(in==null){
			return null;
		}
		try{
			return readFromReader(new InputStreamReader(in, "GB18030"));
		}catch(Exception e){
			return in;
		}
	}
	

	/**
	 * Builds "SELECT <columns> FROM <source> T", with each column expression prefixed by alias T.
	 * Columns with an empty name become null, so positions stay aligned with sourceColumns.
	 * Example: ID plus TS of type TIMESTAMP with scale 6 from ORDERS gives SELECT
	 * T.ID,to_char(T.TS,'SYYYY-MM-DD HH24:MI:SS.FF6') FROM ORDERS T, with names as
	 * quotedColumnName returns them.
	 */
	@Override
	public String buildSelectSql(String tableName,Column[] sourceColumns) {
		StringBuilder sql = new StringBuilder("SELECT ");
		StringBuilder sql2 = new StringBuilder();
		String tableAsName = "T";
		for (Column sourceColumn : sourceColumns) {
			if (StringUtil.isNotEmpty(sourceColumn.getColumnName())) {
				// XMLTYPE columns are selected as CLOBs through getClobVal; geometry columns go
				// through the WKB or SRID expressions according to their geo column type.
				if(sourceColumn.getColumnTypeName().equals("XMLTYPE")||sourceColumn.getColumnTypeName().equals("SYS.XMLTYPE")) {
					sql2.append("(").append(tableAsName).append(".")
					.append(quotedColumnName(sourceColumn.getColumnName()))
				    .append(").getClobVal()").append(",");
				}
				else if (sourceColumn.getGeoColumnType() == 1) {
					sql2.append(getWKBFun(tableAsName,quotedColumnName(sourceColumn.getColumnName()), sourceColumn.getGeoColumnTypeName())).append(",");
				}
				else if (sourceColumn.getGeoColumnType() == 2) {
					sql2.append(getSRIDFun(tableAsName,quotedColumnName(sourceColumn.getColumnName()), sourceColumn.getGeoColumnTypeName())).append(",");
				}
				else if(sourceColumn.getColumnType()==Types.TIMESTAMP){
					sql2.append("to_char(").append(tableAsName).append(".")
				    .append(quotedColumnName(sourceColumn.getColumnName()));
					// A TIMESTAMP-typed column named DATE, or one with scale 0, gets no
					// fractional-seconds part.
					if(sourceColumn.getColumnTypeName().equalsIgnoreCase("DATE")){
						sql2.append(",'SYYYY-MM-DD HH24:MI:SS'),");
					}else{
						sql2.append(",'SYYYY-MM-DD HH24:MI:SS")
						.append(sourceColumn.getScale()>0?(".FF"+sourceColumn.getScale()):"")
						.append("'),");
					}
				}else{
					sql2.append(tableAsName).append(".")
				    .append(quotedColumnName(sourceColumn.getColumnName()))
				    .append(",");
				}
			} else {
				sql2.append("null,");
			}
		}
		// Removes the comma left after the last column expression.
		sql2.deleteCharAt(sql2.length() - 1);
		sql.append(sql2);
		// Item type 0 holds a query rather than a table, so the query is wrapped as a subquery
		// aliased T, which keeps the T. prefixes valid.
		if(item.getItemType()==0){
			sql.append(" FROM (").append(item.getSourceTable().getQuerySQL()).append(") ").append(tableAsName);
		}else{
			sql.append(" FROM ").append(tableName).append(" "+tableAsName);
		}
		return sql.toString();
	}
	
	/**
	 * The major version comes from the source connection's metadata, and stays 0 if that lookup
	 * fails. Query-type items are wrapped in SELECT * FROM (...) T before the dialect adds paging.
	 */
	@Override
	protected String getPageSql(String querySql, final int threadcount, final int threadNum, final long numPerTask){
    	int version=0;
		DTSSession session=(DTSSession)transformer.getMetaData().getSourceSession();
		try{
			version=session.getConnection().getMetaData().getDatabaseMajorVersion();
		}catch(Exception e){
			
		}
        String sql=querySql;
        if(item.getItemType()==0){
        	sql = new StringBuilder("SELECT * FROM (").append(querySql).append(") T ").toString();
        }
        return transformer.getSourceDialect().getPageSql(sql, threadcount, threadNum, numPerTask,version);
    }
    
	/**
	 * SDO_GEOMETRY uses the static MDSYS.SDO_GEOMETRY.GET_WKB(T.col); other geometry types call
	 * the member (T.col).GET_WKB(). A null alias drops the "T." prefix.
	 */
	@Override
    protected String getWKBFun(String tableAsName,String columnName,String geoColumnTypeName){
		StringBuilder sb=new StringBuilder();
		if(isSdoGeometry(geoColumnTypeName)){
			sb.append(" MDSYS.SDO_GEOMETRY.GET_WKB").append("(");
			if(tableAsName!=null){
				sb.append(tableAsName).append(".");
			}
			sb.append(columnName).append(")");
		}else{
			sb.append("(");
			if(tableAsName!=null){
				sb.append(tableAsName).append(".");
			}
			sb.append(columnName).append(").GET_WKB()");
		}
		
		return sb.toString();
    }
	
	/**
	 * SDO_GEOMETRY reads the SDO_SRID attribute; other geometry types call ST_SRID().
	 */
	@Override
    protected String getSRIDFun(String tableAsName,String columnName,String geoColumnTypeName){
		StringBuilder sb=new StringBuilder();
		if(isSdoGeometry(geoColumnTypeName)){
			sb.append("(");
			if(tableAsName!=null){
				sb.append(tableAsName).append(".");
			}
			sb.append(columnName).append(").SDO_SRID");
		}else{
			sb.append("(");
			if(tableAsName!=null){
				sb.append(tableAsName).append(".");
			}
			sb.append(columnName).append(").ST_SRID()");
		}
		return sb.toString();
    }
	
	/**
	 * Null binds setNull with the destination type. JAVA_OBJECT intervals are bound as literal
	 * text, for example "1 2:3:4" becomes "INTERVAL '1 2:3:4' DAY TO SECOND". Arrays and structs
	 * are rebuilt on the destination connection under the destination column's type name, and
	 * everything else goes to the base class.
	 */
	@Override
	protected void setPsParamValue(Connection destConnection,PreparedStatement ps, Object obj, int index, int colType,Column destColumn) throws Exception {
		if(obj==null){
			ps.setNull(index, colType);
		}else if(colType==Types.JAVA_OBJECT){
			if(destColumn.getColumnTypeName().indexOf("INTERVAL DAY")>-1&&destColumn.getColumnTypeName().indexOf("TO SECOND")>-1){
				ps.setString(index,  new StringBuilder("INTERVAL '").append(obj.toString())
						.append("' DAY TO SECOND").toString());
			}else if(destColumn.getColumnTypeName().indexOf("INTERVAL YEAR")>-1&&destColumn.getColumnTypeName().indexOf("TO MONTH")>-1){
				ps.setString(index,new StringBuilder("INTERVAL '").append(obj.toString())
						.append("' YEAR TO MONTH").toString());
			}else{
				ps.setString(index,  obj.toString());
			}
		}else if(colType==2003 || colType==2002){
			if (obj instanceof java.sql.Array) {
		        Object [] os = convertStructAttirbutes(destConnection,obj,true);
		        ps.setArray(index, destConnection.createArrayOf(destColumn.getColumnTypeName(), os));
		    } else if (obj instanceof java.sql.Struct) {
		        Object [] os = convertStructAttirbutes(destConnection,obj,false);
		        ps.setObject(index, destConnection.createStruct(destColumn.getColumnTypeName(), os));
		    } else {
		    	super.setPsParamValue(destConnection,ps, obj, index, colType, destColumn);
		    }
		}else{
			super.setPsParamValue(destConnection,ps, obj, index, colType, destColumn);
		}
	}
	
	/**
	 * Recursively converts nested arrays, structs and LOBs into destination-connection objects.
	 * Any failure is rethrown as an unchecked exception so no partial array is bound.
	 */
	private Object[] convertStructAttirbutes(Connection destConnection, Object source, boolean isSourceArray) {
	    Object [] os = null;
	    try {
	        if (isSourceArray) {
	            os = (Object[])ReflectUtil.executeMethod(source,"getArray");
	        } else {
	            os = (Object[])ReflectUtil.executeMethod(source,"getAttributes");
	        }
	        if (os != null) {
	        	for (int i = 0; i < os.length;i++) {
	        		Object obj = os[i];
	        		
	        		// Null elements are left as they are.
	        		if (obj == null) {
	        			continue;
	        		}
	        		
	        		if (obj instanceof java.sql.Array) {
	        			Object [] objs = convertStructAttirbutes(destConnection,obj,true);
		        		String typeName=null;
		        		try {
		        			typeName = (String)ReflectUtil.executeMethod(obj,"getSQLTypeName");
		        		} catch(Exception e) {}
		        		// If the type name cannot be read, the nested source object stays in the
		        		// array unconverted.
		        		if(typeName!=null){
			        		// Points the type name at the destination schema, first in quoted form
			        		// and then unquoted. For example "SRC"."ADDR_T" becomes
			        		// "DST"."ADDR_T", and SRC.ADDR_T becomes DST.ADDR_T.
			        		typeName = typeName.replaceAll(new StringBuilder("\"").append(item.getSourceSchema()).append("\".").toString(), new StringBuilder("\"").append(item.getDestSchema()).append("\".").toString());
			        		typeName = typeName.replaceAll(new StringBuilder(String.valueOf(item.getSourceSchema())).append(".").toString(), new StringBuilder(String.valueOf(item.getDestSchema())).append(".").toString());
			        		obj =  destConnection.createArrayOf(typeName, objs);
			        		os[i] = obj;
		        		}
		        	} else if (obj instanceof java.sql.Struct) {
		        		Object [] objs = convertStructAttirbutes(destConnection,obj,false);
		        		String typeName=null;
		        		try {
		        			typeName = (String)ReflectUtil.executeMethod(obj,"getSQLTypeName");
		        		} catch(Exception e) {}
		        		if(typeName!=null){
			        		typeName = typeName.replaceAll(new StringBuilder("\"").append(item.getSourceSchema()).append("\".").toString(), new StringBuilder("\"").append(item.getDestSchema()).append("\".").toString());
			        		typeName = typeName.replaceAll(new StringBuilder(String.valueOf(item.getSourceSchema())).append(".").toString(), new StringBuilder(String.valueOf(item.getDestSchema())).append(".").toString());
			        		obj =  destConnection.createStruct(typeName, objs);
			        		os[i] = obj;
		        		}
		        	}else if(obj instanceof java.sql.Clob) {
		        		// LOBs are read fully into memory and copied from position 1 into new LOBs
		        		// created on the destination connection.
		        		String strValue = JdbcUtil.getClobData((java.sql.Clob)obj);
		        		Clob clob = destConnection.createClob();
		        		clob.setString(1, strValue);
		        		os[i] = clob;
		        	}else if(obj instanceof java.sql.Blob) {
		        		byte[] bytes = JdbcUtil.getBlobData((java.sql.Blob)obj);
		        		Blob blob = destConnection.createBlob();
		        		blob.setBytes(1, bytes);
		        		os[i] = blob;
		        	}
	        	}
	        }
	    } catch (Exception e) {
	        throw new RuntimeException(e);
	    }
	    return os;
	}
	
	/**
	 * Interval columns get the same literal text as in setPsParamValue. Streams and readers are
	 * read fully into a string, the InputStream with the reader's default charset. A Clob that
	 * fails with ArrayIndexOutOfBoundsException is retried through its character stream; anything
	 * else goes to the base class.
	 */
	@Override
	public Object convertValue(Object obj, Column col) throws Throwable {
		if(obj==null){
			return null;
		}
		if(col.getColumnType()==Types.JAVA_OBJECT){
			if(col.getColumnTypeName().indexOf("INTERVAL DAY")>-1&&col.getColumnTypeName().indexOf("TO SECOND")>-1){
				return new StringBuilder("INTERVAL '").append(obj.toString())
						.append("' DAY TO SECOND").toString();
			}else if(col.getColumnTypeName().indexOf("INTERVAL YEAR")>-1&&col.getColumnTypeName().indexOf("TO MONTH")>-1){
				return new StringBuilder("INTERVAL '").append(obj.toString())
						.append("' YEAR TO MONTH").toString();
			}else{
				return  obj.toString();
			}
		}else if(obj instanceof InputStream){
			return readFromReader(new InputStreamReader((InputStream)obj));
		}else if(obj instanceof InputStreamReader){
			Reader in = (Reader)obj;
			String ret = readFromReader(in);
			return ret;
		}else if(obj instanceof Clob){
			try{
				return JdbcUtil.getClobData((Clob)obj);
			}catch(ArrayIndexOutOfBoundsException e){
				try{
					return readFromReader(((Clob) obj).getCharacterStream());
				}catch(Exception ex){
					throw e;
				}
			}
		}
		return super.convertValue(obj, col);
	}
	
	/**
	 * Case-insensitive exact match on MDSYS.SDO_GEOMETRY, quoted or unquoted.
	 */
	private boolean isSdoGeometry(String columnTypeName){
		
		if(columnTypeName.toLowerCase().equals("\"mdsys\".\"sdo_geometry\"")||columnTypeName.toLowerCase().equals("mdsys.sdo_geometry")){
			return true;
		}

		return false;
	}

	/**
	 * Any MDSYS type starting with ST_, quoted or unquoted, or SDO_GEOMETRY counts as a geometry
	 * source.
	 */
	@Override
	protected boolean sourceIsGeo(String columnTypeName) {
		if(columnTypeName.toLowerCase().startsWith("\"mdsys\".\"st_")||columnTypeName.toLowerCase().startsWith("mdsys.st_")||isSdoGeometry(columnTypeName)){
			return true;
		}

		return false;
	}
	
	/**
	 * On OutOfMemoryError the source connection is reflectively marked usable again before the
	 * base handling; failures of that call are ignored.
	 */
	@Override
	protected void processDoExpException(Throwable t, Connection sourceConnection, int batchNo, List<Object[]> datas)
			throws Throwable {
		if (t instanceof java.lang.OutOfMemoryError) {
			try {
				ReflectUtil.executeMethod(sourceConnection, "setUsable",new Class[]{boolean.class},new Object[]{true});
			}catch(Exception e) {}
		}
		super.processDoExpException(t, sourceConnection, batchNo, datas);
	}

	/**
	 * Only when williClose is true is the connection asked, by reflection, whether it is usable.
	 * An unusable connection is always closed, and if the query fails the base class decides.
	 */
	@Override
	protected boolean needCloseConnection(Session session,boolean williClose){
		boolean isUsable = true;
		if(williClose){
			try {
			isUsable = (Boolean)ReflectUtil.executeMethod(session.getConnection(), "isUsable");
			}catch(Throwable e) {}
		}
		return !isUsable || super.needCloseConnection(session, williClose);
	}

	/**
	 * Skipped when useFldr is set or there are no destination sessions. Otherwise each destination
	 * session runs alertSessionNlsDate through executeWithReconn.
	 */
	@Override
	protected void beforeImport() throws Exception {
		super.beforeImport();
		if(useFldr){
			return;
		}
		if(this.destConnections==null){
			return;
		}
		for(Session destSession: destConnections){
			executeWithReconn(false, (DTSSession)destSession, conn -> {
				conn.alertSessionNlsDate();
			});
			
		}
	}
	
	/**
	 * Tells the base paging logic that no row-number column is needed.
	 */
	@Override
    protected boolean needRownumWhenPage() {
    	return false;
    }
}
