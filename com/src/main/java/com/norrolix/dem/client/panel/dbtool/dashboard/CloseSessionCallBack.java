/*
 * Confirms a close request for a session. When the dialog reports the "是" button, it follows
 * clickHandler.action.table.owner to the dashboard panel and closes the stored session.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard;

import com.norrolix.common.gwt.gui.SimpleMessageDialog;

class CloseSessionCallBack extends SimpleMessageDialog.CallBack {

	@Override
	public void onButtonClick(String buttonId) {
		if (buttonId == "是")
			clickHandler.action.table.owner.closeDatabaseSess(element);
	}

	final SessionCloseClickHandler clickHandler;
	private final Object element;

	CloseSessionCallBack(SessionCloseClickHandler clickHandler, Object element) {
		this.clickHandler = clickHandler;
		this.element = element;
	}

}
