/*
 * Summary page for an estimate configuration. It shows read-only rows for plugin, source,
 * destination and the SQL and program flags, and adds the task totals and the detail table only
 * when object estimation is on. getFormItems creates the two flag items, so it must run before
 * afterCurrentPageShow writes their values. validatePage marks the page complete outright when SQL
 * or program estimation is chosen, and otherwise leaves the object check to the parent.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.model.dbtool.dts2.DtsCMetaData;
import com.norrolix.dem.client.model.dbtool.dts2.ShowablePluginer;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseSummaryPage;
import com.norrolix.dts.core.model.estimate.EstimaterConfigMode;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;

import java.util.ArrayList;
import java.util.List;

public class BaseEstimateSummaryPage extends BaseSummaryPage
{
	/**
	 * Shows CStringUtil.strYN[0] when the flag is set and strYN[1] when it is not; a new item is
	 * made on every getFormItems call.
	 */
	private StaticTextItem estimateSqlItem;
	private StaticTextItem estimateCodeItem;

	@Override
	public void afterCurrentPageShow()
	{
		ShowablePluginer plugin = getPluginer();

		DtsCMetaData metaData = getMetaData();
		EstimaterConfigMode config = (EstimaterConfigMode) metaData.getConfig();

		// 插件
		pluginItem.setValue(plugin.getName());

		// 源库
		if (config.isEstimateObject() || (config.isEstimateSql() && !config.isSqlFromFile()))
			sourceHostItem.setValue(metaData.getSourceSumary());

		// 目标库
		if (config.isDestDB())
			destHostItem.setValue(metaData.getDestSumary());

		// 是否评估SQL
		estimateSqlItem.setValue(config.isEstimateSql() ? CStringUtil.strYN[0] : CStringUtil.strYN[1]);

		// 是否评估程序
		estimateCodeItem.setValue(config.isEstimateCode() ? CStringUtil.strYN[0] : CStringUtil.strYN[1]);

		// The detail table exists only when object estimation is on (see doCreateObjectTable), so
		// it is refreshed under the same test.
		if (config.isEstimateObject())
			detailTable.refreshData(1L);
	}

	@Override
	protected List<FormItem> getFormItems()
	{
		// The list the parent returns is not used; this page builds its own item order below.
		super.getFormItems();
		List<FormItem> items = new ArrayList<FormItem>();
		EstimaterConfigMode config = (EstimaterConfigMode) getMetaData().getConfig();

		items.add(pluginItem);
		items.add(sourceHostItem);
		items.add(destHostItem);

		createSqlItems();
		items.add(estimateSqlItem);

		createCodeItems();
		items.add(estimateCodeItem);

		// Object totals and the detail title are listed only for object estimation, matching when
		// the table is created.
		if (config.isEstimateObject())
		{
			items.add(totalTaskDescItem);
			items.add(detailTitleItem);
		}
		return items;
	}

	@Override
	protected void doCreateObjectTable()
	{
		if (((EstimaterConfigMode) getMetaData().getConfig()).isEstimateObject())
			super.doCreateObjectTable();
	}

	private void createSqlItems()
	{
		estimateSqlItem = new StaticTextItem();
		estimateSqlItem.setTitle("是否评估SQL");
		estimateSqlItem.setWidth("*");
		estimateSqlItem.setWrapTitle(false);
		estimateSqlItem.setTitleOrientation(TitleOrientation.LEFT);
	}

	private void createCodeItems()
	{
		estimateCodeItem = new StaticTextItem();
		estimateCodeItem.setTitle("是否评估程序");
		estimateCodeItem.setWidth("*");
		estimateCodeItem.setWrapTitle(false);
		estimateCodeItem.setTitleOrientation(TitleOrientation.LEFT);
	}

	@Override
	protected void validatePage()
	{
		EstimaterConfigMode config = (EstimaterConfigMode) getMetaData().getConfig();
		// If SQL, program and object estimation are all off, the page completion state is left as
		// it was.
		if (config.isEstimateCode() || config.isEstimateSql())
			setPageComplete(true);
		else if (config.isEstimateObject())
			super.validatePage();
	}
}
