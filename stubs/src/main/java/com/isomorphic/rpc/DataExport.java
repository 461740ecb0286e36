/*
 * Stand-in for the SmartGWT server edition (com.isomorphic.*), which no registry serves: exports
 * records (maps) as CSV, XML or JSON text in UTF-8; the Excel formats are left to a subclass, which
 * overrides the five-argument exportResultSet. The settings map chooses what is written: exportAs
 * (csv if not given), exportFields (column order; else the first record's keys), exportDelimiter,
 * exportHeader, exportFooter, exportHeaderless, lineBreakStyle, and useTitlesAsAttributeNames or
 * exportPropertyIdentifier ("name" or a title) for the names taken from the column remap.
 */
package com.isomorphic.rpc;

import java.io.OutputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import com.google.gson.GsonBuilder;
import com.isomorphic.base.Base;
import com.isomorphic.datasource.DSResponse;
import com.isomorphic.datasource.DataSource;
import com.isomorphic.util.DataTools;

public class DataExport extends Base {
	/** Output type ids, the index in FORMATS: 1 xml, 2 csv, 3 json, 4 xls, 5 ooxml; 0 unknown. */
	private static final List<String> FORMATS = Arrays.asList("", "xml", "csv", "json", "xls", "ooxml");
	private static final List<String> LINE_BREAK_STYLES = Arrays.asList("default", "unix", "mac", "dos");
	private static final String[] LINE_BREAKS = { System.lineSeparator(), "\n", "\r", "\r\n" };

	protected Map settings;
	protected List order;
	protected int outputType = 2;
	protected int lineBreakStyle;
	protected String lineBreak = System.lineSeparator();
	protected String exportDelimiter = ",";
	protected String header;
	protected String footer;
	protected boolean headerless;
	// Set by subclasses from the settings; the text export does not use them.
	protected boolean errors;
	protected boolean exportRawValues;
	protected String currencySymbol;
	protected DataSource dataSource;

	public static DataExport getDataExport(Map settings) throws Exception {
		DataExport de = new DataExport();
		if (settings != null) {
			de.settings = settings;
			if (settings.get("exportAs") instanceof String) {
				de.outputType = getFormatIdForFormat(((String) settings.get("exportAs")).toLowerCase());
			}
			if (settings.get("lineBreakStyle") instanceof String) {
				String style = ((String) settings.get("lineBreakStyle")).toLowerCase();
				de.lineBreakStyle = getLineBreakStyleIdForLineBreakStyle(style);
				de.lineBreak = getLineBreakForLineBreakStyle(style);
			}
			de.order = (List) settings.get("exportFields");
			String delimiter = (String) settings.get("exportDelimiter");
			if (delimiter != null && !delimiter.isEmpty()) {
				de.exportDelimiter = delimiter;
			}
			de.header = (String) settings.get("exportHeader");
			de.footer = (String) settings.get("exportFooter");
			de.headerless = DataTools.asBoolean(settings.get("exportHeaderless"), false);
		}
		return de;
	}

	protected static int getFormatIdForFormat(String format) {
		return Math.max(0, FORMATS.indexOf(format));
	}

	protected static boolean isExcel(int outputType) {
		return outputType == 4 || outputType == 5;
	}

	/** "default" (this system's), "unix", "mac" or "dos"; unknown styles count as "default". */
	protected static int getLineBreakStyleIdForLineBreakStyle(String style) {
		return Math.max(0, LINE_BREAK_STYLES.indexOf(style));
	}

	protected static String getLineBreakForLineBreakStyle(String style) {
		return LINE_BREAKS[getLineBreakStyleIdForLineBreakStyle(style)];
	}

	public static String getMimeTypeForFormat(String format) {
		switch (format) {
		case "csv": return "text/csv; charset=UTF-8";
		case "xml": return "application/xml; charset=UTF-8";
		case "json": return "application/json; charset=UTF-8";
		case "xls": return "application/vnd.ms-excel";
		case "ooxml": return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
		default: return "application/octet-stream";
		}
	}

	/** "png" gives image/png, "jpeg" image/jpeg. */
	public static String getMimeTypeForImageFormat(String format) {
		return "image/" + format;
	}

	/** The record held by one row of the iterator; rows are maps of field name to value. */
	public Map getRecord(Object row) {
		return (Map) row;
	}

	/** Each of the record's keys, in its order, mapped to itself as the column name. */
	protected Map getColumnNames(Map record) {
		Map<Object, Object> names = new LinkedHashMap<>();
		for (Object key : record.keySet()) {
			names.put(key, key);
		}
		return names;
	}

	/** As getColumnNames(Map) over the keys of all remaining records, in first-seen order. */
	protected Map getColumnNames(ListIterator rows) {
		Map<Object, Object> names = new LinkedHashMap<>();
		while (rows.hasNext()) {
			Map record = getRecord(rows.next());
			if (record != null) {
				names.putAll(getColumnNames(record));
			}
		}
		return names;
	}

	public int exportResultSet(Iterator iterator, Map columnRemap, OutputStream os, DSResponse dsResponse)
			throws Exception {
		return exportResultSet(iterator, columnRemap, null, os, dsResponse);
	}

	/**
	 * Writes the records to out, else to os as UTF-8, else nowhere, and returns the number of
	 * characters (to out) or bytes written.
	 */
	public int exportResultSet(Iterator iterator, Map columnRemap, Writer out, OutputStream os,
			DSResponse dsResponse) throws Exception {
		if (outputType < 1 || outputType > 3) {
			throw new Exception("Invalid output type: " + outputType);
		}
		List<Map> records = new ArrayList<>();
		while (iterator.hasNext()) {
			Map record = getRecord(iterator.next());
			if (record != null) {
				records.add(record);
			}
		}
		List columns = order != null ? order
				: records.isEmpty() ? new ArrayList() : new ArrayList(getColumnNames(records.get(0)).keySet());
		boolean useTitles = DataTools.getBoolean(settings, "useTitlesAsAttributeNames", false)
				^ config.getBoolean("export.useLegacyAttributeNaming", false);
		if (settings.get("exportPropertyIdentifier") != null) {
			useTitles = !"name".equals(settings.get("exportPropertyIdentifier"));
		}
		List<String> names = new ArrayList<>();
		for (Object column : columns) {
			Object title = useTitles && columnRemap != null ? columnRemap.get(column) : null;
			names.add(String.valueOf(title != null ? title : column));
		}

		StringWriter text = new StringWriter();
		if (header != null && !header.isEmpty()) {
			text.append(header).append(lineBreak);
		}
		if (outputType == 2) {
			if (!headerless) {
				writeCsvLine(text, names);
			}
			for (Map record : records) {
				List<Object> values = new ArrayList<>();
				for (Object column : columns) {
					values.add(record.get(column));
				}
				writeCsvLine(text, values);
			}
		} else if (outputType == 3) {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map record : records) {
				Map<String, Object> row = new LinkedHashMap<>();
				for (int i = 0; i < columns.size(); i++) {
					row.put(names.get(i), record.get(columns.get(i)));
				}
				rows.add(row);
			}
			new GsonBuilder().serializeNulls().create().toJson(rows, text);
		} else {
			XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(text);
			xml.writeStartElement("records");
			for (Map record : records) {
				xml.writeStartElement("record");
				for (int i = 0; i < columns.size(); i++) {
					Object value = record.get(columns.get(i));
					xml.writeStartElement(names.get(i));
					if (value != null) {
						xml.writeCharacters(value.toString());
					}
					xml.writeEndElement();
				}
				xml.writeEndElement();
			}
			xml.writeEndElement();
			xml.close();
		}
		if (footer != null && !footer.isEmpty()) {
			text.append(lineBreak).append(footer);
		}

		String result = text.toString();
		if (out != null) {
			out.write(result);
			out.flush();
			return result.length();
		}
		byte[] bytes = result.getBytes(StandardCharsets.UTF_8);
		if (os != null) {
			os.write(bytes);
			os.flush();
		}
		return bytes.length;
	}

	/** One CSV line: every value quoted, quotes doubled, null as an empty field. */
	private void writeCsvLine(StringWriter text, List<?> values) {
		for (int i = 0; i < values.size(); i++) {
			if (i > 0) {
				text.append(exportDelimiter);
			}
			Object value = values.get(i);
			if (value != null) {
				text.append('"').append(value.toString().replace("\"", "\"\"")).append('"');
			}
		}
		text.append(lineBreak);
	}
}
