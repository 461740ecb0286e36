/*
 * Lets the user set which source and destination columns a row comparison matches on, with each
 * side held as one text value. createDialogArea builds, for each side, a label, an editable text
 * field seeded from the constructor values, and a button that opens a column picker over that
 * side's table from the task. The picker writes its result back into the same field. A clear
 * button empties both fields. Pressing OK passes the two current texts to afterOk before the base
 * dialog's own OK handling runs.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.compare;

import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsShowableTask;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Table;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 程序：Norrolix Enterprise Manager <br/>
 * 描述：表比较任务的表行比较策略配置对话框，用于配置源表和目的表的比较列<br/>
 * <br/>
 */
public class RowCompareSettingDialog extends BaseDialog {

	/**
	 * Source column text, created in createDialogArea; the picker callback, the clear button and
	 * okPressed all read or write it, so it must exist before any of them fire.
	 */
	protected TextItem sourceText;

	protected TextItem destText;

	protected ButtonItem sourceChooseBtn;

	protected ButtonItem destChooseBtn;

	protected ButtonItem clearButton;

	/**
	 * Starting text for each field; a null value leaves that field unset instead of filling it.
	 */
	private String initSource;
	private String initDest;
	/**
	 * Supplies the source and destination tables whose columns the picker lists.
	 */
	private DtsShowableTask task;

	public RowCompareSettingDialog(String initSource, String initDest, DtsShowableTask task) {
		this.initSource = initSource;
		this.initDest = initDest;
		this.task = task;
	}

	@Override
	protected String getDialogTitle() {
		return "设置匹配列";
	}

	@Override
	protected int getDialogSize() {
		return 1;
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		DynamicForm form = new DynamicForm();
		form.setWidth("*");
		form.setHeight100();
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(6);
		// The widths repeat 80/100/100, one set for the label, text field and button of each side.
		form.setColWidths(80, 100, 100, 80, 100, 100);
		List<FormItem> items = new ArrayList<>();
		// 源匹配列
		StaticTextItem sourceLabel = new StaticTextItem();
		sourceLabel.setShowTitle(false);
		sourceLabel.setWidth("*");
		sourceLabel.setColSpan(1);
		sourceLabel.setValue("源匹配列");
		items.add(sourceLabel);

		sourceText = new TextItem();
		sourceText.setShowTitle(false);
		sourceText.setWidth("*");
		if (initSource != null) {
			sourceText.setValue(initSource);
		}
		items.add(sourceText);

		sourceChooseBtn = new ButtonItem();
		sourceChooseBtn.setTitle("选择列");
		sourceChooseBtn.setShowTitle(false);
		sourceChooseBtn.setStartRow(false);
		sourceChooseBtn.setWidth("*");
		sourceChooseBtn.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Passes the field's current text to the picker; true makes customerColumn list
				// the source table's columns.
				customerColumn(true, sourceText.getValueAsString());
			}
		});
		items.add(sourceChooseBtn);

		// 目的匹配列
		StaticTextItem destLabel = new StaticTextItem();
		destLabel.setShowTitle(false);
		destLabel.setWidth("*");
		destLabel.setColSpan(1);
		destLabel.setValue("目的匹配列");
		items.add(destLabel);

		destText = new TextItem();
		destText.setShowTitle(false);
		destText.setWidth("*");
		if (initDest != null) {
			destText.setValue(initDest);
		}
		items.add(destText);

		destChooseBtn = new ButtonItem();
		destChooseBtn.setTitle("选择列");
		destChooseBtn.setShowTitle(false);
		destChooseBtn.setStartRow(false);
		destChooseBtn.setWidth("*");
		destChooseBtn.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// false makes customerColumn list the destination table's columns.
				customerColumn(false, destText.getValueAsString());
			}
		});
		items.add(destChooseBtn);

		form.setItems(items.toArray(new FormItem[] {}));
		layout.addMember(form);
	}

	@Override
	protected void createButton(HLayout hlayout) {
		DynamicForm form = new DynamicForm();
		form.setWidth("*");
		form.setTitleAlign(Alignment.LEFT);
		form.setAlign(Alignment.RIGHT);
		form.setPadding(0);
		form.setNumCols(1);
		hlayout.addMember(form);
		clearButton = new ButtonItem();
		clearButton.setWidth(100);
		clearButton.setHeight(25);
		clearButton.setTitle("清除");
		clearButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				// Both fields become empty strings rather than null, and nothing else in the
				// dialog is reset.
				sourceText.setValue("");
				destText.setValue("");
			}
		});
		form.setItems(clearButton);
		hlayout.addMember(form);
		// The base dialog's buttons are added after the clear form, so they follow it in the
		// layout.
		super.createButton(hlayout);
	}
	
	protected void customerColumn(final boolean source, String columnText) {
		List<Column> columnList = new ArrayList<>();
		// The flag chooses the table, and its column array is copied into a list in its own order
		// for the picker.
		Table table = source ? task.getItem().getSourceTable() : task.getItem().getDestTable();
		Column[] columns = table.getColumns();
		for(Column c : columns) {
			columnList.add(c);
		}
		TableColumnChooseDialog dialog = new TableColumnChooseDialog(columnList, columnText, true, true) {
			
			@Override
			protected void afterOk(String columnStr, List<String> columnNameList) {
				if(source) {
					sourceText.setValue(columnStr);
				} else {
					destText.setValue(columnStr);
				}
			}
		};
		dialog.draw();
	}

	@Override
	protected void okPressed() {
		// 返回源端和目的端匹配列的值
		afterOk(sourceText.getValueAsString(), destText.getValueAsString());
		// afterOk runs first, so an override sees both field values before the base OK handling.
		super.okPressed();
	}

	/**
	 * Empty here: a caller gets the two strings only by overriding it, for example in an anonymous
	 * subclass.
	 */
	public void afterOk(String sourceCompareCols, String destCompareCols) {

	}

}
