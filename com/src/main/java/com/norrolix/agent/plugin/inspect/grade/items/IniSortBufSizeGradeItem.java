/*
 * Grades SORT_BUF_SIZE in the dmini group: below 5 costs 2 points, 50 to 99 costs 2, 100 or more
 * costs 3, and 5 to 49 passes.
 */
package com.norrolix.agent.plugin.inspect.grade.items;

import com.norrolix.agent.plugin.inspect.grade.Grade;

public class IniSortBufSizeGradeItem extends Grade.GradeItem<Integer> {

	private static final long serialVersionUID = 1078225395520253388L;

	public IniSortBufSizeGradeItem() {
		super();
	}

	public IniSortBufSizeGradeItem(int size) {
		super(GROUP_DMINI, size);
	}

	@Override
	public boolean check() {
		int size = value;
		if (size < 5) {
			score = 2;
			desc = "数据库SORT_BUF_SIZE配置小于5M不合理";
			suggest = "建议调整数据库SORT_BUF_SIZE参数为10-20";
		} else if (size >= 100) {
			score = 3;
			desc = "数据库SORT_BUF_SIZE配置大于等于100M不合理";
			suggest = "建议调整数据库SORT_BUF_SIZE参数为10-20";
		} else if (size >= 50) {
			score = 2;
			desc = "数据库SORT_BUF_SIZE配置大于等于50M不合理";
			suggest = "建议调整数据库SORT_BUF_SIZE参数为10-20";
		} else {
			desc = "数据库SORT_BUF_SIZE配置合理";
		}
		
		return score > 0;
	}
	
}
