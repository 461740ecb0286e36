/*
 * Builds compare items from one of several sources, queues them in batches, and fills each item's
 * source and destination object information in parallel. createItems picks the source: the redo
 * log, a whole-database scan by the comparator, a file, or the items selected in the metadata.
 * Items pass through putItems in batches of fillItemBatch. fillItems runs only inside doRun, which
 * owns the two-thread filler pool; it groups items by type, gives them strategies, and runs one
 * source FillTask and one destination FillTask per type. addItem and createItemsFromAll share the
 * newItems buffer and the total counter.
 */
package com.norrolix.dts.plugin.support.task.compare;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.task.ITask;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.log.task.FailTaskReader;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.compare.CompareDataConfig;
import com.norrolix.dts.core.model.compare.CompareItem;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.transformer.BaseExecutor;
import com.norrolix.dts.core.transformer.BaseMetaData;
import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.core.transformer.compare.BaseComparator;
import com.norrolix.dts.core.transformer.compare.ComparatorMetaData;
import com.norrolix.dts.plugin.support.task.BaseAnalyzeTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 比较任务
 *
 */
public class BaseAnalyzeCompareTask extends BaseAnalyzeTask {

	/**
	 * Guards newItems and total inside addItem, so that batches are counted and flushed one at a
	 * time.
	 */
	protected Lock addItemLock = new ReentrantLock();
	/**
	 * Buffer of items waiting to reach fillItemBatch; after each flush it is replaced by a new
	 * list instead of cleared.
	 */
	private List<BaseItem> newItems = new ArrayList<>();

	/**
	 * Pool that exists only while doRun is executing; at any other time it is null, so fillItems
	 * cannot run then.
	 */
	protected ExecutorService filler;

	public BaseAnalyzeCompareTask(IPluginer pluginer, BaseExecutor transformer) {
		super(pluginer, transformer);
	}

	public BaseAnalyzeCompareTask(IPluginer pluginer, BaseExecutor transformer, List<Integer> categorys,
			FailTaskReader redoLog, Map<Integer, String> sqlMap, Boolean isRedoErrorData) {
		super(pluginer, transformer, categorys, redoLog, sqlMap, isRedoErrorData);
	}

	@Override
	protected void doRun() throws Throwable {
		try {
			// Two threads let the source-side fill and the destination-side fill for one item type
			// run at the same time; the finally block shuts the pool down even when the run fails.
			filler = Executors.newFixedThreadPool(2);
			super.doRun();
		} finally {
			filler.shutdown();
			filler = null;
		}
	}

	@Override
	protected List<BaseItem> fillItems(Session sourceSession, IDbService sourceService, Session destSession,
			IDbService destService, List<BaseItem> items) {

		List<BaseItem> failedItems = new ArrayList<>();

		Map<Integer, List<BaseItem>> needFillMap = new HashMap<>();
		for (BaseItem item : items) {
			// Types 3 and -1 are never filled, and items that lack either the source object or the
			// destination object are skipped. Neither kind can appear in the returned failures.
			if (item.getItemType() == 3 || item.getItemType() == -1) {
				continue;
			} else if (item.getSourceObject() != null && item.getDestObject() != null) {
				// Once the task is canceled, the remaining items are not grouped; if none were
				// grouped, the method returns an empty list.
				if (getTaskStatus() == TaskStatus.CANCELED) {
					continue;
				}
				// Strategies are assigned only when the item has none. Selection modes 2 (all
				// objects) and 4 (from file) take them from the comparator's global configuration;
				// the other modes use the pluginer defaults.
				if (item.getTransformStrategies() == null) {
					if (transformer.getMetaData().getSelectObjectType() == 2
							|| transformer.getMetaData().getSelectObjectType() == 4) {

						applyGlobalStrategy((CompareItem) item);

					} else {
						item.setTransformStrategies(getPluginer().getDefaultStrategies(item.getItemType(), false));

					}
				}
				if (needFillMap.get(item.getItemType()) == null) {
					needFillMap.put(item.getItemType(), new ArrayList<BaseItem>());
				}
				needFillMap.get(item.getItemType()).add(item);
			}

		}
		if (needFillMap.size() == 0) {
			return failedItems;
		} else {
			for (Map.Entry<Integer, List<BaseItem>> entry : needFillMap.entrySet()) {
				int itemType = entry.getKey();
				List<BaseItem> fillItems = entry.getValue();
				// Both tasks share one item list; each touches only its own side's object. The
				// caller's thread name is passed on so that pool threads carry it.
				FillTask sourceFillTask = new FillTask(Thread.currentThread().getName(), true, sourceSession,
						sourceService, itemType, fillItems);
				FillTask destFillTask = new FillTask(Thread.currentThread().getName(), false, destSession, destService,
						itemType, fillItems);

				// Types are handled one at a time: both futures are awaited before the next type
				// is submitted, so at most two fills run at once.
				Future sourceFuture = filler.submit(sourceFillTask);
				Future destFuture = filler.submit(destFillTask);

				// Exceptions from the fill threads are swallowed here; failures reach the caller
				// only through each task's failed-item list.
				try {
					sourceFuture.get();
				} catch (Throwable e) {
				}
				try {
					destFuture.get();
				} catch (Throwable e) {
				}

				// Merges both sides' failures without duplicates, so an item that fails on both
				// sides is reported once.
				List<BaseItem> sourceFillFailedItems = sourceFillTask.getFailedItems();
				for (BaseItem item : sourceFillFailedItems) {
					if (failedItems.contains(item)) {
						continue;
					} else {
						failedItems.add(item);
					}
				}

				List<BaseItem> destFillFailedItems = destFillTask.getFailedItems();
				for (BaseItem item : destFillFailedItems) {
					if (failedItems.contains(item)) {
						continue;
					} else {
						failedItems.add(item);
					}
				}
			}
		}
		return failedItems;
	}

	/**
	 * Resets the item's data config to the global compare config, maps the item type to its
	 * object-category strategy, and starts from the transformer defaults. If the comparator
	 * configured that category, COMPARE_DEFINE, COMPARE_DATA and IGNORE_CASE_WHEN_COMPARE_NAME are
	 * forced to match the configuration. Example: types 5 and 6 both map to
	 * TRANSFORM_PROCEDURE_FUNCTIONS; a configured set {COMPARE_DATA} leaves the item with
	 * COMPARE_DATA and without COMPARE_DEFINE or ignore-case, whatever the defaults held. Unmapped
	 * types such as 3 keep the defaults.
	 */
	private void applyGlobalStrategy(CompareItem newItem) {
		newItem.getDataConfig()
				.reset(((ComparatorMetaData) transformer.getMetaData()).getCompareTypeAllDataConfig());
		TransformStrategy strategy = null;

		switch (newItem.getItemType()) {
		case 1:
			strategy = TransformStrategy.TRANSFORM_TABLES;
			break;
		case 2:
			strategy = TransformStrategy.TRANSFORM_VIEWS;
			break;
		case 4:
			strategy = TransformStrategy.TRANSFORM_SEQUENCES;
			break;
		case 5:
		case 6:
			strategy = TransformStrategy.TRANSFORM_PROCEDURE_FUNCTIONS;
			break;
		case 7:
			strategy = TransformStrategy.TRANSFORM_PACKAGES;
			break;
		case 8:
		case 11:
			strategy = TransformStrategy.TRANSFORM_SYNONYM;
			break;
		case 9:
			strategy = TransformStrategy.TRANSFORM_CLASSES;
			break;
		case 12:
			strategy = TransformStrategy.TRANSFORM_DATABASE_AND_SCHEMA_TRIGGERS;
			break;
		case 14:
			strategy = TransformStrategy.TRANSFORM_MVIEWS;
			break;
		case 15:
			strategy = TransformStrategy.TRANSFORM_TYPES;
			break;
		case 20:
			strategy = TransformStrategy.TRANSFORM_JOBS;
			break;
		case 21:
			strategy = TransformStrategy.TRANSFORM_PROGRAMS;
			break;
		case 22:
			strategy = TransformStrategy.TRANSFORM_SCHEDULES;
			break;
		default:
			break;
		}

		Set<TransformStrategy> strategys = transformer.getDefaultStrategies(newItem.getItemType(), true);
		newItem.setTransformStrategies(strategys);
		// Only a category with an entry in the comparator's map overrides the defaults; a missing
		// entry leaves them as they are.
		if (strategy != null && ((ComparatorMetaData) transformer.getMetaData()).getObjStrategyMap().get(strategy) != null) {
			Set<TransformStrategy> configStrategys = ((ComparatorMetaData) transformer.getMetaData()).getObjStrategyMap()
					.get(strategy);
			if (configStrategys.contains(TransformStrategy.COMPARE_DEFINE)) {
				if (!strategys.contains(TransformStrategy.COMPARE_DEFINE)) {
					strategys.add(TransformStrategy.COMPARE_DEFINE);
				}
			} else {
				strategys.remove(TransformStrategy.COMPARE_DEFINE);
			}

			if (configStrategys.contains(TransformStrategy.COMPARE_DATA)) {
				if (!strategys.contains(TransformStrategy.COMPARE_DATA)) {
					strategys.add(TransformStrategy.COMPARE_DATA);
				}
			} else {
				strategys.remove(TransformStrategy.COMPARE_DATA);
			}

			if (configStrategys.contains(TransformStrategy.IGNORE_CASE_WHEN_COMPARE_NAME)) {
				if (!strategys.contains(TransformStrategy.IGNORE_CASE_WHEN_COMPARE_NAME)) {
					strategys.add(TransformStrategy.IGNORE_CASE_WHEN_COMPARE_NAME);
				}
			} else {
				strategys.remove(TransformStrategy.IGNORE_CASE_WHEN_COMPARE_NAME);
			}
		}

	}

	/**
	 * 添加到taskQueue
	 * 
	 * @param item
	 */
	public void addItem(BaseItem item) {
		// Counts every added item in total and flushes when the buffer reaches fillItemBatch. If
		// putItems throws, the warning is logged and the buffer is kept, so the next addItem tries
		// again with a larger batch.
		this.addItemLock.lock();
		try {
			this.newItems.add(item);
			this.total++;
			if (this.newItems.size() >= this.fillItemBatch) {
				this.putItems(newItems);
				this.newItems = new ArrayList<>();
			}
		} catch (Exception e) {
			this.logWarn("addItem failed", "", e);
		} finally {
			addItemLock.unlock();
		}
	}

	@Override
	protected void createItems() throws Throwable {
		// The same selection-mode values, 2 and 4, also decide in fillItems whether the global
		// strategy is applied.
		if (retry) {
			doCreateRedoItems();
		} else if (getPluginer().getMetaData().getSelectObjectType() == 2) {
			createItemsFromAll();
		} else if (getPluginer().getMetaData().getSelectObjectType() == 4) {
			createItemsFromFile();
		} else {
			createItemsFromSelected();
		}
	}

	private void createItemsFromFile() throws Exception {
		// The filter accepts every item read from the file.
		this.doReadItemFromFile(item -> {
			return true;
		});
	}

	@Override
	protected List<ITask> doCreateTasks(BaseItem item) throws Throwable {

		// The superclass's task list is returned unchanged, whether it is empty or not.
		List<ITask> tasks = super.doCreateTasks(item);

		if (tasks.size() == 0) {
			return tasks;
		}

		return tasks;
	}

	/**
	 * The comparator streams the discovered objects to the callback, and returning false stops the
	 * stream. Cancellation stops it, and so does a failed flush at a batch boundary. Non-null
	 * items go through addItem, so they are counted and batch-flushed under the lock.
	 */
	private void createItemsFromAll() throws Throwable {

		((BaseComparator) getPluginer()).compareObjExist(2, (type, item) -> {

			if (getTaskStatus() == TaskStatus.CANCELED) {
				return false;
			}
			// a null item marks the end of a batch
			if (item == null) {
				try {
					if (newItems.size() > 0) {
						putItems(newItems);
						newItems = new ArrayList<>();
					}
				} catch (Exception e) {
					return false;
				}
			} else {
				addItem(item);
			}

			return true;
		});

		// Flushes the last partial batch left after the stream ends.
		if (newItems.size() > 0) {
			putItems(newItems);
			newItems = new ArrayList<>();
		}
	}

	/**
	 * For subclasses; works like applyGlobalStrategy but syncs only COMPARE_DEFINE and
	 * COMPARE_DATA with the configured category, leaving IGNORE_CASE_WHEN_COMPARE_NAME as the
	 * defaults set it.
	 */
	protected void setCompareStrategy(CompareItem newItem) {

		newItem.getDataConfig()
				.reset(((ComparatorMetaData) transformer.getMetaData()).getCompareTypeAllDataConfig());
		TransformStrategy strategy = null;

		switch (newItem.getItemType()) {
		case 1:
			strategy = TransformStrategy.TRANSFORM_TABLES;
			break;
		case 2:
			strategy = TransformStrategy.TRANSFORM_VIEWS;
			break;
		case 4:
			strategy = TransformStrategy.TRANSFORM_SEQUENCES;
			break;
		case 5:
		case 6:
			strategy = TransformStrategy.TRANSFORM_PROCEDURE_FUNCTIONS;
			break;
		case 7:
			strategy = TransformStrategy.TRANSFORM_PACKAGES;
			break;
		case 8:
		case 11:
			strategy = TransformStrategy.TRANSFORM_SYNONYM;
			break;
		case 9:
			strategy = TransformStrategy.TRANSFORM_CLASSES;
			break;
		case 12:
			strategy = TransformStrategy.TRANSFORM_DATABASE_AND_SCHEMA_TRIGGERS;
			break;
		case 14:
			strategy = TransformStrategy.TRANSFORM_MVIEWS;
			break;
		case 15:
			strategy = TransformStrategy.TRANSFORM_TYPES;
			break;
		case 20:
			strategy = TransformStrategy.TRANSFORM_JOBS;
			break;
		case 21:
			strategy = TransformStrategy.TRANSFORM_PROGRAMS;
			break;
		case 22:
			strategy = TransformStrategy.TRANSFORM_SCHEDULES;
			break;
		default:
			break;
		}

		Set<TransformStrategy> strategys = transformer.getDefaultStrategies(newItem.getItemType(), true);
		newItem.setTransformStrategies(strategys);
		if (strategy != null && ((ComparatorMetaData) transformer.getMetaData()).getObjStrategyMap().get(strategy) != null) {
			Set<TransformStrategy> configStrategys = ((ComparatorMetaData) transformer.getMetaData()).getObjStrategyMap()
					.get(strategy);
			if (configStrategys.contains(TransformStrategy.COMPARE_DEFINE)) {
				if (!strategys.contains(TransformStrategy.COMPARE_DEFINE)) {
					strategys.add(TransformStrategy.COMPARE_DEFINE);
				}
			} else {
				strategys.remove(TransformStrategy.COMPARE_DEFINE);
			}

			if (configStrategys.contains(TransformStrategy.COMPARE_DATA)) {
				if (!strategys.contains(TransformStrategy.COMPARE_DATA)) {
					strategys.add(TransformStrategy.COMPARE_DATA);
				}
			} else {
				strategys.remove(TransformStrategy.COMPARE_DATA);
			}
		}

	}

	/**
	 * Queues the metadata's selected items, skipping type 3. Example: with fillItemBatch 100 and
	 * 250 eligible items, it puts batches of 100, 100 and 50, and total rises by 250.
	 */
	private void createItemsFromSelected() throws Exception {
		BaseMetaData metaData = getPluginer().getMetaData();
		List<? extends BaseItem> items = metaData.getItems();
		List<BaseItem> dispatchItems = new ArrayList<>();
		for (BaseItem item : items) {
			if (item.getItemType() == 3) {
				continue;
			}
			dispatchItems.add(item);
			total++;
			if (dispatchItems.size() >= fillItemBatch) {
				putItems(dispatchItems);
				dispatchItems = new ArrayList<>();
			}
		}
		if (dispatchItems.size() > 0) {
			putItems(dispatchItems);
			dispatchItems = new ArrayList<>();
		}
	}

	/**
	 * Fills one side of one item type's items. It collects objects that need general information,
	 * each with its own strategy set at the same index, and objects that need only their
	 * definition. It then calls the matching fill method and maps failed objects back to their
	 * items.
	 */
	class FillTask implements Runnable {
		private boolean source;
		private String name;
		private int itemType;
		private Session session;
		private IDbService service;
		private List<BaseItem> items;

		/**
		 * Assigned only when run starts.
		 */
		private List<BaseItem> failedItems;

		public FillTask(String name, boolean source, Session session, IDbService service, int itemType,
				List<BaseItem> items) {
			this.source = source;
			this.name = name;
			this.itemType = itemType;
			this.session = session;
			this.service = service;
			this.items = items;
		}

		public List<BaseItem> getFailedItems() {
			return failedItems;
		}

		@Override
		public void run() {
			// Example: a caller thread named worker-1 gives worker-1-FillTask-source. Pool threads
			// keep this name afterwards.
			Thread.currentThread().setName(name + "-FillTask-" + (source ? "source" : "dest"));
			failedItems = new ArrayList<>();
			List<Set<TransformStrategy>> fillStrategiesList = new ArrayList<Set<TransformStrategy>>();
			List<TransformObject> fillInfoTos = new ArrayList<>();
			List<TransformObject> fillDefinitionTos = new ArrayList<>();
			switch (itemType) {
			// Tables: with COMPARE_DDL, only a missing definition is fetched. Otherwise the table
			// is skipped if it is already filled, or if only data is compared without detail. Any
			// other table gets an information fill using strategies computed by the comparator for
			// this side.
			case 1:
				for (BaseItem item : items) {
					Set<TransformStrategy> compareStrategies = item.getTransformStrategies();
					TransformObject to = source ? item.getSourceObject() : item.getDestObject();
					CompareDataConfig config = ((CompareItem) item).getDataConfig();
					if (compareStrategies.contains(TransformStrategy.COMPARE_DDL)) {
						// 获取定义
						if (StringUtil.isNotEmpty(to.getDefinition())) {
							continue;
						}
						fillDefinitionTos.add(to);
					} else if ((!compareStrategies.contains(TransformStrategy.COMPARE_DEFINE)
							&& compareStrategies.contains(TransformStrategy.COMPARE_DATA) && !config.isCompareDataDetail())
							|| to.isFilled()) {
						continue;
					} else {
						fillInfoTos.add(to);
						Set<TransformStrategy> fillStrategys = ((BaseComparator) transformer)
								.getFillStrategys((CompareItem) item, item.getTransformStrategies(), source);
						fillStrategiesList.add(fillStrategys);
					}
				}
				break;
			// Type 2 needs only the definition, and only when it is empty.
			case 2:
				for (BaseItem item : items) {
					TransformObject to = source ? item.getSourceObject() : item.getDestObject();
					if (StringUtil.isNotEmpty(to.getDefinition())) {
						continue;
					}
					fillDefinitionTos.add(to);
				}
				break;
			// Every other type is always filled for information, with an empty strategy set;
			// already filled objects are not skipped.
			default:
				// 补充
				for (BaseItem item : items) {
					TransformObject to = source ? item.getSourceObject() : item.getDestObject();
					fillInfoTos.add(to);
					fillStrategiesList.add(new HashSet<>());
				}
				break;
			}

			if (fillInfoTos.size() != 0 || fillDefinitionTos.size() != 0) {

				// When the task is canceled nothing is fetched, and failedItems stays empty.
				if (getTaskStatus() != TaskStatus.CANCELED) {
					List<TransformObject> faileds = new ArrayList<>();

					if (fillInfoTos.size() > 0) {
						// If the fill call throws, the whole group it was given counts as failed.
						try {
							faileds.addAll(doFillTransformObjects(itemType, fillInfoTos, fillStrategiesList, session, service,
									source, true));
						} catch (Throwable e) {
							e.printStackTrace();
							faileds.addAll(fillInfoTos);
						}
					}

					if (fillDefinitionTos.size() > 0) {
						try {
							faileds.addAll(doFillDefinitions(session, service, fillDefinitionTos, true));
						} catch (Throwable e) {
							e.printStackTrace();
							faileds.addAll(fillDefinitionTos);
						}
					}
					if (faileds.size() == 0) {
						return;
					}

					// Failed objects are matched to their items with contains, that is, by the
					// objects' equals.
					for (BaseItem item : items) {
						if (item.getItemType() != 3) {
							TransformObject to = source ? item.getSourceObject() : item.getDestObject();
							if (faileds.contains(to)) {
								failedItems.add(item);
							}
						}
					}
				}
			}

		}
	}
}
