/*
 * Mode page for the Word export that offers tables as its only object type, under
 * TRANSFORM_TABLES. Before the base page shows, it hides one grid column and the destination
 * schema field.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.word;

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

    @Override
    public void afterCurrentPageShow() {
        // The column is picked by position, the fourth field, so this relies on the base grid's
        // column order.
        schemaTable.hideFields(new ListGridField[]{schemaTable.getAllFields()[3]});
        destSchemaItem.hide();
        super.afterCurrentPageShow();
    }
}
