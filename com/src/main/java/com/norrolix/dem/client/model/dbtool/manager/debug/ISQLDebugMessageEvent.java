package com.norrolix.dem.client.model.dbtool.manager.debug;

import java.io.Serializable;

/**
 * A event which is logged .
 */
public interface ISQLDebugMessageEvent extends Serializable {
	/**
	 * @return the message which is logged
	 */
	String getMessage();

	/**
	 * set the message
	 * 
	 * @param message
	 *            the message which is about to set
	 */
	void setMessage(String message);

	/**
	 * If the message is a error message or not.
	 * 
	 * @return if is true,the message is a error message.
	 */
	boolean isErrorMsg();

	/**
	 * set the if message is error message
	 * 
	 * @param isErrorMsg
	 *            the is error message flag
	 */
	void setErrorMsg(boolean isErrorMsg);

	/**
	 * If the message is really to be appended.
	 * 
	 * @return if is true,the message is to be appended.
	 */
	boolean isAppend();

	/**
	 * set if the message is conform to be append message
	 * 
	 * @param isAppend
	 *            the value toset to the append flag
	 */
	void setAppend(boolean isAppend);

	/**
	 * According to this, we know which log should be append.
	 * 
	 * @return the generator of the log message
	 */
	String getGeneratorId();
	
	/**
	 * set the generator ID of the log message
	 * 
	 * @param generatorId
	 *            the value to set to the generator id
	 */
	void setGeneratorId(String generatorId);
}
