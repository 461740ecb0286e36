/*
 * Builds the destination DDL for one source trigger during estimation: the constructor names the
 * task after the trigger's full source name, and replaceSql registers the trigger through
 * fillTransformObject before the dialect adapter renders its definition.
 */
package com.norrolix.dts.plugin.support.task.estimate;

import com.norrolix.common.i18n.Messages;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.Trigger;
import com.norrolix.dts.core.transformer.IPluginer;

import java.util.Arrays;

/**
 * Description: 评估源库触发器，并对不兼容触发器进行处理
 */
public class BaseEstimateTriggerTask extends BaseEstimateTask {

    public BaseEstimateTriggerTask(IPluginer estimater, BaseItem estimateItem) {
        super(estimater, estimateItem);
        setTaskName(createTaskName(Messages.getMessage("task.name.estimatetrigger", estimater.getSourceDialect().getFullObjectName(item.getSourceTrigger()))));
    }

    @Override
    public int getTaskType() {
        return 308;
    }

    @Override
    public String replaceSql() throws Exception {

        Trigger sourceTrigger = item.getSourceTrigger();

        // Registers the trigger before rendering; the same trigger object is then passed as both
        // the source and the destination trigger.
        fillTransformObject(Arrays.asList(new TransformObject[]{sourceTrigger}));

        return transformer.getDialectAdapter().getDestTriggerDefinition(sourceTrigger, sourceTrigger);
    }
}
