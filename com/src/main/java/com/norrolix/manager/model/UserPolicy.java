package com.norrolix.manager.model;

public class UserPolicy extends DatabaseObject {
	private String defLevel;
	private String maxLevel;
	private String minLevel;
	private Policy policy;
	private int priv;
	private String rowLevel;
	private User user;

	public String getDefLevel() {
		return defLevel;
	}

	public void setDefLevel(String defLevel) {
		this.defLevel = defLevel;
	}

	public String getMaxLevel() {
		return maxLevel;
	}

	public void setMaxLevel(String maxLevel) {
		this.maxLevel = maxLevel;
	}

	public String getMinLevel() {
		return minLevel;
	}

	public void setMinLevel(String minLevel) {
		this.minLevel = minLevel;
	}

	public Policy getPolicy() {
		return policy;
	}

	public void setPolicy(Policy policy) {
		this.policy = policy;
	}

	public int getPriv() {
		return priv;
	}

	public void setPriv(int priv) {
		this.priv = priv;
	}

	public String getRowLevel() {
		return rowLevel;
	}

	public void setRowLevel(String rowLevel) {
		this.rowLevel = rowLevel;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * Privilege names for the priv bit mask (1 read, 2 full, 4 write up, 8 write down, 0x10 write
	 * across), comma separated, as MAC_USER_SET_USER_PRIVS takes them.
	 */
	public static String getPolicyPrivStr(int priv) {
		StringBuilder str = new StringBuilder();
		for (int i = 0; i < PRIV_NAMES.length; i++) {
			if ((priv & (1 << i)) != 0) {
				str.append(str.length() == 0 ? "" : ",").append(PRIV_NAMES[i]);
			}
		}
		return str.toString();
	}

	private static final String[] PRIV_NAMES = { "READ", "FULL", "WRITEUP", "WRITEDOWN", "WRITEACROSS" };
}
