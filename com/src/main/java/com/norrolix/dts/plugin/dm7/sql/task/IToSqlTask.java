/*
 * A mixin for tasks that write their SQL to a file instead of executing it: it finds the
 * SqlTransformFile and its SQLWriter through the transformer's metadata, then appends each
 * statement in one fixed format.
 */
package com.norrolix.dts.plugin.dm7.sql.task;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.model.SqlTransformFile;
import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.plugin.dm7.sql.transformer.SQLWriter;

public interface IToSqlTask {

	default SqlTransformFile getSqlTransformFile(IPluginer transformer) {
		// Both casts throw ClassCastException unless the metadata is a TransformerMetaData whose
		// transform file is a SqlTransformFile.
		return (SqlTransformFile) ((TransformerMetaData) transformer.getMetaData()).getTransformFile();
	}

	default void writeFile(IPluginer transformer, String[] sqls, boolean flush) throws Throwable {
		SqlTransformFile tf = getSqlTransformFile(transformer);
		// The file's document must be an SQLWriter, or this cast fails.
		SQLWriter writer = (SQLWriter) tf.getDocument();
		writeFile(tf, writer, sqls, flush);
	}

	default void writeFile(SqlTransformFile tf, SQLWriter writer, String[] sqls, boolean flush) throws Throwable {
		// For example, "DROP VIEW V" becomes "DROP VIEW V;", and when isDefineExed is true it
		// becomes "DROP VIEW V; \r\n/\r\n"; a line separator follows, and empty entries are
		// skipped.
		for (String sql : sqls) {
			if (!StringUtil.isEmpty(sql)) {
				if (!sql.trim().endsWith(";")) {
					sql += ";";
				}
				//执行plsql块时；与/之间需要换行
				if (tf.isDefineExed()) {
					sql += " \r\n/\r\n";
				}
				writer.write(sql);
				writer.write(StringUtil.LINE_SEPARATOR);
			}
		}

		// Both branches pass the file's split flag to the writer.
		if (flush) {
			writer.flush(tf.isSplit());
		} else {
			writer.write(StringUtil.LINE_SEPARATOR, tf.isSplit());
		}
	}
}
