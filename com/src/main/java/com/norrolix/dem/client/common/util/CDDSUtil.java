/*
 * Reads the mouse position and document scroll size from the page, and uses them to move a context
 * menu upward when it would run past the bottom of the page.
 */
package com.norrolix.dem.client.common.util;

import com.norrolix.common.cutil.CStringUtil;
import com.google.gwt.core.client.JsArrayInteger;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;

public class CDDSUtil {
	/**
	 * Copies the page-level ddsMousePoint array; index 1 is read as the vertical position.
	 */
	public native static JsArrayInteger getMousePoint()/*-{ 
		var t = $wnd.ddsMousePoint;
		return t.slice(0);
	}-*/;

	/**
	 * Returns [width, height], taking the larger of the body and documentElement values for each.
	 */
	public native static JsArrayInteger getDocumentScrollArr()/*-{
		var scrollWidth = $doc.body.scrollWidth > $doc.documentElement.scrollWidth ? $doc.body.scrollWidth : $doc.documentElement.scrollWidth;
		var scrollHeight = $doc.body.scrollHeight > $doc.documentElement.scrollHeight ? $doc.body.scrollHeight : $doc.documentElement.scrollHeight;
		return [ scrollWidth, scrollHeight ];
	}-*/;

	//菜单超出页面底部时上移
	public static void reviseMenuPoint(Menu menu) {
		reviseMenuPoint(menu, menu.getItems());
	}

	//菜单超出页面底部时上移
	public static void reviseMenuPoint(Menu menu, MenuItem[] menuItemArr) {
		//预留空间
		int reviseHeight = 50;
		int menuheight = 0;
		//计算菜单高度：分隔符为6，有图标且非IE为22，其它为21
		for (MenuItem tmpMenuItem : menuItemArr) {
			if (tmpMenuItem.getIsSeparator()) {
				menuheight += 6;
			} else if (CStringUtil.isNotEmpty(tmpMenuItem.getIcon()) && SC.isIE() == false) {
				menuheight += 22;
			} else {
				menuheight += 21;
			}
		}
		JsArrayInteger documentScrollJsObj = getDocumentScrollArr();
		int scrollHeight = documentScrollJsObj.get(1);
		// A zero reading is treated as unavailable, and the menu keeps its position.
		if (scrollHeight == 0) {
			return;
		}
		JsArrayInteger mousePointJsObj = getMousePoint();
		int mouseHeight = mousePointJsObj.get(1);
		if (mouseHeight == 0) {
			return;
		}
		if ((mouseHeight + menuheight) > (scrollHeight - reviseHeight)) {
			if ((mouseHeight - menuheight) < reviseHeight) {
				menu.setTop(scrollHeight - reviseHeight - menuheight);
			} else {
				menu.setTop(mouseHeight - menuheight);
			}
		}
	}
}
