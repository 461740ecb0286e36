/*
 * Definition mapping dialog for schedules: supplies its own object description, keeps the
 * inherited create-or-replace strategy and reports replace as unsupported.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.transform;

import com.norrolix.dts.core.model.TransformStrategy;

public class ScheduleMappingDialog extends DefinitionMappingDialog {

	@Override
	protected String getTransformObjectDesc() {
		return "调度";
	}

	@Override
	protected TransformStrategy getCreateOrReplaceStrategy() {
		return super.getCreateOrReplaceStrategy();
	}

	@Override
	protected boolean supportReplace() {
		return false;
	}
}
