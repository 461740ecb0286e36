/*
 * Forwards drag-reposition move events on a member to its layout, which handles the move; only the
 * event is passed, not the member.
 */
package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.smartgwt.client.widgets.events.DragRepositionMoveEvent;
import com.smartgwt.client.widgets.events.DragRepositionMoveHandler;

class MemberDragMoveHandler implements DragRepositionMoveHandler {
	final CustomDashboardDatasourcePage.CustomLayout.Member member;

	MemberDragMoveHandler(CustomDashboardDatasourcePage.CustomLayout.Member member) {
		this.member = member;
	}

	@Override
	public void onDragRepositionMove(DragRepositionMoveEvent event) {
		this.member.layout.doDragRepositionMove(event);
	}
}
