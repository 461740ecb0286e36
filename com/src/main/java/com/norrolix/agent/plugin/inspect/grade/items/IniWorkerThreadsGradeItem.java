/*
 * Deducts 2 points in the dmini group when WORKER_THREADS falls outside the range from half the
 * CPU core count, rounded up, to the full core count.
 */
package com.norrolix.agent.plugin.inspect.grade.items;

import com.norrolix.agent.plugin.inspect.grade.Grade;

public class IniWorkerThreadsGradeItem extends Grade.GradeItem<Integer> {

	private static final long serialVersionUID = -6818812500503684868L;
	private int cpuCores;

	public IniWorkerThreadsGradeItem() {
		super();
	}
	
	/**
	 * 检查WORKER_THREADS值与CPU核心数是否合理
	 */
	public IniWorkerThreadsGradeItem(int workerThreads, int cpuCores) {
		super(GROUP_DMINI, workerThreads);
		this.cpuCores = cpuCores;
	}

	@Override
	public boolean check() {
		int workerThreads = value;
		// (cpuCores + 1) / 2 rounds half up: with 7 cores the allowed range is 4 to 7, so 3 or 8
		// threads fail.
		if (workerThreads < (cpuCores + 1) / 2 || workerThreads > cpuCores) {
			score = 2;
			desc = "CPU核心数与WORKER_THREADS配置不合理";
			suggest = "建议WORKER_THREADS的取值范围[CPU核心数/2, CPU核心数]";
			return true;
		} else {
			desc = "CPU核心数与WORKER_THREADS配置合理";
		}
		return false;
	}
	
}
