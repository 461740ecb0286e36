/*
 * Per-object compare task that behaves like BaseCompareObjTask and reports task type 209.
 */
package com.norrolix.dts.plugin.support.task.compare;

import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.transformer.IPluginer;

public class BaseCompareDMTypeTask extends BaseCompareObjTask {

    public BaseCompareDMTypeTask(IPluginer pluginer, BaseItem baseItem) {
        super(pluginer, baseItem);
    }

    @Override
    public int getTaskType() {
        return 209;
    }

}
