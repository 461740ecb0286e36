/*
 * An analysis task that wraps the base item creation between two file items. One item carries
 * CREATE_FILE and is dispatched before the base creates any items. The other carries SAVE_FILE and
 * is dispatched afterwards, even if the base throws. Each of these extra items adds one to total.
 * On retry, only the redo items are created and neither file item is sent.
 */
package com.norrolix.dts.plugin.dm7.xml.task;

import com.norrolix.dts.core.log.task.FailTaskReader;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.transformer.BaseExecutor;
import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.plugin.support.task.BaseAnalyzeTransformTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 分析任务：收集需要迁移的对象，建立迁移item，并分派给执行器
 */
public class AnalyzeTransformTask extends BaseAnalyzeTransformTask {

	/**
	 * @param pluginer
	 * @param executor
	 */
	public AnalyzeTransformTask(IPluginer pluginer, BaseExecutor executor) {
		super(pluginer, executor);
	}

	/**
	 * @param pluginer  pluginer
	 * @param executor   executor
	 * @param selectedList  selectedList
	 * @param taskReader    taskReader
	 * @param errorTableMap errorTableMap
	 * @param onlyRedoErrorData onlyRedoErrorData
	 */
	public AnalyzeTransformTask(IPluginer pluginer, BaseExecutor executor, List<Integer> selectedList,
			FailTaskReader taskReader, Map<Integer, String> errorTableMap, Boolean onlyRedoErrorData) {
		super(pluginer, executor, selectedList, taskReader, errorTableMap, onlyRedoErrorData);
	}

	/**
	 * 创建Item
	 *
	 * @throws Throwable
	 */
	@Override
	protected void createItems() throws Throwable {
		// The retry path skips both file items. Only doCreateRedoItems decides what runs.
		if (retry)
		{
			doCreateRedoItems();
			return;
		}

		// 先创建XML文档
		BaseItem item = new BaseItem();
		Set<TransformStrategy> strategies = new HashSet<>();
		strategies.add(TransformStrategy.CREATE_FILE);
		item.setTransformStrategies(strategies);
		// Counted in total like any other item, so progress includes both file items (two extra on
		// a normal run).
		total++;

		List<BaseItem> items = new ArrayList<BaseItem>();
		items.add(item);
		// Dispatched on its own before super.createItems, so the create-file item goes ahead of
		// every object item.
		dispatchItem(items);

		// Because the save item sits in the finally block, it is still dispatched and counted when
		// super.createItems throws. The exception then propagates after the dispatch.
		try
		{
			super.createItems();
		}
		finally
		{
			// 最后保存XML文档
			item = new BaseItem();
			strategies = new HashSet<>();
			strategies.add(TransformStrategy.SAVE_FILE);
			item.setTransformStrategies(strategies);
			total++;

			items = new ArrayList<BaseItem>();
			items.add(item);
			dispatchItem(items);
		}

	}

	/**
	 * 是否强制生成创建模式的脚本。此时必须为true
	 * @return
	 */
	@Override
	protected boolean forceCreateSchema() {
		return true;
	}
}
