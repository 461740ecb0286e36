/*
 * Produces estimation DDL for one user-defined source type by asking the dialect adapter for two
 * definitions of it, first with the flag false and then with it true, and joining them as
 * semicolon-terminated statements on separate lines.
 */
package com.norrolix.dts.plugin.support.task.estimate;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.DMType;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.transformer.IPluginer;

import java.util.Arrays;

/**
 * 评估用户自定义类型
 */
public class BaseEstimateTypeTask extends BaseEstimateTask {
	public BaseEstimateTypeTask(IPluginer estimater, BaseItem estimateItem) {
		super(estimater, estimateItem);
		setTaskName(createTaskName(Messages.getMessage("task.name.estimatetype",
				estimater.getSourceDialect().getFullObjectName(item.getSourceType()))));
	}

	@Override
	public int getTaskType() {
		return 313;
	}

	@Override
	public String replaceSql() throws Exception {

		StringBuilder ddl = new StringBuilder();

		DMType sourceType = item.getSourceType();
		fillTransformObject(Arrays.asList(new TransformObject[]{sourceType}));

		ddl.append(transformer.getDialectAdapter().getDestTypeDefinition(sourceType, sourceType, false));
		if (!ddl.toString().trim().endsWith(";")) ddl.append(";");
		ddl.append(StringUtil.LINE_SEPARATOR);

		ddl.append(transformer.getDialectAdapter().getDestTypeDefinition(sourceType, sourceType, true));
		// The check trims the whole buffer, so if this second definition is empty the buffer
		// already ends with the first ';' and only a line separator is added.
		if (!ddl.toString().trim().endsWith(";")) ddl.append(";");
		ddl.append(StringUtil.LINE_SEPARATOR);

		return ddl.toString();
	}

}
