/*
 * Deducts for the deadlock count in its own group: more than 5 costs 5 points, 1 to 5 costs 2, and
 * 0 passes.
 */
package com.norrolix.agent.plugin.inspect.grade.items;

import com.norrolix.agent.plugin.inspect.grade.Grade;

/**
 * 死锁
 *
 */
public class DeadLockGradeItem extends Grade.GradeItem<Integer> {

	private static final long serialVersionUID = -7375041987612991527L;

	public DeadLockGradeItem() {
		super();
	}
	
	public DeadLockGradeItem(int deadLockNum) {
		super(GROUP_DEADLOCK, deadLockNum);
	}

	@Override
	public boolean check() {
		int deadLockNum = value;
		// The stricter test must come first; with 6 deadlocks it gives 5 points, where the second
		// test alone would give 2.
		if (deadLockNum > 5) {
			score = 5;
			desc = "数据库发生死锁频繁";
			suggest = "建议调整应用";
		} else if (deadLockNum > 0) {
			score = 2;
			desc = "数据库发生死锁";
			suggest = "建议查看应用";
		} else {
			desc = "数据库无死锁";
		}
		
		return score > 0;
	}
}
