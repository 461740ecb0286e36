/*
 * Shows one core-history entry's stack text in a single full-size text area. createDialogArea
 * builds the form and the area, and initDialog later formats the core name and stack into it.
 * initDialog relies on createDialogArea having created stackInfoArea first.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeCoreHistory;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.layout.VLayout;

/**
 * Read-only view of one recorded core's stack text.
 */
public class MainframeCoreStackInfoDialog extends BaseDialog {

	private MainframeCoreHistory mfCoreHistory;

	private TextAreaItem stackInfoArea;

	/**
	 * mfCoreHistory must be non-null, because initDialog reads it without a check.
	 */
	public MainframeCoreStackInfoDialog(int actionType, MainframeCoreHistory mfCoreHistory) {
		super(actionType);
		this.mfCoreHistory = mfCoreHistory;
	}

	protected String getDialogTitle() {
		return "查看CORE堆栈";
	}

	protected void createDialogArea(VLayout layout) {
		DynamicForm form = new DynamicForm();

		form.setWidth100();
		form.setHeight100();
		form.setAlign(Alignment.LEFT);
		form.setTitleAlign(Alignment.LEFT);
		form.setWrapItemTitles(false);
		form.setBorder("0px");

		layout.addMember(form);

		stackInfoArea = new TextAreaItem();
		stackInfoArea.setWidth("*");
		stackInfoArea.setHeight("*");
		stackInfoArea.setColSpan(2);
		stackInfoArea.setShowTitle(false);
		// Disabling the area keeps the stack text from being edited.
		stackInfoArea.setDisabled(true);
		form.setItems(new FormItem[]{stackInfoArea});
	}

	protected void initDialog() {
		StringBuilder sb = new StringBuilder();
		// Header line with the core name, then the stack. A null name or stack is appended as
		// "null".
		sb.append("----" + mfCoreHistory.getCoreName() + "---");
		sb.append("\n");
		sb.append(mfCoreHistory.getStackInfo());
		// The stack is followed by three newlines in all, so blank lines follow it at the end of
		// the text.
		sb.append("\n");
		sb.append("\n");
		sb.append("\n");

		stackInfoArea.setValue(sb.toString());
	}
}
