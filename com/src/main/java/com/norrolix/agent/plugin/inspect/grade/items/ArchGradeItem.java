/*
 * Deducts 5 points in the archive group when the boolean value says archiving is off; a true value
 * only records a passing description.
 */
package com.norrolix.agent.plugin.inspect.grade.items;

import com.norrolix.agent.plugin.inspect.grade.Grade;

public class ArchGradeItem extends Grade.GradeItem<Boolean> {

	private static final long serialVersionUID = 7066835589485851151L;

	public ArchGradeItem() {
		// The no-argument form assumes archiving is on, so it never deducts.
		this(true);
	}

	public ArchGradeItem(boolean isArchOpen) {
		super(GROUP_ARCHIVE, isArchOpen);
	}

	/**
	 * Check archive opened.
	 */
	@Override
	public boolean check() {
		boolean isArchOpen = value;
		if (!isArchOpen) {
			score = 5;
			desc = "未配置归档";
			suggest = "建议打开归档";
		} else {
			desc = "归档已开启";
		}

		return score > 0;
	}

}
