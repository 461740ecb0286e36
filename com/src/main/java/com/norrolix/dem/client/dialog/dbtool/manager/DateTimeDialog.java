/*
 * A modal dialog with one date field that starts at today's date. On OK it writes the chosen date
 * into a text item supplied by the caller, wrapped as datetime'…', and then closes.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.smartgwt.client.types.DateDisplayFormat;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.DateItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.Date;

/**
 * 选择日期的对话框
 */
public class DateTimeDialog extends BaseDialog {
	/** 日期项 */

	private DateItem dateItem;

	/**
	 * This text item belongs to the caller. The dialog never reads it and only sets its value in
	 * okPressed.
	 */
	private TextItem timeTextItem;

	public DateTimeDialog(int actionType, TextItem timeTextItem) {
		super(actionType);
		setIsModal(true);
		this.timeTextItem = timeTextItem;
	}

	


	@Override
	protected String getDialogImg() {
		return Images.USER;
	}

	/***
	 * 设置标题
	 */

	@Override
	protected String getDialogTitle() {
		return "时间段";
	}

	@Override
	protected int getDialogSize() {
		return 1;
	}

	/**
	 * 创建窗口面板:日期
	 * 
	 * @param dialogLayout
	 *            窗口最外层布局
	 */
	@Override
	protected void createDialogArea(VLayout dialogLayout) {
		DynamicForm mainForm = new DynamicForm();
		// 设置列宽
		mainForm.setColWidths(new Object[] { "15%", "85%" });
		mainForm.setPadding(6);
		mainForm.setCellPadding(4);
		mainForm.setHeight100();
		mainForm.setWidth100();

		dateItem = new DateItem();
		// This formatter controls the display text that okPressed later copies into the caller's
		// field.
		dateItem.setDateFormatter(DateDisplayFormat.TOSERIALIZEABLEDATE);
		dateItem.setWidth("*");
		dateItem.setTitle("日期");
		dateItem.setWrapTitle(false);
		// With a text field the user can type a date or use the picker icon.
		dateItem.setUseTextField(true);
		dateItem.setPickerIconPrompt("选择日期");
		
		mainForm.setFields(new FormItem[] { dateItem});

		dialogLayout.addMember(mainForm);
	}

	/**
	 * 初始化窗口控件
	 */
	@Override
	protected void initDialog() {
		Date d = new Date();
		// Prefills today's date through CDateUtil, so pressing OK without changes passes today.
		dateItem.setValue(CDateUtil.getDateString(d, 2));
	}

	/**
	 * 点击确定按钮事件处理
	 */
	@Override
	protected void okPressed() {
		
		// Uses the display text, not the stored Date. If it reads D, the caller's field gets
		// datetime'D'.
		timeTextItem.setValue("datetime'"+dateItem.getDisplayValue()+"'"); 
		
		// The value is written before the dialog is destroyed, so the caller's field is already
		// set when the window closes.
		destroy();
	}

	
}
