package com.norrolix.dem.client.model.dbtool.manager.debug;

/**
 * @ClassName SQLDebugMessageEvent
 */
public class SQLDebugMessageEvent implements ISQLDebugMessageEvent {

	/**
	 * Changing this value stops events serialized under the current value from deserializing.
	 */
	private static final long serialVersionUID = -2857880384356489234L;

	private String message;
	
	/**
	 * The error and append flags are independent; one event can be both an error and appended.
	 */
	private boolean isErrorMsg;
	
	private boolean isAppend;
	
	/**
	 * the generatorId, to mark which SQLContentPart is to be appended of this
	 * message
	 */
	private String generatorId;
	
	/**
	 * Leaves message and generatorId null and both flags false. Callers must set the fields they
	 * later read.
	 */
	public SQLDebugMessageEvent(){
		
	}
	/**
	 * Create a SQLDebugMessageEvent
	 * 
	 * @param message
	 *            the message to be logged
	 * @param isErrorMsg
	 *            if is a error message
	 * @param isAppend
	 *            if it is to be appended
	 */
	public SQLDebugMessageEvent(String message, boolean isErrorMsg, boolean isAppend) {
		// generatorId is not set by this constructor and stays null until setGeneratorId is
		// called, so no log part is matched yet.
		this.message = message;
		this.isErrorMsg = isErrorMsg;
		this.isAppend = isAppend;
	}

	/**
	 * @see com.norrolix.dem.client.model.dbtool.manager.debug.ISQLDebugMessageEvent#getMessage()
	 */
	@Override
	public String getMessage() {
		return message;
	}

	/**
	 * @see com.norrolix.dem.client.model.dbtool.manager.debug.ISQLDebugMessageEvent#setMessage(java.lang.String)
	 */
	@Override
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @see com.norrolix.dem.client.model.dbtool.manager.debug.ISQLDebugMessageEvent#isErrorMsg()
	 */
	@Override
	public boolean isErrorMsg() {
		return isErrorMsg;
	}

	/**
	 * @see com.norrolix.dem.client.model.dbtool.manager.debug.ISQLDebugMessageEvent#setErrorMsg(boolean)
	 */
	@Override
	public void setErrorMsg(boolean isErrorMsg) {
		this.isErrorMsg = isErrorMsg;
	}

	/**
	 * @see com.norrolix.dem.client.model.dbtool.manager.debug.ISQLDebugMessageEvent#isAppend()
	 */
	@Override
	public boolean isAppend() {
		return isAppend;
	}

	/**
	 * @see com.norrolix.dem.client.model.dbtool.manager.debug.ISQLDebugMessageEvent#setAppend(boolean)
	 */
	@Override
	public void setAppend(boolean isAppend) {
		this.isAppend = isAppend;
	}

	/**
	 * @see com.norrolix.dem.client.model.dbtool.manager.debug.ISQLDebugMessageEvent#getGeneratorId()
	 */
	@Override
	public String getGeneratorId() {
		return generatorId;
	}

	/**
	 * @see com.norrolix.dem.client.model.dbtool.manager.debug.ISQLDebugMessageEvent#setGeneratorId(java.lang.String)
	 */
	@Override
	public void setGeneratorId(String generatorId) {
		this.generatorId = generatorId;
	}
}
