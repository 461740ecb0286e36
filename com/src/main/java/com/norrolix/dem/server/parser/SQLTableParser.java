/*
 * Converts between the persistence SQL table, row and column models and their client-side CSQL
 * counterparts. A table is converted row by row by index, and its column array element by element.
 * Each row cell becomes display text, and large-object cells can be kept in a map the caller
 * supplies, under generated ids. Column conversion runs both ways and copies the same eight
 * attributes, and null input at every level gives null.
 */
package com.norrolix.dem.server.parser;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.persistence.model.SQLColumn;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.manager.CSQLColumn;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.model.dbtool.manager.CSQLTable;

import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * CSQL* 和 SQL* 实体间转换
 */
public class SQLTableParser
{
	public static CSQLTable parse(SQLTable sqlTable)
	{
		SQLTable table = sqlTable;
		if (table == null)
		{
			return null;
		}
		// Rows are read by index from 0 to getRowCount() - 1 and converted without a lob map, so
		// Clob and Blob cells only get placeholder text.
		CSQLRow[] cSQLRows = new CSQLRow[table.getRowCount()];
		for (int i = 0; i < cSQLRows.length; i++)
		{
			cSQLRows[i] = SQLTableParser.parse(table.getRow(i));
		}
		CSQLTable cSQLTable = new CSQLTable();
		cSQLTable.setColumns(SQLTableParser.parse(table.getColumns()));
		cSQLTable.setRows(cSQLRows);
		return cSQLTable;
	}
	
	public static CSQLRow parse(SQLRow sqlRow)
	{
		// With no map, no lob ids are generated and every lobIds entry stays null.
		return parse(sqlRow, null);
	}
	
	/**
	 * parse
	 * @param sqlRow
	 * @param lobs 不为null时保存Clob、Blob对象，以生成的id为键
	 * @return
	 */
	public static CSQLRow parse(SQLRow sqlRow, Map<String, Object> lobs)
	{
		SQLRow row = sqlRow;
		if (row == null)
		{
			return null;
		}
		CSQLRow cSQLRow = new CSQLRow();
		cSQLRow.setRowId(row.getRowId());
		cSQLRow.setRowNumber(row.getRowNumber());
		cSQLRow.setStatus(row.getStatus() );
		List<Long> valuesLength = new ArrayList<Long>();
		// Each primitive length is boxed into a list; getValuesLength() must not return null, or
		// the loop throws.
		for (long valueLength : row.getValuesLength())
		{
			valuesLength.add(valueLength);
		}
		cSQLRow.setValuesLength(valuesLength);
		Object[] values = row.getValues();
		if (values != null)
		{
			String[] newValues = new String[values.length];
			// Runs parallel to newValues: entry i holds a generated id only when cell i is a Clob
			// or Blob and a map was given, and is null otherwise.
			String[] lobIds = new String[values.length];
			for (int i = 0; i < values.length; i++)
			{
				String tempValue = null;
				if (values[i] == null)
				{
					tempValue = null;
				}
				else if (values[i] instanceof Clob)
				{
					// The Clob is not read; the cell shows placeholder text, and the object itself
					// goes into lobs under a freshly generated id that is also kept in lobIds[i].
					tempValue = "(长文本)";
					if (lobs != null)
					{
						lobIds[i] = CIDGenerator.generate();
						lobs.put(lobIds[i], values[i]);
					}
				}
				else if (values[i] instanceof Blob)
				{
					// Blobs follow the same rule as Clobs, with their own placeholder text.
					tempValue = "(二进制数据)";
					if (lobs != null)
					{
						lobIds[i] = CIDGenerator.generate();
						lobs.put(lobIds[i], values[i]);
					}
				}
				else if (values[i] instanceof Struct || values[i] instanceof Array)
				{
					// If the conversion throws, the stack trace is printed and the cell stays
					// null, just like a SQL NULL.
					try
					{
						tempValue = SQLUtil.convertStructTOstr(values[i]);
					}
					catch (SQLException e)
					{
						e.printStackTrace();
					}
				}
				else if (values[i] instanceof byte[])
				{
					// Raw byte arrays are rendered as hex text.
					tempValue = StringUtil.bytesToHexString((byte[]) values[i], true);
				}
				else
				{
					tempValue = values[i].toString();
				}
				newValues[i] = tempValue;
			}
			cSQLRow.setValues(Arrays.asList(newValues));
			cSQLRow.setLobIds(Arrays.asList(lobIds));
		}
		// The column count follows the values array and is 0 when it is null; in that case values
		// and lobIds are never set.
		cSQLRow.setColumnCount(values == null ? 0 : values.length);
		return cSQLRow;
	}
	
	public static CSQLColumn[] parse(SQLColumn[] formCoreSQLColumns)
	{
		CSQLColumn[] cSQLColumns = null; 
		if (formCoreSQLColumns != null)
		{
			cSQLColumns = new CSQLColumn[formCoreSQLColumns.length];
			for (int i = 0; i < formCoreSQLColumns.length; i++)
			{
				// Each element goes through the single-column overload, so null elements stay null
				// in the result.
				cSQLColumns[i] = parse(formCoreSQLColumns[i]);
			}
			return cSQLColumns;
		}
		else
		{
			return cSQLColumns;
		}
	}
	
	public static CSQLColumn parse(SQLColumn formCoreSQLColumn)
	{
		if (formCoreSQLColumn == null)
		{
			return null;
		}
		CSQLColumn cSQLColumn;
		cSQLColumn = new CSQLColumn();
		cSQLColumn.setAllowNull(formCoreSQLColumn.isAllowNull());
		cSQLColumn.setName(formCoreSQLColumn.getName());
		cSQLColumn.setScale(formCoreSQLColumn.getScale());
		cSQLColumn.setSize(formCoreSQLColumn.getSize());
		cSQLColumn.setType(formCoreSQLColumn.getType());
		cSQLColumn.setTypeName(formCoreSQLColumn.getTypeName());
		cSQLColumn.setIdentity(formCoreSQLColumn.isIdentity());
		cSQLColumn.setVisualColumn(formCoreSQLColumn.isVisualColumn());
		return cSQLColumn;
	}
	
	/**
	 * The reverse direction copies the same attributes back into a new SQLColumn.
	 */
	public static SQLColumn parse(CSQLColumn cSQLColumn)
	{
		SQLColumn sqlColumn = null;
		
		if (cSQLColumn != null)
		{
			sqlColumn = new SQLColumn();
			sqlColumn.setAllowNull(cSQLColumn.isAllowNull());
			sqlColumn.setName(cSQLColumn.getName());
			sqlColumn.setTypeName(cSQLColumn.getTypeName());
			sqlColumn.setScale(cSQLColumn.getScale());
			sqlColumn.setSize(cSQLColumn.getSize());
			sqlColumn.setType(cSQLColumn.getType());
			sqlColumn.setVisualColumn(cSQLColumn.isVisualColumn());
			sqlColumn.setIdentity(cSQLColumn.isIdentity());
		}
		return sqlColumn;
	}
}
