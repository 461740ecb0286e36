/*
 * Renames a Mainframe. checkFields trims and escapes the typed name into the name field. okPressed
 * sends it with the mainframe id to the mainframe service, and on success updates the local
 * Mainframe and runs afterSuccess. An empty name is allowed and clears hasName.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.util.CHtmlUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.service.dma.IMainframeService;
import com.norrolix.dem.client.service.dma.IMainframeServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.VLayout;

public class MainframeDialog extends BaseDialog {

	private TextItem nameItem;

	protected Mainframe mainframe;

	private IMainframeServiceAsync mfService = (IMainframeServiceAsync) GWT.create(IMainframeService.class);

	private String name;

	public MainframeDialog(Mainframe mainframe) {
		this.mainframe = mainframe;
	}

	@Override
	protected String getDialogTitle() {
		return "修改主机 - \"" + mainframe.getName() + "\"";
	}

	@Override
	protected String getDialogImg() {
		return Images.MAINFRAME;
	}

	@Override
	protected int getDialogSize() {
		return 1;
	}

	@Override
	protected int getDialogMMCButton() {
		return 4;
	}

	protected void createDialogArea(VLayout layout) {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(2);
		form.setColWidths("60", "*");
		layout.addMember(form);

		this.nameItem = new TextItem();
		this.nameItem.setTitle("名称");
		this.nameItem.setWidth("*");
		this.nameItem.setHint("不指定将使用IP地址进行标识");
		this.nameItem.setShowHintInField(true);

		form.setItems(new FormItem[]{this.nameItem});
	}

	protected void initDialog() {
		super.initDialog();

		// The stored name is in escaped form, so it is unescaped for display; a mainframe without
		// a name starts with an empty field.
		this.nameItem.setValue(this.mainframe.isHasName() ? CHtmlUtil.escape2Html(this.mainframe.getName()) : "");
	}

	protected void okPressed() {
		// Sends the name prepared by checkFields; the local mainframe changes only after the
		// service succeeds, and a failure only shows an error.
		this.mfService.modifyMainframe(this.mainframe.getId(), this.name, new AsyncCallback<Void>() {
			public void onSuccess(Void result) {
				MainframeDialog.super.okPressed();

				MainframeDialog.this.mainframe.setName(MainframeDialog.this.name);
				// hasName follows the saved value, so saving an empty name marks the mainframe as
				// unnamed.
				MainframeDialog.this.mainframe.setHasName(CStringUtil.isNotEmpty(MainframeDialog.this.name));

				MainframeDialog.this.afterSuccess();
			}

			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("编辑主机信息失败!", caught);
			}
		});
	}

	/**
	 * Empty hook run after a successful save, which subclasses can override to react to the
	 * rename.
	 */
	protected void afterSuccess() {
	}

	protected boolean checkFields() {
		this.name = CHtmlUtil.html2Escape(CStringUtil.trimToEmpty(this.nameItem.getValueAsString()));
		// The 100-character limit is checked on the escaped text, not on what was typed.
		if (this.name.length() > 100) {
			SimpleMessageDialog.openError("自定义名称长度不能超过100!");
			this.nameItem.focusInItem();
			return false;
		}

		return true;
	}
}
