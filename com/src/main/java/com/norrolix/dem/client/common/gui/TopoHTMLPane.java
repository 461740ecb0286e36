/*
 * HTML pane whose content is a topology canvas sized from the pane and keyed by the group's id.
 */
package com.norrolix.dem.client.common.gui;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.gwt.gui.jtopo.JTopoUtil;
import com.norrolix.dem.client.model.dma.Group;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.HTMLPane;

public class TopoHTMLPane extends HTMLPane {
	private Group group;

	public TopoHTMLPane(Group group) {
		this.group = group;
		setHeight100();
		setMargin(0);
		setPadding(5);
		setOverflow(Overflow.VISIBLE);
	}

	//id=CIDGenerator.getId()_groupId
	public String getCanvasId() {
		// Joins the generator's id and the group id with an underscore.
		return CIDGenerator.getId() + "_" + group.getId();
	}

	public void initCanvas() {
		// The canvas is 9 px smaller than the pane in each direction; a 400×300 pane gives a
		// 391×291 canvas, so the pane needs its size before this call.
		String canvasHtml = JTopoUtil.getCanvasHtml(getWidth() - 9, getHeight() - 9, group.getId());
		setContents(canvasHtml);
	}
}
