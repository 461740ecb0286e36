/*
 * Shows debugger console output as HTML in a selectable canvas and reports through a change
 * handler whether it has content. Every message is HTML-escaped before insertion, errors are
 * coloured, and a message either replaces or extends the current text. A handler must be
 * registered with addSQLDebugConsoleChangeHandler before any show or clear method runs, because
 * each one calls it directly.
 */
package com.norrolix.dem.client.panel.dbtool.manager.debug;

import com.norrolix.common.gwt.util.CHtmlUtil;
import com.norrolix.dem.client.model.dbtool.manager.debug.ISQLDebugMessageEvent;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.layout.VLayout;

public class SQLDebugConsolePanel extends VLayout {

    public static final String SQL_DEBUG_CONSOLE_PANEL_NAME = "sql_debug_console_panel";
    private Canvas textArea;
    private SQLDebugConsoleChangeHandler handler;

    public SQLDebugConsolePanel(String sqlEditGeneratorId) {
        createPanel();
    }

    private void createPanel() {
        textArea = new Canvas();
        textArea.setWidth100();
        textArea.setHeight100();
        textArea.setCanSelectText(true);
        addMember(textArea);
    }

    public void clear() {
        // Empties the canvas and reports false to the handler.
        textArea.setContents("");
        handler.changeSQLDebugConsole(false);
    }

    public void showEmptySQLError() {
        textArea.setContents("<font color=\"#B85450\">请输入要调试的SQL语句!</font>");
        handler.changeSQLDebugConsole(true);
    }
    
    public void showInitDebugSQLError(String title, String message) {
        
        StringBuilder sb = new StringBuilder();
        // Title and message are escaped before insertion, so markup inside them is shown as text.
        sb.append(new StringBuilder().append("<font color=\"#B85450\">").append(CHtmlUtil.html2Escape(title)).append("</font></br>").toString());
        sb.append(new StringBuilder().append("<font color=\"#B85450\">").append(CHtmlUtil.html2Escape(message)).append("</font>").toString());
        
        textArea.setContents(sb.toString());
        handler.changeSQLDebugConsole(true);
    }
    
    public void showDebugMessage(ISQLDebugMessageEvent messageEvent) {
        
        StringBuilder sb = new StringBuilder();
        // Error messages get the same colour wrapper as the other error displays. Normal messages
        // are only escaped.
        if(messageEvent.isErrorMsg()) {
            sb.append(new StringBuilder().append("<font color=\"#B85450\">").append(CHtmlUtil.html2Escape(messageEvent.getMessage())).append("</font>").toString());
        } else {
            sb.append(CHtmlUtil.html2Escape(messageEvent.getMessage()));
        }
        
        // Append mode joins the new text directly to the current contents with no separator, so
        // any line breaks must come from the message itself.
        if(messageEvent.isAppend()){
            textArea.setContents(new StringBuilder().append(textArea.getContents()).append(sb.toString()).toString());
        }else{
            textArea.setContents(sb.toString());
        }
        
        handler.changeSQLDebugConsole(true);
    }

    public void addSQLDebugConsoleChangeHandler(SQLDebugConsoleChangeHandler handler) {
        this.handler = handler;
    }

    interface SQLDebugConsoleChangeHandler {

        void changeSQLDebugConsole(boolean hasContent);
    }

}
