/*
 * Creates, edits or views a Batch through a two-field form holding a name and a description. The
 * actionType passed to the base dialog selects the mode, and the titles show 1 for create, 2 for
 * modify and 3 for view. The constructor prepares newBatch, and initDialog fills the form from
 * oldBatch. checkFields validates the input and copies it into newBatch. okPressed then sends
 * newBatch through the async batch service and, on success, closes the dialog and calls
 * afterOkPressed.
 */
package com.norrolix.dem.client.dialog.dbtool.batch;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTextItem;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.dbtool.batch.Batch;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.batch.BatchPanel;
import com.norrolix.dem.client.service.dbtool.batch.IBatchService;
import com.norrolix.dem.client.service.dbtool.batch.IBatchServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.layout.VLayout;

public class BatchDialog extends BaseDialog {

	/**
	 * GWT.create builds the client-side async proxy for IBatchService, and every server call below
	 * goes through it.
	 */
	private final IBatchServiceAsync batchService = GWT.create(IBatchService.class);

	private CommonTextItem batchNameItem;
	private TextAreaItem batchDescItem;
	
	/**
	 * newBatch collects the edited values, while oldBatch keeps the unchanged original, which
	 * modifyBatch receives next to newBatch.
	 */
	private Batch newBatch;
	private Batch oldBatch;
	
	public BatchDialog(Batch oldBatch, int actionType) {
		super(actionType);
		
		this.oldBatch = oldBatch;
		this.newBatch = new Batch();
		// When editing or viewing, the id and owner are copied so the edited batch keeps its
		// identity. A new batch is owned by the current user.
		if (this.oldBatch != null) {
			this.newBatch.setId(this.oldBatch.getId());
			this.newBatch.setUserId(this.oldBatch.getUserId());
		}else{
			this.newBatch.setUserId(DEM.currentUser.getId());
		}
	}

	@Override
	protected String getDialogTitle() {
		switch (actionType) {
			case 1:
				return "新建批量执行";
			case 2:
				return "修改批量执行";
			case 3:
				return "查看批量执行";
			default:
				return "";
		}
	}

	@Override
	protected String getDialogImg() {
		return Images.BATCH;
	}

	@Override
	protected int getDialogSize() {
		return 2;
	}

	@Override
	protected void createDialogArea(final VLayout layout) {

		final DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight("*");
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(2);
		form.setPadding(5);
		form.setColWidths(110, "*");
		layout.addMember(form);

		this.batchNameItem = new CommonTextItem();
		this.batchNameItem.setTitle("*批量执行名称");
		this.batchNameItem.setWidth("*");

		this.batchDescItem = new TextAreaItem();
		this.batchDescItem.setTitle("批量执行描述");
		this.batchDescItem.setWidth("*");
		this.batchDescItem.setHeight("*");
		
		form.setFields(this.batchNameItem, this.batchDescItem);
	}

	@Override
	protected void initDialog() {
		// No old batch means create mode, so the form stays blank.
		if (this.oldBatch == null) {
			return;
		}
		
		this.batchNameItem.setValue(this.oldBatch.getName());
		
		if (CStringUtil.isNotEmpty(this.oldBatch.getDesc())) {
			this.batchDescItem.setValue(this.oldBatch.getDesc());
		}
		
		// In view mode the name is made read-only and the description is disabled, so neither can
		// change.
		if (this.actionType == 3) {
			this.batchNameItem.setCanEdit(false);
			this.batchDescItem.setDisabled(true);
		}
	}

	@Override
	protected boolean checkFields() {
		
		// The name is trimmed first, so a name of only spaces counts as empty, and the length
		// limit applies to the trimmed text.
		String value = CStringUtil.trimToEmpty(this.batchNameItem.getValueAsString());
		if (CStringUtil.isEmpty(value)) {
			SimpleMessageDialog.openError("批量执行名称不能为空!");
			this.batchNameItem.focusInItem();
			return false;
		}else if (value.length() > 128) {
			SimpleMessageDialog.openError("批量执行名称长度不能超过128!");
			this.batchNameItem.focusInItem();
			return false;
		}
		// Validated values are written into newBatch here, and okPressed sends that object.
		this.newBatch.setName(value);
		
		value = CStringUtil.trimToEmpty(this.batchDescItem.getValueAsString());
		// The description is optional; an empty one passes, while 501 trimmed characters are
		// rejected.
		if (CStringUtil.isNotEmpty(value) && value.length() > 500) {
			SimpleMessageDialog.openError("批量执行描述长度不能超过500!");
			this.batchDescItem.focusInItem();
			return false;
		}
		this.newBatch.setDesc(value);

		return true;
	}

	@Override
	protected void okPressed() {
		
		// Create and modify both disable the buttons while the call runs. On failure they are
		// re-enabled and an error is shown, and the dialog stays open for another try.
		if (this.actionType == 1) {
			
			disableButtonsAndShowWaiting();
			this.batchService.createBatch(newBatch, new AsyncCallback<Batch>() {

				@Override
				public void onFailure(final Throwable caught) {
					enableButtonsAndHideWaiting();
					SimpleMessageDialog.openError("创建批量执行失败!", caught);
				}

				@Override
				public void onSuccess(final Batch result) {

					enableButtonsAndHideWaiting();
					// newBatch is reset from the batch the server returns before it is handed to
					// the new BatchPanel and to afterOkPressed.
					BatchDialog.this.newBatch.reset(result);
					BatchPanel panel = new BatchPanel(BatchDialog.this.newBatch);
					PanelEngine.openPanel(panel);
					// The dialog is destroyed before the hook runs, so afterOkPressed must not
					// rely on the dialog's widgets.
					BatchDialog.this.destroy();
					BatchDialog.this.afterOkPressed(BatchDialog.this.newBatch);
				}
			});
			
		}else if (this.actionType == 2) {
			
			disableButtonsAndShowWaiting();
			this.batchService.modifyBatch(this.oldBatch, this.newBatch, new AsyncCallback<Void>() {

				@Override
				public void onFailure(final Throwable caught) {
					enableButtonsAndHideWaiting();
					SimpleMessageDialog.openError("修改批量执行失败!", caught);
				}

				@Override
				public void onSuccess(final Void result) {
					enableButtonsAndHideWaiting();
					BatchDialog.this.destroy();
					BatchDialog.this.afterOkPressed(BatchDialog.this.newBatch);
				}
			});
			
		}else {
			// View mode and any other action type make no service call and fall back to the base
			// dialog's behaviour.
			super.okPressed();
		}	
	}
	
	/**
	 * Empty hook that runs only after a successful create or modify, receiving the saved newBatch.
	 */
	protected void afterOkPressed(Batch newBatch) {
		
	}
}
