/*
 * Reads source column values for the data copy. BIT, CLOB/LONGVARCHAR and BLOB/LONGVARBINARY
 * columns get special handling, and every other type falls back to the inherited reader.
 */
package com.norrolix.dts.plugin.oscar.dm7.task;

import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.task.BaseDm7CopyDataTask;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CopyDataTask extends BaseDm7CopyDataTask {

	public CopyDataTask(final ITransformer transformer, final BaseItem transformItem) {
		super(transformer, transformItem);
	}

	@Override
	protected Object getValueFromRs(final Connection conn, final ResultSet rs, final int columnIndex,
			final int columnType, final String columnTypeName) throws SQLException {
		switch (columnType) {
		case -7: {
			// getInt returns 0 for SQL NULL, so wasNull is checked to return null instead of a
			// false 0.
			int bitValue = rs.getInt(columnIndex);
			if (rs.wasNull()) {
				return null;
			}
			return bitValue;
		}
		case 2005: // CLOB
		case -1: // LONGVARCHAR
			// Long text columns are read as Clob and converted by the inherited getClobValue.
			return getClobValue(rs.getClob(columnIndex));
		case 2004: // BLOB
		case -4: // LONGVARBINARY
			return getBlobValue(rs.getBlob(columnIndex));
		}
		return super.getValueFromRs(conn, rs, columnIndex, columnType, columnTypeName);
	}

}
