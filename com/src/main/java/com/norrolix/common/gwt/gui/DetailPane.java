/*
 * Shows HTML detail content, starting with a prompt to select a row until new contents are set.
 */
package com.norrolix.common.gwt.gui;

import com.smartgwt.client.widgets.HTMLPane;

/**
 * 显示详细信息的面板。
 */
public class DetailPane extends HTMLPane {
	
	/** The Constant EMPTY. */
	public static final String EMPTY = "选择一行数据查看它的详细信息" ;

	/**
	 * 构造函数
	 */
	public DetailPane() {
		super();
		setContents(EMPTY);		
	}

}
