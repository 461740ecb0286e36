/*
 * Limits the compare mode page to two labels and two strategies, tables and views, with no CREATE
 * entry.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.mysql.dm7.compare;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.compare.BaseCompareModePage;
import com.norrolix.dts.core.model.TransformStrategy;

public class CompareModePage extends BaseCompareModePage {

	@Override
	public String[] getObjectNames() {
		// Two entries here, matching the two strategies returned below.
		return new String[] { "\u8868", "\u89c6\u56fe" };
	}

	@Override
	public TransformStrategy[] getObjectStrategys() {
		return new TransformStrategy[] { TransformStrategy.TRANSFORM_TABLES, TransformStrategy.TRANSFORM_VIEWS };
	}

}
