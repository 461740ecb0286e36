/*
 * Estimates a schema by asking the destination dialect for its schema definition. Unlike the other
 * estimate tasks shown, it registers no transform object and uses no dialect adapter. Its task
 * name takes the source schema value directly.
 */
package com.norrolix.dts.plugin.support.task.estimate;

import com.norrolix.common.i18n.Messages;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.transformer.IPluginer;

/**
 * 评估模式
 */
public class BaseEstimateSchemaTask extends BaseEstimateTask {
    public BaseEstimateSchemaTask(IPluginer estimater, BaseItem estimateItem) {
        super(estimater, estimateItem);
        setTaskName(createTaskName(Messages.getMessage("task.name.estimateschema", this.item.getSourceSchema())));
    }

    @Override
    public int getTaskType() {
        return 300;
    }

	@Override
    public String replaceSql(){
		return this.transformer.getDestDialect().getSchemaDefinition(this.item.getSourceSchema());
	}	
}
