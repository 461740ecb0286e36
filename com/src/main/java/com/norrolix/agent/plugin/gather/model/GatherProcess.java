/*
 * Serializable record of one monitored process: its ID, name, type, mfId, start command and
 * restart settings, with the restart password held in a CryptFieldModel wrapper; all fields are
 * public and used directly.
 */
package com.norrolix.agent.plugin.gather.model;

import com.norrolix.common.osservice.dm.Typeable;
import com.norrolix.common.util.CryptFieldModel;

import java.io.Serializable;

public class GatherProcess implements Serializable,Typeable {
	private static final long serialVersionUID = -8604161753232516113L;
	// 进程ID
	public String id;
	/**
	 * 进程的名称
	 */
	public String name;
	
	/**
	 * 类型
	 */
	public String type;
	
	public String mfId;
	/** 启动命令 */
	public String command;
	/** 是否重启 */
	public boolean restart;
	/**
	 * 重启命令
	 */
	public String restartCommand;
	/**
	 * 重启用户
	 */
	public String restartUser;
	/**
	 * 重启密码
	 */
	public CryptFieldModel restartPassword=new CryptFieldModel();
	
	/**
	 * Name and command joined by " - ", e.g. "agent - start.sh"; unset values print as "null".
	 */
	@Override
	public String toString() {
		return name + " - " + command;
	}
	@Override
	public String getType() {
		return type;
	}
	@Override
	public void setType(String type) {
		this.type = type;
	}
}
