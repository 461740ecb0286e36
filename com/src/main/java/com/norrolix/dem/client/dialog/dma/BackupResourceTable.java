/*
 * Table of database resources for backup, where each row's third column holds an editable backup
 * directory. Column 2 is the only modifiable column. Its editor is a small form with a text field
 * and a "..." button that opens a remote file browser on the database's outer IP. Typing (on blur)
 * and browsing both end by trimming the text, storing it in the Database through setBackupDir and
 * refreshing the row. Columns 0 and 1 are rendered by the parent table.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.model.dma.Database;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.events.EditorExitEvent;
import com.smartgwt.client.widgets.form.fields.events.EditorExitHandler;
import com.smartgwt.client.widgets.form.fields.events.KeyPressEvent;
import com.smartgwt.client.widgets.form.fields.events.KeyPressHandler;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;

class BackupResourceTable extends ResourceChooseDialog.ResourceTable {
	@Override
	protected String[] getColumnHeaders() {
		return new String[] { "", "名称","备份路径" };
	}

	@Override
	protected Object getColumnWidthCommon(int columnIndex) {
		switch (columnIndex) {
		case 0:
			return 20;
		case 1:
			return 300;
		case 2:
			return "*";
		}
		return super.getColumnWidthCommon(columnIndex);
	}
	
	@Override
	protected boolean showCheckBox() {
		return false;
	}
	
	@Override
	protected Object getColumnText(Object element, int columnIndex) {
		if(columnIndex ==2){
			return ((Database)element).getBackupDir();
		}
		return super.getColumnText(element, columnIndex);
	}
	
	@Override
	protected boolean showRowNumber() {
		return true;
	}
	
	@Override
	protected boolean canModify(Object element, int columnIndex) {
		if (columnIndex == 2) {
			return true;
		}
		return false;
	}
	
	
	@Override
	protected void modify(Object element, int columnIndex, Object newValue) {
		Database database=(Database)element;
		// A null value is stored as an empty string; anything else is trimmed.
		String text = (newValue != null ? CStringUtil.trimToEmpty(newValue.toString()) : "");
		switch (columnIndex) {
		case 2:
			database.setBackupDir(text);
			break;
		}
	}
	
	@Override
	protected boolean canCustomizerEditor() {
		return true;
	}
	
	@Override
	protected FormItem getColumnEditor(Object element, int columnIndex,
			int rowNum, ListGridEditorContext context) {
		if (columnIndex == 2) {
			final Database database = (Database) element;

			CanvasItem browseItem = new CanvasItem();
			browseItem.setShowTitle(false);
			
			DynamicForm form = new DynamicForm();
			form.setWidth100();
			form.setMargin(0);
			// The editor form matches the grid's cell height so it fits inside the row being
			// edited; its 30-pixel second column holds the browse button.
			form.setHeight(getCellHeight());
			form.setTitleAlign(Alignment.LEFT);
			form.setNumCols(2);
			form.setColWidths("*","30");
			
			final TextItem contentItem = new TextItem();
			contentItem.setShowTitle(false);
			contentItem.setWidth("*");
			contentItem.setColSpan(1);
			// The text starts with the current backup directory, read through getColumnText.
			Object title = getColumnText(element, columnIndex);
			if (title != null) {
				contentItem.setValue(title.toString());
			}
			contentItem.addBlurHandler(new EditorExitHandler() {
				@Override
				public void onEditorExit(EditorExitEvent event) {
					// Losing focus is what writes the edited text back into the Database and
					// redraws the row.
					String backupDir = CStringUtil.trimToEmpty(contentItem.getValueAsString());
					database.setBackupDir(backupDir);
					refreshElement(database);
				}
			});
			contentItem.addKeyPressHandler(new KeyPressHandler() {
				@Override
				public void onKeyPress(KeyPressEvent event) {
					// Enter is cancelled and ends grid editing instead of being handled by the
					// text field.
					if ("enter".equalsIgnoreCase(event.getKeyName())) {
						event.cancel();
						cancelEditing();
					}
				}
			});

			ButtonItem imgButton = new ButtonItem();
			imgButton.setAlign(Alignment.CENTER);
			imgButton.setTitle("...");
			imgButton.setWidth(30);
			imgButton.setColSpan(1);
			imgButton.setStartRow(false);
			imgButton.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					RemoteFileDialog dlg = new RemoteFileDialog(database.getOuterIp(),2) {

						@Override
						protected void okPressed() {
							super.okPressed();
							RemoteFile[] remoteFiles = getSelectFiles();
							if (remoteFiles != null && remoteFiles.length > 0) {
								// Only the first selected file's path is used; firing the exit
								// event by hand runs the blur handler above, so the chosen path is
								// stored just as a typed one would be.
								contentItem.setValue(remoteFiles[0].getPath());
								contentItem.fireEvent(new EditorExitEvent(contentItem.getJsObj()));
								cancelEditing();
							}
						}
					};
					dlg.draw();
				}
			});

			form.setFields(contentItem, imgButton);
			browseItem.setCanvas(form);
			return browseItem;
		}
		return super.getColumnEditor(element, columnIndex, rowNum, context);
	}
	
	
}
