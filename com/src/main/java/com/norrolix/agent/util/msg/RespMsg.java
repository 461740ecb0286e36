/*
 * Reply message that adds a success flag. Constructors without a type use TYPE_NULL, and succ
 * stays false when not given.
 */
package com.norrolix.agent.util.msg;

public class RespMsg extends Msg {

	private static final long serialVersionUID = 4041161431814021528L;
	
	public boolean succ;

	public RespMsg() {
		super(Msg.TYPE_NULL, null);
	}

	public RespMsg(boolean succ) {
		super(Msg.TYPE_NULL, null);
		this.succ = succ;
	}

	public RespMsg(Object body, boolean succ) {
		super(Msg.TYPE_NULL, body);
		this.succ = succ;
	}

	public RespMsg(int type, Object body, boolean succ) {
		super(type, body);
		this.succ = succ;
	}

}
