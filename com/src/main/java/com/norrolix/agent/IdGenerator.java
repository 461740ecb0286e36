/*
 * Derives the agent's machine id. It uses either the greatest usable MAC address or an MD5 of all
 * local IPs, depending on the id_policy setting.
 */
package com.norrolix.agent;

import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.system.NetData;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class IdGenerator {
	
	public static String genId() {
		String id = "";
		// id_policy 1 selects the IP hash. Any other value tries the MAC first and falls back to
		// the IP hash when no MAC is left.
		int idPolicy = (int)Agent.config.id_policy.value;
		if (idPolicy == 1) id = genIdByIp();
		else {
			id = genIdByMac();
			if (StringUtil.isEmpty(id)) id = genIdByIp();
		}
		return id;
	}

	private static String genIdByMac() {
		String mac = null;
		List<String> macList = new ArrayList<>();

		try {
			NetData netData = SystemUtil.getNetData(false);
			List<NetData.NetCard> netCards = netData.getNetCards();
			for (int i=0; i<netCards.size(); i++) {
				NetData.NetCard netCard = netCards.get(i);
				if (netCard.isValid()) {
					// Colons are removed and only the last 12 characters are kept, e.g.
					// 00:1A:2B:3C:4D:5E becomes 001A2B3C4D5E.
					mac = netCard.getMacaddr().replaceAll(":", "");
					if (mac.length() > 12) mac = mac.substring(mac.length() - 12);
					if (mac.toUpperCase().startsWith("A0000")) continue; // Huawei: A0000121002A
					if (mac.startsWith("005056")) continue; // VMWARE: 005056A90CFD, 005056C00008
					macList.add(mac);
				}
			}
		} catch (Throwable e) {
			Agent.log.error("Generate agent id fail (sigar)!", e);
		}
		// The JDK lookup runs only when the first source gave no usable MAC; an exception ends the
		// loop but keeps the MACs already added.
		if (macList.size() == 0) {
			try {
				List<InetAddress> addressList = SystemUtil.getLocalAddress();
				for (InetAddress address : addressList) {
					mac = StringUtil.bytesToHexString(NetworkInterface.getByInetAddress(address).getHardwareAddress());
					if (mac.length() > 12) mac = mac.substring(mac.length() - 12);
					if (mac.toUpperCase().startsWith("A0000")) continue; // Huawei: A0000121002A
					if (mac.startsWith("005056")) continue; // VMWARE: 005056A90CFD, 005056C00008
					macList.add(mac);
				}
			} catch (Throwable e) {
				Agent.log.error("Generate agent id fail (jdk)!", e);
			}
		}
		if (macList.size() == 0) return "";
		else {
			// sort and take the greatest one as the machine id
			String[] macs = macList.toArray(new String[0]);
			Arrays.sort(macs);
			return macs[macs.length - 1];
		}
	}
	
	private static String genIdByIp() {
		// The IPs are sorted before they are joined, so the MD5 input, and with it the id, stays
		// the same in whatever order the addresses are listed.
		String[] ips = SystemUtil.getLocalIp().toArray(new String[0]);
		Arrays.sort(ips);
		StringBuilder ipSb = new StringBuilder();
		for (String ip : ips) ipSb.append(ip);
		return StringUtil.md5(ipSb.toString());
	}

}
