/*
 * Lists the object kinds offered by the Oscar-to-DM7 transform mode page and the strategy behind
 * each one. The set is a shorter version of the Oracle estimate list.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.oscar.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformModePage;
import com.norrolix.dts.core.model.TransformStrategy;

public class TransformModePage extends BaseTransformModePage {

    /**
     * These five labels follow the same order as getObjectStrategys, index for index, and both
     * arrays must be changed together.
     */
    @Override
    public String[] getObjectNames() {
        return new String[] { "创建模式", "表", "视图", "序列", "同义词" };
    }

    @Override
    public TransformStrategy[] getObjectStrategys() {
        return new TransformStrategy[] {
                TransformStrategy.CREATE,
                TransformStrategy.TRANSFORM_TABLES,
                TransformStrategy.TRANSFORM_VIEWS,
                TransformStrategy.TRANSFORM_SEQUENCES,
                TransformStrategy.TRANSFORM_SYNONYM };
    }

}
