/*
 * Base for the drawing panes, giving each a 4-pixel padding and otherwise leaving behaviour to
 * CommonPane.
 */
package com.norrolix.common.gwt.gui.draw.pane;

import com.norrolix.common.gwt.gui.draw.CommonPane;
import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.widgets.layout.Layout;

/**
 * 自定义通用窗口 - pane
 */
public class CommonContentPane extends CommonPane {

	public CommonContentPane(Layout parentLayout) {
		super(parentLayout);

		setPadding(4);
	}

	@Override
	protected JavaScriptObject create() {
		return super.create();
	}
}
