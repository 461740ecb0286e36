/*
 * Shows a group's monitor configuration text in a text area, which is editable only when the
 * caller allows it. The file name, and so the title, depends on the group type. checkFields trims
 * the text and requires it to be non-empty, and okPressed then hands the trimmed text to afterOK.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Group;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.layout.VLayout;

public class DmMonitorIniDialog extends BaseDialog {

	private TextAreaItem dmMonitorIniItem;
	private String dmMonitorIniContent;
	private String newContent;
	protected String monitorIniName;
	private boolean canEdit;

	public DmMonitorIniDialog(Group group, String dmMonitorIniContent, boolean canModify) {
		// A group of type "DSC" gives "dmcssm.ini"; any other group gives "dmmonitor.ini".
		this.monitorIniName = group.isType("DSC") ? "dmcssm.ini" : "dmmonitor.ini";
		this.dmMonitorIniContent = dmMonitorIniContent;
		this.canEdit = canModify;
	}

	@Override
	protected int getDialogSize() {
		return 2;
	}

	@Override
	protected String getDialogTitle() {
		return monitorIniName;
	}

	@Override
	protected void createDialogArea(VLayout parent) {
		DynamicForm form = new DynamicForm();
		form.setTitleOrientation(TitleOrientation.TOP);
		form.setTitleAlign(Alignment.LEFT);

		form.setNumCols(1);
		form.setPadding(6);
		form.setCellPadding(5);
		form.setWidth100();
		form.setHeight100();
		parent.addMember(form);

		dmMonitorIniItem = new TextAreaItem();
		dmMonitorIniItem.setRequired(true);
		dmMonitorIniItem.setEndRow(true);
		dmMonitorIniItem.setWidth("*");
		dmMonitorIniItem.setHeight("100%");
		dmMonitorIniItem.setColSpan(1);
		// When the text is editable, the title gets a prefix asking the user to confirm the
		// content.
		dmMonitorIniItem.setTitle((canEdit ? "请确认" : "") + monitorIniName + "内容");
		dmMonitorIniItem.setDisabled(!canEdit);
		form.setFields(new FormItem[] { dmMonitorIniItem });
	}

	@Override
	protected void initDialog() {
		// Null or empty content is replaced by a placeholder line starting with "#". The
		// placeholder tells the user the file could not be generated and must be edited by hand.
		if (CStringUtil.isEmpty(dmMonitorIniContent)) {
			dmMonitorIniItem.setValue("#<无法生成" + monitorIniName + ",请手动编辑!>");
		} else {
			dmMonitorIniItem.setValue(dmMonitorIniContent);
		}
	}

	@Override
	protected boolean checkFields() {
		// Text made only of whitespace counts as empty and is refused.
		newContent = CStringUtil.trimToEmpty(dmMonitorIniItem.getValueAsString());
		if (CStringUtil.isEmpty(newContent)) {
			SimpleMessageDialog.openError(monitorIniName + "内容不能为空!");
			return false;
		}
		return super.checkFields();
	}

	@Override
	protected void okPressed() {
		super.okPressed();
		// Passes the text that checkFields stored, already trimmed.
		afterOK(newContent);
	}

	/**
	 * Hook for subclasses. It does nothing here.
	 */
	protected void afterOK(String content) {
	}

}
