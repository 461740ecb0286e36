package com.norrolix.console.dwmon;

/**
 * 描述与当前DGmonitor监视器连接的守护监视器状态信息的实体对象
 *
 */
public class DwMonState extends ReturnData {
	/**
	 * 守护监视器的数目
	 */
	private int monNum;
	/**
	 * 守护监视器名称
	 */
	private String[] monNameArray;
	/**
	 * 守护监视器当前状态
	 */
	private int[] monStateArray;
	/**
	 * 守护监视器ID
	 */
	private int[] monIDArray;
	/**
	 * 守护监视器的角色
	 */
	private int[] monRoleArray;
	/**
	 * 守护监视器的ip地址
	 */
	private String[] monIpArray;

	/**
	 * 守护监视器端口
	 */
	private int[] monPortArray;

	/**
	 * 注册超时时间
	 */
	private int broTimeout;
	/**
	 * 投票超时时间
	 */
	private int voteTimeout;

	/**
	 * 获取守护监视器个数
	 * @return monNum 守护监视器个数
	 */
	public int getMonNum() {
		// Count kept apart from the per-monitor arrays; no length consistency is enforced.
		return monNum;
	}

	/**
	 * 设置守护监视器个数
	 * @param monNum 守护监视器个数
	 */
	public void setMonNum(int monNum) {
		this.monNum = monNum;
	}

	/**
	 * 获取守护监视器名称
	 * @return monNameArray 守护监视器名称
	 */
	public String[] getMonNameArray() {
		// The arrays in this class share an index, so entry i of each describes the same monitor.
		return monNameArray;
	}

	/**
	 * 设置守护监视器名称
	 * @param monNameArray 守护监视器名称
	 */
	public void setMonNameArray(String[] monNameArray) {
		this.monNameArray = monNameArray;
	}

	/**
	 * 获取守护监视器当前状态
	 * @return monStateArray 守护监视器当前状态
	 */
	public int[] getMonStateArray() {
		// State codes are raw ints; their meanings are not defined here.
		return monStateArray;
	}

	/**
	 * 设置守护监视器当前状态
	 * @param monStateArray  守护监视器当前状态
	 */
	public void setMonStateArray(int[] monStateArray) {
		this.monStateArray = monStateArray;
	}

	/**
	 * 获取守护监视器ID
	 * @return monIDArray 守护监视器ID
	 */
	public int[] getMonIDArray() {
		return monIDArray;
	}

	/**
	 * 设置守护监视器ID
	 * @param monIDArray  守护监视器ID
	 */
	public void setMonIDArray(int[] monIDArray) {
		this.monIDArray = monIDArray;
	}

	/**
	 * 获取守护监视器角色
	 * @return monRoleArray 守护监视器角色
	 */
	public int[] getMonRoleArray() {
		return monRoleArray;
	}

	/**
	 * 设置守护监视器角色
	 * @param monRoleArray 守护监视器角色
	 */
	public void setMonRoleArray(int[] monRoleArray) {
		this.monRoleArray = monRoleArray;
	}

	/**
	 * 获取守护监视器IP
	 * @return monIpArray 守护监视器IP
	 */
	public String[] getMonIpArray() {
		return monIpArray;
	}

	/**
	 * 设置守护监视器IP
	 * @param monIpArray 守护监视器IP
	 */
	public void setMonIpArray(String[] monIpArray) {
		this.monIpArray = monIpArray;
	}

	/**
	 * 获取监视器端口
	 * @return monPortArray 监视器端口
	 */
	public int[] getMonPortArray() {
		return monPortArray;
	}

	/**
	 * 设置获取监视器端口
	 * @param monPortArray 监视器端口
	 */
	public void setMonPortArray(int[] monPortArray) {
		this.monPortArray = monPortArray;
	}

	/**
	 * 获取注册超时时间
	 * @return broTimeout 注册超时时间
	 */
	public int getBroTimeout() {
		// Unit of the timeout is not fixed by this class; it defaults to 0 when never set.
		return broTimeout;
	}

	/**
	 * 设置注册超时时间
	 * @param broTimeout 注册超时时间
	 */
	public void setBroTimeout(int broTimeout) {
		this.broTimeout = broTimeout;
	}

	/**
	 * 获取投票超时时间
	 * @return voteTimeout 投票超时时间
	 */
	public int getVoteTimeout() {
		return voteTimeout;
	}

	/**
	 * 设置投票超时时间
	 * @param voteTimeout 投票超时时间
	 */
	public void setVoteTimeout(int voteTimeout) {
		this.voteTimeout = voteTimeout;
	}
}
