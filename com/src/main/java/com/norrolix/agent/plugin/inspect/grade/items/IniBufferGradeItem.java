/*
 * Judges the configured buffer against tsT and memT, deducting 2 points in the dmini group, and
 * suggests a minimum in MB from byte values.
 */
package com.norrolix.agent.plugin.inspect.grade.items;

import com.norrolix.agent.plugin.inspect.grade.Grade;

public class IniBufferGradeItem extends Grade.GradeItem<Long> {

	private static final long serialVersionUID = 7288287571275992141L;
	private long tsT;
	private long memT;

	public IniBufferGradeItem() {
		super();
	}

	public IniBufferGradeItem(long buffer, long tsT, long memT) {
		super(GROUP_DMINI, buffer);
		this.tsT = tsT;
		this.memT = memT;
	}
	
	@Override
	public boolean check() {
		long buffer = value;
		
		if (tsT > memT) {
			// When tsT exceeds memT the bar is 70% of memT: e.g. memT 4 GiB, tsT 8 GiB and buffer
			// 2 GiB fail because 2 GiB is under 2.8 GiB, and the suggestion reads 2867 MB.
			if ((tsT > buffer) && (buffer < memT * 0.7)) {
				score = 2;
				desc = "数据库BUFFER配置不合理";
				suggest = "建议调整数据库BUFFER参数: " + (long) (memT * 0.7 / 1024 / 1024)  + " MB以上";
			} else {
				desc = "数据库BUFFER配置合理";
			}
		} else {
			if (tsT > buffer) {
				score = 2;
				desc = "数据库BUFFER设置太小";
				suggest = "建议调整数据库BUFFER参数: " + (tsT / 1024 / 1024) + " MB以上";
			} else {
				desc = "数据库BUFFER配置合理";
			}
		}
		
		return score > 0;
	}
	
}
