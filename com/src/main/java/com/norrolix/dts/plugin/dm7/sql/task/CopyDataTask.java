/*
 * Exports one source table's rows as a script of INSERT statements, one per row, written through
 * an SQLWriter. The constructor works out the output path from the transform file's type.
 * createWriter then either opens a writer for this task or reuses one held by the transform file.
 * internalImp takes row batches from the inherited buffer until an empty batch arrives, formatting
 * each row with buildInsertSql and writeValuesClause. Blob and Clob values are read by a
 * single-thread executor into blobBuf or clobBuf while the task thread drains them, so the two
 * threads share those queues and bigObjectTaskFuture.
 */
package com.norrolix.dts.plugin.dm7.sql.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.script.ScriptEngineFactory;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.BufObject;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.SqlTransformFile;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.plugin.dm7.sql.transformer.SQLWriter;
import com.norrolix.dts.plugin.support.task.BaseDbFileCopyDataTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Struct;
import java.sql.Types;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;

public class CopyDataTask extends BaseDbFileCopyDataTask
{

	/**
	 * Path the writer opens; it stays null for type 1, where the transform file's main document
	 * writer is used instead.
	 */
	protected String filePath;
	/**
	 * Name recorded on the transform file and shown in the task name; for type 0 it is relative
	 * when a base directory is set.
	 */
	protected String fileName;
	protected SQLWriter writer;
	/**
	 * Single-thread executor for Blob and Clob reading; it is recreated when found terminated,
	 * because internalImp shuts it down in its finally block.
	 */
	private ExecutorService bigObjectReader;
	/**
	 * Future of the current big-object copy; a non-null result is a Throwable that
	 * writeValuesClause rethrows, and internalImp cancels the future on failure.
	 */
	private volatile Future<Object> bigObjectTaskFuture;

	public CopyDataTask(ITransformer transformer, BaseItem transformItem)
	{
		super(transformer, transformItem);
		// Must run before the task name is built, since the name includes fileName.
		generateFileName();
		this.setTaskName(createTaskName(Messages.getMessage("task.name.transformtofile",
				sourceTableName, fileName)));
	}

	private void generateFileName()
	{

		SqlTransformFile transformFile = (SqlTransformFile) ((TransformerMetaData) transformer
				.getMetaData()).getTransformFile();

		int type = transformFile.getType();

		// Type 0 names the file after the destination table: catalog C, schema S and table T give
		// C_S_T.sql, and an empty catalog or schema part is dropped.
		if (type == 0)
		{
			//按表生成的文件
			Table destTable = item.getDestTable();
			File dir = new File(transformFile.getDataDir());
			// mkdir creates only the last directory level, so the parent of the data directory
			// must already exist.
			if (!dir.exists() || !dir.isDirectory())
				dir.mkdir();

			String shortName = "";
			if (StringUtil.isNotEmpty(destTable.getCatalogName()))

				shortName += destTable.getCatalogName() + '_';

			if (StringUtil.isNotEmpty(destTable.getSchemaName()))

				shortName += destTable.getSchemaName() + '_';

			shortName += destTable.getName() + ".sql";

			File newFile = new File(dir, shortName);

			try
			{

				// With a base directory the stored name is relative, for example C_S_T.sql, while
				// filePath is always the canonical absolute path.
				if (StringUtil.isNotEmpty(transformFile.getBaseDir()))

					fileName = shortName;

				else
					fileName = newFile.getCanonicalPath();

				filePath = newFile.getCanonicalPath();

				transformFile.setDataFile(fileName);

			}
			catch (IOException e)
			{
				// The exception is only printed, which leaves fileName and filePath unset.
				e.printStackTrace();
			}
		}
		else if (type == 1)
		{

			// Type 1 writes into the transform file's own document, so no filePath is set.
			fileName = transformFile.getFileName();
			transformFile.setDataFile(fileName);

		}
		else
		{

			// Any other type puts the data file in a data subdirectory of the base directory,
			// creating missing parents with mkdirs, or uses the data file name as given when there
			// is no base directory.
			if (StringUtil.isNotEmpty(transformFile.getBaseDir()))
			{

				String dir = transformFile.getBaseDir() + File.separator + "data";
				File dirFile = new File(dir);
				if (!dirFile.exists() || !dirFile.isDirectory())
					dirFile.mkdirs();

				filePath = dir + File.separator + transformFile.getDataFile();

			}
			else

				filePath = transformFile.getDataFile();

			fileName = transformFile.getDataFile();

		}

	}

	protected void createWriter() throws Exception
	{

		SqlTransformFile transformFile = (SqlTransformFile) ((TransformerMetaData) transformer
				.getMetaData()).getTransformFile();

		// Type 1, and type 2 whose data file is the main file, share the main document writer, so
		// the finally block in internalImp must not close it.
		if (transformFile.getType() == 1
				|| (transformFile.getType() == 2 && transformFile
						.getDataFile().equals(transformFile.getFileName())))
			writer = (SQLWriter) transformFile.getDocument();

		else if (transformFile.getType() == 2)
		{

			// For type 2 one data writer is created lazily and cached on the transform file, so
			// later tasks reuse it instead of reopening the file.
			if (transformFile.getDataDocument() == null)
			{
				writer = new SQLWriter(filePath, transformFile.getEncoding(), transformFile
						.getSplitSize(), true);
				transformFile.setDataDocument(writer);
			}
			writer = (SQLWriter) transformFile.getDataDocument();

		}
		else
			writer = new SQLWriter(filePath, transformFile.getEncoding(), transformFile
					.getSplitSize(), true);

	}

	@Override
	public boolean isAsync()
	{

		SqlTransformFile transformFile = (SqlTransformFile) ((TransformerMetaData) transformer
				.getMetaData()).getTransformFile();

		// Only type 0 runs asynchronously; in that case each task writes through its own writer,
		// while types 1 and 2 share a writer among tasks.
		if (transformFile.getType() == 0)

			return true;

		return false;

	}

	@Override
	public void internalImp() throws Throwable
	{

		// A buffer holding only the empty end-of-data batch means there are no rows, so nothing is
		// written and only the source resources are released.
		if (buf != null && buf.size() == 1 && buf.peek().getRows().length == 0)
		{
			closeSourceStmt();
			closeSourceConnection();
			return;

		}
		hasJavaExpression = false;
		hasDbExpression = false;
		// The writer must exist before setIdentityStatus, which writes its SET statement through
		// it.
		createWriter();

		SqlTransformFile transformFile = (SqlTransformFile) ((TransformerMetaData) transformer
				.getMetaData()).getTransformFile();
		Table destTable = item.getDestTable();
		createBuffer();
		Object[][] rows = null;
		try
		{
			checkColumns(destColumns, false);
			testHasExpression(destTable);
			setIdentityStatus(null, true);

			String insertSql = buildInsertSql(destTableName, destTable.isDmStatTable(), destTable
					.getColumns());

			if (hasJavaExpression)
			{
				scriptEngine = ScriptEngineFactory.createScriptEngine();
			}

			beforeImport();

			// Batches are taken until one with zero rows arrives, which marks the end of data.
			while (true)
			{
				BufObject bufObject = buf.take();

				rows = bufObject.getRows();
				if (rows.length == 0)
				{
					break;
				}

				// After an error or cancel the loop keeps taking batches without writing them, so
				// it still reaches the end marker.
				if (taskIsErroredOrCanceled())
					continue;

				int len = rows.length;

				for (int i = 0; i < len; i++)
				{
					writer.write(insertSql);
					writeValuesClause(writer, destTable.getColumns(), rows[i]);
					writer.write(SystemUtil.LINE_SEPARATOR, transformFile.isSplit());
					rowHaveCopied++;
				}

				// A blank line separates batches, and the flush and progress update run once per
				// batch rather than once per row.
				writer.write(StringUtil.LINE_SEPARATOR);

				writer.flush();
				doTaskUpdate(false);
			}

		}
		catch (Throwable t)
		{

			// Records the error, terminates the export and cancels any running Blob or Clob copy
			// before rethrowing.
			importError = t;

			terminateExp();
			if (bigObjectTaskFuture != null)
				bigObjectTaskFuture.cancel(true);

			throw t;

		}
		finally
		{
			setIdentityStatus(null, false);
			afterImport();
			// Only a type 0 writer belongs to this task and is closed here; shared writers stay
			// open for other tasks.
			if (transformFile.getType() != 1
					&& transformFile.getType() != 2)
			{
				writer.close();
			}
			closeSourceStmt();
			closeSourceConnection();
			clearBuffer();

			// shutdownNow interrupts a copy that is still running; writeValuesClause creates a new
			// executor if it needs one later.
			if (bigObjectReader != null)
				bigObjectReader.shutdownNow();
		}
	}

	@Override
	protected String buildInsertSql(String destTableName, boolean isDmStatTable,
			Column[] destColumns)
	{

		Dialect destDialect = transformer.getDestDialect();
		String quote = destDialect.getQuote();
		StringBuilder insertSql = new StringBuilder();
		insertSql.append("INSERT INTO ");
		if (isDmStatTable)
			insertSql.append("/*+enable_stat_imp(1)*/");
		// The table name is appended as given, while each column name is wrapped in the dialect
		// quote after processQuoteOfName handles quotes inside it.
		insertSql.append((destTableName)).append('(');

		for (Column column : destColumns)
		{
			// Identity columns are skipped when identityInsert is off, and virtual columns are
			// always skipped; writeValuesClause makes the same two checks so its values match this
			// column list.
			if (column.isIdentity() && !identityInsert)
				continue;

			if (column.isVirtual())
				continue;

			insertSql.append(quote).append(
					SQLUtil.processQuoteOfName(column.getColumnName(), quote))
					.append(quote).append(',');
		}
		// The trailing comma becomes the closing parenthesis: with columns ID (identity,
		// identityInsert off), NAME and AGE and quote ", the result is INSERT INTO T("NAME","AGE")
		// VALUES.
		insertSql.replace(insertSql.length() - 1, insertSql.length(), ") VALUES");
		return insertSql.toString();
	}

	protected void writeValuesClause(SQLWriter writer, Column[] destColumns, Object[] values)
			throws Throwable
	{

		if (hasJavaExpression)
		{
			// Source row values are bound for script expressions before any column is evaluated.
			bindScriptEngineValues(values, item.getSourceTable().getColumns());
		}

		writer.write('(');

		boolean isFirst = true;
		// values is indexed by destination column position, so skipped columns still use up an
		// index.
		for (int i = 0; i < destColumns.length; i++)
		{
			Column destColumn = destColumns[i];
			if (destColumn.isIdentity() && !identityInsert)
				continue;

			if (destColumn.isVirtual())
				continue;

			// A comma goes before every written column except the first, so skipped columns leave
			// no empty slots.
			if (isFirst == false)
			{
				writer.write(',');
			}
			isFirst = false;

			// A database expression is written verbatim as SQL, and the row value is ignored.
			if (StringUtil.isNotEmpty(destColumn.getExpression())
					&& destColumn.isDatabaseExpr())
			{
				writer.write(destColumn.getExpression());
				continue;
			}

			if (StringUtil.isNotEmpty(destColumn.getExpression()))
			{
				// A script expression replaces the row value, and its result then goes through the
				// null check and type formatting below.
				values[i] = scriptEngine.eval(destColumn.getExpression());
			}

			if (values[i] == null)
			{
				writer.write("null");
				continue;
			}

			switch (destColumn.getColumnType())
			{
			case Types.INTEGER:
			case Types.NUMERIC:
			case Types.DECIMAL:
			case Types.FLOAT:
			case Types.DOUBLE:
			case Types.SMALLINT:
			case Types.TINYINT:
			case Types.BIGINT:
			case Types.REAL:
			{
				// Numeric values are written unquoted in their String.valueOf form.
				writer.write(String.valueOf(values[i]));
				break;
			}
			case Types.LONGVARBINARY:
			case Types.BLOB:
			{
				// Blob values are streamed through a reader task; any other value is cast to
				// byte[] and written as '' when empty or as 0x followed by its hex digits.
				if (values[i] instanceof Blob)
				{
					Blob blob = (Blob) values[i];

					// An empty Blob becomes '' and no reader task is started.
					if (blob.length() == 0)
					{
						writer.write("''");
						break;
					}

					// The queue holds at most 512 chunks, so the reader task waits when writing
					// falls behind; clearing it drops chunks left over from an earlier value.
					if (blobBuf == null)
					{
						blobBuf = new LinkedBlockingQueue<byte[]>(512);
					}
					else
					{
						blobBuf.clear();
					}

					if (bigObjectReader == null || bigObjectReader.isTerminated())
						bigObjectReader = Executors.newSingleThreadExecutor();

					InputStream in = blob.getBinaryStream();
					// CopyBlobTask reads the stream on the executor thread and feeds blobBuf; an
					// empty chunk ends the loop below.
					bigObjectTaskFuture = bigObjectReader.submit(new CopyBlobTask(in, blob
							.length()));

					try
					{
						writer.write("0x");
						while (true)
						{
							byte[] buf = blobBuf.take();
							if (buf.length == 0)
							{
								break;
							}
							// Each chunk is appended as hex after the single 0x prefix, so the
							// whole Blob forms one literal.
							writer.write(StringUtil.bytesToHexString(buf));
							writer.flush();
						}
					}
					finally
					{

						in.close();
					}

					// A non-null task result is the Throwable the reader hit, and it is thrown
					// only after the stream is closed.
					if (bigObjectTaskFuture.get() != null)
						throw (Throwable) bigObjectTaskFuture.get();

				}
				else if (((byte[]) values[i]).length == 0)
				{
					writer.write("''");
				}
				else
				{
					writer.write("0x");
					writer.write(StringUtil.bytesToHexString((byte[]) values[i]));
					writer.flush();
				}
				break;
			}
			case Types.BIT:
			case Types.BOOLEAN:
			{
				// Bit values are written unquoted; getValueFromRs reads BIT columns as strings, so
				// the driver's text is written unchanged.
				writer.write(String.valueOf(values[i]));
				break;
			}
			case Types.VARBINARY:
			case Types.BINARY:
			{

				// A value that is not a byte array is first turned into the bytes of its
				// String.valueOf text, using the platform default charset.
				if (values[i] instanceof byte[])
					writer
							.write(StringUtil.bytesToHexString((byte[]) values[i],
									true));

				else
					writer.write(StringUtil.bytesToHexString(String.valueOf(values[i])
							.getBytes(), true));

				break;
			}
			case Types.CHAR:
			{
				writer.write('\'');
				// Trailing spaces are removed from CHAR values before their single quotes are
				// escaped.
				writer.write(SQLUtil.processSingleQuoteOfName(StringUtil
						.rightTrim(String.valueOf(values[i]))));
				writer.write('\'');
				break;
			}
			case Types.LONGVARCHAR:
			case Types.CLOB:
			{

				// Clob values are streamed like Blobs, through clobBuf and CopyClobTask, and an
				// empty chunk closes the quoted literal.
				if (values[i] instanceof Clob)
				{
					Clob clob = (Clob) values[i];
					if (clobBuf == null)
						clobBuf = new LinkedBlockingQueue<char[]>(512);
					else
						clobBuf.clear();

					Reader reader = clob.getCharacterStream();

					if (bigObjectReader == null || bigObjectReader.isTerminated())
						bigObjectReader = Executors.newSingleThreadExecutor();

					bigObjectTaskFuture = bigObjectReader.submit(new CopyClobTask(reader, clob
							.length()));
					try
					{
						writer.write('\'');
						while (true)
						{
							char[] chars = clobBuf.take();
							if (chars.length == 0)
							{
								writer.write('\'');
								break;
							}
							// Each chunk is escaped separately and appended inside the same single
							// literal.
							writer.write(SQLUtil.processSingleQuoteOfName(new String(chars)));
							writer.flush();
						}
					}
					finally
					{
						reader.close();
					}

					if (bigObjectTaskFuture.get() != null)
						throw (Throwable) bigObjectTaskFuture.get();

				}
				else
				{
					writer.write('\'');
					writer.write(SQLUtil.processSingleQuoteOfName(String.valueOf(values[i])));
					writer.write('\'');
					writer.flush();
				}
				break;
			}
			case Types.DATE:
			{
				writer.write('\'');
				// Date and Calendar values are formatted by DateUtil.getDate, and any other value
				// is written as text.
				if (values[i] instanceof java.util.Date)
				{
					writer.write(DateUtil.getDate((java.util.Date) values[i]));
				}
				else if (values[i] instanceof Calendar)
				{
					Calendar cal = (Calendar) values[i];
					java.util.Date date = new java.util.Date(cal.getTimeInMillis());
					writer.write(DateUtil.getDate(date));
				}
				else
				{
					String val = String.valueOf(values[i]);
					// Text with two or more spaces, such as "date time zone", is parsed again with
					// its time zone; if the result is null, the part after the last space is
					// dropped.
					if (val.indexOf(' ') < val.lastIndexOf(' '))
					{
						val = DateUtil.getDateTime(DateUtil.parseWithTimeZone(val));
						if (val == null)
							val = String.valueOf(values[i]).substring(
									0,
									String.valueOf(values[i]).lastIndexOf(' '));
					}
					writer.write(val);
				}
				writer.write('\'');
				break;
			}
			case Types.TIME:
			{
				writer.write('\'');
				if (values[i] instanceof java.util.Date)
				{
					writer.write(DateUtil.getTime((java.util.Date) values[i]));
				}
				else if (values[i] instanceof Calendar)
				{
					Calendar cal = (Calendar) values[i];
					java.util.Date date = new java.util.Date(cal.getTimeInMillis());
					writer.write(DateUtil.getTime(date));
				}
				else
				{
					String val = String.valueOf(values[i]);
					// Text is parsed again the same way as in the DATE case.
					if (val.indexOf(' ') < val.lastIndexOf(' '))
					{
						val = DateUtil.getDateTime(DateUtil.parseWithTimeZone(val));
						if (val == null)
							val = String.valueOf(values[i]).substring(
									0,
									String.valueOf(values[i]).lastIndexOf(' '));
					}
					writer.write(val);
				}
				writer.write('\'');
				break;
			}
			case Types.TIMESTAMP:
			{
				writer.write('\'');
				if (values[i] instanceof java.util.Date)
				{
					writer.write(DateUtil.getDateTime((java.util.Date) values[i]));
				}
				else if (values[i] instanceof Calendar)
				{
					Calendar cal = (Calendar) values[i];
					writer.write(DateUtil.getDateTime(new java.util.Date(cal.getTimeInMillis())));
				}
				else
				{
					String val = String.valueOf(values[i]);
					if (val.indexOf(' ') < val.lastIndexOf(' '))
					{
						// Text is parsed again the same way as in the DATE case.
						val = DateUtil.getDateTime(DateUtil.parseWithTimeZone(val));
						if (val == null)
							val = String.valueOf(values[i]).substring(
									0,
									String.valueOf(values[i]).lastIndexOf(' '));
					}
					writer.write(val);
				}
				writer.write('\'');
				break;
			}

			case Types.STRUCT:
			{

				// Struct and Array values are rendered by convertStructTOstr and written unquoted,
				// and anything else is written as its text.
				if (values[i] instanceof Struct)
					writer.write(SQLUtil.convertStructTOstr(values[i]));

				else if (values[i] instanceof Array)
					writer.write(SQLUtil.convertStructTOstr(values[i]));

				else
					writer.write(String.valueOf(values[i]));
				break;
			}
			case Types.ARRAY:
			{
				if (values[i] instanceof Array)
					writer.write(SQLUtil.convertStructTOstr(values[i]));

				else
					writer.write(String.valueOf(values[i]));
				break;
			}
			case Types.VARCHAR:
			{
				// A BFILE value of the form DIR:a.bin becomes bfilename('DIR','a.bin'); without a
				// colon, the second argument is the quoted text null.
				if (destColumn.getColumnTypeName().equalsIgnoreCase("BFILE"))
				{
					writer.write("bfilename(");
					writer.write('\'');
					String[] bfile = String.valueOf(values[i]).split(":");
					writer.write(SQLUtil.processSingleQuoteOfName(bfile[0]));
					writer.write("','");
					if (bfile.length > 1)
						writer.write(SQLUtil.processSingleQuoteOfName(bfile[1]));
					else
						writer.write("null");
					writer.write('\'');
					writer.write(")");
					break;
				}
				// other VARCHAR values fall through to the quoted default
			}
			default:
			{
				// The remaining types are written as single-quoted text, with embedded quotes
				// escaped by processSingleQuoteOfName.
				writer.write('\'');
				writer.write(SQLUtil.processSingleQuoteOfName(String.valueOf(values[i])));
				writer.write('\'');
			}
			}
		}
		// Closes the tuple and ends the statement, which gives one INSERT ... VALUES(...); line
		// per row.
		writer.write(");");
	}

	@Override
	protected Object getValueFromRs(Connection conn, ResultSet rs, int columnIndex,
			int columnType, String columnTypeName) throws SQLException
	{

		switch (columnType)
		{

		case Types.BIT:
		{
			// BIT is read as a string so writeValuesClause writes the driver's text unquoted; all
			// other types use the inherited conversion.
			return rs.getString(columnIndex);
		}

		default:

			return super.getValueFromRs(conn, rs, columnIndex, columnType, columnTypeName);

		}
	}

	@Override
	protected void setIdentityStatus(Connection destConnection, boolean on) throws Exception
	{

		// The statement is written into the script rather than executed, so the connection
		// argument is unused; it is emitted only when the table has an identity column and
		// identityInsert is set, for example SET IDENTITY_INSERT T ON;
		if (hasIdentity(item.getDestTable().getColumns()) && identityInsert)
		{

			writer.write(new StringBuilder("SET IDENTITY_INSERT ").append(destTableName).append(
					on ? " ON" : " OFF").append(';').toString());
			writer.write(SystemUtil.LINE_SEPARATOR);
			return;

		}
	}

}
