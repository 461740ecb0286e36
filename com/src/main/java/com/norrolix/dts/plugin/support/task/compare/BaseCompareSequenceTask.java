/*
 * Reuses BaseCompareObjTask's definition comparison without change, reporting 215 as its task
 * type.
 */
package com.norrolix.dts.plugin.support.task.compare;

import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.transformer.IPluginer;

public class BaseCompareSequenceTask extends BaseCompareObjTask {

	public BaseCompareSequenceTask(IPluginer pluginer, BaseItem item) {
		super(pluginer, item);
	}

	@Override
	public int getTaskType() {
		return 215;
	}
}
