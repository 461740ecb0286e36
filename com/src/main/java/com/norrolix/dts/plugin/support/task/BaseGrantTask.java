/*
 * Grants privileges in the destination. The first privilege's object name labels the task, and
 * buildDestSql turns each privilege into a grant clause in array order.
 */
package com.norrolix.dts.plugin.support.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Privilege;
import com.norrolix.dts.core.transformer.ITransformer;

import java.util.ArrayList;
import java.util.List;

public class BaseGrantTask extends BaseTransformTask {

	protected Privilege[] privileges;

	public BaseGrantTask(ITransformer transformer, BaseItem transformItem, Privilege[] privileges) {
		super(transformer, transformItem);
		this.privileges = privileges;
		// Only the first entry is used for the name, so the array must have at least one element.
		setTaskName(createTaskName(Messages.getMessage("task.name.grantprivilege",privileges[0].getObjName())));
	}

	@Override
	public int getTaskType() {
		return 22;
	}

	@Override
	public String[] buildDestSql() {
		List<String> sqls = new ArrayList<String>();
		// One clause is produced per privilege, so duplicate privileges give duplicate statements.
		for (Privilege p : privileges) {
			sqls.add(transformer.getDestDialect().getGrantClause(p));
		}
		return sqls.toArray(new String[0]);
	}

}
