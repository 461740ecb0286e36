/*
 * Deducts by database status string: MOUNT costs 20 points and SUSPEND costs 10.
 */
package com.norrolix.agent.plugin.inspect.grade.items;

import com.norrolix.agent.plugin.inspect.grade.Grade;

public class DbStatusGradeItem extends Grade.GradeItem<String> {

	private static final long serialVersionUID = -3158783498715904753L;

	public DbStatusGradeItem() {
		super();
	}

	public DbStatusGradeItem(String status) {
		super(GROUP_DATABASE, status);
	}

	@Override
	public boolean check() {
		String status = value;
		// Calling equals on the constant keeps a null status from throwing; null and every other
		// string fall to the passing OPEN description.
		if ("MOUNT".equals(status)) {
			score = 20;
			desc = "数据库处于MOUNT状态";
			suggest = "建议查看数据库状态";
		} else if ("SUSPEND".equals(status)) {
			score = 10;
			desc = "数据库处于SUSPEND状态";
			suggest = "建议查看数据库状态";
		} else {
			desc = "数据库处于OPEN状态";
		}
		return score > 0;
	}

}
