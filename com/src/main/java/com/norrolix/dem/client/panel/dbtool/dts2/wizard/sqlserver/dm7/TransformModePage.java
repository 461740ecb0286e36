/*
 * Supplies the mode page's object choices as two parallel arrays, where labels meaning create
 * schema, tables and views match CREATE, TRANSFORM_TABLES and TRANSFORM_VIEWS at the same index.
 * Keep both arrays the same length and order.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.sqlserver.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformModePage;
import com.norrolix.dts.core.model.TransformStrategy;

public class TransformModePage extends BaseTransformModePage {

	@Override
	public String[] getObjectNames() {
		return new String[] { "创建模式", "表", "视图" };
	}

	@Override
	public TransformStrategy[] getObjectStrategys() {
		return new TransformStrategy[] { TransformStrategy.CREATE, TransformStrategy.TRANSFORM_TABLES,
				TransformStrategy.TRANSFORM_VIEWS };
	}

}
