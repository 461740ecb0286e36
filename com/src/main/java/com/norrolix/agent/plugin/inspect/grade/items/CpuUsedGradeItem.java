/*
 * Grades CPU use in the perf group on a 0 to 100 percentage scale: 90 or more costs 5 points, and
 * 80 up to 90 costs 2.
 */
package com.norrolix.agent.plugin.inspect.grade.items;

import com.norrolix.agent.plugin.inspect.grade.Grade;

public class CpuUsedGradeItem extends Grade.GradeItem<Double> {

	private static final long serialVersionUID = -7448885236111516408L;

	public CpuUsedGradeItem() {
		super();
	}

	public CpuUsedGradeItem(double per) {
		super(GROUP_PERF, per);
	}

	@Override
	public boolean check() {
		double per = value;
		// Compares against 90 and 80, so 85.0 gives 2 points while 0.85 passes.
		if (per >= 90) {
			score = 5;
			desc = "CPU使用率超过90%";
			suggest = "建议观察系统CPU";
		} else if (per >= 80) {
			score = 2;
			desc = "CPU使用率超过80%";
			suggest = "建议观察系统CPU";
		} else {
			desc = "CPU使用率正常";
		}
		
		return score > 0;
	}

}
