/*
 * Grades days until a user password expires, in the user group: negative days cost 5 points, 0 to
 * 15 cost 3, and more than 15 pass.
 */
package com.norrolix.agent.plugin.inspect.grade.items;

import com.norrolix.agent.plugin.inspect.grade.Grade;

public class PasswordExpGradeItem extends Grade.GradeItem<Integer> {

	private static final long serialVersionUID = -3689424587336749195L;

	public PasswordExpGradeItem() {
		super();
	}

	public PasswordExpGradeItem(int offDays) {
		super(GROUP_USER, offDays);
	}

	@Override
	public boolean check() {
		int offDays = value;

		if (offDays < 0) {
			score = 5;
			// A negative count is shown as a positive number of days past expiry, e.g. -3 reads as
			// 3 days.
			desc = "用户口令已过期" + (-offDays) + "天";
			suggest = "建议尽快更换口令";
		} else if (offDays <= 15) {
			score = 3;
			desc = "用户口令即将过期,还有" + offDays + "天";
			suggest = "建议尽快更换口令";
		} else {
			desc = "用户口令未过期,还有" + offDays + "天";
		}
		
		if (score > 0) {
			return true;
		}
		
		return false;
	}

}
