/*
 * Supplies the mode page's object choices: four display labels and the four TransformStrategy
 * values they stand for.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.informix.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformModePage;
import com.norrolix.dts.core.model.TransformStrategy;

public class TransformModePage extends BaseTransformModePage {
	@Override
	public String[] getObjectNames() {
		// Kept in the same order as getObjectStrategys: creation first, then tables, views and
		// sequences.
		return new String[] { "创建模式", "表", "视图", "序列" };
	}
	@Override
	public TransformStrategy[] getObjectStrategys() {
		return new TransformStrategy[] { TransformStrategy.CREATE, TransformStrategy.TRANSFORM_TABLES,
				TransformStrategy.TRANSFORM_VIEWS, TransformStrategy.TRANSFORM_SEQUENCES };
	}

}
