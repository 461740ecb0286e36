/*
 * Gives the mode page two parallel arrays with three entries each, and each label is paired with
 * the strategy at the same index.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.access.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformModePage;
import com.norrolix.dts.core.model.TransformStrategy;

/**
 * 迁移模式页面
 */
public class TransformModePage extends BaseTransformModePage {

    @Override
    public String[] getObjectNames() {
        // The order and length must match getObjectStrategys, because entries are paired by
        // position.
        return new String[]{"创建模式", "表", "视图"};
    }

    @Override
    public TransformStrategy[] getObjectStrategys() {
        return new TransformStrategy[]{TransformStrategy.CREATE, TransformStrategy.TRANSFORM_TABLES, TransformStrategy.TRANSFORM_VIEWS};
    }
}
