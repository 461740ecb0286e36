/*
 * Provides the session table's row action, shown with the "more" icon and no name. Running it
 * builds a context menu with close, cancel and detail items for its session. Each item's handler
 * keeps this action and reaches the dashboard panel through table.owner.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard;

import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.dem.client.Images;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;

class SessionActionMenu extends AbstractAction {

	@Override
	public String getActionImage() {
		return Images.MORE;
	}

	@Override
	public String getActionImageDisabled() {
		return Images.MORE_DISABLED;
	}

	@Override
	public String getActionName() {
		return "";
	}

	@Override
	public void run() {
        MenuItem closeSessItem = new MenuItem("关闭会话",Images.DELETE);
        closeSessItem.addClickHandler(new SessionCloseClickHandler(this,element));
        MenuItem cancelSessItem = new MenuItem("终止会话操作",Images.STOP);
        cancelSessItem.addClickHandler(new SessionCancelClickHandler(this,element));
        MenuItem itemDetail = new MenuItem("详细信息",Images.PROPERTY);
        itemDetail.addClickHandler(new SessionDetailClickHandler(this,element));
        // A new menu is built on every run, so each opening targets this action's own session.
        Menu menu = new Menu();
        menu.setData(new MenuItem[]{closeSessItem,cancelSessItem,itemDetail});
    	menu.showContextMenu();
	}

	final SessionTable table;
	private final Object element;

	SessionActionMenu(SessionTable table, Object element) {
		this.table = table;
		this.element = element;
	}

}
