/*
 * Strategy page for the text-file wizard that replaces the table strategy area with a file format
 * dialog and a parameter options dialog. createTableStrategyLayout builds both dialogs,
 * initTableStrategyLayout fills them from modeTableTransformItem, and checkTableStrategyLayout
 * validates them. The init and check methods depend on the dialogs that the create method builds.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.txt;

import com.norrolix.dem.client.dialog.dbtool.dts2.FileFormatDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.ParameterOptionsDialog;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformStrategyPage;
import com.norrolix.dts.core.model.TxtTransformFile;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

public class TransformStrategyPage extends BaseTransformStrategyPage {
	FileFormatDialog fileFormatDialog;
	ParameterOptionsDialog parameterOptionsDialog;

	@Override
	protected boolean supportOtherOjbLayout() {
		return false;
	}

	@Override
	protected void createTableStrategyLayout(HLayout tableLayout) {
		tableLayout.setPadding(10);
		VLayout vLayout = new VLayout();
		vLayout.setWidth100();
		vLayout.setHeight100();
		tableLayout.addMember(vLayout);

		// The format dialog is embedded in the first vertical pane rather than opened as a window.
		fileFormatDialog = new FileFormatDialog(null) {
			@Override
			protected boolean checkButtonInNewLine() {
				return true;
			}
		};
		fileFormatDialog.createDialogArea(vLayout);

		// A second full-size pane is created for the parameter options. The first pane is already
		// a member of tableLayout.
		vLayout = new VLayout();
		vLayout.setWidth100();
		vLayout.setHeight100();
		tableLayout.addMember(vLayout);

		parameterOptionsDialog = new ParameterOptionsDialog(null);
		parameterOptionsDialog.createDialogArea(vLayout);
	}

	@Override
	protected void initTableStrategyLayout() {
		// The cast depends on createModeTableTransformItem having installed a TxtTransformFile.
		fileFormatDialog.setTxtTransformFile((TxtTransformFile) modeTableTransformItem.getTransformFile());
		fileFormatDialog.initDialog();

		parameterOptionsDialog.setTransformItem(modeTableTransformItem);
		parameterOptionsDialog.initDialog();
	}

	protected void createModeTableTransformItem() {
		super.createModeTableTransformItem();
		// The base item's file is replaced by a TxtTransformFile, which initTableStrategyLayout
		// needs for its cast.
		modeTableTransformItem.setTransformFile(new TxtTransformFile());
	}

	@Override
	protected boolean checkTableStrategyLayout() {
		// Validation passes only if both dialogs pass. The parameter dialog is checked only when
		// the format dialog passes.
		if (fileFormatDialog.checkFields() && parameterOptionsDialog.checkFields()) {
			return true;
		}
		return false;
	}
}
