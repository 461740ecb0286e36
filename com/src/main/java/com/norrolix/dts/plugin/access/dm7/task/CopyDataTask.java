/*
 * Copies Access table rows into DM by building an Access-style SELECT and by reading two JDBC
 * types specially before handing values to the shared DM copy logic. Column names are put in
 * square brackets, and a query item is wrapped as a subquery. Attachment fields are merged into
 * one BLOB, and VARCHAR values are read through a character stream.
 */
package com.norrolix.dts.plugin.access.dm7.task;

import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.task.BaseDm7CopyDataTask;

import java.io.ByteArrayOutputStream;
import java.io.Reader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.sql.rowset.serial.SerialBlob;

public class CopyDataTask extends BaseDm7CopyDataTask{
	public CopyDataTask(ITransformer transformer,BaseItem transformItem){
		super(transformer,transformItem);
	}

	@Override
	protected String buildSelectSql(String fullSourceTableName, Column[] sourceColumns) {
		StringBuilder selectSql = new StringBuilder("SELECT ");
		StringBuilder columns = new StringBuilder();

		for (Column sourceColumn : sourceColumns) {
			if (StringUtil.isNotEmpty(sourceColumn.getColumnName())) {
				// A name already bracketed, such as [Order Date], is used as is. A bare name such
				// as Order Date becomes [Order Date], so spaces and keywords are quoted.
				if(sourceColumn.getColumnName().startsWith("[") && sourceColumn.getColumnName().endsWith("]")){
					columns.append(sourceColumn.getColumnName()).append(",");
				}else{
					columns.append("[").append(sourceColumn.getColumnName()).append("]").append(",");
				}
			} else {
				// A column with no name still yields a null select item, which keeps select list
				// positions aligned with sourceColumns.
				columns.append("null,");

			}
		}
		// Removes the trailing comma that the loop leaves after the last column.
		columns.deleteCharAt(columns.length() - 1);
		selectSql.append(columns);

		// Item type 0 selects from the item's own query, wrapped as a derived table. Other item
		// types read the named table.
		if (item.getItemType() == 0) {
			selectSql.append(" FROM (").append(item.getSourceTable().getQuerySQL()).append(")");
		} else {
			selectSql.append(" FROM ").append(fullSourceTableName);
		}
		return selectSql.toString();
	}

	@Override
	protected Object getValueFromRs(Connection conn,ResultSet rs, int index, int columnType,String columnTypeName) throws SQLException {
		switch (columnType) {
		// Attachments are concatenated in order. A row with no attachments returns null, and any
		// failure to read them fails the row.
		case Types.OTHER://Access附件：合并各附件的数据为一个BLOB
			Object object = rs.getObject(index);
			if (object == null) {
				return null;
			}
			try {
				// Each element is passed to a reflective getData call that yields a byte array.
				// The arrays are appended in order, so two attachments of 3 and 5 bytes give an
				// 8-byte BLOB.
				Object[] arrays = (Object[]) object;
				ByteArrayOutputStream out = null;
				for (Object o : arrays) {
					byte[] bytes = (byte[]) ReflectUtil.executeMethod(o, "getData");
					if (out == null) {
						out = new ByteArrayOutputStream();
					}
					out.write(bytes);
				}
				// An empty array never creates the stream, so it also yields null rather than an
				// empty BLOB.
				return out == null ? null : new SerialBlob(out.toByteArray());
			} catch (Exception e) {
				throw new SQLException(e);
			}
		case Types.VARCHAR:
			Reader reader=rs.getCharacterStream(index);
			try{
				return readFromReader(reader);
			}catch(Exception e){
				// If reading the stream fails, the Reader itself is returned as the value instead
				// of failing the row.
				return reader;
			}
		default:return super.getValueFromRs(conn,rs,index,columnType,columnTypeName);
		}
	}
}
