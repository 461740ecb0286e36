/*
 * Configures a four-column table for resource rows: an icon column, the resource, an alert column
 * and an operation column. Column settings are given by column index, and any index not handled
 * here falls back to PaneTable's defaults. Column 2 is the alert entry point, with its own hover
 * text and a click handler that opens the alert history panel for the clicked resource. Cells in
 * columns 0 to 2 are not HTML-escaped, so the values put there are rendered as markup.
 */
package com.norrolix.dem.client.pane;

import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dma.AlertHistoryPanel;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.grid.GroupNode;
import com.smartgwt.client.widgets.grid.HoverCustomizer;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class ResourceTable extends PaneTable{
	/** 2.5 ListGrid has no getGroupMembers(GroupNode, boolean): the records of the group node. */
	protected ListGridRecord[] getGroupMembers(GroupNode node, boolean recordsOnly) {
		// Wraps each JavaScript member of the group node as a ListGridRecord; recordsOnly is
		// ignored.
		return java.util.Arrays.stream(node.getGroupMembers()).map(r -> ListGridRecord.getOrCreateRef(r.getJsObj())).toArray(ListGridRecord[]::new);
	}

	@Override
	protected String[] getColumnHeaders() {
		return new String[]{"","资源","告警","操作"};
	}
	
	@Override
	protected Object getColumnWidthCommon(int columnIndex){
		// Fixed widths of 20, 40 and 20 for columns 0, 2 and 3; the resource column and any other
		// index take the remaining space.
		switch(columnIndex){
		case 0:
			return 20;
		case 1:
			return "*";
		case 2:
			return 40;
		case 3:
			return 20;
		}
		return "*";
	}
	
	@Override
	protected Alignment getColumnAlign(int columnIndex){
		switch(columnIndex){
		case 0:
			return Alignment.CENTER;
		case 1:
			return Alignment.LEFT;
		case 2:
			return Alignment.CENTER;
		}
		// Only column 3 and any higher index are right-aligned.
		return Alignment.RIGHT;
	}
	
	@Override
	protected ListGridFieldType getColumnType(int columnIndex){
		switch(columnIndex){
		case 0:
			return ListGridFieldType.TEXT;
		}
		return super.getColumnType(columnIndex);
	}
	
	@Override
	protected boolean getColumnEscapeHTML(int columnIndex){
		switch(columnIndex){
		case 0:
		case 1:
		case 2:
			return false;
		}
		return super.getColumnEscapeHTML(columnIndex);
	}
	
	@Override
	protected Integer getHoverWidthCommon(int colNum){
		// The short fixed hint on column 2 gets a 120-wide hover, and every other column gets 400.
		if(colNum == 2){
			return 120;
		}
		return 400;
	}
	
	@Override
	protected HoverCustomizer getHoverCustomizerCommon(int colNum){
		if(colNum == 2){
			return new HoverCustomizer(){
				@Override
				public String hoverHTML(Object value, ListGridRecord record, int rowNum,
						int colNum) {
					return "查看告警";
				}
			};
		}
		return super.getHoverCustomizerCommon(colNum);
	}
	
	@Override
	protected void onSingleClick(Object element, int rowNum, int columnNum) {
		// Clicks on other columns are ignored here; the row element is cast to Resource, so rows
		// must hold Resource objects.
		if(columnNum == 2){
			PanelEngine.openPanel(new AlertHistoryPanel((Resource)element));
		}
	}
}
