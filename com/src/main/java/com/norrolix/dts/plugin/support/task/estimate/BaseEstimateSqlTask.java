/*
 * Checks one standalone SQL text carried in an EstimateItem's statistic, instead of DDL rebuilt
 * from a catalog object. Only the source-side check runs. Success sets result 1. A SQLException
 * that is a source or destination connection error is rethrown so the task can be retried. Any
 * other failure is copied onto the destination fields and sets result 3.
 */
package com.norrolix.dts.plugin.support.task.estimate;

import com.norrolix.common.i18n.Messages;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.estimate.EstimateItem;
import com.norrolix.dts.core.transformer.IPluginer;

import java.sql.SQLException;

public class BaseEstimateSqlTask extends BaseEstimateTask {

	public BaseEstimateSqlTask(IPluginer estimater) {
		super(estimater);
		setTaskName(createTaskName(Messages.getMessage("task.name.estimatesqls")));
	}

	public BaseEstimateSqlTask(IPluginer estimater, BaseItem estimateItem) {
		super(estimater, estimateItem);
		setTaskName(createTaskName(Messages.getMessage("task.name.estimatesqls")));
		// The item's own statistic replaces the empty one made by the base constructor, so results
		// are written back into the item.
		if (estimateItem != null && (estimateItem instanceof EstimateItem)
				&& ((EstimateItem) estimateItem).getEstimateStatistic() != null) {
			this.estimateStatistic = ((EstimateItem) estimateItem).getEstimateStatistic();
		}
	}

	@Override
	public int getTaskType() {
		return 312;
	}

	@Override
	public String getTaskName() {
		// The shown name carries the SQL itself, so a task from the one-argument constructor shows
		// only the base name followed by an empty string.
		return taskName + estimateStatistic.getSourceSql();
	}

	@Override
	protected void doRun() throws Throwable {
		try {
			doEstimate(true, estimateStatistic);
			this.setEstimateResult(1);
		} catch (Throwable throwable) {
			if (throwable instanceof SQLException) {
				if (isConnectError(throwable, true) || isConnectError(throwable, false)) {
					throw throwable;
				}
			}
			this.estimateStatistic.setSourceException(throwable.getMessage());
			// The source SQL and error position are copied to the destination side, so reports
			// show the destination failing at the same place.
			estimateStatistic.setDestSql(estimateStatistic.getSourceSql());
			estimateStatistic.setSourceException(throwable.getMessage());
			estimateStatistic.setDestException(throwable.getMessage());
			estimateStatistic.setDestErrorCol(estimateStatistic.getSourceErrorCol());
			estimateStatistic.setDestErrorLine(estimateStatistic.getSourceErrorLine());
			estimateStatistic.setDestErrorText(estimateStatistic.getSourceErrorText());
			this.setEstimateResult(3);
		}
	}

}
