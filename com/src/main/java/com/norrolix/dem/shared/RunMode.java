/*
 * Names the modes the service can run in and parses a configuration string into one of them.
 */
package com.norrolix.dem.shared;

import com.norrolix.common.cutil.CStringUtil;

/**
 * DEM服务的运行模式：普通模式、工具包、DMA组件中、冒烟测试、单元测试
 *
 */
public enum RunMode {
	// DEM工具包模式，精简DEM功能和服务(去除对监视器、NBC和DMA监视器的依赖)
	TOOL,
	// 内嵌于DMA监视器，精简DEM功能和服务(去除对主机信息采集、NBC和独立DB监视器的依赖)
	DMA,
	// 普通模式，提供所有服务和功能
	NORMAL,
	TEST,
	// 冒烟测试(提供所有功能)
	SMOKE;

	/**
	 * Matching ignores case, so "tool" yields TOOL. Any unmatched text yields NORMAL, the
	 * full-featured mode.
	 */
	public static RunMode parse(String mode) {
		if (CStringUtil.equalsIgnoreCase(mode, TOOL.name())) {
			return TOOL;
		}
		if (CStringUtil.equalsIgnoreCase(mode, DMA.name())) {
			return DMA;
		}
		if (CStringUtil.equalsIgnoreCase(mode, TEST.name())) {
			return TEST;
		}
		if(CStringUtil.equalsIgnoreCase(mode, SMOKE.name())) {
			return SMOKE;
		}
		return NORMAL;
	}

	public static void main(String[] args) {
		System.out.println(RunMode.TOOL.name());
	}
}
