/*
 * Request message: a Msg whose shorter constructors default the type to TYPE_NULL and the body to
 * null.
 */
package com.norrolix.agent.util.msg;

public class ReqMsg extends Msg {

	private static final long serialVersionUID = 3088272126859787728L;

	public ReqMsg() {
		super(Msg.TYPE_NULL, null);
	}

	public ReqMsg(int type) {
		super(type, null);
	}

	public ReqMsg(int type, Object body) {
		super(type, body);
	}
}
