/*
 * Writes one table's rows into an Excel sheet. The constructor picks the shared file's name or the
 * item's own file name. internalImp opens or reuses a workbook, finds or creates the sheet named
 * after the destination table and writes a header row, then puts a token on expWaitingSemaphore,
 * which exportFinished takes. Rows are then read from buf until an empty batch arrives. They are
 * written as whole XML rows, or cell by cell through writeRow, which turns each value into text
 * and starts a new sheet at the row limit. A per-item workbook is saved in internalImp's finally
 * block; a shared one is not saved here.
 */
package com.norrolix.dts.plugin.dm7.excel.task;

import com.norrolix.common.excel.ExcelHandlerFactory;
import com.norrolix.common.excel.ExcelWriter;
import com.norrolix.common.i18n.Messages;
import com.norrolix.common.script.ScriptEngineFactory;
import com.norrolix.common.util.JdbcUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.BufObject;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.ExcelTransformFile;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.plugin.support.task.BaseDbFileCopyDataTask;

import java.io.File;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;

public class CopyDataTask extends BaseDbFileCopyDataTask{

	/**
	 * Holds the shared file's name when isOne is set, otherwise the item's own file name. It is
	 * used only to build the task name.
	 */
	private String fileName;
	
	/**
	 * Chosen in internalImp from the item's file name and useXml, then reused by writeRow and
	 * saveExcelWorkBook.
	 */
	private ExcelWriter excelWriter; 
	
	/**
	 * Future of the latest BLOB read. After each BLOB it is checked for a returned Throwable, and
	 * it is cancelled when internalImp fails.
	 */
	private volatile Future<Object> bigObjectTaskFuture;
	//保存大字段数据的线程
	private ExecutorService bigObjectReader;
	
	/**
	 * With an xls file name, true selects the path that adds whole rows and writes once per batch,
	 * instead of writing cell by cell.
	 */
	private boolean useXml;
	
	//excel2003最大行
	private static final int MAX_ROW_2003 = 65536;
	//excel2007最大行
	private static final int MAX_ROW_2007 = 1048575;
		
	/**
	 * A one-slot handoff. internalImp puts a token once the workbook, sheet and header are ready,
	 * and exportFinished blocks on take() until that token arrives.
	 */
	protected volatile ArrayBlockingQueue<Object[]> expWaitingSemaphore = new ArrayBlockingQueue<Object[]>(1);

	public CopyDataTask(ITransformer transformer, BaseItem transformItem) {
		super(transformer, transformItem);
		if(((ExcelTransformFile) ((TransformerMetaData) transformer.getMetaData()).getTransformFile()).isOne()){
			fileName = ((TransformerMetaData) transformer.getMetaData()).getTransformFile().getFileName();
		} else {
			fileName = ((TransformItem)transformItem).getTransformFile().getFileName();
		}
		this.setTaskName(createTaskName(Messages.getMessage("task.name.transformtofile", sourceTableName,fileName)));
		// Boolean.valueOf gives true only for the text "true" in any case. Any other value keeps
		// the cell-by-cell path.
		useXml = Boolean.valueOf(System.getProperty("norrolix.dts.writeExcelByXml", "false"));
	}

	public boolean isAsync() {
		return false;
	}

	@Override
	protected void preparedColumns() {
		Table sourceTable = item.getSourceTable();
		Table destTable = item.getDestTable();
		Map<Column, Column> columnsMap = ((TransformItem)item).getColumnsMap();
		// Destination columns come from the map's keys and source columns from its values. Both
		// follow the same map order, so index i pairs them. An empty map leaves the tables'
		// existing columns as they are.
		if(!columnsMap.isEmpty()){
			destTable.setColumns(columnsMap.keySet().toArray(new Column[columnsMap.size()]));
			sourceTable.setColumns(columnsMap.values().toArray(new Column[columnsMap.size()]));
		}
		this.sourceColumns = sourceTable.getColumns();
		this.destColumns = destTable.getColumns();

	}
	
	protected void exportFinished() {
		try {
			// Waits until internalImp has finished setting up the sheet. If interrupted, the stack
			// trace is printed and finishing goes on anyway.
			expWaitingSemaphore.take();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		super.exportFinished();
	}

	
	public void internalImp() throws Throwable {
		ExcelTransformFile baseTranformFile = (ExcelTransformFile) ((TransformerMetaData) transformer.getMetaData()).getTransformFile();
		ExcelTransformFile tranformFile = (ExcelTransformFile) ((TransformItem) item).getTransformFile();
		Object workbook = null;
		Object sheet = null;
		String sheetName = "";
		try {
			// excel写
			excelWriter = ExcelHandlerFactory.getExcelWriter(tranformFile.getFileName(), useXml);
			//写到同一个文件,workBook为上一次创建的workBook
			if(baseTranformFile.isOne()){
				// A shared workbook comes from the file's stored document, which may still be
				// null. The null check below creates and stores one in that case.
				workbook = baseTranformFile.getDocument();
			} else {
				if (StringUtil.isNotEmpty(tranformFile.getBaseDir())) {
					workbook = excelWriter.createWorkbook(tranformFile.getBaseDir() + File.separator + tranformFile.getFileName());
				} else {
					workbook = excelWriter.createWorkbook(tranformFile.getFileName());
				}
				tranformFile.setDocument(workbook);
			}
			try {
				// One column with a non-empty expression turns on script evaluation for every row.
				// A single engine is created and the scan stops there.
				for (Column column : this.destColumns) {
					if (StringUtil.isNotEmpty(column.getExpression())) {
						hasJavaExpression = true;
						scriptEngine = ScriptEngineFactory.createScriptEngine();	
						break;
					}
				}
				// Reached when the shared file has no document yet. The new workbook is stored
				// back on the file, so later reads of that document get this workbook.
				if(workbook == null){
					if (StringUtil.isNotEmpty(baseTranformFile.getBaseDir())) {
						workbook = excelWriter.createWorkbook(baseTranformFile.getBaseDir() + File.separator + baseTranformFile.getFileName());
					} else {
						workbook = excelWriter.createWorkbook(baseTranformFile.getFileName());
					}
					baseTranformFile.setDocument(workbook);
				}
				sheetName = item.getDestTable().getName();
				// An existing sheet with the table's name is reused. Otherwise a new sheet is
				// added at index getSheetCount, which is after the last sheet.
				sheet = excelWriter.findSheetByName(workbook, sheetName);
				if(sheet == null){
					sheet = createSheet(workbook, sheetName, excelWriter.getSheetCount(workbook));
				}
				// Row 0 holds the destination column names, so data rows start at row 1.
				int columnIndex = 0;//列
				for(Column column : this.destColumns){
					excelWriter.setCellValue(sheet, 0, columnIndex++, column.getColumnName(), null);
				}
			} finally {
				// This is in finally, so a failure inside this setup block still releases
				// exportFinished.
				expWaitingSemaphore.put(new Object[0]);
			}

			// A buffer holding only the empty end marker means the table has no rows. The method
			// returns early, but the outer finally still closes the source and saves a per-item
			// workbook.
			if (buf != null && buf.size() == 1 && buf.peek().getRows().length == 0) {
				return;
			}
			createBuffer();
			for (;;) {
				// An empty batch ends the loop. After an error or cancel, batches are still taken
				// but skipped, so the buffer drains until the end marker.
				BufObject bufObj = buf.take();
				Object[][] values = bufObj.getRows();
				if (values.length == 0)
					break;
				if (taskIsErroredOrCanceled())
					continue;
				int len = values.length;
				for (int i = 0; i < len; i++) {
					if(taskIsErroredOrCanceled())
						break;
					// On the XML xls path, rowHaveCopied only advances after the whole batch, so i
					// is added to get this row's 1-based number. Example: with 65534 rows copied
					// and i = 1, rowIndex is 65536, which divides evenly by 65536, so sheet
					// "name(1)" is started.
					if (useXml && tranformFile.getFileName().endsWith("xls")) {
						// 判断Excel2003最大行数
						long rowIndex = this.rowHaveCopied + i + 1;
						if (rowIndex >= CopyDataTask.MAX_ROW_2003 && rowIndex % CopyDataTask.MAX_ROW_2003 == 0) {
							int sheetNum = (int) (rowIndex / CopyDataTask.MAX_ROW_2003);
							int page = excelWriter.getSheetCount(workbook);
							sheet = createSheet(workbook, sheetName + "(" + sheetNum + ")", page);
						}
						excelWriter.addRow(workbook, sheet, values[i]);
					} else {
						// writeRow returns a new sheet when it crosses the row limit, and later
						// rows must use that sheet.
						sheet = writeRow(sheet, this.destColumns, values[i], workbook, tranformFile, sheetName);
						this.rowHaveCopied += 1;
					}	
				}
				if (useXml && tranformFile.getFileName().endsWith("xls")) {
					// The XML writer is flushed once per batch, and the counter catches up by the
					// size of the batch.
					excelWriter.write(workbook);
					this.rowHaveCopied += values.length;
				}
				doTaskUpdate(false);
			}
		} catch (Throwable t) {
			// On failure, the error is recorded, the export side is stopped and any running BLOB
			// read is cancelled before rethrowing.
			importError = t;
			terminateExp();
			if(bigObjectTaskFuture != null){
				bigObjectTaskFuture.cancel(true);
			}
			throw t;
		} finally {
			// 关闭源库数据库游标
			closeSourceStmt();
			// 关闭源库数据库连接
			closeSourceConnection();
			//清空buf
			clearBuffer();
			
			// Only a per-item workbook is saved here, and this happens even after a failure. A
			// shared workbook is left open for the save step.
			if(!baseTranformFile.isOne()){
				saveExcelWorkBook(workbook);
			}
			if(bigObjectReader != null){
				// shutdownNow interrupts the BLOB reader thread if it is still running.
				bigObjectReader.shutdownNow();
			}
		}
	}
	
	private void saveExcelWorkBook(Object workbook){
		// excel写
		if (useXml && ((ExcelTransformFile) ((TransformItem) item).getTransformFile()).getFileName().endsWith("xls")) {
			excelWriter.close(workbook);
		} else {
			if (excelWriter.getSheetCount(workbook) < 1) {
				excelWriter.createSheet(workbook, "Sheet1", 0);
			}
			excelWriter.write(workbook);
			excelWriter.close(workbook);
		}
	}
	
	/**
	 * 将二进制值以16进制保存
	 */
	protected Object getValueFromRs(Connection conn, ResultSet rs,
			int columnIndex, int columnType, String columnTypeName)
			throws SQLException {
		switch(columnType){
		case Types.STRUCT:
			InputStream in = rs.getBinaryStream(columnIndex);
			// A null stream means a NULL value. If reading the bytes fails, the stream itself is
			// returned instead of hex text.
			if(in == null){
				return null;
			}
			try {
				return StringUtil.bytesToHexString(in.readAllBytes());
			} catch (Exception e) {
				return in;
			}
		default:
			return super.getValueFromRs(conn, rs, columnIndex, columnType, columnTypeName);
		}
	}
	
	private Object writeRow(Object sheet, Column[] columns, Object[] values,
			Object workbook, TransformFile tranformFile, String sheetName) throws
			Throwable {
		// The row's source values are bound once, so every expression in the row sees the same
		// inputs.
		if (hasJavaExpression)
			bindScriptEngineValues(values, item.getSourceTable().getColumns());
		String str = "";
		for (int i = 0; i < columns.length; i++) {
			str = "";
			Column column = columns[i];
			// The expression result replaces values[i] in the caller's array, and that result is
			// what gets converted and written.
			if (StringUtil.isNotEmpty(column.getExpression())) {
				values[i] = scriptEngine.eval(column.getExpression());
			}
			// A null is written as nullString, whatever the column type.
			if (values[i] == null)
				str = nullString;
			else
				switch (columns[i].getColumnType()) {
				case Types.TINYINT:
				case Types.INTEGER:
				case Types.SMALLINT:
				case Types.FLOAT:
				case Types.REAL:
				case Types.DOUBLE:
				case Types.NUMERIC:
				case Types.DECIMAL:
				case Types.CHAR:
				case Types.VARCHAR:
				case Types.LONGVARCHAR:
				case Types.DATE:
				case Types.BOOLEAN:
				case Types.TIME:
				case Types.TIMESTAMP:
				case Types.BIGINT:
					str = values[i].toString();
					break;
				case Types.BIT:
					// Only a column whose type name is "bit" (any case) is written as 1 or 0.
					// Other BIT columns keep their toString text.
					if(columns[i].getColumnTypeName().equalsIgnoreCase("bit")){
						//用1表示true,0表示false
						str = Boolean.valueOf(values[i].toString()) ? "1" : "0";
					} else {
						str = values[i].toString();
					}
					break;
				//大字段类型
				case Types.BLOB:
				case Types.LONGVARBINARY:
					// One blobBuf with 512 slots is reused and cleared for each BLOB. The reader
					// executor is created again only after it has terminated.
					Blob blob = (Blob)values[i];
					//创建输出缓冲
					if(blobBuf == null){
						blobBuf = new LinkedBlockingQueue<byte[]>(512);
					}
					else {
						blobBuf.clear();
					}
					//启动读取线程
					if(bigObjectReader == null || bigObjectReader.isTerminated()){
						bigObjectReader = Executors.newSingleThreadExecutor();
					}
					InputStream in1 = blob.getBinaryStream();
					// The loop below drains blobBuf into hex text until an empty chunk arrives,
					// which marks the end of the value.
					bigObjectTaskFuture = bigObjectReader.submit(new CopyBlobTask(in1,blob.length()));
					try{
						//select 0x414243类型
						str =str +"0x";
						//不写文件，将数据直接拼接到字符串
							for(;;){
								byte[] b = blobBuf.take();
								//检测终结符
								if(b.length == 0){
									break;
								} else {
									str = str + StringUtil.bytesToHexString(b);
								}
							}
					}
					finally{
						in1.close();
					}
					//检测有没有异常
					if(bigObjectTaskFuture.get() != null){
						//抛出异常
						throw (Throwable) bigObjectTaskFuture.get();
					}
					break;
				case Types.BINARY:
				case Types.VARBINARY:
					//select 0x414243类型
					str =StringUtil.bytesToHexString((byte[])values[i], true);
					break;
				case Types.CLOB:
					Clob clob = (Clob)values[i];
					//空串判断
					long size = clob.length();
					// Only a positive length reads the CLOB text; an empty CLOB becomes an empty
					// string.
					if(size > 0){
						str = JdbcUtil.getClobData(clob);
					} else {
						str = "";
					}
					break;
				default:
					str = values[i].toString();
					break;
				}
			// Row 0 is the header, so a record goes to row rowHaveCopied + 1 until the limit is
			// reached. From then on the row is taken modulo the limit, and a remainder of 0 at
			// column 0 starts sheet "name(k)". Example for xls: with rowHaveCopied at 65535, 65536
			// % 65536 = 0, so sheet "name(1)" is created and the record goes to its row 0.
			if (tranformFile.getFileName().endsWith("xls")) {
				long row = 0;
				if(this.rowHaveCopied + 1 >= CopyDataTask.MAX_ROW_2003){
					row = (this.rowHaveCopied + 1) % CopyDataTask.MAX_ROW_2003;
					if(row == 0 && i== 0){
						int sheetNum = (int)((this.rowHaveCopied + 1) / CopyDataTask.MAX_ROW_2003);
						int page = excelWriter.getSheetCount(workbook);
						sheet = createSheet(workbook, sheetName + "(" + sheetNum + ")", page);
					}
				} else {
					row = this.rowHaveCopied + 1;
				}
				excelWriter.setCellValue(sheet, (int)row, i, str, null);
			} else {
				// Other file names use the same scheme with 1048575. With rowHaveCopied at
				// 1048574, the remainder is 0, so sheet "name(1)" starts and the record goes to
				// its row 0.
				long row = 0;
				if(this.rowHaveCopied + 1 >= CopyDataTask.MAX_ROW_2007){
					row = (this.rowHaveCopied + 1) % CopyDataTask.MAX_ROW_2007;
					if(row == 0 && i== 0){
						int sheetNum = (int)((this.rowHaveCopied + 1) / CopyDataTask.MAX_ROW_2007);
						int page = excelWriter.getSheetCount(workbook);
						sheet = createSheet(workbook, sheetName + "(" + sheetNum + ")", page);
					}
				} else {
					row = this.rowHaveCopied + 1;
				}
				excelWriter.setCellValue(sheet, (int)row, i, str, null);
			}
		}
		return sheet;
	}
	
	
	private Object createSheet(Object workbook, String sheetName, int sheetCount){
		// Excel allows at most 31 characters in a sheet name. Longer names fall back to "sheet"
		// plus the new sheet's 1-based position, for example "sheet3" when two sheets exist.
		if(sheetName.length() > 31){
			sheetName = "sheet" + (sheetCount + 1);
		}
		return excelWriter.createSheet(workbook, sheetName, sheetCount);
	}
	
	public void taskFailed(Throwable t) {
		// A failure with exactly this message is swapped for a localized data-too-long message
		// before the usual failure handling.
		if(t.getMessage() != null && t.getMessage().equalsIgnoreCase("Negative seek offset")){
			t = new Throwable(Messages.getMessage("dts.task.excel.data_too_long"));
		}
		super.taskFailed(t);
	}


}
