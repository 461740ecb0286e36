/*
 * Strategy page for the Word export that swaps the base table-strategy area for two side-by-side
 * columns. The left column is a file-format panel and the right one a parameter-options panel,
 * each drawn by a dialog's createDialogArea into its own VLayout. createModeTableTransformItem
 * gives the mode table item a TxtTransformFile. initTableStrategyLayout binds both panels to that
 * item, and checkTableStrategyLayout passes only if both panels pass.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.word;

import com.norrolix.dem.client.dialog.dbtool.dts2.FileFormatDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.ParameterOptionsDialog;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformStrategyPage;
import com.norrolix.dts.core.model.TxtTransformFile;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

public class TransformStrategyPage extends BaseTransformStrategyPage {
    /**
     * Both dialogs are built in createTableStrategyLayout, so that must run before the init and
     * check methods use them.
     */
    FileFormatDialog fileFormatDialog;
    ParameterOptionsDialog parameterOptionsDialog;

    @Override
    protected boolean supportOtherOjbLayout() {
        return false;
    }

    @Override
    protected void createTableStrategyLayout(HLayout tableLayout) {
        tableLayout.setPadding(10);

        VLayout vLayout0 = new VLayout();
        vLayout0.setWidth100();
        vLayout0.setHeight100();
        tableLayout.addMember(vLayout0);

        // Only the dialog's area is put into the page, not a separate window; checkButtonInNewLine
        // is forced to true for this layout.
        fileFormatDialog = new FileFormatDialog(null) {
            @Override
            protected boolean checkButtonInNewLine() {
                return true;
            }
        };
        fileFormatDialog.createDialogArea(vLayout0);

        // vLayout0 is reused for the second column; the first is already added to tableLayout, so
        // it stays in place.
        vLayout0 = new VLayout();
        vLayout0.setWidth100();
        vLayout0.setHeight100();
        tableLayout.addMember(vLayout0);

        parameterOptionsDialog = new ParameterOptionsDialog(null);
        parameterOptionsDialog.createDialogArea(vLayout0);
    }

    @Override
    protected void initTableStrategyLayout() {
        // The cast holds because createModeTableTransformItem set a TxtTransformFile on this item.
        fileFormatDialog.setTxtTransformFile((TxtTransformFile) modeTableTransformItem.getTransformFile());
        fileFormatDialog.initDialog();

        parameterOptionsDialog.setTransformItem(modeTableTransformItem);
        parameterOptionsDialog.initDialog();
    }

    @Override
    protected void createModeTableTransformItem() {
        super.createModeTableTransformItem();
        modeTableTransformItem.setTransformFile(new TxtTransformFile());
    }

    @Override
    protected boolean checkTableStrategyLayout() {
        // Stops at the first panel that fails, so the options panel is not checked while the
        // format panel is invalid.
        if (!fileFormatDialog.checkFields()) {
            return false;
        }
        if (!parameterOptionsDialog.checkFields()) {
            return false;
        }
        return true;
    }
}
