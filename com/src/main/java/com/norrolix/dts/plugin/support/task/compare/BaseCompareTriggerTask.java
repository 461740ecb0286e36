/*
 * Uses BaseCompareObjTask's object definition comparison as is and only reports its own task type,
 * which is 218.
 */
package com.norrolix.dts.plugin.support.task.compare;

import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.transformer.IPluginer;

public class BaseCompareTriggerTask extends BaseCompareObjTask {

    public BaseCompareTriggerTask(IPluginer pluginer, BaseItem item) {
        super(pluginer, item);
    }

    @Override
    public int getTaskType() {
        return 218;
    }
}
