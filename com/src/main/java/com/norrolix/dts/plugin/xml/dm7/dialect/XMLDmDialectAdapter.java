/*
 * Extends DmDmDialectAdapter for XML sources. Table conversion also copies the source table's
 * database type, temp type and partition onto the destination table, and splitRowStr breaks a
 * comma-separated row into column values with quote-aware splitting.
 */
package com.norrolix.dts.plugin.xml.dm7.dialect;

import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.dialect.DmDmDialectAdapter;

public class XMLDmDialectAdapter extends DmDmDialectAdapter {

	public XMLDmDialectAdapter(ITransformer transformer) {
		super(transformer);
	}

	@Override
	public void convertTable(TransformItem transformItem, Table sourceTable, Table destTable) {
		super.convertTable(transformItem, sourceTable, destTable);
		destTable.setTableDbType(sourceTable.getTableDbType());
		destTable.setTempType(sourceTable.getTempType());
		destTable.setPartition(sourceTable.getPartition());
	}

	/**
	 * Splits a comma separated row; commas inside double quotes are kept and
	 * doubled quotes inside a quoted value are unescaped.
	 */
	public String[] splitRowStr(String rowStr, int columnCount) {
		// For a single column the whole row is the value; if it starts with a quote, the first and
		// last characters are dropped and doubled quotes are unescaped.
		if (columnCount == 1) {
			if (rowStr.startsWith("\"")) {
				rowStr = rowStr.substring(1, rowStr.length() - 1);
				rowStr = convertDoubleQuoteToSingleQuote(rowStr, "\"");
			}
			return new String[] { rowStr };
		}

		String[] values = new String[columnCount];
		int quoteCount = 0;
		int columnIndex = 0;
		int startIndex = 0;

		String value;
		// quoteCount is even outside a quoted value, and the second quote of a doubled pair
		// decrements it; for "x""y" it goes 1, 2, 1, 2 and so ends even.
		for (int i = 0; i < rowStr.length(); i++) {
			if (rowStr.charAt(i) == '"') {
				if (i > 0 && rowStr.charAt(i - 1) == '"') {
					quoteCount--;
				} else {
					quoteCount++;
				}
			} else if (rowStr.charAt(i) == ',' && (quoteCount % 2) == 0) {
				value = rowStr.substring(startIndex, i);
				if (value.startsWith("\"")) {
					value = value.substring(1, value.length() - 1);
					value = convertDoubleQuoteToSingleQuote(value, "\"");
				}
				values[columnIndex] = value;

				columnIndex++;
				startIndex = i + 1;

				// the rest of the row is the last column
				if (columnIndex == (columnCount - 1)) {
					value = rowStr.substring(startIndex);
					if (value.startsWith("\"")) {
						value = value.substring(1, value.length() - 1);
						value = convertDoubleQuoteToSingleQuote(value, "\"");
					}
					values[columnIndex] = value;
				}
			}
		}

		return values;
	}

	private String convertDoubleQuoteToSingleQuote(String str, String textQuote) {
		String doubleQuote = new StringBuilder(textQuote).append(textQuote).toString();
		// Strings of two characters or fewer are returned unchanged, so a lone pair of quotes is
		// not collapsed; otherwise each pair, scanned left to right, becomes one quote, so a""b
		// becomes a"b.
		if (str.length() <= doubleQuote.length())
			return str;
		
		String temp = str;
		StringBuilder result = new StringBuilder();
				
		int index = -1;
		while ((index = temp.indexOf(doubleQuote)) != -1) {
		    result.append(temp.substring(0, index));
		    result.append(textQuote);
		    temp = temp.substring(index + doubleQuote.length());
		}
		result.append(temp);
		
		return result.toString();
	}
}
