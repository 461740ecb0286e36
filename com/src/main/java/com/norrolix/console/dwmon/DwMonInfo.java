package com.norrolix.console.dwmon;

/**
 * 描述当前数据守护连接的监视器信息的实体对象
 * 
 *
 */
public class DwMonInfo extends ReturnData {
	/**
	 * 与之相连的DGmonitor监视器实例名
	 */
	@Deprecated
	private String instName;
	/**
	 * 当前数据守护连接的监视器
	 */
	private String dbName;
	/**
	 * 当前DGmonitor监视器被客户端dmdswatch连接的数目
	 */
	private int monNum;
	/**
	 * 当前DGmonitor监视器被客户端dmdswatch连接的时间（*表示已连接成功，-表示未连接成功）
	 */
	private String[] connTimeArray;
	/**
	 * 当前DGmonitor对监视器与客户端的连接状态确认情况（0表示未确认，1表示已确认）
	 */
	private int[] confirmArray;
	/**
	 * 当前保存的监视器信息数目
	 */
	private long[] midArray;
	/**
	 * 当前DGmonitor被客户端dmdswatch连接的IP地址
	 */
	private String[] monIpArray;
	/**
	 * 当前DGmonitor被客户端dmdswatch连接的ver在该环境中的版本
	 */
	private String[] monVersionArray;

	/**
	 * 获取与之相连的DGmonitor监视器实例名
	 * 注意：该方法已经弃用，不推荐使用
	 * @return 监视器（数据库）实例名
	 */
	@Deprecated
	public String getInstName() {
		return instName;
	}

	/**
	 * 设置与之相连的DGmonitor监视器实例名
	 * 注意：该方法已经弃用，不推荐使用
	 * @param instName 监视器（数据库）实例名
	 */
	@Deprecated
	public void setInstName(String instName) {
		this.instName = instName;
	}

	/**
	 * 获取当前数据守护连接的监视器
	 * @return 监视器（数据库）实例名
	 */
	public String getDbName() {
		return dbName;
	}

	/**
	 * 设置当前数据守护连接的监视器
	 * @param dbName 数监视器（据库）实例名
	 */
	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	/**
	 * 获取当前DGmonitor监视器被客户端dmdswatch连接的数目
	 * @return 连接数
	 */
	public int getMonNum() {
		// monNum is kept apart from the per-connection arrays, which are expected to share its
		// indexing.
		return monNum;
	}

	/**
	 * 设置当前DGmonitor监视器被客户端dmdswatch连接的数目
	 * @param monNum 连接数
	 */
	public void setMonNum(int monNum) {
		this.monNum = monNum;
	}

	/**
	 * 获取当前DGmonitor监视器被客户端dmdswatch连接的时间
	 * @return 当前DGmonitor监视器被客户端dmdswatch连接的时间（*表示已连接成功，-表示未连接成功）
	 */
	public String[] getConnTimeArray() {
		// Each entry is a time string; per the field note, '*' marks a successful connection and
		// '-' a failed one.
		return connTimeArray;
	}

	/**
	 * 设置当前DGmonitor监视器被客户端dmdswatch连接的时间
	 * @param connTimeArray 当前DGmonitor监视器被客户端dmdswatch连接的时间（*表示已连接成功，-表示未连接成功）
	 */
	public void setConnTimeArray(String[] connTimeArray) {
		this.connTimeArray = connTimeArray;
	}

	/**
	 * 获取当前DGmonitor对监视器与客户端的连接状态确认情况
	 * @return 当前DGmonitor对监视器与客户端的连接状态确认情况（0表示未确认，1表示已确认）
	 */
	public int[] getConfirmArray() {
		// Values follow the field note: 0 means unconfirmed and 1 means confirmed. Nothing here
		// checks this.
		return confirmArray;
	}

	/**
	 * 设置当前DGmonitor对监视器与客户端的连接状态确认情况
	 * @param confirmArray 当前DGmonitor对监视器与客户端的连接状态确认情况（0表示未确认，1表示已确认）
	 */
	public void setConfirmArray(int[] confirmArray) {
		this.confirmArray = confirmArray;
	}

	/**
	 * 获取当前保存的监视器信息数目
	 * @return 信息数目
	 */
	public long[] getMidArray() {
		// Returns the internal long array reference; it is index-aligned with the other connection
		// arrays.
		return midArray;
	}

	/**
	 * 设置当前保存的监视器信息数目
	 * @param midArray 信息数目
	 */
	public void setMidArray(long[] midArray) {
		this.midArray = midArray;
	}

	/**
	 * 当前DGmonitor被客户端dmdswatch连接的IP地址
	 * @return 获取DGmonitor被客户端dmdswatch连接的IP地址
	 */
	public String[] getMonIpArray() {
		// Returns the internal reference; it is null until set.
		return monIpArray;
	}

	/**
	 * 设置当前DGmonitor被客户端dmdswatch连接的IP地址
	 * @param monIpArray  DGmonitor被客户端dmdswatch连接的IP地址
	 */
	public void setMonIpArray(String[] monIpArray) {
		this.monIpArray = monIpArray;
	}

	/**
	 * 获取当前DGmonitor被客户端dmdswatch连接的ver在该环境中的版本
	 * @return 获取DGmonitor被客户端dmdswatch连接的ver在该环境中的版本
	 */
	public String[] getMonVersionArray() {
		return monVersionArray;
	}

	/**
	 * 设置当前DGmonitor被客户端dmdswatch连接的ver在该环境中的版本
	 * @param monVersionArray DGmonitor被客户端dmdswatch连接的ver在该环境中的版本
	 */
	public void setMonVersionArray(String[] monVersionArray) {
		this.monVersionArray = monVersionArray;
	}
}
