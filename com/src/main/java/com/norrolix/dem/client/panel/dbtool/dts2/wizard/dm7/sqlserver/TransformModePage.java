/*
 * Mode page that offers exactly two object kinds, tables and views, with no changes based on file
 * options.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.sqlserver;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseModePage;
import com.norrolix.dts.core.model.TransformStrategy;

/**
 * SqlServer迁移模式配置页
 * 
 * @ClassName: TransformModePage
 */
public class TransformModePage extends BaseModePage {

	@Override
	public String[] getObjectNames() {
		return new String[] { //
				"表", //
				"视图", //
		};
	}

	@Override
	public TransformStrategy[] getObjectStrategys() {
		// The entries line up with getObjectNames, so tables come first and views second.
		return new TransformStrategy[] { //
				TransformStrategy.TRANSFORM_TABLES, //
				TransformStrategy.TRANSFORM_VIEWS, //
		};
	}
}
