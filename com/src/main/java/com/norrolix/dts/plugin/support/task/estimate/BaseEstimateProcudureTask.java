/*
 * Builds target-dialect DDL for one stored routine, followed by a grant statement for each of its
 * privileges. The item type chooses both the task name message and the task type. replaceSql
 * registers the routine as a transform object before asking the adapter for its definition.
 */
package com.norrolix.dts.plugin.support.task.estimate;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Privilege;
import com.norrolix.dts.core.model.Procedure;
import com.norrolix.dts.core.transformer.IPluginer;

import java.util.Arrays;
import java.util.List;

/**
 * 过程评估基类，如果有需要定制，修改此类
 */
public class BaseEstimateProcudureTask extends BaseEstimateTask {
  /**
   * 构造函数
   * @param estimater 评估器
   * @param estimateItem 评估点
   */
	public BaseEstimateProcudureTask(IPluginer estimater, BaseItem estimateItem) {
		super(estimater, estimateItem);
		// 类型5为过程，其余为函数
		if (estimateItem.getItemType() == 5)
			setTaskName(createTaskName(Messages.getMessage(
			    "task.name.estimateprocedure", estimater.getSourceDialect().getFullObjectName(estimateItem.getSourceProc()))));
		else {
			setTaskName(createTaskName(Messages.getMessage(
			    "task.name.estimatefunction", estimater.getSourceDialect().getFullObjectName(estimateItem.getSourceProc()))));
		}

	}

	/**
	 * @return 评估任务类型
	 */
	@Override
	public int getTaskType(){
		// Uses the same item-type test as the constructor: 309 for item type 5, 318 for every
		// other type.
		if ((this.item.getItemType() == 5))
			return 309;

		return 318;
	}

	/**
	 * 进行评估转换
	 */
	@Override
	public String replaceSql() throws Exception {
		StringBuilder ddl = new StringBuilder();
		//先转化一下
		Procedure proc = this.item.getSourceProc();
        List ddlOwners = Arrays.asList(proc);
		fillTransformObject(ddlOwners);

		Dialect destDialect = this.transformer.getDestDialect();

		ddl.append(this.transformer.getDialectAdapter().getDestProcedureDefinition(proc, proc));
		if (!ddl.toString().trim().endsWith(";")) {
			ddl.append(";");
		}
		ddl.append(StringUtil.LINE_SEPARATOR);

		//按权限定义产生过程授权语句
		Privilege[] ps = proc.getPrivileges();
		// A null privilege array adds no grants. Each privilege adds one destination-dialect grant
		// clause, semicolon-terminated if needed, on its own line. With two privileges the output
		// is the definition line followed by two grant lines.
		if (ps != null) {
			for (Privilege p : ps) {
				ddl.append(destDialect.getGrantClause(p));
				if (!ddl.toString().trim().endsWith(";")) {
					ddl.append(";");
				}
				ddl.append(StringUtil.LINE_SEPARATOR);
			}
		}
		return ddl.toString();
	}
}
