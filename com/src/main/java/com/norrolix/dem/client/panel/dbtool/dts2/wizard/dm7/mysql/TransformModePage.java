/*
 * Lists the object kinds this wizard can move, tables and views, both as display labels and as
 * TransformStrategy values. The two arrays are kept in the same order, so each index pairs a label
 * with its strategy.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.mysql;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformModePage;
import com.norrolix.dts.core.model.TransformStrategy;

public class TransformModePage  extends BaseTransformModePage {

	

	@Override
	public String[] getObjectNames() {
		return new String[]{"表","视图"};
	}

	@Override
	public TransformStrategy[] getObjectStrategys() {
		return new TransformStrategy[]{
				TransformStrategy.TRANSFORM_TABLES,
				TransformStrategy.TRANSFORM_VIEWS
				};
	}

}
