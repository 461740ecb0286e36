/*
 * Adapts the Dm7 copy-data task to a SybaseDbService source by overriding how column values are
 * read from the source result set and bound to the destination statement. Text from CHAR, VARCHAR,
 * CLOB and non-LONG LONGVARCHAR columns is re-encoded from the source dialect's database charset
 * to the JVM's file.encoding, while binary columns are read as raw bytes. Before copying, the
 * source connection is also switched to quoted identifiers.
 */
package com.norrolix.dts.plugin.sybase.dm7.task;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.SybaseDbService;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.task.BaseDm7CopyDataTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class CopyDataTask extends BaseDm7CopyDataTask {
	private String srcCharset;
	/**
	 * Target charset for every re-encoding, taken from the JVM's file.encoding property when the
	 * task is built.
	 */
	private String desCharset = System.getProperty("file.encoding");

	public CopyDataTask(ITransformer transformer, BaseItem transformItem) {
		super(transformer, transformItem);
	}

	@Override
	protected Object getValueFromRs(Connection conn, ResultSet rs, int column, int type, String columnTypeName) throws SQLException {
		Object value = null;
		switch (type) {
			case Types.BLOB:
			case Types.LONGVARBINARY:
				value = rs.getBytes(column);
				break;

			case Types.CHAR:
			case Types.VARCHAR:
				// srcCharset is taken from the source dialect here as well as in
				// getStringFromReader, so CHAR and VARCHAR values are re-encoded from the
				// source charset even before any CLOB or LONGVARCHAR column has been read.
				value = (String) super.getValueFromRs(conn, rs, column, type, columnTypeName);
				// If the charset lookup or conversion throws, the error is only printed and value
				// keeps the text the base class returned, unconverted.
				try {
					srcCharset = transformer.getSourceDialect().getDbCharset();
					if (value != null && StringUtil.isNotEmpty(srcCharset))
						value = StringUtil.formatCharset((String) value, srcCharset, desCharset);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case Types.CLOB:
				value = getStringFromReader(rs.getCharacterStream(column));
				break;

			case Types.LONGVARCHAR:
				// Type names containing LONG in any case, such as long varchar, are read with
				// getString and skip charset conversion; other LONGVARCHAR types, such as text, go
				// through getStringFromReader, which converts.
				if (columnTypeName.toUpperCase().indexOf("LONG") != -1) {
					value = rs.getString(column);
				} else {
					value = getStringFromReader(rs.getCharacterStream(column));
				}
				break;

			default:
				value = super.getValueFromRs(conn, rs, column, type, columnTypeName);
		}
		return value;
	}

	/**
	 * Returns null for a SQL NULL stream; otherwise reads in 1024-character chunks, keeps whatever
	 * was read before an IOException, then re-encodes the text when the source charset is
	 * non-empty.
	 */
	private String getStringFromReader(Reader characterStream) {
		if (characterStream == null)
			return null;
		StringBuilder stringBuilder = new StringBuilder();
		BufferedReader bufferReader = new BufferedReader(characterStream);
		int num = 0;
		char buf[] = new char[1024];
		try {
			while ((num = bufferReader.read(buf)) != -1) {
				stringBuilder.append(new String(buf, 0, num));
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		String str = stringBuilder.toString();
		try {
			srcCharset = transformer.getSourceDialect().getDbCharset();
			if (StringUtil.isNotEmpty(srcCharset)) {
				str = StringUtil.formatCharset(stringBuilder.toString(), srcCharset, desCharset);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
		
	}

	@Override
	protected void setPsParamValue(Connection destConnection, PreparedStatement ps, Object value, int i, int type, Column destColumn) throws Exception {
		// A null value is bound as SQL NULL using the JDBC type of the column.
		if (value == null) {
			ps.setNull(i, type);
		} else {
			switch (type) {

				case Types.LONGVARCHAR:
				case Types.CLOB:
					// An ntext destination gets a character stream whose length is clob.length()
					// cast to int; any other LONGVARCHAR or CLOB target is bound with setObject
					// and the same type.
					if (destColumn.getColumnTypeName().equalsIgnoreCase("ntext")) {
						Clob clob = (Clob) value;
						ps.setCharacterStream(i, clob.getCharacterStream(), (int) clob.length());
					} else {
						ps.setObject(i, value, type);
					}
					break;

				default:
					super.setPsParamValue(destConnection, ps, value, i, type, destColumn);
			}
		}

	}

	@Override
	protected void processSourceConnection(Connection sourceConn) throws SQLException {
		super.processSourceConnection(sourceConn);
		// Quoted identifiers are best effort: a failure is logged as a warning and the copy goes
		// on with the connection as it is.
		try {
			IDbService transformService = transformer.getSourceService();
			((SybaseDbService) transformService).setQutoedIdentifer(sourceConn, true);
		} catch (Exception e) {
			logWarn(e.getMessage(), null, e);
		}
	}

}
