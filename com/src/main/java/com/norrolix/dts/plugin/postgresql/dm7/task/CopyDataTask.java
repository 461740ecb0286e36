/*
 * Reads PostgreSQL column values for copying into DM, extending the base DM copy task with
 * per-JDBC-type extraction and with SQL text for PostGIS-style geometry columns. getValueFromRs
 * turns booleans, money, dates, time-zone timestamps, intervals, driver objects, arrays and XML
 * into Java values, mostly strings, and passes every other type to the base class. sourceIsGeo
 * decides which columns are geometric, and getWKBFun and getSRIDFun give the SQL expressions read
 * for those columns. The remaining overrides delegate straight to the base class.
 */
package com.norrolix.dts.plugin.postgresql.dm7.task;

import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.StringEncoder;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.task.BaseDm7CopyDataTask;
import com.norrolix.floader.DataConvertor;

import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.List;
import java.util.Map;

public class CopyDataTask extends BaseDm7CopyDataTask {
	public CopyDataTask(ITransformer transformer, BaseItem transformItem) {
		super(transformer, transformItem);
	}

	@Override
	protected Object getValueFromRs(Connection conn, ResultSet rs, int columnIndex, 
			int columnType, String columnTypeName) throws SQLException {
		// columnTypeName must be non-null; the uppercase copy is what the exact "MONEY" and
		// "TIMESTAMPTZ" comparisons below rely on.
		String typeName=columnTypeName.toUpperCase();
		switch (columnType) {
			case Types.BIT:
			{
				// PostgreSQL bool columns arrive as BIT; wasNull is needed because getBoolean
				// returns false for SQL NULL, which would otherwise turn NULL into false. Other
				// BIT columns are returned as text.
				if (typeName.equalsIgnoreCase("bool")) {
					boolean result=rs.getBoolean(columnIndex);
					return rs.wasNull()?null:result;
				}
				return rs.getString(columnIndex);
			}
			case Types.LONGVARBINARY:
			case Types.VARBINARY:
			case Types.BINARY:
				return rs.getObject(columnIndex);
			case Types.LONGVARCHAR:
			case Types.CHAR:
			case Types.VARCHAR:
				return rs.getObject(columnIndex);
			case Types.DOUBLE:
			{
				// Money is returned as text with '$' and ',' stripped, e.g. "$1,234.50" becomes
				// "1234.50"; NULL stays null.
				if ("MONEY".equals(typeName)) {
					String val=rs.getString(columnIndex);
					if (val!=null) {
						val=val.replaceAll("[$,]","");
					}
					return val;
				}
				// getDouble returns 0 for SQL NULL, so wasNull maps that back to null.
				double doubleValue=rs.getDouble(columnIndex);
				return rs.wasNull()?null:doubleValue;
			}
			case Types.DATE:
			{
				// BC dates are passed on as negative years
				String value=rs.getString(columnIndex);
				// Example: "0044-03-15 BC" loses "BC", is trimmed to "0044-03-15" and becomes
				// "-0044-03-15".
				if (value!=null&&value.toUpperCase().contains("BC")) {
					value = value.replaceAll("BC", "");
					value = value.replaceAll("bc", "");
					value = value.trim();
					value = "-" + value;
				}
				return value;
			}
			case Types.TIME:
				return rs.getString(columnIndex);
			case Types.TIMESTAMP:
			{
				if ("TIMESTAMPTZ".equals(typeName)) {
					String value=rs.getString(columnIndex);
					if (StringUtil.isNotEmpty(value)) {
						// Pads an hour-only offset: in "2020-01-02 10:11:12+08" the last ':' is 6
						// from the end, so ":00" is added; "+05:30" leaves 3 and is untouched.
						int lastIndex=value.lastIndexOf(":");
						if (value.length()-lastIndex>3) {
							value +=":00";
						}
							
						// A positive offset is separated by a space, e.g. "10:11:12+08:00" becomes
						// "10:11:12 +08:00".
						int zonePosition=value.lastIndexOf("+");
						if (zonePosition>0) {
							String date=value.substring(0, zonePosition);
							String timeZone=value.substring(zonePosition);
							value=date + " " + timeZone;
						} else {
							zonePosition=value.lastIndexOf("-");
							// A '-' within the last 6 characters is read as a negative offset
							// ("-05:00" is exactly 6); a '-' further back belongs to the date, so
							// the value is left as is.
							if (value.length()-zonePosition<=6) {
								String date=value.substring(0, zonePosition);
								String timeZone=value.substring(zonePosition);
								value=date + " " + timeZone;
							}
						}
					}
					return value;
				}
				return rs.getString(columnIndex);
			}
			case Types.OTHER:
			{
				// Intervals are read as text; other driver objects whose class is exactly PGobject
				// are unwrapped by calling getValue through reflection, so the driver class is
				// never referenced directly.
				if (typeName.equalsIgnoreCase("INTERVAL")) {
					return rs.getString(columnIndex);
				} else {
					Object obj=rs.getObject(columnIndex);
					if (obj!=null){
						if (obj.getClass().getName().equals("org.postgresql.util.PGobject")){
							return ReflectUtil.executeMethod(obj, "getValue");
						}
					}
					return obj;
				}
			}
			// Arrays and XML are both handed on in their text form.
			case Types.ARRAY:
				return rs.getString(columnIndex);
			case Types.SQLXML:
				return rs.getString(columnIndex);
		}
		return super.getValueFromRs(conn, rs, columnIndex, columnType, columnTypeName);
	}
	@Override
	protected void setPsParamValue(Connection destConnection, PreparedStatement ps, Object value,
			int paramIndex, int columnType, Column destColumn) throws Exception {
		super.setPsParamValue(destConnection, ps, value, paramIndex, columnType, destColumn);
	}
	
	@Override
	protected boolean doInsert(Connection destConnection, PreparedStatement destPs, Table destTable,
			Column[] destColumns, int seqNo, Object[][] rows, int identityIndex, String insertSql, Throwable insertException)
					throws Throwable {
		return super.doInsert(destConnection, destPs, destTable, destColumns, seqNo, rows, identityIndex, insertSql, insertException);
	}

	@Override
	public boolean sendRows(DataConvertor dataConvertor, Statement statement, Object[][] rows, int seqNO, Map<Integer, ByteBuffer> byteBufferMap,StringEncoder encoder) throws Throwable {
		return super.sendRows(dataConvertor, statement, rows, seqNO, byteBufferMap, encoder);
	}

	@Override
	protected boolean supportSourceAutoCommitFalse() {
		return true;
	}

	@Override
	protected void processDoExpException(Throwable e, Connection sourceConnection,
			int seqNo, List<Object[]> rows) throws Throwable {
		super.processDoExpException(e, sourceConnection, seqNo, rows);
	}

	@Override
	public Object convertValue(Object value,Column destColumn)throws Throwable {
		return super.convertValue(value, destColumn);
	}

	@Override
	protected boolean sourceIsGeo(String columnTypeName) {
		// Case-insensitive match: only "geometry" or "geography" count as geometric.
		if(!columnTypeName.toLowerCase().equals("geometry")&&!columnTypeName.toLowerCase().equals("geography"))
			return false;
		return true;
	}

	@Override
	protected String getWKBFun(String tableAsName, String columnName,
			String geoColumnTypeName) {
		// Builds e.g. "st_asbinary(t.geom)" for alias "t", or "st_asbinary(geom)" when the alias
		// is null.
		StringBuilder sql=new StringBuilder();
		sql.append("st_asbinary(");
		if(tableAsName!=null)
			sql.append(tableAsName).append(".");
		sql.append(columnName).append(")");
		return sql.toString();
	}

	@Override
	protected String getSRIDFun(String tableAsName, String columnName,
			String geoColumnTypeName) {
		// Same shape as getWKBFun, e.g. "ST_SRID(t.geom)" or "ST_SRID(geom)".
		StringBuilder sql=new StringBuilder();
		sql.append("ST_SRID(");
		if(tableAsName!=null)
			sql.append(tableAsName).append(".");
		sql.append(columnName).append(")");
		return sql.toString();
	}
}
