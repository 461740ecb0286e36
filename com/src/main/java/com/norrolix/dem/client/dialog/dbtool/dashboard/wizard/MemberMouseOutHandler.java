package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.smartgwt.client.widgets.events.MouseOutEvent;
import com.smartgwt.client.widgets.events.MouseOutHandler;

/**
 * Hides the resize handle when the pointer leaves; does nothing if no hover has created it yet.
 */
class MemberMouseOutHandler implements MouseOutHandler {
	final CustomDashboardDatasourcePage.CustomLayout.Member member;

	MemberMouseOutHandler(CustomDashboardDatasourcePage.CustomLayout.Member member) {
		this.member = member;
	}

	public void onMouseOut(MouseOutEvent event) {
		if (member.ResizeCanvas == null)
			return;
		member.ResizeCanvas.hide();
	}
}
