/*
 * Deducts 2 points in the archive group when the space limit value is exactly 0; any other value,
 * negative included, passes.
 */
package com.norrolix.agent.plugin.inspect.grade.items;

import com.norrolix.agent.plugin.inspect.grade.Grade;

public class ArchSpaceLimitGradeItem extends Grade.GradeItem<Integer> {

	private static final long serialVersionUID = -4755551451863048311L;

	public ArchSpaceLimitGradeItem() {
		super();
	}

	public ArchSpaceLimitGradeItem(int spaceLimit) {
		super(GROUP_ARCHIVE, spaceLimit);
	}

	@Override
	public boolean check() {
		// Unboxing requires value to be set; the no-argument constructor leaves it null.
		int spaceLimit = value;
		if (spaceLimit == 0) {
			score = 2;
			desc = "归档未设置磁盘空间限制";
			suggest = "建议将归档配置文件中的ARCH_SPACE_LIMIT设为非0值";
		} else {
			desc = "归档已设置磁盘空间限制";
		}

		return score > 0;
	}

}
