/*
 * Forwards the start of a member's drag reposition to that member's layout, so the layout handles
 * the move.
 */
package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.smartgwt.client.widgets.events.DragRepositionStartEvent;
import com.smartgwt.client.widgets.events.DragRepositionStartHandler;

class MemberDragRepositionStartHandler implements DragRepositionStartHandler {

	final CustomDashboardDatasourcePage.CustomLayout.Member member;

	MemberDragRepositionStartHandler(CustomDashboardDatasourcePage.CustomLayout.Member member) {
		this.member = member;
	}

	@Override
	public void onDragRepositionStart(DragRepositionStartEvent event) {
		this.member.layout.doDragRepositionStart(event);
	}
}
