/*
 * Forwards the end of a drag-reposition on a member to the layout's move-stop handling; like the
 * plain move handler, it passes only the event.
 */
package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.smartgwt.client.widgets.events.DragRepositionStopEvent;
import com.smartgwt.client.widgets.events.DragRepositionStopHandler;

class MemberDragStopHandler implements DragRepositionStopHandler {
	final CustomDashboardDatasourcePage.CustomLayout.Member member;

	MemberDragStopHandler(CustomDashboardDatasourcePage.CustomLayout.Member member) {
		this.member = member;
	}

	@Override
	public void onDragRepositionStop(DragRepositionStopEvent event) {
		this.member.layout.doDragRepositionStop(event);
	}
}
