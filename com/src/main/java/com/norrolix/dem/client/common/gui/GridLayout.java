/*
 * Fixed, non-draggable portal layout that arranges widgets in a grid. setItemsAuto wraps each
 * canvas in a borderless portlet 260 pixels high and passes them to setPortletsAuto.
 * setPortletsAuto removes all current portlets and places the new ones row by row across the
 * configured number of columns.
 */
package com.norrolix.dem.client.common.gui;

import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.layout.PortalLayout;
import com.smartgwt.client.widgets.layout.Portlet;

public class GridLayout extends PortalLayout {
	public GridLayout() {
		super();
		this.setLayoutMargin(0);
		this.setPadding(0);
		this.setWidth100();
		this.setHeight100();

		this.setCanDrag(false); // 本身不能拖动

		this.setShowColumnMenus(false);
		this.setAttribute("preventUnderflow", false, true); // 当内容不够时，是否需要应用最小尺寸
		this.setAttribute("preventRowUnderflow", false, true);
		this.setAttribute("preventColumnUnderflow", false, true);
		this.setOverflow(Overflow.AUTO);

		this.setAttribute("columnOverflow", Overflow.VISIBLE, true);
		this.setColumnBorder("0px");
		this.setMembersMargin(0); // 子组件之间的距离
	}

	/**
	 * Grid positions follow the order of the canvases, and each canvas is resized to fill its
	 * portlet.
	 */
	public void setItemsAuto(Canvas... canvas) {
		Portlet[] portlets = new Portlet[canvas.length];
		for (int i = 0; i < canvas.length; i++) {
			portlets[i] = createPortlet(canvas[i]);
		}
		this.setPortletsAuto(portlets);
	}

	public void setPortletsAuto(Portlet... portlets) {
		// 先删除所有的
		Portlet[] oldPortels = getPortlets();
		if (oldPortels != null && oldPortels.length > 0) {
			for (Portlet temp : oldPortels) {
				removePortlet(temp);
			}
		}

		// Fills across a row, then wraps. With 2 columns and 5 portlets, the (column, row)
		// positions are (0,0), (1,0), (0,1), (1,1), (0,2).
		int colNum = this.getNumColumns(); // 总共列数
		int col = 0;
		int row = 0;
		for (Portlet temp : portlets) {
			addPortlet(temp, col, row);
			col++;
			if (col == colNum) {
				col = 0;
				row++;
			}
		}
	}

	/**
	 * Turns off title, header, footer, edges and every drag and drop option, so the portlet acts
	 * as a plain fixed cell at half the width.
	 */
	private Portlet createPortlet(Canvas canvas) {
		Portlet portlet = new Portlet();
		portlet.setHeight(260);
		portlet.setWidth("50%");

		portlet.setShowTitle(false);
		portlet.setShowHeader(false);
		portlet.setShowFooter(false);
		portlet.setShowEdges(false);
		portlet.setAnimateMembers(true);

		portlet.setCanDrag(false);
		portlet.setCanAcceptDrop(false);
		portlet.setCanDragReposition(false);
		portlet.setCanDrop(false);
		portlet.setCanDragScroll(false);
		portlet.setCanDropBefore(false);
		portlet.setCanDropBefore(false);
		portlet.setBorder("1px solid var(--theme_border_color_default)");

		portlet.setBodyStyle("border_null");
		portlet.setStyleName("border_null");

		// Makes the wrapped widget fill the whole portlet cell.
		canvas.setWidth100();
		canvas.setHeight100();

		portlet.setLeft(0);
		portlet.setMargin(0);
		portlet.setLayoutMargin(0);
		portlet.setPadding(0);
		portlet.setMembersMargin(0);
		portlet.addItem(canvas);
		return portlet;
	}

}
