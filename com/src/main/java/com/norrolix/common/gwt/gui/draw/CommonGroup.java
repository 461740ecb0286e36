/*
 * DrawGroup that turns off its built-in hover, counts the rows of its prompt for the pane's custom
 * hover box, and also treats a point over any child item as inside the group.
 */
package com.norrolix.common.gwt.gui.draw;

import com.norrolix.common.cutil.CStringUtil;
import com.smartgwt.client.widgets.drawing.DrawGroup;
import com.smartgwt.client.widgets.drawing.DrawItem;

/**
 * 画图 扩展
 */
public class CommonGroup extends DrawGroup {

	private int promptRows = 1;
	
	public CommonGroup() {
		super();

		// 不使用默认的悬停提示
		setShowHover(false);
	}
	
	@Override
	public DrawItem setPrompt(String prompt) {
		// Rows are split on the literal "<br/>", so "a<br/>b" gives 2; a null or empty prompt
		// keeps the last count.
		if (CStringUtil.isNotEmpty(prompt)) {
			String[] strRows = prompt.split("<br/>");
			promptRows = strRows.length;
		}
		
		return super.setPrompt(prompt);
	}

	/**
	 * 有透明部分，无法点击后图形取得事件，代码如下
	 */
	@Override
	public boolean isInBounds(int x, int y) {
		// 自己部分判定
		if (getWidth() != 1) {
			boolean isInBounds = super.isInBounds(x, y);
			if (isInBounds) {
				return true;
			}
		}
		
		// 子元素（标签等）部分判定
		for (DrawItem item : getDrawItems()) {
			if (item.isInBounds(x, y)) {
				return true;
			}
		}
		
		return false;
	}
	
	public int getPromptRows() {
		return promptRows;
	}
	
}
