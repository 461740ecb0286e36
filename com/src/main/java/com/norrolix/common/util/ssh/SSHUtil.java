package com.norrolix.common.util.ssh;

import java.io.File;
import java.security.PublicKey;

import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.common.KeyType;
import net.schmizz.sshj.connection.channel.direct.Session;
import net.schmizz.sshj.transport.verification.OpenSSHKnownHosts;

/**
 * 以SSH执行命令（sshj）。主机密钥按known_hosts核对：首次连接的主机记入known_hosts，密钥变化时拒绝连接。
 */
public class SSHUtil {

	/** 执行命令并等待结束，退出码不为0时抛出异常 */
	public static void exec(SSHData data) throws Exception {
		try (SSHClient client = new SSHClient()) {
			File knownHosts = new File(System.getProperty("user.home"), ".ssh" + File.separator + "known_hosts");
			client.addHostKeyVerifier(new OpenSSHKnownHosts(knownHosts) {
				@Override
				protected boolean hostKeyUnverifiableAction(String hostname, PublicKey key) {
					try {
						KnownHostEntry entry = new HostEntry(null, hostname, KeyType.fromKey(key), key);
						entries().add(entry);
						knownHosts.getParentFile().mkdirs();
						write(entry);
					} catch (Exception e) {
						// 未能记入known_hosts时本次仍然连接
					}
					return true;
				}
			});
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
