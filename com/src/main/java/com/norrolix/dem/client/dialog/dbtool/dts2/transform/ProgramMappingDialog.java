/*
 * Definition mapping dialog for programs: supplies its own object description, keeps the inherited
 * create-or-replace strategy and reports replace as unsupported.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.transform;

import com.norrolix.dts.core.model.TransformStrategy;

public class ProgramMappingDialog extends DefinitionMappingDialog {

	@Override
	protected String getTransformObjectDesc() {
		return "程序";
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
