/*
 * Carries the logical and physical page numbers of one index leaf segment, both held as double,
 * plus a fixed help text that says where the figures are computed from.
 */
package com.norrolix.dem.client.model.dbtool.monitor.performancetuning;

import java.io.Serializable;

/**
 * 索引叶子段信息实体对象 数据由查询v$segmentinfo 计算获取
 */
public class IndexSegmentInfo implements Serializable {

	private static final long serialVersionUID = 4434807077898817773L;
	/**
	 * 索引叶子段信息帮助内容
	 */
	public static final String HELP_CONTENT_SEGMENG_INFO = "显示索引叶子段信息，数据由查询v$segmentinfo计算获取";
	/**
	 * 叶子段逻辑页号
	 */
	private double logicPageNo;
	// 叶子段物理页号
	private double phyPageNo;

	public double getLogicPageNo() {
		return logicPageNo;
	}

	public void setLogicPageNo(double logicPageNo) {
		this.logicPageNo = logicPageNo;
	}

	public double getPhyPageNo() {
		return phyPageNo;
	}

	public void setPhyPageNo(double phyPageNo) {
		this.phyPageNo = phyPageNo;
	}
}
