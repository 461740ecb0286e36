/*
 * Edits either the pre-script or the post-script text of one ReplaceConfig, chosen by isPreScript,
 * in a single full-size text area. The area is preloaded from the config. On OK the trimmed text
 * is written back into that same config object and the owning table row is redrawn before the
 * dialog closes, so no copy is made and nothing is sent to a server here.
 */
package com.norrolix.dem.client.dialog.dbtool.replace;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.dbtool.replace.ReplaceConfig;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.layout.VLayout;

/**
 * 脚本内容录入.
 */
public class ScriptInputDialog extends BaseDialog {

	private TextAreaItem scriptItem;

	private boolean isPreScript;
	private ReplaceConfig replaceConfig;
	private CommonTable commonTable;

	public ScriptInputDialog(CommonTable commonTable, boolean isPreScript, ReplaceConfig replaceConfig) {
		super(2);

		this.isPreScript = isPreScript;
		this.replaceConfig = replaceConfig;
		this.commonTable = commonTable;
	}

	@Override
	protected String getDialogTitle() {
		return "修改脚本内容" + (isPreScript ? "(pre_script_content)" : "(post_script_content)");
	}

	@Override
	protected int getDialogSize() {
		return 4;
	}

	@Override
	protected void createDialogArea(VLayout vlayout) {
		DynamicForm form = new DynamicForm();
		form.setHeight100();
		form.setWidth100();

		scriptItem = new TextAreaItem();
		scriptItem.setTitle("脚本");
		scriptItem.setColSpan(2);
		scriptItem.setShowTitle(false);
		scriptItem.setWidth("100%");
		scriptItem.setHeight("100%");
		scriptItem.setValue(isPreScript ? replaceConfig.getPreScriptContent() : replaceConfig.getPostScriptContent());

		form.setFields(new FormItem[] { scriptItem });

		vlayout.addMember(form);
	}

	@Override
	protected void okPressed() {
		// trimToEmpty drops surrounding whitespace and stores an empty script as an empty string.
		String script = CStringUtil.trimToEmpty(scriptItem.getValueAsString());
		if (isPreScript) {
			this.replaceConfig.setPreScriptContent(script);
		} else {
			replaceConfig.setPostScriptContent(script);
		}
		// The config was changed in place, so the table must redraw that element before the new
		// text shows.
		this.commonTable.refreshElement(replaceConfig);
		super.okPressed();
	}
}
