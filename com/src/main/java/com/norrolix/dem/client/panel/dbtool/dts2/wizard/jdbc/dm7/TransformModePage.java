/*
 * Lists three object choices for the mode page and their strategies, in matching order.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.jdbc.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseModePage;
import com.norrolix.dts.core.model.TransformStrategy;

public class TransformModePage extends BaseModePage {
	@Override
	public String[] getObjectNames() {
		// Same as the informix.dm7 TransformModePage without sequences, and built on BaseModePage.
		return new String[] { "创建模式", "表", "视图" };
	}
	@Override
	public TransformStrategy[] getObjectStrategys() {
		return new TransformStrategy[] { TransformStrategy.CREATE, TransformStrategy.TRANSFORM_TABLES,
				TransformStrategy.TRANSFORM_VIEWS };
	}

}
