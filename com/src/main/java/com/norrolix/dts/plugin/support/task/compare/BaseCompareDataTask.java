/*
 * Compares the rows of a source table with those of a destination table and records the rows that
 * differ. compareData first gets row counts and table metadata on worker threads, settles the sort
 * keys and thread counts, and then hands extraction and pairing to the base class. Each row
 * becomes a CompareObject that holds an MD5 of its converted column values and an id built from
 * its compare columns. In the first pass, unmatched rows go to a file-backed diff cache on each
 * side through DiffWriteThread; compare2 then merges the two caches in key order and records the
 * final differences. Final differences are logged, and DiffInsertTableThread can also insert them
 * into diff tables.
 */
package com.norrolix.dts.plugin.support.task.compare;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.JdbcUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.BaseLogData;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.UniqueKey;
import com.norrolix.dts.core.model.compare.CompareColumnMap;
import com.norrolix.dts.core.model.compare.CompareDataConfig;
import com.norrolix.dts.core.model.compare.CompareDiff;
import com.norrolix.dts.core.model.compare.CompareItem;
import com.norrolix.dts.core.model.compare.CompareObject;
import com.norrolix.dts.core.model.compare.CompareSqlWhere;
import com.norrolix.dts.core.model.compare.CompareValueDetail;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.session.DTSSession;
import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.core.transformer.compare.ComparatorMetaData;
import com.norrolix.dts.core.transformer.compare.IComparator;
import com.norrolix.dts.plugin.support.task.compare.diff.BPlusTreeCompareProcessor;
import com.norrolix.dts.plugin.support.task.compare.diff.ICompareDiffProcessor;

import java.io.IOException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

public class BaseCompareDataTask extends BaseCompareTask {

	/**
	 * Used in place of a SQL NULL in raw and converted values, so that a null hashes and compares
	 * like any other value; convertValue returns it unchanged, and several of its branches turn an
	 * empty string into it.
	 */
	public static final String NULL_STR = "<NULL>";

	/**
	 * Minimum rows per extract thread; compareData lowers the thread count of a side whose known
	 * row count would give threads fewer rows than this.
	 */
	private static final int minCountPerThread = 100;

	/**
	 * These negative thread numbers make extract() run a count, metadata or diff-traversal job
	 * instead of row extraction, which uses the other thread numbers and goes to the base class.
	 */
	private static final int THREAD_NO_EXTRACT_COUNT = -1;
	private static final int THREAD_NO_FILL_TABLE = -2;
	private static final int THREAD_NO_EXTRACT_DIFF = -3;

	/**
	 * Parallel lists filled by setCompareColumns from the column maps: index i on each side is one
	 * mapped pair, and an entry may be null, which the loops here skip.
	 */
	protected List<Column> sourceCompareColumns;
	protected List<Column> destCompareColumns;

	/**
	 * Counters shown by buildProgress; sampleFilter also compares the read counters with the
	 * sampling limits.
	 */
	protected volatile long sourceHaveReaded = 0;
	protected volatile long destHaveReaded = 0;
	protected volatile long sourceHaveCompared = 0;
	protected volatile long destHaveCompared = 0;

	/**
	 * A volatile field alone does not make ++ or += atomic, so these locks serialise updates that
	 * come from several extract threads.
	 */
	protected Lock updateExtractProgressLock = new ReentrantLock();
	protected Lock updateCompareProgressLock = new ReentrantLock();
	/**
	 * Rows each side may read when sampling: row count × sample rate, set by extractCount for a
	 * known count or by doExtractCount after the count query.
	 */
	protected volatile long sourceMaxRead = 0;
	protected volatile long destMaxRead = 0;

	/**
	 * Created by doRecordDiff on the first difference when diff-table insertion is configured;
	 * compare stops and joins it in its finally block.
	 */
	private DiffInsertTableThread diffInsertTableThread;

	/**
	 * File-backed diff cache of each side, created with its write thread on the first cached
	 * difference of that side; extractDiff traverses it and compare closes it.
	 */
	private ICompareDiffProcessor sourceDiffProcess;
	private ICompareDiffProcessor destDiffProcessor;
	
	/**
	 * Stays null until a side caches its first difference; when both are null, startCompare2 skips
	 * the second pass.
	 */
	protected volatile DiffWriteThread sourceDiffWriteThread;
	protected volatile DiffWriteThread destDiffWriteThread;

	/**
	 * Bounded by batchSize; extractDiff fills them and compare2 takes from them during the second
	 * pass.
	 */
	protected LinkedBlockingQueue<CompareObject> sourceDiff2Queue;
    protected LinkedBlockingQueue<CompareObject> destDiff2Queue;


    /**
     * Difference limit checked by toMaxInconsist; a value of 0 disables the limit.
     */
    private long maxInconsistRow = 0;

    /**
     * When true, the extract SQL selects ROWID first and rows skip value details, which
     * fillCompareObjectDetailByRowId can load later.
     */
    protected boolean useRowId = Constant.COMPARE_USE_ROWID;
    
	/**
	 * Set only as a side effect of needSampleRate, so a read of it is valid only after a call that
	 * returned true.
	 */
	private float sampleRate;

	public BaseCompareDataTask(IPluginer pluginer, BaseItem baseItem) {
		super(pluginer, baseItem);
	}

	@Override
	public int getTaskType() {
		return 200;
	}

	public String getProgress() {
		return buildProgress();
	}

	@Override
	protected void doRun() throws Throwable {

		compareData();
		
		// The result is 1 when any difference was counted, a row-count mismatch included, and 3
		// otherwise.
		setResult(diffRowCount > 0 ? 1 : 3);
	}

	/**
	 * Settles the cheap cases first and returns early when they decide the outcome; otherwise it
	 * prepares metadata, sort keys and thread counts for the detail comparison run by super.doRun.
	 */
	protected void compareData() throws Throwable {
		extractSourceThreadCount = ((CompareItem) item).getDataConfig().getExtractSourceDataThreadCount();
		extractDestThreadCount = ((CompareItem) item).getDataConfig().getExtractDestDataThreadCount();

		// A row count still -1 after this means unknown, and the count checks below are then
		// skipped.
		extractCount();
		Table sourceTable = item.getSourceTable();
		Table destTable = item.getDestTable();

		if (sourceTable.getRowCount() != -1 && destTable.getRowCount() != -1) {
			// If exactly one side is empty, that counts as one difference and the row-level
			// comparison is skipped; two empty tables return here with no difference.
			if (sourceTable.getRowCount() == 0 || destTable.getRowCount() == 0) {
				if (sourceTable.getRowCount() != destTable.getRowCount()) {
					diffRowCount++;
					StringBuilder sb = new StringBuilder();
					//源：
					sb.append(Messages.getMessage("source.name")).append(":").append(item.getSourceTable().getRowCount());
					//目标：
					sb.append(", ").append(Messages.getMessage("dest.name")).append(":").append(item.getDestTable().getRowCount());
					sb.append(";");
					//未进行数据比较
				    sb.append(Messages.getMessage("dts.dialog.CompareResultDialog.label.dataDetailLabel")).append(Messages.getMessage("dts.compare.result.notCompare"));
					setDiffReason(sb.toString());
				}
				return;
			}

			// Non-zero counts that differ add one difference, but the row-level comparison still
			// runs to find which rows differ.
			if (sourceTable.getRowCount() != destTable.getRowCount()) {
				diffRowCount++;
				StringBuilder sb = new StringBuilder();            
				sb.append(Messages.getMessage("source.name")).append(":").append(item.getSourceTable().getRowCount());
				sb.append(", ").append(Messages.getMessage("dest.name")).append(":").append(item.getDestTable().getRowCount());
				setDiffReason(sb.toString());
			}

		}

		if (!((CompareItem) item).getDataConfig().isCompareDataDetail()) {
			return;
		}
		maxInconsistRow = ((CompareItem) item).getDataConfig().getMaxInconsistRow();
        // The configured value is a percentage of the source row count in this mode: 5 with 2000
        // source rows gives a limit of 100 differences.
        if (((CompareItem) item).getDataConfig().isMaxIncosistIsPercentOfTotal()) {
            maxInconsistRow = ((CompareItem) item).getDataConfig().getMaxInconsistRow() * sourceTable.getRowCount() / 100;
        } 

		// fillTable sets the compare columns and sort columns that setCompareColumn and the SQL
		// builders read, so it must run first.
		fillTable();
		setCompareColumn();
		// A side whose dialect and sort columns do not allow paged export falls back to a single
		// extract thread.
		if (extractSourceThreadCount > 1
				&& !canParallelExport(                        
						transformer.getSourceDialect(), ((CompareItem) item).getDataConfig().getSourceSortColumns())) {
			extractSourceThreadCount = 1;
		}

		// Worked case: 250 rows with 4 threads; 250 < (4−1)×100 = 300, so the count becomes
		// 250/100 + 1 = 3 threads.
		if (sourceTable.getRowCount() != -1
				&& extractSourceThreadCount > 1
				&& sourceTable.getRowCount() < (extractSourceThreadCount - 1) * minCountPerThread) {
			extractSourceThreadCount = (int) (sourceTable.getRowCount() / minCountPerThread) + 1;
		}

		if (extractDestThreadCount > 1
				&& !canParallelExport(
						transformer.getDestDialect(), ((CompareItem) item).getDataConfig().getDestSortColumns())) {
			extractDestThreadCount = 1;
		}

		if (destTable.getRowCount() != -1
				&& extractDestThreadCount > 1
				&& destTable.getRowCount() < (extractDestThreadCount - 1) * minCountPerThread) {
			extractDestThreadCount = (int) (destTable.getRowCount() / minCountPerThread) + 1;
		}
		// The base class runs extraction and pairing with the thread counts fixed above.
		super.doRun();
	}

	/**
	 * Marks the columns named in the configured sort columns as compare columns, which make up
	 * each row's id and the type 2 WHERE clause; nothing is marked unless both sides have sort
	 * columns.
	 */
	private void setCompareColumn() {
		String sourceSortColumns = ((CompareItem) item).getDataConfig().getSourceSortColumns();
    	String destSortColumns = ((CompareItem) item).getDataConfig().getDestSortColumns();
    	if (!StringUtil.isNotEmpty(sourceSortColumns) || !StringUtil.isNotEmpty(destSortColumns))
    		return;
    	
    	// A trailing comma turns the match into a whole-entry test: "ID,CODE" becomes "ID,CODE,",
    	// which contains "ID," for column ID.
    	sourceSortColumns += ",";
    	destSortColumns += ",";
    	
    	for (Column c: this.sourceCompareColumns) {
    		if (c != null && sourceSortColumns.contains(c.getColumnName() + ","))
				c.setCompareColumn(true);
    	}
    	for (Column c: this.destCompareColumns) {
    		if (c != null && destSortColumns.contains(c.getColumnName() + ","))
				c.setCompareColumn(true);
    	}
    	
	}

	@Override
	protected void sortCompareObjs(List<CompareObject> rows, Comparator<CompareObject> compatator) {
		
		// Sorts the list in place with the comparator the caller passes.
		Collections.sort(rows, compatator);
		

	}

	/**
	 * Runs the first pass, then the second pass over the cached differences, and always releases
	 * the diff caches and the insert thread, even when a pass fails.
	 */
	@Override
	protected void compare(BlockingQueue<CompareObject[]> sourceBuf, BlockingQueue<CompareObject[]> destBuf, boolean sort, boolean realDiff) throws Throwable {

		try {

			// Unsorted, with realDiff false: recordDiff below sends type 0 and 2 differences
			// recorded with realDiff false to the per-side cache instead of reporting them.
			super.compare(sourceBuf, destBuf, false, false);
			if (this.isError()) 
				return;
			
			// The second pass runs only after a first pass without error.
			startCompare2();
			
		} finally {
			// Nulling the threads lets a later recordDiffToCache create fresh threads and
			// processors instead of writing to closed ones.
			sourceDiffWriteThread = null;
			destDiffWriteThread = null;
			
			MiscUtil.close(sourceDiffProcess);
			MiscUtil.close(destDiffProcessor);
			// doStop queues an end marker; join waits until the pending inserts are committed and
			// the borrowed session is returned.
			if (this.diffInsertTableThread != null) {
				this.diffInsertTableThread.doStop();
				this.diffInsertTableThread.join();
			}
		}

	}
	
	@Override
	protected void afterCompare() {
		try {
			if (this.sourceDiffWriteThread != null)
				this.sourceDiffWriteThread.writeEnd();
			if (this.destDiffWriteThread != null)
				this.destDiffWriteThread.writeEnd();		
			if (this.sourceDiffWriteThread != null)
				this.sourceDiffWriteThread.join();
			if (this.destDiffWriteThread != null)
				this.destDiffWriteThread.join();
			super.afterCompare();
		} catch (Exception e) {			
			logWarn("stop write diff thread error!", null, e);
		}
		// The buffers are cleared even when stopping the write threads failed.
		this.clearBuf(this.sourceBuf);
		this.clearBuf(this.destBuf);
	}
	
    /**
     * Second pass: two traversal jobs stream the cached keys of each side into bounded queues
     * while compare2 merges them.
     */
    public void startCompare2() throws Throwable {
       // No cached difference on either side means the first pass found nothing left to check.
       if (sourceDiffWriteThread == null && destDiffWriteThread == null) return;

       Future<?> sourceExtract = null;
       Future<?> destExtract = null;
       try {
    	   // The queues must exist before the traversal jobs start, because extractDiff reads
    	   // these fields.
    	   sourceDiff2Queue = new LinkedBlockingQueue<>(batchSize);
    	   destDiff2Queue = new LinkedBlockingQueue<>(batchSize);
           // THREAD_NO_EXTRACT_DIFF makes extract() call extractDiff for that side on the shared
           // runner.
           sourceExtract = compareRunner.submit(new ExtractThread(true, THREAD_NO_EXTRACT_DIFF, null));
           destExtract = compareRunner.submit(new ExtractThread(false, THREAD_NO_EXTRACT_DIFF, null));
           compare2();  
       } finally {
           // compare2 may return before the end markers, e.g. at the difference limit, so the
           // queues are drained until both readers have ended; only then are the diff files closed.
           try {
        	   while (sourceExtract != null && !sourceExtract.isDone()) sourceDiff2Queue.poll(100, TimeUnit.MILLISECONDS);
        	   sourceDiff2Queue.clear();
        	   sourceDiff2Queue = null;
           } catch (Exception e) {
           }
           try {
        	   while (destExtract != null && !destExtract.isDone()) destDiff2Queue.poll(100, TimeUnit.MILLISECONDS);
        	   destDiff2Queue.clear();
        	   destDiff2Queue = null;
           } catch (Exception e) {
           }
       }

    }
	
    /**
     * Merges the two key-ordered streams: matching rows drop out, and an unmatched row is recorded
     * as a final difference of its side; it returns early when the difference limit is reached.
     */
    private void compare2() throws Throwable {
        CompareObject sourceRow = null;
        CompareObject destRow = null;
        boolean needNextSource = true;
        boolean needNextDest = true;
        boolean sourceFinish = false;
        boolean destFinish = false;
        // 先同等条件的情况下退出
        while (!isStopNormalCompare()) {
            if (needNextSource && !sourceFinish) {
            	sourceRow = sourceDiff2Queue.take();
                // The end marker that extractDiff queues is recognised by its null compare value.
                if (sourceRow.getCompareValue() == null) {
                    sourceFinish = true;
                    sourceRow = null;
                }
            }
            if (needNextDest && !destFinish) {
            	destRow = destDiff2Queue.take();
                if (destRow.getCompareValue() == null) {
                    destFinish = true;
                    destRow = null;
                }
            }
            // Once either side has ended, the leftover rows are handled by the tail code below.
            if (sourceRow == null || destRow == null) break;
            // doCompare comes from the base class: 0 means the pair matches, and the sign says
            // which row sorts first.
            int equal = doCompare(sourceRow, destRow);
            // A matching pair is dropped from both sides and counted once as compared on each
            // side.
            if (equal == 0) {
                sourceRow = null;
                destRow = null;
                needNextSource = true;
                needNextDest = true;
                updateCompareProgress(1, 1);
                continue;
            }
            // The source row sorts first, so it is recorded alone as type 0 with its details
            // filled from the cache, and the destination row waits for the next round.
            if (equal < 0) {
            	sourceDiffProcess.fillDetail(sourceRow);
                recordDiff(0, sourceRow, null, true);
                sourceRow = null;
                if (toMaxInconsist()) return;
                needNextSource = true;
                needNextDest = false;
            } else {
            	destDiffProcessor.fillDetail(destRow);
                recordDiff(2, null, destRow, true);
                destRow = null;
                if (toMaxInconsist()) return;
                needNextSource = false;
                needNextDest = true;
            }
        }
        // After a stop, the held rows are left unrecorded.
        if (isStopNormalCompare()) return;
        // A row fetched just before the other side ended is still unrecorded and is recorded here.
        if (sourceRow != null) {
        	sourceDiffProcess.fillDetail(sourceRow);
            recordDiff(0, sourceRow, null, true);
            sourceRow = null;
            if (toMaxInconsist()) return;
        }
        if (destRow != null) {
        	destDiffProcessor.fillDetail(destRow);
            recordDiff(2, null, destRow, true);
            destRow = null;
            if (toMaxInconsist()) return;
        }

        // 剩余的一边退出
        while (!sourceFinish) {
        	  sourceRow = sourceDiff2Queue.take();
            if (sourceRow.getCompareValue() == null) {
                break;
            }
            sourceDiffProcess.fillDetail(sourceRow);
            recordDiff(0, sourceRow, null, true);
            if (toMaxInconsist()) return;
        }

        while (!destFinish) {
        	  destRow = destDiff2Queue.take();
            if (destRow.getCompareValue() == null) {
                break;
            }
            destDiffProcessor.fillDetail(destRow);
            recordDiff(2, null, destRow, true);
            if (toMaxInconsist()) return;
        }
    }

	@Override
	protected void createBuf(boolean source) {
		super.createBuf(source);
	}

    /**
     * Creates the processor and write thread of a side on that side's first difference, then
     * queues the row; type 0 uses left and every other type uses right.
     */
    public void recordDiffToCache(int type, CompareObject left, CompareObject right) {
       try {
       	if (type == 0) {
       		if (this.sourceDiffWriteThread == null) {
       			sourceDiffProcess = createDiffProcessor(true);
       			sourceDiffWriteThread = new DiffWriteThread(true, sourceDiffProcess);
       			this.sourceDiffWriteThread.start();
       		}
       		// writeOne blocks while the writer's bounded queue is full, which slows the first pass
       		// down to the speed of the writer.
       		sourceDiffWriteThread.writeOne(left);
            } else {
            	if (this.destDiffWriteThread == null) {
            		destDiffProcessor = createDiffProcessor(false);
            		destDiffWriteThread = new DiffWriteThread(false, destDiffProcessor);
            		this.destDiffWriteThread.start();
        		}
            		destDiffWriteThread.writeOne(right);          		
            }		
		} catch (Exception e) {
			// A diff that cannot be cached fails the comparison instead of being dropped.
			throw e;
		}


        
    }
    
    @Override
    protected void recordDiff(int type, CompareObject left, CompareObject right, boolean realDiff) {
        if (!realDiff && (type == 0 || type == 2)) {/*直接同步数据的方式比较需要缓存到本地*/
            recordDiffToCache(type, left, right);
        } else {
            super.recordDiff(type, left, right, true);
        }
    }    
    
    
	/**
	 * Sampling is off only for the exact text "1"; "1.0" turns sampling on with a rate of 1.0, and
	 * text that is not a number makes Float.valueOf throw NumberFormatException.
	 */
	private boolean needSampleRate() {
		String sampleRateStr = ((CompareItem) item).getDataConfig().getSampleRate();
		if ("1".equals(sampleRateStr)) {
			return false;
		}
		this.sampleRate = Float.valueOf(sampleRateStr);
		return true;
	}

	/**
	 * Decides for each side whether a count(*) query is needed and runs the needed ones in
	 * parallel before returning.
	 */
	private void extractCount() {
		Table sourceTable = item.getSourceTable();
		Table destTable = item.getDestTable();

		boolean needSourceThread = false;
		// A count is queried only when it is still unknown and something needs it: row-count
		// comparison, paging across several threads, sampling or, for the source only, a
		// percentage difference limit.
		if (sourceTable.getRowCount() == -1) {
			if (((CompareItem) item).getDataConfig().isCompareRowCount()
					|| extractSourceThreadCount > 1
					|| needSampleRate()
                    || ((CompareItem) item).getDataConfig().isMaxIncosistIsPercentOfTotal()) {
				needSourceThread = true;
			}
		} else if (needSampleRate()) {
			// A count known beforehand is not queried, so the sampled share is taken from it here.
			this.sourceMaxRead = (long) (sourceTable.getRowCount() * this.sampleRate);
		}

		boolean needDestThread = false;
		if (destTable.getRowCount() == -1) {
			if (((CompareItem) item).getDataConfig().isCompareRowCount()
					|| extractDestThreadCount > 1
					|| needSampleRate()) {
				needDestThread = true;
			}
		} else if (needSampleRate()) {
			// With a known count, the destination sampling limit is taken from it directly, as for
			// the source side.
			this.destMaxRead = (long) (destTable.getRowCount() * this.sampleRate);
		}

		// Blocks until both count jobs have finished.
		this.parallelExtract(THREAD_NO_EXTRACT_COUNT, needSourceThread, needDestThread);
	}

	/**
	 * Loads any missing metadata, builds the column mapping, and picks sort columns when none are
	 * configured: primary keys first, then unique keys, shared by both sides where possible.
	 */
	private void fillTable() {
		Table sourceTable = item.getSourceTable();
		Table destTable = item.getDestTable();

		boolean sourceNeedThread = false;
		boolean destNeedThread = false;

		// Columns are loaded only when no column mapping is configured and the table has none yet.
		if (((CompareItem) item).getDataConfig().getColumnsMaps().isEmpty()) {
			if (sourceTable.getColumns() == null) {
				sourceNeedThread = true;
			}

			if (destTable.getColumns() == null) {
				destNeedThread = true;
			}
		}

		// A side that lacks sort columns, a primary key and unique keys also needs the metadata
		// job so that its keys are loaded; when both sides already need it, the check is skipped.
		if (!sourceNeedThread || !destNeedThread) {
			if (!sourceNeedThread && StringUtil.isEmpty(((CompareItem) item).getDataConfig().getSourceSortColumns())
					&& sourceTable.getPrimaryKey() == null && sourceTable.getUniqueKey() == null) {
				sourceNeedThread = true;
			}
			if (!destNeedThread && StringUtil.isEmpty(((CompareItem) item).getDataConfig().getDestSortColumns())
					&& destTable.getPrimaryKey() == null && destTable.getUniqueKey() == null) {
				destNeedThread = true;
			}
		}

		// Runs the metadata jobs (doFillTable) and waits for both before the keys are read below.
		this.parallelExtract(THREAD_NO_FILL_TABLE, sourceNeedThread, destNeedThread);

		List<CompareColumnMap> columnMaps = ((CompareItem) item).getDataConfig().getColumnsMaps();
		// Without configured maps, the default mapping is built from both column lists; a
		// configured mapping whose first source column has no type name is resolved against the
		// loaded columns.
		if (columnMaps.isEmpty()) {
			columnMaps = ((ComparatorMetaData) transformer.getMetaData()).buildDefaultCompareColumns(sourceTable.getColumns(),
					destTable.getColumns());
		} else {
			if (columnMaps.get(0).getSource().getColumnTypeName() == null) {
				columnMaps = ((ComparatorMetaData) transformer.getMetaData()).resetComparateColumns(columnMaps, sourceTable.getColumns(),
						destTable.getColumns());
			}
		}
		((CompareItem) item).getDataConfig().setColumnsMaps(columnMaps);
		// From here on, sourceCompareColumns and destCompareColumns follow the final mapping.
		setCompareColumns(columnMaps);

		String sourceSortColumns = ((CompareItem) item).getDataConfig().getSourceSortColumns();
		String destSortColumns = ((CompareItem) item).getDataConfig().getDestSortColumns();
		// Configured sort columns on either side take precedence over keys.
		if (StringUtil.isNotEmpty(sourceSortColumns) || StringUtil.isNotEmpty(destSortColumns)) {
			return;
		}
		String[] sourcePkColumns = sourceTable.getPrimaryKey() == null ? null : sourceTable.getPrimaryKey().getColumnNames();
		String[] destPkColumns = destTable.getPrimaryKey() == null ? null : destTable.getPrimaryKey().getColumnNames();

		// If only one side has a primary key, the other side borrows it when it has all of its
		// columns; otherwise neither side sorts by a primary key. Example: key {ID, CODE} against
		// columns ID, NAME lacks CODE, so no key is used.
		if (sourcePkColumns == null && destPkColumns != null) {
			boolean useDestPkColumnSort = canUseMapSortColumn(destPkColumns, sourceCompareColumns);
			if (useDestPkColumnSort) {
				sourcePkColumns = destPkColumns;
			} else {
				destPkColumns = null;
			}
		}
		if (sourcePkColumns != null && destPkColumns == null) {
			boolean useDestPkColumnSort = canUseMapSortColumn(sourcePkColumns, destCompareColumns);
			if (useDestPkColumnSort) {
				destPkColumns = sourcePkColumns;
			} else {
				sourcePkColumns = null;
			}
		}

		// The key names are stored as dialect-quoted, comma-separated sort columns in the config.
		if (sourcePkColumns != null) {
			sourceSortColumns = getSortColumnStr(true, sourcePkColumns);
			((CompareItem) item).getDataConfig().setSourceSortColumns(sourceSortColumns);
		}
		if (destPkColumns != null) {
			destSortColumns = getSortColumnStr(false, destPkColumns);
			((CompareItem) item).getDataConfig().setDestSortColumns(destSortColumns);
		}
		// A primary key settled the order, so unique keys are not examined.
		if (StringUtil.isNotEmpty(sourceSortColumns) || StringUtil.isNotEmpty(destSortColumns)) {
			return;
		}

		UniqueKey[] sourceUks = sourceTable.getUniqueKey();
		UniqueKey[] destUks = destTable.getUniqueKey();

		// The first unique key of one side whose columns all exist on the other side is used for
		// both sides, and the method returns.
		if (sourceUks == null && destUks != null) {
			for (UniqueKey destUk : destUks) {
				boolean useDestPkColumnSort = canUseMapSortColumn(destUk.getColumnNames(), sourceCompareColumns);
				if (useDestPkColumnSort) {
					sourceSortColumns = getSortColumnStr(true, destUk.getColumnNames());
					destSortColumns = getSortColumnStr(false, destUk.getColumnNames());
					((CompareItem) item).getDataConfig().setSourceSortColumns(sourceSortColumns);
					((CompareItem) item).getDataConfig().setDestSortColumns(destSortColumns);
					return;
				}
			}

		} else if (sourceUks != null && destUks == null) {
			for (UniqueKey sourceUk : sourceUks) {
				boolean useDestPkColumnSort = canUseMapSortColumn(sourceUk.getColumnNames(), destCompareColumns);
				if (useDestPkColumnSort) {
					sourceSortColumns = getSortColumnStr(true, sourceUk.getColumnNames());
					destSortColumns = getSortColumnStr(false, sourceUk.getColumnNames());
					((CompareItem) item).getDataConfig().setSourceSortColumns(sourceSortColumns);
					((CompareItem) item).getDataConfig().setDestSortColumns(destSortColumns);
					return;
				}
			}
		} else if (sourceUks != null && destUks != null) {
			// With unique keys on both sides, the first pair with the same joined column list,
			// ignoring case, is used: "ID,CODE" matches "id,code".
			for (UniqueKey sourceUk : sourceUks) {
				for (UniqueKey destUk : destUks) {
					if (StringUtil.join(sourceUk.getColumnNames(), ",")
							.equalsIgnoreCase(StringUtil.join(destUk.getColumnNames(), ","))) {
						sourceSortColumns = getSortColumnStr(true, sourceUk.getColumnNames());
						destSortColumns = getSortColumnStr(false, destUk.getColumnNames());
						((CompareItem) item).getDataConfig().setSourceSortColumns(sourceSortColumns);
						((CompareItem) item).getDataConfig().setDestSortColumns(destSortColumns);
						return;
					}
				}
			}

		}

	}

	/**
	 * Submits one job per requested side and waits for all of them; failures of a job are not
	 * passed on to the caller.
	 */
	private void parallelExtract(int extractThreadNo, boolean sourceNeedThread, boolean destNeedThread) {
		List<Future<?>> futures = new ArrayList<Future<?>>();
		if (sourceNeedThread) {
		   futures.add(compareRunner.submit(new ExtractThread(true, extractThreadNo, null)));
		}
		if (destNeedThread) {
		   futures.add(compareRunner.submit(new ExtractThread(false, extractThreadNo, null)));
		}
		for (Future<?> futrue: futures) {
			try {
				futrue.get();
			} catch (Throwable e) {
			}
		}
		futures.clear();
	}

	/**
	 * Quotes each name with the dialect of that side and joins the results with commas, dropping
	 * the trailing comma.
	 */
	private String getSortColumnStr(boolean source, String[] columnNames) {
		Dialect dialect = source ? transformer.getSourceDialect() : transformer.getDestDialect();
		String column = "";
		for (String columnName : columnNames) {
			column += dialect.getQuotedName(columnName) + ",";
		}
		column = column.substring(0, column.length()-1);
		return column;
	}

	/**
	 * True only when every key column name appears, with the exact same case, among the given
	 * columns; a null array or list gives false.
	 */
	private boolean canUseMapSortColumn(String[] destPkColumns, List<Column> sourceColumns) {
		if (destPkColumns == null || sourceColumns == null) {
			return false;
		}
		boolean useDestPkColumnSort = true;
		for (String desPkColumn : destPkColumns) {
			boolean find = false;
			for (Column column : sourceColumns) {
				if (column == null) {
					continue;
				}
				if (column.getColumnName().equals(desPkColumn)) {
					find = true;
					break;
				}
			}
			if (!find) {
				useDestPkColumnSort = false;
				break;
			}
		}
		return useDestPkColumnSort;
	}

	@Override
	protected void extract(boolean source, int threadNo, IDbService service, Session session) throws Throwable {

		// The special negative thread numbers run the count, metadata or diff jobs on the session;
		// any other number extracts rows in the base class.
		if (threadNo == THREAD_NO_EXTRACT_COUNT) {
			this.doExtractCount(source, session.getConnection());
		} else if (threadNo == THREAD_NO_FILL_TABLE) {
			this.doFillTable(source, service, session);
		} else if (threadNo == THREAD_NO_EXTRACT_DIFF) {
			this.extractDiff(source);
		} else {
			super.extract(source, threadNo, service, session);
		}
	}

	private void extractDiff(boolean source) throws Throwable {
		// Streams one side's cached keys in traversal order into the queue that compare2 reads.
		ICompareDiffProcessor diffProcessor = source ? this.sourceDiffProcess : this.destDiffProcessor;
        LinkedBlockingQueue<CompareObject> queue = source ? this.sourceDiff2Queue: this.destDiff2Queue;
        try {
        	// Without a processor, that side cached nothing and only the end marker is queued.
        	if (diffProcessor == null) return;
        	

           // Returning false stops the traversal when the task is in error, normal comparison has
           // stopped or the put is interrupted.
           diffProcessor.traverseKey(co -> {
               if (isError() || isStopNormalCompare()) return false;
               try {
            	   queue.put(co);
               } catch (InterruptedException e) {
                  return false;
               }
               return true;
           });
        } finally {
      	  // Queued in finally so that compare2 always receives this side's end, even when the
      	  // traversal failed or stopped early; startCompare2 drains the queue so this put cannot
      	  // stay blocked.
      	  queue.put(new CompareObject());//作为比较退出的标识

        }
		
	}

	@Override
	protected int sampleFilter(boolean source, int threadNo, long rowCount) {
		if (!needSampleRate()) {
			return 1;
		}
		
		long havaReaded = source ? sourceHaveReaded : destHaveReaded;
		long maxNeedRead = source? sourceMaxRead : destMaxRead;
		// Returns 3 once this side has read its share (rowCount × sampleRate, from extractCount
		// or doExtractCount), 1 to keep a row and 2 to skip it.
		if (havaReaded >= maxNeedRead) {
			return 3;
		}

		// The batch size of this thread comes from the dialect's split of the row count over the
		// threads.
		long[] startAndBatchSizes = getStartAndBatchSize(source, threadNo);
		long batchSize = startAndBatchSizes[1];
		// Keeps one row in each segment of rows: a batch of 1000 at rate 0.25 gives 1000/250 = 4,
		// so rows whose count is a multiple of 4 are kept.
		long segment = batchSize == 0 ? 0 : (long)(batchSize / (batchSize * sampleRate));
		if (rowCount % segment == 0) {
			return 1;
		}
		return 2;
	}

	@Override
	protected void updateCompareProgress(long sourceCompared, long destCompared) {
		
		this.updateCompareProgressLock.lock();
		try {
			sourceHaveCompared += sourceCompared;
			destHaveCompared += destCompared;
			
		} finally {
			this.updateCompareProgressLock.unlock();
		}
	}

	@Override
	protected void updateExtractProgress(boolean source) {
		this.updateExtractProgressLock.lock();
		try {
			if (source) {
				sourceHaveReaded ++;
			} else {
				destHaveReaded ++;
			}
		} finally {
			this.updateExtractProgressLock.unlock();
		}

	}

	/**
	 * Formats the row counts, read and compared counters and difference count of both sides into
	 * the localised progress message.
	 */
	protected String buildProgress() {
		StringBuilder sb = new StringBuilder();
		sb.append(Messages.getMessage("dts.compare.task.BaseCompareDataTask.progress", 
				item.getSourceTable().getRowCount(), item.getDestTable().getRowCount(), 
				sourceHaveReaded, destHaveReaded, sourceHaveCompared, destHaveCompared, diffRowCount));
		return sb.toString();
	}

	/**
	 * Runs count(*) on one table, stores the result in the table, and derives that side's sampling
	 * limit from it when sampling is on.
	 */
	private void doExtractCount(boolean source, Connection connection) {
		Table table = source ? item.getSourceTable() : item.getDestTable();
		String tableName = source ? transformer.getSourceDialect().getFullObjectName(table)
				: transformer.getDestDialect().getFullObjectName(table);
        Statement stmt = null;
        ResultSet rs = null;
        String sql = null;
        try {
        	stmt = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        	sql = "select count(*) from " + tableName;
        	rs = stmt.executeQuery(sql);
        	if (rs.next()) {
        		long rowCount = rs.getLong(1);
        		// Storing the count in the table makes it visible to compareData and to the paging
        		// code.
        		table.setRowCount(rowCount);
        		if (this.needSampleRate()) {
        			long maxRead = (long)(rowCount * this.sampleRate);
        			if (source) 
        				this.sourceMaxRead = maxRead;
        			else
        				this.destMaxRead = maxRead;
        		}
        	}
        } catch (SQLException e) {
        	 // On a SQL error the row count stays as it was, normally -1, and only a warning is
        	 // logged.
        	 logWarn(sql + " execute error!", null, e);
        } finally {
        	MiscUtil.close(rs);
        	MiscUtil.close(stmt);
        } 
        
    }

	/**
	 * Loads the columns if they are missing, and then loads the primary key, unique keys and
	 * indices only while there are neither sort columns nor keys to order by.
	 */
	private void doFillTable(boolean source, IDbService service, Session session) {
		Table table = source ? item.getSourceTable() : item.getDestTable();
		if (table.getColumns() == null) {
			service.fillColumns(session, new Table[] {table}, new boolean[1]);
		}
		
        String sortColumns = source ? ((CompareItem) item).getDataConfig().getSourceSortColumns() : ((CompareItem) item).getDataConfig().getDestSortColumns();

        if ((StringUtil.isEmpty(sortColumns)) && (table.getPrimaryKey() == null)) {
            service.fillPrimaryKey(session, new Table[]{table});
        }
        if ((StringUtil.isEmpty(sortColumns)) &&
                (table.getPrimaryKey() == null) &&
                (table.getUniqueKey() == null)) {
            service.fillUniqueKeys(session, new Table[]{table});
            service.fillIndices(session, new Table[]{table});
        }
	}

	@Override
	public String buildExtractSql(boolean source, int threadNo, CompareSqlWhere where) {
		// Several threads read the same query in pages, split by the dialect according to the row
		// count; one thread reads the plain query.
		int threadCount = source ? extractSourceThreadCount : extractDestThreadCount;
		if (threadCount > 1) {
			String querySql = doBuildExtractSql(source, where);
			long rowCount = source ? item.getSourceTable().getRowCount() : item.getDestTable().getRowCount();
			return getPageSql(source, querySql, where, threadCount, threadNo, rowCount);
		} 
		return this.doBuildExtractSql(source, where);
	}

	protected String getPageSql(boolean source, String querySql, CompareSqlWhere where, int threadCount, int threadNum, long rowNum) {
		// The dialect pages querySql for thread threadNum of threadCount over rowNum rows; the
		// where argument is not used here.
		Dialect dialect = source ? transformer.getSourceDialect() : transformer.getDestDialect();
		return dialect.getPageSql(querySql, threadCount, threadNum, rowNum, 0);
	}

	private long[] getStartAndBatchSize(boolean source, int threadNo) {
		// Asks the dialect for this thread's start and batch size; sampleFilter uses the batch
		// size at index 1.
		long threadCount = source ? extractSourceThreadCount : extractDestThreadCount;
		long rowCount = source ? item.getSourceTable().getRowCount() : item.getDestTable().getRowCount();
		Dialect dialect = source ? transformer.getSourceDialect() : transformer.getDestDialect();
		return dialect.getStartAndBatchSize(threadCount, rowCount, threadNo);
	}

	/**
	 * Builds the SELECT over the mapped columns of a side, with an optional WHERE and an ORDER BY
	 * when required.
	 */
	public String doBuildExtractSql(boolean source, CompareSqlWhere where) {
		List<Column> columns = source ? sourceCompareColumns : destCompareColumns;
        Dialect dialect = source ? transformer.getSourceDialect() : transformer.getDestDialect();
        String quote = dialect.getQuote();
        Table table = source ? item.getSourceTable() : item.getDestTable();
        // A custom query set on the table is returned unchanged, so no WHERE or ORDER BY is added
        // to it.
        if (StringUtil.isNotEmpty(table.getQuerySQL())) {
        	return table.getQuerySQL();
        }
        String tableName = dialect.getFullObjectName(table);
        StringBuilder selectSql = new StringBuilder();
        selectSql.append("SELECT ");

		StringBuilder columnSqls = new StringBuilder();

        // ROWID comes first so that getCompareObjectFromRs and fillCompareObjectDetailByRowId can
        // read it at index 1.
        if (this.useRowId) columnSqls.append("ROWID RID,");


		for (Column column : columns) {
			if (column == null || StringUtil.isEmpty(column.getColumnName())) {
				continue;
			}
			// Without a dialect quote character the names are used bare; otherwise each name is
			// escaped by SQLUtil and wrapped in the quote.
			if (StringUtil.isEmpty(quote)) {
				columnSqls.append(column.getColumnName()).append(",");
			} else {
				columnSqls.append(quote).append(SQLUtil.processDoubleQuoteOfName(column.getColumnName())).append(quote).append(",");
			}
		}
		// A side with no usable column cannot be compared, so this fails with a localised error.
		if (columnSqls.length() == 0) {
            throw new RuntimeException((source ? Messages.getMessage("source.name") : Messages.getMessage("dest.name")) + Messages.getMessage("dts.compare.error.noColumns"));
		}
		// Drops the trailing comma of the column list.
		columnSqls.deleteCharAt(columnSqls.length() - 1);

		selectSql.append(columnSqls);
		selectSql.append(" FROM ").append(tableName);
		if (where != null) {
			selectSql.append(buildWhereSql(source, where, columns));
		}
		
		int threadCount = source ? extractSourceThreadCount : extractDestThreadCount;
		// Rows are ordered when compare type 2 is configured, or when paged reads need a stable
		// order in this dialect.
		if (((CompareItem) item).getDataConfig().getCompareType() == 2 || (threadCount > 1 && dialect.needSortWhenPage())) {
			selectSql.append(buildOrderBySql(source));
		}

		return selectSql.toString();
	}

	/**
	 * Type 1 filters by ROWID and type 2 by the comma-joined compare columns; any other type adds
	 * nothing and gives an empty string.
	 */
	protected String buildWhereSql(boolean source, CompareSqlWhere where, List<Column> columns) {
		StringBuilder selectSql = new StringBuilder();

		if (where.getType() == 1) {
            // For an IN filter, the value is inserted as given, such as the "?,?,?" list from
            // fillCompareObjectDetailByRowId.
            if (where.isIn()) {
                selectSql.append(" WHERE ROWID in (");
                selectSql.append(where.getValue());
                selectSql.append(")");
            } else {
                selectSql.append(" WHERE ROWID=");
                // "?" stays a bind placeholder; any other value is inserted as a quoted literal.
                if ("?".equals(where.getValue())) {
                    selectSql.append(where.getValue());
                } else {
                    selectSql.append("'").append(where.getValue()).append("'");
                }
            }
		} else if (where.getType() == 2) {
		    // The compare columns are joined with a comma in SQL: compare columns ID and CODE with
		    // value "?" give " WHERE ID||','||CODE = ?".
		    selectSql.append(" WHERE ");
		    int i = 0;
		    for (Column c: columns) {
		    	if (c.isCompareColumn()) {
		    		if (i>0)
		    			selectSql.append("||','||");
					selectSql.append(c.getColumnName());
					i++;
		    	}
		    }
		    selectSql.append(" = ");
			
			if ("?".equals(where.getValue())) {
				selectSql.append(where.getValue());
			} else {
				selectSql.append("'").append(where.getValue()).append("'");
			}
			
		}
		return selectSql.toString();
	}

	/**
	 * Builds ORDER BY from the side's sort columns with the configured direction; without sort
	 * columns the result is an empty string.
	 */
	protected String buildOrderBySql(boolean source) {
		StringBuilder sql = new StringBuilder();
		String sortColumns = source ? ((CompareItem) item).getDataConfig().getSourceSortColumns() : ((CompareItem) item).getDataConfig().getDestSortColumns();
		if (StringUtil.isNotEmpty(sortColumns)) {

			sql.append(" ORDER BY ").append(sortColumns);
			boolean byDesc = source ? ((CompareItem) item).getDataConfig().isSourceSortByDesc() : ((CompareItem) item).getDataConfig().isDestSortByDesc();
			if (byDesc) {
				sql.append(" DESC");
			} else {
				sql.append(" ASC");
			}
		}
		return sql.toString();
	}

	@Override
	public CompareObject getCompareObjectFromRs(boolean source, Connection connect, ResultSet rs, long rowCount, int threadNo, boolean forceRecordDetail) throws Exception {
        CompareObject row = new CompareObject();
        row.setThreadNo(threadNo);
        List<Column> columns = source ? sourceCompareColumns : destCompareColumns;
        int columnCount = columns.size();
        int columnIndexBase = 1;
        // the first selected column holds the ROWID
        if (this.useRowId) {
        	// The ROWID read here shifts every column value one position to the right.
        	row.setRowid(rs.getString(1));
        	columnIndexBase ++;
        } 

        StringBuilder compareRow = new StringBuilder();
        StringBuilder ids = new StringBuilder();
        
        int idColumnCount = 0;
        CompareDataConfig dataConfig = ((CompareItem) item).getDataConfig();
        boolean byMappingColumnType = isByMappingColumnType(source, dataConfig);

        // With ROWID, details are kept only when forced, because fillCompareObjectDetailByRowId
        // can fetch them later by ROWID.
        boolean needRecordDetail = forceRecordDetail || !this.useRowId;
        
        CompareValueDetail[] colRawValues = new CompareValueDetail[columnCount];
        // Column i is read from result-set position i + columnIndexBase.
        for (int i = 0; i < columnCount; i++) {
        	Column column = columns.get(i);
        	// The detail is created before the null-column check, so the details array has an
        	// entry at every index, which bindParams relies on.
        	if (needRecordDetail)
        		colRawValues[i] = new CompareValueDetail();
        	if (column == null || StringUtil.isEmpty(column.getColumnName()))
        		continue;
        	
        	// The mapped column is the one at the same index on the other side; convertValue may
        	// use its type so that both sides are normalised alike.
        	Column mappingColumn = source ? (destCompareColumns.size() > i ? (destCompareColumns.get(i)) : null) 
        			: (sourceCompareColumns.size() > i ? (sourceCompareColumns.get(i)) : null);
        	
        	Object rawValue = getValueFromRs(source, connect, rs, i + columnIndexBase, column, mappingColumn, byMappingColumnType, dataConfig);
        	// A SQL NULL becomes NULL_STR before conversion, so a null hashes to the same value on
        	// both sides.
        	if (rawValue == null) rawValue = NULL_STR;
        	Object compareValue = convertValue(source, rawValue, column, mappingColumn, dataConfig);
        	// Every column adds the MD5 of its converted value, so the row hash does not depend on
        	// the raw type of each side.
        	String md5 = getMD5String(compareValue);
            compareRow.append(md5);
            // Compare columns add their raw value, not the converted one, to the row id.
            if (column.isCompareColumn()) {
                ids.append(rawValue);
                idColumnCount++;
            }
    
            if (needRecordDetail) {
            	// LOB values are not stored as text, only their MD5, with reason 1 for CLOB and 2
            	// for BLOB.
            	if (rawValue == null || rawValue.equals(NULL_STR)) 
            		colRawValues[i].setRawValue(NULL_STR);
            	else if (rawValue instanceof Clob) {
            		colRawValues[i].setMd5Value(md5);
            		colRawValues[i].setNoRecordReason(1);
            		colRawValues[i].setRecordType(3);
            	} else if (rawValue instanceof Blob) {
            		colRawValues[i].setNoRecordReason(2);
            		colRawValues[i].setMd5Value(md5);
            		colRawValues[i].setRecordType(3);
            	} else {
            		String rawValueStr = String.valueOf(rawValue);
            		// The raw text is stored when it is readable; otherwise the converted text is
            		// tried (record type 2), and failing that only the MD5 is kept (record type
            		// 3).
            		int canRecord = canRecord(rawValue, rawValueStr);
            		if (canRecord == -1) 
            			colRawValues[i].setRawValue(rawValueStr);
            		else {
            			colRawValues[i].setNoRecordReason(canRecord);
                		String compareValueStr = String.valueOf(compareValue);
                		canRecord = canRecord(compareValue, compareValueStr);
                		if (canRecord == -1) {
                			colRawValues[i].setCompareValue(compareValueStr);
                			colRawValues[i].setRecordType(2);
                		}
                		else {
                			colRawValues[i].setNoRecordReason(canRecord);
                			colRawValues[i].setMd5Value(md5);
                			colRawValues[i].setRecordType(3);
                		}
            		}
            	}
            }
        }
        // With several columns, the concatenated MD5s are hashed again into a single MD5; a single
        // column keeps its own MD5.
        if (columnCount > 1) {
        	row.setCompareValue(getMD5String(compareRow.toString()));
        } else {
        	row.setCompareValue(compareRow.toString());
        }

        // Same rule for the id: several compare columns are hashed, a single one keeps its raw
        // text, and none leaves the id unset.
        if (idColumnCount > 1) {
            row.setId(getMD5String(ids.toString()));
        } else if (idColumnCount == 1) {
            row.setId(ids.toString());
        }

        if (needRecordDetail)
        	row.setDetails(colRawValues);

        return row;
    }
	
	/**
	 * Returns -1 when the text can be recorded, 4 when it is only the default Object.toString form
	 * (class name, "@" and hex hash code), and 3 when it is longer than 1000 characters.
	 */
	private int canRecord(Object e, String text) {
		if ((e.getClass().getName() + "@" + Integer.toHexString(e.hashCode())).equals(text))
			return 4;
		
		if (text.length() > 1000)
			return 3;
		return -1;
	}

	@Override
	public String getTaskName() {
		return Messages.getMessage("dts.compare.task.BaseCompareDataTask.name") + this.getTaskNameMsg();
	}

	@Override
	public void taskEnded() {
		super.taskEnded();
		logTaskEnd();
	}

	@Override
	public void taskFailed(Throwable t) {
		super.taskFailed(t);
		logTaskEnd();
	}

	private void logTaskEnd() {
		// A forced write makes the data writer flush this empty record at the end of the task.
		BaseLogData endData = new BaseLogData();
		endData.setForceWrite(true);
		this.logData(endData);
	}

	@Override
	protected void doRecordDiff(CompareDiff diff) {
		CompareDataConfig dataConfig = ((CompareItem) item).getDataConfig();
	    // Only the first recorded difference carries the data configuration into the log.
	    if (this.getDiffRowCount() == 1) {
	    	   diff.setDataConfig(dataConfig);
	    }
	    this.logData(diff);

	    try {
            if (dataConfig.isDiffInsertTable()) {
                if (this.diffInsertTableThread == null) {
                    this.diffInsertTableThread = new DiffInsertTableThread(
                            dataConfig.isDiffTableOnSource() ? transformer.getMetaData().getSourceSession() : transformer.getMetaData().getDestSession(),
                            dataConfig.getDiffTableSchema(),
                            item.getSourceTable(),
                            item.getDestTable(),
                            sourceCompareColumns.toArray(new Column[]{}),
                            destCompareColumns.toArray(new Column[]{}));
                    this.diffInsertTableThread.start();
                }
                this.diffInsertTableThread.addDiff(diff);
            }
        } catch (Exception e) {
	    	// A failure to create or feed the insert thread is only logged; the comparison goes
	    	// on.
	    	logWarn("diff insert table fail!", null, e);
        }
	}

	private void logData(Object data) {
		((IComparator) transformer).getDataWriter().logData(data);
	}

	@Override
	public long getDiffRowCount() {
		return diffRowCount;
	}

	@Override
	protected CompareDiff buildDiff(int type, CompareObject left, CompareObject right) {
	    CompareDiff diff = super.buildDiff(type, left, right);
		diff.setObjType(item.getItemType());
		diff.setSourceSchema(item.getSourceSchema());
		diff.setSource(item.getSourceObjectName());
		diff.setDestSchema(item.getDestSchema());
		diff.setDest(item.getDestObjectName());

	    diff.setSourceDetail(left);
	    diff.setDestDetail(right);
	    return diff;
	}

	public Object getCompareValue(boolean source, Connection connection, ResultSet rs, int columnIndex, Column column, Column mappingColumn,
			boolean byMappingColumnType, CompareDataConfig dataStrategy) throws SQLException, IOException {
		Object obj = null;
		if (column != null) {
			obj = getValueFromRs(source, connection, rs, columnIndex, column, mappingColumn, byMappingColumnType, dataStrategy);
		}
		if (obj == null) {
			obj = NULL_STR;
		}
		obj = convertValue(source, obj, column, mappingColumn, dataStrategy);
		return obj;
	}

	protected Object getValueFromRs(boolean source, Connection connection, ResultSet rs, int columnIndex, Column column, Column mappingColumn,
			boolean byMappingColumnType, CompareDataConfig dataStrategy) throws SQLException, IOException {
		int columnType = column.getColumnType();
		switch (columnType) {
		case Types.DATE:
			Object result = rs.getDate(columnIndex);
			return result == null ? result : result;
		case Types.TIME:
			result = rs.getTime(columnIndex);
			return result == null ? result : result;
		case Types.TIMESTAMP:
			result = rs.getTimestamp(columnIndex);
			return result == null ? result : result;
		// getLong and the other primitive getters return 0 for a SQL NULL, so wasNull is needed to
		// tell a real 0 from NULL.
		case Types.BIGINT:
			result = rs.getLong(columnIndex);
			return rs.wasNull() ? null : result.toString();
		case Types.BLOB:
			return rs.getBlob(columnIndex);
		case Types.CLOB:
			return rs.getClob(columnIndex);
		case Types.BIT:
			result = rs.getShort(columnIndex);
			return rs.wasNull() ? null : result;
		case Types.CHAR:
		case Types.VARCHAR:
			return rs.getString(columnIndex);
		case Types.BINARY:
			return rs.getBytes(columnIndex);
		// Type names containing "LONG" are read directly as bytes or text; other binary and text
		// LOB types are read as Blob or Clob.
		case Types.LONGVARBINARY:
			if(column.getColumnTypeName().toUpperCase().indexOf("LONG")!=-1)
			    return rs.getBytes(columnIndex);
			else
                return rs.getBlob(columnIndex);
		case Types.LONGVARCHAR:
			if(column.getColumnTypeName().toUpperCase().indexOf("LONG")!=-1)
			    return rs.getString(columnIndex);
			else 
			    return rs.getClob(columnIndex);
		case Types.INTEGER:
			result = rs.getInt(columnIndex);
			return rs.wasNull() ? null : result.toString();
		// Every numeric type with a fraction is read as BigDecimal, so no double rounding happens
		// before convertValue scales it.
		case Types.DECIMAL:
		case Types.NUMERIC:
            //   所有数值类型都统一处理
        case Types.DOUBLE:
		case Types.REAL:
		case Types.FLOAT:
            result = rs.getBigDecimal(columnIndex);
            return rs.wasNull() ? null : result;
            
        case Types.SMALLINT:
            result = rs.getShort(columnIndex);
            return rs.wasNull() ? null : result.toString();
		// A STRUCT is turned into text by SQLUtil; if that throws a SQLException, the raw object
		// is returned.
		case Types.STRUCT:
            result = rs.getObject(columnIndex);
            
            try{
            	return SQLUtil.convertStructTOstr(result);
            }catch(SQLException e){
				
				return result;
			}
            
		default:
			return rs.getObject(columnIndex);
		}
	}

	protected boolean isByMappingColumnType(boolean source, CompareDataConfig dataStrategy) {
		// When true, the value of this side is converted by the mapped column's type: strategy 2
		// applies to the source side and 1 to the destination side.
		boolean byMappingColumnType = false;
		if (dataStrategy != null) {
			byMappingColumnType = source ? dataStrategy.getColumnTypeStrategy() == 2
					: dataStrategy.getColumnTypeStrategy() == 1;
		}
		return byMappingColumnType;
	}

	/**
	 * Normalises a value to a comparable form for its SQL type, or for the mapped column's type
	 * when that strategy is active; NULL_STR passes through unchanged.
	 */
	public Object convertValue(boolean source, Object value, Column column, Column mappingColumn, CompareDataConfig dataStrategy) throws SQLException {
		boolean byMappingColumnType = isByMappingColumnType(source, dataStrategy);
		if (value.equals(NULL_STR))
			return value;
		int columnType = column.getColumnType();
		if (byMappingColumnType && mappingColumn != null) {
			columnType = mappingColumn.getColumnType();
		}
		switch (columnType) {
		case Types.BIT:
		case Types.BOOLEAN:
			// Booleans become 1 or 0, numbers become long, empty text becomes NULL_STR, and other
			// text is 1 only when Boolean.parseBoolean accepts it as true.
			if (value instanceof Boolean) {
				return ((Boolean) value).booleanValue() ? 1 : 0;
			} else if (value instanceof Number) {
				return ((Number) value).longValue();
			} else {
				if (value.toString().equals("")) {
					return NULL_STR;
				}
				return Boolean.parseBoolean(value.toString()) ? 1 : 0;
			}
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
			// Integer types become long; text that is not a number makes Long.parseLong throw
			// NumberFormatException.
			if (value instanceof Number) {
				return ((Number) value).longValue();
			} else {
				if (value.toString().equals("")) {
					return NULL_STR;
				}
				return Long.parseLong(value.toString());
			}

		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
		case Types.NUMERIC:
		case Types.DECIMAL:
			String text = "";
			/**
			 * 精确之后，再记录文本
			 */
			BigDecimal bd = null;
			if (value instanceof BigDecimal) {
				bd = (BigDecimal) value;
			} else {
				try {
					bd = new BigDecimal(value.toString());
				} catch (Exception e) {
					// Unparseable text is printed and compared as it is.
					e.printStackTrace();
				}
			}
			if (bd != null) {
				// Float types use the float digits and NUMERIC or DECIMAL the number digits; -1
				// leaves the scale alone, and 1.005 rounded half-up to 2 digits becomes 1.01.
				int digits = dataStrategy.getFloatDigits();
				if (columnType == Types.NUMERIC || columnType == Types.DECIMAL) {
					digits = dataStrategy.getNumberDigits();
				} 
				if (digits != -1) {
					bd = bd.setScale(digits, BigDecimal.ROUND_HALF_UP);
				}
				// 避免科学计数法
				text = bd.toPlainString();
			} else {
				text = value.toString();
			}

			// 去掉小数部分末尾的0
			String[] dicmals = text.split("\\.");
			// Trailing fraction zeros are removed: "12.3400" becomes "12.34" and "5.000" becomes
			// "5", so 5 and 5.00 compare equal.
			if (dicmals.length == 2) {
				while (dicmals[1].length() > 1 && dicmals[1].endsWith("0")) {
					dicmals[1] = dicmals[1].substring(0, dicmals[1].length() - 1);
				}
				if (dicmals[1].equals("0")) {
					text = dicmals[0];
				} else {
					text = dicmals[0] + "." + dicmals[1];
				}
			}
			return text;
		case Types.DATE:
			// Dates, times and timestamps are formatted with the configured patterns, so both
			// sides compare at the same precision.
			if (value instanceof Date) {
				return DateUtil.getDate((Date) value, dataStrategy.getDatePattern());
			} else {
				return value.toString();
			}

		case Types.TIME:
			if (value instanceof Time) {
				return DateUtil.getDate((Time)value, dataStrategy.getTimePattern());
			} else if (value instanceof String) {
				String time = (String)value;
				// Time text with a fraction is parsed with milliseconds, and text without one is
				// parsed to the second, before being reformatted.
				if (time.indexOf(".") != -1) {
					return DateUtil.parse((String)value, "HH:mm:ss.SSS", dataStrategy.getTimePattern());
				} else {
					return DateUtil.parse((String)value, "HH:mm:ss", dataStrategy.getTimePattern());
				}
			} else {
				return value.toString();
			}
			
		case Types.TIMESTAMP:
			if (value instanceof Timestamp) {
				return DateUtil.getDate((Timestamp) value, dataStrategy.getTimestampPattern());
			} else {
				return value.toString();
			}
		case Types.CHAR:
		// Surrounding blanks are ignored, so "ab  " equals "ab".
		case Types.NCHAR:
			// 去除头尾空格再比较
			return value.toString().trim();
		case Types.JAVA_OBJECT:
        	// Three space-separated parts are read as date, time and zone; a zone without a sign
        	// gets "+", so "8:00" becomes "GMT+8:00" and "+08:00" becomes "GMT+08:00".
        	if(column.getColumnTypeName().indexOf("TIME ZONE") != -1 ){
        		String time = value.toString();
        		String[] strs = time.split(" ");
        		if(strs.length == 3){
        			if(strs[2].contains("+") ||strs[2].contains("-")){
                		return DateUtil.string2Timezone("yyyy-MM-dd HH:mm:ss.SSS", strs[0].trim() + " "+strs[1].trim(), 
                				dataStrategy.getTimestampPattern(), "GMT" + strs[2].trim());
            			}else{
            				return DateUtil.string2Timezone("yyyy-MM-dd HH:mm:ss.SSS", strs[0].trim() + " "+strs[1].trim(), 
                				dataStrategy.getTimestampPattern(), "GMT+" + strs[2].trim());
            			}
        		}
        		return value;
        	}else if(column.getColumnTypeName().indexOf("INTERVAL YEAR TO MONTH") != -1){
        		String date = value.toString();
        		date = date.substring(date.indexOf("'")+1,date.lastIndexOf("'"));//{日期} 
        		String[] yearMonths = date.split("-");
        		if(yearMonths.length == 2){
        			String year = yearMonths[0].trim();
        			String month = yearMonths[1].trim();
        			while(year.length()>1 &&year.startsWith("0")){
        				year = year.substring(1);
        			}
        			while(month.length()>1 && month.startsWith("0")){
        				month = month.substring(1);
        			}
        			return year + "-" + month;
        		}
        	}else if(column.getColumnTypeName().indexOf("INTERVAL DAY TO SECOND") != -1){
        		String date = value.toString();
        		date = date.substring(date.indexOf("'")+1,date.lastIndexOf("'"));//{日期} 
        		String[] daySeconds = date.split(" ");
        		if(daySeconds.length == 2){
        			String day = daySeconds[0].trim();
        			while(day.length()>1 && day.startsWith("0")){
        				day = day.substring(1);
        			}
        			String[] hourMinuteSecond = daySeconds[1].trim().split(":");
        			if(hourMinuteSecond.length == 3){
            			String hour =  hourMinuteSecond[0].trim();
            			while(hour.length()>1 &&hour.startsWith("0")){
            				hour = hour.substring(1);
            			}
            			String minute =  hourMinuteSecond[1].trim();
            			while(minute.length()>1 &&minute.startsWith("0")){
            				minute = minute.substring(1);
            			}
            			String second =  hourMinuteSecond[2].trim();
            			while(second.length()>1 &&second.startsWith("0")){
            				second = second.substring(1);
            			}
            			while(second.length()>1 &&second.endsWith("0")){
            				second = second.substring(0,second.length()-1);
            			}
            			return day + " " + hour +":"+minute+":"+second;
            		}

        		}
        	}
        	return value;
		default:
			// LOBs are read into text or bytes so that their content is hashed; every other value
			// is returned unchanged.
			if (value instanceof Clob) {
				Clob clob = (Clob) value;
				String text2 = clob == null ? null : JdbcUtil.getClobData(clob);
				if (text2 == null)
					text2 = NULL_STR;
				return text2;
			} else if (value instanceof Blob) {
				Blob blob = (Blob) value;
				return blob == null ? NULL_STR.getBytes() : JdbcUtil.getBlobData(blob);
			} else if (value instanceof String) {
				return value;
			} else {
				return value;
			}
		}
	}

	/**
	 * @param s
	 * @return md5 value
	 */
	public String getMD5String(Object s) {
	    // null is hashed as NULL_STR, and byte arrays are hashed directly; all other values are
	    // hashed by the bytes of their string form in the platform default charset.
	    if (s == null) s = NULL_STR;
	    if (s instanceof String) {
            return getMD5String(((String) s).getBytes());
        } else if (s instanceof byte[]) {
	        return getMD5String(((byte[]) s));
        } else {
	        return getMD5String(s.toString().getBytes());
        }
	}

    /**
     * Returns the digest as hex text from StringUtil, or "" if MD5 is unavailable.
     */
    private String getMD5String(byte[] bytes) {
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(bytes);
            byte[] md = mdTemp.digest();
            return StringUtil.bytesToHexString(md);
        } catch (NoSuchAlgorithmException nsaex) {
            nsaex.printStackTrace();
        }
        return "";
    }

	private String getDiffFilePath(boolean source) {
		// The diff cache of each side sits next to that side's buffer cache file, with "_diff"
		// appended.
		return getBufCachePath(source) + "_diff";
	}
	
    protected String getDiffTableName(boolean source) {
        Object taskIndex = this.getData("i");
        return Constant.getDtsName(source ? taskIndex + "_source" + "_diff" : taskIndex + "_dest" + "_diff", true);
    }
    
    private ICompareDiffProcessor createDiffProcessor(boolean source) {
    	// The diff cache uses the key and value sizes from Constant and stores ROWIDs only when
    	// useRowId is set.
    	return new BPlusTreeCompareProcessor(getDiffFilePath(source), Constant.COMPARE_DIFF_KEY_M, Constant.COMPARE_DIFF_VALUE_M, this.useRowId);
    }
	
    /**
     * Single writer per side: the first pass queues unmatched rows and this thread adds them to
     * the diff processor, so the processor is only written from one thread.
     */
    class DiffWriteThread extends Thread {
    	private LinkedBlockingQueue<CompareObject> queue;
    	private CompareObject end;
    	private ICompareDiffProcessor diffProcessor;
    	private boolean source;
    	

		public DiffWriteThread(boolean source, ICompareDiffProcessor diffProcessor) {
			// Bounded like the compare buffers, so producers block when the writer falls behind.
			this.queue = new LinkedBlockingQueue<>(batchSize);
			this.end = new CompareObject();
			this.source = source;
	        this.diffProcessor = diffProcessor;
		}

		/**
		 * Runs until the end marker; a failed add is stored in compareError and the loop goes on,
		 * and addEnd runs in every case.
		 */
		@Override
		public void run() {
			 setName(getTaskName() + "-DIFF-WRITE-" + (source ? "SOURCE" : "DEST"));
             try {
            	 for(;;) {
            		 CompareObject e = queue.take();
            		 // The end marker is found by identity, so no real row can be taken for it.
            		 if (e == end) break;
                     try {
                    	 diffProcessor.add(e);
                     } catch (Exception ex) {
                         logWarn("failed to write diffs to file on write-diff-thread!", null,  ex);
                         compareError = ex;
                     }
            	 }
             } catch (Exception e) {
                 logWarn("failed to write diffs on write-diff-thread!", null, e);
             } finally {
                 try {
                     diffProcessor.addEnd();
                 } catch (Exception e) {
                     e.printStackTrace();
                     compareError = e;
                 }
             }
		}
		
		/**
		 * Blocks while the queue is full; an interrupt drops the row with a warning.
		 */
		public void writeOne(CompareObject e) {
			try {
				queue.put(e);
			} catch (InterruptedException e1) {
                logWarn("failed to write one diff on write-diff-thread!", null, e1);
			}
		}
		
		/**
		 * The end marker must be queued for run() to reach addEnd, so afterCompare calls this
		 * before it joins the thread.
		 */
		public void writeEnd() {
			try {
			 queue.put(end);
			} catch (InterruptedException e) {
                logWarn("failed to write end on write-diff-thread", null, e);
			}
		}
    }

	/**
	 * Inserts final differences into one diff table per side through a borrowed session, creating
	 * each table when its first row arrives and committing in batches of 1000.
	 */
	class DiffInsertTableThread extends Thread {
		private Session session;
		private String schema;
		private BlockingQueue<CompareDiff> diffQueue = null;
		private Table sourceTable;
		private Table destTable;
		private Column[] sourceCmpColumns;
		private Column[] destCmpColumns;
		/**
		 * Counts the diffs accepted by addDiff, which run() logs at the end.
		 */
		private int row = 0 ;

		public DiffInsertTableThread(Session session, String schema, Table sourceTable, Table destTable, Column[] sourceCmpColumns, Column[] destCmpColumns) {
			this.session = session;
			this.schema = schema;
			this.sourceTable = sourceTable;
			this.destTable = destTable;
			this.sourceCmpColumns = sourceCmpColumns;
			this.destCmpColumns = destCmpColumns;
			diffQueue = new LinkedBlockingDeque<>(batchSize);
		}

		/**
		 * Synchronized so that concurrent callers queue in order; each offer waits at most one
		 * second before checking again whether the thread is alive.
		 */
		public synchronized void addDiff(CompareDiff diff) {
			try {
				// Once the insert thread has ended nothing takes from the queue, so the diff is dropped.
				do {
					if (!isAlive()) return;
				} while (!diffQueue.offer(diff, 1, TimeUnit.SECONDS));
				row ++ ;
			} catch (Exception e) {
				logWarn("insert diff to table fail! (" + diff.getType() + ")", null, e);
			}
		}

		public void doStop() {
			// The end marker goes through addDiff, so it waits for queue space like any
			// difference.
			CompareDiff end = new CompareDiff();
			end.setEnd(true);
			addDiff(end);
		}

		@Override
		public void run() {
			Thread.currentThread().setName(getTaskName() + " insert diff");
			DTSSession newSession = null;
			
			PreparedStatement sourcePs = null;
			PreparedStatement destPs = null;
			try {
				if (session == null) {
					logWarn("DiffInsertTableThread session is null", null, null);
					return;
				}
				// A separate borrowed session keeps these manual commits off the session that the
				// comparison itself uses.
				newSession = (DTSSession) ((DTSSession) session).borrowSession();
				
				newSession.getConnection().setAutoCommit(false); // 自动提交改为手动提交,提高效率
				
				// Local batch size for inserts; it hides the batchSize field of the task.
				int batchSize = 1000;
				int sourceBatch = 0;
				int destBatch = 0;

				CompareDiff diff = null;
				while (true) {
					diff = diffQueue.take();
					if (diff.isEnd())
						break;
					
					Object source = diff.getSourceDetail();
					Object dest = diff.getDestDetail();
                    if (source != null) {
                        // The table of a side is created when its first row arrives; if that
                        // fails, createPs returns null, the rest of this diff is skipped, and
                        // creation is tried again with the next diff.
                        if (sourcePs == null) {
                            sourcePs = createPs(newSession, true);
                        }
                        if (sourcePs == null) continue;
                        bindParams(sourcePs, sourceCmpColumns, ((CompareObject)source), diff.getType());
                        sourceBatch++;
                        if (sourceBatch >= batchSize) {
                            commit(newSession.getConnection(), sourcePs, sourceBatch);
                            sourceBatch = 0;
                        }
                    }
					
					if (dest != null) {
						if (destPs == null)
							destPs = createPs(newSession, false);
						if (destPs == null) continue;
						bindParams(destPs, destCmpColumns, (CompareObject)dest, diff.getType());
						destBatch++;
						if (destBatch >= batchSize) {
							commit(newSession.getConnection(), destPs, destBatch);
							destBatch = 0;
						}
					}
				}
				// Rows still pending after the end marker are flushed here.
				if (sourceBatch > 0) {
					commit(newSession.getConnection(), sourcePs, sourceBatch);
					sourceBatch = 0;
				}
				if (destBatch > 0) {
					commit(newSession.getConnection(), destPs, destBatch);
					destBatch = 0;
				}
			} catch (Throwable e) {
                logWarn("insert diff fail!", null, e); 
			} finally {
				try {
					// Clearing the queue frees any addDiff caller that is still waiting for room.
					diffQueue.clear();				
				} catch (Throwable e) {
				}
				MiscUtil.close(sourcePs);
				MiscUtil.close(destPs);
				if (newSession != null) {
					if (newSession.getConnection() != null) {
						try {
							// Autocommit is restored before the session goes back to its pool.
							newSession.getConnection().setAutoCommit(true);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
					((DTSSession) session).returnSession(newSession);
				}
				logInfo(Thread.currentThread().getName() + " add diff:" + row);
			}
		}

		/**
		 * Drops null columns so that the CREATE and INSERT lists match the parameters bindParams
		 * sets.
		 */
		private Column[] removeNullColumn(Column[] cmpColumns) {
			List<Column> columnList = new ArrayList<Column>();
			for (Column column : cmpColumns) {
				if (column != null) {
					columnList.add(column);
				}
			}
			return columnList.toArray(new Column[0]);
		}

		private void bindParams(PreparedStatement ps, Column[] columns, CompareObject co, int diffType) throws SQLException {
			// The diff type fills the first column of the diff table.
			ps.setInt(1, diffType);
			CompareValueDetail[] details = co.getDetails();
			int param = 2;
			for (int i = 0; i < columns.length; i++) {
				// Parameter 1 is the diff type, so column values start at 2; details follow all
				// compare columns, so a missing column's detail is skipped with it, and columns
				// without a detail are bound as NULL.
				if (columns[i] == null) continue;
				ps.setObject(param++, i < details.length ? details[i].getRawValue() : null);
			}

			ps.addBatch();
		}

		private void commit(Connection connection, PreparedStatement ps, int size) {
			// On failure the batch is rolled back; the batch is always cleared, so failed rows are
			// not sent again with the next batch.
			try {
				ps.executeBatch();
				connection.commit();
			} catch (SQLException e) {
				e.printStackTrace();
				try {
					connection.rollback();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			} finally {
				try {
					ps.clearBatch();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			}
		}

		private PreparedStatement createPs(DTSSession session, boolean source) throws SQLException {
			// Creates the diff table of one side (dropping it first when configured) and returns
			// an INSERT statement for it, or null when the CREATE fails.
			String tableName = "";
			Dialect dialect = session.getDialect();
			String diffTypeColName = "DIFFTYE";
			Column[] columns = removeNullColumn(source ? sourceCmpColumns : destCmpColumns);
			
			// The default name joins the source and destination table names with the side's
			// suffix; a configured prefix replaces it.
			tableName = Constant.getDtsName(sourceTable.getName() + "_" + destTable.getName() 
				+ (source ? CompareDataConfig.DIFF_SUFFIX_ONLY_SOURCE : CompareDataConfig.DIFF_SUFFIX_ONLY_DEST),  false);

			if (StringUtil.isNotEmpty(((CompareItem) item).getDataConfig().getDiffTableNamePre())) {
				tableName = ((CompareItem) item).getDataConfig().getDiffTableNamePre() + (source ? CompareDataConfig.DIFF_SUFFIX_ONLY_SOURCE : CompareDataConfig.DIFF_SUFFIX_ONLY_DEST);
			}

			Table table = new Table();
			table.setName(tableName);

			// 浅clone一份，避免在处理极端情况下修改了column的值
			List<Column> newColumns = new ArrayList<Column>();
			for (Column tempCol : columns) {
				Column c = new Column();
				c.setColumnName(tempCol.getColumnName());
				c.setColumnType(tempCol.getColumnType());
				c.setColumnTypeName(tempCol.getColumnTypeName());
				c.setPrecision(tempCol.getPrecision());
				c.setScale(tempCol.getScale());
				c.setChar(tempCol.isChar());
				newColumns.add(c);
			}
			// Columns: the diff type as INT, the compare columns from the dialect, then GMT_MODIFY
			// filled by the database default.
			String tableCreateCols = "(";
			tableCreateCols += dialect.getQuotedName(diffTypeColName) + " INT,";
			tableCreateCols += dialect.getColumnSql(table, newColumns.toArray(new Column[] {}));
			tableCreateCols += dialect.getQuotedName("GMT_MODIFY") + " TIMESTAMP(0) DEFAULT SYSDATE";
			tableCreateCols += ")";

			String tableInsertCols = "(";
			tableInsertCols += dialect.getQuotedName(diffTypeColName) + ",";
			for (Column column : columns) {
				tableInsertCols += dialect.getQuotedName(column.getColumnName());
				tableInsertCols += ",";
			}
			tableInsertCols = tableInsertCols.substring(0, tableInsertCols.length() - 1);
			tableInsertCols += ")";

			// One placeholder per column plus one for the diff type: 3 compare columns give
			// "VALUES(?,?,?,?)".
			int colCount = columns.length + 1;

	        String fullTableName = dialect.getFullObjectName(null, schema, tableName);
            String tableDrop = "DROP TABLE " + fullTableName;

			String tableCreate = "CREATE TABLE " + fullTableName + tableCreateCols;
			String tableInsert = "INSERT INTO " + fullTableName + tableInsertCols + " VALUES(";
			for (int i = 0; i < colCount; i++) {
			    if (i != 0) {
			        tableInsert += ",";
                }
                tableInsert += "?";
			}
			tableInsert += ")";

			Statement stmt = null;
			try {
				stmt = session.getConnection().createStatement();
	            try {
                    // A failed DROP is only logged, so a missing table does not stop the CREATE.
                    if (((CompareItem) item).getDataConfig().isDropDiffTable()) {
                        stmt.execute(tableDrop);
                    }
	            } catch (Exception e) {
	                logWarn("drop diff table  fail!", tableDrop, e);
                }
				stmt.execute(tableCreate);
				// The column comment is optional, and a failure to add it is only logged.
				String comment = "COMMENT ON COLUMN " + fullTableName + "." + diffTypeColName + " is '" + Messages.getMessage("dts.task.baseCompareDataTask.diffTable_comment", 0, 2, 1) + "';";
				try {
					stmt.execute(comment);
				} catch (Exception e) {
					logWarn("create insert diff table comment fail!", comment, e);
				}
			} catch (Exception e) {
                logWarn("create insert diff table fail!", tableCreate, e);
				return null;
			} finally {
				MiscUtil.close(stmt);
			}
			// The statement is prepared on the same connection whose autocommit run() turned off.
			return session.getConnection().prepareStatement(tableInsert);
		}
	}
	
	public void setUseRowId(boolean useRowId) {
		this.useRowId = useRowId;
	}

	public void setCompareColumns(List<CompareColumnMap> columnMaps) {
		// Fresh lists built from the maps in map order, so index i of both lists is always one
		// mapped pair.
		sourceCompareColumns = new ArrayList<>();
		destCompareColumns = new ArrayList<>();
		for (CompareColumnMap compareColumnMap : columnMaps) {
			destCompareColumns.add(compareColumnMap.getDest());
			sourceCompareColumns.add(compareColumnMap.getSource());
		}
	}

	@Override
	protected boolean toMaxInconsist() {
		if ((maxInconsistRow > 0) && diffRowCount >= maxInconsistRow) {
			stopNormalCompare = true;
			return true;
		}
		return false;
	}

	public void initCompareValueDetail(boolean source, CompareDataConfig dataConfig, CompareValueDetail comparatorValue, Column mappingCol) throws SQLException {
		// Completes a detail by record type: 1 recomputes the compare value and MD5 from the raw
		// value, 2 shows the reason as raw text and hashes the stored compare value, and any other
		// type shows the reason in both texts.
		if (comparatorValue.getRecordType() == 1) {
			if (comparatorValue.getColumn() != null) {
				Object compareValue = convertValue(source, comparatorValue.getRawValue(), comparatorValue.getColumn(), mappingCol, dataConfig);
				String md5Value = getMD5String(compareValue);
				comparatorValue.setCompareValue(compareValue == null ? null : String.valueOf(compareValue));
				comparatorValue.setMd5Value(md5Value);
			}
		} else if (comparatorValue.getRecordType() == 2) {
			comparatorValue.setRawValue(comparatorValue.getNoRecordReasonStr());
			String md5Value = getMD5String(comparatorValue.getCompareValue());
			comparatorValue.setMd5Value(md5Value);
		} else {
			comparatorValue.setRawValue(comparatorValue.getNoRecordReasonStr());
			comparatorValue.setCompareValue(comparatorValue.getNoRecordReasonStr());
		}
	}

	/**
	 * Loads the missing details of rows read with ROWID by querying all of them at once by ROWID.
	 */
	public void fillCompareObjectDetailByRowId(boolean source, Session session, CompareObject[] cos) {
		if (cos == null || cos.length == 0 || session == null)
			return;

		List<CompareObject> needFillCos = new ArrayList<CompareObject>();
		StringBuilder whereSqls = new StringBuilder();
		int i = 0;
		// Only rows without details are queried, with one "?" per row in the IN list, bound later
		// in the same order.
		for (CompareObject co : cos) {
			if (co.getDetails() == null) {
				if (i != 0)
					whereSqls.append(",");

				whereSqls.append("?");
				needFillCos.add(co);
				i++;
			}
		}
		if (needFillCos.size() == 0)
			return;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean oldUseRowId = this.useRowId;
		// ROWID must be selected first for the lookup, so it is forced on here and restored in
		// finally.
		this.useRowId = true;
		try {
			CompareSqlWhere where = new CompareSqlWhere();
			where.setIn(true);
			where.setValue(whereSqls.toString());
			where.setType(1);
			String sql = this.doBuildExtractSql(source, where);
			stmt = session.getConnection().prepareStatement(sql);
			i = 0;
			for (CompareObject co : needFillCos) {
				stmt.setString(i + 1, co.getRowid());
				i++;
			}

			rs = stmt.executeQuery();
			
			// Duplicate ROWIDs make toMap throw; the catch prints the error and no details are
			// filled.
			Map<String, CompareObject> map = needFillCos.stream().collect(Collectors.toMap(k->k.getRowid(), v->v));
			
			while (rs.next()) {
				String rowid = rs.getString(1);
				CompareObject co = map.get(rowid);
				if (co == null)
					continue;
				
				// forceRecordDetail is true, so details are built even though ROWID is in use.
				CompareObject tempCo = getCompareObjectFromRs(source, session.getConnection(), rs, 0, 0, true);
				co.setDetails(tempCo.getDetails());
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			// Restoring the flag in finally keeps the normal extract SQL and row reading unchanged
			// after a failed lookup.
			this.useRowId = oldUseRowId;
			MiscUtil.close(rs);
			MiscUtil.close(stmt);
		}
	}

}
