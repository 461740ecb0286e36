/*
 * Gives the mode page four display labels and four strategies: CREATE, then the table, view and
 * sequence transforms.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.kingbase.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseModePage;
import com.norrolix.dts.core.model.TransformStrategy;

public class TransformModePage extends BaseModePage {

	/**
	 * Each call builds a new four-entry array, the same length as getObjectStrategys, so keep both
	 * arrays the same length when editing either one.
	 */
	@Override
	public String[] getObjectNames() {
		return new String[] { "\u521b\u5efa\u6a21\u5f0f", "\u8868", "\u89c6\u56fe", "\u5e8f\u5217" };
	}

	@Override
	public TransformStrategy[] getObjectStrategys() {
		return new TransformStrategy[] { TransformStrategy.CREATE, TransformStrategy.TRANSFORM_TABLES, TransformStrategy.TRANSFORM_VIEWS, TransformStrategy.TRANSFORM_SEQUENCES };
	}

}
