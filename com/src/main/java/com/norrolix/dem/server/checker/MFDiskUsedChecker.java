/*
 * Checks host disk usage against an alert rule. getRealValue pulls the file-store list from a
 * MainframeStat sample, and compare tests each disk's used percentage with the parent comparison.
 * compare records every matching disk, and getAlertMsg builds its text from those records, so
 * compare must run before getAlertMsg.
 */
package com.norrolix.dem.server.checker;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeStat;
import com.norrolix.common.util.UnitUtil;
import com.norrolix.common.util.system.DiskData;

import java.util.ArrayList;
import java.util.List;

/**
 * 主机磁盘使用率检查
 */
public class MFDiskUsedChecker extends AlertRuleChecker {
	/**
	 * Mount point and formatted used percent of each disk that matched in the latest compare call;
	 * this is the only state shared with getAlertMsg.
	 */
	private ArrayList<String[]> alertDiskList;

	@SuppressWarnings("unchecked")
	@Override
	protected boolean compare(Object realValue, Object alertValue1,
			Object alertValue2) {
		// Reset on every call so disks matched in an earlier sample never appear in the current
		// message.
		if (alertDiskList == null) {
			alertDiskList = new ArrayList<String[]>();
		} else {
			alertDiskList.clear();
		}
		List<DiskData.FileStore> diskList = (List<DiskData.FileStore>) realValue;
		for (DiskData.FileStore disk : diskList) {
			double usedPercent = disk.getUsedPercent();
			// Disks are tested one at a time, and the rule fires when at least one of them
			// matches.
			if (super.compare(usedPercent, alertValue1, alertValue2)) {
				alertDiskList.add(new String[] { disk.getMount(),
						UnitUtil.formatPercent(Double.valueOf(usedPercent)) });
			}
		}
		
		if (alertDiskList == null || alertDiskList.size() <= 0) {
			return false;
		}
		return true;
	}

	@Override
	public String getAlertMsg() {
		// With no matched disk there is no message, so null is returned.
		if (alertDiskList == null || alertDiskList.size() <= 0) {
			return null;
		}
		StringBuffer sb = new StringBuffer(256);
		sb.append(rule.getRuleItem().name + rule.getOpAndValue());
		sb.append(", 告警磁盘包括( ");
		for (String disk[] : alertDiskList) {
			sb
					.append("[" + disk[0] + "]:" + disk[1]
							+ "; ");
		}
		sb.append(")");
		return sb.toString();
	}

	@Override
	public Object getRealValue() {
		if (gatherData instanceof MainframeStat) {
			MainframeStat stat = (MainframeStat) gatherData;
			if (stat.getDiskData() != null) {
				return stat.getDiskData().getFileStores();
			}
		}
		return null;
	}
}
