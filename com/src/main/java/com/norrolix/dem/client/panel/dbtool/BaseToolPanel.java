/*
 * Base class for database-tool panels that may be tied to an HttpSession, taken either directly or
 * from a ToolTreeNode. When a session is present, it makes the panel id unique per session and
 * replaces the default select, click and rename handling with showing the session's property text
 * in the main status bar. Without a session, each handler falls back to the parent panel.
 */
package com.norrolix.dem.client.panel.dbtool;

import com.norrolix.dem.client.PropertyEngine;
import com.norrolix.dem.client.entrypoint.DemMain;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.panel.BasePanel;
import com.smartgwt.client.widgets.tab.events.TabSelectedEvent;

public class BaseToolPanel extends BasePanel {
	protected ToolTreeNode toolTreeNode;
	protected HttpSession httpSession;

	public BaseToolPanel() {
	}

	public BaseToolPanel(HttpSession httpSession) {
		this.httpSession = httpSession;
	}

	public BaseToolPanel(ToolTreeNode toolTreeNode) {
		this.toolTreeNode = toolTreeNode;
		// A null node leaves both node and session null, so the panel then behaves like a plain
		// BasePanel.
		if (toolTreeNode != null) {
			this.httpSession = toolTreeNode.getHttpSession();
		}
	}

	public String getPanelId() {
		if (httpSession != null) {
			// Appending the session id keeps panels of the same kind from sharing one id across
			// different sessions.
			return super.getPanelId() + httpSession.getId();
		} else {
			return super.getPanelId();
		}
	}

	public HttpSession getHttpSession() {
		return httpSession;
	}

	public void setHttpSession(HttpSession httpSession) {
		this.httpSession = httpSession;
	}

	@Override
	public void onPanelSelected(TabSelectedEvent selectedEvent) {
		if (httpSession == null) {
			super.onPanelSelected(selectedEvent);
		} else {
			DemMain.demMain.showStatus(PropertyEngine.getProperty(httpSession));
		}
	}

	@Override
	public void onPanelClick() {
		if (httpSession == null) {
			super.onPanelClick();
		} else {
			DemMain.demMain.showStatus(PropertyEngine.getProperty(httpSession));
		}
	}

	@Override
	public void onPanelRename() {
		// A hidden panel ignores rename events entirely, in both the session and no-session cases.
		if (isVisible()) {
			if (httpSession == null) {
				super.onPanelRename();
			} else {
				DemMain.demMain.showStatus(PropertyEngine.getProperty(httpSession));
			}
		}
	}

}
