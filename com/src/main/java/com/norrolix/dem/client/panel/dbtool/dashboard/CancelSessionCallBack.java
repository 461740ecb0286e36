/*
 * Confirms a cancel request for a session. When the dialog reports the "是" button, it follows
 * clickHandler.action.table.owner to the dashboard panel and cancels the stored session's
 * operation.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard;

import com.norrolix.common.gwt.gui.SimpleMessageDialog;

class CancelSessionCallBack extends SimpleMessageDialog.CallBack {

	@Override
	public void onButtonClick(String buttonId) {
		if (buttonId == "是") {
			clickHandler.action.table.owner.cancleDatabaseSess(element);
		}
	}

	final SessionCancelClickHandler clickHandler;
	private final Object element;

	CancelSessionCallBack(SessionCancelClickHandler clickHandler,
			Object element) {
		this.clickHandler = clickHandler;
		this.element = element;
	}

}
