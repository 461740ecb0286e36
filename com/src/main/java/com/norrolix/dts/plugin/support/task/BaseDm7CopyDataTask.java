/*
 * Copies table data into a DM7 target, either by the inherited prepared-statement insert path or,
 * when useFldr holds, by a fast loader that takes whole batches bound column by column.
 * beforeImport creates the shared Dm7FastLoader once. doImport drains batches from the queue and
 * passes each to fldr, which binds values through addBindings and convertValue and then flushes.
 * parallelImport calls done to total the committed rows, checks them against the exported rows and
 * frees the loader. preparedColumns reshapes the column lists, splitting spatial columns into WKB
 * and SRID parts, and turns fldr off for spatial, ARRAY or STRUCT columns; buildSelectSql and
 * buildInsertSql then follow those lists.
 */
package com.norrolix.dts.plugin.support.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.JdbcUtil;
import com.norrolix.common.util.StringEncoder;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.BufObject;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.DM7FldrProperty;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.session.DTSSession;
import com.norrolix.dts.core.transformer.BaseMetaData;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.transformer.DmTransformerMetaData;
import com.norrolix.floader.DataConvertor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BaseDm7CopyDataTask extends BaseCopyDataTask {
	/**
	 * Shared loader for the whole task; volatile because initFldr sets it under a lock and
	 * parallelImport clears it in its finally block, while import code reads it without the lock.
	 */
	protected volatile Dm7FastLoader dm7FastLoader;
	/**
	 * Position of the identity column in destColumns, set by initFldr before buildFldrProperty
	 * reads it; addBindings skips that column unless identityInsert is set.
	 */
	private int identityIndex;
	// 使用FLDR方式转移数据
	protected boolean useFldr = false;
	/**
	 * Guards initFldr so the check-then-create of dm7FastLoader happens once even if several
	 * callers reach it together.
	 */
	protected Lock iniFldrLock = new ReentrantLock();
	/**
	 * Running total of rows the loader reports as committed through done(); it carries across
	 * calls and is cleared only by resetCount on a full retry.
	 */
	private long rowCommits;

	public BaseDm7CopyDataTask(ITransformer transformer, BaseItem item) {
		super(transformer, item);
	}

	@Override
	protected void beforeImport() throws Exception {
		// Without fldr the inherited preparation runs; with fldr only the conflict temp table and
		// the loader are prepared.
		if (!useFldr) {
			super.beforeImport();
		} else {
			if (needProcessConflict()) {
				createTempTable();
			}
			initFldr();
			// A loader with no native instance marks the task failed and returns instead of
			// throwing, so the caller sees the failure through the task state.
			if (dm7FastLoader.getInstance() == null) {
				taskFailed(new Exception(Messages.getMessage("error.fldr.allocInstance.fail")));
				return;
			}
		}
	}

	@Override
	protected void afterImport() throws Exception {
		// In fldr mode the inherited post-import step is skipped; committing and row counting
		// happen in parallelImport through done().
		if (!useFldr)
			super.afterImport();
	}

	public boolean isUseFldr() {
		return useFldr;
	}

	public void setUseFldr(boolean useFldr) {
		// testHasExpression runs first because the fldr decision below reads the hasJavaExpression
		// and hasDbExpression flags it sets.
		testHasExpression(item.getDestTable());
		// Temporary tables of type 1 or 2 and interval tables always use the normal insert path,
		// whatever value is requested. Otherwise fldr is used only when requested and no
		// expressions are present.
		if (item.getDestTable().getTempType() == 1 || item.getDestTable().getTempType() == 2
				|| item.getDestTable().isIntervalFlag())
			this.useFldr = false;
		else {
			this.useFldr = useFldr && !hasJavaExpression && !hasDbExpression;
		}
		// Re-run after every change so fldr mode always gets at least two import threads.
		adjustImportThread();
	}

	public void setParallelImp(boolean parallelImp) {
		super.setParallelImp(parallelImp);
		// setParallelImp may change importThread, so the fldr minimum is applied again afterwards.
		adjustImportThread();
	}

	protected void adjustImportThread() {
		// For example, importThread 1 with fldr on becomes 2; with fldr off the value is left
		// alone.
		if (useFldr && importThread < 2) {
			importThread = 2;
		}
	}

	@Override
	protected void doImport(Session destConnection, Table destTable, Column[] destColumns, String importSql,
			int identityIndex, int threadNum) throws Throwable {
		if (!useFldr) {
			super.doImport(destConnection, destTable, destColumns, importSql, identityIndex, threadNum);
			return;
		}
		Map<Integer, ByteBuffer> bufs = null;
		// Direct buffers are built only when the system property is true; otherwise bufs stays
		// null and addBindings falls back to byte arrays for strings.
		if (Constant.getSystemPropertyBoolValue("norrolix.dts.use_direct_buffer", false))// 使用直接内存
			bufs = buildByteBuffers();

		// The destination session's character set decides how strings are turned into bytes for
		// the loader.
		String dbCharset = (String) this.transformer.getMetaData().getDestSession().get("DbCharSet");
		StringEncoder stringEncoder = StringEncoder.getInstance(dbCharset);

		// Each import thread gets its own DataConvertor on the shared loader instance, told its
		// thread number.
		DataConvertor dataConvertor = new DataConvertor(dm7FastLoader.getInstance(), threadNum);
		try {
			while (true) {
				BufObject bufObj = buf.take();
				// A batch with no rows is the end marker; the final progress update is posted and
				// the thread stops.
				if (bufObj.getRows().length == 0) {
					doTaskUpdate(true);
					return;
				}
				// After an error or cancel, batches are still taken off the queue but not sent, so
				// draining continues until the end marker arrives.
				if (taskIsErroredOrCanceled())
					continue;
				fldr(dataConvertor, bufObj, bufs, stringEncoder);
			}
		} catch (Throwable t) {
			throw t;
		} finally {
			// Runs on normal end and on failure, resetting the direct buffers of this thread.
			clearByteBuffers(bufs);
		}
	}

	private void fldr(DataConvertor dataConvertor, BufObject bufObj, Map<Integer, ByteBuffer> bufs,
			StringEncoder stringEncoder) throws Throwable {
		// Marks failures reported by the loader itself, as opposed to exceptions thrown while
		// binding or converting rows.
		boolean sendDataError = false;
		Statement stmt = null;
		int seqNO = 0;
		try {
			seqNO = bufObj.getSeqNo();
			Object[][] rows = bufObj.getRows();
			stmt = bufObj.getStmt();
			boolean result = sendRows(dataConvertor, stmt, rows, seqNO, bufs, stringEncoder);
			// A false result from sending means the loader refused the batch; its own message is
			// preferred, with a generic send-data message as fallback.
			if (!result) {
				sendDataError = true;
				String errMsg = dm7FastLoader.getErrorMsg();
				if (StringUtil.isEmpty(errMsg)) {
					errMsg = Messages.getMessage("error.sendData");
				}
				throw new Exception(errMsg);
			}

			// flush returns -1 on failure, which is treated like a failed send.
			long rowNumCommit = dm7FastLoader.flush();
			if (rowNumCommit == -1) {
				sendDataError = true;
				String errMsg = dm7FastLoader.getErrorMsg();
				if (StringUtil.isEmpty(errMsg)) {
					errMsg = Messages.getMessage("error.sendData");
				}
				throw new Exception(errMsg);
			}
		} catch (Throwable t) {
			// 发送数据有错时，不用发送done指令
			if (!sendDataError) {
				// For failures raised before the loader reported any error, an empty batch with
				// the same sequence number is still sent and flushed.
				try {
					if (dm7FastLoader.getInstance() != null) {
						sendRows(dataConvertor, stmt, new Object[0][], seqNO, null, stringEncoder);
						dm7FastLoader.flush();
					}
				} catch (Throwable tt) {
					throw tt;
				}
			}
			// With ignoreDataError set, the throwable is dropped here and doImport moves on to the
			// next batch.
			if (!ignoreDataError) {
				if (t instanceof NumberFormatException) {
					throw new Exception(Messages.getMessage("error.exception.numberfomat"));
				}
				throw t;// 抛异常给调用者
			}
		}
	}

	@Override
	protected void checkRow() throws Throwable {
		// Fldr mode skips the inherited row check entirely.
		if (useFldr)// 使用fldr传输数据不需要判断数据一致性
			return;

		super.checkRow();
	}

	@Override
	protected boolean isConnectError(Throwable t, boolean srcDataSource) {
		// Only destination-side errors in fldr mode use this text matching; source errors and the
		// insert path keep the inherited rules.
		if (useFldr && !srcDataSource) {
			String errMessage = t.getMessage();
			if (errMessage == null)
				return false;

			// Matching is case-insensitive on localized and English network words; the generic
			// send-data message counts as a connection error only when checkConnectErr confirms
			// the destination connection is broken.
			if (errMessage.toLowerCase().contains(Messages.getMessage("dts.fldr.err.net").toLowerCase())
					|| errMessage.toLowerCase().contains("network") || errMessage.toLowerCase().contains("socket")
					|| errMessage.toLowerCase().contains(Messages.getMessage("dts.fldr.err.connect").toLowerCase())
					|| errMessage.toLowerCase().contains("connection")
					|| (errMessage.equals(Messages.getMessage("error.sendData")) // 发送数据错，并且可以重连
							&& checkConnectErr((DTSSession) this.transformer.getMetaData().getDestSession(), false))) {
				return true;
			} else {
				return false;
			}
		} else {
			return super.isConnectError(t, srcDataSource);
		}
	}

	@Override
	protected void parallelImport(Table tmpTable) throws Throwable {
		try {
			// The inherited import runs the threads first; the loader is only asked for its totals
			// once they have finished.
			super.parallelImport(tmpTable);
			if (!useFldr)
				return;
			String errorMsg = dm7FastLoader.getErrorMsg();
			if (StringUtil.isNotEmpty(errorMsg)) {
				errorMsg = Messages.getMessage("error.sendData.info") + errorMsg;
				// Even when the loader reports an error, done() is called so the rows it did
				// commit are added before the exception is thrown.
				if (dm7FastLoader != null) {
					rowCommits += dm7FastLoader.done();
					this.rowHaveCopied = rowCommits;
				}
				throw new Exception(errorMsg);
			}

			// done() returns the committed row count, which replaces rowHaveCopied with the
			// running total.
			long rowNumCommit = dm7FastLoader.done();// fldr.done()返回成功提交的数据行数
			rowCommits += rowNumCommit;
			this.rowHaveCopied = rowCommits;

			doTaskUpdate(true);

			// With no export or import error, any loader error rows or a gap between exported and
			// committed counts still fail the task; for example 1000 exported and 998 committed
			// throws the error-row message.
			if (exportError == null && importError == null
					&& (dm7FastLoader.getErrorRows() > 0 || this.rowHaveExported != this.rowHaveCopied)) {
				errorMsg = Messages.getMessage("dts.error.copydata.errorRow", rowHaveExported, rowCommits);
				throw new Exception(errorMsg);
			}
			if (importError != null)
				throw importError;

		} finally {
			if (dm7FastLoader != null) {
				// The loader is always freed and the field cleared, so a later beforeImport makes
				// initFldr build a new one.
				dm7FastLoader.free();
			}
			dm7FastLoader = null;
		}
	}

	protected void resetCount() {
		super.resetCount();
		// A full retry starts the committed count from zero; retrying only failed data keeps
		// adding to the earlier total.
		if (retryFailed && !onlyRetryFailedData) {
			rowCommits = 0;
		}
	}

	protected String getTaskName(int importThreadNo, boolean isExp) {
		// Fldr import threads get their own name with a fldr marker and the thread number; export
		// threads keep the inherited name.
		if (useFldr && !isExp)
			return Messages.getMessage("task.name.transformto", sourceTableName, destTableName) + " fldr imp"
					+ importThreadNo;
		return super.getTaskName(importThreadNo, isExp);
	}

	@Override
	protected Object getValueFromRs(Connection sourceConnection, ResultSet rs, int j, int sourceCoulmnType,
			String sourceColumnType) throws SQLException {
		switch (sourceCoulmnType) {
		// STRUCT values are read as raw bytes, which convertValue and addBindings then pass to the
		// loader as binary.
		case java.sql.Types.STRUCT:
			return rs.getBytes(j);
		default:
			return super.getValueFromRs(sourceConnection, rs, j, sourceCoulmnType, sourceColumnType);
		}
	}

	@Override
	protected void setPsParamValue(Connection destConnection, PreparedStatement ps, Object value, int i,
			int destColumnType, Column destColumn) throws Exception {
		// Null is bound with the destination's JDBC type, ahead of any type-specific handling.
		if (value == null) {
			ps.setNull(i, destColumnType);
			return;
		}
		// LOB values are bound by their runtime class: native LOB objects, then byte arrays or
		// strings, then setObject with the LOB type; other types use the inherited binding.
		if (destColumnType == java.sql.Types.BLOB) {
			if (value instanceof Blob) {
				Blob blob = (Blob) value;
				ps.setBlob(i, blob);
			} else if (value instanceof byte[]) {
				byte[] by = (byte[]) value;
				ps.setBytes(i, by);
			} else {
				ps.setObject(i, value, java.sql.Types.BLOB);
			}
		} else if (destColumnType == java.sql.Types.CLOB) {
			if (value instanceof Clob) {
				Clob clob = (Clob) value;
				ps.setClob(i, clob);
			} else if (value instanceof String) {
				String str = (String) value;
				ps.setString(i, str);
			} else {
				ps.setObject(i, value, java.sql.Types.CLOB);
			}
		} else {
			super.setPsParamValue(destConnection, ps, value, i, destColumnType, destColumn);
		}
	};

	/**
	 * Converts one source value into the Java type that addBindings casts for the destination
	 * column's JDBC type, such as Long for BIGINT or String for text, dates and decimals. For
	 * whole-number and REAL columns an empty string becomes null and is sent as SQL NULL; other
	 * text is parsed, so "12x" for INTEGER throws NumberFormatException, which fldr turns into a
	 * number-format message when errors are not ignored.
	 */
	public Object convertValue(Object value, Column destColumn) throws Throwable {
		if (value == null)
			return null;

		switch (destColumn.getColumnType()) {
		case Types.LONGVARBINARY:
		case Types.VARBINARY:// -3
		case Types.BINARY:// -2
		case Types.BLOB: {
			if (value instanceof byte[])
				return value;
			if (value instanceof Blob) {
				// A zero-length Blob gives an empty array instead of reading its content.
				if (((Blob) value).length() == 0)
					return new byte[0];
				return JdbcUtil.getBlobData((Blob) value);
			}
			// Values of any other class become the bytes of their string form in the platform
			// default charset.
			return value.toString().getBytes();
		}
		case Types.TIMESTAMP:
			return value.toString();
		case Types.NUMERIC:
		case Types.DECIMAL:
			return value.toString();
		case Types.BIGINT:
			if (value instanceof Number) {
				return ((Number) value).longValue();
			}

			return (value.toString().equals("") ? null : Long.parseLong(value.toString()));
		case Types.TINYINT:
			if (value instanceof Number)
				return ((Number) value).byteValue();

			return (value.toString().equals("") ? null : Byte.parseByte(value.toString()));
		case Types.SMALLINT:
			if (value instanceof Number)
				return ((Number) value).shortValue();
			return (value.toString().equals("") ? null : Short.parseShort(value.toString()));
		case Types.FLOAT:
		case Types.DOUBLE: {
			return value.toString();
		}
		case Types.INTEGER:
			if (value instanceof Number)
				return ((Number) value).intValue();

			return (value.toString().equals("") ? null : Integer.parseInt(value.toString()));
		case Types.REAL:
			if (value instanceof Number)
				return ((Number) value).floatValue();
			return (value.toString().equals("") ? null : Float.parseFloat(value.toString()));
		case Types.BIT:
		case Types.BOOLEAN:
			// Boolean true becomes Integer 1 and false 0, a Number becomes its byte value, and
			// text is 1 only for "true" ignoring case; addBindings accepts both Integer and Byte
			// for these types.
			if (value instanceof Boolean)
				return (((Boolean) value).booleanValue() == true ? 1 : 0);

			if (value instanceof Number)
				return (((Number) value).byteValue());

			return (value.toString().equals("") ? null
					: (Boolean.parseBoolean(value.toString()) == true ? 1 : 0));
		case Types.DATE:
			return value.toString();
		case Types.TIME:
			return value.toString();
		case Types.CLOB: {
			if (value instanceof String)
				return value;

			if (value instanceof Clob) {
				return JdbcUtil.getClobData((Clob) value);
			}

			if (value instanceof byte[]) {
				// Byte arrays are decoded with the platform default charset.
				return new String((byte[]) value);
			}

			return value.toString();
		}
		case Types.STRUCT: {
			if (value instanceof InputStream) {
				// The stream is read to its end, not just what available() reports.
				return ((InputStream) value).readAllBytes();
			}
			if (value instanceof byte[])
				return value;
			return value.toString().getBytes();
		}
		default:
			// Every other type is sent as text, so addBindings treats it as a string column.
			if (value instanceof String) {
				return value;
			}
			if (value instanceof Clob) {
				return JdbcUtil.getClobData((Clob) value);
			}
			if (value instanceof byte[]) {
				return new String((byte[]) value);
			}
			return value.toString();
		}
	}

	/**
	 * 构建fldr参数
	 *
	 * @param dataConvertor
	 * @param rows
	 * @param bufs
	 * @param stringEncoder
	 * @return 绑定的行数
	 * @throws Throwable
	 */
	private int addBindings(DataConvertor dataConvertor, Object[][] rows, Map<Integer, ByteBuffer> bufs,
			StringEncoder stringEncoder) throws Throwable {
		int i = 0;
		int j = 0;
		// Binding is column by column: for each destination column, all rows of the batch are
		// converted into one array and handed to the DataConvertor.
		int columnCount = this.destColumns.length;
		int rowsLength = rows.length;
		try {
			String dateFormat = null;
			for (i = 0; i < columnCount; i++) {
				j = 0;
				// The identity column is skipped unless identity values are being inserted,
				// matching the setIdentity flag from buildFldrProperty.
				if (i == identityIndex && !identityInsert) {
					continue;
				}

				if (destColumns[i].isVirtual()) {
					continue;
				}

				int destColumnType = this.destColumns[i].getColumnType();
				int collen = 0;
				// Per-row indicator: -1 for NULL, the byte length for text and binary, and 1 for a
				// present fixed-size value.
				int[] ind_len = new int[rowsLength];
				int destColumnIndex = this.destColumns[i].getColumnIndex();
				// The loader uses 1-based column positions, taken from the column's own index or,
				// when that is -1, from its place in the array; for example position 2 with index
				// -1 binds to column 3.
				if (destColumnIndex == -1)
					destColumnIndex = i;
				destColumnIndex = destColumnIndex + 1;
				switch (destColumnType) {
				default: {
					collen = 0;
					// 构造直接内存，目前只针对字符串类型
					if (bufs != null && bufs.get(i) != null) {
						ByteBuffer directBuffer = bufs.get(i);
						// 每批从头填充
						directBuffer.clear();
						for (j = 0; j < rowsLength; j++) {
							String value = (String) convertValue(rows[j][i], this.destColumns[i]);
							if (value != null) {
								byte[] bytes = stringEncoder.getBytes(value);
								// Multi-byte text or text longer than the precision can outgrow the
								// buffer; a larger one takes over the bytes so far.
								if (bytes.length > directBuffer.remaining()) {
									// The new buffer is at least double the old one; for example
									// capacity 50000 with position 49990 and a 20-byte value gives
									// max(100000, 50010) = 100000, and the bytes so far are copied
									// in.
									ByteBuffer larger = ByteBuffer.allocateDirect(Math.max(directBuffer.capacity() * 2, directBuffer.position() + bytes.length));
									directBuffer.flip();
									directBuffer = larger.put(directBuffer);
									// The larger buffer is stored back in the map so later batches
									// reuse it.
									bufs.put(i, directBuffer);
								}
								directBuffer.put(bytes);
								int byteLength = bytes.length;
								collen += byteLength;
								ind_len[j] = byteLength;
							} else {
								ind_len[j] = -1;
							}
						}
						// All non-null values of the column sit back to back in one buffer; collen
						// is their total length and ind_len gives each row's length so the loader
						// can split them.
						dataConvertor.setStringArray_direct(destColumnIndex, dateFormat, directBuffer, collen, ind_len);
						break;
					}

					byte[][] val_array = new byte[rowsLength][];
					collen = 0;
					for (j = 0; j < rowsLength; j++) {
						String value = (String) convertValue(rows[j][i], this.destColumns[i]);
						if (value != null) {
							val_array[j] = stringEncoder.getBytes(value);
							int byteLength = val_array[j].length;
							collen += byteLength;
							ind_len[j] = byteLength;
						} else {
							ind_len[j] = -1;
							val_array[j] = null;
						}
					}
					dataConvertor.setStringArray(destColumnIndex, dateFormat, val_array, collen, ind_len);
					val_array = null;
					break;
				}
				case Types.VARBINARY:
				case Types.LONGVARBINARY:
				case Types.BLOB:
				case Types.STRUCT:
				case Types.BINARY: {
					byte[][] val_array = new byte[rowsLength][];
					collen = 0;
					for (j = 0; j < rowsLength; j++) {
						val_array[j] = (byte[]) (convertValue(rows[j][i], this.destColumns[i]));
						if (val_array[j] == null) {
							ind_len[j] = -1;
						} else {
							int byteLength = val_array[j].length;
							collen += byteLength;
							ind_len[j] = byteLength;
						}
					}
					dataConvertor.setBytesArray(destColumnIndex, val_array, collen, ind_len);
					break;
				}
				case Types.INTEGER: {
					int[] val_array = new int[rowsLength];
					for (j = 0; j < rowsLength; j++) {
						Integer val = (Integer) convertValue(rows[j][i], this.destColumns[i]);
						if (val != null) {
							val_array[j] = val.intValue();
							ind_len[j] = 1;
						} else {
							ind_len[j] = -1;
						}
					}
					dataConvertor.setIntArray(destColumnIndex, val_array, ind_len);
					break;
				}
				case Types.SMALLINT: {
					short[] val_array = new short[rowsLength];
					for (j = 0; j < rowsLength; j++) {
						Short val = (Short) convertValue(rows[j][i], this.destColumns[i]);
						if (val != null) {
							val_array[j] = val.shortValue();
							ind_len[j] = 1;
						} else {
							ind_len[j] = -1;
						}
					}
					dataConvertor.setShortArray(destColumnIndex, val_array, ind_len);
					break;
				}
				case Types.REAL: {
					float[] val_array = new float[rowsLength];
					for (j = 0; j < rowsLength; j++) {
						Float val = (Float) convertValue(rows[j][i], this.destColumns[i]);
						if (val != null) {
							val_array[j] = val.floatValue();
							ind_len[j] = 1;
						} else {
							ind_len[j] = -1;
						}
					}
					dataConvertor.setFloatArray(destColumnIndex, val_array, ind_len);
					break;
				}
				case Types.BIT:
				case Types.BOOLEAN:
				case Types.TINYINT: {
					byte[] val_array = new byte[rowsLength];
					for (j = 0; j < rowsLength; j++) {
						Object val = convertValue(rows[j][i], this.destColumns[i]);
						if (val == null) {
							ind_len[j] = -1;
						} else {
							ind_len[j] = 1;
						}
						if (val instanceof Integer) {
							val_array[j] = ((Integer) val).byteValue();
						} else {
							// Any value that is neither Integer nor null is expected to be a Byte
							// here; the indicator already marks nulls, so their array slot stays
							// 0.
							Byte val_b = (Byte) val;
							if (val_b != null) {
								val_array[j] = val_b.byteValue();
							}
						}
					}
					dataConvertor.setTinyIntArray(destColumnIndex, val_array, ind_len);
					val_array = null;
					break;
				}
				case Types.BIGINT: {
					long[] val_array = new long[rowsLength];
					for (j = 0; j < rowsLength; j++) {
						Long val = (Long) convertValue(rows[j][i], this.destColumns[i]);
						if (val != null) {
							val_array[j] = val.longValue();
							ind_len[j] = 1;
						} else {
							ind_len[j] = -1;
						}
					}
					dataConvertor.setLongArray(destColumnIndex, val_array, ind_len);
					break;
				}

				}
				ind_len = null;

			}
			// The returned count is the number of rows bound, which the caller sends to the
			// loader.
			return rowsLength;
		} catch (Throwable t) {
			// j still holds the row being converted when the exception was thrown, so that row is
			// logged and, when ignoring data errors, left out.
			logErrorRow(rows[j], t);
			// 数据有错时，并且需要忽略数据错误，重新生成rows参数重试一次
			if (ignoreDataError) {
				// Partial bindings are cleared and the batch is rebuilt without the bad row, then
				// bound again from scratch; each bad row costs one more pass, and a batch of 100
				// with one bad row returns 99.
				dataConvertor.clearBindings();
				List<Object[]> rowsNew = new ArrayList<Object[]>();
				for (i = 0; i < rowsLength; i++) {
					if (i != j) {
						rowsNew.add(rows[i]);
					}
				}
				rows = rowsNew.toArray(new Object[0][]);
				return addBindings(dataConvertor, rows, bufs, stringEncoder);

			} else {
				throw t;// 抛异常给调用者
			}
		}
	}

	/**
	 * 发送数据
	 *
	 * @param dataConvertor
	 * @param stmt
	 * @param rows
	 * @param seqNO
	 * @param bufs
	 * @param stringEncoder
	 * @throws Throwable
	 */
	public boolean sendRows(DataConvertor dataConvertor, Statement stmt, Object[][] rows, int seqNO,
			Map<Integer, ByteBuffer> bufs, StringEncoder stringEncoder) throws Throwable {

		int rowsLength = rows.length;
		// The bound count may be lower than rows.length when bad rows were dropped, so it replaces
		// the length for the send and the counters.
		rowsLength = addBindings(dataConvertor, rows, bufs, stringEncoder);

		boolean result = dataConvertor.sendRows(rowsLength, seqNO);
		// The copied counter and progress are updated after the send, whatever its result.
		rowHaveCopiedChanged(rowsLength);
		doTaskUpdate(false);
		return result;
	}

	/**
	 * 初始化fldr
	 */
	private void initFldr() {
		iniFldrLock.lock();
		try {
			// A loader already made by an earlier call is reused.
			if (dm7FastLoader != null) {
				return;
			}

			DmTransformerMetaData thisMetaData = (DmTransformerMetaData) this.transformer.getMetaData();
			// identityIndex must be set before buildFldrProperty runs inside the init call, since
			// the identity flag depends on it.
			identityIndex = getIdentityColumnIndex(destColumns);

			dm7FastLoader = new Dm7FastLoader();
			dm7FastLoader.init(thisMetaData.getDestSession(), destTableName, buildFldrProperty(),
					((TransformItem) this.item).getFloaderPara(), false);
		} catch (DataAccessException e) {
			// On failure the field is reset so no half-initialized loader is left behind.
			dm7FastLoader = null;
			throw e;
		} finally {
			iniFldrLock.unlock();
		}
	}

	/**
	 * 构建fldr所需的DM7FldrProperty对象
	 *
	 * @return
	 */
	protected DM7FldrProperty buildFldrProperty() {
		BaseMetaData metaData = this.transformer.getMetaData();
		DM7FldrProperty fullP = new DM7FldrProperty();
		String badFile = metaData.getPaths().getFldrBadPath();
		String logFile = metaData.getPaths().getFldrLogPath();
		// Identity values are loaded only when the table has an identity column and identity
		// insert is on.
		fullP.setSetIdentity((identityIndex >= 0) && identityInsert);
		fullP.setTaskThreadNum(importThread);
		// With the ignore-error-data strategy the loader is given -1 as its permitted error count,
		// otherwise 0.
		fullP.setErrorsPermit(item.getTransformStrategies().contains(TransformStrategy.IGNORE_ERROR_DATA) ? -1 : 0);
		fullP.setBadFile(badFile);
		fullP.setLogFile(logFile);
		// Reconnect settings are passed on only when retry is enabled and both count and interval
		// are positive.
		if (metaData.isRetryConnect() && metaData.getRetryConnectCount() > 0
				&& metaData.getRetryConnectInterval() > 0) {
			fullP.setReconn(metaData.getRetryConnectCount());
			fullP.setReconnTime(metaData.getRetryConnectInterval());
		}
		ensureFldrFileExists(badFile, logFile);
		return fullP;
	}

	/**
	 * 创建fldr的bad文件和日志文件
	 *
	 * @param badFile
	 * @param logFile
	 */
	public static synchronized void ensureFldrFileExists(String badFile, String logFile) {
		// Static and synchronized so tasks sharing the same paths do not race to create the files;
		// a failure to create them is ignored.
		try {
			// 创建badFile文件
			File file = new File(badFile);
			if (!file.exists()) {
				file.createNewFile();
			}
			// 创建logFile文件
			file = new File(logFile);
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (IOException e) {
			// ignore
		}
	}

	public Map<Integer, ByteBuffer> buildByteBuffers() {
		Map<Integer, ByteBuffer> byteBufferMap = new HashMap<Integer, ByteBuffer>();
		int columnCount = this.destColumns.length;
		// Only columns reaching the default branch below get a buffer, keyed by their index in
		// destColumns, which is the key addBindings looks up.
		for (int i = 0; i < columnCount; i++) {
			int destColumnType = this.destColumns[i].getColumnType();
			switch (destColumnType) {
			case Types.BIT:
			case Types.TINYINT:
			case Types.BIGINT:
			case Types.LONGVARBINARY:
			case Types.VARBINARY:
			case Types.BINARY:
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.FLOAT:
			case Types.REAL:
			case Types.BOOLEAN:
			case Types.BLOB:
			case Types.CLOB:
			case Types.NCLOB:
			case Types.LONGVARCHAR:
			case Types.LONGNVARCHAR:
				break;
			default: {
				// One direct buffer per string-like column, sized batchSize × precision bytes. For
				// example, 1000 rows of precision 50 gives 50,000 bytes. addBindings replaces it
				// with a larger one when a batch needs more. Large-object text, whose precision is
				// huge, goes through byte arrays instead.
				byteBufferMap.put(i, ByteBuffer.allocateDirect(batchSize * this.destColumns[i].getPrecision()));
				break;
			}
			}
		}
		return byteBufferMap;
	}

	/**
	 * Resets each buffer's position and limit so it can be reused; the map keeps its entries.
	 */
	public void clearByteBuffers(Map<Integer, ByteBuffer> byteBufferMap) {
		if (byteBufferMap == null)
			return;
		Iterator<Integer> keyIt = byteBufferMap.keySet().iterator();
		while (keyIt.hasNext()) {
			Integer col = keyIt.next();
			ByteBuffer byteBuffer = byteBufferMap.get(col);
			if (byteBuffer != null) {
				byteBuffer.flip();
				byteBuffer.clear();
			}
		}
	}

	protected void preparedColumns() {
		super.preparedColumns();
		// The column lists are rebuilt in source order, keeping only source columns that have a
		// mapped destination.
		List<Column> newsic = new ArrayList<Column>();
		List<Column> newdtc = new ArrayList<Column>();
		boolean hasStruct = false;
		for (Column sourceColumn : sourceColumns) {
			Column desColumn = null;
			// The map is keyed by destination column with the source column as value, so each
			// source column is found by a linear scan of the entries.
			Map<Column, Column> map = ((TransformItem) item).getColumnsMap();
			// sourceColumn到desColumn
			for (Map.Entry<Column, Column> entry : map.entrySet()) {
				if (sourceColumn.equals(entry.getValue())) {
					desColumn = entry.getKey();
					break;
				}
			}
			if (desColumn != null) {
				newsic.add(sourceColumn);
				newdtc.add(desColumn);
				if (sourceIsGeo(sourceColumn.getColumnTypeName())) {
					if (destIsGeo(desColumn.getColumnTypeName())) {
						// GIS列拆分为WKB数据列(1)和SRID列(2)
						sourceColumn.setGeoColumnType(1);
						sourceColumn.setGeoColumnTypeName(sourceColumn.getColumnTypeName());

						desColumn.setGeoColumnType(1);

						Column gisColumn2 = new Column();
						gisColumn2.setColumnName(sourceColumn.getColumnName());
						gisColumn2.setColumnType(Types.INTEGER);
						gisColumn2.setColumnTypeName("int");
						gisColumn2.setGeoColumnType(2);
						gisColumn2.setGeoColumnTypeName(sourceColumn.getColumnTypeName());
						newsic.add(gisColumn2);

						Column gisColumn3 = new Column();
						gisColumn3.setColumnName(sourceColumn.getColumnName());
						gisColumn3.setColumnType(Types.INTEGER);
						gisColumn3.setColumnTypeName("int");
						gisColumn3.setGeoColumnType(2);
						newdtc.add(gisColumn3);

						// 含GIS列时不使用fldr
						this.useFldr = false;
					}
				}
				// ARRAY or STRUCT in a mapped source column turns fldr off for the whole table
				// once the loop ends.
				if (sourceColumn.getColumnType() == Types.ARRAY || sourceColumn.getColumnType() == Types.STRUCT) {
					hasStruct = true;
				}
			}

		}

		if (hasStruct) {
			// 含ARRAY或STRUCT列时不使用fldr
			this.useFldr = false;
		}
		// These arrays replace the inherited ones, so later SQL building and binding follow the
		// reshaped lists.
		this.sourceColumns = newsic.toArray(new Column[0]);
		this.destColumns = newdtc.toArray(new Column[0]);
	}

	/**
	 * Always false here, so no column is split into spatial parts unless this method is
	 * overridden.
	 */
	protected boolean sourceIsGeo(String sourceColumnType) {
		// 由插件实现，确定GIS类型
		return false;
	}

	protected boolean destIsGeo(String destColumnType) {
		// 判断是否为SYSGEO的GIS类型
		if (destColumnType.toLowerCase().startsWith("\"sysgeo\".\"st")
				|| destColumnType.toLowerCase().startsWith("sysgeo.st")) {
			return true;
		}
		return false;
	}

	protected String buildSelectSql(String table, Column[] sourceColumns) {
		StringBuilder selectSQL = new StringBuilder("SELECT ");
		StringBuilder columns = new StringBuilder();
		for (Column sourceColumn : sourceColumns) {
			// A column with no name is selected as a literal null so select positions still match
			// destColumns.
			if (StringUtil.isNotEmpty(sourceColumn.getColumnName())) {
				// Without a quote string in the source dialect names are used as they are;
				// otherwise each name is quoted by the dialect before any spatial wrapper is
				// added.
				if (StringUtil.isEmpty(this.transformer.getSourceDialect().getQuote())) {
					String sourceName = null;
					if (sourceColumn.getGeoColumnType() == 1) {
						columns.append(getWKBFun(sourceName, sourceColumn.getColumnName(), null)).append(",");
					} else if (sourceColumn.getGeoColumnType() == 2) {
						columns.append(getSRIDFun(sourceName, sourceColumn.getColumnName(), null)).append(",");
					} else {
						columns.append(sourceColumn.getColumnName()).append(",");
					}
				} else {
					if (sourceColumn.getGeoColumnType() == 1) {
						columns.append(getWKBFun(null,
								this.transformer.getSourceDialect().getQuotedName(sourceColumn.getColumnName()), null))
								.append(",");
					} else if (sourceColumn.getGeoColumnType() == 2) {
						columns.append(getSRIDFun(null,
								this.transformer.getSourceDialect().getQuotedName(sourceColumn.getColumnName()), null))
								.append(",");
					} else {
						columns.append(this.transformer.getSourceDialect().getQuotedName(sourceColumn.getColumnName()))
								.append(",");
					}

				}
			} else {
				columns.append("null,");
			}
		}
		columns.deleteCharAt(columns.length() - 1);
		selectSQL.append(columns);
		// Item type 0 selects from the item's query wrapped as a subquery aliased a; other types
		// select from the table directly.
		if (item.getItemType() == 0) {
			selectSQL.append(" FROM (").append(item.getSourceTable().getQuerySQL()).append(") a ");
		} else {
			selectSQL.append(" FROM ").append(table);
		}

		return selectSQL.toString();
	}

	/**
	 * Returns the column reference, prefixed with sourceName and a dot when sourceName is given;
	 * the same holds for getSRIDFun.
	 */
	protected String getWKBFun(String sourceName, String columnName, String columnTypeName) {
		if (sourceName != null) {
			return new StringBuilder().append(sourceName).append(".").append(columnName).toString();
		}
		return columnName;
	}

	protected String getSRIDFun(String sourceName, String columnName, String columnTypeName) {
		if (sourceName != null) {
			return new StringBuilder().append(sourceName).append(".").append(columnName).toString();
		}
		return columnName;
	}

	/**
	 * Returns null in fldr mode; otherwise builds the insert text and records whether any column
	 * carries a database or Java expression.
	 */
	protected String buildInsertSql(String destTable, boolean dmTableHasEnableStat, Column[] destColumns) {
		if (useFldr)// fldr传输数据，不需要提供插入sql
			return null;

		Dialect destDialect = this.transformer.getDestDialect();
		boolean identityFlag = destDialect.supportsIdentity();
		String quote = destDialect.getQuote();
		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO ");
		if (dmTableHasEnableStat) {
			sql.append("/*+enable_stat_imp(1)*/");
		}
		sql.append(destTable).append('(');
		StringBuilder psparam = new StringBuilder();
		boolean hasColumn = false;
		for (Column column : destColumns) {
			// Identity columns are left out only when the dialect supports identity and identity
			// insert is off; virtual columns and SRID parts are always left out.
			if (identityFlag && column.isIdentity() && !identityInsert)
				continue;
			if (column.isVirtual())
				continue;
			if (column.getGeoColumnType() == 2)
				continue;
			hasColumn = true;
			sql.append(quote).append(SQLUtil.processQuoteOfName(column.getColumnName(), quote)).append(quote)
					.append(',');
			// A database expression is put into VALUES as written, while a Java expression takes a
			// placeholder filled at bind time.
			if (StringUtil.isNotEmpty(column.getExpression())) {
				if (column.isDatabaseExpr()) {
					psparam.append(column.getExpression()).append(",");
					hasDbExpression = true;
				} else {
					psparam.append("?,");
					hasJavaExpression = true;
				}
			} else {
				if (column.getGeoColumnType() == 1) {
					// A WKB part is wrapped in a constructor whose two placeholders take both the
					// WKB bytes and the SRID value that follows it in the row.
					psparam.append(getGeoFromWKB(column.getColumnTypeName())).append(",");
				} else {
					psparam.append(getQuestionMark(column)).append(",");
				}
			}
		}
		// With at least one column the trailing commas become closing brackets, for example INSERT
		// INTO T("a","b") VALUES(?,?) with double-quote quoting and plain placeholders; with none
		// the statement ends in () VALUES().
		if (hasColumn) {
			psparam.replace(psparam.length() - 1, psparam.length(), ")");
			sql.replace(sql.length() - 1, sql.length(), ") VALUES(");
			sql.append(psparam);
		} else {
			sql.append(") VALUES()");
		}

		return sql.toString();
	}

	protected String getGeoFromWKB(String geoTypeName) {
		// Case-sensitive substring checks on the type name pick a geometry-specific constructor;
		// names matching none, including lower-case ones, use the generic geometry constructor.
		if (geoTypeName.contains("ST_POINT")) {
			return "SYSGEO.DMGEO.ST_POINTFROMWKB(?,?)";
		}
		if (geoTypeName.contains("ST_LINESTRING")) {
			return "SYSGEO.DMGEO.ST_LINEFROMWKB(?,?)";
		}
		if (geoTypeName.contains("ST_POLYGON")) {
			return "SYSGEO.DMGEO.ST_POLYFROMWKB(?,?)";
		}
		if (geoTypeName.contains("ST_MULTIPOINT")) {
			return "SYSGEO.DMGEO.ST_MPOINTFROMWKB(?,?)";
		}
		if (geoTypeName.contains("ST_MULTILINESTRING")) {
			return "SYSGEO.DMGEO.ST_MLINEFROMWKB(?,?)";
		}
		if (geoTypeName.contains("ST_MULTIPOLYGON")) {
			return "SYSGEO.DMGEO.ST_MPOLYFROMWKB(?,?)";
		}
		return "SYSGEO.DMGEO.ST_GEOMFROMWKB(?,?)";
	}
}
