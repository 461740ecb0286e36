/*
 * Collects the format of the text files being transferred and keeps it in step with the transform
 * files held in the wizard metadata. The format covers the row, column and text-quote separators,
 * each with a hex flag, plus a header-row flag, the string imported as null and a multi-threaded
 * transfer flag. doCreatePageLayout builds the form, and afterCurrentPageShow loads the first
 * file's settings into it. beforeNextPageShow checks the three separators, writes the form to
 * every file and saves the first file through the service before letting the wizard continue.
 * doFillPage copies settings from a supplied configuration onto all files.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.txt.dm7;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.common.util.GUIUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BasePluginWizardPage;
import com.norrolix.dts.core.model.BaseConfigMode;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.model.TransformerConfigMode;
import com.norrolix.dts.core.model.TxtTransformFile;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FileFormatPage extends BasePluginWizardPage {
	private ComboBoxItem rowCombo;
	private CheckboxItem checkButton;
	private ComboBoxItem columnCombo;
	private ComboBoxItem textCombo;
	private CheckboxItem multiThreadButton;
	/**
	 * Shows NULL when no saved value exists, and is saved as an empty string when left blank.
	 */
	protected TextItem nullText;
	
	/**
	 * Hex flags, one per separator combo, each saved next to its separator as that file's hex
	 * setting.
	 */
	private CheckboxItem rowHexButton;
	private CheckboxItem columnHexButton;
	private CheckboxItem textHexButton;
	
	public FileFormatPage() {
		super("FileFormat");
		setTitle("指定文本文件格式");
		setDescription("指定文本文件的行分隔符、列分隔符和文本限定符。");
	}

	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {

		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight("*");
		form.setTitleAlign(Alignment.LEFT);

		// Four columns of widths 80 px, 80%, 80 px and 20%; each combo takes a title cell and a
		// field cell, and the checkboxes after it fill out the row.
		form.setNumCols(4);
		form.setColWidths("80", "80%", "80", "20%");
		form.setPadding(0);

		pageLayout.addMember(form);

		List<FormItem> items = new ArrayList<FormItem>();

		rowCombo = new ComboBoxItem();
		rowCombo.setTitle("行分隔符");
		rowCombo.setWrapTitle(false);
		rowCombo.setColSpan(1);
		rowCombo.setWidth("*");
		
		// Keys are the stored separator values and entries are the labels shown; LinkedHashMap
		// keeps insertion order, so with defaultToFirstOption a fresh form starts at CR LF.
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		valueMap.put("\r\n", "{CR}{LF}"); // windows
		valueMap.put("\r", "{CR}"); // macos
		valueMap.put("\n", "{LF}"); // linux

		valueMap.put(";", "分号");
		valueMap.put("|", "垂直条");
		valueMap.put(",", "逗号");
		rowCombo.setValueMap(valueMap);
		rowCombo.setDefaultToFirstOption(true);

		items.add(rowCombo);
		
		rowHexButton = new CheckboxItem();
		rowHexButton.setTitle("十六进制");
		rowHexButton.setWrapTitle(false);
		rowHexButton.setShowTitle(false);
		// startRow and endRow false keep this checkbox on the combo's row instead of opening or
		// closing a row.
		rowHexButton.setStartRow(false);
		rowHexButton.setEndRow(false);
		rowHexButton.setColSpan(1);
		rowHexButton.setWidth("*");
		items.add(rowHexButton);

		// Header-row flag, placed after the row hex checkbox without starting a new row.
		checkButton = new CheckboxItem();
		checkButton.setTitle("第一行含有列名称");
		checkButton.setWrapTitle(false);
		checkButton.setShowTitle(false);
		checkButton.setStartRow(false);
		checkButton.setEndRow(false);
		checkButton.setColSpan(1);
		checkButton.setWidth("*");
		items.add(checkButton);

		columnCombo = new ComboBoxItem();
		columnCombo.setTitle("列分隔符");
		columnCombo.setWrapTitle(false);
		columnCombo.setColSpan(1);
		columnCombo.setWidth("*");
		
		// Comma is listed first, so it is the column default; the row list also offers these three
		// characters after its line breaks.
		valueMap = new LinkedHashMap<String, String>();
		valueMap.put(",", "逗号");
		valueMap.put(";", "分号");
		valueMap.put("|", "垂直条");
		columnCombo.setValueMap(valueMap);
		columnCombo.setDefaultToFirstOption(true);

		items.add(columnCombo);

		columnHexButton = new CheckboxItem();
		columnHexButton.setTitle("十六进制");
		columnHexButton.setWrapTitle(false);
		columnHexButton.setShowTitle(false);
		columnHexButton.setStartRow(false);
		columnHexButton.setEndRow(false);
		columnHexButton.setColSpan(1);
		columnHexButton.setWidth("*");
		items.add(columnHexButton);

		textCombo = new ComboBoxItem();
		textCombo.setTitle("文本限定符");
		textCombo.setWrapTitle(false);
		textCombo.setColSpan(1);
		textCombo.setWidth("*");
		
		// The empty key labelled <无> means no text qualifier; beforeNextPageShow accepts an empty
		// value only while this label is displayed.
		valueMap = new LinkedHashMap<String, String>();
		valueMap.put("\"", "双引号{\"}");
		valueMap.put("'", "单引号 {'}");
		valueMap.put("", "<无>");
		textCombo.setValueMap(valueMap);
		textCombo.setDefaultToFirstOption(true);

		items.add(textCombo);

		textHexButton = new CheckboxItem();
		textHexButton.setTitle("十六进制");
		textHexButton.setWrapTitle(false);
		textHexButton.setShowTitle(false);
		textHexButton.setStartRow(false);
		textHexButton.setEndRow(false);
		textHexButton.setColSpan(1);
		textHexButton.setWidth("*");
		items.add(textHexButton);
		
		// startRow true begins a new row after the separator rows, with the hint item placed
		// beside the field.
		nullText = new TextItem();
		nullText.setStartRow(true);
		nullText.setTitle("null值");
		nullText.setColSpan(1);
		nullText.setWidth("*");	
		nullText.setWrapTitle(false);
		items.add(nullText);
		items.add(GUIUtil.newHintItem("作为null值导入"));
		
		// Spans all four columns on a row of its own.
		multiThreadButton = new CheckboxItem();
		multiThreadButton.setTitle("单个文本文件多线程乱序迁移到数据库");
		multiThreadButton.setWrapTitle(false);
		multiThreadButton.setShowTitle(false);

		multiThreadButton.setStartRow(true);
		multiThreadButton.setEndRow(false);
		multiThreadButton.setColSpan(4);
		multiThreadButton.setWidth("*");
		items.add(multiThreadButton);

		form.setFields(items.toArray(new FormItem[0]));
	}

	/**
	 * Fills the form from the first transform file in the metadata; with no files it uses comma,
	 * CR LF, double quote, headers on, multi-thread off and NULL.
	 */
	@Override
	public void afterCurrentPageShow() {
		String columnSeparator = ",";
		String rowSeparator = "\r\n";
		String textQuote = "\"";
		boolean showColumnHeaders = true;
		boolean multiThreadTranfer = false;
		String nullString="NULL";
		boolean isColSepHex = false;
		boolean isRowSepHex = false;
		boolean isTextQuoteHex = false;
		
		// Only the first file is read: beforeNextPageShow and doFillPage write identical values to
		// every file, so the first stands for all.
		TransformFile[] transformFiles = ((TransformerConfigMode) this.getMetaData().getConfig()).getTransformFiles();
		if (transformFiles != null) {
			columnSeparator = ((TxtTransformFile) transformFiles[0]).getColumnSeparator();
			rowSeparator = ((TxtTransformFile) transformFiles[0]).getRowSeparator();
			textQuote = ((TxtTransformFile) transformFiles[0]).getTextQuote();
			showColumnHeaders = ((TxtTransformFile) transformFiles[0]).isShowColumnHeaders();
			
			isColSepHex = ((TxtTransformFile) transformFiles[0]).isColumnSepHex();
			isRowSepHex = ((TxtTransformFile) transformFiles[0]).isRowSepHex();
			isTextQuoteHex = ((TxtTransformFile) transformFiles[0]).isTextSepHex();
			
			multiThreadTranfer = ((TxtTransformFile) transformFiles[0]).isMultiThreadTranfer();
			nullString = transformFiles[0].getNullString();
		}

		// An empty or null saved separator leaves the combo at its current selection, which on a
		// fresh form is the first option.
		if (CStringUtil.isNotEmpty(columnSeparator)) {
			columnCombo.setValue(columnSeparator);
		}
		if (CStringUtil.isNotEmpty(rowSeparator)) {
			rowCombo.setValue(rowSeparator);
		}
		// A saved empty quote likewise skips setValue, so this step does not select the <无> entry.
		if (CStringUtil.isNotEmpty(textQuote)) {
			textCombo.setValue(textQuote);
		}
		checkButton.setValue(showColumnHeaders);
		multiThreadButton.setValue(multiThreadTranfer);
		
		columnHexButton.setValue(isColSepHex);
		rowHexButton.setValue(isRowSepHex);
		textHexButton.setValue(isTextQuoteHex);
		
		// A null saved string falls back to NULL, matching the default used when no files exist.
		if (nullString != null) {
			nullText.setValue(nullString);

		}
		else {
			nullText.setValue("NULL");

		}

		// Runs after every field is set, so validation sees the loaded values instead of defaults.
		this.validatePage();
	}

	/**
	 * Checks the separators in the order column, row, text quote; the first empty one shows an
	 * error, takes focus and reports false without touching the files. Otherwise the form goes to
	 * every transform file and the callback is answered only when the service call returns.
	 */
	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {

		String columnSeparator = null;
		String rowSeparator = null;
		String textQuote = null;

		columnSeparator = columnCombo.getValueAsString();
		if (CStringUtil.isEmpty(columnSeparator)) {
			SimpleMessageDialog.openError("列分隔符不能为空");
			columnCombo.focusInItem();
			callback.execute(false);
			return;
		}

		rowSeparator = rowCombo.getValueAsString();
		if (CStringUtil.isEmpty(rowSeparator)) {
			SimpleMessageDialog.openError("行分隔符不能为空");
			rowCombo.focusInItem();
			callback.execute(false);
			return;
		}

		textQuote = textCombo.getValueAsString();
		// Example: choosing <无> gives an empty value with that label and passes, while clearing
		// the box gives an empty value under a different label and fails.
		if (CStringUtil.isEmpty(textQuote) && !textCombo.getDisplayValue().equals("<无>")) {
			SimpleMessageDialog.openError("文本限定符不能为空");
			textCombo.focusInItem();
			callback.execute(false);
			return;
		}
		
		// A blank field is stored as an empty string rather than null.
		String nullString = nullText.getValueAsString();
		if (nullString == null)
			nullString = "";
		TransformFile[] transformFiles = ((TransformerConfigMode) this.getMetaData().getConfig()).getTransformFiles();
		// Every file gets the same settings, so all selected text files share one format.
		for (int i = 0,len = transformFiles.length; i < len; i++) {
			TxtTransformFile txtFile = (TxtTransformFile) transformFiles[i];
			txtFile.setColumnSeparator(columnSeparator);
			txtFile.setRowSeparator(rowSeparator);
			txtFile.setTextQuote(textQuote);
			
			boolean colHex = columnHexButton.getValueAsBoolean();
			boolean rowHex = rowHexButton.getValueAsBoolean();
			boolean textHex = textHexButton.getValueAsBoolean();
			
			txtFile.setColumnSepHex(colHex);
			txtFile.setRowSepHex(rowHex);
			txtFile.setTextSepHex(textHex);
			
			txtFile.setShowColumnHeaders(checkButton.getValueAsBoolean());
			txtFile.setNullString(nullString);
			txtFile.setMultiThreadTranfer(multiThreadButton.getValueAsBoolean());
		}
	
		// Only the first file goes to the service, along with the plugin id; after the loop it
		// holds the same settings as the rest. Success answers true, and failure shows the error
		// and answers false.
		dtsService.transformConfigFileFormat(this.getMetaData().getPluginId(), (TxtTransformFile) transformFiles[0], new AsyncCallback<Void>() {
			
			public void onSuccess(Void result) {
				callback.execute(true);
			}
			
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError(caught.getMessage(), caught);
				callback.execute(false);
			}
		});
		
		
	}

	/**
	 * Copies a supplied configuration's format onto every transform file in the wizard metadata;
	 * it does nothing when the metadata has no files or the configuration offers no file to copy
	 * from.
	 */
	@Override
	protected void doFillPage(BaseConfigMode configMode) {

		TransformFile[] transformFiles = ((TransformerConfigMode) this.getMetaData().getConfig()).getTransformFiles();
		if (transformFiles == null) {
			return;
		}

		TransformFile result = null;
		if(((TransformerConfigMode) configMode).getTransformFile() != null) {
			result = ((TransformerConfigMode) configMode).getTransformFile();
		}
		// A non-empty file array takes priority: its first element replaces any file taken from
		// getTransformFile.
		if(((TransformerConfigMode) configMode).getTransformFiles() != null && ((TransformerConfigMode) configMode).getTransformFiles().length > 0) {
			result = ((TransformerConfigMode) configMode).getTransformFiles()[0];
		}
	
		if(result == null) {
			return;
		}
		
		// All nine settings are copied, hex flags and null string included, so
		// afterCurrentPageShow later shows them.
		for (TransformFile transformFile : transformFiles) {
			
			((TxtTransformFile) transformFile).setColumnSeparator(((TxtTransformFile) result).getColumnSeparator());
			((TxtTransformFile) transformFile).setRowSeparator(((TxtTransformFile) result).getRowSeparator());
			((TxtTransformFile) transformFile).setTextQuote(((TxtTransformFile) result).getTextQuote());
			((TxtTransformFile) transformFile).setShowColumnHeaders(((TxtTransformFile) result).isShowColumnHeaders());			
			
			((TxtTransformFile) transformFile).setColumnSepHex(((TxtTransformFile) result).isColumnSepHex());
			((TxtTransformFile) transformFile).setRowSepHex(((TxtTransformFile) result).isRowSepHex());
			((TxtTransformFile) transformFile).setTextSepHex(((TxtTransformFile) result).isTextSepHex());
			
			((TxtTransformFile) transformFile).setMultiThreadTranfer(((TxtTransformFile) result).isMultiThreadTranfer());
			((TxtTransformFile) transformFile).setNullString(((TxtTransformFile) result).getNullString());
		}
	}
	
}
