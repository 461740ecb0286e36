/*
 * Table-to-text-file mapping dialog whose header shows the source table, a destination file-name
 * field and a file-format button. A working TxtTransformFile is filled from the item's existing
 * transform file and handed to FileFormatDialog. On OK, the file name and the working copy's
 * separators, quote and header flag are written back to the item's transform file, which is
 * created if absent. Only columns 0, 1, 2 and 12 are editable, and the table checkbox status is
 * set with false.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.transform;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.FileFormatDialog;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.model.TxtTransformFile;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;

/**
 * 把表映射到文本文件中
 *
 */
public class ToTxtFileTableMappingDialog extends ToFileTableMappingDialog {


	private TextItem fileText;
	
	/**
	 * Working copy of the format settings; the item's own transform file changes only when
	 * okPressed gets past the file-name check.
	 */
	private TxtTransformFile txtTransformFile;
	
	@Override
	protected void createHeaderArea(VLayout layout) {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight("*");
		
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(3);
		// The title column is 50 wide and the other two columns stretch. The source field spans
		// two columns, and the button shares the file-name row because it does not start a new
		// row.
		form.setColWidths(new Object[] {"50", "*", "*"});
		form.setPadding(0);
		
		sourceTextItem = new StaticTextItem();
		sourceTextItem.setTitle("源");
		sourceTextItem.setWidth("*");
		sourceTextItem.setWrap(false);
		sourceTextItem.setColSpan(2);
		// Shows "schema.name" when a schema name exists, otherwise only the table name.
		sourceTextItem.setValue(mappingTransformItem.getSourceObject().getSchemaName() != null ? 
				mappingTransformItem.getSourceObject().getSchemaName() + "." + mappingTransformItem.getSourceObject().getName()
				: mappingTransformItem.getSourceObject().getName());
		
		fileText = new TextItem();
		fileText.setTitle("目的");
		fileText.setWidth("*");
		
		ButtonItem fileFormatButton = new ButtonItem();
		fileFormatButton.setTitle("设置文件格式...");
		fileFormatButton.setWrapTitle(false);
		fileFormatButton.setStartRow(false);
		fileFormatButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// Receives the working copy, and okPressed later copies its settings into the
				// item.
				FileFormatDialog fileFormatDialog = new FileFormatDialog(txtTransformFile);
				fileFormatDialog.draw();

			}
		});
		
		form.setFields(new FormItem[] { 
			sourceTextItem,
			fileText,
			fileFormatButton,
		});
		
		layout.addMember(form);
		
		TransformFile transformFile = mappingTransformItem.getTransformFile();
		txtTransformFile = new TxtTransformFile();
		if (transformFile != null) {
			// The existing transform file must be a TxtTransformFile, or these casts throw
			// ClassCastException.
			txtTransformFile.setColumnSeparator(((TxtTransformFile)transformFile).getColumnSeparator());
			txtTransformFile.setRowSeparator(((TxtTransformFile)transformFile).getRowSeparator());
			txtTransformFile.setTextQuote(((TxtTransformFile)transformFile).getTextQuote());
			txtTransformFile.setShowColumnHeaders(((TxtTransformFile)transformFile).isShowColumnHeaders());
		}
		
		String fileName = null;
		// With no existing file, the name comes from createDefaultFileName for this mapping item.
		if (transformFile == null) {
			fileName = txtTransformFile.createDefaultFileName(mappingTransformItem);
		}
		else {
			fileName = transformFile.getFileName();
		}
		
		fileText.setValue(fileName);
		
	}
	
	
	@Override
	protected void okPressed() {
		String fileName = fileText.getValueAsString();
		// An empty name returns before super.okPressed, so nothing is saved and the parent's OK
		// handling does not run.
		if (CStringUtil.isEmpty(fileName)) {
			SimpleMessageDialog.openError("目的文件名不能为空!");
			return;
		}
		
		TxtTransformFile transformFile = (TxtTransformFile) mappingTransformItem.getTransformFile();
		// A new transform file is attached when the item has none, so the setters below always
		// have a target.
		if (transformFile == null) {
			transformFile = new TxtTransformFile();
			mappingTransformItem.setTransformFile(transformFile);
		}
		
		transformFile.setFileName(fileName);
		transformFile.setColumnSeparator(txtTransformFile.getColumnSeparator());
		transformFile.setRowSeparator(txtTransformFile.getRowSeparator());
		transformFile.setTextQuote(txtTransformFile.getTextQuote());
		transformFile.setShowColumnHeaders(txtTransformFile.isShowColumnHeaders());
		
		// The parent's OK handling runs only after the transform file holds the new values.
		super.okPressed();
	}
	
	

	
	@Override
	protected void setTableCheckBoxStatus() {
		// Passes false to the parent's overload.
		setTableCheckBoxStatus(false);
	}
	
	@Override
	protected boolean canModify(Object element, int columnIndex) {
		if (columnIndex == 0 || columnIndex == 1 || columnIndex == 2 || columnIndex == 12) {
			return true;
		}
		return false;
	}
}
