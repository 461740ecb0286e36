/*
 * Carries recovery progress figures as a plain mutable bean: four package counts held as long, and
 * two percentages plus an average apply time held as BigDecimal. Nothing here derives the rates
 * from the counts; each setter stores exactly what it is given and each getter returns it
 * unchanged.
 */
package com.norrolix.console.backup;

import java.math.BigDecimal;

public class RecoverMonitor {

	/**
	 * 总包数
	 */
	private long totalPkgs;

	/**
	 * 发送包数
	 */
	private long sendPkgs;

	/**
	 * 应用包数
	 */
	private long applyPkgs;

	/**
	 * 忽略包数
	 */
	private long ignorePkgs;

	/**
	 * 应用率
	 */
	private BigDecimal applyPcnt;

	/**
	 * 发送率
	 */
	private BigDecimal sendPcnt;

	/**
	 * 平均应用时间
	 */
	private BigDecimal avgApply;

	public long getTotalPkgs() {
		return totalPkgs;
	}

	public void setTotalPkgs(long totalPkgs) {
		this.totalPkgs = totalPkgs;
	}

	public long getSendPkgs() {
		return sendPkgs;
	}

	public void setSendPkgs(long sendPkgs) {
		this.sendPkgs = sendPkgs;
	}

	public long getApplyPkgs() {
		return applyPkgs;
	}

	public void setApplyPkgs(long applyPkgs) {
		this.applyPkgs = applyPkgs;
	}

	public long getIgnorePkgs() {
		return ignorePkgs;
	}

	public void setIgnorePkgs(long ignorePkgs) {
		this.ignorePkgs = ignorePkgs;
	}

	/**
	 * The three BigDecimal fields have no initial value, so their getters return null until the
	 * matching setter runs, while the long counts start at 0.
	 */
	public BigDecimal getApplyPcnt() {
		return applyPcnt;
	}

	public void setApplyPcnt(BigDecimal applyPcnt) {
		this.applyPcnt = applyPcnt;
	}

	public BigDecimal getSendPcnt() {
		return sendPcnt;
	}

	public void setSendPcnt(BigDecimal sendPcnt) {
		this.sendPcnt = sendPcnt;
	}

	public BigDecimal getAvgApply() {
		return avgApply;
	}

	public void setAvgApply(BigDecimal avgApply) {
		this.avgApply = avgApply;
	}

}
