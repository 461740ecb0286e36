package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.norrolix.dem.client.Images;
import com.smartgwt.client.types.Cursor;
import com.smartgwt.client.types.DragAppearance;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.events.MouseOverEvent;
import com.smartgwt.client.widgets.events.MouseOverHandler;

/**
 * Shows a 16x16 resize handle in the member's bottom-right corner while the pointer is over it;
 * dragging the handle drives resizing through three drag handlers.
 */
class MemberMouseOverHandler implements MouseOverHandler {
	final CustomDashboardDatasourcePage.CustomLayout.Member member;

	MemberMouseOverHandler(CustomDashboardDatasourcePage.CustomLayout.Member member) {
		this.member = member;
	}

	public void onMouseOver(MouseOverEvent event) {
		// The handle is built once and reused, so repeated hovers only show it again instead of
		// adding more children.
		if (member.ResizeCanvas == null) {
			member.ResizeCanvas = new Canvas();
			member.ResizeCanvas.setWidth(16);
			member.ResizeCanvas.setHeight(16);
			// Position comes from the member's size when first built; for a 200x150 member the
			// handle sits at left 184, top 134.
			member.ResizeCanvas
					.setLeft(member.getWidth().intValue() - member.ResizeCanvas.getWidth().intValue());
			member.ResizeCanvas
					.setTop(member.getHeight().intValue() - member.ResizeCanvas.getHeight().intValue());
			member.ResizeCanvas
					.setContents(Canvas.imgHTML(Images.RESIZE, 16, 16));
			member.ResizeCanvas.setCanDragReposition(true);
			member.ResizeCanvas.setDragAppearance(DragAppearance.TARGET);
			member.ResizeCanvas
					.setDragRepositionCursor(Cursor.NW_RESIZE);
			member.ResizeCanvas
					.addDragRepositionStartHandler(new MemberDragResizeStartHandler(member));
			member.ResizeCanvas
					.addDragRepositionMoveHandler(new MemberDragResizeMoveHandler(member));
			member.ResizeCanvas
					.addDragRepositionStopHandler(new MemberDragResizeStopHandler(member));
			member.addChild(member.ResizeCanvas);
		}
		member.ResizeCanvas.show();
	}
}
