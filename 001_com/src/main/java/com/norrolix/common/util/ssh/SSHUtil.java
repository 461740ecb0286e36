package com.norrolix.common.util.ssh;

import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.connection.channel.direct.Session;
import net.schmizz.sshj.transport.verification.PromiscuousVerifier;

/**
 * 以SSH执行命令（sshj）。主机密钥不做核对。
 */
public class SSHUtil {

	/** 执行命令并等待结束，退出码不为0时抛出异常 */
	public static void exec(SSHData data) throws Exception {
		try (SSHClient client = new SSHClient()) {
			client.addHostKeyVerifier(new PromiscuousVerifier());
			client.connect(data.ip);
			client.authPassword(data.user, data.password);
			try (Session session = client.startSession()) {
				Session.Command command = session.exec(data.command);
				if (data.out != null) {
					data.out.start(command.getInputStream());
				}
				if (data.err != null) {
					data.err.start(command.getErrorStream());
				}
				if (data.afterStart != null) {
					data.afterStart.accept(command);
				}
				command.join();
				if (data.out != null) {
					data.out.waitFinish();
				}
				if (data.err != null) {
					data.err.waitFinish();
				}
				command.close();
				Integer status = command.getExitStatus();
				if (status != null && status != 0) {
					throw new Exception("command exit with status " + status + " on " + data.ip);
				}
			}
		}
	}
}
