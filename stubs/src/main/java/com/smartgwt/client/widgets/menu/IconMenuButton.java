// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.menu;

public class IconMenuButton extends IMenuButton {
	public IconMenuButton(String title, Menu menu) {
		super(title, menu);
	}

	public void setShowMenuOnClick(Boolean showMenuOnClick) {
		setAttribute("showMenuOnClick", showMenuOnClick, true);
	}
}
