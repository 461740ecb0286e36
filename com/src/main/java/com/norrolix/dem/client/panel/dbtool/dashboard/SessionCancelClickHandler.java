/*
 * Handles the cancel menu item by opening a question dialog that names the session id. The
 * CancelSessionCallBack it passes does the actual cancel on a "是" answer, and reaches the panel
 * through this handler's action field.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard;

import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSess;
import com.smartgwt.client.widgets.menu.events.ClickHandler;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;

class SessionCancelClickHandler implements ClickHandler {
	public void onClick(final MenuItemClickEvent event) {
		// The element must be a DatabaseSess, or the cast throws before any dialog opens.
		SimpleMessageDialog.openQuestion("是否要终止会话 "
				+ ((DatabaseSess) element).id + " 操作？",
				new CancelSessionCallBack(this, element));
	}

	final SessionActionMenu action;
	private final Object element;

	SessionCancelClickHandler(SessionActionMenu action, Object element) {
		this.action = action;
		this.element = element;
	}

}
