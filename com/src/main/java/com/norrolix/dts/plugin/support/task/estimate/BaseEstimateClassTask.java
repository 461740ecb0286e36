/*
 * Builds the target-dialect DDL for one source class during estimation. The constructor names the
 * task after the class's full source name. replaceSql registers the class as a transform object
 * and then asks the dialect adapter for two definitions of it, one with the flag false and one
 * with it true.
 */
package com.norrolix.dts.plugin.support.task.estimate;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.DMClass;
import com.norrolix.dts.core.transformer.IPluginer;

import java.util.Arrays;
import java.util.List;

/**
 * 类评估基类
 */
public class BaseEstimateClassTask extends BaseEstimateTask {

	public BaseEstimateClassTask(IPluginer estimater, BaseItem estimateItem) {
		super(estimater, estimateItem);
		setTaskName(createTaskName(Messages.getMessage("task.name.estimateclass",
				estimater.getSourceDialect().getFullObjectName(estimateItem.getSourceClass()))));
	}

	@Override
	public int getTaskType() {
		return 304;
	}

	@Override
	public String replaceSql() throws Exception {
		StringBuilder ddl = new StringBuilder();
		// 先转化一下类
		DMClass sourceClass = this.item.getSourceClass();
		List ddlOwners = Arrays.asList(sourceClass);
		// Must run before the adapter calls below, which pass the same class as both the source
		// and the destination argument.
		fillTransformObject(ddlOwners);

		ddl.append(this.transformer.getDialectAdapter().getDestClassDefinition(sourceClass, sourceClass, false));
		if (!ddl.toString().trim().endsWith(";")) {
			ddl.append(";");
		}
		ddl.append(StringUtil.LINE_SEPARATOR);
		// The second definition, requested with the flag true, always follows the first in the
		// output. Each gets a semicolon only if the trimmed text so far lacks one, then a line
		// separator.
		ddl.append(this.transformer.getDialectAdapter().getDestClassDefinition(sourceClass, sourceClass, true));
		if (!ddl.toString().trim().endsWith(";")) {
			ddl.append(";");
		}
		ddl.append(StringUtil.LINE_SEPARATOR);
		return ddl.toString();
	}
}
