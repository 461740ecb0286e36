/*
 * Deducts in the user group by days until the license ends: 30 or fewer cost 60 points, 31 to 60
 * cost 40, 61 to 90 cost 20, and more than 90 pass.
 */
package com.norrolix.agent.plugin.inspect.grade.items;

import com.norrolix.agent.plugin.inspect.grade.Grade;

public class LicenseExpGradeItem extends Grade.GradeItem<Integer> {

	private static final long serialVersionUID = -3938653754878949035L;

	public LicenseExpGradeItem() {
		super();
	}

	public LicenseExpGradeItem(int offDays) {
		super(GROUP_USER, offDays);
	}

	@Override
	public boolean check() {
		int offDays = value;

		if (offDays == Integer.MAX_VALUE) {
			// Integer.MAX_VALUE is skipped: check returns false without setting a description.
			return false;
		}
		if (offDays <= 30) {
			score = 60;
		} else if (offDays <= 60) {
			score = 40;
		} else if (offDays <= 90) {
			score = 20;
		}
		
		if (score > 0) {
			desc = "LICENSE授权即将到期,还有" + offDays + "天";
			suggest = "建议联系达梦公司进行授权";
			return true;
		} else {
			desc = "LICENSE授权未到期,还有" + offDays + "天";
		}
		return false;
	}

}
