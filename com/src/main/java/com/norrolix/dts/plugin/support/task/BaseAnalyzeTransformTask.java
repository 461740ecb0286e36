/*
 * Builds the transform items for a migration task and prepares each one before it runs.
 * createItems chooses where items come from by the configured select type: a file, every object
 * under the chosen schemas, or the user's selection. In the all and selected modes, schemas are
 * dispatched before the other objects, and created items reach the base task in batches through
 * putItems. fillItems later takes a batch, settles each item's strategies and whether its
 * destination exists, loads source and destination definitions grouped by item type, and converts
 * table definitions for the target dialect, returning the items it could not prepare. The
 * shouldContinue flag and the task status are polled throughout so a stop request ends the work
 * early.
 */
package com.norrolix.dts.plugin.support.task;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.dts.core.log.task.FailTaskReader;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.ForeignKey;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformObjectFilter;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.TransformerConfigMode;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.session.DTSSession;
import com.norrolix.dts.core.transformer.BaseExecutor;
import com.norrolix.dts.core.transformer.BaseMetaData;
import com.norrolix.dts.core.transformer.IPluginer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BaseAnalyzeTransformTask extends BaseAnalyzeTask {

	/**
	 * number of item batches put since the last create batch was recorded
	 */
	private int batch = 0;

	/** transform items */
	private List<BaseItem> dispatchItems = new ArrayList<BaseItem>();

	public BaseAnalyzeTransformTask(IPluginer pluginer, BaseExecutor transformer) {
		super(pluginer, transformer);
	}

	/**
	 * Passes the redo inputs (ids, failure log reader, log file names, error-only flag) to the
	 * base task unchanged.
	 */
	public BaseAnalyzeTransformTask(IPluginer pluginer, BaseExecutor transformer, List<Integer> idList, FailTaskReader taskReader,
			Map<Integer, String> logFileNameMap, Boolean onlyRedoErrorData) {
		super(pluginer, transformer, idList, taskReader, logFileNameMap, onlyRedoErrorData);
	}

	/**
	 * Prepares one batch of items in three passes: decide strategies and existence per item while
	 * queuing unfilled definitions, fill the queued source and then destination definitions per
	 * item type, then convert table definitions. Items are reported as failed when their source or
	 * destination object is returned by a fill, or when conversion throws; if a stop is requested
	 * before conversion, an empty list is returned.
	 */
	@Override
	protected List<BaseItem> fillItems(Session sourceSession, IDbService sourceService, Session destSession, IDbService destService,
			List<BaseItem> items) throws Throwable {

		List<BaseItem> failedItems = new ArrayList<BaseItem>();

		// Per item type, the objects to fill and, at the same index in the matching strategy map,
		// the strategy set each fill should honour; the two lists must be appended together to
		// stay aligned.
		Map<Integer, List<TransformObject>> needFillSourceToMap = new HashMap<Integer, List<TransformObject>>();
		Map<Integer, List<Set<TransformStrategy>>> sourceStrategyMap = new HashMap<Integer, List<Set<TransformStrategy>>>();

		Map<Integer, List<TransformObject>> needFillDestToMap = new HashMap<Integer, List<TransformObject>>();
		Map<Integer, List<Set<TransformStrategy>>> destStrategyMap = new HashMap<Integer, List<Set<TransformStrategy>>>();

		TransformerConfigMode configMode = (TransformerConfigMode) this.transformer.getMetaData().getConfig();

		for (BaseItem item : items) {
			// item type 3 is a schema, -1 means no object
			if (item.getItemType() == 3 || item.getItemType() == -1) {
				continue;
			}
			if (!this.shouldContinue) {
				break;
			}
			/* STEP : set transform strategies or check if object exist */
			// item types 0 and 1 are table-like objects
			if ((item.getItemType() == 0 || item.getItemType() == 1)) {
				// Table-like items always get a live existence check, because the default
				// strategies and the destination fill below both depend on the result.
				boolean exist = this.isObjectExist(destService, destSession, item.getDestObject(), null, item.getItemType(), true);
				item.getDestObject().setExist(exist);//sync exist property from "real world" to transform meta data
				if (item.getTransformStrategies() == null) {
					// For select types 2 and 4, a global table template, when configured,
					// overrides the per-type defaults for items that have no strategies yet.
					if (configMode.getSelectObjectType() == 2
							|| configMode.getSelectObjectType() == 4) {
						if (configMode.getTableTransformItem() != null) {
							this.applyGlobalTableStrategy((TransformItem) item, configMode.getTableTransformItem());
						} else {
							item.setTransformStrategies(this.getPluginer().getDefaultStrategies(item.getItemType(),
									item.getDestObject().isExist()));/*get default config plan*/
						}
					} else {
						item.setTransformStrategies(this.getPluginer().getDefaultStrategies(item.getItemType(),
								item.getDestObject().isExist()));/*get default config plan*/
					}
				}
			} else {
				if (item.getTransformStrategies() == null) {
					// Non-table items under a global config get a single strategy from the
					// exist-check flag: true gives DROP_AND_CREATE, false gives CREATE; a null
					// flag falls back to the defaults.
					if ((configMode.getSelectObjectType() == 2
							|| configMode.getSelectObjectType() == 4) && configMode.getObjectExistCheck() != null) {
						//global schema create drop schema
						Set<TransformStrategy> strategies = new HashSet<TransformStrategy>();
						if (configMode.getObjectExistCheck()) {
							strategies.add(TransformStrategy.DROP_AND_CREATE);
						} else {
							strategies.add(TransformStrategy.CREATE);
						}
						item.setTransformStrategies(strategies);/*apply global config plan*/
					} else {
						item.setTransformStrategies(this.getPluginer().getDefaultStrategies(item.getItemType(),
								item.getDestObject().isExist()));/*get default config plan*/
					}
				}
				
				// Existence is looked up for non-table items only when they will be dropped, which
				// avoids a database round trip for plain creates.
				if (item.getTransformStrategies().contains(TransformStrategy.DROP_AND_CREATE)) {
					boolean exist = this.isObjectExist(destService, destSession, item.getDestObject(), null, item.getItemType(), true);
					item.getDestObject().setExist(exist);//sync exist property from "real world" to transform meta data
				}

			}
			/* STEP : fill data source object definition */
			if (!item.getSourceObject().isFilled()) {
				// A source definition is needed when the destination definition is generated from
				// it, or, for table-like items, when rows are copied; a table with only CREATE and
				// no row strategy is not queued here.
				if (item.getDestObject().isDefinitionAutoGenerated()) {
					if (needFillSourceToMap.get(item.getItemType()) == null) {
						needFillSourceToMap.put(item.getItemType(), new ArrayList<TransformObject>());
						sourceStrategyMap.put(item.getItemType(), new ArrayList<Set<TransformStrategy>>());
					}
					// Any error from an earlier fill attempt is cleared before the object is
					// queued again.
					item.getSourceObject().setFillException(null);
					needFillSourceToMap.get(item.getItemType()).add(item.getSourceObject());
					sourceStrategyMap.get(item.getItemType()).add(item.getTransformStrategies());
				} else if (item.getItemType() == 0 || item.getItemType() == 1) {
					if (item.getTransformStrategies().contains(TransformStrategy.DELETE_AND_INSERT_ROW)
							|| item.getTransformStrategies().contains(TransformStrategy.INSERT_ROW)) {
						if (needFillSourceToMap.get(item.getItemType()) == null) {
							needFillSourceToMap.put(item.getItemType(), new ArrayList<TransformObject>());
							sourceStrategyMap.put(item.getItemType(), new ArrayList<Set<TransformStrategy>>());
						}

						item.getSourceObject().setFillException(null);
						needFillSourceToMap.get(item.getItemType()).add(item.getSourceObject());
						sourceStrategyMap.get(item.getItemType()).add(item.getTransformStrategies());
					}
				}
			}
			/* STEP : fill dest object definition */
			if ((item.getItemType() == 0 || item.getItemType() == 1)) {
				// The destination definition is read only for a table that exists and will not be
				// created fresh, since a new table's definition comes from conversion.
				boolean needCreateNew = item.getTransformStrategies().contains(TransformStrategy.CREATE)
						&& !item.getTransformStrategies().contains(TransformStrategy.DROP_AND_CREATE);
				if (!needCreateNew && item.getDestObject().isExist() && !item.getDestTable().isFilled()) {
					// Keys are read when the existing table's data is dropped, deleted or inserted
					// into. For example {INSERT_ROW} yields {CREATE, TRANSFORM_PRIMARY_KEY,
					// TRANSFORM_FOREIGN_KEY}, {INSERT_ROW, DONT_TRANSFORM_DATA_IF_EXIST} yields
					// just {CREATE}, and {DELETE_AND_INSERT_ROW} also adds FILL_PK_REFERED_TABLE.
					boolean needPkFk = item.getTransformStrategies().contains(TransformStrategy.DROP)
							|| item.getTransformStrategies().contains(TransformStrategy.DROP_AND_CREATE)
							|| item.getTransformStrategies().contains(TransformStrategy.DELETE_AND_INSERT_ROW)
							|| (item.getTransformStrategies().contains(TransformStrategy.INSERT_ROW)
									&& !item.getTransformStrategies().contains(TransformStrategy.DONT_TRANSFORM_DATA_IF_EXIST));
					Set<TransformStrategy> strategies = new HashSet<TransformStrategy>();
					strategies.add(TransformStrategy.CREATE);
					if (needPkFk) {
						strategies.add(TransformStrategy.TRANSFORM_PRIMARY_KEY);
						strategies.add(TransformStrategy.TRANSFORM_FOREIGN_KEY);
						if (item.getTransformStrategies().contains(TransformStrategy.DROP)
								|| item.getTransformStrategies().contains(TransformStrategy.DROP_AND_CREATE)
								|| item.getTransformStrategies().contains(TransformStrategy.DELETE_AND_INSERT_ROW)) {
							strategies.add(TransformStrategy.FILL_PK_REFERED_TABLE);
						}
					}
					if (needFillDestToMap.get(item.getItemType()) == null) {
						needFillDestToMap.put(item.getItemType(), new ArrayList<TransformObject>());
						destStrategyMap.put(item.getItemType(), new ArrayList<Set<TransformStrategy>>());
					}
					item.getDestObject().setFillException(null);
					needFillDestToMap.get(item.getItemType()).add(item.getDestObject());
					destStrategyMap.get(item.getItemType()).add(strategies);
				}
			}
		}

		// Checked again between passes so a stop skips the definition fills and conversion
		// entirely.
		if (!this.shouldContinue) {
			return failedItems;
		}
		/* STEP : fill data source definition */
		List<TransformObject> sourceFaileds = new ArrayList<TransformObject>();
		if (needFillSourceToMap.size() > 0) {
			for (Map.Entry<Integer, List<TransformObject>> entry : needFillSourceToMap.entrySet()) {
				int itemType = entry.getKey();
				List<TransformObject> tos = needFillSourceToMap.get(itemType);
				List<Set<TransformStrategy>> strategys = sourceStrategyMap.get(itemType);
				// Each item type is filled in one call with its aligned object and strategy lists;
				// the returned objects are collected so the conversion pass can mark their items
				// as failed.
				List<TransformObject> faileds = this.doFillTransformObjects(itemType, tos, strategys, sourceSession, sourceService, true, true);
				sourceFaileds.addAll(faileds);
			}
		}
		if (!this.shouldContinue) {
			return failedItems;
		}
		/* STEP : fill data dest definition */
		List<TransformObject> destFaileds = new ArrayList<TransformObject>();
		if (needFillDestToMap.size() > 0) {
			for (Map.Entry<Integer, List<TransformObject>> entry : needFillDestToMap.entrySet()) {
				int itemType = entry.getKey();
				List<TransformObject> tos = needFillDestToMap.get(itemType);
				List<Set<TransformStrategy>> strategys = destStrategyMap.get(itemType);
				List<TransformObject> faileds = this.doFillTransformObjects(itemType, tos, strategys, destSession, destService, false, true);
				destFaileds.addAll(faileds);
			}
		}

		/* STEP : convert definition */

		for (BaseItem item : items) {
			// contains relies on the objects' equality; schema items are never marked failed here.
			if (item.getItemType() != 3
					&& (sourceFaileds.contains(item.getSourceObject()) || destFaileds.contains(item.getDestObject()))) {
				failedItems.add(item);
				continue;
			}
			if (item.getItemType() == 0 || item.getItemType() == 1) {
				try {
					this.transformer.getDialectAdapter().convertTable((TransformItem) item, item.getSourceTable(), item.getDestTable());
					Map<Column, Column> columnsMap = ((TransformItem) item).getColumnsMap();
					// An empty column map is built from scratch using the destination upper-case
					// setting, while a non-empty one (for example, supplied with the item) is
					// adjusted to the converted tables instead of replaced.
					if (columnsMap.isEmpty()) {
						this.transformer.getDialectAdapter().initColumnMap((TransformItem) item, item.getSourceTable(), item.getDestTable(),
								this.transformer.getMetaData().isDestObjectNameToUpperCase());
					} else {
						this.transformer.getDialectAdapter().ajustColumnMap((TransformItem) item, item.getSourceTable(), item.getDestTable());
					}
				} catch (Exception e) {
					// A conversion error fails only this item; the rest of the batch still
					// converts.
					this.logWarn("convert failed", "", e);
					failedItems.add(item);
				}
			}
		}
		needFillSourceToMap.clear();
		sourceStrategyMap.clear();

		needFillDestToMap.clear();
		destStrategyMap.clear();

		return failedItems;
	}

	/**
	 * Copies a global table template onto one item: its strategy set, destination foreign key and
	 * storage options, and fetch, batch, buffer and parallel sizes. The item is then marked
	 * computed.
	 */
	private void applyGlobalTableStrategy(TransformItem item, TransformItem tableTransformItem) {
		item.setTransformStrategies(tableTransformItem.getTransformStrategies());

		Set<TransformStrategy> transformStrategies = item.getTransformStrategies();
		Table destTable = tableTransformItem.getDestTable();
		Table itemDestTable = item.getDestTable();
		if (destTable != null && itemDestTable != null) {
			// With KEEP_FOREIGN_KEY_PK_SCHEMA, each foreign key keeps pointing at its source
			// catalog and schema; otherwise it is redirected to the item's own destination catalog
			// and schema.
			ForeignKey[] foreignKeys = itemDestTable.getForeignKeys();
			if (foreignKeys != null) {
				for (ForeignKey foreignKey : foreignKeys) {
					if (transformStrategies.contains(TransformStrategy.KEEP_FOREIGN_KEY_PK_SCHEMA)) {
						foreignKey.setPkCatalogName(foreignKey.getPkSourceCatalogName());
						foreignKey.setPkSchemaName(foreignKey.getPkSourceSchemaName());
					} else {
						foreignKey.setPkCatalogName(itemDestTable.getCatalogName());
						foreignKey.setPkSchemaName(itemDestTable.getSchemaName());
					}
				}
			}
			// Storage options are touched only when the strategy asks for them. KEEP takes the
			// source table's option, otherwise the template's option is copied so items do not
			// share one instance, and a template without one leaves the item with none.
			if (transformStrategies.contains(TransformStrategy.TRANSFORM_TABLE_STORE_OPTION)) {
				itemDestTable.setIncludeTableStorage(destTable.isIncludeTableStorage());
				if (transformStrategies.contains(TransformStrategy.KEEP_TABLE_STORAGE_OPTION)) {
					itemDestTable.setTableStorageOption(item.getSourceTable().getTableStorageOption());
				} else if (destTable.getTableStorageOption() != null) {
					itemDestTable.setTableStorageOption(destTable.getTableStorageOption().copyTO());
				} else {
					itemDestTable.setTableStorageOption(null);
				}
			}
			if (transformStrategies.contains(TransformStrategy.TRANSFORM_INDEX_STORE_OPTION)) {
				itemDestTable.setIncludeIndexStorage(destTable.isIncludeIndexStorage());
				if (transformStrategies.contains(TransformStrategy.KEEP_INDEX_STORAGE_OPTION)) {
					itemDestTable.setIndexStorageOption(item.getSourceTable().getIndexStorageOption());
				} else if (destTable.getIndexStorageOption() != null) {
					itemDestTable.setIndexStorageOption(destTable.getIndexStorageOption().copyTO());
				} else {
					itemDestTable.setIndexStorageOption(null);
				}
			}
		}
		item.setComputed(true);

		item.setFetchSize(tableTransformItem.getFetchSize());
		item.setBatchSize(tableTransformItem.getBatchSize());
		item.setBufSize(tableTransformItem.getBufSize());

		item.setFetchSize_lob(tableTransformItem.getFetchSize_lob());
		item.setBatchSize_lob(tableTransformItem.getBatchSize_lob());
		item.setBufSize_lob(tableTransformItem.getBufSize_lob());

		item.setParallelExpNum(tableTransformItem.getParallelExpNum());
		item.setParallelImpNum(tableTransformItem.getParallelImpNum());
	}

	/**
	 * Redo runs rebuild items through doCreateRedoItems and open no sessions. Otherwise a
	 * destination session and service are obtained for every mode, while a source session and
	 * service are obtained only for select type 2, the only mode that enumerates objects from the
	 * source.
	 */
	@Override
	protected void createItems() throws Throwable {
		if (this.retry) {
			this.doCreateRedoItems();
			return;
		}

		BaseMetaData metaData = this.getPluginer().getMetaData();
		int selectType = this.getPluginer().getMetaData().getSelectObjectType();

		Session destSession = null;
		IDbService destService = null;
		Session sourceSession = null;
		IDbService sourceService = null;
		try {
			// A session is borrowed only when the metadata holds a session pool; otherwise null is
			// passed on.
			destSession = metaData.getDestSession() != null ? ((DTSSession) metaData.getDestSession()).borrowSession() : null;
			// A new instance of the transformer's service class is created for this task instead
			// of reusing the transformer's own service object.
			destService = this.transformer.getDestService() == null ? null
					: (IDbService) ReflectUtil.newInstance(this.transformer.getDestService().getClass());
			// select type 4: items from file, 2: all objects, otherwise selected objects
			if (selectType == 4) {

				this.createItemsFromFile(destSession, destService);

			} else if (selectType == 2) {

				sourceSession = this.transformer.getMetaData().getSourceSession() != null
						? ((DTSSession) this.transformer.getMetaData().getSourceSession()).borrowSession() : null;
				sourceService = this.transformer.getSourceService() == null ? null
						: (IDbService) ReflectUtil.newInstance(this.transformer.getSourceService().getClass());

				this.createItemsFromAll(sourceSession, sourceService, destSession, destService);

			} else {

				this.createItemsFromSelected(destSession, destService);

			}

		} finally {
			// Each return is wrapped separately and its exceptions are ignored, so a failure
			// returning the source session still lets the destination session go back. The source
			// session can be null here in modes other than 2.
			try {
				if (metaData.getSourceSession() != null) {
					((DTSSession) metaData.getSourceSession()).returnSession(sourceSession);
				}
			} catch (Exception e) {
			}
			sourceService = null;
			try {
				if (metaData.getDestSession() != null) {
					((DTSSession) metaData.getDestSession()).returnSession(destSession);
				}
			} catch (Exception e) {
			}
			destService = null;
		}
	}

	/**
	 * The predicate drops schema items whose destination schema already exists, unless schema
	 * creation is forced. A schema that is kept is recorded in schemaExistMap as not yet existing;
	 * every non-schema item is accepted.
	 */
	private void createItemsFromFile(Session destSession, IDbService destService) throws Exception {
		this.doReadItemFromFile((item) -> {
			if (item.getItemType() == 3) {
				if (!this.forceCreateSchema()
						&& this.isObjectExist(destService, destSession, null, item.getDestSchema(), 3, true)) {
					return false;
				}
				schemaExistMap.put(item.getDestSchema(), false);
			}
			return true;
		});
	}

	/**
	 * Hook for subclasses. Returning true makes every schema item be dispatched without the CREATE
	 * or existence check.
	 */
	protected boolean forceCreateSchema() {
		return false;
	}

	/**
	 * Dispatches schemas first, then enumerates objects under each schema in a fixed order:
	 * sequences, then tables, then every other schema-level strategy, and finally database-level
	 * objects. Each doCreateItem call flushes and records its own batch count, so the groups reach
	 * the base task in this order.
	 */
	private void createItemsFromAll(Session sourceSession, IDbService sourceService, Session destSession, IDbService destService)
			throws Exception {
		BaseMetaData metaData = this.getPluginer().getMetaData();
		List<? extends BaseItem> items = metaData.getItems();

		//----filter schema
		List<BaseItem> schemaItems = new ArrayList<BaseItem>();
		for (BaseItem item : items) {
			if (item.getItemType() != 3) {
				continue;
			}
			// Outside forced mode, a schema item is dispatched only if it asks for CREATE and does
			// not already exist in the destination.
			if (!this.forceCreateSchema() && !item.getTransformStrategies().contains(TransformStrategy.CREATE)) {
				continue;
			}
			if (!this.forceCreateSchema()
					&& this.isObjectExist(destService, destSession, null, item.getDestSchema(), 3, true)) {
				continue;
			}

			schemaExistMap.put(item.getDestSchema(), false);

			schemaItems.add(item);
			total++;
			// dispatchItem clears the list it is given, so each pass dispatches only the schema
			// item just added.
			this.dispatchItem(schemaItems);
		}
		if (!this.shouldContinue) {
			return;
		}

		List<TransformObjectFilter> filters = this.transformer.getMetaData().getFilters();

		//----filter sequence
		List<TransformStrategy> dbStrategies = Arrays.asList(TransformStrategy.TRANSFORM_SEQUENCES);
		this.doCreateItem(items, dbStrategies, true, sourceSession, sourceService, filters);
		if (!this.shouldContinue) {
			return;
		}
		//----filter table
		dbStrategies = Arrays.asList(TransformStrategy.TRANSFORM_TABLES);
		this.doCreateItem(items, dbStrategies, true, sourceSession, sourceService, filters);
		if (!this.shouldContinue) {
			return;
		}
		//----filter schema objects other than sequence and table
		dbStrategies = Arrays.asList(TransformStrategy.TRANSFORM_SEQUENCES, TransformStrategy.TRANSFORM_TABLES);
		this.doCreateItem(items, dbStrategies, false, sourceSession, sourceService, filters);

		//----filter database level objects
		Set<TransformStrategy> tdsSet = this.transformer.getMetaData().getTransformDBStrategies();
		List<TransformStrategy> tds = new ArrayList<TransformStrategy>();
		// Schema creation was handled above, so TRANSFORM_SCHEMAS is dropped; if nothing else
		// remains, the database-level pass is skipped.
		for (TransformStrategy td : tdsSet) {
			if (td == TransformStrategy.TRANSFORM_SCHEMAS) {
				continue;
			}
			tds.add(td);
		}
		//----filter nothing
		if (tds.size() == 0) {
			return;
		}
		if (!this.shouldContinue) {
			return;
		}
		this.doCreateItem(null, tds, true, sourceSession, sourceService, filters);
	}

	/**
	 * Sorts the user's selection into schemas, type 1 tables, type 4 sequences and everything else
	 * (item type 0 included), counts each one in total, and dispatches the four groups in that
	 * order. A cancel or stop ends the sorting early, but the groups gathered so far are still
	 * dispatched.
	 */
	private void createItemsFromSelected(Session destSession, IDbService destService) throws Exception {
		BaseMetaData metaData = this.getPluginer().getMetaData();
		List<? extends BaseItem> items = metaData.getItems();

		List<BaseItem> tableItems = new ArrayList<BaseItem>();
		List<BaseItem> schemaItems = new ArrayList<BaseItem>();
		List<BaseItem> sequenceItems = new ArrayList<BaseItem>();
		List<BaseItem> otherItems = new ArrayList<BaseItem>();

		for (BaseItem item : items) {
			if (this.getTaskStatus() == TaskStatus.CANCELED || !this.shouldContinue) {
				break;
			}
			switch (item.getItemType()) {
				case 3: {
					if (this.forceCreateSchema()) {
						schemaExistMap.put(item.getDestSchema(), false);
						schemaItems.add(item);
						total++;
					} else if (item.getTransformStrategies().contains(TransformStrategy.CREATE)) {
						// Within this branch forceCreateSchema is already false, so the existence
						// check always runs; an existing schema leaves the switch without being
						// dispatched or counted.
						if (!this.forceCreateSchema()
								&& this.isObjectExist(destService, destSession, null, item.getDestSchema(), 3,
										true)) {
							break;
						}
						schemaExistMap.put(item.getDestSchema(), false);
						schemaItems.add(item);
						total++;
					}
					break;
				}
				case 1: {
					tableItems.add(item);
					total++;
					break;
				}
				case 4: {
					sequenceItems.add(item);
					total++;
					break;
				}
				default: {
					otherItems.add(item);
					total++;
				}
			}
		}
		this.dispatchItem(schemaItems);
		this.dispatchItem(sequenceItems);
		this.dispatchItem(tableItems);
		this.dispatchItem(otherItems);
	}

	/**
	 * Enumerates source objects for each schema item and turns them into dispatched items. With
	 * containStrategy true, only the given strategies that the schema item also holds are
	 * enumerated; with false, each of the item's strategies not in the list is enumerated. A null
	 * item list enumerates database-level objects with no schema. The last partial batch is then
	 * flushed, and the number of batches put in this call is recorded.
	 */
	private void doCreateItem(List<? extends BaseItem> items, List<TransformStrategy> dbStrategies, boolean containStrategy,
			Session sourceSession, IDbService sourceService, List<TransformObjectFilter> filters) throws InterruptedException {
		this.tryCreateItems();
		if (items != null) {
			for (BaseItem item : items) {
				if (item.getItemType() != 3) {
					continue;
				}
				if (containStrategy) {
					for (TransformStrategy dbStrategy : dbStrategies) {
						if (!this.shouldContinue) {
							return;
						}
						if (item.getTransformStrategies().contains(dbStrategy)) {
							this.getObjectsByStrategy(dbStrategy, sourceSession, sourceService, item.getSourceSchema(), filters,
									(to) -> {
										if (!this.shouldContinue) {
											return false;
										}
										return this.doDispatchItem((TransformObject) to, item.getDestSchema());
									});
						}
					}
				} else {
					for (TransformStrategy dbStrategy : item.getTransformStrategies()) {
						if (!this.shouldContinue) {
							return;
						}
						if (dbStrategies.contains(dbStrategy)) {
							continue;
						}
						this.getObjectsByStrategy(dbStrategy, sourceSession, sourceService, item.getSourceSchema(), filters, (to) -> {
							if (!this.shouldContinue) {
								return false;
							}
							return this.doDispatchItem((TransformObject) to, item.getDestSchema());
						});
					}
				}
			}
		} else {
			for (TransformStrategy dbStrategy : dbStrategies) {
				this.getObjectsByStrategy(dbStrategy, sourceSession, sourceService, null, filters,
						(to) -> this.doDispatchItem((TransformObject) to, null));
			}
		}

		// Flushes the tail. For example, with fillItemBatch at 100 and 250 objects, doDispatchItem
		// puts two full batches and this puts the last 50, so addCreateItemBatch receives 3.
		if (dispatchItems.size() > 0) {
			this.putItems(dispatchItems);
			this.batch++;
			dispatchItems = new ArrayList<BaseItem>();
		}
		this.addCreateItemBatch(this.batch);
		// Reset so the next doCreateItem call counts its batches from zero.
		this.batch = 0;
	}

	/**
	 * Adds one created item to the pending list and puts the list as a batch once it reaches
	 * fillItemBatch. It returns false on cancel, or when creating the item throws, in which case
	 * the exception is kept in createItemThrowable for the base task.
	 */
	private boolean doDispatchItem(TransformObject to, String destSchema) {
		if (this.getTaskStatus() == TaskStatus.CANCELED) {
			return false;
		}
		try {
			this.dispatchItems.add(this.createItem(to, destSchema));
			this.total++;
			if (this.dispatchItems.size() >= this.fillItemBatch) {
				this.putItems(this.dispatchItems);
				this.batch++;
				this.dispatchItems = new ArrayList<BaseItem>();
			}
		} catch (Exception e) {
			this.createItemThrowable = e;
			return false;
		}
		return true;
	}

	/**
	 * Pairs a source object with the destination object it maps to, placing that destination
	 * object in the given schema; for database-level objects the schema is null.
	 */
	private BaseItem createItem(TransformObject to, String destSchema) {
		TransformItem item = new TransformItem();
		item.setSourceSchema(item.getSourceSchema());
		item.setSourceObject(to);
		item.setDestSchema(destSchema);
		item.setDestObject(to.mappingDestObject());
		item.getDestObject().setSchemaName(destSchema);
		return item;
	}

}
