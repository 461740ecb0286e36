/*
 * Fills a table block with the file stores of one host disk sample, replacing all of its rows. The
 * refreshData flag is cleared whether the call fails or succeeds.
 */
package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.util.system.DiskData;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

class DiskFileStoresCallback implements AsyncCallback<DiskData> {

	final CustomDashboardDatasourcePage.CustomLayout.Member member;

	DiskFileStoresCallback(CustomDashboardDatasourcePage.CustomLayout.Member member) {
		this.member = member;
	}

	@Override
	public void onFailure(Throwable caught) {
		this.member.refreshData = false;
		this.member.notifyError(caught);
	}

	@Override
	public void onSuccess(DiskData result) {
		// Reset before any early return, so a null result still clears the flag.
		this.member.refreshData = false;
		if (result == null) {
			return;
		}

		// Only the table visualization is handled; any other type ignores the reply.
		if (CStringUtil.equals("表格", this.member.block.visualization.type)) {
			final List<DiskData.FileStore> diskList = result.getFileStores();
			// A null or empty list returns early, so the table keeps its previous rows.
			if (diskList == null || diskList.size() == 0) {
				return;
			}
			((CommonTable) this.member.contentCanvas).setElements(diskList.toArray(new Object[0]));
		}
	}
}
