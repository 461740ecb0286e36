/*
 * Grades memory use as a fraction of 1 in the perf group: 0.9 or more costs 5 points, and 0.8 up
 * to 0.9 costs 2.
 */
package com.norrolix.agent.plugin.inspect.grade.items;

import com.norrolix.agent.plugin.inspect.grade.Grade;

public class MemUsedGradeItem extends Grade.GradeItem<Double> {

	private static final long serialVersionUID = -278783084578411577L;

	public MemUsedGradeItem() {
		// Defaults to 0 usage, which passes.
		this(0);
	}

	public MemUsedGradeItem(double per) {
		super(GROUP_PERF, per);
	}

	@Override
	public boolean check() {
		double per = value;
		if (per >= 0.9) {
			score = 5;
			desc = "内存使用率超过90%";
			suggest = "建议观察系统内存";
		} else if (per >= 0.8) {
			score = 2;
			desc = "内存使用率超过80%";
			suggest = "建议观察系统内存";
		} else {
			desc = "内存使用率正常";
		}
		
		return score > 0;
	}

}
