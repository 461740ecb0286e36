/*
 * Restricts the transform mode page to tables, returning one object name and the matching
 * TRANSFORM_TABLES strategy in parallel arrays.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.excel;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformModePage;
import com.norrolix.dts.core.model.TransformStrategy;
import com.smartgwt.client.widgets.grid.ListGridField;

public class TransformModePage extends BaseTransformModePage {

    @Override
    public String[] getObjectNames() {
        return new String[]{"表"};
    }

    @Override
    public TransformStrategy[] getObjectStrategys() {
        return new TransformStrategy[]{TransformStrategy.TRANSFORM_TABLES};
    }

    /**
     * Indexing getAllFields()[3] needs the schema table to have at least four fields; hiding
     * happens before the superclass shows the page.
     */
    @Override
    public void afterCurrentPageShow() {
        // 隐藏模式表的第四列
        schemaTable.hideFields(new ListGridField[]{schemaTable.getAllFields()[3]});
        // 隐藏目标模式
        destSchemaItem.hide();
        super.afterCurrentPageShow();
    }
}
