/*
 * Routes drag-reposition move events to the layout's resize handling rather than its move
 * handling, passing the member so the layout knows which one to resize.
 */
package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.smartgwt.client.widgets.events.DragRepositionMoveEvent;
import com.smartgwt.client.widgets.events.DragRepositionMoveHandler;

class MemberDragResizeMoveHandler implements DragRepositionMoveHandler {
	final CustomDashboardDatasourcePage.CustomLayout.Member member;

	MemberDragResizeMoveHandler(CustomDashboardDatasourcePage.CustomLayout.Member member) {
		this.member = member;
	}

	@Override
	public void onDragRepositionMove(DragRepositionMoveEvent event) {
		member.layout.doDragResizeMove(event, member);
	}
}
