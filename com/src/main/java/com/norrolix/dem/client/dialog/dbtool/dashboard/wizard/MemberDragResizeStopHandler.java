/*
 * Routes the end of a drag-reposition gesture to the layout's resize-stop handling, passing the
 * member so the layout can finish resizing that one.
 */
package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.smartgwt.client.widgets.events.DragRepositionStopEvent;
import com.smartgwt.client.widgets.events.DragRepositionStopHandler;

class MemberDragResizeStopHandler implements DragRepositionStopHandler {
	final CustomDashboardDatasourcePage.CustomLayout.Member member;

	MemberDragResizeStopHandler(CustomDashboardDatasourcePage.CustomLayout.Member member) {
		this.member = member;
	}

	@Override
	public void onDragRepositionStop(DragRepositionStopEvent event) {
		member.layout.doDragResizeStop(event, member);
	}
}
