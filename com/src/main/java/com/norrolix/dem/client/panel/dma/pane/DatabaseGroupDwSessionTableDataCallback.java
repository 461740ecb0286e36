package com.norrolix.dem.client.panel.dma.pane;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDwSession;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * Loads one page of session rows, grouped by instance before they are shown.
 */
class DatabaseGroupDwSessionTableDataCallback implements AsyncCallback<List<DatabaseGroupDwSession>> {
	final DatabaseGroupDwSessionTable table;
	DatabaseGroupDwSessionTableDataCallback(DatabaseGroupDwSessionTable o) {
		table = o;
	}

	@Override
	public void onFailure(Throwable caught) {
        SimpleMessageDialog.openError("获取数据库会话信息失败!", caught);
	}

	@Override
	public void onSuccess(List<DatabaseGroupDwSession> result) {
		// On an empty or null page afterReloadData gets no rows, so the table is cleared.
		// dbSymbolMap is left as it was.
		if (result != null && result.size() > 0) {
			table.afterReloadData(table.pane.sortDatabaseSessionList(result).toArray());
		} else {
			table.afterReloadData(new Object[0]);
		}
	}	
}
