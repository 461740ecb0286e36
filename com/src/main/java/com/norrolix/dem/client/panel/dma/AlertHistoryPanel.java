/*
 * Shows the alert history of either one alert or one resource in a single full-size table, with
 * the constructor used deciding which. The panel name and id follow that choice, so each alert or
 * resource gets its own panel. createPanel builds the table and initPanel then loads it.
 */
package com.norrolix.dem.client.panel.dma;

import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dma.AlertHistoryTableView;
import com.norrolix.dem.client.model.dma.Alert;
import com.norrolix.dem.client.model.dma.Resource;

public class AlertHistoryPanel extends BaseDmaPanel {

	// UI
	private AlertHistoryTableView tableView;

	// Model
	private Alert alert;
	private Resource res;

	public AlertHistoryPanel(Resource res) {
		this.res = res;
	}

	public AlertHistoryPanel(Alert alert) {
		this.alert = alert;
	}

	@Override
	public String getPanelImage() {
		return Images.ALERT;
	}

	@Override
	public String getPanelName() {
		if (alert != null) {
			return "告警历史 - \"" + alert.getTitle() + "\"";
		}
		return "告警历史";
	}

	@Override
	public String getPanelId() {
		// An alert takes precedence over a resource, and its id is appended so that different
		// alerts give different panel ids.
		if (alert != null) {
			return super.getPanelId() + alert.getId();
		} else if (res != null) {
			return super.getPanelId() + res.getId();
		}
		return super.getPanelId();
	}

	@Override
	protected void createPanel() {

		// 1: 按告警查看, 2: 按资源查看
		if (alert != null) {
			tableView = new AlertHistoryTableView(alert,
					1, getPanelName());
		} else {
			tableView = new AlertHistoryTableView(res,
					2, getPanelName());
		}

		tableView.setWidth100();
		tableView.setHeight100();
		addMember(tableView);
	}

	@Override
	protected void initPanel() {
		// Relies on createPanel having run first, since tableView is only assigned there.
		tableView.refresh();
	}

}
