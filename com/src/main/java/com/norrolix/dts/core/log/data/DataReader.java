/*
 * Streams records from log files that hold serialized arrays of BaseLogData, together with any
 * numbered split siblings. Each record that no filter rejects is handed to a callback. Paging,
 * pairing of one-sided compare diffs, diff statistics, Excel export and error-data export are
 * built on that stream. Other methods rewrite data files without matching records, merge error
 * files, and read or rewrite text bad files whose lines are split into a table name and
 * pipe-separated fields. readDatas reads the main file before its split files and calls readEnd
 * once in a finally block.
 */
package com.norrolix.dts.core.log.data;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.excel.ExcelHandlerFactory;
import com.norrolix.common.excel.ExcelWriter;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.Encoding;
import com.norrolix.common.util.EncodingDetector;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.BaseLogData;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.ErrorData;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.compare.CompareDataConfig;
import com.norrolix.dts.core.model.compare.CompareDiff;
import com.norrolix.dts.core.model.compare.CompareDiffStat;
import com.norrolix.dts.core.model.compare.CompareObject;
import com.norrolix.dts.core.model.compare.CompareValueDetail;
import com.norrolix.dts.core.mutithread.Consumer;
import com.norrolix.dts.core.mutithread.Producer;
import com.norrolix.dts.core.transformer.compare.BaseComparator;
import com.norrolix.dts.plugin.support.task.compare.BaseCompareDataTask;
import com.norrolix.dts.plugin.support.task.compare.diff.BPlusTreeCompareProcessor;
import com.norrolix.dts.plugin.support.task.compare.diff.ICompareDiffProcessor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

/**
 * 读取日志文件
 */
public class DataReader {

	/**
	 * A filter returning true excludes the record: the readers skip it, while isDelete treats it
	 * as a record to delete.
	 */
	public interface DataFilter {
		boolean filter(BaseLogData data) throws Throwable;
	}

	/**
	 * readData is called once per record that passes the filters. readEnd is called once after the
	 * main file and all split files, even when reading throws.
	 */
	public interface DataCallback {
		void readData(BaseLogData data) throws Throwable;

		default void readEnd() {
		}

	}

	/**
	 * The main file is read first, then the split files in the order getSplitFiles returns. A
	 * missing main file is skipped but its split files are still read. Because readEnd sits in
	 * finally, it runs even if the callback throws.
	 */
	public static void readDatas(String logPath, DataFilter[] filters, DataCallback callback, boolean compress)
			throws Throwable {
		try {
			doReadDatas(logPath, filters, callback, compress);
			List<File> splifFiles = getSplitFiles(logPath);
			for (File file : splifFiles) {
				doReadDatas(file.getCanonicalPath(), filters, callback, compress);
			}
		} finally {
			if (callback != null) {
				callback.readEnd();
			}
		}
	}

	/**
	 * Collects every unfiltered record from the main file and its split files, in reading order.
	 */
	public static List<BaseLogData> getDatas(String logPath, DataFilter[] filters, boolean compress) throws Throwable {
		final List<BaseLogData> datas = new ArrayList<BaseLogData>();
		DataCallback callback = new DataCallback() {

			@Override
			public void readData(BaseLogData data) throws Throwable {
				datas.add(data);
			}

		};
		readDatas(logPath, filters, callback, compress);
		return datas;
	}

	/**
	 * Returns the record total and one page. start is the zero-based index of the page's first
	 * record. For example, page 3 with size 10 gives start 20, so the records counted at 20
	 * through 29 are kept.
	 */
	public static List<Object> getDatas(String logPath, DataFilter[] filters, boolean compress, long curPageNumber,
			long pageSize) throws Throwable {

		final List<BaseLogData> datas = new ArrayList<BaseLogData>();

		final AtomicLong count = new AtomicLong(0);

		final long start = (curPageNumber - 1) * pageSize;

		DataCallback callback = new DataCallback() {

			@Override
			public void readData(BaseLogData data) throws Throwable {

				// Null records are counted but never added. Once the page is full, reading
				// continues only to finish the count.
				if (datas.size() < pageSize && data != null) {
					if (count.get() >= start) {
						datas.add(data);
					}
				}
				count.addAndGet(1);
			}

		};
		readDatas(logPath, filters, callback, compress);
		// The first element is a Long holding every record seen, which gives the caller its total.
		// The second is the page list.
		return Arrays.asList(count.get(), datas);
	}

	/**
	 * Works like the paged getDatas, but pairs one-sided diffs across the two sides by key
	 * columns. A diff that is not type 1 is looked up in the other side's disk-backed cache under
	 * cachePath. A match yields a new two-sided diff, and a miss stores the record and hides it.
	 * Records that never find a partner are paged in readEnd after everything emitted while
	 * reading. Pairing only happens when both key column lists are non-empty.
	 */
	public static List<Object> getCompareDatas(String logPath, DataFilter[] filters, boolean compress,
			long curPageNumber, long pageSize, BaseCompareDataTask compareDataTask, CompareDataConfig dataConfig,
			Column[] sourceColumns, Column[] destColumns, String sourceColumnStrs, String destColumnStrs,
			String cachePath) throws Throwable {

		final List<BaseLogData> datas = new ArrayList<BaseLogData>();

		final AtomicLong count = new AtomicLong(0);

		final long start = (curPageNumber - 1) * pageSize;

		DataCallback callback = new DataCallback() {

			// Created lazily on the first one-sided record of each side. A null processor means
			// that side has cached nothing yet.
			ICompareDiffProcessor sourceDiffProcessor = null;

			ICompareDiffProcessor destDiffProcessor = null;

			// Counts non-null records handed to the page logic. Leftover positions in readEnd
			// start from this value.
			long emitted = 0;

			@Override
			public void readData(BaseLogData data) throws Throwable {

				// Every record is assumed to be a CompareDiff, so any other type fails the cast.
				CompareDiff diff = (CompareDiff) data;

				CompareObject sourceCo = diff.getSourceDetail() == null ? null : diff.getSourceDetail();

				CompareObject destCo = diff.getDestDetail() == null ? null : diff.getDestDetail();

				// 按关键列把只在一侧出现的记录与另一侧配对
				if (StringUtil.isNotEmpty(sourceColumnStrs) && StringUtil.isNotEmpty(destColumnStrs)) {

					// Type 1 diffs pass through unchanged. Type 0 is handled as a source record,
					// and every other type as a dest record.
					if (diff.getType() != 1) {
						if (diff.getType() == 0) {

							if (sourceDiffProcessor == null) {
								sourceDiffProcessor = createDiffProcessor(true, compareDataTask, dataConfig,
										sourceColumnStrs, sourceColumns, destColumnStrs, destColumns);
							}
							// If the dest cache does not exist yet, buildNewDiff finds no partner
							// and only stores the record.
							data = buildNewDiff(true, sourceCo, sourceDiffProcessor, destDiffProcessor);

						} else {

							if (destDiffProcessor == null) {
								destDiffProcessor = createDiffProcessor(false, compareDataTask, dataConfig,
										destColumnStrs, destColumns, sourceColumnStrs, sourceColumns);
							}
							data = buildNewDiff(false, destCo, destDiffProcessor, sourceDiffProcessor);

						}
						// The first record of a pair was already counted when it was cached, so
						// the -1 cancels the +1 below. A pair is therefore counted once. For
						// example, a source-only record followed by its dest match moves count
						// from 0 to 1 and then keeps it at 1.
						if (data != null) {
							count.addAndGet(-1);
						}
					}

				}

				if (data != null) {
					emitted++;
				}
				if (datas.size() < pageSize && data != null) {
					if (count.get() >= start) {
						datas.add(data);
					}
				}
				count.addAndGet(1);

			}

			@Override
			public void readEnd() {

				try {
					// Leftover positions follow the records emitted while reading.
					final AtomicLong pos = new AtomicLong(emitted);
					// 处理sourceDiffProcessor
					if (sourceDiffProcessor != null) {
						// Records still left in a cache never found a partner and are emitted as
						// one-sided diffs. Leftovers before start are skipped, and returning false
						// stops the traversal once the page is full.
						sourceDiffProcessor.traverse((co) -> {
							// Each leftover takes the next position, starting at emitted.
							// Positions below start belong to earlier pages.
							if (pos.getAndIncrement() < start) {
								return true;
							}
							if (datas.size() >= pageSize) {
								return false;
							}
							CompareDiff diff = new CompareDiff();
							// Leftovers from the source cache become source-only diffs of type 0.
							// Dest leftovers are traversed next and become type 2.
							diff.setType(0);
							diff.setSourceDetail(co);
							datas.add(diff);
							return true;
						});

					}

					if (destDiffProcessor != null) {
						destDiffProcessor.traverse((co) -> {
							if (pos.getAndIncrement() < start) {
								return true;
							}
							if (datas.size() >= pageSize) {
								return false;
							}
							CompareDiff diff = new CompareDiff();
							diff.setType(2);
							diff.setDestDetail(co);
							datas.add(diff);
							return true;
						});
					}
				} catch (Throwable e) {
					// A traversal error is only printed, and the page keeps whatever was added
					// before it.
					e.printStackTrace();
				} finally {
					// Both processors are closed even if traversal throws. readEnd runs once,
					// after the log and all of its split files have been read.
					MiscUtil.close(sourceDiffProcessor);
					MiscUtil.close(destDiffProcessor);
				}

			}

			// getKey builds the stored key from this side's key columns. getFindKey builds the
			// lookup key from the other side's columns, so a record arriving from one side can
			// find the record the other side stored. The cache file is cachePath plus _source or
			// _dest.
			private ICompareDiffProcessor createDiffProcessor(boolean source, BaseCompareDataTask compareDataTask,
					CompareDataConfig dataConfig, String colStrs, Column[] columns, String destColStrs,
					Column[] destColumns) {
				return new BPlusTreeCompareProcessor(cachePath + (source ? "_source" : "_dest"),
						Constant.COMPARE_DIFF_KEY_M, Constant.COMPARE_DIFF_VALUE_M, false) {

					@Override
					public String getKey(CompareObject co) {
						return doGetKey(co, colStrs, columns);
					}

					// Details and columns are matched by index. A column is a key column when the
					// quoted name with a trailing comma appears in colStrs. For example, with
					// colStrs "ID","NAME", the column ID matches "ID",. An MD5 value that is still
					// empty is filled in first through initCompareValueDetail for this side.
					private String doGetKey(CompareObject co, String colStrs, Column[] columns) {
						CompareValueDetail[] details = co.getDetails();
						StringBuffer str = new StringBuffer();
						Column column = null;
						int colCount = 0;
						for (int i = 0; i < details.length; i++) {

							if (columns.length > i) {
								column = columns[i];

								// Appending a comma to colStrs lets the last listed name match
								// too, and requiring the comma stops one name from matching a
								// longer name that starts with it.
								if ((colStrs + ",").contains("\""
										+ SQLUtil.processDoubleQuoteOfName(column.getColumnName()) + "\",")) {
									colCount++;
									if (StringUtil.isEmpty(details[i].getMd5Value())) {
										try {
											details[i].setColumn(columns[i]);
											compareDataTask.initCompareValueDetail(source, dataConfig, details[i], null);
										} catch (Throwable e) {
											// A failure here is only printed, and the detail's
											// current MD5 value is still appended.
											e.printStackTrace();
										}
									}
									str.append(details[i].getMd5Value());
								}
							}
						}

						// With two or more key columns, the concatenated values are hashed again
						// into one key. A single column uses its value as is. No key columns give
						// an empty key.
						if (colCount > 1) {
							return compareDataTask.getMD5String(str.toString());
						}

						return str.toString();
					}

					@Override
					protected String getFindKey(CompareObject co) {
						return doGetKey(co, destColStrs, destColumns);
					}

					// Keys are not written back into the records.
					@Override
					public void fillKey(CompareObject c, String k) {
					}

				};
			}

			// Removes the matching record from the opposite cache. If one is found, a new diff is
			// built with source and dest placed by side. If none is found, co is added to its own
			// cache. Returns null whenever no pair is formed, including after an exception.
			private CompareDiff buildNewDiff(boolean source, CompareObject co, ICompareDiffProcessor processor,
					ICompareDiffProcessor destProcessor) throws Exception {

				try {
					CompareObject dest = null;

					if (destProcessor != null) {
						dest = destProcessor.findAndRemove(co);
					}

					if (dest != null) {

						CompareDiff newdiff = new CompareDiff();

						if (source) {

							newdiff.setSourceDetail(co);

							newdiff.setDestDetail(dest);
						} else {

							newdiff.setSourceDetail(dest);
							newdiff.setDestDetail(co);
						}

						return newdiff;
					} else {
						processor.add(co);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}

		};
		readDatas(logPath, filters, callback, compress);

		return Arrays.asList(count.get(), datas);
	}

	/**
	 * Deletes from the main file, then from each split file, and rewrites each file on its own. A
	 * missing main file means nothing is done.
	 */
	private static void deleteDatas(String dataPath, String encoding, List<DataFilter> filters, DataCallback callback)
			throws Throwable {
		File file = new File(dataPath);
		if (!file.exists()) {
			return;
		}
		List<File> splitFiles = getSplitFiles(dataPath);
		List<String> dataFiles = new ArrayList<String>();
		dataFiles.add(dataPath);
		if (splitFiles != null && splitFiles.size() > 0) {
			for (File f : splitFiles) {
				dataFiles.add(f.getAbsolutePath());
			}
		}
		for (String tempDataFilePath : dataFiles) {
			doDeleteDatas(tempDataFilePath, encoding, filters, callback);
		}
	}

	/**
	 * Reads one file chunk by chunk. A chunk is an array of records, and every record the filters
	 * accept goes to the callback.
	 */
	private static void doReadDatas(String logPath, DataFilter[] filters, DataCallback callback, boolean compress)
			throws Throwable {

		// An empty or missing path is silently treated as a file with no records.
		if (StringUtil.isEmpty(logPath)) {
			return;
		}
		File file = new File(logPath);
		if (!file.exists()) {
			return;
		}
		ObjectDataReader reader = null;
		try {
			reader = new ObjectDataReader(logPath, compress);
			while (true) {
				try {
					BaseLogData[] dataArr = (BaseLogData[]) reader.readObject();
					// A null chunk is skipped and reading continues with the next object.
					if (dataArr == null) {
						continue;
					}
					for (BaseLogData data : dataArr) {
						if (filters != null) {
							boolean filtered = false;
							for (DataFilter filter : filters) {
								if (filter.filter(data)) {
									filtered = true;
									break;
								}
							}
							if (filtered) {
								continue;
							}
						}
						if (callback != null) {
							callback.readData(data);
						}
					}
				} catch (Throwable e) {
					// The end of the stream arrives as an exception and stops reading this file.
					// An exception thrown by a filter or the callback also ends this file's read
					// without being reported.
					break;
				}
			}
		} finally {
			MiscUtil.close(reader);
		}
	}

	/**
	 * With no filters the whole file is deleted. Otherwise the records that no filter matches are
	 * copied, chunk by chunk, into dataPath_temp, which then replaces the original.
	 */
	private static void doDeleteDatas(String dataPath, String encoding, List<DataFilter> filters, DataCallback callback)
			throws Throwable {
		if (filters == null || filters.size() == 0) {
			FileUtil.delete(dataPath);
			return;
		}

		File dataFile = new File(dataPath);

		ObjectDataReader reader = null;
		File tempFile = new File(dataPath + "_temp");
		ObjectOutputStream writer = null;
		try {
			// The error-data compression setting is used for both reading and writing this file.
			reader = new ObjectDataReader(dataFile, Constant.COMPRESS_ERROR_DATA);
			if (Constant.COMPRESS_ERROR_DATA) {
				writer = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(tempFile, true)));
			} else {
				writer = new ObjectOutputStream(new FileOutputStream(tempFile, true));
			}
			while (true) {
				try {

					BaseLogData[] datas = (BaseLogData[]) reader.readObject();

					List<BaseLogData> dontDeletes = new ArrayList<>();
					for (BaseLogData data : datas) {
						boolean canDel = isDelete(data, filters, callback);
						if (!canDel) {
							dontDeletes.add(data);
						}
					}

					// Every chunk is written back as an array, even an empty one, so the chunk
					// layout of the file stays the same.
					writer.writeObject(dontDeletes.toArray(new BaseLogData[0]));
					writer.flush();
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		} finally {
			MiscUtil.close(writer);
			MiscUtil.close(reader);
			// Reading normally ends with an exception at end of stream, so the replacement runs in
			// finally, whenever the temp file exists.
			if (tempFile.exists()) {
				FileUtil.delete(dataFile);
				tempFile.renameTo(dataFile);
				FileUtil.delete(tempFile);
			}
		}
	}

	/**
	 * 合并数据文件到一个error文件中
	 * 
	 * @param errorDataPath 错误文件路径
	 * @param lastErrorDataPath 上次执行还未处理的错误数据
	 */
	public static void mergeObjectDataFile(String errorDataPath, String lastErrorDataPath) {
		// Does nothing when the previous file is missing. Otherwise both files are copied chunk by
		// chunk into a temp file, and the temp file then replaces errorDataPath.
		try {
			File errorDataFile = new File(errorDataPath);

			File lastFile = new File(lastErrorDataPath);
			if (!lastFile.exists()) {
				return;
			}

			// 创建unique error文件
			File tempFile = new File(errorDataPath + "_temp");

			ObjectOutputStream output = null;
			boolean writeFailed = false;

			// 写入temp文件
			try {
				if (Constant.COMPRESS_ERROR_DATA) {
					output = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(tempFile, true)));
				} else {
					output = new ObjectOutputStream(new FileOutputStream(tempFile, true));
				}
				// The previous run's data is written first, so it comes before this run's data in
				// the merged file.
				for (String read : new String[] { lastErrorDataPath, errorDataPath }) {

					ObjectDataReader input = null;
					try {
						input = new ObjectDataReader(read, Constant.COMPRESS_ERROR_DATA);
						while (true) {
							BaseLogData[] datas;
							try {
								datas = (BaseLogData[]) input.readObject();
							} catch (Exception e) {
								break;
							}
							// A null chunk ends the current input, and empty chunks are dropped
							// from the merged file.
							if (datas == null) {
								break;
							}
							if (datas.length == 0) {
								continue;
							}
							output.writeObject(datas);
						}
					} catch (Exception e) {
						// A file that cannot be opened is skipped; a write error ends the merge.
						if (input != null) {
							throw e;
						}
					} finally {
						MiscUtil.close(input);
					}
				}
			} catch (Exception e) {
				writeFailed = true;
			} finally {
				MiscUtil.close(output);
			}

			// The inputs are kept if writing failed; otherwise both are deleted and the temp file
			// becomes the new error file.
			if (writeFailed) {
				FileUtil.delete(tempFile);
				return;
			}
			FileUtil.delete(errorDataFile);
			FileUtil.delete(lastFile);

			tempFile.renameTo(errorDataFile);

			FileUtil.delete(tempFile);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Concatenates the raw bytes of both files, the previous file first, into a temp file that
	 * replaces errorDataPath. If either input cannot be opened, the exception is swallowed before
	 * any file is deleted.
	 */
	public static void mergeFile(String errorDataPath, String lastErrorDataPath) {
		try {
			File errorDataFile = new File(errorDataPath);

			File lastFile = new File(lastErrorDataPath);
			if (!lastFile.exists()) {
				return;
			}

			// 创建unique error文件
			File tempFile = new File(errorDataPath + "_temp");

			FileInputStream inputLast = new FileInputStream(lastErrorDataPath);
			FileInputStream input = new FileInputStream(errorDataPath);
			FileOutputStream output = new FileOutputStream(tempFile, true);

			try {
				FileUtil.copy(inputLast, output);
				FileUtil.copy(input, output);
			} finally {
				MiscUtil.close(input);
				MiscUtil.close(inputLast);
				MiscUtil.close(output);
			}

			FileUtil.delete(errorDataFile);
			FileUtil.delete(lastFile);

			tempFile.renameTo(errorDataFile);

			FileUtil.delete(tempFile);
		} catch (Exception e) {
			// ignore
		}

	}

	/**
	 * Siblings whose name without extension is the log's name, an underscore and a number, for
	 * example log_2 for log, are treated as split parts. The list is sorted by the number after the last underscore,
	 * highest first. An unparsable number counts as 0, and any error returns the files collected
	 * so far.
	 */
	private static List<File> getSplitFiles(String logPath) {
		List<File> splifFiles = new ArrayList<File>();
		try {
			File logFile = new File(logPath);
			File logDir = logFile.getParentFile();
			for (File file : logDir.listFiles()) {
				// 拆分文件命名规则：被拆文件名_分割num
				if (FileUtil.getFileNameWithoutExtension(file.getName())
						.matches(Pattern.quote(FileUtil.getFileNameWithoutExtension(logFile.getName())) + "_\\d+")
						&& !file.getName().equals(logFile.getName())) {
					splifFiles.add(file);
				}
			}
			splifFiles.sort(new Comparator<File>() {

				@Override
				public int compare(File o1, File o2) {
					String fileName1 = FileUtil.getFileNameWithoutExtension(o1.getName());
					String fileName2 = FileUtil.getFileNameWithoutExtension(o2.getName());
					int fileNum1 = 0;
					try {
						fileNum1 = Integer.parseInt(fileName1.substring(fileName1.lastIndexOf("_") + 1));
					} catch (Exception e) {
					}
					int fileNum2 = 0;
					try {
						fileNum2 = Integer.parseInt(fileName2.substring(fileName2.lastIndexOf("_") + 1));
					} catch (Exception e) {
					}
					// The sort is numeric, not alphabetical, so log_10 comes before log_2.
					return fileNum2 - fileNum1;
				}

			});
		} catch (Throwable e) {

		}
		return splifFiles;
	}

	/**
	 * Collects the records of the DTS error file, then the rows of the fldr bad file.
	 * errorDataProcess sees each record as it is added. Read errors are swallowed, and the records
	 * gathered so far are returned.
	 */
	public static List<ErrorData> getErrorDatas(String dataPath, String fldrBadPath, String fldrLogPath,
			String tableName, DataCallback errorDataProcess) throws Throwable {

		List<ErrorData> datas = new ArrayList<ErrorData>();
		try {
			DataCallback callback = new DataCallback() {

				@Override
				public void readData(BaseLogData data) throws Throwable {
					datas.add((ErrorData) data);
					if (errorDataProcess != null) {
						errorDataProcess.readData(data);
					}
				}

			};
			DataFilter[] filters = null;
			if (tableName != null) {
				filters = new DataFilter[] { new DataFilter() {

					@Override
					public boolean filter(BaseLogData data) throws Throwable {
						// Excludes records whose table name differs from tableName. When tableName
						// is null no filter is used.
						return !CStringUtil.equals(tableName, ((ErrorData) data).getTableName());
					}
				} };
			}
			readDatas(dataPath, filters, callback, Constant.COMPRESS_ERROR_DATA);
		} catch (Throwable e) {

		}

		if (StringUtil.isEmpty(fldrBadPath) || !new File(fldrBadPath).exists()) {
			return datas;
		}

		try {
			datas.addAll(getFldrBadDatas(fldrBadPath, fldrLogPath, tableName, errorDataProcess));
		} catch (Throwable e) {

		}

		return datas;
	}

	/**
	 * Runs a producer and a consumer over a blocking queue. The producer reads error records
	 * through getErrorDatas and puts each one on the queue, followed by an end marker. The
	 * consumer writes each record's row as a UTF-8 line to one file per table in destDir.
	 */
	public static void exportErrorDatas(final String dtsErrorDataPath, final String fldrBadPath,
			final String fldrLogPath, final String tableName, final String destDir, final DataCallback callback)
			throws Throwable {

		File dir = new File(destDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		Consumer<ErrorData> consumer = new Consumer<ErrorData>() {

			@Override
			public void consume(int no, BlockingQueue<ErrorData> buf) throws Throwable {

				FileOutputStream currentOut = null;
				String currentTable = null;
				String tableName = null;
				String fileName = null;
				try {
					while (true) {
						ErrorData data = buf.take();
						// The marker from getEnd stops the consumer, and the finally block closes
						// the open stream.
						if (data.isEnd()) {
							return;
						}
						if (StringUtil.isEmpty(data.getDataRow())) {
							continue;
						}
						tableName = data.getTableName();
						// A change of table closes the current stream. Because files are opened
						// for appending, a table that comes back later adds to its existing file.
						if (!StringUtil.equals(currentTable, tableName)) {
							MiscUtil.close(currentOut);
							currentOut = null;
						}

						// For example, S1."T1" becomes S1_"T1", then S1_T1, giving S1_T1.txt.
						fileName = tableName.replace(".", "_").replace("\"", "") + ".txt";
						// 如果表名是类似于"D:/error/"的文件路径，取其中的文件名
						if (SystemUtil.isValidPath(tableName)) {
							tableName = tableName.replace("\\", "/");
							fileName = tableName.substring(tableName.lastIndexOf("/") + 1);
						}

						String row = data.getDataRow();
						if (currentOut == null) {
							File file = new File(destDir, fileName);
							if (!file.exists()) {
								file.createNewFile();
							}
							currentOut = new FileOutputStream(file, true);
							currentTable = tableName;
						}
						currentOut.write(row.getBytes("utf-8"));
						currentOut.write(StringUtil.LINE_SEPARATOR.getBytes("utf-8"));
						currentOut.flush();
					}
				} finally {
					MiscUtil.close(currentOut);
				}
			}
		};

		Producer<ErrorData> producer = new Producer<ErrorData>() {

			@Override
			public void produce(int no, BlockingQueue<ErrorData> buf) throws Throwable {

				getErrorDatas(dtsErrorDataPath, fldrBadPath, fldrLogPath, tableName, new DataCallback() {

					@Override
					public void readData(BaseLogData data) throws Throwable {
						buf.put((ErrorData) data);
					}

				});
			}

			@Override
			public ErrorData getEnd() {
				ErrorData data = new ErrorData();
				data.setEnd(true);
				return data;
			}
		};

		producer.run(consumer, 1);
	}

	/**
	 * 导出文件类型的错误数据
	 */

	public static void exportErrorDataFile(final String dtsErrorDataPath, final String fldrBadPath,
			final String fldrLogPath, final String tableName, final String destDir) throws Throwable {

		// Copies each of the three files into destDir as they are, skipping paths that are empty,
		// missing or zero in length.
		File dir = new File(destDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		if (StringUtil.isNotEmpty(dtsErrorDataPath)) {
			File file = new File(dtsErrorDataPath);
			if (file.exists() && file.length() > 0) {
				FileUtil.copy(file, dir);
			}
		}

		if (StringUtil.isNotEmpty(fldrBadPath)) {
			File file = new File(fldrBadPath);
			if (file.exists() && file.length() > 0) {
				FileUtil.copy(file, dir);
			}
		}

		if (StringUtil.isNotEmpty(fldrLogPath)) {
			File file = new File(fldrLogPath);
			if (file.exists() && file.length() > 0) {
				FileUtil.copy(file, dir);
			}
		}

	}

	/**
	 * Deletes error records of the given tables from the DTS error file and then from the bad
	 * file. A table matches exactly or after its double quotes are removed. Deleted rows whose
	 * table is in needReadTableNames are first appended, one per line, to a file in errorReadPath
	 * named by the MD5 of the table name.
	 */
	public static void deleteErrorDatas(String logPath, String fldrBadPath, String fldrLogPath,
			final List<String> tableNames, final List<String> needReadTableNames, String errorReadPath)
			throws Throwable {

		final File errorReadFile = new File(errorReadPath);
		if (!errorReadFile.exists()) {
			errorReadFile.mkdirs();
		}

		final Map<String, OutputStreamWriter> writerMap = new HashMap<String, OutputStreamWriter>();
		final Map<String, Integer> writerCountMap = new HashMap<String, Integer>();

		try {
			List<DataFilter> filters = new ArrayList<DataFilter>();
			for (String tableName : tableNames) {
				DataFilter filter = new DataFilter() {

					@Override
					public boolean filter(BaseLogData data) throws Throwable {
						// 满足其中一个
						if (((ErrorData) data).getTableName().equals(tableName)
								|| ((ErrorData) data).getTableName().replace("\"", "")
										.equals(tableName.replace("\"", ""))) {
							return true;
						}
						return false;
					}
				};
				filters.add(filter);
			}

			DataCallback callback = new DataCallback() {

				@Override
				public void readData(BaseLogData logData) throws Throwable {
					// Only rows that the filters chose for deletion reach here, through isDelete.
					if (needReadTableNames.size() == 0) {
						return;
					}
					ErrorData data = (ErrorData) logData;
					for (String tableName : needReadTableNames) {
						if (data.getTableName().equals(tableName)
								|| data.getTableName().replace("\"", "").equals(tableName.replace("\"", ""))) {

							// 将被删除的数据写入errorReadPath目录下
							OutputStreamWriter tempWriter = null;
							try {
								if (StringUtil.isNotEmpty(data.getDataRow())) {
									tempWriter = writerMap.get(tableName);
									if (tempWriter == null) {
										tempWriter = new OutputStreamWriter(
												new FileOutputStream(
														new File(errorReadPath + "", StringUtil.md5(tableName)), true),
												"utf-8");
										writerMap.put(tableName, tempWriter);
										writerCountMap.put(tableName, 0);
									}
									tempWriter.write(data.getDataRow() + StringUtil.LINE_SEPARATOR);
									writerCountMap.put(tableName, writerCountMap.get(tableName) + 1);
									// Each table's writer is flushed after every 100 rows, and the
									// final flush happens in finally.
									if (writerCountMap.get(tableName) == 100) {
										tempWriter.flush();
										writerCountMap.put(tableName, 0);
									}
								}

							} catch (Throwable e) {
								e.printStackTrace();
							}

							break;
						}
					}
				}
			};

			// The encoding argument is not read along the deleteDatas path.
			deleteDatas(logPath, "", filters, callback);

			// This return still runs the finally block, so the writers are flushed and closed.
			if (StringUtil.isEmpty(fldrBadPath) || !new File(fldrBadPath).exists()) {
				return;
			}

			try {
				if (new File(fldrBadPath).exists()) {
					deleteFldrLine(fldrBadPath, filters, callback);
				}
				if (new File(fldrLogPath).exists()) {
					deleteFldrLine(fldrBadPath, filters, null);
				}
			} catch (Throwable e) {

			}
		} finally {
			writerCountMap.clear();
			for (Map.Entry<String, OutputStreamWriter> writeEntry : writerMap.entrySet()) {
				try {
					writeEntry.getValue().flush();
				} catch (Exception e) {
				}
				MiscUtil.close(writeEntry.getValue());
			}
			writerMap.clear();
		}
	}

	/**
	 * Loads error messages per table from the log file, then reads the bad file. The nth row of a
	 * table receives the nth message logged for that table, because messages are consumed from the
	 * front of each list.
	 */
	private static List<ErrorData> getFldrBadDatas(String badFile, String logFile, String tableName,
			DataCallback errorDataProcess) throws Throwable {
		final List<ErrorData> datas = new ArrayList<ErrorData>();

		final Map<String, List<String>> logMap = new HashMap<String, List<String>>();

		try {
			getFldrLogs(logFile, tableName, logMap);
		} catch (Throwable e) {

		}

		doReadFldFile(badFile, new FldrDataCallback() {

			@Override
			public void read(String line) throws Throwable {

				if (!StringUtil.isEmpty(line) && !StringUtil.isEmpty(StringUtil.trim(line))) {
					// 跳过文件头
					if (line.toUpperCase().indexOf("DMFLDR BAD FILE") != -1) {
						return;
					}
				} else {
					return;
				}

				ErrorData data = parseErrorDataFromFldr(line);
				if (data == null) {
					return;
				}
				// 表名是否在筛选的表名之内
				if (StringUtil.isNotEmpty(tableName)
						&& !data.getTableName().replace("\"", "").equals(tableName.replace("\"", ""))) {
					return;
				}
				// Both files key by the same parsed table name, so the lookup is exact, including
				// any quotes.
				List<String> errMsgs = logMap.get(data.getTableName());
				if (errMsgs != null && errMsgs.size() > 0) {
					data.setException(errMsgs.get(0));
					errMsgs.remove(0);
				}
				if (errorDataProcess != null) {
					errorDataProcess.readData(data);
				}
				datas.add(data);
			}

		});
		return datas;
	}

	/**
	 * The encoding is detected from the file, with a limit of 10000, before it is read line by
	 * line. Empty lines are skipped, but lines of only whitespace are passed to the callback.
	 */
	private static void doReadFldFile(String badFile, FldrDataCallback callback) throws Throwable {
		FileInputStream io = null;
		InputStreamReader reader = null;
		try {
			EncodingDetector encodingDetector = new EncodingDetector();
			int type = encodingDetector.detectEncoding(new File(badFile), 10000);
			String encoding = Encoding.javaname[type];
			io = new FileInputStream(badFile);
			reader = new InputStreamReader(io, encoding);
			BufferedReader br = new BufferedReader(reader);
			String line = null;
			while ((line = br.readLine()) != null) {
				if (StringUtil.isEmpty(line)) {
					continue;
				}
				callback.read(line);
			}
		} finally {
			MiscUtil.close(io);
			MiscUtil.close(reader);
		}
	}

	private interface FldrDataCallback {
		void read(String lineStr) throws Throwable;
	}

	/**
	 * Returns null when a line cannot be split into a table name and data.
	 */
	private static ErrorData parseErrorDataFromFldr(String line) {
		String[] str = parseBadFileTableAndData(line);

		if (str == null) {
			return null;
		}

		String badTableName = str[0];
		String errorDataStr = str[1];

		// 没有数据部分的行
		if (errorDataStr == null) {
			return null;
		}

		ErrorData data = new ErrorData();
		data.setTableName(badTableName);
		data.setDataRow(buildErrorDataStrFromFldr(errorDataStr));
		return data;
	}

	/**
	 * Splits on | and wraps each field in double quotes, passing it through processQuoteOfName.
	 * For example, 1|abc becomes "1","abc". String.split drops trailing empty fields, so 1|a||
	 * also becomes "1","a".
	 */
	private static String buildErrorDataStrFromFldr(String errorDataStr) {
		String[] errStrs = errorDataStr.split("\\|");
		StringBuilder row = new StringBuilder();
		for (int i = 0; i < errStrs.length; i++) {
			row.append("\"").append(SQLUtil.processQuoteOfName(errStrs[i], "\"")).append("\"");
			if (i != errStrs.length - 1) {
				row.append(",");
			}
		}
		return row.toString();
	}

	/**
	 * The first 27 characters are a fixed-width prefix, so at least 28 characters are needed.
	 * After trimming, the text up to the first space is the table name, and the rest is the data.
	 */
	private static String[] parseBadFileTableAndData(String line) {

		if (line.length() < 28) {
			return null;
		}

		// 解析字段(非字段部分先截取)
		line = line.substring(27);

		// 裁剪左右空格
		line = line.trim();

		int index = line.indexOf(" ");
		if (index == -1) {
			return null;
		}
		String badTableName = line.substring(0, index).trim();

		// A $DTS_ name loses that prefix and everything from its last underscore. For example,
		// $DTS_T1_5 becomes T1.
		if (badTableName.startsWith("$DTS_")) {
			badTableName = badTableName.substring("$DTS_".length(), badTableName.lastIndexOf("_"));
		}

		// For example, S1->T1 becomes S1.T1.
		badTableName = badTableName.replace("->", ".");

		String data = null;
		try {
			data = line.substring(index + 1);
		} catch (Exception e) {
		}
		return new String[] { badTableName, data };
	}

	/**
	 * Fills map with each table's messages in file order, keeping only tableName when it is given,
	 * with quotes ignored in the comparison.
	 */
	private static void getFldrLogs(String logFile, String tableName, Map<String, List<String>> map) throws Throwable {
		if (StringUtil.isEmpty(logFile)) {
			return;
		}

		doReadFldFile(logFile, new FldrDataCallback() {

			@Override
			public void read(String line) throws Throwable {
				// A line shorter than 28 characters or without a space carries no table and is
				// skipped.
				String[] strs = parseBadFileTableAndData(line);
				if (strs == null) {
					return;
				}
				String badTableName = strs[0];

				if (StringUtil.isNotEmpty(tableName)
						&& !badTableName.replace("\"", "").equals(tableName.replace("\"", ""))) {
					return;
				}

				String errorMsg = strs[1];

				if (map.get(badTableName) == null) {
					map.put(badTableName, new ArrayList<String>());
				}
				map.get(badTableName).add(errorMsg);

			}

		});
	}

	/**
	 * Returns true when any filter matches. The callback receives only the matched records, before
	 * they are dropped.
	 */
	private static boolean isDelete(BaseLogData data, List<DataFilter> filters, DataCallback callback)
			throws Throwable {

		boolean filtered = false;
		for (DataFilter filter : filters) {
			if (filter.filter(data)) {
				filtered = true;
				break;
			}
		}

		if (filtered) {
			if (callback != null) {
				callback.readData(data);
			}
			return true;
		}
		return false;
	}

	/**
	 * Moves the file aside to logPath_temp, then rewrites the original with the lines that are
	 * kept. Lines that cannot be parsed, such as a header, are kept word for word. The temp file
	 * is deleted in finally.
	 */
	private static void deleteFldrLine(String logPath, final List<DataFilter> filters, DataCallback callback)
			throws Throwable {
		if (filters == null || filters.size() == 0) {
			FileUtil.delete(logPath);
			return;
		}

		File logFile = new File(logPath);
		File tempFile = new File(logPath + "_temp");
		try {
			tempFile.createNewFile();
			FileUtil.move(logFile, tempFile);
			FileUtil.delete(logFile);

			EncodingDetector encodingDetector = new EncodingDetector();
			int type = encodingDetector.detectEncoding(tempFile, 10000);
			String encoding = Encoding.javaname[type];
			// The output uses the encoding detected from the moved file, so the rewritten file
			// keeps that encoding.
			final OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(logFile, true), encoding);
			try {
				doReadFldFile(tempFile.getCanonicalPath(), new FldrDataCallback() {

					@Override
					public void read(String line) throws Throwable {
						String[] strs = parseBadFileTableAndData(line);
						if (strs == null) {
							writer.write(line + StringUtil.LINE_SEPARATOR);
							return;
						}
						String badTableName = strs[0];

						ErrorData data = new ErrorData();
						data.setTableName(badTableName);
						data.setDataRow(buildErrorDataStrFromFldr(strs[1]));

						// 需要删除的数据不写入原文件，即可删除
						if (!isDelete(data, filters, callback)) {
							writer.write(line + StringUtil.LINE_SEPARATOR);
						}
					}

				});
			} finally {
				MiscUtil.close(writer);
			}
		} finally {
			FileUtil.delete(tempFile);
		}
	}

	/**
	 * Writes the diffs that match the item into an Excel workbook through
	 * CompareExportDataCallback, then saves it. A resultType of -1 keeps every diff type.
	 */
	public static void exportCompareDatas(String dataPath, String toFileName, final int resultType,
			BaseComparator comparator, BaseCompareDataTask compareDataTask, BaseItem item) throws Throwable {

		ExcelWriter writer = null;
		Object workbook = null;

		try {

			FileUtil.ensureFileExists(toFileName);
			writer = ExcelHandlerFactory.getExcelWriter(toFileName);
			workbook = writer.createWorkbook(toFileName);
			CompareExportDataCallback callback = new CompareExportDataCallback(comparator, compareDataTask, item,
					writer, workbook);

			// 过滤掉类型不符或不属于当前对象的差异
			DataFilter filter = new DataFilter() {

				@Override
				public boolean filter(BaseLogData data) throws Throwable {
					CompareDiff diff = (CompareDiff) data;
					if (resultType != -1) {
						if (diff.getType() != resultType) {
							return true;
						}
					}
					String sourceTableName = TransformObject.getFullObjectName(null, diff.getSourceSchema(),
							diff.getSource());
					// A diff is dropped only when neither its source name nor its dest name
					// matches the item's objects.
					if (!StringUtil.equals(sourceTableName,
							item.getSourceObject().getFullObjectName()) && !StringUtil.equals(TransformObject.getFullObjectName(null,diff.getDestSchema(),diff.getDest()),item.getDestObject().getFullObjectName()) ) {
						return true;
					}

					return false;
				}
			};

			
			DataReader.readDatas(dataPath, new DataFilter[] { filter }, callback, Constant.COMPRESS_DIFF_DATA);

			writer.write(workbook);

		} finally {
			// The workbook is closed only if both the writer and the workbook were created. A
			// close failure is printed, not thrown.
			if (writer != null && workbook != null) {
				try {
					writer.close(workbook);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Counts diffs by object type and, within each, by diff type. Read errors are swallowed, so
	 * partial counts can be returned. The array order follows HashMap iteration.
	 */
	public static CompareDiffStat[] getCompareDiffStat(String file, List<DataFilter> filters, boolean compress)
			throws Exception {

		final Map<Integer, CompareDiffStat> map = new HashMap<Integer, CompareDiffStat>();
		try {
			DataReader.readDatas(file, filters.toArray(new DataFilter[0]), new DataCallback() {

				@Override
				public void readData(BaseLogData data) throws Throwable {
					CompareDiff diff = (CompareDiff) data;
					CompareDiffStat stat = map.get(diff.getObjType());
					if (stat == null) {
						stat = new CompareDiffStat();
						stat.setObjType(diff.getObjType());
						map.put(diff.getObjType(), stat);
					}
					if (stat.getStatMap().get(diff.getType()) == null) {
						stat.getStatMap().put(diff.getType(), 0l);
					}
					// The count was seeded with 0 just above, so this increment always finds a
					// value.
					stat.getStatMap().put(diff.getType(), stat.getStatMap().get(diff.getType()) + 1);
				}

			}, compress);
		} catch (Throwable e) {

		}
		return map.values().toArray(new CompareDiffStat[0]);
	}

}
