/*
 * Session event carrying a text message with an int type, an int message level and an executeItem
 * flag.
 */
package com.norrolix.dem.client.model.dbtool.manager;

import java.io.Serializable;

public interface ISQLMessageEvent extends ISessionEvent, Serializable{

	String getMessage();

	void setMessage(String message);

	int getType();

	void setType(int type);

	int getMessageLevel();

	void setMessageLevel(int messageLevel);

	boolean isExecuteItem();

	void setExecuteItem(boolean executeItem);

}
