package com.norrolix.common.util.system;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 主机网卡的收发量（字节）与速率（字节/秒）（浏览器端也使用）。
 */
public class NetData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, NetCard> netCardMap = new LinkedHashMap<String, NetCard>();
	private long totalIbytes;
	private long totalObytes;
	private long totalIspeed;
	private long totalOspeed;

	public NetData() {
	}

	/** 网卡名到网卡的映射 */
	public Map<String, NetCard> getNetCardMap() {
		return netCardMap;
	}

	public void setNetCardMap(Map<String, NetCard> netCardMap) {
		this.netCardMap = netCardMap;
	}

	public List<NetCard> getNetCards() {
		return new ArrayList<NetCard>(netCardMap.values());
	}

	public long getTotalIbytes() {
		return totalIbytes;
	}

	public void setTotalIbytes(long totalIbytes) {
		this.totalIbytes = totalIbytes;
	}

	public long getTotalObytes() {
		return totalObytes;
	}

	public void setTotalObytes(long totalObytes) {
		this.totalObytes = totalObytes;
	}

	public long getTotalIspeed() {
		return totalIspeed;
	}

	public void setTotalIspeed(long totalIspeed) {
		this.totalIspeed = totalIspeed;
	}

	public long getTotalOspeed() {
		return totalOspeed;
	}

	public void setTotalOspeed(long totalOspeed) {
		this.totalOspeed = totalOspeed;
	}

	/**
	 * 一块网卡：名称、MAC地址、累计收发量与收发速率；valid表示网卡已启用且不是回环网卡。
	 */
	public static class NetCard implements Serializable {

		private static final long serialVersionUID = 1L;

		private String name;
		private String macaddr;
		private boolean valid;
		private long ibytes;
		private long obytes;
		private long ispeed;
		private long ospeed;
		private List<String> ipv4 = new ArrayList<String>();
		private List<String> ipv6 = new ArrayList<String>();

		public NetCard() {
		}

		public List<String> getIpv4() {
			return ipv4;
		}

		public List<String> getIpv6() {
			return ipv6;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getMacaddr() {
			return macaddr;
		}

		public void setMacaddr(String macaddr) {
			this.macaddr = macaddr;
		}

		public boolean isValid() {
			return valid;
		}

		public void setValid(boolean valid) {
			this.valid = valid;
		}

		public long getIbytes() {
			return ibytes;
		}

		public void setIbytes(long ibytes) {
			this.ibytes = ibytes;
		}

		public long getObytes() {
			return obytes;
		}

		public void setObytes(long obytes) {
			this.obytes = obytes;
		}

		public long getIspeed() {
			return ispeed;
		}

		public void setIspeed(long ispeed) {
			this.ispeed = ispeed;
		}

		public long getOspeed() {
			return ospeed;
		}

		public void setOspeed(long ospeed) {
			this.ospeed = ospeed;
		}
	}
}
