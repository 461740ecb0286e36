/*
 * Deducts 1 point in the dmini group when the temporary space limit is 0; any other value passes.
 */
package com.norrolix.agent.plugin.inspect.grade.items;

import com.norrolix.agent.plugin.inspect.grade.Grade;

/**
 * 临时表空间大小是否设置
 *
 */
public class IniTempLimitGradeItem extends Grade.GradeItem<Long> {

	private static final long serialVersionUID = 441729620807718597L;

	public IniTempLimitGradeItem() {
		super();
	}

	public IniTempLimitGradeItem(long limit) {
		super(GROUP_DMINI, limit);
	}

	@Override
	public boolean check() {
		// The value must be set before check runs; the no-argument constructor leaves it null.
		long limit = value;
		if (limit == 0) {
			score = 1;
			desc = "数据库临时表空间未设置上限大小";
			suggest = "建议调整数据库TEMP_SPACE_LIMIT参数为非0值";
		} else {
			desc = "数据库临时表空间已设置上限大小";
		}

		return score > 0;
	}

}
