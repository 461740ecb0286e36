/*
 * Gives each table row a group label from its instance symbol id through the pane's
 * getDbInstanceName, which reads the map filled when the page was sorted; ids missing from that
 * map give "".
 */
package com.norrolix.dem.client.panel.dma.pane;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupSession;
import com.norrolix.common.gwt.gui.CommonTable;

// 按数据库实例分组
class DatabaseGroupDwSessionTableGroupFunction extends CommonTable.CommonGroupValueFunction {
	final DatabaseGroupDwSessionTable table;
	DatabaseGroupDwSessionTableGroupFunction(DatabaseGroupDwSessionTable o) {
		table = o;
	}
	
	@Override
	public Object getGroupValue(Object element, CommonTable table) {
		DatabaseGroupSession session = (DatabaseGroupSession)element;
		// The field, not the table parameter, is used to reach the pane.
		return this.table.pane.getDbInstanceName(session.getDbSymbol().getId());
	}
}
