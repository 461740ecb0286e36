/*
 * Lists the four object kinds offered by the PostgreSQL-to-DM7 transform mode page and the
 * strategy behind each one.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.postgresql.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformModePage;
import com.norrolix.dts.core.model.TransformStrategy;

public class TransformModePage extends BaseTransformModePage {

    /**
     * The labels and getObjectStrategys share the same order and length, so each label lines up
     * with the strategy at the same index.
     */
    @Override
    public String[] getObjectNames() {
        return new String[] { "创建模式", "表", "视图", "序列" };
    }

    @Override
    public TransformStrategy[] getObjectStrategys() {
        return new TransformStrategy[] {
                TransformStrategy.CREATE,
                TransformStrategy.TRANSFORM_TABLES,
                TransformStrategy.TRANSFORM_VIEWS,
                TransformStrategy.TRANSFORM_SEQUENCES };
    }

}
