/*
 * Grades the age of the latest backup date: no date or a gap over 30 days costs 10 points, a gap
 * of 7 to 30 days costs 5, and anything newer passes.
 */
package com.norrolix.agent.plugin.inspect.grade.items;

import com.norrolix.agent.plugin.inspect.grade.Grade;
import com.norrolix.common.util.DateUtil;

import java.util.Date;

public class BackupGradeItem extends Grade.GradeItem<Date> {

	private static final long serialVersionUID = -2067699087477566083L;

	public BackupGradeItem() {
		super();
	}

	public BackupGradeItem(Date latestBackupDate) {
		super(GROUP_BACKUP, latestBackupDate);
	}

	@Override
	public boolean check() {
		if (value == null) {
			score = 10;
			desc = "未检测到有效备份";
			suggest = "建议每周全库备份,每天增量备份";
			return true;
		} else {
			Date latestDate = value;
			// The gap is the day count DateUtil reports between that date and now; e.g. 7 falls in
			// the 5-point band and 31 in the 10-point one.
			int offDays = DateUtil.daysOfTwoWithTime(latestDate, new Date());
			if (offDays > 30) {
				score = 10;
				desc = "有效备份文件超过一个月";
				suggest = "建议每周全库备份,每天增量备份";
			} else if (offDays >= 7) {
				score = 5;
				desc = "有效备份文件超过一周";
				suggest = "建议每周全库备份,每天增量备份";
			} else {
				desc = "7天内有过备份";
			}
		}
		
		return score > 0;
	}
	
}
