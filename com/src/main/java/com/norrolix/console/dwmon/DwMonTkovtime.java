package com.norrolix.console.dwmon;

/**
 * 描述与当前与DGmonitor连接的守护监视器剩余等待时间和名称的实体对象
 * 
 *
 */
public class DwMonTkovtime extends ReturnData {
	/**
	 * 与DGmonitor连接的守护监视器剩余等待时间
	 */
	private int remainTime;
	/**
	 * 与DGmonitor连接的守护监视器名称
	 */
	private String instName;

	/**
	 * 获取与DGmonitor连接的守护监视器剩余等待时间
	 * @return remainTime 与DGmonitor连接的守护监视器剩余等待时间
	 */
	public int getRemainTime() {
		// Defaults to 0 when never set; the unit is not fixed here.
		return remainTime;
	}

	/**
	 * 设置与DGmonitor连接的守护监视器剩余等待时间
	 * @param remainTime 与DGmonitor连接的守护监视器剩余等待时间
	 */
	public void setRemainTime(int remainTime) {
		this.remainTime = remainTime;
	}

	/**
	 * 获取与DGmonitor连接的守护监视器名称
	 * @return instName 与DGmonitor连接的守护监视器名称
	 */
	public String getInstName() {
		return instName;
	}

	/**
	 * 设置与DGmonitor连接的守护监视器名称
	 * @param instName 与DGmonitor连接的守护监视器名称
	 */
	public void setInstName(String instName) {
		this.instName = instName;
	}
}
