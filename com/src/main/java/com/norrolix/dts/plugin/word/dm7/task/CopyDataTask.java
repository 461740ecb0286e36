/*
 * Copies rows from a Word document into a destination table, passing them to the inherited putRows
 * in arrays of at most batchSize rows. The mode depends on isReadString. In one mode, the dialect
 * adapter reads whole rows as strings, and convertStringsToValues turns them into values by each
 * destination column's JDBC type. In the other mode, a table is chosen by an index taken from the
 * source table name, and cell objects are read through the item's column mapping. The parsed
 * document is cached on the WordTransformFile so later reads reuse it. Both modes stop on
 * interrupt, cancellation or an import error, and both end with exportFinished.
 */
package com.norrolix.dts.plugin.word.dm7.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.word.WordHandlerFactory;
import com.norrolix.common.word.WordReader;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.WordTransformFile;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.plugin.support.dialect.WordDbDialectAdapter;
import com.norrolix.dts.plugin.support.task.BaseDm7CopyDataTask;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Types;

public class CopyDataTask extends BaseDm7CopyDataTask{
	
	/**
	 * This is the text that stands for SQL NULL. It is overwritten from the file settings at the
	 * start of internalExp.
	 */
	private String nullString = "NULL";
	
	public CopyDataTask(ITransformer transformer, BaseItem transformItem) {
		super(transformer, transformItem);		
		setTaskName(createTaskName(Messages.getMessage("task.name.transformtodb", 
				((TransformerMetaData)transformer.getMetaData()).getTransformFile().getFileName(),
				this.destTableName)));
		impWaiting = false;
	}
	
	@Override
	public void internalExp() throws Throwable {
		WordTransformFile transformFile = (WordTransformFile) ((TransformerMetaData)transformer.getMetaData()).getTransformFile();
		String fileName = transformFile.getFileName();
		// A file name is resolved against baseDir only when baseDir is set.
		if(StringUtil.isNotEmpty(transformFile.getBaseDir())){
			fileName = transformFile.getBaseDir() + File.separator + fileName;
		}
		
		nullString = transformFile.getNullString();
		
		WordReader wordReader = WordHandlerFactory.getWordReader(fileName);
		Object document = transformFile.getDocument();
		// The document is parsed only once per WordTransformFile and then reused from the cached
		// copy.
		if(document == null){
			document = wordReader.getDocument(fileName);
			transformFile.setDocument(document);
		}
		String tableName = item.getSourceTable().getName();
		seqNo = 1;
		
		if(transformFile.isReadString()){
			try {
				WordDbDialectAdapter dialectAdapter = ((WordDbDialectAdapter)transformer.getDialectAdapter());
				dialectAdapter.setCurrentRowSize(0);
				
				// With a header row, the first row read is discarded so that it is not imported.
				if(transformFile.isShowColumnHead()){
					dialectAdapter.readRow(wordReader, transformFile);
				}
				
				createBuffer();
				Object[][] rows = null;
				int batchRow = 0;
				while(!Thread.interrupted() && importError == null 
						&& getTaskStatus() != TaskStatus.CANCELED){
					if(batchRow == 0){
						// A fresh array is allocated at the start of each batch instead of
						// refilling the array already handed to putRows.
						rows = new Object[batchSize][];
					}
					String[] strings = dialectAdapter.readRow(wordReader, transformFile);
					// A null or empty row marks the end of input.
					if(strings == null || strings.length == 0)break;
					rows[batchRow++] = convertStringsToValues(strings, destColumns);
					rowHaveExported++;
					if(batchRow == batchSize){
						putRows(rows, false);
						batchRow = 0;
					}
				}
				// A leftover partial batch is copied into an array of exact length. For example,
				// batchSize 1000 and 2500 rows give two full batches and then one array of 500.
				if(batchRow > 0 && batchRow < batchSize){
					Object[][] lastBatchRows = new Object[batchRow][];
					System.arraycopy(rows, 0, lastBatchRows, 0, batchRow);
					putRows(lastBatchRows, false);
					lastBatchRows = null;
				}
				rows = null;
				doTaskUpdate(false);
			} catch (Throwable t) {
				exportError = t;
				throw t;
			} finally {
				// Runs on success and on failure alike; in the failure case exportError has been
				// set first.
				exportFinished();
			}
		}else{
			try {
				String fileNameStr = getFileNameWithoutSuffix(fileName);
				// The table index is the text after the file's base name in the source table name.
				// For example, file "docs/report.docx" and table "report2" give base "report",
				// index "2" and getTable(document, 2). Text that is not numeric makes parseInt
				// throw.
				String tableIndex = tableName.substring(tableName.indexOf(fileNameStr) + fileNameStr.length());
				Object wordTable = wordReader.getTable(document, Integer.parseInt(tableIndex));
				int rowCount = wordReader.getRowCount(wordTable);
				createBuffer();
				int index = 0,sourceIndex = 0;
				Object[][] rows = new Object[batchSize][];
				int batchRow = 0;							
				int i = 1;
				// Row 0 is imported only when there is no header row.
				if(!transformFile.isShowColumnHead()){
					i = 0;
				}
				for(;i < rowCount;i++){
					if(getTaskStatus() == TaskStatus.CANCELED 
							|| Thread.currentThread().isInterrupted() || importError != null){
						break;
					}					
					Object[] values = new Object[destColumns.length];
					index = 0;
					for(Column column : destColumns){
						sourceIndex = -1;
						Column sourceColumn = ((TransformItem)item).getColumnsMap().get(column);
						for(Column c : item.getSourceTable().getColumns()){
							sourceIndex++;
							if(c.getColumnName().equals(sourceColumn.getColumnName())){
								break;
							}
						}
						Object cellObject = wordReader.getRealCellValue(wordTable, i, sourceIndex);
						// A cell equal to nullString becomes null; any other cell is passed on
						// exactly as returned, with no type conversion.
						if(cellObject == null || (nullString != null && nullString.equals(cellObject))){
							values[index] = null;
						}else{
							values[index] = cellObject;
						}
						index ++;
					}
					rows[batchRow] = values;
					rowHaveExported++;
					batchRow++;
					if(batchRow == batchSize){
						putRows(rows, false);
						batchRow = 0;
						rows = new Object[batchSize][];
					}
				}
				if(batchRow > 0 && batchRow < batchSize){
					Object[][] lastBatchRows = new Object[batchRow][];
					System.arraycopy(rows, 0, lastBatchRows, 0, batchRow);
					putRows(lastBatchRows, false);
					batchRow = 0;
					lastBatchRows = null;
				}
				rows = null;
				doTaskUpdate(false);
			} catch (Throwable t) {
				exportError = t;
				throw t;
			} finally {
				exportFinished();
			}
		}
	}
	
	private String getFileNameWithoutSuffix(String fileName){
		if(fileName == null){
			return null;
		}
		fileName = new File(fileName).getName();
		int endIndex = fileName.lastIndexOf(".");
		if(endIndex == -1){
			return fileName;
		}
		return fileName.substring(0, endIndex);
	}
	
	/**
	 * Values are matched to columns by position. When a row is shorter than the column list, the
	 * missing trailing fields become "" for character and CLOB columns and null for all other
	 * types.
	 */
	private Object[] convertStringsToValues(String[] strings, Column[] columns){
		Object[] values = new Object[columns.length];
		for(int i = 0; i< columns.length; i++){
			if(i>=strings.length){
				//string类
				if(columns[i].getColumnType() == Types.CHAR 
						|| columns[i].getColumnType() == Types.VARCHAR
						|| columns[i].getColumnType() == Types.LONGVARCHAR 
						|| columns[i].getColumnType() == Types.CLOB){
					values[i] = "";
				}else{
					values[i] = null;
				}
			}else{
				String str = strings[i];
				if(StringUtil.equals(nullString, str)){
					values[i] = null;
				}else{
					// An empty string in a non-character column becomes null, so the parsers below
					// never receive "".
					if(StringUtil.isEmpty(strings[i])
							&& columns[i].getColumnType() != Types.CHAR
							&& columns[i].getColumnType() != Types.VARCHAR
							&& columns[i].getColumnType() != Types.LONGVARCHAR 
							&& columns[i].getColumnType() != Types.CLOB){
						values[i] = null;
					}else{
						// For example, "42" becomes Integer 42 for INTEGER, binary types are
						// decoded from hex, and TIME expects the hh:mm:ss form that Time.valueOf
						// accepts. Malformed text throws, and the exception propagates out of
						// internalExp as exportError.
						switch(columns[i].getColumnType()){
							case Types.BIGINT:
								values[i] = Long.valueOf(str);break;
							case Types.BINARY:
							case Types.BLOB:
							case Types.LONGVARBINARY:
							case Types.VARBINARY:
								values[i] = StringUtil.hexStringToBytes(str);break;
							case Types.BOOLEAN:
								values[i] = Boolean.valueOf(str);break;
							case Types.CHAR:
							case Types.VARCHAR:
							case Types.LONGVARCHAR:
							case Types.CLOB:
								values[i] = str;break;
							case Types.DECIMAL:
							case Types.NUMERIC:
								values[i] = new BigDecimal(str);break;
							case Types.DOUBLE:
							case Types.FLOAT:
								values[i] = Double.valueOf(str);break;
							case Types.INTEGER:
								values[i] = Integer.valueOf(str);break;
							case Types.SMALLINT:
								values[i] = Short.valueOf(str);break;
							case Types.REAL:
								values[i] = Float.valueOf(str);break;
							case Types.TIME:
								values[i] = Time.valueOf(str);break;
							case Types.BIT:
							case Types.TINYINT:
								values[i] = Byte.valueOf(str);break;
							// Types not listed here, such as DATE and TIMESTAMP, are kept as the
							// raw string.
							default:
								values[i] = str;
						}
					}
				}
			}
		}
		return values;
	}
}
