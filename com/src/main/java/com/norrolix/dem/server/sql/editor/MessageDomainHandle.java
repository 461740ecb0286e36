/*
 * Sends SQL editor output and clear commands to the client on channel sql_edit_ plus the generator
 * id, topic sql_message. Each event is tagged with the editor's database id and the HTTP session's
 * database session id. The generator id is stored separately from the editor and is the one used
 * for routing.
 */
package com.norrolix.dem.server.sql.editor;

import com.norrolix.dem.client.model.dbtool.manager.SQLMessageEvent;
import com.norrolix.dem.server.util.MessagingSendUtil;

public class MessageDomainHandle {

	private SqlEditor sqlEditor;

	private String sqlEditGeneratorId;

	public MessageDomainHandle(SqlEditor sqlEditor, String sqlEditGeneratorId) {
		this.sqlEditor = sqlEditor;
		this.sqlEditGeneratorId = sqlEditGeneratorId;
	}

	/**
	 * Plain messages are sent with executeItem false.
	 */
	public void append(String str, int messageLevel) {
		append(str, messageLevel, false);
	}

	/**
	 * Null messages are dropped. Text with line breaks is converted for HTML display: newlines
	 * become <br/> and every space becomes &nbsp;. Single-line text is sent unchanged.
	 */
	public void append(String str, int messageLevel, boolean executeItem) {
		if (str == null)
			return;
		if (str.contains("\n"))
			str = str.replace("\n", "<br/>").replace(" ", "&nbsp;");
		SQLMessageEvent sqlMessageEvent = new SQLMessageEvent(str, messageLevel, executeItem);
		sqlMessageEvent.setDatabaseId(sqlEditor.getDatabaseId());
		sqlMessageEvent.setDbSessionId(sqlEditor.getHttpSession().getDbSessionId());
		MessagingSendUtil.send("sql_edit_" + sqlEditGeneratorId,
				"sql_message", sqlMessageEvent);

	}

	/**
	 * Uses the same channel and topic as append; the event differs only by empty text and type 1.
	 */
	public void clear() {
		SQLMessageEvent sqlMessageEvent = new SQLMessageEvent("");
		sqlMessageEvent.setType(1);
		sqlMessageEvent.setDatabaseId(sqlEditor.getDatabaseId());
		sqlMessageEvent.setDbSessionId(sqlEditor.getHttpSession().getDbSessionId());
		MessagingSendUtil.send("sql_edit_" + sqlEditGeneratorId,
				"sql_message", sqlMessageEvent);
	}
}
