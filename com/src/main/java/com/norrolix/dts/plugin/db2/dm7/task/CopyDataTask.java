/*
 * Reads DB2 column values while copying into DM7. It changes how a few JDBC types are fetched and
 * passes every other type to BaseDm7CopyDataTask. LONGVARCHAR is read as a plain string, and BLOB
 * and CLOB go through the base helpers. OTHER columns named XML are read from a character stream
 * and re-decoded.
 */
package com.norrolix.dts.plugin.db2.dm7.task;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.task.BaseDm7CopyDataTask;

import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class CopyDataTask extends BaseDm7CopyDataTask {

	public CopyDataTask(ITransformer transformer, BaseItem transformItem) {
		super(transformer, transformItem);
	}
	@Override
	protected Object getValueFromRs(Connection conn,ResultSet rs, int columnIndex, int columnType, String columnTypeName) throws SQLException {
		switch (columnType) {
		case Types.LONGVARCHAR:
			return rs.getString(columnIndex);
		case Types.BLOB:
			return getBlobValue(rs.getBlob(columnIndex));
		case Types.CLOB:
			return getClobValue(rs.getClob(columnIndex));
		case Types.OTHER:{
			// Among OTHER columns only XML is handled here, and the name match ignores case. Any
			// other OTHER type falls through to the base class.
			if(StringUtil.equalsIgnoreCase(columnTypeName, "XML")){
				Reader reader = rs.getCharacterStream(columnIndex);
				if(reader == null)
					return null;
				String retStr;
				try {
					retStr = readFromReader(reader);
				} catch (Exception e) {
					return reader;
				}
				try {
					// The characters are turned back into bytes one-to-one with ISO-8859-1 and
					// decoded again as GBK. If a charset is unsupported, the text as read is
					// returned.
					return new String(retStr.getBytes("ISO-8859-1"),"gbk");
				} catch (UnsupportedEncodingException e) {
					return retStr;
				}
			}else
				return super.getValueFromRs(conn, rs, columnIndex, columnType, columnTypeName);
		}
		default:
			return super.getValueFromRs(conn, rs, columnIndex, columnType, columnTypeName);
		}
	}
}
