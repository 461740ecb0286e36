/*
 * Loads the rows of one spreadsheet sheet into a destination table. The constructor names the task
 * and fills in default key columns. internalExp opens the workbook, maps each destination column
 * to a sheet column, converts cells and hands rows to the base task in batches through putRows. It
 * reads in one of three ways: a streamed XML read of .xlsx sheets, a hand-walked SpreadsheetML
 * read, or cell-by-cell access through the reader. strToObject and floatToDateTime turn cell text
 * into typed values, including spreadsheet serial numbers for dates and times.
 */
package com.norrolix.dts.plugin.excel.dm7.task;

import com.norrolix.common.excel.ExcelHandlerFactory;
import com.norrolix.common.excel.ExcelReader;
import com.norrolix.common.excel.ExcelStreamReader;
import com.norrolix.common.excel.WorkBook;
import com.norrolix.common.excel.XmlExcel;
import com.norrolix.common.excel.XmlExcelReader;
import com.norrolix.common.i18n.Messages;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.xml.XMLHandlerFactory;
import com.norrolix.common.xml.XMLStreamReader;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.ExcelTransformFile;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.plugin.support.task.BaseDm7CopyDataTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;
import java.util.zip.ZipInputStream;

/**
 * 类CopyDataTask.java的实现描述：excel导数达梦
 *
 */
public class CopyDataTask extends BaseDm7CopyDataTask {
	/** null值字符串 **/
	private String nullString = "NULL";

	/**
	 * Takes the null marker from the transform file. When the item has no primary columns and the
	 * destination table has a key, the constructor builds the primary-column list from that key.
	 */
	public CopyDataTask(ITransformer transformer, BaseItem item) {
		super(transformer, item);
		TransformFile transformFile = ((TransformerMetaData) transformer.getMetaData()).getTransformFile();
		setTaskName(createTaskName(Messages.getMessage("task.name.transformtodb", transformFile.getFileName(), destTableName)));
		impWaiting = false;
		nullString = transformFile.getNullString();
		if (StringUtil.isEmpty(((TransformItem) item).getPrimaryColumns()) && item.getDestTable().getPrimaryKey() != null) {
			// primary columns
			String[] pks = item.getDestTable().getPrimaryKey().getColumnNames();
			String primarys = "";
			if (pks != null) {
				for (int i = 0; i < pks.length; i++) {
					// Each key column is wrapped in the destination dialect's quote and the
					// columns are joined with commas. Keys ID and CODE with a double-quote dialect
					// give "ID","CODE"; a null column array gives an empty string.
					primarys += transformer.getDestDialect().getQuote() + pks[i] + transformer.getDestDialect().getQuote();
					if (i != pks.length - 1) {
						primarys += ",";
					}
				}
			}
			((TransformItem) item).setPrimaryColumns(primarys);
		}
	}

	@Override
	public void internalExp() throws Throwable {
		ExcelReader reader = null;
		TransformerMetaData transformerMetaData = (TransformerMetaData) transformer.getMetaData();
		ExcelTransformFile transformFile = (ExcelTransformFile) transformerMetaData.getTransformFile();
		// 导入文件
		String fileName = transformFile.getFileName();
		// A relative file name is resolved against baseDir when one is configured.
		if (StringUtil.isNotEmpty(transformFile.getBaseDir())) {
			fileName = transformFile.getBaseDir() + File.separator + fileName;
		}
		reader = ExcelHandlerFactory.getExcelReader(fileName, Constant.READ_EXCEL_BY_OPENXML, transformerMetaData.getUseXML());
		// Records back into the metadata which reader was actually chosen, 1 for XmlExcelReader
		// and 0 otherwise, replacing the value that was requested.
		transformerMetaData.setUseXML(reader instanceof XmlExcelReader ? 1 : 0);
		Object document = transformFile.getDocument();
		
		// The workbook is loaded once and cached on the transform file, so later tasks over the
		// same file reuse it.
		if (document == null) {
			document = reader.getWorkbook(fileName);
			transformFile.setDocument(document);
		}
		// 是否是xml格式
		boolean useXml = document instanceof XmlExcel;
		// 表名称
		String tableName = item.getSourceTable().getName();
		// 是否全部当字符串处理
		boolean cellAsString = transformFile.isCellAsString();
		ZipInputStream zin = null;
		try {
			// 目标列对应excel中的列的下标
			int destColumnsIndex[] = new int[destColumns.length];
			// destColumnsIndex[i] holds the sheet column that feeds destination column i.
			for (int i = 0; i < destColumns.length; i++) {
				Column destColumn = destColumns[i];
				// 对应的列为-1（未作修改）
				destColumnsIndex[i] = -1;
				// 列的修改信息
				Column sourceColumn = ((TransformItem) item).getColumnsMap().get(destColumn);
				// For a renamed column, the counter starts at -1 and is raised before each name
				// comparison, so it stops at the matching source column's position. With source
				// columns ID, NAME and AGE and a mapped NAME, it ends at 1. If no name matches, it
				// ends at the last position.
				if (sourceColumn != null) {
					// 修改了名称
					for (Column tempColumn : item.getSourceTable().getColumns()) {
						// 列下标递增
						destColumnsIndex[i]++;
						if (tempColumn.getColumnName().equals(sourceColumn.getColumnName())) {
							break;
						}
					}
				} else {
					// An unmapped destination column is read from the sheet column at the same
					// position.
					destColumnsIndex[i] = i;
				}
			}
			// 工作表
			Object sheet = reader.getSheet(document, tableName);
			// 总行数
			int rows = reader.getRowCount(sheet);
			// 缓存行
			Object[][] data = new Object[batchSize][];
			// 创建队列
			createBuffer();
			// 如果第一行是标题行，且不需要当成字符串处理则跳过
			int startRow = 0;
			int newStartRow = 0;
			// 批量行计数
			int exportRowCount = 0;
			// 行自增序列
			seqNo = 1;
			// Streams the sheet's XML straight out of the .xlsx zip instead of reading cells at
			// random; zin is closed in the finally block.
			if (Constant.READ_EXCEL_BY_OPENXML && fileName.toLowerCase().endsWith(".xlsx")) {
				// use stax
				zin = new ZipInputStream(new FileInputStream(((WorkBook) document).getExcelFile()));
				XMLStreamReader streamReader = ((ExcelStreamReader) reader).getSheetStreamReader(zin, document, sheet);
				// The loop stops at the row count, on interrupt (Thread.interrupted also clears
				// the flag), once importError is set, or when the task is cancelled.
				while (startRow < rows && (!Thread.interrupted() && importError == null && getTaskStatus() != TaskStatus.CANCELED)) {
					if (exportRowCount == 0) {
						// A fresh array is taken for each batch rather than refilling the one
						// already passed to putRows.
						data = new Object[batchSize][];
					}
					String[] values = ((ExcelStreamReader) reader).getRow(streamReader, document, sheet);
					// startRow counts every row read, the header included, so a skipped header
					// still uses up one of the rows.
					newStartRow = ++startRow;

					// Without cellAsString, the first row is treated as a header and dropped.
					if (!cellAsString && newStartRow == 1) {
						continue;
					}

					// The first empty or missing row ends this read, even if the row count says
					// more remain.
					if (values == null || values.length == 0) {
						break;
					}
					// This path always converts text through convertStringsToValues, whether or
					// not cellAsString is set.
					data[exportRowCount++] = convertStringsToValues(values, destColumns, destColumnsIndex);
					// 虽然在文件中为有效的行数，但是已经导出到达梦了，等待导入
					rowHaveExported++;
					if (exportRowCount == batchSize) {
						// 放入队列中
						putRows(data, false);
						// 创建新的
						exportRowCount = 0;
					}
				}
			} else if (useXml) {
				// xml格式
				if (rows == 0) {
					// Returning here still runs the finally block, so exportFinished is called.
					return;
				}
				// Opens the file again as a plain XML stream, separate from the cached workbook.
				XMLStreamReader xmlReader = XMLHandlerFactory.getXMLStreamReader(fileName);
				// 跳到与表名同名的工作表，其表格才是要导入的数据
				while (xmlReader.hasNext() && !(xmlReader.getEventType() == 1 && XmlExcel.TAG_SHEET.equals(xmlReader.getLocalName())
						&& tableName.equals(xmlReader.getAttributeValue(XmlExcel.NAMESPACE_SS_URI, XmlExcel.PROPERTY_SHEET_NAME)))) {
					xmlReader.next();
				}
				int colIndex = 0;
				int idx;
				// 目标列长度
				int length = destColumns.length;
				String value = null;
				// Hand-walks SpreadsheetML: Data cells are placed by colIndex, which each Cell end
				// advances and a Cell's ss:Index sets past skipped empty cells; each Row end closes
				// a record, and the Table end stops reading. This path has no header skip.
				while (xmlReader.hasNext() && (!Thread.interrupted() && importError == null && getTaskStatus() != TaskStatus.CANCELED)) {
					int eventType = xmlReader.getEventType();
					// 1: start element
					if (eventType == 1) {
						String localName = xmlReader.getLocalName();
						// Each batch's buffer is created at the first Row of the batch with a full
						// column width, so cells can be written by index.
						if ("Row".equalsIgnoreCase(localName) && exportRowCount == 0) {
							data = new Object[batchSize][length];
						}
						if ("Cell".equalsIgnoreCase(localName)) {
							String cellIndex = xmlReader.getAttributeValue(XmlExcel.NAMESPACE_SS_URI, "Index");
							if (cellIndex != null) {
								// ss:Index is 1-based, so Index 3 puts the cell at colIndex 2 and
								// skips the empty cells before it.
								colIndex = Integer.parseInt(cellIndex.trim()) - 1;
							}
						}
						if ("Data".equalsIgnoreCase(localName)) {
							value = xmlReader.getElementText();
							// 目标列表
							for (idx = 0; idx < destColumnsIndex.length; idx++) {
								if (colIndex == destColumnsIndex[idx]) {
									data[exportRowCount][idx] = value;
									break;
								}
							}
						}
					// 2: end element
					} else if (eventType == 2) {
						String localName = xmlReader.getLocalName();
						if ("Cell".equalsIgnoreCase(localName)) {
							colIndex++;
						}
						if ("Row".equalsIgnoreCase(localName)) {
							// 一行结束
							colIndex = 0;
							// A Row end counts a record even if no mapped cell had Data, so such
							// columns stay null.
							exportRowCount++;
							rowHaveExported++;
							startRow++;
							if (exportRowCount == batchSize) {
								// 放入队列中
								putRows(data, false);
								exportRowCount = 0;
							}
						}
						// Reading stops at the end of the first Table in the chosen worksheet.
						if ("Table".equalsIgnoreCase(localName)) {
							break;
						}
					}
					xmlReader.next();
				}
			} else {
				// Row 0 is skipped as a header only when cellAsString is off.
				newStartRow = cellAsString ? 0 : 1;
				// 不是xml格式
				while (newStartRow < rows && (getTaskStatus() != TaskStatus.CANCELED && !Thread.currentThread().isInterrupted() && importError == null)) {
					// 列小标
					Object[] value = new Object[destColumns.length];
					// 目标列小标，有的时候列数多于目标列对接
					int j = 0;
					// 目标列的信息
					for (int i = 0; i < destColumns.length; i++) {
						Column destColumn = destColumns[i];
						if (cellAsString) {
							int type = destColumn.getColumnType();
							// The cell is read as text: null or the null marker becomes null, an
							// empty string stays empty, and other text is converted to the
							// column's type.
							String columnValue = reader.getCellValue(sheet, newStartRow, destColumnsIndex[i]);
							// 为null或者等于setting的nullString
							if (columnValue == null || StringUtil.equals(nullString, columnValue)) {
								value[j] = null;
							} else {
								// Blank text is kept as an empty string instead of going through
								// strToObject, so numeric parsing is never tried on it.
								if ("".equals(columnValue)) {
									value[j] = "";
								} else {
									value[j] = strToObject(type, columnValue, destColumn.getColumnTypeName());
								}
							}
						} else {
							// The reader returns a typed value; it becomes null only when it is
							// null or equals the null marker under equals.
							Object columnValue = reader.getRealCellValue(sheet, newStartRow, destColumnsIndex[i]);
							if (columnValue != null && (nullString == null || !nullString.equals(columnValue))) {
								value[j] = columnValue;
							} else {
								value[j] = null;
							}
						}
						// j rises with i, so value positions match destColumns positions.
						j++;
					}
					data[exportRowCount] = value;
					// 虽然在文件中为有效的行数，但是已经导出到达梦了，等待导入
					rowHaveExported++;
					// 计数器递增
					exportRowCount++;
					if (exportRowCount == batchSize) {
						// 放入队列中
						putRows(data, false);
						// 创建新的
						exportRowCount = 0;
						// After a full batch is handed over, a fresh array is started.
						data = new Object[batchSize][];
					}
					newStartRow++;
				}
			}
			// 最后一次小于批量
			if (exportRowCount > 0 && exportRowCount < batchSize) {
				// The leftover rows are copied into an array of exactly that size, so putRows gets
				// no empty slots. With batchSize 1000 and 2500 rows, two full batches go out in
				// the loop and then a 500-row array. The "< batchSize" test always holds here,
				// because a full batch resets the counter.
				Object[][] lastData = new Object[exportRowCount][];
				System.arraycopy(data, 0, lastData, 0, exportRowCount);
				putRows(lastData, false);
				lastData = null;
			}
			data = null;
			doTaskUpdate(false);
		} catch (Throwable e) {
			// The error is recorded for the base task before being rethrown.
			exportError = e;
			throw e;
		} finally {
			if (zin != null) {
				try {
					zin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// exportFinished runs on every exit, including errors and the early return for an
			// empty XML sheet.
			exportFinished();
		}
	}

	/**
	 * convertStringsToValues:将字符串数组的内容转成目标字段列对应的类型的值
	 *
	 * @param values
	 *            字符串数组
	 * @param destColumns
	 *            目标字段列
	 * @param colIndies
	 *            目标列与values的对应关系
	 * @return
	 * @throws Exception
	 */
	private Object[] convertStringsToValues(String[] values, Column[] destColumns, int[] colIndies) throws Exception {
		Object[] data = new Object[destColumns.length];
		String value = "";

		String columnType = "";
		for (int i = 0; i < destColumns.length; i++) {
			columnType = destColumns[i].getColumnTypeName();
			// colIndies picks the source position in the row. This path compares with
			// nullString.equals, so it needs a non-null marker.
			value = values[colIndies[i]];
			if (value == null || nullString.equals(value)) {
				data[i] = null;
			} else {
				data[i] = strToObject(destColumns[i].getColumnType(), value, columnType);
			}
		}
		return data;
	}

	/**
	 * strToObject:把字符串表示的内容转为对象
	 *
	 * @param type
	 * @param value
	 * @param columnType
	 */
	private Object strToObject(int type, String value, String columnType) {
		// Any parse failure, such as NumberFormatException from the numeric cases, is rethrown as
		// a RuntimeException whose message names the value and the column type.
		try {
			Object result;
			switch (type) {
				case java.sql.Types.BIGINT:
					result = Long.valueOf(value);
					break;
				case java.sql.Types.BINARY:
					result = StringUtil.hexStringToBytes(value);
					break;
				case java.sql.Types.BIT:
					// "true" or "1" give 1, and "false" or "0" give 0. Any other text also gives
					// 0, because parseBoolean is true only for "true", which is already handled.
					// The result is an Integer.
					result = "true".equalsIgnoreCase(value) || "1".equals(value) ? 1 : ("false".equalsIgnoreCase(value) || "0".equals(value)) ? 0 : (Boolean.parseBoolean(value) ? 1 : 0);
					break;
				case java.sql.Types.BOOLEAN:
					// "1" and "0" are mapped first; other text goes to Boolean.valueOf, which is
					// true only for "true" in any letter case.
					result = "1".equals(value) ? true : ("0".equals(value) ? false : Boolean.valueOf(value));
					break;
				case java.sql.Types.REAL:
					result = Float.valueOf(value);
					break;
				case java.sql.Types.FLOAT:
				case java.sql.Types.DOUBLE:
					result = Double.valueOf(value);
					break;

				case java.sql.Types.TINYINT:
					result = Byte.valueOf(value);
					break;

				case java.sql.Types.SMALLINT:
					result = Short.valueOf(value);
					break;
				case java.sql.Types.INTEGER:
					result = Integer.valueOf(value);
					break;

				case java.sql.Types.DECIMAL:
				case java.sql.Types.NUMERIC:
					result = new BigDecimal(value);
					break;

				// Excel 中的日期时间可能以浮点数保存
				case java.sql.Types.DATE:
					// Numeric text is read as a spreadsheet serial number; any other text is
					// passed through unchanged.
					if (StringUtil.isDouble(value)) {
						value = floatToDateTime(value, java.sql.Types.DATE);
					}
					result = value;
					break;
				case java.sql.Types.TIME:
					if (StringUtil.isDouble(value)) {
						value = floatToDateTime(value, java.sql.Types.TIME);
					}
					result = value;
					break;
				case java.sql.Types.TIMESTAMP:
					if (StringUtil.isDouble(value)) {
						value = floatToDateTime(value, java.sql.Types.TIMESTAMP);
					}
					result = value;
					break;

				case java.sql.Types.BLOB:
				case java.sql.Types.CLOB:
				case java.sql.Types.NCLOB:
				case java.sql.Types.VARCHAR:
				case java.sql.Types.CHAR:
				case -4:
				case -3:
				case -1:
				case java.sql.Types.NVARCHAR:
				case java.sql.Types.NCHAR:
					// Text, LOB and binary-text types, and the default case, pass the string
					// through unchanged.
					result = value;
					break;

				default:
					result = value;
					break;
			}
			return result;
		} catch (Exception e) {
			throw new RuntimeException(Messages.getMessage("error.type.transform", value, columnType));
		}

	}

	/**
	 * floatToDateTime:Excel取出来的是浮点数，这里将它转化为DATE型 Date，Time，DateTime
	 *
	 * @param floatValue
	 * @param type
	 * @return
	 */
	private String floatToDateTime(String floatValue, int type) {
		if (StringUtil.isEmpty(floatValue)) {
			return floatValue;
		}
		if (type == java.sql.Types.TIME) {
			// For TIME the whole value is a count of days, rounded half up to the nearest second.
			// 0.5 gives 43200 seconds, shown as 12:00:00, and 1.5 gives 36:00:00.
			return getTimeStr(new BigDecimal(86400 * Double.parseDouble(floatValue)).setScale(0, BigDecimal.ROUND_HALF_UP).longValue());
		}			
		// Splits the value into whole days and a fraction: "45000.25" gives d = 45000 and t =
		// 0.25. A value with no fraction sets t to "0", which adds no time part.
		String v[] = floatValue.split("\\.");
		String d = "0";
		String t = "0.0";
		if (v.length == 1) {
			// 全部是日期
			d = v[0];
			t = "0";
		} else if (v.length == 2) {
			d = v[0];
			t = "0." + v[1];
		}
		// 需要转化
		Date date = DateUtil.getNextDate(DateUtil.parse("1900-1-1", "yyyy-MM-dd"), Integer.parseInt(d) - 1, "d");
		String dateStr = DateUtil.getDate(date);
		// From the cutoff onward, the day that works out to the March literal is shown as the 29
		// February text, and any later day is moved back one. Serial 61 is base plus 60 days, then
		// one day back, which is the March literal. This follows the serial count in which 1900
		// has a 29 February.
		if (DateUtil.isNotBefore(date, DateUtil.parse("1900-02-29", "yyyy-MM-dd"))) {
			if (DateUtil.getDate(date).equals(DateUtil.getDate((DateUtil.parse("1900-3-1", "yyyy-MM-dd"))))) {
				dateStr = "1900-02-29";
			} else {
				dateStr = DateUtil.getDate(DateUtil.getNextDate(date, -1, "d"));
			}
		}
		// 计算时间部分
		if (type != java.sql.Types.DATE && !t.equals("0")) {
			// The fraction is cut, not rounded, to whole seconds: 0.25 gives 21600, appended after
			// a space as 06:00:00.
			long time = new BigDecimal(86400 * Double.parseDouble(t)).longValue();
			return (dateStr + " " + getTimeStr(time)).trim();
		} else {
			// DATE
			return dateStr;
		}
	}

	/**
	 * 计算时间部分
	 *
	 * @param time
	 *            秒
	 * @return
	 */
	private String getTimeStr(long time) {
		// Splits a count of seconds into hours, minutes and seconds, each padded to two digits;
		// 3725 gives 01:02:05. Hours do not wrap past 24.
		long h = time / 3600;
		long m = (time % 3600) / 60;
		long s = time % 60;
		StringBuilder sb = new StringBuilder();
		// 首位为0
		if (h >= 10) {
			sb.append(h).append(":");
		} else {
			sb.append("0").append(h).append(":");
		}
		if (m >= 10) {
			sb.append(m).append(":");
		} else {
			sb.append("0").append(m).append(":");
		}
		if (s >= 10) {
			sb.append(s);
		} else {
			sb.append("0").append(s);
		}
		return sb.toString();
	}

	/**
	 * 将未转换前的时间值转化为时间值
	 * @param dateValue
	 * @return
	 */
	public static String convertDate(String dateValue, boolean hasTime) {
		// Needs two slashes with the first after position 0. A four-character first part is parsed
		// as yyyy/MM/dd, adding HH:mm:ss when hasTime is set and a colon is present. Otherwise a
		// four-character part after the second slash is parsed as MM/dd/yyyy. Any other shape is
		// returned unchanged.
		int ff = dateValue.indexOf('/');
		int ff2 = dateValue.indexOf('/', ff + 1);
		if (ff > 0 && ff2 > 0) {
			// 取出第一个
			String year = dateValue.substring(0, ff);
			String month;
			if (year.length() == 4) {
				if (hasTime) {
					if (dateValue.indexOf(":") != -1) {
						String test = dateValue;
						dateValue = DateUtil.getDateTime(DateUtil.parse(dateValue, "yyyy/MM/dd HH:mm:ss"));
						// If the reformatted text does not begin with the year taken from the
						// input, the input is returned as it was.
						if (!dateValue.startsWith(year)) {
							dateValue = test;
						}
					} else {
						String test = dateValue;
						dateValue = DateUtil.getDateTime(DateUtil.parse(dateValue, "yyyy/MM/dd"));
						if (!dateValue.startsWith(year)) {
							dateValue = test;
						}
					}
				} else {
					String test = dateValue;
					dateValue = DateUtil.getDate(DateUtil.parse(dateValue, "yyyy/MM/dd"));
					if (!dateValue.startsWith(year)) {
						dateValue = test;
					}
				}
			} else {
				if (hasTime) {
					// With hasTime, the year part ends at the first space, so the time after it is
					// not included.
					month = dateValue.substring(ff2 + 1, dateValue.indexOf(" ") != -1 ? dateValue.indexOf(" ") : dateValue.length()).trim();
				} else {
					month = dateValue.substring(ff2 + 1);
				}
				if (month.length() == 4) {
					if (hasTime) {
						if (dateValue.indexOf(":") != -1) {
							String test = dateValue;
							dateValue = DateUtil.getDateTime(DateUtil.parse(dateValue, "MM/dd/yyyy HH:mm:ss"));
							if (!dateValue.startsWith(month)) {
								dateValue = test;
							}
						} else {
							String test = dateValue;
							dateValue = DateUtil.getDateTime(DateUtil.parse(dateValue, "MM/dd/yyyy"));
							if (!dateValue.startsWith(month)) {
								dateValue = test;
							}
						}
					} else {
						String test = dateValue;
						dateValue = DateUtil.getDate(DateUtil.parse(dateValue, "MM/dd/yyyy"));
						if (!dateValue.startsWith(month)) {
							dateValue = test;
						}
					}
				}
			}
		}
		return dateValue;
	}
	
	
}
