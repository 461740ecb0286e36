/*
 * A serializable bean for one database's entry in the integrated-manager request. It holds
 * host:port, MAC, an alive flag, the session count, the transaction total and the lock count.
 * IntegratedManagerListener fills a list of these and serializes it to JSON as the body of a
 * batch.
 */
package com.norrolix.dem.server.listener;

import java.io.Serializable;

/*
 * Request {"system" : "统一监控系统" , "authcode" : "<authcode>",
 * "organ" : "<organ>", "pch" : "2019-08-05-16-58-32.000",
 * "body" : "[{"ip":"203.0.113.10:5236","mac":"00:00:00:00:00:00",
		"instance":1,"session":10,"transaction":100,"lock":1000}]}
 */
class RequestBody implements Serializable {
	private static final long	serialVersionUID	= 4125369237233261879L;

	/**
	 * The two values the listener puts in instance, chosen by Database.isAlive.
	 */
	public static final int INSTANCE_ALIVE = 1;
	public static final int INSTANCE_NOT_ALIVE = 0;
	
	private String		ip;
	/**
	 * Empty string when no mainframe IP entry matches the outer IP.
	 */
	private String		mac;
	private int		instance;
	private long		session;
	private long		transaction;
	private long		lock;
	
	public RequestBody() {
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public int getInstance() {
		return instance;
	}

	public void setInstance(int instance) {
		this.instance = instance;
	}

	public long getSession() {
		return session;
	}

	public void setSession(long session) {
		this.session = session;
	}

	public long getTransaction() {
		return transaction;
	}

	public void setTransaction(long transaction) {
		this.transaction = transaction;
	}

	public long getLock() {
		return lock;
	}

	public void setLock(long lock) {
		this.lock = lock;
	}

	@Override
	public String toString() {
		return new StringBuilder("RequestBody [ip=").append(ip).append(", mac=").append(mac)
				.append(", instance=").append(instance).append(", session=").append(session)
				.append(", transaction=").append(transaction).append(", lock=").append(lock).append("]")
				.toString();
	}
}
