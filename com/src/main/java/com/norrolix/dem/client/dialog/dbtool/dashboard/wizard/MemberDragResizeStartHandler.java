/*
 * Routes the start of a drag-reposition gesture to the layout's resize-start handling, passing the
 * member along with the event so the resize applies to it.
 */
package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.smartgwt.client.widgets.events.DragRepositionStartEvent;
import com.smartgwt.client.widgets.events.DragRepositionStartHandler;

class MemberDragResizeStartHandler implements DragRepositionStartHandler {
	final CustomDashboardDatasourcePage.CustomLayout.Member member;

	MemberDragResizeStartHandler(CustomDashboardDatasourcePage.CustomLayout.Member member) {
		this.member = member;
	}

	@Override
	public void onDragRepositionStart(DragRepositionStartEvent event) {
		member.layout.doDragResizeStart(event, member);
	}
}
