/*
 * Shows one database server log entry read-only in a modal dialog. createDialogArea builds a
 * disabled two-column form with level, time and content fields, and initDialog fills those fields
 * from the log passed to the constructor.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseServerLog;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.VLayout;

public class DatabaseLogDialog extends BaseDialog {

	private DatabaseServerLog log;

	private TextItem logLevelTextItem;
	private TextItem logTimeTextItem;
	private TextAreaItem logContentTextAreaItem;

	public DatabaseLogDialog(DatabaseServerLog log) {
		super(3);
		this.log = log;
	}

	@Override
	protected String getDialogImg() {
		return Images.FILE_LOG;
	}

	@Override
	protected String getDialogTitle() {
		return "运行日志-(" + log.id + ")";
	}

	@Override
	protected void createDialogArea(VLayout layout) {

		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		// Disabling the form makes all three fields read-only.
		form.setDisabled(true);
		form.setWrapItemTitles(false);
		form.setNumCols(2);
		// The title column is fixed at 80 pixels and the value column takes the rest.
		form.setColWidths(new Object[] { 80, "*" });
		form.setTitleAlign(Alignment.LEFT);

		logLevelTextItem = new TextItem();
		logLevelTextItem.setTitle("级别");
		logLevelTextItem.setWidth("*");

		logTimeTextItem = new TextItem();
		logTimeTextItem.setTitle("时间");
		logTimeTextItem.setWidth("*");

		logContentTextAreaItem = new TextAreaItem();
		logContentTextAreaItem.setTitle("内容");
		logContentTextAreaItem.setWidth("*");
		// A height of "*" lets the content area fill the space left below the two text items.
		logContentTextAreaItem.setHeight("*");

		form.setFields(new FormItem[] { logLevelTextItem, logTimeTextItem, logContentTextAreaItem });

		layout.addMember(form);

	}

	@Override
	protected void initDialog() {
		// With a null log the fields stay empty.
		if (log == null) {
			return;
		}

		logLevelTextItem.setValue(log.getLogLevelStr());
		logTimeTextItem.setValue(CDateUtil.getDateString(log.logTime, 2));
		logContentTextAreaItem.setValue(log.logContent);
	}
}
