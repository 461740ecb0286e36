/*
 * Generates target-dialect DDL for one materialized view. The output is the adapter's definition,
 * terminated with a semicolon, followed by a comment-on-view statement when the view has a
 * comment. That statement names the view by its destination-dialect full name.
 */
package com.norrolix.dts.plugin.support.task.estimate;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.MView;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.transformer.IPluginer;

import java.util.Arrays;
import java.util.List;

/**
 * 物化视图评估基类，如果有需要定制，修改此类
 */
public class BaseEstimateMViewTask extends BaseEstimateTask {
 
	public BaseEstimateMViewTask(IPluginer estimater, BaseItem estimateItem) {
		super(estimater, estimateItem);
		setTaskName(createTaskName(Messages.getMessage("task.name.estimatemview",
			this.transformer.getSourceDialect().getFullObjectName(estimateItem.getSourceMView()))));
	}

	@Override
	public int getTaskType() {
		return 307;
	}

	@Override
	public String replaceSql() throws Exception {
		StringBuilder ddl = new StringBuilder();
		MView view = this.item.getSourceMView();
		List ddlOwners = Arrays.asList(new TransformObject[]{view});
		fillTransformObject(ddlOwners);

		Dialect destDialect = this.transformer.getDestDialect();

		ddl.append(this.transformer.getDialectAdapter().getDestMViewDefinition(view, view));
		// A semicolon is added only if the trimmed text does not already end with one, so an
		// adapter result that carries its own terminator is not doubled.
		if (!ddl.toString().trim().endsWith(";")) {
			ddl.append(";");
		}
		ddl.append(StringUtil.LINE_SEPARATOR);

		//修改视图注释
		String comments = view.getComment();
		if (StringUtil.isNotEmpty(comments)) {
			// Quotes in the comment are processed by SQLUtil before being placed between single
			// quotes. The text is written as is'...' with no space before the quote: a comment
			// daily yields is'daily'; on its own line.
			ddl.append("comment on view ").append(destDialect.getFullObjectName(view)).append(" is'").append(
			    SQLUtil.processSingleQuoteOfName(comments)).append("';");
			ddl.append(StringUtil.LINE_SEPARATOR);
		}
		return ddl.toString();
	}
}
