/*
 * Shows one table in a dialog with a fixed title. The default createTable returns an empty
 * CommonTable subclass, so subclasses override it to supply the table's columns and data.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2;

import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.smartgwt.client.widgets.layout.VLayout;

public class BaseSummaryDetailDialog extends BaseDialog {

    private CommonTable table;

    @Override
	protected String getDialogTitle() {
        return "任务详细";
    }

    @Override
    protected int getDialogSize() {
        return 4;
    }

    @Override
    protected void createDialogArea(VLayout layout) {
        table = createTable();
        layout.addMember(table.getLayout(true, true, false, false, null));
    }

    protected CommonTable createTable() {
        return new CommonTable() {

        };
    }
}
