/*
 * Compares the rows of a source and a destination data set that a subclass supplies. beforeRun
 * resets per-run state and loads fetch, buffer and batch sizes from the item's CompareDataConfig.
 * doRun then grows the shared compareRunner pool, creates one bounded CompareQueue per side and
 * submits source and destination extraction to that pool. It then runs the merge loop of compare
 * on the calling thread, which takes batches from both queues until each side's empty end marker
 * arrives. Extraction and compare failures are kept in volatile fields that both loops poll and
 * that doRun rethrows. Subclasses supply the query, the row-to-CompareObject conversion and the
 * recording of each difference.
 */
package com.norrolix.dts.plugin.support.task.compare;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dts.Globals;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.StorageTask;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.compare.CompareDataConfig;
import com.norrolix.dts.core.model.compare.CompareDiff;
import com.norrolix.dts.core.model.compare.CompareItem;
import com.norrolix.dts.core.model.compare.CompareObject;
import com.norrolix.dts.core.model.compare.CompareSqlWhere;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.session.DTSSession;
import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.core.transformer.compare.IComparator;
import com.norrolix.dts.plugin.support.task.BaseTask;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 抽象比较任务类
 *
 */
public abstract class BaseCompareTask extends BaseTask {

    /** 源端遍历结果集时一次获取的记录数 */
    protected int sourceFetchSize = Constant.FETCH_SIZE;

    /** 目的端遍历结果集时一次获取的记录数 */
    protected int destFetchSize = Constant.FETCH_SIZE;

    /** 源端从结果集中取出来缓存的记录数量 */
    protected int sourceBufSize = Constant.BUFFER_SIZE;

    /** 目的端从结果集中取出来缓存的记录数量 */
    protected int destBufSize = Constant.BUFFER_SIZE;

    /** 将缓存的记录发送到缓存时每一批记录数 */
    protected int batchSize = Constant.BATCH_SIZE;

    /** 抽取结果集时发生的错误 */
    protected volatile Throwable extractError;

    /** 比较结果集时发生的错误 */
    protected volatile Throwable compareError;

    /**
     * Once true, the compare loop keeps taking batches from both queues without comparing them
     * until both end markers arrive, and extract stops reading rows; resetParam clears it before
     * each run.
     */
    protected volatile boolean stopNormalCompare = false;

    /** 源端抽取到缓存的数据 */
    protected volatile CompareQueue sourceBuf;

    /** 目的端抽取到缓存的数据 */
    protected volatile CompareQueue destBuf;

    /** 比较出的不一致的数量 */
    long diffRowCount = 0;

    /** 抽取源端结果集的线程数量 */
    protected int extractSourceThreadCount = 1;

    /** 抽取目的端结果集的线程数量 */
    protected int extractDestThreadCount = 1;

    /** 比较任务不一致的原因 */
    protected String diffReason;

    /**
     * Return codes of sampleFilter: COMPARE keeps the current row, CONTINUE skips it and reads the
     * next one, BREAK ends this extraction.
     */
    protected static final int SAMPLE_FILTER_COMPARE = 1;

    protected static final int SAMPLE_FILTER_CONTINUE = 2;

    protected static final int SAMPLE_FILTER_BREAK = 3;

    // Transformer的runner
    protected ThreadPoolExecutor compareRunner;

    /** 任务执行结果 **/
    private int result = 4;

    /**
     * The pluginer must implement IComparator, or the cast throws ClassCastException; its compare
     * runner becomes the pool that runs every extraction task of this comparison.
     */
    public BaseCompareTask(IPluginer pluginer, BaseItem item) {
        super(pluginer, item);
        compareRunner = ((IComparator) pluginer).getCompareRunner();
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    /**
     * Before a run (reset false) the runner grows by each side's extraction thread count when that
     * count exceeds 1, and after the run (reset true) it shrinks by the same amount. The extra
     * room is needed because startExtract puts a coordinating task plus one ExtractThread per
     * thread into the same pool. Example: maximum 4, source 3, dest 1 grows the pool to 7 and
     * shrinks it back to 4 afterwards. A count of 1 adds nothing, because that extraction runs
     * inside the coordinating task. Executor exceptions, such as IllegalArgumentException for an
     * invalid size, are printed and do not stop the task.
     */
    protected void setMaxThread(boolean reset) {
        try {
            if (extractSourceThreadCount > 1) {
                int maxThread = compareRunner.getMaximumPoolSize();
                if (reset) {
                    maxThread = maxThread - extractSourceThreadCount;
                } else {
                    maxThread = maxThread + extractSourceThreadCount;
                }
                setPoolSize(maxThread);
            }
            if (extractDestThreadCount > 1) {
                int maxThread = compareRunner.getMaximumPoolSize();
                if (reset) {
                    maxThread = maxThread - extractDestThreadCount;
                } else {
                    maxThread = maxThread + extractDestThreadCount;
                }
                setPoolSize(maxThread);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets core and maximum size to the same value, raising the maximum first when growing and
     * lowering the core first when shrinking, so the core size never exceeds the maximum.
     */
    private void setPoolSize(int size) {
        // Example: growing from 4 to 7 sets maximum 7 and then core 7; shrinking from 7 to 4 sets
        // core 4 and then maximum 4.
        if (size > compareRunner.getMaximumPoolSize()) {
            compareRunner.setMaximumPoolSize(size);
            compareRunner.setCorePoolSize(size);
        } else {
            compareRunner.setCorePoolSize(size);
            compareRunner.setMaximumPoolSize(size);
        }
    }

    /**
     * Resetting comes after the parent's setup and before fillParam, so errors, counts and the
     * stop flag from an earlier run of the same task never leak into this one.
     */
    @Override
    protected void beforeRun() throws Throwable {
        super.beforeRun();
        resetParam();
        fillParam();
    }

    /**
     * The order matters: both queues must exist before startExtract submits producers, because
     * putBuf, putOne and putEnd return silently on a null queue and would lose rows.
     */
    protected void doRun() throws Throwable {
        try {
            setMaxThread(false);
            createBuf(true);
            createBuf(false);
            startExtract(true);
            startExtract(false);
            // Blocks the calling thread until both end markers have been taken, or until isError
            // turns true.
            compare(sourceBuf, destBuf, isSorted(), true);
            // The extraction error is checked first, so it is the one rethrown when both fields
            // are set; the result is only set when neither field holds an error.
            if (extractError != null) {
                throw extractError;
            }
            if (compareError != null) {
                throw compareError;
            }
            // 根据差异行数设置比较结果
            setResult(diffRowCount > 0 ? 1 : 3);
        } finally {
            // Clearing frees queue capacity, so a producer blocked in put can finish. Nulling the
            // fields makes any later putOne or putEnd return at once. The pool is then shrunk back
            // by the amount it grew in setMaxThread(false).
            clearBuf(sourceBuf);
            sourceBuf = null;
            clearBuf(destBuf);
            destBuf = null;
            setMaxThread(true);
        }
    }

    public void setCompareRunner(ThreadPoolExecutor compareRunner) {
        this.compareRunner = compareRunner;
    }

    /**
     * Puts result back to its initial value 4, so a failed run never reports the previous run's
     * outcome.
     */
    private void resetParam() {
        compareError = null;
        extractError = null;
        diffReason = null;
        stopNormalCompare = false;
        diffRowCount = 0;
        result = 4;
    }

    /**
     * The item must be a CompareItem. When it or its data config is null, the sizes keep their
     * current values, which are the Constant defaults unless an earlier run changed them.
     */
    private void fillParam() {
        if (item == null) {
            return;
        }
        CompareDataConfig dataConfig = ((CompareItem) item).getDataConfig();
        if (dataConfig == null) {
            return;
        }
        sourceFetchSize = dataConfig.getSourceFetchSize();
        destFetchSize = dataConfig.getDestFetchSize();
        sourceBufSize = dataConfig.getSourceBufSize();
        destBufSize = dataConfig.getDestBufSize();
        batchSize = dataConfig.getBatchSize();
    }

    /**
     * Submits one coordinating task per side. With one thread the ExtractThread runs inline with
     * index 0. With more, it submits one ExtractThread per index to the same pool and waits for
     * each of them. Errors from Future.get are ignored because ExtractThread stores its own
     * failure in extractError. The finally block sends the end marker even after a failure, since
     * compare blocks in take until it arrives. It is sent only once per side, after every worker
     * has finished.
     */
    private void startExtract(final boolean source) {
        compareRunner.submit(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName(
                        getTaskName() + " extract " + (source ? "source" : "dest"));
                // 抽取结果集
                int threadCount = source ? extractSourceThreadCount : extractDestThreadCount;
                try {
                    if (threadCount == 1) {
                        new ExtractThread(source, 0, null).run();
                    } else {
                        List<Future<?>> futures = new ArrayList<Future<?>>();
                        // 抽取任务
                        for (int i = 0; i < threadCount; i++) {
                            futures.add(compareRunner.submit(new ExtractThread(source, i, null)));
                        }

                        // 等待所有抽取任务执行完成
                        for (Future<?> futrue : futures) {
                            try {
                                futrue.get();
                            } catch (Throwable e) {
                            }
                        }
                        futures.clear();
                    }
                } finally {
                    // 发送结束标识，使比较循环能够结束
                    try {
                        putEnd(source);
                    } catch (Throwable e) {
                        logWarn(taskName, "put end buf error!", e);
                    }
                }
            }
        });
    }

    /**
     * Picks the first match. If task data "i" is set, the name is "<i>_source" or "<i>_dest". With
     * no item, the name comes from the class's simple name. For item type 3 it is
     * "schemas_<schema>", with double quotes removed. Otherwise it is the full object name with
     * dots turned into underscores and quotes dropped, so a full name such as "HR"."EMP" becomes
     * HR_EMP_source. The result is always placed under the pluginer's base directory.
     */
    protected String getBufCachePath(boolean source) {
        // 基础路径
        String bufCachePath = getPluginer().getMetaData().getPaths().getBaseDir()
                + SystemUtil.FILE_SEPARATOR;
        Object taskIndex = getData("i");
        if (taskIndex != null) {
            return bufCachePath + (source ? (taskIndex + "_source") : (taskIndex + "_dest"));
        }
        if (item == null) {
            String name = this.getClass().getSimpleName();
            return bufCachePath + (source ? (name + "_source") : (name + "_dest"));
        }
        if (item.getItemType() == 3) {
            return bufCachePath
                    + (source ? "schemas_" + item.getSourceSchema().replace("\"", "") + "_source"
                            : "schemas_" + item.getDestSchema().replace("\"", "") + "_dest");
        } else {
            return bufCachePath
                    + (source ? item.getSourceObject().getFullObjectName().replace(".", "_")
                            .replace("\"", "") + "_source" : item.getDestObject()
                            .getFullObjectName().replace(".", "_").replace("\"", "") + "_dest");
        }
    }

    /**
     * 创建源端或目的缓存对象
     *
     * @param source true 为源端,false为目的端
     */
    protected void createBuf(boolean source) {
        // A capacity of 2 batches bounds memory per side. With batchSize 1000, at most 2000 rows
        // wait in the queue plus up to 999 in the pending batch of CompareQueue, and a producer
        // blocks in put until compare takes a batch.
        if (source) {
            sourceBuf = new CompareQueue(2);
        } else {
            destBuf = new CompareQueue(2);
        }
    }

    /**
     * 清空缓存
     *
     * @param buf
     */
    protected void clearBuf(BlockingQueue<CompareObject[]> buf) {
        // A null queue throws NullPointerException inside the try, which is ignored, so doRun's
        // finally can call this even if createBuf never ran.
        try {
            buf.clear();
            buf = null;
        } catch (Exception ignored) {
        }
    }

    /**
     * 获取比较对象比较器
     *
     * @return
     */
    protected Comparator<CompareObject> getCompareObjectComparator() {
        // Nulls sort last. When both objects have non-empty ids, they are ordered by id; otherwise
        // they are ordered by the string form of their compare values. This ordering is lexical,
        // so "10" sorts before "9".
        return new Comparator<CompareObject>() {
            @Override
            public int compare(CompareObject o1, CompareObject o2) {
                if (o1 == null)
                    return 1;
                if (o2 == null)
                    return -1;
                if (StringUtil.isNotEmpty(o1.getId()) && StringUtil.isNotEmpty(o2.getId())) {
                    return doCompareId(o1.getId(), o2.getId());
                } else {
                    return o1.getCompareValue().toString().compareTo(o2.getCompareValue().toString());
                }
            }
        };
    }

    /**
     * Plain String.compareTo, so ordering is case-sensitive and lexical: "B" sorts before "a", and
     * "10" before "9".
     */
    private int doCompareId(String id1, String id2) {
        return id1.compareTo(id2);
    }

    /**
     * Hook that receives how many source and destination rows one step consumed: (1,1) for a match
     * or value mismatch, (1,0) or (0,1) for a one-sided row.
     */
    protected void updateCompareProgress(long sourceCompared, long destCompared) {

    }

    /**
     * 当所有需在内存中比较的对象从缓存中取出来之后，对象可按顺序先排序一次，加快比较过程
     *
     * @param rows
     * @param compatator
     */
    protected void sortCompareObjs(List<CompareObject> rows, Comparator<CompareObject> compatator) {

    }

    /**
     * 从缓冲中取出所有比较对象并放入对象列表
     *
     * @param buf 缓冲
     * @param comps 取出的比较对象放入列表comps中
     * @return 此缓冲中对象是否取完，如果从缓冲取出了表示此次比较的结束的空数组则返回true
     */
    protected boolean fetchDatas(BlockingQueue<CompareObject[]> buf, List<CompareObject> comps)
            throws Throwable {
        // take blocks until the producer supplies a batch. An empty array is the end marker; it
        // adds nothing to comps and makes this return true, after which compare never reads this
        // queue again.
        CompareObject[] rows = buf.take();
        // 如果从缓冲取出了表示此次比较的结束的空数组则返回true
        boolean finish = false;
        if (rows != null && rows.length == 0)
            finish = true;

        if (rows != null)
            comps.addAll(Arrays.asList(rows));
        return finish;
    }

    /**
     * 抽取和比较线程是否发生过错误
     *
     * @return
     */
    protected boolean isError() {
        // Thread.interrupted also clears the thread's interrupt flag. compareError is not checked
        // here because compare itself throws when it sets it.
        return Thread.interrupted() || extractError != null
                || getTaskStatus() == TaskStatus.CANCELED;
    }

    /**
     * 是否停止正常比较
     *
     * @return
     */
    protected boolean isStopNormalCompare() {
        return stopNormalCompare;
    }

    /**
     * 比较抽取出的记录
     *
     * @param sourceBuf 源端缓冲
     * @param destBuf 目的端缓冲
     * @param sorted 结果集都已经按比较列排序时设为true
     * @throws Throwable
     */
    protected void compare(BlockingQueue<CompareObject[]> sourceBuf,
            BlockingQueue<CompareObject[]> destBuf, boolean sorted, boolean realDiff)
                    throws Throwable {
        // Each round takes at most one batch per side and appends the rows carried over from the
        // previous round. Example, unsorted, neither side finished, with ids: source [A,B] and
        // dest [B,C]. A is lower than B, so A is carried over. B matches B. C is left over and
        // carried. In the next round, A is appended to the new source batch and C to the new dest
        // batch, where their partners may appear.
        boolean sourceFinish = false;
        boolean destFinish = false;
        Comparator<CompareObject> comparator = getCompareObjectComparator();
        List<CompareObject> sourceComps = new ArrayList<CompareObject>();
        List<CompareObject> destComps = new ArrayList<CompareObject>();
        List<CompareObject> sourceDiffRows = new ArrayList<CompareObject>();
        List<CompareObject> destDiffRows = new ArrayList<CompareObject>();
        // 循环遍历两端数据进行比较
        try {
            while (true) {
                // 抽取数据和比较过程是队列，出现异常或者比较完成退出
                if (isError() || (sourceFinish && destFinish)) {
                    break;
                }
                sourceComps.clear();
                destComps.clear();
                // 取源端缓存中的所有比较对象
                if (!sourceFinish)
                    sourceFinish = fetchDatas(sourceBuf, sourceComps);
                // Carried rows go after the freshly taken batch, so without a sorting override a
                // carried row is compared after the new rows.
                sourceComps.addAll(sourceDiffRows);
                sourceDiffRows.clear();
                int sourceSize = sourceComps.size();
                // 取目的端缓存中的所有比较对象
                if (!destFinish)
                    destFinish = fetchDatas(destBuf, destComps);
                destComps.addAll(destDiffRows);
                destDiffRows.clear();
                int destSize = destComps.size();
                // When one side has ended with nothing left, every remaining row on the other side
                // can have no partner, so all of them are recorded as one-sided differences
                // without pairing.
                if (isStopNormalCompare()) {// 需要停止正常比较时，不再比较数据直到所有比较数据都从缓冲取出
                    continue;
                } else if (sourceSize > 0 && destSize == 0 && destFinish) {
                    // 目的端没有找比较到的对象且结束，直接输出源端所有比较对象
                    recordDiffs(true, sourceComps, realDiff);
                    continue;
                } else if (sourceFinish && sourceSize == 0 && destSize > 0) {
                    // 源端没有找比较到的对象且结束，直接输出目的端所有比较对象
                    recordDiffs(false, destComps, realDiff);
                    continue;
                } else if (sourceSize == 0 && destSize == 0) {
                    // 没有比较对象，跳过
                    continue;
                } else if (sourceSize > 1) {
                    sortCompareObjs(sourceComps, comparator);
                }
                if (destSize > 1) {
                    sortCompareObjs(destComps, comparator);
                }

                // 对sourceComps和destComps中的比较对象进行循环遍历，比较，结果记入sourceDiffRows和destDiffRows中
                internalCompare(sourceComps, destComps, sourceFinish, destFinish, sourceDiffRows,
                        destDiffRows, sorted, realDiff);
                if (isStopNormalCompare()) {// 需要停止正常比较时跳过后续代码
                    continue;
                }
                // 需要在内部比较中进行差异的处理需重写本方法,否则进行通用处理。
                boolean rc = afterInternalCompare(sourceDiffRows, destDiffRows, sourceFinish,
                        destFinish, realDiff);
                if (!rc) {
                    continue;
                }
            }
        } catch (Throwable e) {
            // Setting compareError makes every extract loop stop at its next row before the error
            // is rethrown; afterCompare runs on success and on failure.
            compareError = e;
            throw e;
        } finally {
            afterCompare();
        }
    }

    /**
     * Prints the ids of all objects to standard output, each followed by a comma, for example
     * "src:1,2,".
     */
    public void printIds(String tip, List<CompareObject> comps) {
        StringBuffer str = new StringBuffer();
        for (CompareObject co : comps) {
            str.append(co.getId()).append(",");
        }
        System.out.println(tip + ":" + str.toString());
    }

    /**
     * 内部比较之后，将比较结果进行处理
     *
     * @param sourceDiffRows 源端不一致比较对象列表
     * @param destDiffRows 目的端不一致比较对象列表
     * @param sourceFinish 源端缓冲中是否已经没有比较对象
     * @param destFinish 目的端缓冲中是否已经没有比较对象
     * @return true 则以后继续进行通用的比较流程，false则跳过下面逻辑进行下一次比较
     * @throws Throwable
     */
    protected boolean afterInternalCompare(List<CompareObject> sourceDiffRows,
            List<CompareObject> destDiffRows, boolean sourceFinish, boolean destFinish,
            boolean realDiff) throws Throwable {
        // 将此次循环剩余比较对象进行处理
        if (sourceDiffRows.size() >= batchSize || destFinish) {// 源端剩余对象数量超过批量记录数或者目的端已经结束
            // Carried rows are flushed as one-sided differences once they reach batchSize, or once
            // the other side has ended and no partner can still arrive. With batchSize 1000, a
            // pile of 1000 unmatched source rows is recorded even while destination rows keep
            // coming.
            recordDiffs(true, sourceDiffRows, realDiff);
            sourceDiffRows.clear();
        }
        if (destDiffRows.size() >= batchSize || sourceFinish) {// 目的端剩余对象数量超过批量记录数或者源端已经结束
            recordDiffs(false, destDiffRows, realDiff);
            destDiffRows.clear();
        }
        return true;
    }

    /**
     * 比较sourceRows和destRows列表中的比较对象，结果记入sourceDiffRows和destDiffRows中
     *
     * @param sourceRows 源端比较对象列表
     * @param destRows 目的端比较对象列表
     * @param extractSourceEnd 源端缓冲中是否已经没有比较对象
     * @param extractDestEnd 目的端缓冲中是否已经没有比较对象
     * @param sourceDiffRows 源端不一致比较对象列表
     * @param destDiffRows 目的端不一致比较对象列表
     * @param sorted 要求两端对象是按比较键排序的
     * @param realDiff 是否需要记录具体的不一致行
     */
    protected void internalCompare(List<CompareObject> sourceRows, List<CompareObject> destRows,
            boolean extractSourceEnd, boolean extractDestEnd, List<CompareObject> sourceDiffRows,
            List<CompareObject> destDiffRows, boolean sorted, boolean realDiff) {
        // 开始遍历，比较
        int i = 0;
        // i walks sourceRows and j walks destRows; each step advances one or both of them.
        int j = 0;
        int sourceSize = sourceRows.size();
        int destSize = destRows.size();

        // The caller has already merged the carried rows into sourceRows and destRows, so the
        // output lists are cleared here to avoid carrying the same row twice.
        sourceDiffRows.clear();
        destDiffRows.clear();
        CompareObject sourceRow = null;
        CompareObject destRow = null;
        // A null row on one side records the other side's row as one-sided, and both indexes
        // advance.
        while (i < sourceSize && j < destSize && !isStopNormalCompare()) {// 两端都未遍历完且未停止比较
            sourceRow = sourceRows.get(i);
            destRow = destRows.get(j);
            if (sourceRow == null) {// 源端对比对象为空，目的端对象有对比值，记目的端差异数据
                // 记目的端差异一行
                recordDiff(2, null, destRow, realDiff);
                i++;
                j++;
            } else if (destRow == null) {// 目的端对比对象为空，源端对象有对比值，记源端差异数据
                // 记源端差异一行
                recordDiff(0, sourceRow, null, realDiff);
                i++;
                j++;
            } else {// 两者都不为空
                // 两者比较大小，小的一方自增(升序)，大的一方不变，当两者相等时两者都自增
                int equal = doCompare(sourceRow, destRow);

                if (equal == 0) {
                    // 两者相等
                    i++;
                    j++;
                    updateCompareProgress(1, 1);
                    continue;
                } else {
                    int idEqual = 0;
                    if (StringUtil.isNotEmpty(sourceRow.getId())
                            && StringUtil.isNotEmpty(destRow.getId())) {
                        idEqual = doCompareId(sourceRow.getId(), destRow.getId());
                        if (idEqual == 0) {
                            // id相等对比值不一致，记差异数据
                            recordDiff(1, sourceRow, destRow, realDiff);
                            i++;
                            j++;
                        } else if (idEqual < 0) {// 源端id小，源端多出一行
                            // The extra row is recorded only when order is guaranteed or the other
                            // side has no more rows; otherwise its partner may arrive in a later
                            // batch, so it is carried. The continue skips toMaxInconsist because
                            // carrying records no difference.
                            if (sorted || extractDestEnd) {// 数据已排序或者目的端对象已经查询到头
                                recordDiff(0, sourceRow, null, realDiff);
                                i++;
                            } else {
                                // 源端不一致的对象可能与目的端后面的对象id相等，暂存待下次比较
                                sourceDiffRows.add(sourceRow);
                                i++;
                                continue;
                            }
                        } else if (idEqual > 0) {// 目的端id小，目的端多出一行
                            if (sorted || extractSourceEnd) {// 数据已排序或者源端对象已经查询到头
                                recordDiff(2, null, destRow, realDiff);
                                j++;
                            } else {
                                // 目的端不一致的对象可能与源端后面的对象id相等，暂存待下次比较
                                destDiffRows.add(destRow);
                                j++;
                                continue;
                            }
                        }
                    } else {// 没有id时只能根据对比列比较大小
                        // Without ids on both rows, order falls back to the compare-value result
                        // of doCompare, with the same record-or-carry rule as the id branch.
                        if (equal < 0) {// 源端对象对比值小，源端多出一行记差异
                            if (sorted || extractDestEnd) {// 数据已排序或者目的端对象已经查询到头
                                recordDiff(0, sourceRow, null, realDiff);
                                i++;
                            } else {
                                sourceDiffRows.add(sourceRow);
                                i++;
                                continue;
                            }
                        } else if (equal > 0) {// 目的端对象对比值小，目的端多出一行记差异
                            if (sorted || extractSourceEnd) {// 数据已排序或者源端对象已经查询到头
                                recordDiff(2, null, destRow, realDiff);
                                j++;
                            } else {
                                destDiffRows.add(destRow);
                                j++;
                                continue;
                            }
                        }
                    }

                }
            }
            // 是否停止比较
            if (toMaxInconsist()) {
                break;
            }
        }

        if (isStopNormalCompare()) {// 停止正常比较时，后续跳过
            return;
        }
        // 比较对象可能未遍历完
        while (i < sourceSize) {
            // Source rows left after the merge are recorded when sorted or when the destination
            // has ended, and carried over otherwise.
            if (sorted || extractDestEnd) {
                // 记差异操作
                recordDiff(0, sourceRows.get(i), null, realDiff);
                // 是否停止比较
                if (toMaxInconsist()) {
                    break;
                }
            } else {
                sourceDiffRows.add(sourceRows.get(i));
            }
            i++;
        }

        if (isStopNormalCompare()) {// 停止正常比较时，后续跳过
            return;
        }
        while (j < destSize) {
            // The same leftover rule applies to destination rows, checked against the source
            // side's end.
            if (sorted || extractSourceEnd) {
                // 记差异操作
                recordDiff(2, null, destRows.get(j), realDiff);

                // 是否停止比较
                if (toMaxInconsist()) {
                    break;
                }
            } else {
                destDiffRows.add(destRows.get(j));
            }
            j++;
        }
    }

    /**
     * 是否按比较列有顺序，子类可重写本方法
     *
     * @return
     */
    protected boolean isSorted() {
        // With the default false, unmatched rows are carried between rounds instead of being
        // recorded at once, unless the other side has ended.
        return false;
    }

    /**
     * 进行内部的比较操作，子类可重写本方法，也可在compare之前调用sortCompareObjs(List,
     * Comparator)方法使此处比较结果更准确
     *
     * @param source 源端比较对象
     * @param dest 目的端比较对象
     * @return 比较结果
     */
    protected int doCompare(CompareObject source, CompareObject dest) {
        // Compares the string forms of the compare values, so "10" sorts before "2". A null
        // compare value throws NullPointerException.
        return source.getCompareValue().toString().compareTo(dest.getCompareValue().toString());
    }

    /**
     * 比较结束后的方法，子类可自定义是否需要做些处理
     */
    protected void afterCompare() {

    }

    /**
     * 判断是否停止一致性比较，子类可通过重写此方法个性化使用或不使用
     *
     * @return 是否停止比较
     */
    protected boolean toMaxInconsist() {
        // Default never stops, so every difference is recorded.
        return false;
    }

    /**
     * 记录不一致的多个记录
     * 
     * @param left
     * @param objects
     * @param realDiff
     */
    protected void recordDiffs(boolean left, List<CompareObject> objects, boolean realDiff) {
        // Source rows are recorded as type 0 and destination rows as type 2. Recording stops at
        // the first point where toMaxInconsist returns true.
        if (left) {// 源端记录
            for (CompareObject object : objects) {
                // 此处记录不一致时不需要符合顺序
                recordDiff(0, object, null, realDiff);
                // 是否停止比较
                if (toMaxInconsist()) {
                    return;
                }
            }
        } else {
            for (CompareObject object : objects) {
                // 此处记录不一致时不需要符合顺序
                recordDiff(2, null, object, realDiff);
                // 是否停止比较
                if (toMaxInconsist()) {
                    return;
                }
            }
        }
    }

    /**
     * 记录不一致记录
     * 
     * @param type
     * @param left
     * @param right
     * @param realDiff
     */
    protected void recordDiff(int type, CompareObject left, CompareObject right, boolean realDiff) {
        // Type 0 needs left, type 2 needs right, and type 1 is skipped only when both are null.
        // diffRowCount grows for every recorded difference, and doRun uses it to choose the
        // result.
        if (type == 0 && left == null) {
            return;
        } else if (type == 2 && right == null) {
            return;
        } else if (type == 1 && left == null && right == null) {
            return;
        }
        diffRowCount++;

        CompareDiff diff = buildDiff(type, left, right);
        // 将此差异行信息进行记录
        doRecordDiff(diff);

        // Reports the rows consumed: type 0 one source row, type 2 one destination row, type 1 one
        // of each.
        if (type == 0) {
            updateCompareProgress(1, 0);
        }
        if (type == 2) {
            updateCompareProgress(0, 1);
        }
        if (type == 1) {
            updateCompareProgress(1, 1);
        }
    }

    /**
     * 通过两个表具体行数据构建一个具体的差异形式
     * 
     * @param type
     * @param left
     * @param right
     * @return
     */
    protected CompareDiff buildDiff(int type, CompareObject left, CompareObject right) {
        // The default difference carries only its type; subclasses add the row details.
        CompareDiff diff = new CompareDiff();
        diff.setType(type);
        return diff;
    }

    public long getDiffRowCount() {
        return diffRowCount;
    }

    /**
     * 将比较出的差异记录进行模式记录
     *
     * @param diff 差异项
     */
    protected void doRecordDiff(CompareDiff diff) {

    }

    /**
     * 构建查询语句
     *
     * @param source 是否为源端
     * @param threadNo 抽取数据的线程号
     * @param where 限制高级条件
     * @return 查询语句
     */
    protected String buildExtractSql(boolean source, int threadNo, CompareSqlWhere where) {
        // threadNo is the ExtractThread index, from 0 to the side's thread count minus 1.
        return "";
    }

    // 设置游标属性
    protected void processStatement(boolean source, Statement stmt) {
        // The fetch size comes from the side being read. Drivers that reject it throw
        // SQLException, which is logged as a warning while extraction carries on.
        try {
            // 设置游标步长,某些驱动不支持所以增加try-catch
            stmt.setFetchSize(source ? sourceFetchSize : destFetchSize);
        } catch (SQLException sqle) {
            logWarn(Messages.getMessage("message.setFetchSize.notSupport"), "", sqle);
        }
    }

    /**
     * 根据结果集获取比较对象
     *
     * @param source 是否为源端
     * @param rs 结果集
     * @param rowCount 已抽取的行数
     * @param threadNo 抽取数据的线程号
     * @param forceRecordDetail 是否需要强制保存明细记录
     * @return
     */
    public CompareObject getCompareObjectFromRs(boolean source, Connection conn, ResultSet rs,
            long rowCount, int threadNo, boolean forceRecordDetail) throws Exception {
        // 不一样的对象需要自己实现
        return null;
    }

    /**
     * 将记录数发送到一级缓存
     *
     * @param source 是否为源端
     * @param rows 比较记录数
     * @throws Throwable
     */
    protected void putBuf(boolean source, CompareObject[] rows) throws Throwable {
        // Sends a whole batch without going through CompareQueue's batching. It blocks while 2
        // batches are queued and returns silently once doRun has released the queue.
        BlockingQueue<CompareObject[]> buf = source ? sourceBuf : destBuf;
        if (buf == null) {
            return;
        }
        buf.put(rows);
    }

    /**
     * 将一条记录数发送到一级缓存
     *
     * @param source 是否为源端
     * @param row 比较源端或目的端的一行数据
     * @throws Throwable
     */
    protected void putOne(boolean source, CompareObject row) throws Throwable {
        // Rows are grouped into batches of batchSize by CompareQueue.putOne before they reach the
        // queue.
        CompareQueue buf = source ? sourceBuf : destBuf;
        if (buf == null) {
            return;
        }
        buf.putOne(row);
    }

    /**
     * 将剩余指定批量的记录发送到一级缓存并发送结束标识
     *
     * @param source 是否为源端
     * @throws Throwable
     */
    protected void putEnd(boolean source) throws Throwable {
        // Flushes any partial batch and then sends the empty end marker that fetchDatas waits for.
        CompareQueue buf = source ? sourceBuf : destBuf;
        if (buf == null) {
            return;
        }
        buf.putEnd();
    }

    /**
     * 当比较完一次源端或者目的端时需要更新进度
     * 
     * @param source
     */
    protected void updateExtractProgress(boolean source) {

    }

    /**
     * 某些比较任务不需要抽取全部数据时本接口过滤符合条件的数据 1 本条数据需要 2 过滤本条数据，继续循环获取数据 3 结束数据循环，间接结束抽取 注意只要继承此方法且不想抽取所有数据方法需返回2或者3 不能让该方法执行到末尾代码。
     * 
     * @param source
     * @param threadNo
     * @param rowCount
     * @return
     */
    protected int sampleFilter(boolean source, int threadNo, long rowCount) {
        // The default keeps every row; an override that wants a sample must return CONTINUE or
        // BREAK for the rows it drops.
        return SAMPLE_FILTER_COMPARE;
    }

    /**
     * 抽取结果集
     *
     * @param source 是否为源端
     * @param threadNo 线程号
     * @param service 数据库服务
     * @throws Throwable
     */
    protected void extract(boolean source, int threadNo, IDbService service, Session session)
            throws Throwable {
        // Reads a forward-only, read-only result set over the session's connection and turns each
        // kept row into one CompareObject sent through putOne. session must not be null. The
        // finally block closes the result set and statement even on BREAK or failure, and the end
        // marker is still sent by startExtract.
        ResultSet rs = null;
        Statement stmt = null;
        try {
            String querySql = buildExtractSql(source, threadNo, null);
            // 创建游标
            stmt = session.getConnection().createStatement(ResultSet.TYPE_FORWARD_ONLY,
                    ResultSet.CONCUR_READ_ONLY);
            // 设置游标步长
            processStatement(source, stmt);
            logDebug(Thread.currentThread().getName() + ":" + querySql);
            rs = stmt.executeQuery(querySql);
            long rowCount = 0;
            while (rs.next()) {
                // Checked after rs.next, so one row is fetched before the loop notices a stop,
                // cancel or error raised by either loop.
                if (Thread.interrupted() || compareError != null || extractError != null
                        || getTaskStatus() == TaskStatus.CANCELED || stopNormalCompare) {
                    break;
                }
                // 根据抽样解析条件判断是否需要此条数据
                int samFilter = sampleFilter(source, threadNo, rowCount);
                if (SAMPLE_FILTER_CONTINUE == samFilter) {
                    // 继续下一条数据判断
                    continue;
                } else if (SAMPLE_FILTER_BREAK == samFilter) {
                    // 结束抽取线程
                    return;
                }
                // The post-increment gives the first kept row number 0.
                CompareObject co = getCompareObjectFromRs(source, session.getConnection(), rs,
                        rowCount++, threadNo, false);
                updateExtractProgress(source);
                putOne(source, co);
            }
        } finally {
            MiscUtil.close(rs);
            MiscUtil.close(stmt);
        }

    }

    /**
     * 用于打印执行时间
     * 
     * @param source
     * @param msg
     * @param start
     */
    protected void logTime(boolean source, String msg, long start) {
        long time = System.currentTimeMillis() - start;
        if (time == 0) {
            return;
        }
        System.out.println((source ? "source " : "dest ") + msg + ":" + time);
    }

    /**
     * 抽取数据库时是否需要新的数据库连接
     *
     * @param source
     * @return
     */
    protected boolean needSessionWhenExtract(boolean source) {
        return true;
    }

    /**
     * One extraction worker for one side. index becomes threadNo for extract, and latch is counted
     * down when the worker ends; startExtract always passes null.
     */
    class ExtractThread implements Runnable {

        boolean source;

        int index;

        CountDownLatch latch;

        public ExtractThread(boolean source, int index, CountDownLatch latch) {
            this.source = source;
            this.index = index;
            this.latch = latch;
        }

        @Override
        public void run() {
            // index is at least 0 from startExtract, so the thread name always ends with it, for
            // example "… extract source0".
            Thread.currentThread().setName(getTaskName() + " extract " + (source ? "source" : "dest")
                    + (index >= 0 ? index : ""));
            // 抽取结果集
            IDbService service =
                    source ? transformer.getSourceService() : transformer.getDestService();
            DTSSession session =
                    source ? (DTSSession) transformer.getMetaData().getSourceSession() : (DTSSession) transformer
                            .getMetaData().getDestSession();
            // When needSessionWhenExtract is true, extract gets a new service instance of the same
            // class and a borrowed session. Otherwise it gets null for both, so the default
            // extract, which calls session.getConnection(), requires true.
            IDbService newTransformService = null;
            DTSSession newSession = null;
            try {
                // 需要时另开新的连接
                if (needSessionWhenExtract(source)) {
                    if (service != null) {
                        newTransformService = (IDbService) ReflectUtil.newInstance(service.getClass());
                    }
                    if (session != null) {
                        newSession = (DTSSession) session.borrowSession();
                    }
                }
                extract(source, index, newTransformService, newSession);
            } catch (Throwable e) {
                e.printStackTrace();
                extractError = e;
                logWarn(taskName, "", e);
            } finally {
                // The borrowed session is returned on success and on failure; the latch is counted
                // down last.
                session.returnSession(newSession);
                newTransformService = null;
                if (latch != null) {
                    latch.countDown();
                }
            }
        }
    }

    /**
     * 获取比较任务描述
     */
    public String getResultDesc() {
        // Any status other than FINISHED yields the unknown message, whatever the counts are.
        if (this.getTaskStatus() != TaskStatus.FINISHED) {// 未完成-未知
            return Messages.getMessage("dts.compare.diff.type.unknown");
        }
        return doGetResultDesc();
    }

    /**
     * 执行完成后获取具体的结果描述 子类可重写本方法输出具体结果
     * 
     * @return
     */
    protected String doGetResultDesc() {
        // A reason set through setDiffReason overrides the count; otherwise any recorded
        // difference gives the differing message.
        if (StringUtil.isNotEmpty(diffReason)) {// 不能比较或者比较时出错
            return diffReason;
        }
        if (diffRowCount > 0) {// 不一致
            return Messages.getMessage("dts.compare.result.diff");
        }
        return Messages.getMessage("dts.compare.result.same");// 一致
    }

    public int getResult() {
        return result;
    }

    /**
     * doRun sets 1 when differences were recorded and 3 when none were; clearItem and
     * buildStorageTask read this value.
     */
    public void setResult(int result) {
        this.result = result;
    }

    /**
     * 根据大小写策略转换名字
     *
     * @param name
     * @param strategies
     * @return
     */
    protected String conertNameByNameStrategy(String name, Set<TransformStrategy> strategies) {
        // With COMPARE_IGNORE_CASE in the set, "EMP" becomes "emp"; otherwise the name is returned
        // unchanged. strategies must not be null.
        if (strategies.contains(TransformStrategy.COMPARE_IGNORE_CASE)) {
            // 忽略大小写时全部变小写
            name = name.toLowerCase();
        }
        return name;
    }

    @Override
    public String getTaskName() {
        // The name is the item type's display name followed by the "(source<->dest)" text from
        // getTaskNameMsg; item must not be null here.
        return Messages.getMessage("dts.compare.task.name", Globals.getItemTypeName(
                item.getItemType(), false)
                + getTaskNameMsg());
    }

    protected String getTaskNameMsg() {
        String msg = "";
        // Item type 3 names both schemas; any other type names both objects through each side's
        // dialect.
        if (item.getItemType() == 3) {// 模式比较
            msg = "(" + item.getSourceSchema() + "<->" + item.getDestSchema() + ")";
        } else {
            msg = "("
                    + transformer.getSourceDialect().getFullObjectName(item.getSourceObject())
                    + "<->"
                    + transformer.getDestDialect().getFullObjectName(item.getDestObject()) + ")";
        }
        return msg;
    }

    public void setDiffRowCount(long diffRowCount) {
        this.diffRowCount = diffRowCount;
    }

    public void setDiffReason(String diffReason) {
        this.diffReason = diffReason;
    }

    /**
     * A bounded queue of row batches that one or more extract threads fill through putOne.
     */
    class CompareQueue extends ArrayBlockingQueue<CompareObject[]> {

        /**
         * Holds the pending partial batch; a new list is made at the start of each batch.
         */
        List<CompareObject> rows = null;

        private static final long serialVersionUID = -3111823259749720473L;

        int batchRow = 0;

        public CompareQueue(int capacity) {
            super(capacity);
        }

        /**
         * synchronized lets several ExtractThreads share one queue. A producer blocked in put
         * keeps the lock, so the others wait too. Example with batchSize 3: rows a, b, c go out as
         * [a,b,c]; d and e stay pending until putEnd sends [d,e] and then []. With batchSize 0 or
         * less, batchRow never equals it after the first add, so rows only leave through putEnd.
         */
        public synchronized void putOne(CompareObject co) throws InterruptedException {
            if (batchRow == 0) {
                // 每批开始时创建
                rows = new ArrayList<CompareObject>(batchSize);
            }
            rows.add(co);
            batchRow++;
            if (batchRow == batchSize) {
                // A copy is put because the list is cleared right after.
                put(rows.toArray(new CompareObject[0]));
                rows.clear();
                batchRow = 0;
            }
        }

        /**
         * Not synchronized; startExtract calls it only after every worker on that side has
         * finished, so no putOne runs at the same time.
         */
        public void putEnd() throws InterruptedException {
            if (rows != null && rows.size() > 0) {
                put(rows.toArray(new CompareObject[0]));
                rows.clear();
                batchRow = 0;
            }
            // 发送结束标识
            put(new CompareObject[0]);
        }

    }

    @Override
    protected void buildStorageTask(StorageTask storageTask) {
        super.buildStorageTask(storageTask);
        // Stores the result value set by doRun, or 4 if the run never set one.
        storageTask.setResult(getResult());
    }

    /**
     * 结果为0或1时，除非配置了清除差异项，否则不清空内存数据
     */
    @Override
    protected void clearItem() {
        // doRun sets 1 when differences were found, so by default an item with differences keeps
        // its data in memory.
        if (getResult() == 1 || getResult() == 0) {
            if (!Constant.CLEAR_DIFF_ITEM) {
                return;
            }
        }
        super.clearItem();
    }
}
