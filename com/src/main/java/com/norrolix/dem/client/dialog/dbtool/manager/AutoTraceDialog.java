/*
 * Lets the user choose an auto-trace level of 1 or 2 and shows a hint describing what that level
 * reports. A change handler on the select swaps the hint, and checkFields writes the chosen level
 * as an integer into the AutoTrace given to the constructor.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.dbtool.manager.AutoTrace;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.LinkedHashMap;

public class AutoTraceDialog extends BaseDialog {
	private SelectItem levelSelect;
	private StaticTextItem textItem;
	private AutoTrace autoTrace;

	public AutoTraceDialog(int actionType, AutoTrace autoTrace) {
		super(actionType);
		this.autoTrace = autoTrace;
	}

	@Override
	protected int getDialogSize() {
		return 1;
	}

	@Override
	protected int getDialogMMCButton() {
		return 4;
	}

	@Override
	protected String getDialogImg() {
		return Images.AUTOTRACE;
	}

	@Override
	protected String getDialogTitle() {
		return "自动跟踪";
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		DynamicForm form = new DynamicForm();
		form.setCellPadding(5);
		form.setHeight100();
		form.setWidth100();
		form.setTitleOrientation(TitleOrientation.TOP);
		form.setLayoutAlign(VerticalAlignment.BOTTOM);
		form.setNumCols(1);
		form.setColWidths(new Object[] { "*" });

		levelSelect = new SelectItem("levelSelect", "自动跟踪级别");
		levelSelect.setWidth("*");
		levelSelect.setColSpan(1);
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// Keys and labels are the same strings, "1" and "2", because the change handler compares
		// and checkFields parses the string key.
		map.put(String.valueOf(1), String.valueOf(1));
		map.put(String.valueOf(2), String.valueOf(2));
		levelSelect.setValueMap(map);
		levelSelect.setDefaultValue(String.valueOf(1));
		levelSelect.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				// textItem is assigned further down, but this handler only runs on a later user
				// change, after createDialogArea has finished.
				if (String.valueOf(1).equals(event.getValue())) {
					textItem.setValue("执行计划中有表扫描，显示表扫描的方式、表名和索引");
				} else {
					textItem.setValue("执行计划中有NL操作，显示NL和原始语句");
				}
			}
		});

		textItem = new StaticTextItem("textItem", "提示");
		// The initial hint matches the default level "1", since setting a default value does not
		// trigger the changed handler.
		textItem.setValue("执行计划中有表扫描，显示表扫描的方式、表名和索引");
		form.setFields(new FormItem[] { levelSelect, textItem });
		layout.addMember(form);
	}

	@Override
	protected boolean checkFields() {
		String value = CStringUtil.trimToEmpty(levelSelect.getValueAsString());
		// Parses the selected key, e.g. "2" gives level 2.
		autoTrace.setAutoTraceLevel(Integer.valueOf(value));
		return true;
	}
}
