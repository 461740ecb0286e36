/*
 * Lists the three object kinds this wizard can migrate (the schema, tables and views), each
 * matched by position with a strategy in the parallel strategy array.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.sybase.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformModePage;
import com.norrolix.dts.core.model.TransformStrategy;

public class TransformModePage extends BaseTransformModePage {

	@Override
	public String[] getObjectNames() {
		return new String[]{"创建模式", "表", "视图"};
	}

	@Override
	public TransformStrategy[] getObjectStrategys() {
		 return new TransformStrategy[]{TransformStrategy.CREATE, TransformStrategy.TRANSFORM_TABLES, TransformStrategy.TRANSFORM_VIEWS};
	}

}
