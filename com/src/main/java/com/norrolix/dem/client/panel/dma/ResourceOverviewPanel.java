/*
 * Shows an object's display properties as name/value rows rendered to HTML. createPanel builds the
 * form and the HTML pane, and initPanel calls refresh. refresh reads the PropertyEngine display
 * map for obj, fills infoForm and copies its inner HTML into htmlPane. refresh needs createPanel
 * to have run first, because it uses both fields.
 */
package com.norrolix.dem.client.panel.dma;

import com.norrolix.common.gwt.gui.CommonHTMLPane;
import com.norrolix.dem.client.PropertyEngine;
import com.norrolix.dem.client.common.gui.EssentialInfo;
import com.norrolix.dem.client.common.gui.EssentialInfoForm;

import java.util.ArrayList;
import java.util.List;

public class ResourceOverviewPanel extends BaseDmaPanel {

	protected Object obj;

	protected EssentialInfoForm infoForm;
	protected CommonHTMLPane htmlPane;

	public ResourceOverviewPanel(Object obj) {
		this.obj = obj;
	}

	@Override
	public String getPanelName() {
		return "概述";
	}

	@Override
	protected void createPanel() {
		infoForm = new EssentialInfoForm();
		// The form is never added as a member; it only produces HTML, so it is kept at 1x1 with no
		// padding.
		infoForm.setWidth(1);
		infoForm.setHeight(1);
		infoForm.setPadding(0);
		htmlPane = new CommonHTMLPane();
		htmlPane.setWidth100();
		htmlPane.setHeight100();
		addMember(htmlPane);
	}

	@Override
	protected void initPanel() {
		refresh();
	}

	@Override
	public void refresh() {
		PropertyEngine.Property property = PropertyEngine.getObjectProperty(obj);
		List<EssentialInfo> dbInfoList = new ArrayList<>();
		EssentialInfo info = null;
		// Each display-map key becomes one row, in the map's iteration order.
		for (String name : property.displayMap.keySet()) {
			info = new EssentialInfo();
			info.setName(name);
			info.setValue(property.displayMap.get(name));
			dbInfoList.add(info);
		}
		infoForm.setInformation(dbInfoList);
		htmlPane.setContents(infoForm.getInnerHTML());
	}

}
