/*
 * Configures DB2 access: an XML type name registered for CLOB, the IBM JCC driver with a
 * host:port/database URL, and paging built on row numbers.
 */
package com.norrolix.dts.plugin.support.dialect;

import java.sql.Types;

import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.Table;

public class DB2Dialect extends Dialect {

	public DB2Dialect() {
		registerColumnType(Types.CLOB, "XML");
	}

	@Override
	public String getJdbcDriver() {
		return "com.ibm.db2.jcc.DB2Driver";
	}

	@Override
	public String getJdbcURL(String host, int port, String database, String server) {
		StringBuilder sb = new StringBuilder();
		sb.append("jdbc:db2://").append(host).append(":").append(String.valueOf(port)).append("/").append(database);
		return sb.toString();
	}

	@Override
	public String getTableDefinition(Table table) {
		return null;
	}

	@Override
	public String getLimitString(String originalSelect, long offset, long limit) {
		StringBuilder sb = new StringBuilder();
		// Rows are numbered with ROWNUMBER() OVER() around the original query and kept from
		// offset+1 to offset+limit inclusive, so offset 20 and limit 10 give BETWEEN 21 AND 30.
		// OVER() has no ORDER BY, so the numbering follows whatever order the inner select
		// returns.
		sb.append("SELECT * FROM (SELECT A.*,ROWNUMBER() OVER() AS RN FROM (").append(originalSelect)
				.append(") A) B WHERE B.RN BETWEEN ").append(offset+1).append(" AND ").append(offset+limit);
		return sb.toString();
	}
	
	@Override
	public boolean supportsLimitOffset() {
		return true;
	}

	@Override
	public boolean needSortWhenPage() {
		return true;
	}
}
