/*
 * A dialog for editing custom ini parameters as text, one name=value pair per line. initDialog
 * fills the text area from the map given to the constructor. okPressed parses the text back into a
 * map and hands it to afterOkPressed, which is empty here, so only an overriding subclass receives
 * the result.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.Map;

public class CustomizedIniParamDialog extends BaseDialog {
	private Map<String, String> oldIniParamMap;

	private TextAreaItem textArea;

	public CustomizedIniParamDialog(Map<String, String> iniParamMap) {
		oldIniParamMap = iniParamMap;
	}

	@Override
	protected String getDialogTitle() {
		return "配置自定义ini参数";
	}

	@Override
	protected String getDialogImg() {
		return Images.CONFIG_EDIT;
	}

	@Override
	protected int getDialogSize() {
		return 2;
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		DynamicForm form = new DynamicForm();
		form.setHeight100();
		form.setWidth100();
		form.setNumCols(1);
		textArea = new TextAreaItem();
		textArea.setHeight("*");
		textArea.setWidth("*");
		textArea.setShowTitle(false);
		textArea.setColSpan(1);
		textArea.setShowHint(true);
		textArea.setShowHintInField(true);
		textArea.setHint(getTextAreaHint());
		form.setFields(new FormItem[] { textArea });
		layout.addMember(form);
	}

	@Override
	protected void initDialog() {
		// A null or empty map leaves the area blank, so the in-field hint with its example stays
		// visible.
		if (oldIniParamMap == null || oldIniParamMap.isEmpty()) {
			return;
		}
		textArea.setValue(CStringUtil.convertMapToStr(oldIniParamMap, "\n"));
	}

	@Override
	protected void okPressed() {
		// 按换行拆分为参数名和参数值
		Map<String, String> map = CStringUtil.convertStrToMap(textArea.getValueAsString(), "\\\n");
		// The parsed map is handed to the hook before super.okPressed runs; the map passed to the
		// constructor is not changed here.
		afterOkPressed(map);
		super.okPressed();
	}

	protected void afterOkPressed(Map<String, String> newIniParamMap) {
	}
	
	/**
	 * The hint doubles as the format example shown inside the empty text area.
	 */
	private String getTextAreaHint() {
		StringBuilder sb = new StringBuilder();
		sb.append("在此处配置自定义ini参数,参数格式为: 参数名=参数值,多个参数必须换行。例如：\n").append("MEMORY_POOL=80\n").append("BUFFER=100\n");
		return sb.toString();
	}
}
