/*
 * Takes all other behaviour from BaseCompareJobTask and changes only the reported task type, which
 * is 214 here.
 */
package com.norrolix.dts.plugin.support.task.compare;

import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.transformer.IPluginer;

public class BaseCompareScheduleTask extends BaseCompareJobTask {

    public BaseCompareScheduleTask(IPluginer pluginer, BaseItem item) {
        super(pluginer, item);
    }

    @Override
    public int getTaskType() {
        return 214;
    }
}
