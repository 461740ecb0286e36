package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.google.gwt.user.client.Timer;

/**
 * Timer whose every tick asks the member to reload its data.
 */
class MemberRefreshTimer extends Timer {
	final CustomDashboardDatasourcePage.CustomLayout.Member member;

	MemberRefreshTimer(CustomDashboardDatasourcePage.CustomLayout.Member member) {
		this.member = member;
	}

	@Override
	public void run() {
		member.refreshData();
	}
}
