package com.norrolix.dem.client.panel.dbtool.dashboard;

import com.norrolix.dem.client.common.gui.CommonTable;
import com.smartgwt.client.types.Alignment;

/**
 * Information column beside the topology; each element is a String array from BaseNode.getInfos,
 * holding the name and the value (the value may be HTML).
 */
class TopoNodeTable extends CommonTable {
	/** owner: the panel that shows the table (BaseDashboardPanel passes itself). */
	TopoNodeTable(BaseDashboardPanel owner) {
	}

	@Override
	protected boolean showColumnHeader() {
		return false;
	}

	@Override
	protected String[] getColumnHeaders() {
		return new String[] { "名称", "值" };
	}

	@Override
	protected boolean getColumnEscapeHTML(int columnIndex) {
		return false;
	}

	@Override
	protected Object getColumnWidthCommon(int columnIndex) {
		return columnIndex == 0 ? 80 : "*";
	}

	@Override
	protected Alignment getColumnAlign(int columnIndex) {
		return Alignment.LEFT;
	}

	@Override
	protected Object getColumnText(Object element, int columnIndex) {
		return ((String[]) element)[columnIndex];
	}
}
