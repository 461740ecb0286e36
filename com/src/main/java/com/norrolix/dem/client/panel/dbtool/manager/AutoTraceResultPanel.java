/*
 * Shows auto-trace results as soon as the panel is constructed. A non-empty item list becomes a
 * two-column table of name and extra info. A null or empty list becomes a selectable text canvas
 * with a fixed message instead.
 */
package com.norrolix.dem.client.panel.dbtool.manager;

import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.model.dbtool.manager.IAutoTraceItem;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.List;

public class AutoTraceResultPanel extends VLayout {
	private CommonTable dataTable;
	private Canvas textArea;

	/**
	 * Read only during construction, so changing the list later does not update what is shown.
	 */
	private List<IAutoTraceItem> itemList;

	public AutoTraceResultPanel(List<IAutoTraceItem> itemList) {
		this.itemList = itemList;
		createPanel();
	}

	protected void createPanel() {
		if (itemList != null && itemList.size() != 0) {
			dataTable = getDataTable();
			dataTable.setWidth100();
			dataTable.setHeight100();
			addMember(dataTable);
		} else {
			textArea = new Canvas();
			textArea.setWidth100();
			textArea.setHeight100();
			textArea.setCanSelectText(true);
			addMember(textArea);
			textArea.setContents("没有自动跟踪信息");
		}
	}

	/**
	 * Expects a non-null item list, which createPanel guarantees by checking it before calling.
	 * The rows are loaded once from a snapshot array of the list.
	 */
	protected CommonTable getDataTable() {
		CommonTable table = new CommonTable() {
			@Override
			public String[] getColumnHeaders() {
				return new String[] { "名称", "附加信息" };
			}

			@Override
			public String getColumnText(Object element, int column) {
				IAutoTraceItem autoTraceItem = (IAutoTraceItem) element;
				String value = "";

				// Column 0 is the name and column 1 is the info. Any other index gives an empty
				// string.
				switch (column) {
				case 0:
					value = autoTraceItem.getName();
					break;
				case 1:
					value = autoTraceItem.getInfo();
					break;
				}

				return value;
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				return "100%";
			}
		};
		table.setElements(itemList.toArray());
		return table;
	}
}
