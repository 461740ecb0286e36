/*
 * Shows SQL execution messages in an HTML pane and reports through a change handler whether the
 * pane has content. Messages whose event type is MESSAGE_LEVEL_ALL are appended up to the
 * preference-defined maximum size, and any other type replaces the contents. A handler must be
 * registered with addSQLMessageChangeHandler before setSQLMessageEvent or clear is called, because
 * both call it directly.
 */
package com.norrolix.dem.client.panel.dbtool.manager;

import com.norrolix.common.gwt.gui.CommonHTMLPane;
import com.norrolix.dem.client.model.dbtool.manager.ISQLMessageEvent;
import com.norrolix.dem.shared.DEM;
import com.smartgwt.client.widgets.layout.VLayout;

public class SQLMessagePanel extends VLayout {
	
	private CommonHTMLPane textArea;
	public static final int MESSAGE_LEVEL_ALL = 0;
	public static final int MESSAGE_LEVEL_SUCCESS = 1;
	public static final int MESSAGE_LEVEL_ERROR_FAIL = 2;
	private SQLMessageChangeHandler handler;
	/**
	 * Notice added after a single message that alone exceeds the maximum size.
	 */
	private String messageCut = "消息超长，原始消息将被截断...";
	
	public SQLMessagePanel(String sqlEditGeneratorId) {
		createPanel();
	}
	
	private void createPanel() {
		textArea = new CommonHTMLPane();
		textArea.setWidth100();
		textArea.setHeight100();
		addMember(textArea);
	}
	
	public void setSQLMessageEvent(ISQLMessageEvent sqlMessageEvent) {

		if (sqlMessageEvent.getType() == MESSAGE_LEVEL_ALL) {

			String text = textArea.getContents();
			String appandText = sqlMessageEvent.getMessage();
			int maxSize = DEM.preference.getSqlMessagePreference().getMessageMaxSize();
			int len = appandText.length() + text.length();

			// Over the limit, old text is dropped. With maxSize 100, 70 existing and 40 new
			// characters give 110, so only the 40 new ones remain. A 150-character message keeps
			// its first 100, then a line break and messageCut.
			if (len > maxSize) {
				if (appandText.length() > maxSize) {
					textArea.setContents(new StringBuilder().append(appandText.substring(0, maxSize)).append("<br/>")
							.append(messageCut).toString());
				} else {
					textArea.setContents(appandText);
				}
			} else {

				textArea.setContents(new StringBuilder().append(text).append(appandText).toString());
			}

		} else {
			// Every other event type overwrites the pane with no size check.
			textArea.setContents(sqlMessageEvent.getMessage());
		}

		// Sends true even when the message was empty.
		handler.changeSQLMessage(true);
	}
	
	public void clear() {
		textArea.clear();
		handler.changeSQLMessage(false);
	}
	
	public void addSQLMessageChangeHandler(SQLMessageChangeHandler sqlMessageChangeHandler) {
		this.handler = sqlMessageChangeHandler;
	}
	
	interface SQLMessageChangeHandler {
		
		void changeSQLMessage(boolean hasMessage);
	}
	
}
