/*
 * Database session that records its HTTP session id, which names per-session directories, and a
 * last-use time checked by DBSessionCenter's idle sweep.
 */
package com.norrolix.dem.server.session;

import com.norrolix.common.persistence.session.Session;

public class DBSession extends Session {
	private String httpSessionId;
	private long   touch = System.currentTimeMillis();

	public long getTouch() {
		return touch;
	}

	public void touch() {
		// Callers must call this on each use, or the sweep evicts the session once it has been
		// idle too long.
		this.touch = System.currentTimeMillis();
	}

	public String getHttpSessionId() {
		return httpSessionId;
	}

	public void setHttpSessionId(String httpSessionId) {
		this.httpSessionId = httpSessionId;
	}
}
