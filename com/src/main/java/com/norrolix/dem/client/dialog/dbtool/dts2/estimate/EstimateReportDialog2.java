/*
 * Adds up to three estimate detail tabs to the base report dialog, one for each enabled part. Each
 * tab is backed by its own EstimateReportDetailLayout. Each layout gets a different object type
 * and only one include flag set, which decides the groups it shows. When the base class asks for a
 * tab number, iniTab initialises the matching layout.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.estimate;

import com.norrolix.dem.client.dialog.dbtool.dts2.BaseReportDialog2;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.panel.BasePanel;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseExecutePage;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;

public class EstimateReportDialog2 extends BaseReportDialog2 {
    /**
     * Each layout stays null when its tab is not added, and iniTab uses these nulls to map tab
     * numbers to layouts.
     */
    EstimateReportDetailLayout objDetailLayout = null;
    EstimateReportDetailLayout sqlDetailLayout = null;
    EstimateReportDetailLayout codeDetailLayout = null;

    private boolean estimateObj;
    private boolean estimateSql;
    private boolean estimateCode;

    public EstimateReportDialog2(BasePanel parent, long pluginId, DtsModeType dtsModeType,
                                 boolean estimateObj, boolean estimateSql, boolean estimateCode,
                                 BaseExecutePage executePage) {
        super(parent, pluginId, dtsModeType, executePage);
        this.estimateObj = estimateObj;
        this.estimateSql = estimateSql;
        this.estimateCode = estimateCode;
    }

    @Override
    protected void addDetailTabs(TabSet tabSet) {
        // The tabs are added in object, SQL, code order, and iniTab's numbering depends on this
        // order.
        if (estimateObj) {
            Tab detailTab = new Tab("对象" + dtsModeType.getName() + "详细");
            createObjDetailLayout(detailTab);
            tabSet.addTab(detailTab);
        }

        if (estimateSql) {
            Tab detailTab = new Tab("SQL" + dtsModeType.getName() + "详细");
            createSqlDetailLayout(detailTab);
            tabSet.addTab(detailTab);
        }

        if (estimateCode) {
            Tab detailTab = new Tab("代码" + dtsModeType.getName() + "详细");
            createCodeDetailLayout(detailTab);
            tabSet.addTab(detailTab);
        }
    }

    protected void createObjDetailLayout(final Tab detailTab) {
        // Only containObj is true here, so this layout keeps the total summary and can build the
        // object group.
        objDetailLayout = new EstimateReportDetailLayout(dtsModeType, pluginId, -2,
                -1, true, false, false, executePage);
        objDetailLayout.setWidth100();
        objDetailLayout.setHeight100();
        detailTab.setPane(objDetailLayout);
    }

    protected void createSqlDetailLayout(final Tab detailTab) {
        // Only containSql is true, so this layout keeps no total and never builds the object
        // group.
        sqlDetailLayout = new EstimateReportDetailLayout(dtsModeType, pluginId, 23,
                -1, false, true, false, executePage);
        sqlDetailLayout.setWidth100();
        sqlDetailLayout.setHeight100();
        detailTab.setPane(sqlDetailLayout);
    }

    protected void createCodeDetailLayout(final Tab detailTab) {
        // Only containCode is true, so, as with SQL, no total is kept and the object group is
        // never built.
        codeDetailLayout = new EstimateReportDetailLayout(dtsModeType, pluginId,
                24, -1, false, false, true, executePage);
        codeDetailLayout.setWidth100();
        codeDetailLayout.setHeight100();
        detailTab.setPane(codeDetailLayout);
    }

    /**
     * tabNum counts the detail tabs from 1. The tabs were added in object, SQL, code order and
     * absent ones are skipped, so tab 1 is the first layout that exists and tab 2 is SQL if
     * both object and SQL are present, otherwise code. Tab 3 exists only when all three exist.
     */
    @Override
    protected void iniTab(int tabNum) {
        // Tab numbers below 1 initialise nothing.
        if (tabNum < 1) {
            return;
        }
        if (tabNum == 1) {
            if (objDetailLayout != null) {
                objDetailLayout.init();
            } else if(sqlDetailLayout!=null){
                sqlDetailLayout.init();
            }else{
				codeDetailLayout.init();
			}
        }
        if (tabNum == 2) {
            if (objDetailLayout != null && sqlDetailLayout != null) {
                sqlDetailLayout.init();
            } else {
                codeDetailLayout.init();
            }
        }
        if(tabNum==3){
        	codeDetailLayout.init();
        }
    }

}
