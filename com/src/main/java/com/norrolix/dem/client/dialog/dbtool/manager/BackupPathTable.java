/*
 * Single-column table listing the backup working directories of a Backup2Dialog, one BackupWorkDir
 * per row. Each path cell is edited through a custom editor: a text field plus a "..." button that
 * opens a remote file dialog on the host of the dialog's database session and writes the first
 * chosen path back. Edits are stored directly on the row's BackupWorkDir and the row is refreshed,
 * while isValueValid rejects a path that another row already holds.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.RemoteFileDialog;
import com.norrolix.manager.model.BackupWorkDir;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;

class BackupPathTable extends CommonTable {
	/**
	 * Owning dialog; its httpSession supplies the host that the file dialog browses.
	 */
	final Backup2Dialog dialog;

	BackupPathTable(Backup2Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	protected String[] getColumnHeaders() {
		return new String[] { "路径" };
	}

	@Override
	protected Object getColumnWidthCommon(int columnIndex) {
		return "*";
	}

	@Override
	protected Object getColumnText(Object element, int columnIndex) {
		return ((BackupWorkDir) element).getBakDir();
	}

	@Override
	protected boolean canModify(Object element, int columnIndex) {
		return true;
	}

	@Override
	protected void modify(final Object element, int columnIndex, Object newValue) {
		// The committed value is trimmed before being stored, unlike the editor's change handler,
		// which stores the raw text.
		String dirText = CStringUtil.trimToEmpty(newValue.toString());
		((BackupWorkDir) element).setBakDir(dirText);
	}

	@Override
	protected boolean canCustomizerEditor() {
		return true;
	}

	@Override
	protected FormItem getColumnEditor(final Object element, int columnIndex, int rowNum, ListGridEditorContext context) {
		if (columnIndex == 0) {
			DynamicForm pathForm = new DynamicForm();
			pathForm.setWidth100();
			pathForm.setNumCols(2);
			pathForm.setColWidths(new Object[] { "*", "30" });

			final TextItem pathText = new TextItem();
			pathText.setShowTitle(false);
			pathText.setWidth("*");
			pathText.setColSpan(1);
			Object title = getColumnText(element, columnIndex);
			// A row whose directory is still null starts with an empty text field instead of the
			// text "null".
			if (title != null) {
				pathText.setValue(title.toString());
			}
			pathText.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					String value = pathText.getValueAsString();
					((BackupWorkDir) element).setBakDir(value);
					// The path is written to the model on each change and the row redrawn, so the
					// table shows the new value before editing ends.
					refreshElement(element);
				}
			});

			final ButtonItem browseButton = new ButtonItem();
			browseButton.setTitle("...");
			browseButton.setStartRow(false);
			browseButton.setEndRow(false);
			browseButton.setShowTitle(false);
			browseButton.setWidth("*");
			browseButton.setColSpan(1);
			browseButton.addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					RemoteFileDialog dlg = new RemoteFileDialog(dialog.httpSession.getDbSessionHost(), 2) {
						@Override
						protected void okPressed() {
							super.okPressed();
							RemoteFile[] remoteFiles = getSelectFiles();
							// With no selection the path stays null and trimToEmpty turns it into
							// an empty string, clearing both the field and the directory.
							String path = null;
							if (remoteFiles != null && remoteFiles.length > 0) {
								path = remoteFiles[0].getPath();
							}
							pathText.setValue(CStringUtil.trimToEmpty(path));
							((BackupWorkDir) element).setBakDir(CStringUtil.trimToEmpty(path));
							BackupPathTable.this.refreshElement(element);
						}
					};
					dlg.draw();
				}
			});
			pathForm.setItems(new FormItem[] { pathText, browseButton });
			CanvasItem canvasItem = new CanvasItem();
			canvasItem.setShowTitle(false);
			canvasItem.setCanvas(pathForm);
			return canvasItem;
		}
		return super.getColumnEditor(element, columnIndex, rowNum, context);
	}

	@Override
	protected boolean isValueValid(Object element, int rowNum, int colNum, Object value) {
		if (colNum == 0) {
			// Null or empty values skip the duplicate check and go straight to the superclass
			// validation.
			if (value != null && CStringUtil.isNotEmpty(value.toString())) {
				String path = CStringUtil.trimToEmpty(value.toString());
				Object[] elements = getElements();
				if (elements != null && elements.length != 0) {
					// The element being edited is skipped: the editor has already stored the new
					// path on it.
					for (Object temp : elements) {
						String dir = CStringUtil.trimToEmpty(((BackupWorkDir) temp).getBakDir());
						// Comparison uses trimmed text: with rows "/bak" and "/data", editing the
						// second to " /bak " matches the first, shows the error, reselects the
						// edited row and rejects the value.
						if (temp != element && CStringUtil.equals(dir, path)) {
							SimpleMessageDialog.openError("目录已存在!");
							selectElement(element);
							return false;
						}
					}
				}
			}
		}
		return super.isValueValid(element, rowNum, colNum, value);
	}
}
