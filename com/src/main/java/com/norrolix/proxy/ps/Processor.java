/*
 * Serves one client connection on its own thread. run() registers the processor in processors and
 * a session in PSite.info, reads the login packet, and classifies the version string in it. It
 * then hands the socket, streams, buffer, id and session to a Dm7Processor or Dm6Processor.
 * destory() removes both registrations, closes the streams and socket and destroys whichever
 * delegate exists. run() calls it in finally, and Worker calls it from its own thread to kill a
 * session.
 */
package com.norrolix.proxy.ps;

import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.buffer.Buffer;
import com.norrolix.proxy.share.Information;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 处理程序<br>
 * 分发6.0和7.0的连接
 */
public class Processor extends Thread {

	/**
	 * Synchronized so the Worker thread can look up entries while connection threads add and
	 * remove themselves.
	 */
	public static final Map<Long, Processor> processors = Collections.synchronizedMap(new HashMap<Long, Processor>());
	private Logger logger = LogManager.getLogger(getClass());
	/**
	 * Also the key in PSite.info.sessions and the prefix of every log line for this connection.
	 */
	public long id = IdGenerator.generate();
	private Socket fsocket;
	private InputStream finStream;
	private OutputStream foutStream;
	public Buffer buffer;
	public Information.Session session;
	public Dm7Processor dm7Processor;
	public Dm6Processor dm6Processor;

	public Processor(Socket socket) throws IOException {
		super("PSite-Processor");
		this.fsocket = socket;
		finStream = socket.getInputStream();
		foutStream = socket.getOutputStream();
	}

	/**
	 * 初始化
	 * @throws Exception
	 */
	public void initialize() throws Exception {
		if (logger.isInfoEnabled()) {
			logger.info(new StringBuilder(String.valueOf(id)).append(" - Processor start for [")
					.append(SystemUtil.getSocketIp(fsocket)).append("]...").toString());
		}
		// 存入集合
		processors.put(id, this);
		PSite.info.sessions.put(id, session = new Information.Session(id)); // 会话信息

		// Allocated here, so run() must call initialize() before touching buffer.
		buffer = Buffer.allocate(32768, true, 0);
	}

	/**
	 * 回收资源
	 */
	public void destory() {
		if (logger.isInfoEnabled()) {
			logger.info(new StringBuilder(String.valueOf(id)).append(" - Processor over for [")
					.append(SystemUtil.getSocketIp(fsocket)).append("].").toString());
		}

		// 移除
		processors.remove(id);
		PSite.info.sessions.remove(id);

		MiscUtil.close(finStream);
		MiscUtil.close(foutStream);
		MiscUtil.close(fsocket);

		// Delegates are destroyed after the socket is closed; at most one of them is non-null.
		if (dm6Processor != null) {
			dm6Processor.destory();
		}
		if (dm7Processor != null) {
			dm7Processor.destory();
		}
		buffer = null;
	}

	@Override
	public void run() {
		try {
			initialize(); // 初始化

			buffer.clear(0);

			// The int at offset 6 of these first 64 bytes gives the size of the rest of the login
			// packet, loaded right after them.
			buffer.load(finStream, 64, false); // 类型
			// 长度，不包含大小端标识和包长自身的字节
			int length = buffer.getInt(6);
			// A negative length raises IOException, which ends the connection through the catch
			// and finally below.
			if (length < 0) {
				throw new IOException("Invalid packet length: " + length);
			}
			buffer.load(finStream, length, false); // 登录包

			// Moves reads to offset 64, the start of the login body, where readStringWithLength
			// takes the version as UTF-8.
			buffer.rewind(64);
			String version = buffer.readStringWithLength("UTF-8");

			// Counts as Dm7 only if non-empty and made only of digits and dots: "7.6" gives Dm7,
			// while "" or "V6" give Dm6.
			boolean isDm7 = true;
			if (!version.equals("")) {
				for (char c : version.toCharArray()) {
					if (!Character.isDigit(c) && c != '.') {
						isDm7 = false;
						break;
					}
				}
			} else{
				isDm7 = false;
			}

			if (isDm7) { // DM7
				dm7Processor = new Dm7Processor(fsocket, finStream, foutStream, buffer, id, session);
				dm7Processor.process();
			} else { // DM6
				// Example: a length of 300 loads 148 more bytes; a length above 448 gives a
				// negative value and an IOException.
				int headLength = 448 - buffer.getInt(6);
				if (headLength < 0) {
					throw new IOException("Invalid packet length: " + buffer.getInt(6));
				}
				buffer.load(finStream, headLength, false); // 头
				dm6Processor = new Dm6Processor(fsocket, finStream, foutStream, buffer, id, session);
				dm6Processor.process();
			}
		} catch (IOException e) {
			// 通讯中断，无需异常级别日志
			logger.info(new StringBuilder(String.valueOf(id)).append(" - IO exception!").toString());
		} catch (Throwable t) {
			// Any non-IO failure is logged with its stack trace at error level.
			logger.error(new StringBuilder(String.valueOf(id)).append(" - Process exception!").toString(), t);
		} finally {
			// Runs on every exit path, including a normal return from process().
			destory();
		}
	}
}
