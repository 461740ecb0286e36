/*
 * Deducts 5 points in the backup group when the validation flag is false; a true flag passes.
 */
package com.norrolix.agent.plugin.inspect.grade.items;

import com.norrolix.agent.plugin.inspect.grade.Grade;

public class BackupValidateGradeItem extends Grade.GradeItem<Boolean> {

	private static final long serialVersionUID = -5369388693808835512L;

	public BackupValidateGradeItem() {
		super();
	}
	
	public BackupValidateGradeItem(Boolean valid) {
		super(GROUP_BACKUP, valid);
	}

	@Override
	public boolean check() {
		if (value == null) {
			// A null flag is skipped outright: no description is set and Grade.check records
			// nothing.
			return false;
		}
		
		if (!value) {
			score = 5;
			desc = "存在校验失败的备份";
			suggest = "建议检查备份列表及寻找原因";
		} else {
			desc = "备份校验成功";
		}
		return score > 0;
	}
}
