/*
 * Mode page for the Excel import that offers two object types, 创建模式 with CREATE and 表 with
 * TRANSFORM_TABLES, listed in the same order in both arrays.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.excel.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseModePage;
import com.norrolix.dts.core.model.TransformStrategy;

public class TransformModePage extends BaseModePage {//指定文本文件迁移信息

    public TransformModePage() {
        this.setTitle("指定文本文件迁移信息");
        this.setDescription("指定文本文件要迁移到哪个模式。");
    }

    @Override
    public String[] getObjectNames() {
        return new String[]{"创建模式", "表"};
    }

    @Override
    public TransformStrategy[] getObjectStrategys() {
        return new TransformStrategy[]{TransformStrategy.CREATE, TransformStrategy.TRANSFORM_TABLES};
    }
}
