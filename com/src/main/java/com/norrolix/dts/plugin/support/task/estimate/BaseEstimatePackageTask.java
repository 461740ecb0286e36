/*
 * Builds target-dialect DDL for one package from two adapter definitions of the same package
 * object. The first is requested with the flag false and the second with it true. Each is
 * terminated with at most one added semicolon and a line separator, after the package has been
 * registered as a transform object.
 */
package com.norrolix.dts.plugin.support.task.estimate;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.DMPackage;
import com.norrolix.dts.core.transformer.IPluginer;

import java.util.Arrays;
import java.util.List;

/**
 * 包评估基类，如果有需要定制，修改此类
 */
public class BaseEstimatePackageTask extends BaseEstimateTask {

  /**
   * 评估操作
   * @param estimater 下层sql转换器
   * @param estimateItem 评估点对象
   */
	public BaseEstimatePackageTask(IPluginer estimater, BaseItem estimateItem) {
		super(estimater, estimateItem);
		setTaskName(createTaskName(Messages.getMessage("task.name.estimatepackage",
		    estimater.getSourceDialect().getFullObjectName(estimateItem.getSourcePackage()))));
	}

	/**
	 * @return 评估任务类型
	 */
	@Override
	public int getTaskType() {
		return 311;
	}

	/**
	 * 产生评估语句
	 */
	@Override
	public String replaceSql()throws Exception {
	  StringBuilder ddl = new StringBuilder();

	  DMPackage pkg = this.item.getSourcePackage();

	  List ddlOwners = Arrays.asList(pkg);
	  fillTransformObject(ddlOwners);

	  // Same object passed as both arguments; the order false then true fixes the order of the two
	  // definitions in the output.
	  ddl.append(this.transformer.getDialectAdapter().getDestPackageDefinition(pkg, pkg, false));
	  if (!ddl.toString().trim().endsWith(";")) {
	    ddl.append(";");
	  }
	  ddl.append(StringUtil.LINE_SEPARATOR);
	  ddl.append(this.transformer.getDialectAdapter().getDestPackageDefinition(pkg, pkg, true));
	  if (!ddl.toString().trim().endsWith(";")) {
	    ddl.append(";");
	  }
	  ddl.append(StringUtil.LINE_SEPARATOR);

	  return ddl.toString();
	}
}
