/*
 * Grades disk use as a fraction of 1 in the mainframe group: 0.9 or more costs 5 points, and 0.8
 * up to 0.9 costs 2.
 */
package com.norrolix.agent.plugin.inspect.grade.items;

import com.norrolix.agent.plugin.inspect.grade.Grade;

public class DiskUsedGradeItem extends Grade.GradeItem<Double> {

	private static final long serialVersionUID = -2847492364184372271L;

	public DiskUsedGradeItem() {
		// Defaults to 0 usage, which passes.
		this(0);
	}

	public DiskUsedGradeItem(double per) {
		super(GROUP_MAINFRAME, per);
	}

	@Override
	public boolean check() {
		double per = value;
		if (per >= 0.9) {
			score = 5;
			desc = "磁盘使用率超过90%";
			suggest = "建议观察系统磁盘";
		} else if (per >= 0.8) {
			score = 2;
			desc = "磁盘使用率超过80%";
			suggest = "建议观察系统磁盘";
		} else {
			desc = "磁盘使用率正常";
		}
		
		return score > 0;
	}

}
