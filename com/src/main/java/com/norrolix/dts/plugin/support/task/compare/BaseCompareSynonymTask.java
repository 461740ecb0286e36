/*
 * Runs the BaseCompareObjTask definition comparison as is and only reports its own task type,
 * which is 216.
 */
package com.norrolix.dts.plugin.support.task.compare;

import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.transformer.IPluginer;

/**
 * 任务用于进行同义词定义的比较
 */
public class BaseCompareSynonymTask extends BaseCompareObjTask {

	public BaseCompareSynonymTask(IPluginer pluginer, BaseItem item) {
		super(pluginer, item);
	}

	@Override
	public int getTaskType() {
		return 216;
	}

}
