/*
 * Exports the rows of a source table into delimited text files. The constructor resolves the
 * output path, preparedColumns pairs destination columns with source columns from the item's
 * column map, and internalImp takes BufObject batches from the shared buffer until an empty batch
 * arrives, writing each row through writeValues. Every value is wrapped in the text quote and
 * followed by the column separator, or the row separator after the last column. BLOB and CLOB
 * values are streamed: a single-thread executor fills blobBuf or clobBuf while writeValues drains
 * it. With splitting on, TxtWriter counts encoded bytes and internalImp moves to a numbered file
 * once spliteSize megabytes are reached.
 */
package com.norrolix.dts.plugin.dm7.txt.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.script.ScriptEngineFactory;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringEncoder;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.BufObject;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TxtTransformFile;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.plugin.support.task.BaseDbFileCopyDataTask;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Struct;
import java.sql.Types;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * @ClassName CopyDataTask
 * @Description 数据导出到文本文件的任务
 */
public class CopyDataTask extends BaseDbFileCopyDataTask {
	/**
	 * Created lazily when absent or terminated, and shut down in the finally block of internalImp.
	 */
	private ExecutorService bigObjectReader;

	/**
	 * Future of the latest large-object read; a non-null result is the Throwable that ended the
	 * read, and internalImp cancels it when the export fails.
	 */
	private volatile Future<Object> bigObjectTaskFuture;

	/**
	 * Full output path: the configured name, prefixed with the base directory when one is set;
	 * split parts are derived from it by getFileName.
	 */
	private String fileName;

	protected String textQuote;

	protected String columnSeparator;

	protected String rowSeparator;
	
	private boolean needSpilt = true;
	
	/**
	 * Split threshold in megabytes; the default of 1 rolls over after 1 * 1024 * 1024 = 1,048,576
	 * counted bytes.
	 */
	private int spliteSize = 1;

	public CopyDataTask(ITransformer transformer, BaseItem item) {
		super(transformer, item);
		if (item != null) {
			this.fileName = ((TransformItem) item).getTransformFile().getFileName();
			setTaskName(createTaskName(Messages.getMessage("task.name.transformtofile", this.sourceTableName, this.fileName)));

			// The task name was built from the bare file name above; only the path used for
			// writing gets the directory prefix.
			if (StringUtil.isNotEmpty(((TransformItem) item).getTransformFile().getBaseDir())) {
				this.fileName = ((TransformItem) item).getTransformFile().getBaseDir() + File.separator
						+ ((TransformItem) item).getTransformFile().getFileName();
			}
		}
	}
	
	public void setNeedSpilt(boolean needSpilt) {
		this.needSpilt = needSpilt;
	}
	
	public void setSpliteSize(int spliteSize) {
		this.spliteSize = spliteSize;
	}

	protected void preparedColumns() {
		Table sourceTable = this.item.getSourceTable();
		Table destTable = this.item.getDestTable();
		Map<Column, Column> columnsMap = ((TransformItem) this.item).getColumnsMap();
		// Keys are destination columns and values are source columns; filling both arrays from
		// keySet and values relies on the two iterating in the same order, so index i pairs a
		// destination column with its source. An empty map keeps both tables' own columns.
		if (!columnsMap.isEmpty()) {
			destTable.setColumns(columnsMap.keySet().toArray(new Column[columnsMap.size()]));
			sourceTable.setColumns(columnsMap.values().toArray(new Column[columnsMap.size()]));
		}

		this.sourceColumns = sourceTable.getColumns();
		this.destColumns = destTable.getColumns();
	}

	public void internalImp() throws Throwable {
		// A buffer holding only one empty batch means the source produced no rows, so the task
		// returns before any output file is opened.
		if ((this.buf != null) && (this.buf.size() == 1)
				&& this.buf.peek().getRows().length == 0) {
			closeSourceStmt();
			closeSourceConnection();
			return;
		}

		TxtTransformFile tranformFile = (TxtTransformFile) ((TransformItem) this.item).getTransformFile();
		this.textQuote = tranformFile.getTextQuote();
		this.columnSeparator = tranformFile.getColumnSeparator();
		this.rowSeparator = tranformFile.getRowSeparator();
		String encoding = ((TransformerMetaData) this.transformer.getMetaData()).getTransformFile().getEncoding();
		// The writer is opened before the try, so the finally block always has a writer to close.
		Writer writer = new CopyDataTask.TxtWriter(new OutputStreamWriter(
				new FileOutputStream(this.fileName), encoding), this.needSpilt, StringEncoder.getInstance(encoding));
		try {
			if (tranformFile.isShowColumnHeaders()) {
				writeHeader(writer);
			}

			// The script engine is only created when at least one destination column carries an
			// expression.
			if (!this.hasJavaExpression) {
				for (Column column : this.destColumns) {
					if (StringUtil.isNotEmpty(column.getExpression())) {
						this.hasJavaExpression = true;
						break;
					}
				}
			}

			if (this.hasJavaExpression) {
				this.scriptEngine = ScriptEngineFactory.createScriptEngine();
			}

			createBuffer();
			// The first file keeps the plain name; the second part is name_1, then name_2, and so
			// on.
			int fileCount = 1;
			while (true) {
				BufObject bufObject = this.buf.take();
				Object[][] rows = bufObject.getRows();
				if (rows.length == 0) {
					break;
				}

				// After an error or cancel, batches are still taken without being written, so the
				// loop goes on until the empty end-marker batch.
				if (taskIsErroredOrCanceled()) {
					continue;
				}
				int len = rows.length;
				for (int i = 0; i < len; i++) {
					// The limit is checked before each row, so a part can exceed it by up to one
					// row; with spliteSize 1 the rollover happens at the first row after 1,048,576
					// counted bytes.
					if(this.needSpilt && ((TxtWriter) writer).length >= this.spliteSize * 1024 * 1024) {
						writer.flush();
						writer.close();
						writer = new CopyDataTask.TxtWriter(new OutputStreamWriter(
								new FileOutputStream(getFileName(this.fileName, fileCount ++)), encoding), this.needSpilt, StringEncoder.getInstance(encoding));
						// Each new part gets its own header line when headers are enabled.
						if (tranformFile.isShowColumnHeaders()) {
							writeHeader(writer);
						}
					}
					writeValues(writer, this.destColumns, rows[i]);
					this.rowHaveCopied += 1L;
				}
				writer.flush();
				doTaskUpdate(false);
			}
		} catch (Throwable t) {
			// Records the error, stops the export and cancels any pending large-object read before
			// rethrowing.
			this.importError = t;
			terminateExp();
			if (this.bigObjectTaskFuture != null) {
				this.bigObjectTaskFuture.cancel(true);
			}

			throw t;
		} finally {
			writer.close();
			closeSourceStmt();
			closeSourceConnection();
			clearBuffer();
			if (this.bigObjectReader != null)
				this.bigObjectReader.shutdownNow();
		}
	}
	
	private String getFileName(String fileName, int fileCount) {
		// Inserts the counter before the last dot: "data.txt" with 2 gives "data_2.txt", and
		// "data" with 2 gives "data_2".
		int dot = fileName.lastIndexOf(".");
		if(dot == -1) {
			return fileName + "_" + fileCount;
		}
		String name = fileName.substring(0,dot);
		String ext = fileName.substring(dot+1);
		return name + "_" + fileCount + "." + ext;
	}
	
	/**
	 * Writes each column name between text quotes, separated by the column separator, with the row
	 * separator after the last name; it also sets hasJavaExpression when a column has an
	 * expression.
	 */
	protected void writeHeader(Writer writer) throws Exception {
		int columnIndex = 0;
		int columnCount = this.destColumns.length;
		for (Column column : this.destColumns) {
			if (StringUtil.isNotEmpty(column.getExpression())) {
				this.hasJavaExpression = true;
			}

			writer.write(this.textQuote);
			writer.write(column.getColumnName());
			writer.write(this.textQuote);

			if (columnIndex < columnCount - 1) {
				writer.write(this.columnSeparator);
			} else {
				writer.write(this.rowSeparator);
			}
			columnIndex++;
		}
	}

	public void writeValues(Writer writer, Column[] columns, Object[] values) throws Throwable {
		// Binds the row's values against the source columns so expressions can read them; an
		// evaluated result then replaces values[i] in the caller's array.
		if (this.hasJavaExpression) {
			bindScriptEngineValues(values, this.item.getSourceTable().getColumns());
		}

		for (int i = 0; i < columns.length; i++) {
			Column column = columns[i];

			if (StringUtil.isNotEmpty(column.getExpression())) {
				values[i] = this.scriptEngine.eval(column.getExpression());
			}
			writer.write(this.textQuote);
			// Null is written as nullString, still inside the text quotes.
			if (values[i] == null) {
				writer.write(this.nullString);
			} else {
			switch (column.getColumnType()) {
			case Types.BINARY:
			case Types.VARBINARY:
				writer.write(StringUtil.bytesToHexString((byte[]) values[i], true));
				break;
			case Types.BLOB:
			case Types.LONGVARBINARY:
				Blob blob = (Blob) values[i];
				// The queue holds at most 512 chunks and is cleared before reuse; the reader task
				// fills it, and an empty array marks the end of the stream.
				if (this.blobBuf == null)
					this.blobBuf = new LinkedBlockingQueue<byte[]>(512);
				else {
					this.blobBuf.clear();
				}

				if ((this.bigObjectReader == null) || (this.bigObjectReader.isTerminated())) {
					this.bigObjectReader = Executors.newSingleThreadExecutor();
				}
				InputStream in = blob.getBinaryStream();
				this.bigObjectTaskFuture = this.bigObjectReader.submit(new BaseDbFileCopyDataTask.CopyBlobTask(in,
						blob.length()));
				try {
					// BLOB output is "0x" followed by the hex of every chunk in order.
					writer.write("0x");
					while (true) {
						byte[] buf = this.blobBuf.take();
						if (buf.length == 0) {
							break;
						}
						writer.write(StringUtil.bytesToHexString(buf));
						writer.flush();
					}
					
				} finally {
					in.close();
				}
				// Once the stream is drained, a non-null Future result is the reader's failure,
				// rethrown to stop the export.
				if (this.bigObjectTaskFuture.get() != null)
					throw ((Throwable) this.bigObjectTaskFuture.get());
				break;
			case Types.STRUCT:
				if ((values[i] instanceof Struct)) {
					writer.write(SQLUtil.processQuoteOfName(SQLUtil.convertStructTOstr(values[i]), this.textQuote));
				} else
					writer.write(SQLUtil.processQuoteOfName(values[i].toString(), this.textQuote));
				break;
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.TIME:
			case Types.DATE:
			case Types.TIMESTAMP:
				writer.write(SQLUtil.processQuoteOfName(values[i].toString(), this.textQuote));
				break;
			case Types.CLOB:
			case Types.LONGVARCHAR:
				// A value that is not a Clob is written directly from its string form; only real
				// Clob values are streamed.
				if (!(values[i] instanceof Clob)) {
					writer.write(SQLUtil.processQuoteOfName(values[i].toString(), this.textQuote));
				} else {
					Clob clob = (Clob) values[i];
					if (this.clobBuf == null) {
						this.clobBuf = new LinkedBlockingQueue<char[]>(512);
					} else {
						this.clobBuf.clear();
					}
					Reader reader = clob.getCharacterStream();
					if ((this.bigObjectReader == null) || (this.bigObjectReader.isTerminated())) {
						this.bigObjectReader = Executors.newSingleThreadExecutor();
					}
					this.bigObjectTaskFuture = this.bigObjectReader.submit(new BaseDbFileCopyDataTask.CopyClobTask(
							reader, clob.length()));
					try {
						while (true) {
							char[] chars = this.clobBuf.take();
							if (chars.length == 0) {
								break;
							}
							writer.write(SQLUtil.processQuoteOfName(new String(chars), this.textQuote));
							writer.flush();
						}
					} finally {
						reader.close();
					}
					if (this.bigObjectTaskFuture.get() != null)
						throw ((Throwable) this.bigObjectTaskFuture.get());
				}
				break;
			case Types.BIGINT:
			case Types.BIT:
			case Types.BOOLEAN:
			case Types.DECIMAL:
			case Types.DOUBLE:
			case Types.FLOAT:
			case Types.INTEGER:
			case Types.NUMERIC:
			case Types.REAL:
			case Types.SMALLINT:
			case Types.TINYINT:
				// Numbers are written through toString without processQuoteOfName, though still
				// inside the text quotes.
				writer.write(values[i].toString());
				break;
			case Types.ARRAY:
				if ((values[i] instanceof Array))
					writer.write(SQLUtil.convertStructTOstr(values[i]));
				else
					writer.write(String.valueOf(values[i]));
				break;
			case Types.OTHER:
			default:
				writer.write(SQLUtil.processQuoteOfName(values[i].toString(), this.textQuote));
			}
			}
			writer.write(this.textQuote);
			if (i != columns.length - 1)
				writer.write(this.columnSeparator);
			else
				writer.write(this.rowSeparator);
		}
	}

	/**
	 * BufferedWriter with a 16 KB buffer that also counts encoded bytes passed to write(String),
	 * including bytes still buffered, which internalImp compares against the split limit.
	 */
	class TxtWriter extends BufferedWriter {
		
		/** 当前写入的字节长度 */
		int length;
		
		/** 字符编码类 */
		StringEncoder encoder;
		
		/** 是否需要拆分文件 */
		boolean needSplit;

		TxtWriter(Writer out, boolean needSplit, StringEncoder encoder) {
			super(out, 16384);
			this.needSplit = needSplit;
			this.encoder = encoder;
		}

		/**
		 * Only write(String) is counted, and every write in this class goes through it; nothing is
		 * counted when splitting is off.
		 */
		public void write(String str) throws IOException {
			super.write(str);
			if(this.needSplit) {
				this.length += this.encoder.getBytes(str).length;
			}
		}
	}
}
