/*
 * Dialog base for DMA data views: it fills the whole available area, is not modal, shows no
 * buttons and sets only 10 pixels of spacing between members of the dialog area.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.panel.dma.BaseDmaPanel;
import com.smartgwt.client.widgets.layout.VLayout;

public class BaseDmaDataDialog extends BaseDialog {

	public BaseDmaDataDialog(BaseDmaPanel parent) {
		super(parent);
	}

	@Override
	protected int getDialogMMCButton() {
		return 4;
	}

	@Override
	protected int getDialogSize() {
		return 5;
	}

	@Override
	protected void initDialog() {

	}
	
	@Override
	protected void getDialogWidthAndHeight() {
		setWidth100();
		setHeight100();
	}
	
	@Override
	protected boolean isModal() {
		return false;
	}
	
	@Override
	protected boolean suportButton() {
		return false;
	}
	
	@Override
	protected void createDialogArea(VLayout layout) {
		layout.setMembersMargin(10);
	}

	

}
