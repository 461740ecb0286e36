/*
 * Holds one subscribed mainframe's id, name, static host details and latest statistics, and turns
 * them into a text report in toString. The report uses the break and spacing constants from
 * SubscriptionResourceInformation, so it is markup to be shown as HTML. The report has an overview
 * section and a statistics section. It is built only when both the details object and the
 * statistics object are set. Otherwise toString returns an empty string, so a list of mainframes
 * prints nothing for an incomplete entry.
 */
package com.norrolix.dem.client.model.dma.subscription;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeInfo;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeStat;
import com.norrolix.common.gwt.util.CUnitUtil;

public class SubscriptionMainframeInformation {
	private String id;
	private String name;
	private MainframeInfo mainframeInfo;
	private MainframeStat mainframeStat;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public MainframeInfo getMainframeInfo() {
		return mainframeInfo;
	}
	public void setMainframeInfo(MainframeInfo mainframe) {
		this.mainframeInfo = mainframe;
	}
	public MainframeStat getMainframeStat() {
		return mainframeStat;
	}
	public void setMainframeStat(MainframeStat mainframeStat) {
		this.mainframeStat = mainframeStat;
	}
	@Override
	public String toString(){
		StringBuilder builder = new StringBuilder();
		// If either object is missing, no partial report is built and the method falls through to
		// return the empty string.
		if(mainframeInfo!=null&&mainframeStat!=null){
			builder.append("==========");
			// The name sits between two ten-character banners matching RESOURCE_SEPARATOR; a null
			// name is appended as the text null by StringBuilder.
			builder.append(name);
			builder.append("==========");
			builder.append(SubscriptionResourceInformation.NEW_LINE);
			
			builder.append(">>OVERVIEW");
			builder.append(SubscriptionResourceInformation.NEW_LINE);
			builder.append("INNER IP: "+mainframeInfo.getInnerIp());
			builder.append(SubscriptionResourceInformation.NEW_LINE);
			
			builder.append("HOSTNAME: "+mainframeInfo.getHostName());
			builder.append(SubscriptionResourceInformation.NEW_LINE);

			builder.append("OS: "+mainframeInfo.getOsName());
			builder.append("("+mainframeInfo.getOsVersion()+")");
			// The data model value is followed directly by BIT, so a value of 64 gives ", 64BIT".
			builder.append(", "+mainframeInfo.getOsDataModel()+"BIT");
			builder.append(SubscriptionResourceInformation.NEW_LINE);
			
			builder.append("CPU: "+mainframeInfo.getCpuDesc());
			builder.append("("+mainframeInfo.getCpuCount()+"CORE)");
			builder.append(SubscriptionResourceInformation.NEW_LINE);
			
			builder.append("MEM SIZE: "+CUnitUtil.formatSize(mainframeInfo.getMemSize(),"B"));
			builder.append(SubscriptionResourceInformation.NEW_LINE);
			
			if(mainframeInfo.isNetCfg())
				builder.append("HAS NET CONFIGURATION");
			else
				builder.append("HAS NO NET CONFIGURATION");
			builder.append(SubscriptionResourceInformation.NEW_LINE);
			
			// This second break leaves a blank line between the overview and statistics sections.
			builder.append(SubscriptionResourceInformation.NEW_LINE);
			builder.append(">>STAT INFO");
			builder.append(SubscriptionResourceInformation.NEW_LINE);
			builder.append("CPU: "+CUnitUtil.formatPercent(mainframeStat.getCpuUsedPercent()));
			// The four usage figures share one line, separated by a single space rather than
			// breaks.
			builder.append(SubscriptionResourceInformation.WHITE_SPACES);
			builder.append("CPU WAIT: "+CUnitUtil.formatPercent(mainframeStat.getCpuWaitPercent()));
			builder.append(SubscriptionResourceInformation.WHITE_SPACES);
			// Memory percent is derived from used and total rather than read from a stored
			// percentage. For example, 2048 used of 8192 total gives 100.0*2048/8192 = 25.0. A
			// zero total would give Infinity or NaN in floating point, so 0% is written instead.
			if(mainframeStat.getMemTotal()==0)
				builder.append("MEM: 0%");
			else
				builder.append("MEM: "+CUnitUtil.formatPercent(100.0*mainframeStat.getMemUsed()/mainframeStat.getMemTotal()));
			builder.append(SubscriptionResourceInformation.WHITE_SPACES);
			builder.append("SWAP: "+CUnitUtil.formatPercent(mainframeStat.getSwapUsedPercent()));
			builder.append(SubscriptionResourceInformation.NEW_LINE);
			
			// getDiskData() and getNetData() must not be null here, because the earlier check
			// covers only the statistics object itself. The disk figure is read speed, then write
			// speed.
			builder.append("FIO: "+CUnitUtil.formatSize(mainframeStat.getDiskData().getTotalReadSpeed(),"Bps")
					+"/"+CUnitUtil.formatSize(mainframeStat.getDiskData().getTotalWriteSpeed(), "Bps"));
			builder.append(SubscriptionResourceInformation.NEW_LINE);
			
			// The network figure puts the outgoing speed before the incoming speed.
			builder.append("NIO: "+CUnitUtil.formatSize(mainframeStat.getNetData().getTotalOspeed(),"Bps")
					+"/"+CUnitUtil.formatSize(mainframeStat.getNetData().getTotalIspeed(), "Bps"));
			builder.append(SubscriptionResourceInformation.NEW_LINE);
			
			return builder.toString();
		}
		return "";
	}
}
