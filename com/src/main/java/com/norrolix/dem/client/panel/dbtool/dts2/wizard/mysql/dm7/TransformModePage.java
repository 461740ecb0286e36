/*
 * Gives the mode page five display labels and five strategies: CREATE, then the table, view,
 * procedure/function and table-trigger transforms.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.mysql.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseModePage;
import com.norrolix.dts.core.model.TransformStrategy;

public class TransformModePage extends BaseModePage {

	/**
	 * Each call returns a new five-entry array, and its length must stay equal to that of
	 * getObjectStrategys.
	 */
	@Override
	public String[] getObjectNames() {
		return new String[] { "\u521b\u5efa\u6a21\u5f0f", "\u8868", "\u89c6\u56fe", "\u5b58\u50a8\u8fc7\u7a0b/\u51fd\u6570", "\u89e6\u53d1\u5668" };
	}

	@Override
	public TransformStrategy[] getObjectStrategys() {
		return new TransformStrategy[] { TransformStrategy.CREATE, TransformStrategy.TRANSFORM_TABLES, TransformStrategy.TRANSFORM_VIEWS, TransformStrategy.TRANSFORM_PROCEDURE_FUNCTIONS, TransformStrategy.TRANSFORM_TABLE_TRIGGERS };
	}

}
