/*
 * Produces the work items for a Word export. A fresh run dispatches a CREATE_FILE item, then the
 * items from the base class, then a SAVE_FILE item. The save item is dispatched in a finally
 * block, so it goes out even when base item creation throws. A retry only rebuilds the redo items
 * and dispatches neither file item.
 */
package com.norrolix.dts.plugin.dm7.word.task;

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

public class AnalyzeTransformTask extends BaseAnalyzeTransformTask {

	public AnalyzeTransformTask(IPluginer pluginer, BaseExecutor executor) {
		super(pluginer, executor);
	}

	public AnalyzeTransformTask(IPluginer pluginer, BaseExecutor executor, List<Integer> selectedList,
			FailTaskReader taskReader, Map<Integer, String> sqlMap, Boolean onlyRedoErrorData) {
		super(pluginer, executor, selectedList, taskReader, sqlMap, onlyRedoErrorData);
	}

	@Override
	protected void createItems() throws Throwable {
		BaseItem item;
		Set<TransformStrategy> strategies;
		List<BaseItem> items;
		if (retry) {
			doCreateRedoItems();
		} else {
			// 创建文件
			item = new BaseItem();
			strategies = new HashSet<>();
			strategies.add(TransformStrategy.CREATE_FILE);
			item.setTransformStrategies(strategies);
			// Each file item adds one to total, so these two steps count toward the task total
			// alongside the table items.
			total += 1L;
			items = new ArrayList<>();
			items.add(item);
			dispatchItem(items);
			// 建表，拷贝数据，序列，索引等
			try {
				super.createItems();
			} finally {
				// 保存文件。不管是否中间有异常，保证生成文件
				item = new BaseItem();
				strategies = new HashSet<>();
				strategies.add(TransformStrategy.SAVE_FILE);
				item.setTransformStrategies(strategies);
				total += 1L;
				items = new ArrayList<>();
				items.add(item);
				dispatchItem(items);
			}
		}
	}

}
