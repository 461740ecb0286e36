/*
 * Writes one source table into a Word document as a table: a header row of column names, then one
 * row per fetched record. internalImp takes the shared document from the run's transform file,
 * creating it if no earlier task did. It then consumes row chunks from buf until an empty chunk
 * arrives and hands each row to writeRow. writeRow evaluates column expressions, then turns each
 * value into cell text by SQL type. BLOB and CLOB values are streamed through a single-thread
 * reader and either embedded in the cell or saved to files under the directory from generateDir,
 * with the cell linking to them.
 */
package com.norrolix.dts.plugin.dm7.word.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.script.ScriptEngineFactory;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.JdbcUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.word.WordHandlerFactory;
import com.norrolix.common.word.WordWriter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.BufObject;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.plugin.support.task.BaseDbFileCopyDataTask;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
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

public class CopyDataTask extends BaseDbFileCopyDataTask {

	private String fileName;

	private WordWriter wordWriter;

	/**
	 * Future of the LOB reader currently running; the error path in internalImp cancels it with
	 * interruption.
	 */
	private volatile Future<Object> bigObjectTaskFuture;

	private ExecutorService bigObjectReader;

	/**
	 * When true, LOB values go to files in dataDir and the cell links to them; when false a BLOB
	 * is embedded as hex and a CLOB as its text.
	 */
	private boolean saveLobInSeperateFile;

	private File dataDir;// 大字段单独存放的目录

	public CopyDataTask(ITransformer transformer, BaseItem transformItem) {
		super(transformer, transformItem);
		fileName = ((TransformerMetaData) transformer.getMetaData()).getTransformFile().getFileName();
		setTaskName(
				createTaskName(Messages.getMessage("task.name.transformtofile", sourceTableName, fileName)));
	}

	public boolean isAsync() {
		return false;
	}

	public boolean isSaveLobInSeperateFile() {
		return saveLobInSeperateFile;
	}

	public void setSaveLobInSeperateFile(boolean saveLobInSeperateFile) {
		this.saveLobInSeperateFile = saveLobInSeperateFile;
	}

	/**
	 * With a non-empty column map, destination columns are the map's keys and source columns its
	 * values, both read in the map's iteration order so index j names the same pair in each array;
	 * an empty map keeps the tables' own columns.
	 */
	protected void preparedColumns() {
		Table sourceTable = item.getSourceTable();
		Table destTable = item.getDestTable();
		Map<Column, Column> columnsMap = ((TransformItem) item).getColumnsMap();
		if (!columnsMap.isEmpty()) {
			destTable.setColumns(columnsMap.keySet().toArray(new Column[columnsMap.size()]));
			sourceTable.setColumns(columnsMap.values().toArray(new Column[columnsMap.size()]));
		}
		sourceColumns = sourceTable.getColumns();
		destColumns = destTable.getColumns();
	}

	public void internalImp() throws Throwable {
		// 如果是空表，不需要建文件，直接返回
		if (this.buf != null && this.buf.size() == 1 && this.buf.peek().getRows().length == 0) {
			closeSourceStmt();
			closeSourceConnection();
			return;
		}

		TransformFile tranformFile = ((TransformerMetaData) this.transformer.getMetaData()).getTransformFile();
		// The document is shared through the transform file; while it is null this task creates it
		// with the same baseDir-plus-file-name rule as CreateWordTask and stores it back for later
		// tables.
		Object document = tranformFile.getDocument();

		this.wordWriter = WordHandlerFactory.getWordWriter(tranformFile.getFileName());
		try {
			// Word tables allow at most 63 columns
			if (destColumns.length > 63) {
				throw new Exception(Messages.getMessage("dts.error.word_table_too_many_columns"));
			}

			// One column with an expression is enough to enable script evaluation for every row,
			// using the single engine created here.
			for (Column col : destColumns) {
				if (StringUtil.isNotEmpty(col.getExpression())) {
					this.hasJavaExpression = true;
					scriptEngine = ScriptEngineFactory.createScriptEngine();
					break;
				}
			}

			if (document == null) {
				String fileName = tranformFile.getFileName();
				if (StringUtil.isNotEmpty(tranformFile.getBaseDir())) {
					fileName = tranformFile.getBaseDir() + File.separator + fileName;
				}
				document = wordWriter.createDocument(fileName);
				tranformFile.setDocument(document);
			}

			Object wordTable = wordWriter.createTable(document, item.getDestTable().getName(), 1, destColumns.length);
			int columnIndex = 0;
			for (Column column : destColumns) {
				// Row 0 holds the column names; data rows follow from row 1.
				wordWriter.setCellValue(wordTable, 0, columnIndex++, column.getColumnName(), "");
			}

			int rowIndex = 1;
			createBuffer();
			BufObject bufObject;
			while (true) {
				// take waits for the producer; a chunk with no rows marks the end. After an error
				// or cancel the loop keeps taking chunks without writing them, so it still reaches
				// that end marker.
				bufObject = this.buf.take();
				Object[][] values = bufObject.getRows();
				if (values.length == 0)
					break;
				if (taskIsErroredOrCanceled()) {
					continue;
				}
				int len = values.length;
				for (int i = 0; i < len; ++i) {
					writeRow(wordTable, destColumns, values[i], rowIndex);
					rowHaveCopied++;
					rowIndex++;
				}
				doTaskUpdate(false);
			}
		} catch (Throwable t) {
			// The failure is recorded, the export side is terminated and any running LOB reader is
			// cancelled before the exception is rethrown.
			this.importError = t;
			terminateExp();
			if (this.bigObjectTaskFuture != null) {
				this.bigObjectTaskFuture.cancel(true);
			}
			throw t;
		} finally {
			// Runs on success and on failure: source statement and connection are closed, the
			// buffer is cleared and the LOB executor is shut down.
			closeSourceStmt();
			closeSourceConnection();
			clearBuffer();
			if (this.bigObjectReader != null) {
				bigObjectReader.shutdownNow();
			}
		}
	}

	private void writeRow(Object sheet, Column[] columns, Object[] values, int rowIndex) throws Throwable {
		// Source values are bound to the script engine before any column is handled, so
		// expressions run against the fetched row.
		if (hasJavaExpression)
			bindScriptEngineValues(values, item.getSourceTable().getColumns());

		String str = null;

		String linkUrl = null;
		for (int j = 0; j < columns.length; ++j) {
			// Reset for each column so a link set for one LOB cell does not carry over to the next
			// cell.
			linkUrl = null;
			Column col = columns[j];
			if (StringUtil.isNotEmpty(col.getExpression())) {
				// The expression result replaces the fetched value at the same index, so the type
				// switch below formats the computed value.
				values[j] = scriptEngine.eval(col.getExpression());
			}

			if (values[j] == null) {
				str = nullString;
			} else {
				int type = columns[j].getColumnType();

				switch (type) {
				case Types.BIGINT:
				case Types.INTEGER:
				case Types.NUMERIC:
				case Types.SMALLINT:
				case Types.TINYINT:

				case Types.FLOAT:
				case Types.DECIMAL:
				case Types.DOUBLE:
				case Types.REAL:

				case Types.ROWID:
				case Types.OTHER:

				case Types.VARCHAR:
				case Types.TIMESTAMP:

				case Types.DATE:
				case Types.TIME:
				case Types.TIMESTAMP_WITH_TIMEZONE:
				case Types.TIME_WITH_TIMEZONE:
				case Types.CHAR:
					str = values[j].toString();
					break;

				// For a column whose type name is bit, the text true in any case becomes 1 and any
				// other text 0; BIT columns with another type name keep toString.
				case Types.BIT:
					if(columns[j].getColumnTypeName().equalsIgnoreCase("bit")){
						str = (Boolean.valueOf(values[j].toString()) ? "1" : "0");
					}else{
						str = values[j].toString();
					}
					break;
				case Types.NVARCHAR:
				case Types.LONGVARCHAR:
				case Types.NCHAR:
					str = values[j].toString();
					break;
				case Types.VARBINARY:
				case Types.BINARY:
					str = StringUtil.bytesToHexString((byte[]) values[j], true);
					break;
				case Types.LONGVARBINARY:
				case Types.BLOB: {
					Blob blob = (Blob) values[j];

					// The chunk queue, bounded at 512 entries, is reused across LOB cells and
					// cleared first so chunks left from an earlier value are not read into this
					// one.
					if (blobBuf == null) {
						blobBuf = new LinkedBlockingQueue<byte[]>(512);
					} else {
						blobBuf.clear();
					}

					if (bigObjectReader == null || bigObjectReader.isTerminated()) {
						bigObjectReader = Executors.newSingleThreadExecutor();
					}

					InputStream in = blob.getBinaryStream();

					// The submitted CopyBlobTask runs on the executor's thread, while this thread
					// takes chunks from blobBuf until an empty array arrives.
					bigObjectTaskFuture = bigObjectReader.submit(new CopyBlobTask(in, blob.length()));

					if (saveLobInSeperateFile) {
						Table destTable = item.getDestTable();
						if (dataDir == null) {
							dataDir = generateDir();
							if (!dataDir.isDirectory()) {
								dataDir.mkdir();
							}
						}

						// Example: no catalog, schema S, table T, row 3, column index 1 give
						// _S_T_3_2.txt; the cell shows # plus the data directory name and this
						// file name, and the link uses a forward slash.
						String blobFileName = (destTable.getCatalogName() == null ? "" : destTable.getCatalogName())
								+ '_' + destTable.getSchemaName() + '_' + destTable.getName() + '_' + rowIndex + '_'
								+ (j + 1) + ".txt";
						str = '#' + dataDir.getName() + File.separator + blobFileName;
						linkUrl = dataDir.getName() + "/" + blobFileName;

						File blobFile = new File(dataDir, blobFileName);
						BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(blobFile));
						try {
							while (true) {
								byte[] valueb = blobBuf.take();

								if (valueb.length == 0)
									break;

								out.write(valueb);
								out.flush();
							}
						} finally {
							in.close();
							out.close();
						}
						// 判断是否抛出异常
						if (bigObjectTaskFuture.get() != null)
							throw (Throwable) bigObjectTaskFuture.get();
						// Leaving the switch here skips the inline hex branch below.
						break;
					}
					// Inline form: 0x followed by the hex of every chunk in arrival order, joined
					// into one string.
					try {
						str = "0x";
						while (true) {
							byte[] valueb = blobBuf.take();

							if (valueb.length == 0) {
								break;
							}
							str += StringUtil.bytesToHexString(valueb);
						}
					} finally {
						in.close();
					}

					// get waits for the reader to finish; a non-null result is its failure and is
					// rethrown as a Throwable.
					if (bigObjectTaskFuture.get() != null)
						throw (Throwable) bigObjectTaskFuture.get();
					break;
				}
				case Types.JAVA_OBJECT:
					str = values[j].toString();
					break;
				case Types.STRUCT:
					if (values[j] instanceof Struct) {
						str = SQLUtil.convertStructTOstr(values[j]);
					} else {
						str = values[j].toString();
					}
					break;
				case Types.ARRAY:
					if (values[j] instanceof Array) {
						str = SQLUtil.convertStructTOstr(values[j]);
					} else {
						str = String.valueOf(values[j]);
					}
					break;
				case Types.CLOB: {
					Clob clob = (Clob) values[j];
					long len = clob.length();
					// A zero-length CLOB becomes an empty string without opening a stream or
					// creating a file.
					if (len > 0) {
						if (saveLobInSeperateFile) {
							if (this.clobBuf == null) {
								this.clobBuf = new LinkedBlockingQueue<char[]>(512);
							} else {
								this.clobBuf.clear();
							}

							Reader reader = clob.getCharacterStream();

							if (bigObjectReader == null || bigObjectReader.isTerminated()) {
								bigObjectReader = Executors.newSingleThreadExecutor();
							}
							this.bigObjectTaskFuture = bigObjectReader.submit(new CopyClobTask(reader, clob.length()));

							Table destTable = item.getDestTable();
							if (dataDir == null) {
								dataDir = generateDir();
								if (!dataDir.isDirectory()) {
									dataDir.mkdir();
								}
							}

							String clobFileName = (destTable.getCatalogName() == null ? ""
									: destTable.getCatalogName()) + '_' + destTable.getSchemaName() + '_'
									+ destTable.getName() + '_' + rowIndex + '_' + (j + 1) + ".txt";
							str = '#' + dataDir.getName() + File.separator + clobFileName;
							linkUrl = dataDir.getName() + "/" + clobFileName;

							File clobFile = new File(dataDir, clobFileName);
							// OutputStreamWriter without a charset writes the text in the platform
							// default encoding.
							Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(clobFile)));
							try {
								while (true) {
									char[] valuec = this.clobBuf.take();

									if (valuec.length == 0)
										break;

									writer.write(valuec);
									writer.flush();
								}
							} finally {
								writer.close();
							}
							// 判断是否抛出异常
							if (bigObjectTaskFuture.get() != null)
								throw (Throwable) bigObjectTaskFuture.get();
							break;
						}
						str = JdbcUtil.getClobData(clob);
					} else
						str = "";
					break;
				}
				default:
					str = values[j].toString();
					break;
				}
			}

			if (linkUrl != null) {
				// The cell row is rowHaveCopied + 1, not the rowIndex argument, which only feeds
				// LOB file names; internalImp advances both by one per row.
				wordWriter.setCellLinkValue(sheet, (int) (this.rowHaveCopied + 1L), j, str, linkUrl, null);
			} else {
				wordWriter.setCellValue(sheet, (int) (this.rowHaveCopied + 1L), j, str, null);
			}
		}
	}

	/**
	 * Places the LOB directory next to the document: base /out with file export.docx gives
	 * /out/export_data, created if absent. The file name must contain a dot, because lastIndexOf
	 * returns -1 otherwise and substring throws.
	 */
	private File generateDir() {
		TransformFile transformFile = ((TransformerMetaData) this.transformer.getMetaData()).getTransformFile();
		String fileName = transformFile.getFileName();
		if (StringUtil.isNotEmpty(transformFile.getBaseDir())) {
			fileName = transformFile.getBaseDir() + File.separator + fileName;
		}
		File file = new File(fileName);
		String shortName = file.getName();
		String nameWithoutSuffix = shortName.substring(0, shortName.lastIndexOf('.'));
		File dir = new File(file.getParentFile(), nameWithoutSuffix + '_' + "data");

		if (!dir.isDirectory()) {
			dir.mkdir();
		}

		return dir;
	}
}
