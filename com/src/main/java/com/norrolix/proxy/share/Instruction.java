/*
 * Carries a command type with free-form arguments and a timestamp that touch sets to the current
 * time and returns the instruction.
 */
package com.norrolix.proxy.share;

import java.io.Serializable;

public class Instruction implements Serializable{
	
	public static final String TYPE_KILL_SESSION = "KILL_SESSION";
	
	public String type;//指令类型
	public Object[] infos;//指令参数
	public long ts;//发送指令时间
	
	public Instruction(){
		
	}

	public Instruction(String type, Object...infos){
		super();
		this.type = type;
		this.infos = infos;
	}
	
	public Instruction touch(){
		this.ts = System.currentTimeMillis();
		return this;
	}
}
