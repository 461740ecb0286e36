/*
 * Opens the session detail view at once, with no confirmation, by passing the stored element to
 * the panel's viewSessInfo through the action and its table. The element must be a DatabaseSess.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard;

import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSess;
import com.smartgwt.client.widgets.menu.events.ClickHandler;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;

class SessionDetailClickHandler implements ClickHandler {
	public void onClick(final MenuItemClickEvent event) {
		action.table.owner.viewSessInfo((DatabaseSess) element);
	}

	final SessionActionMenu action;
	private final Object element;

	SessionDetailClickHandler(SessionActionMenu action, Object element) {
		this.action = action;
		this.element = element;
	}

}
