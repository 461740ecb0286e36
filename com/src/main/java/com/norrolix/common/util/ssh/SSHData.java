package com.norrolix.common.util.ssh;

import com.norrolix.common.util.AsyncInputStreamHandle;

import java.util.function.Consumer;

import net.schmizz.sshj.connection.channel.direct.Session;

/**
 * 经SSH（端口22）以用户名和密码执行命令：命令的标准输出与错误输出分别交给out与err。
 */
public class SSHData {

	public String ip;

	public String user;

	public String password;

	/** 要执行的命令（可为多行脚本） */
	public String command;

	public AsyncInputStreamHandle out;

	public AsyncInputStreamHandle err;

	/** 命令开始执行后调用，可为null */
	public Consumer<Session.Command> afterStart;
}
