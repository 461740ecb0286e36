/*
 * Object step for the Word import. Its only override builds the table mapping dialog: an anonymous
 * subclass that returns 2 for the supported table strategies and turns off parallel export.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.word.dm7;

import com.norrolix.dem.client.dialog.dbtool.dts2.transform.MappingDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.ToDm7TableMappingDialog;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformObjectPage;
import com.norrolix.dts.core.model.TransformItem;

/**
 * Word到达梦的迁移对象选择页面类。
 * 
 */
public class TransformObjectPage extends BaseTransformObjectPage {

    /**
     * 创建到达梦的表迁移映射对话框。
     */
    @Override
    public MappingDialog createTableMappingDialog(TransformItem transformItem) {
        // Each call builds a new dialog, and none is kept between calls.
        MappingDialog dialog = new ToDm7TableMappingDialog() {
            @Override
            protected int supportTransformTableStrategies() {
                return 2;
            }

            @Override
            protected boolean supportParallelExport() {
                return false;
            }
        };
        return dialog;
    }

}
