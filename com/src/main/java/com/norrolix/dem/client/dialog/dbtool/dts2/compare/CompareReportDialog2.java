/*
 * Report dialog that adds one detail tab holding a CompareReportDetailLayout and initializes that
 * layout when tab 1 is opened. The item type list given to the constructor goes unchanged into the
 * layout, which clears and refills it.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.compare;

import com.norrolix.dem.client.dialog.dbtool.dts2.BaseReportDialog2;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.panel.BasePanel;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseExecutePage;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;

import java.util.List;

/**
 * 比较报告对话框.
 */
public class CompareReportDialog2 extends BaseReportDialog2 {

	CompareReportDetailLayout detailLayout;
	//种类
	List<Integer> itemTypeList;
	public CompareReportDialog2(BasePanel parent, long pluginId, DtsModeType dtsModeType, BaseExecutePage page,List<Integer> itemTypeList) {
		super(parent, pluginId, dtsModeType, page);
		this.itemTypeList = itemTypeList;
	}

	@Override
	protected void addDetailTabs(TabSet tabSet) {
		Tab detailTab = new Tab(dtsModeType.getName() + "详细");
		createDetailLayout(detailTab);
		tabSet.addTab(detailTab);
	}

	protected void createDetailLayout(Tab detailTab) {
		// The layout is created here while the tabs are built, so iniTab can call init on it
		// later.
		detailLayout = new CompareReportDetailLayout(dtsModeType, pluginId, /*任务列表标志*/-2, /*结果*/-1, executePage,itemTypeList);
		detailLayout.setWidth100();
		detailLayout.setHeight100();

		detailTab.setPane(detailLayout);
	}

	@Override
	protected void iniTab(int tabNum) {
		switch(tabNum) {
		case 0: // 总结页面不需要初始化
			break;
		case 1: // 详细页面
			// Tab 0 is skipped; only tab 1 triggers init, which also sets up the SQL button state.
			detailLayout.init();
			break;
		}
	}

	@Override
	protected void initDialog() {
		super.initDialog();
	}

}
