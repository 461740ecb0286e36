/*
 * Analyses source objects in a producer/consumer pipeline and turns them into executable tasks.
 * doRun builds a bounded queue of item batches and starts a pool of FillItemThread consumers, then
 * runs CreateItemThread on the calling thread; it calls the subclass's createItems, which feeds
 * batches through dispatchItem. Each fill thread takes a batch, calls the subclass's fillItems,
 * removes the failed items and hands tasks for the rest to the executor. An empty batch on the
 * queue tells one fill thread to stop. pendingCreateItemBatchCount makes each dispatch wait until
 * every batch from the previous dispatch has been filled. In retry mode, items come from stored
 * failed or canceled tasks, and the rebuilt tasks are cut down to those stored.
 */
package com.norrolix.dts.plugin.support.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.task.ITask;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dts.Globals;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.log.TaskLogMsgFormater;
import com.norrolix.dts.core.log.data.DataReader;
import com.norrolix.dts.core.log.task.FailTaskReader;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.ItemStorageTask;
import com.norrolix.dts.core.model.StorageTask;
import com.norrolix.dts.core.model.TaskDirectory;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformObjectFilter;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.session.DTSSession;
import com.norrolix.dts.core.transformer.BaseExecutor;
import com.norrolix.dts.core.transformer.BaseMetaData;
import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.plugin.support.task.compare.BaseCompareTask;
import com.norrolix.dts.plugin.support.task.estimate.BaseEstimateTask;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;

public abstract class BaseAnalyzeTask extends BaseTask implements Runnable {
   /**
    * Bounded queue of item batches shared by the creator and all fill threads; an empty list is
    * the stop signal for one fill thread. It is recreated on every doRun.
    */
   protected volatile BlockingQueue<List<BaseItem>> itemBuf;
   /**
    * Number of items produced; incremented by doReadItemFromFile and addItems, and reported in
    * progress and failure messages.
    */
   protected volatile long total;
   protected volatile long fillFailedCount;
   /**
    * Counts every item handed to fillItems, including the ones that later fail.
    */
   protected volatile long filledCount;
   /**
    * Maximum items per queued batch; dispatchItem and doReadItemFromFile split input into lists of
    * this size.
    */
   protected volatile int fillItemBatch = Constant.ITEM_BATCH_SIZE;

   /**
    * Batches dispatched but not yet released by a fill thread; guarded by the lock below, and
    * tryCreateItems waits on the condition until it returns to zero.
    */
   public volatile int pendingCreateItemBatchCount;
   protected Lock pendingCreateItemBatchCountLock = new ReentrantLock();
   protected Condition startNextCondition = pendingCreateItemBatchCountLock.newCondition();

   private int fillItemThreadCount = Constant.FILL_THREAD_COUNT;

   /**
    * Holds the creator's exception; doRun rethrows it once all fill threads have finished.
    */
   protected Throwable createItemThrowable;
   /**
    * Holds only the first exception raised by any fill thread; later ones are dropped.
    */
   protected Throwable fillItemThrowable;

   protected BaseExecutor executor;

   /**
    * Caches per schema name whether the schema exists and holds objects, so isObjectExist queries
    * each schema only once.
    */
   protected Map<String, Boolean> schemaExistMap = new HashMap<String, Boolean>();
   private int itemBufSize = Constant.ITEM_BUF_SIZE;

   protected Lock putItemBufferLock = new ReentrantLock();

   protected Lock processErrorDatasLock = new ReentrantLock();

   /**
    * Set to false to stop work early: createTasks stops adding tasks, fill threads drop their
    * batch, and file reading stops feeding items.
    */
   protected volatile boolean shouldContinue = true;

   /**
    * Indexes of stored tasks to re-run; doCreateRedoItems sorts this list in place before
    * traversing.
    */
   protected List<Integer> selectedList;
   protected FailTaskReader taskReader;
   /**
    * Replacement definitions keyed by task directory id, applied to the destination object in
    * doCreateRedoTasks.
    */
   protected Map<Integer, String> sqlMap;
   /**
    * In retry mode, maps each rebuilt item to the names, directories, statuses and results of its
    * stored tasks; addItems fills it and doCreateRedoTasks reads it.
    */
   protected Map<BaseItem, ItemStorageTask> itemsMap = new HashMap<BaseItem, ItemStorageTask>();

   protected boolean retry = false;
   /**
    * 重跑时是否只重跑错误数据
    */
   private boolean onlyRedoErrorData = false;

   /**
    * Normal mode: items come from createItems and tasks from doCreateTasks.
    */
   public BaseAnalyzeTask(IPluginer transformer, BaseExecutor executor) {
      super(transformer);
      this.setTaskName(Messages.getMessage("tasktype.name.analyze.table"));
      this.executor = executor;
      this.retry = false;
      this.onlyRedoErrorData = false;
   }

   /**
    * Retry mode: stored tasks are read through taskReader, and doCreateRedoTasks restores their
    * state onto the rebuilt tasks.
    */
   public BaseAnalyzeTask(IPluginer transformer, BaseExecutor executor, List<Integer> selectedList, FailTaskReader taskReader, Map<Integer, String> sqlMap, Boolean onlyRedoErrorData) {
      super(transformer);
      this.setTaskName(Messages.getMessage("tasktype.name.analyze.table"));
      this.executor = executor;
      this.selectedList = selectedList;
      this.taskReader = taskReader;
      this.sqlMap = sqlMap;
      this.retry = true;
      this.onlyRedoErrorData = onlyRedoErrorData;
   }

   /**
    * doCreateRedoItems skips stored tasks of this same type value.
    */
   public int getTaskType() {
      return 1;
   }


   public void setShouldContinue(boolean shouldContinue) {
      this.shouldContinue = shouldContinue;
   }

   public void setOnlyRedoErrorData(boolean onlyRedoErrorData) {
      this.onlyRedoErrorData = onlyRedoErrorData;
   }

   public int getFillItemBatch() {
      return fillItemBatch;
   }

   public void setFillItemBatch(int fillItemBatch) {
      this.fillItemBatch = fillItemBatch;
   }

   private ThreadPoolExecutor fillThreadPoolExecutor;
   private List<Future> fillFutures;

   public int getFillItemThreadCount() {
      return fillItemThreadCount;
   }

   /**
    * Resizes the fill pool while doRun is running. Growing submits one new FillItemThread per
    * extra slot. Shrinking puts one empty batch per removed slot, so that many threads end once
    * they reach it. Outside doRun the pool is null, so the exception is printed and the stored
    * count stays as it was.
    */
   public void setFillItemThreadCount(int fillItemThreadCount) {
      if (fillItemThreadCount == this.fillItemThreadCount) {
         return;
      }
      try {
         if (fillItemThreadCount > this.fillItemThreadCount) {
            for (int i = 0; i < fillItemThreadCount - this.fillItemThreadCount; i++) {
               fillFutures.add(fillThreadPoolExecutor.submit(new FillItemThread(fillThreadIndex++)));
            }
         } else {
            for (int i = 0; i < this.fillItemThreadCount - fillItemThreadCount; i++) {
               try {
                  this.itemBuf.put(new ArrayList<BaseItem>());
               } catch (Exception e) {
                  this.logWarn("end fill Items failed!", "", e);
               }
            }
         }
         // Updated before the pool sizes so that endCreateItems sends one stop signal per thread
         // under the new count.
         this.fillItemThreadCount = fillItemThreadCount;
         fillThreadPoolExecutor.setCorePoolSize(fillItemThreadCount);
         fillThreadPoolExecutor.setMaximumPoolSize(fillItemThreadCount);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Runs the whole analysis, and its order matters. Fill threads must be running before creation
    * starts, because the bounded queue blocks the creator once it is full. Creation runs directly
    * on this thread, since run is called rather than start. This thread then waits on every future
    * before checking for errors. Errors are rethrown with the creator's first, then the fill
    * error, then a summary exception if any item failed to fill.
    */
   protected void doRun() throws Throwable {
      itemBuf = new ArrayBlockingQueue<List<BaseItem>>(itemBufSize);
      try {
         fillThreadPoolExecutor = new ThreadPoolExecutor(fillItemThreadCount, fillItemThreadCount, 5, TimeUnit.SECONDS,
               new LinkedBlockingQueue<Runnable>());
         fillFutures = new ArrayList<Future>();
         for (int i = 0; i < fillItemThreadCount; i++) {
            fillFutures.add(fillThreadPoolExecutor.submit(new FillItemThread(fillThreadIndex++)));
         }

         // CreateItemThread always ends with endCreateItems, so the fill threads stop even when
         // createItems throws.
         new CreateItemThread().run();

         for (Future future : fillFutures) {
            // Exceptions from get are only printed; errors from inside the fill threads come
            // through fillItemThrowable instead.
            try{future.get();}catch(Exception e){e.printStackTrace();};
         }
         if (createItemThrowable != null) {
            throw createItemThrowable;
         }
         if (fillItemThrowable != null) {
            throw fillItemThrowable;
         }
         if (fillFailedCount > 0) {
            throw new Exception(Messages.getMessage("dts.task.BaseAnalyzeTask.analy.fail", total, filledCount, fillFailedCount));
         }
      } finally {
         // Runs in every outcome and passes an empty task list to the executor once the fill phase
         // is over.
         endFillItems();
         try{
            fillThreadPoolExecutor.shutdown();
            // Clearing the reference makes a later setFillItemThreadCount fall into its exception
            // path instead of touching a finished pool.
            fillThreadPoolExecutor = null;
         }catch(Exception e){
            e.printStackTrace();
         }
      }
   }

   /**
    * Blocks the producer until every batch from earlier dispatches has been released by a fill
    * thread, or until the task is canceled. An interrupt ends the wait early and is only printed.
    */
   protected void tryCreateItems() {
      pendingCreateItemBatchCountLock.lock();
      try {
         while (pendingCreateItemBatchCount != 0
               && this.getTaskStatus() != TaskStatus.CANCELED) {
            startNextCondition.await();
         }
      } catch (InterruptedException ie) {
         ie.printStackTrace();
      } finally {
         pendingCreateItemBatchCountLock.unlock();
      }
   }

   protected void addCreateItemBatch(int batch) {
      pendingCreateItemBatchCountLock.lock();
      try {
         pendingCreateItemBatchCount += batch;
      } finally {
         pendingCreateItemBatchCountLock.unlock();
      }
   }

   /**
    * Called once per non-empty batch a fill thread processes, whether or not filling succeeded;
    * signalAll wakes the waiting producer to re-check the count.
    */
   public void releaseCreateItems() {
      pendingCreateItemBatchCountLock.lock();
      try {
         pendingCreateItemBatchCount--;
         startNextCondition.signalAll();
      } finally {
         pendingCreateItemBatchCountLock.unlock();
      }
   }

   /**
    * Puts one empty batch per current fill thread, so each consumer reaches a stop signal after
    * the real batches ahead of it.
    */
   protected void endCreateItems() {
      for (int i = 0; i < fillItemThreadCount; i++) {
         try {
            this.itemBuf.put(new ArrayList<BaseItem>());
         } catch (Exception e) {
            this.logWarn("end create Items failed!", "", e);
         }
      }
   }

   protected void endFillItems() {
      try {
         this.executor.addTask(new ArrayList<ITask>());
      } catch (InterruptedException e) {
         this.logWarn("end Fill Items failed!", "", e);
      }
   }

   /**
    * Returns false for a null service or session. For a schema (type 3) it asks directly about the
    * schema argument. For any other object with a schema name, it first checks, through the cache,
    * that the schema exists and has objects, and otherwise reports false without querying the
    * object. After a failure, if a reconnect succeeds, it retries exactly once with needRetryConn
    * off, so recursion is at most one level deep.
    */
   protected boolean isObjectExist(IDbService service, Session session, TransformObject obj, String schema, int objType, boolean needRetryConn) {
      if (service == null) {
         return false;
      }
      if (session == null) {
         return false;
      }
      try {
         // 3: schema object type
         if (objType == 3) {
            return service.isSchemaExist(session, schema);
         } else if (StringUtil.isNotEmpty(obj.getSchemaName())) {
            Boolean schemaExist = schemaExistMap.get(obj.getSchemaName());
            if (schemaExist == null) {
               schemaExist = service.isSchemaExist(session, obj.getSchemaName());
               // A schema counts as present only if it both exists and holds objects; both answers
               // are cached together under the schema name.
               if (schemaExist) {
                  schemaExist = service.hasSchemaObj(session, obj.getSchemaName());
               }
               schemaExistMap.put(obj.getSchemaName(), schemaExist);
            }
            if (schemaExist) {
               return service.isDbObjectExist(session, obj, objType);
            }
         } else {
            return service.isDbObjectExist(session, obj, objType);
         }
      } catch (Exception e) {
         e.printStackTrace();
         if (!needRetryConn) {
            return false;
         }
         boolean sucess = this.retryConnect(session, ((DTSSession) session).getDialect(), e);
         if (sucess) {
            return this.isObjectExist(service, session, obj, schema, objType, false);
         }
      }
      return false;
   }

   /**
    * Waits for earlier batches to drain, then splits the items into queue batches and records how
    * many were queued. For example, with a batch size of 100, 250 items go out as 100, 100 and 50,
    * adding 3 to the pending count. The caller's list is cleared. On cancel it returns at once,
    * and batches already queued are not counted.
    */
   protected void dispatchItem(List<? extends BaseItem> items) throws Exception {
      tryCreateItems();
      int batch = 0;
      List<BaseItem> dispatchItems = new ArrayList<BaseItem>();
      for (int i = 0; i < items.size(); i++) {
         if (this.getTaskStatus() == TaskStatus.CANCELED) {
            return;
         }
         dispatchItems.add(items.get(i));
         if (dispatchItems.size() >= fillItemBatch) {
            this.itemBuf.put(dispatchItems);
            batch++;
            dispatchItems = new ArrayList<BaseItem>();
         }
      }
      // Clears the caller's list; doReadItemFromFile and doCreateRedoItems rely on reusing the
      // same list.
      items.clear();
      if (dispatchItems.size() > 0) {
         this.itemBuf.put(dispatchItems);
         batch++;
         dispatchItems = new ArrayList<BaseItem>();
      }
      // Counted only after the puts, so a fast fill thread may release a batch before it is added
      // here; the total still returns to zero once both sides finish.
      addCreateItemBatch(batch);
   }

   protected abstract List<BaseItem> fillItems(Session sourceSession, IDbService sourceService, Session destSession, IDbService destService, List<BaseItem> items) throws Throwable;

   protected List<ITask> doCreateTasks(BaseItem item) throws Throwable {
      return this.transformer.createTasks(item);
   }

   /**
    * Builds tasks for each item, taking redo tasks in retry mode. An item whose task creation
    * throws is logged and skipped. It stops at the first item seen after shouldContinue turns
    * false. An empty list is never passed to the executor; endFillItems is the place that passes
    * one.
    */
   protected void createTasks(List<BaseItem> items) {
      List<ITask> tasks = new ArrayList<ITask>();
      for (BaseItem item : items) {
         if (!shouldContinue) {
            break;
         }
         try {
            if(retry){
               tasks.addAll(doCreateRedoTasks(item));
            }else{
               tasks.addAll(doCreateTasks(item));
            }
         } catch (Throwable e) {
            this.logWarn("createtasks failed-" + Globals.getItemTypeName(item.getItemType(), true) + "-" + item.getSourceObjectName(), null, e);
         }
      }
      if (tasks.size() == 0) {
         return;
      }
      try {
         executor.addTask(tasks);
      } catch (Throwable e) {
         this.logWarn("addTasks to buf failed", null, e);
      }
   }

   /**
    * Queues a batch under its own lock without changing pendingCreateItemBatchCount, unlike
    * dispatchItem.
    */
   public void putItems(List<BaseItem> dispatchItems) throws InterruptedException {
      putItemBufferLock.lock();
      try {
         this.itemBuf.put(dispatchItems);
      } finally {
         putItemBufferLock.unlock();
      }
   }

   protected abstract void createItems() throws Throwable;

   /**
    * Uses the variant with a failure count only once at least one item has failed; both include
    * the queue size and the executor's counters.
    */
   public String getProgress() {
      if (fillFailedCount > 0) {
         return Messages.getMessage("dts.task.BaseAnalyzeTask.progress.fail", total, filledCount, fillFailedCount, this.itemBuf.size(), executor.getTaskCount(),
               executor.getTaskHaveExecuted(), executor.getTaskBufSize());
      }
      return Messages.getMessage("dts.task.BaseAnalyzeTask.progress", total, filledCount, this.itemBuf.size(), executor.getTaskCount(), executor.getTaskHaveExecuted(), executor.getTaskBufSize());
   }

   /**
    * Numbers fill threads for their names; it keeps growing across pool resizes, so names stay
    * distinct within a run.
    */
   private int fillThreadIndex = 0;

   /**
    * Reads items from the configured import file, prefixed with the base directory when one is
    * set. Each accepted item is counted into total and collected, and the collection is dispatched
    * whenever it reaches the batch size.
    */
   protected void doReadItemFromFile(final Function<BaseItem, Boolean> fun) throws Exception {
      BaseMetaData metaData = this.getPluginer().getMetaData();
      String filePath = metaData.getConfig().getImportFilePath();
      if (StringUtil.isNotEmpty(metaData.getConfig().getImportBaseDir())) {
         filePath = metaData.getConfig().getImportBaseDir() + SystemUtil.FILE_SEPARATOR + filePath;
      }
      String encoding = metaData.getConfig().getImportFileEncode();
      String textQuote = metaData.getConfig().getImportTextQuote();
      String columnSeparator = metaData.getConfig().getImportColumnSeparator();
      final List<BaseItem> items = new ArrayList<BaseItem>();
      transformer.readItemFromTxt(filePath, encoding, columnSeparator, textQuote, item -> {
         if (!shouldContinue) {
            return false;
         }
         // Items the filter rejects are skipped but reading goes on, because true is returned;
         // they are not counted in total.
         if (!fun.apply(item)) {
            return true;
         }
         total++;
         // Keeps every batch to one item type: for the types A, A, B, the pair of A items is
         // dispatched before the B item is added.
         if (items.size() > 0 && items.get(items.size() - 1).getItemType() != item.getItemType()) {
            try {
               dispatchItem(items);
            } catch (Exception e) {
               logWarn("dispatch item failed!", null, e);
               return false;
            }
            items.clear();
         }
         items.add(item);
         if (items.size() >= fillItemBatch) {
            try {
               dispatchItem(items);
            } catch (Exception e) {
               logWarn("dispatch item failed!", null, e);
               return false;
            }
            items.clear();
         }
         return true;
      }, row -> {
         logInfo("skip:" + row);
         return true;
      });
      // Flushes the last partial batch once the reader finishes.
      if (items.size() > 0) {
         dispatchItem(items);
         items.clear();
      }
   }

   /**
    * Run through its run method on the doRun thread rather than started; the thread name set here
    * applies to that calling thread.
    */
   class CreateItemThread extends Thread {
      public void run() {
         Thread.currentThread().setName("DMDTS-CREATE_ITEM-THREAD");
         try {
            createItems();
         } catch (Throwable e) {
            createItemThrowable = e;
         } finally {
            endCreateItems();
         }
      }
   }

   /**
    * Consumer that processes batches until it takes an empty one. It keeps its own borrowed
    * sessions and fresh service instances for its whole lifetime and returns the sessions when it
    * ends.
    */
   class FillItemThread extends Thread {
      private int threadNo;

      public FillItemThread(int no) {
         threadNo = no;
      }

      public void run() {
         Thread.currentThread().setName("DMDTS-FILL_ITEM-THREAD-" + threadNo);
         Session sourceSession = null;
         IDbService sourceService = null;
         Session destSession = null;
         IDbService destService = null;
         try {
            while (true) {
               List<BaseItem> items = itemBuf.take();
               if (items.size() == 0) {
                  break;
               }
               try {
                  if (sourceSession == null) {
                     // Sessions are borrowed lazily on the first real batch, so a thread that only
                     // receives a stop signal never borrows one.
                     sourceSession = transformer.getMetaData().getSourceSession() == null ?
                           null :
                           ((DTSSession) transformer.getMetaData().getSourceSession()).borrowSession();
                     sourceService = transformer.getSourceService() == null ?
                           null :
                           (IDbService) ReflectUtil.newInstance(transformer.getSourceService().getClass());
                  }
                  // Subclasses that return false from needDestSessionWhenFill receive a null
                  // destination session and service in fillItems.
                  if (destSession == null && needDestSessionWhenFill()) {
                     destSession = transformer.getMetaData().getDestSession() == null ?
                           null :
                           ((DTSSession) transformer.getMetaData().getDestSession()).borrowSession();
                     destService = transformer.getDestService() == null ?
                           null :
                           (IDbService) ReflectUtil.newInstance(transformer.getDestService().getClass());
                  }
                  List<BaseItem> failedItems = fillItems(sourceSession,sourceService,destSession,destService,items);
                  // Counts the whole batch, failed items included; failures are added to
                  // fillFailedCount separately below.
                  filledCount += items.size();
                  if (failedItems.size() > 0) {
                     items.removeAll(failedItems);
                  }
                  // Once stopping has been requested, the batch is emptied so that createTasks
                  // adds nothing.
                  if (!shouldContinue) {
                     items.clear();
                  }
                  createTasks(items);
                  if (failedItems.size() > 0) {
                     fillFailedCount += failedItems.size();
                  }
                  failedItems.clear();
               } catch (Throwable e) {
                  // Only the first fill error is kept; processing moves on to the next batch
                  // either way.
                  if (fillItemThrowable == null) {
                     fillItemThrowable = e;
                  }
               } finally {
                  // Always releases the batch so the waiting producer can move on even if filling
                  // threw.
                  releaseCreateItems();
               }
               items.clear();
            }
         } catch (Throwable e) {
            if (fillItemThrowable == null) {
               fillItemThrowable = e;
            }
         } finally {
            try {
               // Return errors are ignored so the destination session is still returned and the
               // thread exits normally.
               if (transformer.getMetaData().getSourceSession() != null) {
                  ((DTSSession) transformer.getMetaData().getSourceSession()).returnSession(sourceSession);
               }
            } catch (Exception e) {
            }
            sourceService = null;
            try {
               if (transformer.getMetaData().getDestSession() != null) {
                  ((DTSSession) transformer.getMetaData().getDestSession()).returnSession(destSession);
               }
            } catch (Exception e) {
            }
            destService = null;
         }
      }
   }

   /**
    * Rebuilds items from the selected stored tasks, keeping only canceled or errored tasks and
    * skipping type 1. It groups them per object through addItems, then dispatches every item in a
    * single dispatchItem call, which splits them into batches.
    */
   protected void doCreateRedoItems() throws Throwable {
      Collections.sort(selectedList);
      final List<BaseItem> items = new ArrayList<BaseItem>();
      taskReader.traverseTask(selectedList, (taskDirectory, storageTask) -> {
         if(storageTask.getTaskType() == 1){
            return true;
         }
         if(storageTask.getTaskStatus() == TaskStatus.CANCELED.ordinal() || storageTask.getTaskStatus() == TaskStatus.ERROR.ordinal()){
            try {
               addItems(items,storageTask,taskDirectory,itemsMap);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
         return true;
      });
      // A single dispatch call waits once in tryCreateItems and counts every batch at that point.
      dispatchItem(items);
   }

   /**
    * Creates fresh tasks for the item and keeps only those whose names were stored for it. For
    * example, if the stored names are a table creation and a data copy and the fresh tasks also
    * include an index, the index task is dropped. Each kept task gets back its stored status,
    * directory and result, and dependencies on tasks that were not stored are removed so that
    * nothing waits on a task that will not run.
    */
   protected List<ITask> doCreateRedoTasks(BaseItem item){
      List<ITask> tasks = new ArrayList<ITask>();
      try {
         List<ITask> itemTasks = doCreateTasks(item);
         ItemStorageTask itemStorageTask = itemsMap.get(item);
         List<String> tableNames = new ArrayList<String>();
         List<String> needReadErrorTables = new ArrayList<String>();
         for (ITask task : itemTasks) {
            if(itemStorageTask.isContainTask(task.getTaskName())){
               if(sqlMap != null && sqlMap.size() > 0 && sqlMap.containsKey(itemStorageTask.getTaskDirectory(task.getTaskName()).getId())){
                  item.getDestObject().setDefinitionAutoGenerated(false);
                  item.getDestObject().setDefinition(sqlMap.get(itemStorageTask.getTaskDirectory(task.getTaskName()).getId()));
               }

               BaseTask baseTask = (BaseTask) task;
               //和依赖的任务取交集
               ITask exeDependTask = baseTask.getExeDependTask();
               if(exeDependTask != null && !itemStorageTask.isContainTask(exeDependTask.getTaskName())){
                  baseTask.setExeDependTask(null);
               }

               List<ITask> dependTasks = baseTask.getDependentTasks();
               List<ITask> removeDependTasks = new ArrayList<ITask>();
               for (ITask dependTask : dependTasks) {
                  if(dependTask != null && !itemStorageTask.isContainTask(dependTask.getTaskName())){
                     removeDependTasks.add(dependTask);
                  }
               }
               dependTasks.removeAll(removeDependTasks);

               baseTask.setTaskStatus(TaskStatus.newByIndex(itemStorageTask.getTaskStatus(baseTask.getTaskName())));//设置状态
               baseTask.setTaskDirectory(itemStorageTask.getTaskDirectory(baseTask.getTaskName()));
               if(baseTask instanceof BaseCompareTask){
                  ((BaseCompareTask) task).setResult(itemStorageTask.getTaskResult(baseTask.getTaskName()));
               }
               if(baseTask instanceof BaseEstimateTask){
                  ((BaseEstimateTask) task).setEstimateResult(itemStorageTask.getTaskResult(baseTask.getTaskName()));
               }
               // Data copy tasks re-run as retries; their destination table names are gathered so
               // the error data from the last run can be deleted, and the tables whose error rows
               // should be re-read are passed along in a separate list.
               if(task instanceof BaseCopyDataTask){
                  ((BaseCopyDataTask) task).setRetryFailed(true);
                  ((BaseCopyDataTask) task).setOnlyRetryFailedData(onlyRedoErrorData);
                  if(onlyRedoErrorData){
                     needReadErrorTables.add(transformer.getDestDialect().getFullObjectName(((BaseCopyDataTask) task).getItem().getDestTable()));
                  }
                  tableNames.add(transformer.getDestDialect().getFullObjectName(((BaseCopyDataTask) task).getItem().getDestTable()));
               }
               tasks.add(task);
            }
         }
         // Error data is processed only when at least one data copy task was kept.
         if(tableNames.size() > 0){
            processErrorDatas(tableNames,needReadErrorTables);
         }
      } catch (Throwable e) {
         this.logWarn("createtasks failed-" + Globals.getItemTypeName(item.getItemType(), true) + "-" + item.getSourceObjectName(), null, e);
      }
      return tasks;
   }

   /**
    * Serialized by its lock because several fill threads can reach it at once through
    * doCreateRedoTasks.
    */
   private void processErrorDatas(List<String> tableNames, List<String> needReadErrorTables) {
      try {
         processErrorDatasLock.lock();
         DataReader.deleteErrorDatas(transformer.getMetaData().getPaths().getLastErrorDataPath(),
               transformer.getMetaData().getPaths().getLastFldrBadPath(),
               transformer.getMetaData().getPaths().getLastFldrLogPath(),
               tableNames, needReadErrorTables,transformer.getMetaData().getPaths().getErrorDataReadDir());
      }catch(Throwable e){
         this.logWarn("process error datas failed-" + Globals.getItemTypeName(item.getItemType(), true) + "-" + item.getSourceObjectName(), null, e);
      } finally {
         processErrorDatasLock.unlock();
      }
   }

   /**
    * Scans the existing keys for an item with the same type, schema and object name. On a match,
    * it adds this stored task's directory, status and result to that item's record and returns, so
    * each object is dispatched only once. Otherwise it records a new item, counts it and adds it
    * to the dispatch list.
    */
   private void addItems(List<BaseItem> items, StorageTask storageTask, TaskDirectory taskDirectory, Map<BaseItem, ItemStorageTask> itemsMap){
      BaseItem item = storageTask.getItem();
      //null和空串视为相等, 同一对象不重复添加
      for (BaseItem existItem : itemsMap.keySet()) {
         if(item.getItemType() == existItem.getItemType()){
            if(looseCompare(item.getSourceSchema(),existItem.getSourceSchema())){
               if(looseCompare(item.getSourceObjectName(),existItem.getSourceObjectName())){
                  ItemStorageTask itemStorageTask = itemsMap.get(existItem);
                  itemStorageTask.putTaskDirctory(storageTask.getTaskName(),taskDirectory);
                  itemStorageTask.putTaskStatus(storageTask.getTaskName(),storageTask.getTaskStatus());
                  itemStorageTask.putTaskResult(storageTask.getTaskName(),storageTask.getResult());
                  return;
               }
            }
         }
      }
      ItemStorageTask newItemStorageTask = new ItemStorageTask();
      newItemStorageTask.setItem(item);
      newItemStorageTask.putTaskDirctory(storageTask.getTaskName(),taskDirectory);
      newItemStorageTask.putTaskStatus(storageTask.getTaskName(),storageTask.getTaskStatus());
      newItemStorageTask.putTaskResult(storageTask.getTaskName(),storageTask.getResult());
      itemsMap.put(item,newItemStorageTask);
      total++;//总数要增加
      items.add(item);
   }

   /**
    * Treats null as an empty string: null against "" is true, and null against "A" is false.
    */
   protected final boolean looseCompare(String str1,String str2){
      if(str1 == null){
         str1 = "";
      }
      if(str2 == null){
         str2 = "";
      }
      return str1.equals(str2);
   }

   /**
    * Attempts a reconnect only if the dialect classifies the error as a connection error and
    * retrying is enabled with a positive count and interval. For example, with a count of 3 and an
    * interval of 5, it closes and reconnects up to three times and sleeps 5 seconds after each
    * failure. It returns true on the first success and false after the third failure.
    */
   private boolean retryConnect(Session session, Dialect dialect, Throwable ex) {
      if(dialect == null){
         return false;
      }
      BaseMetaData tMetaData = this.transformer.getMetaData();
      if (!dialect.isConnectionError(ex)) {
         return false;
      } else if (!(tMetaData.isRetryConnect() && tMetaData.getRetryConnectCount() > 0) || tMetaData.getRetryConnectInterval() <= 0) {
         return false;
      } else {
         int retryCount = 0;

         while(retryCount < tMetaData.getRetryConnectCount()) {
            this.logInfo("retry connect");

            try {
               // Errors from closing are ignored so the connect attempt still happens.
               session.close();
            } catch (Throwable closeError) {
            }

            try {
               session.connect();
               return true;
            } catch (Exception e) {
               this.logWarn("retry failed!-" + retryCount, "", e);
               this.logInfo("retry wait-" + tMetaData.getRetryConnectInterval());

               try {
                  // The interval is configured in seconds and converted to milliseconds here; an
                  // interrupted sleep still counts as a used attempt.
                  Thread.sleep(tMetaData.getRetryConnectInterval() * 1000);
               } catch (InterruptedException ie) {
               }

               ++retryCount;
            }
         }

         return false;
      }
   }

   /**
    * Runs the dialect's test query before work starts, and tries a reconnect if the query fails.
    * The outcome of the reconnect is ignored. It does nothing unless retrying is configured.
    */
   protected void testConnectAndRetry(Session session, Dialect dialect) throws SQLException {
      if (session != null && dialect != null) {
         BaseMetaData tMetaData = this.transformer.getMetaData();
         if (!(tMetaData.isRetryConnect() && tMetaData.getRetryConnectCount() > 0) || tMetaData.getRetryConnectInterval() <= 0) {
            return;
         }

         Statement stmt = null;
         try {
            stmt = session.getConnection().createStatement();
            stmt.executeQuery(dialect.getTestQuery());
            stmt.close();
            return;
         } catch (SQLException ex) {
            this.retryConnect(session, dialect, ex);
         } finally {
            MiscUtil.close(stmt);
         }
      }
   }

   /**
    * Fills a batch of objects in one call. If errors are not allowed to continue, it stops the
    * task and rethrows. Otherwise it retries the whole batch once after a successful reconnect,
    * and if that is not possible it fills objects one at a time to find which ones fail. A
    * single-object batch is simply marked as failed. The failed objects are returned, each logged
    * once.
    */
   protected List<TransformObject> doFillTransformObjects(int itemType, List<TransformObject> tos, List<Set<TransformStrategy>> strategys, Session session, IDbService service, boolean source, boolean needRetryConn) throws Throwable {
      List<TransformObject> failedTos = new ArrayList<TransformObject>();
      try {
         transformer.fillTransformObject(itemType, tos, strategys, service, session, source);
      } catch (Exception e) {
         if (!this.transformer.getMetaData().isContinueWhenError()) {
            this.setShouldContinue(false);
            throw e;
         }
         e.printStackTrace();
         if (needRetryConn && this.retryConnect(session, ((DTSSession) session).getDialect(), e)) {
            return this.doFillTransformObjects(itemType, tos, strategys, session, service, source, false);
         }
         if (tos.size() == 1) {
            failedTos.add(tos.get(0));
            this.logAnalyzeObject(tos.get(0), e);
            return failedTos;
         }
         // A per-object failure aborts the whole call when errors are not allowed to continue;
         // otherwise the object is recorded as failed and the loop goes on.
         for (int i = 0; i < tos.size(); i++) {
            try {
               this.doFillTransformObject(itemType, tos.get(i), strategys.get(i), session, service, source, true);
            } catch (Exception ex) {
               if (!this.transformer.getMetaData().isContinueWhenError()) {
                  this.setShouldContinue(false);
                  throw ex;
               }
               failedTos.add(tos.get(i));
               this.logAnalyzeObject(tos.get(i), ex);
            }
         }
      }
      // Objects the fill left unfilled get an error attached, then every attached error is handled
      // here. When errors are not allowed to continue, the first one is cleared from its object
      // and thrown. Otherwise the object is added to the failed list if it is not already there,
      // and its error is cleared so it is not reported twice.
      for (TransformObject to : tos) {
         if (!to.isFilled()) {
            to.setFillException(new Exception(Messages.getMessage("dts.task.baseAnalyzeTask.error.nofill")));
         }
         if (to.getFillException() == null) {
            continue;
         }
         if (!this.transformer.getMetaData().isContinueWhenError()) {
            this.setShouldContinue(false);
            Throwable fillException = to.getFillException();
            to.setFillException(null);
            throw fillException;
         }
         if (!failedTos.contains(to)) {
            failedTos.add(to);
            this.logAnalyzeObject(to, to.getFillException());
         }
         to.setFillException(null);
      }
      return failedTos;
   }

   /**
    * Single-object fill with one reconnect retry; the exception is rethrown when no retry is
    * possible or allowed.
    */
   protected void doFillTransformObject(int itemType, TransformObject to, Set<TransformStrategy> strategys, Session session, IDbService service, boolean source, boolean needRetryConn) throws Exception {
      try {
         transformer.fillTransformObject(itemType, Arrays.asList(to), Arrays.asList(strategys), service, session, source);
      } catch (Exception ex) {
         if (!this.transformer.getMetaData().isContinueWhenError()) {
            this.setShouldContinue(false);
            throw ex;
         }
         if (needRetryConn && this.retryConnect(session, ((DTSSession) session).getDialect(), ex)) {
            this.doFillTransformObject(itemType, to, strategys, session, service, source, false);
         } else {
            throw ex;
         }
      }
   }

   /**
    * Tests the connection first, then lists objects; after a failure it tries a reconnect and
    * makes one more call. Errors are logged and never thrown, so a failed listing just yields no
    * objects.
    */
   protected void getObjectsByStrategy(TransformStrategy strategy, Session session, IDbService service, String schema, List<TransformObjectFilter> filters, Function func) {
      try {
         this.testConnectAndRetry(session, ((DTSSession) session).getDialect());
      } catch (SQLException e1) {
         this.logWarn("test connect and retry", "", e1);
      }
      try {
         transformer.getObjectsByStrategy(strategy, service, session, schema, filters, func);
      } catch (Exception e) {
         if (!this.retryConnect(session, ((DTSSession) session).getDialect(), e)) {
            this.logWarn("get objects by strategy failed", "", e);
            return;
         }
         try {
            transformer.getObjectsByStrategy(strategy, service, session, schema, filters, func);
         } catch (Exception ex) {
            this.logWarn("get objects by strategy failed", "", ex);
         }
      }
   }

   /**
    * Fills definitions for the whole batch. On failure it retries once after a successful
    * reconnect, and otherwise isolates failures by filling one object at a time. Unlike
    * doFillTransformObjects it never stops the task, and it returns an empty list on success.
    */
   protected List<TransformObject> doFillDefinitions(Session session, IDbService service, List<TransformObject> tos, boolean needRetryConn) throws Throwable {
      List<TransformObject> failedTos = new ArrayList<TransformObject>();
      try {
         service.fillDefinition(session, tos.toArray(new TransformObject[0]), false);
         return failedTos;
      } catch (Exception e) {
         if (needRetryConn && this.retryConnect(session, ((DTSSession) session).getDialect(), e)) {
            return this.doFillDefinitions(session, service, tos, false);
         }
         if (tos.size() == 1) {
            failedTos.add(tos.get(0));
            this.logAnalyzeObject(tos.get(0), e);
            return failedTos;
         }
         for (int i = 0; i < tos.size(); i++) {
            try {
               this.doFillDefinition(session, service, tos.get(i), true);
            } catch (Exception ex) {
               failedTos.add(tos.get(i));
               this.logAnalyzeObject(tos.get(i), ex);
            }
         }
         return failedTos;
      }
   }

   private void logAnalyzeObject(TransformObject to, Throwable e) {
      // Walks to the innermost cause so the log shows the root error next to the object's full
      // name.
      for (; e.getCause() != null; e = e.getCause()) {
      }
      transformer.getLogWriter().logError(TaskLogMsgFormater.buildTaskLog(this) + ":" + to.getFullObjectName(), e, "");
   }

   protected void doFillDefinition(Session session, IDbService service, TransformObject to, boolean needRetryConn) throws Exception {
      try {
         service.fillDefinition(session, new TransformObject[]{to}, false);
      } catch (Exception e) {
         if (needRetryConn && this.retryConnect(session, ((DTSSession) session).getDialect(), e)) {
            this.doFillDefinition(session, service, to, false);
         } else {
            throw e;
         }
      }
   }

   /**
    * Overridden to return false where filling needs only the source side; fill threads then skip
    * borrowing a destination session.
    */
   protected boolean needDestSessionWhenFill() {
      return true;
   }
}
