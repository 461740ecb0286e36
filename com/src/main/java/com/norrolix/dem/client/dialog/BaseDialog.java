/*
 * Base for the dialogs: a CommonDialog that can remember the panel it belongs to and an action
 * type. Each constructor funnels into the two-argument one, which by default passes a null panel
 * and type 0. A non-modal dialog with a panel is attached inside that panel. The nested combo box
 * item lists mainframes with a status icon and outer IP.
 */
package com.norrolix.dem.client.dialog;

import com.norrolix.common.gwt.gui.CommonDialog;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.panel.BasePanel;
import com.smartgwt.client.types.TextMatchStyle;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class BaseDialog extends CommonDialog {

	protected BasePanel parent;

	/**
	 * The selected value is stored in, and the list is sorted by, the mf_value_field attribute of
	 * each record. Typing matches any substring of the displayed text.
	 */
	public abstract static class MainframeComboBoxItem extends ComboBoxItem {

		private static final String VALUE_FIELD = "mf_value_field";

		public MainframeComboBoxItem() {
			super();
			setValueField(VALUE_FIELD);
			setSortField(VALUE_FIELD);
			setTextMatchStyle(TextMatchStyle.SUBSTRING);

			ListGrid pickListProperties = new ListGrid();
			pickListProperties.setCellFormatter(new CellFormatter() {
				@Override
				public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
					// The record's value is an id resolved through the subclass. getMainframe must
					// return a non-null mainframe for every listed id, because its info and status
					// image are used directly.
					String id = record.getAttribute(VALUE_FIELD);
					Mainframe mainframe = getMainframe(id);
					String outerIp = mainframe.getMfInfo().getOuterIp();
					String imgHtml = mainframe.getAliveStatusImg();
					return StyleUtil.imgHTML(imgHtml) + outerIp;
				}
			});
			setPickListProperties(pickListProperties);
			// Row height for the pick list, sized so that each row fits the status icon shown
			// beside the IP.
			setAttribute("pickListCellHeight", 24);
		}

		protected abstract Mainframe getMainframe(String id);
	}

	public BaseDialog() {
		this(0);
	}

	public BaseDialog(BasePanel panel) {
		this(panel, 0);
	}

	public BaseDialog(int type) {
		this(null, type);
	}

	/**
	 * actionType is inherited from CommonDialog. Only a non-modal dialog with a panel is parented
	 * to that panel with a 4px margin; otherwise the dialog keeps its default placement.
	 */
	public BaseDialog(BasePanel panel, int type) {
		super();
		this.parent = panel;
		this.actionType = type;
		if (panel != null && !isModal()) {
			setParentElement(panel);
			setMargin(4);
		}
	}

}
