/*
 * Navigation tree with no header and no drag and drop that shows a small "more" button on the
 * right of the row under the mouse. Clicking the button selects that row and opens its context
 * menu. Hover text comes from NavigateTreeNode.getHoverString, and showing a non-empty hover hides
 * any open context menu.
 */
package com.norrolix.dem.client.navigate;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTree;
import com.norrolix.dem.client.Images;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.grid.HoverCustomizer;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.HLayout;

public class NavigateTree extends CommonTree
{
	/**
	 * Built once and reused for every row; only the stored row and column numbers change between
	 * hovers.
	 */
	public HLayout rollOverCanvas;

	public int rollOverRowNum;

	public int rollOverColumnNum;

	public NavigateTree()
	{
		this.setCanDrag(false);
		this.setCanAcceptDrop(false);
		this.setShowRollOverCanvas(true);
		// Turns off the roll-under canvas so only the roll-over button is drawn; the third
		// argument allows the attribute to be set after creation.
		this.setAttribute("showRollUnderCanvas", false, true);
		this.setOverflow(Overflow.AUTO);
	}

	@Override
	protected boolean showColumnHeader()
	{
		return false;
	}

	@Override
	protected String[] getColumnHeaders()
	{
		// Single column title; it is never displayed because showColumnHeader returns false.
		return new String[] { "导航" };
	}

	@Override
	protected boolean showPopupMenu()
	{
		return true;
	}

	@Override
	protected boolean getCommonTreeFixedFieldWidths()
	{
		return false;
	}

	@Override
	protected Object getColumnWidthCommon(int columnIndex)
	{
		return super.getColumnWidthCommon(columnIndex);
	}

	@Override
	protected Canvas getRollOverCanvas(Integer rowNum, Integer colNum)
	{
		// The row and column are recorded on every call, before the early return, so the shared
		// click handler always acts on the row currently under the mouse. A null index becomes 0.
		rollOverRowNum = rowNum != null ? rowNum : 0;
		rollOverColumnNum = colNum != null ? colNum : 0;
		if(rollOverCanvas != null) { return rollOverCanvas; }
		rollOverCanvas = new HLayout();
		// A 22 by 22 box snapped to the right edge that holds a centered 16 by 16 image.
		rollOverCanvas.setSnapTo("R");
		rollOverCanvas.setWidth(22);
		rollOverCanvas.setHeight(22);
		ImgButton editImg = new ImgButton();
		editImg.setShowDown(false);
		editImg.setShowRollOver(false);
		editImg.setLayoutAlign(Alignment.CENTER);
		editImg.setSrc(Images.MORE);
		editImg.setHeight(16);
		editImg.setWidth(16);
		editImg.addClickHandler(new ClickHandler()
		{
			public void onClick(ClickEvent event)
			{
				// Selecting first makes the menu's actions apply to this row and not to an earlier
				// selection.
				selectSingleRecord(rollOverRowNum);
				showContextMenu(rollOverRowNum, rollOverColumnNum);
			}
		});
		rollOverCanvas.addMember(editImg);
		return rollOverCanvas;
	}

	public void refresh()
	{
		getRoot().refresh();
	}

	@Override
	protected boolean getShowHoverCommon()
	{
		return true;
	}

	@Override
	protected HoverCustomizer getHoverCustomizer()
	{
		return new HoverCustomizer()
		{
			@Override
			public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum)
			{

				// Records that are not navigation nodes get no hover.
				if(!(record instanceof NavigateTreeNode)) { return null; }
				NavigateTreeNode node = (NavigateTreeNode)record;
				String hoverString = node.getHoverString();

				// The menu is hidden only when there is hover text, so an empty hover leaves an
				// open menu in place.
				if(CStringUtil.isNotEmpty(hoverString))
				{
					if(contextMenu != null)
					{
						contextMenu.hide();
					}
				}

				return hoverString;
			}
		};
	}
}
