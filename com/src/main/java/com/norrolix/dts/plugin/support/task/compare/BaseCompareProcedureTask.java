/*
 * Reuses the BaseCompareObjTask definition comparison and picks its task type from the item: 212
 * when the item type is 5, otherwise 222.
 */
package com.norrolix.dts.plugin.support.task.compare;

import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.transformer.IPluginer;

public class BaseCompareProcedureTask extends BaseCompareObjTask {

	public BaseCompareProcedureTask(IPluginer pluginer, BaseItem item) {
		super(pluginer, item);
	}

	@Override
	public int getTaskType() {
		if (item.getItemType() == 5) {
			return 212;
		}
		return 222;
	}

}
