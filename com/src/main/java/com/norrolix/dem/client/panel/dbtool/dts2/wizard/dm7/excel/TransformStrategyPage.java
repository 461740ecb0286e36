/*
 * Fills the table section of the strategy page with two embedded editors side by side, a
 * file-format panel and a parameter-options panel, each drawn into its own full-size VLayout.
 * createModeTableTransformItem gives the mode table item a TxtTransformFile.
 * initTableStrategyLayout binds both editors to that item. checkTableStrategyLayout accepts the
 * page only when both editors pass their checks.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.excel;

import com.norrolix.dem.client.dialog.dbtool.dts2.FileFormatDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.ParameterOptionsDialog;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformStrategyPage;
import com.norrolix.dts.core.model.TxtTransformFile;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

public class TransformStrategyPage extends BaseTransformStrategyPage {

    // 文件格式策略窗口
    FileFormatDialog fileFormatDialog;
    // 参数选项窗口
    ParameterOptionsDialog parameterOptionsDialog;

    protected boolean supportOtherOjbLayout() {
        return false;
    }

    @Override
    protected void createTableStrategyLayout(HLayout tableLayout) {
        tableLayout.setPadding(10);
        // 文件格式策略窗口
        VLayout vLayout = new VLayout();
        vLayout.setWidth100();
        vLayout.setHeight100();
        tableLayout.addMember(vLayout);
        fileFormatDialog = new FileFormatDialog(null) {
            protected boolean checkButtonInNewLine() {
                return true;
            }
        };
        // Each dialog is built with a null argument, and only its dialog area is rendered into the
        // page layout.
        fileFormatDialog.createDialogArea(vLayout);
        // 参数选项窗口
        vLayout = new VLayout();
        vLayout.setWidth100();
        vLayout.setHeight100();
        tableLayout.addMember(vLayout);
        parameterOptionsDialog = new ParameterOptionsDialog(null);
        parameterOptionsDialog.createDialogArea(vLayout);
    }

    @Override
    protected void initTableStrategyLayout() {
        // The cast relies on createModeTableTransformItem having run, since that method installs
        // the TxtTransformFile.
        fileFormatDialog.setTxtTransformFile((TxtTransformFile) modeTableTransformItem.getTransformFile());
        fileFormatDialog.initDialog();
        parameterOptionsDialog.setTransformItem(modeTableTransformItem);
        parameterOptionsDialog.initDialog();
    }

    @Override
    protected void createModeTableTransformItem() {
        super.createModeTableTransformItem();
        // Set after the superclass call, which must already have created modeTableTransformItem.
        modeTableTransformItem.setTransformFile(new TxtTransformFile());
    }

    @Override
    protected boolean checkTableStrategyLayout() {
        // The && short-circuits, so parameter options are checked only once the file format
        // passes.
        if (fileFormatDialog.checkFields() && parameterOptionsDialog.checkFields()) {
            return true;
        }
        return false;
    }
}
