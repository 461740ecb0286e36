/*
 * Lets the user truncate one ASM file to a new size typed in megabytes. initDialog shows the
 * file's name and current size in read-only fields. checkFields turns the typed size into bytes
 * and stores it in extendFileSize. okPressed sends that byte count, with the ASM id and the file's
 * name and id, to the ASM service. The dialog closes and runs the afterCreateSuccess hook only
 * when the call succeeds.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.AsmObj;
import com.norrolix.dem.client.panel.dma.DmAsmPanel;
import com.norrolix.dem.client.service.dma.IDmAsmService;
import com.norrolix.dem.client.service.dma.IDmAsmServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.VLayout;

public class AsmTruncFileDialog extends BaseDialog {

	private TextItem fileNameItem;
	private TextItem oldfileSizeItem;
	private TextItem extentfileSizeItem;
	/**
	 * Target size in bytes. Only checkFields writes it and okPressed reads it, so the request
	 * carries whatever the last passing check stored.
	 */
	private long extendFileSize;

	private IDmAsmServiceAsync dmasmService = (IDmAsmServiceAsync) GWT.create(IDmAsmService.class);

	private AsmObj asmfile;
	private String asmId;
	private DmAsmPanel asmPanel;

	public AsmTruncFileDialog(DmAsmPanel asmPanel, String asmId, AsmObj asmfile) {
		this.asmId = asmId;
		this.asmfile = asmfile;
		this.asmPanel = asmPanel;
	}

	@Override
	protected int getDialogSize() {
		return 1;
	}

	@Override
	protected String getDialogTitle() {
		return "截断ASM文件";
	}

	@Override
	protected String getDialogImg() {
		return "";
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		DynamicForm form = new DynamicForm();
		form.setTitleOrientation(TitleOrientation.LEFT);
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(3);
		form.setPadding(6);
		form.setCellPadding(5);
		form.setColWidths(new Object[] { 120, "*", "*" });
		layout.addMember(form);

		fileNameItem = new TextItem();
		fileNameItem.setTitle("文件名");
		fileNameItem.setDisabled(true);
		fileNameItem.setEndRow(true);
		fileNameItem.setWidth("*");
		fileNameItem.setColSpan(2);

		oldfileSizeItem = new TextItem();

		oldfileSizeItem.setTitle("文件原始大小");
		oldfileSizeItem.setDisabled(true);
		oldfileSizeItem.setEndRow(true);
		oldfileSizeItem.setWidth("*");
		oldfileSizeItem.setColSpan(2);

		extentfileSizeItem = new TextItem();
		extentfileSizeItem.setTitle("文件截断后大小");
		extentfileSizeItem.setWrapTitle(false);
		// This is the only editable field, and checkFields reads it as a whole number of
		// megabytes.
		extentfileSizeItem.setDisabled(false);
		extentfileSizeItem.setEndRow(true);
		extentfileSizeItem.setWidth("*");
		extentfileSizeItem.setColSpan(2);
		extentfileSizeItem.setHint("M");

		form.setFields(new FormItem[] { fileNameItem, oldfileSizeItem, extentfileSizeItem });

	}

	@Override
	protected void initDialog() {
		fileNameItem.setValue(asmfile.getName());
		oldfileSizeItem.setValue(asmfile.getSize());

	}

	@Override
	protected boolean checkFields() {
		// Input that is blank or only whitespace trims to empty and is rejected before parsing.
		String fileSizeStr = CStringUtil.trimToEmpty(extentfileSizeItem.getValueAsString());
		if (CStringUtil.isEmpty(fileSizeStr)) {
			SimpleMessageDialog.openWarning("文件截断后大小不能为空!");
			return false;
		}

		try {
			// Decimal or non-numeric text such as "1.5" makes parseLong throw, and the size is
			// reported as invalid.
			extendFileSize = Long.parseLong(fileSizeStr);
		} catch (Exception e) {
			SimpleMessageDialog.openWarning("文件截断后大小无效!");
			return false;
		}
		// input is in MB, convert to bytes
		extendFileSize = (extendFileSize) * 1024 * 1024;
		// Parsing accepts a negative number, so it is caught here after conversion. For example
		// "5" becomes 5242880 bytes and passes, while "-2" becomes -2097152 and is rejected.
		if (extendFileSize < 0) {
			SimpleMessageDialog.openWarning("文件截断后大小无效!");
			return false;
		}

		return super.checkFields();
	}

	@Override
	protected void okPressed() {

		// Sends the byte value stored by checkFields, so this relies on that check having passed
		// first.
		dmasmService.truncFile(asmId, asmfile.getName(), asmfile.getAsmFile().getId(), extendFileSize,
				new AsyncCallback<Void>() {

					@Override
					public void onFailure(Throwable t) {
						asmPanel.processException("截断ASM文件失败!", t);
						// On failure the dialog stays open and its buttons are re-enabled, so the
						// user can change the size and retry.
						enableButtonsAndHideWaiting();
					}

					@Override
					public void onSuccess(Void fileId) {
						SimpleMessageDialog.openInformation("截断ASM文件成功!");
						destroy();
						afterCreateSuccess();
					}

				}

		);
	}

	/**
	 * Empty hook that runs after a successful truncation, once the dialog is destroyed. Subclasses
	 * can override it.
	 */
	protected void afterCreateSuccess() {

	}

}
