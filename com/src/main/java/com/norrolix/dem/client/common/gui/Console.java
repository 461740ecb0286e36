/*
 * HTML pane used as a log console. append wraps each item in a div colored by its log level and
 * adds it after the existing contents. It then redraws, scrolls to the bottom and takes focus so
 * the newest entry is visible.
 */
package com.norrolix.dem.client.common.gui;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonHTMLPane;
import com.norrolix.common.util.LogLevel;

public class Console extends CommonHTMLPane {
	public void append(Item... items) {
		// Null or empty input returns early, leaving contents, scroll position and focus
		// unchanged.
		if (items == null || items.length == 0) {
			return;
		}

		String regex = "<div class=\"console\" style=\"%s\">%s</div>";
		// Starts from the current contents so earlier entries are kept, and the whole HTML is set
		// again on each call.
		StringBuilder temp = new StringBuilder(getContents());
		for (Item item : items) {
			switch (item.level) {
			case WARN:
				temp.append(CStringUtil.format(regex, "color: #FFB366;", item.content));// Problem，orange
				break;
			case ERROR:
				temp.append(CStringUtil.format(regex, "color: #B85450;", item.content));// Error，red
				break;
			// INFO and any level other than WARN and ERROR get an empty style and the pane's
			// default color.
			default:
				temp.append(CStringUtil.format(regex, "", item.content));
				break;
			}
		}
		setContents(temp.toString());
		redraw();
		scrollToBottom();
		focus(); // Important method!!!
	}

	public static final class Item {
		public LogLevel level = LogLevel.INFO;
		public String content;

		public Item(LogLevel level, String content) {
			this.level = level;
			this.content = content;
		}
	}
}
