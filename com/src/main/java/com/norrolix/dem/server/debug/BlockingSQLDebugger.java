/*
 * Runs the worker loop on the calling thread, so execute returns only after that loop ends and
 * waitForFinish has nothing to wait for.
 */
package com.norrolix.dem.server.debug;

import com.norrolix.common.persistence.session.Session;

/**
 * 阻塞式存储过程调试器
 */
public class BlockingSQLDebugger extends SQLDebugger {
	
	/**
	 * 构造方法
	 * 
	 * @param session
	 *            会话
	 */
	public BlockingSQLDebugger(Session session) {
		super(session);
	}

	@Override
	protected void doDebug() {
		worker.run();
	}

	@Override
	public void waitForFinish() {

	}

}
