/*
 * Reuses the BaseCompareObjTask definition comparison unchanged and only reports its own task type
 * code, 211.
 */
package com.norrolix.dts.plugin.support.task.compare;

import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.transformer.IPluginer;

public class BaseCompareMviewTask extends BaseCompareObjTask {

	public BaseCompareMviewTask(IPluginer pluginer, BaseItem item) {
		super(pluginer, item);
	}

	@Override
	public int getTaskType() {
		return 211;
	}

}
