/*
 * Customizes the resource table for a list of Mainframe entries with five columns: status icon,
 * name, username, password and working directory. Only the last three can be edited. Values from
 * the grid's normal editing reach the Mainframe through modify. The custom editors for the
 * password and working-directory cells instead write to the Mainframe on blur and then call
 * refreshElement to redraw the row. The password column is masked with one dot per character, and
 * the working-directory editor adds a "..." button that picks a path from a remote file browser.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.model.dma.Mainframe;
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
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.grid.ListGridRecord;

/**
 * 添加资源表格
 */
class UdScriptResourceTable extends ResourceChooseDialog.ResourceTable {

	@Override
	protected String[] getColumnHeaders() {
		return new String[] { "", "名称", "用户名", "密码", "工作目录" };
	}

	@Override
	protected Object getColumnWidthCommon(int columnIndex) {
		// Widths are in pixels for the icon, name, username and password columns, while "*" lets
		// the working directory take whatever width remains.
		switch (columnIndex) {
		case 0:
			return 20;
		case 1:
			return 300;
		case 2:
		case 3:
			return 100;
		case 4:
			return "*";
		default:
			return super.getColumnWidthCommon(columnIndex);
		}
	}

	@Override
	protected boolean showCheckBox() {
		return false;
	}

	@Override
	protected Object getColumnText(Object element, int columnIndex) {
		// Every element in this table must be a Mainframe; any other type fails here with a
		// ClassCastException.
		final Mainframe mf = (Mainframe) element;
		switch (columnIndex) {
		case 0:
			return StyleUtil.imgHTML(mf.getAliveStatusImg());
		case 1:
			return mf.getName();
		case 2:
			return ((Mainframe) element).getUsername();
		case 3:
			return ((Mainframe) element).getPassword();
		case 4:
			return ((Mainframe) element).getWorkingDirectory();
		default:
			return super.getColumnText(element, columnIndex);
		}
	}

	@Override
	protected boolean showRowNumber() {
		return true;
	}

	@Override
	protected boolean canModify(Object element, int columnIndex) {
		// Any index above 1 counts as editable, so username, password and working directory can be
		// edited while the icon and name stay read-only.
		if (columnIndex > 1)
			return true;
		return false;
	}

	@Override
	protected void modify(Object element, int columnIndex, Object newValue) {
		Mainframe mainframe = (Mainframe) element;
		// A null value becomes an empty string and other values are trimmed, so " root " is stored
		// as "root".
		String text = (newValue != null) ? CStringUtil.trimToEmpty(newValue.toString()) : "";
		switch (columnIndex) {
		case 2:
			mainframe.setUsername(text);
			break;
		case 3:
			mainframe.setPassword(text);
			break;
		case 4:
			mainframe.setWorkingDirectory(text);
			break;
		// Columns 0 and 1 are silently ignored, matching canModify.
		default:
			break;
		}
	}

	@Override
	protected boolean canCustomizerEditor() {
		return true;
	}

	@Override
	protected CellFormatter getCellFormatter(final int colNum) {
		if (colNum == 3)
			return new CellFormatter() {
				@Override
				public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
					return CStringUtil.repeat("●", String.valueOf(value).length());
				}
			};
		return super.getCellFormatter(colNum);
	}

	@Override
	protected FormItem getColumnEditor(final Object element, final int columnIndex, int rowNum,
			ListGridEditorContext context) {
		final Mainframe mainframe = (Mainframe) element;
		if (columnIndex == 3) { // 密码
			// The editor is a DynamicForm wrapped in a CanvasItem, so a custom widget can sit
			// inside the grid cell.
			final CanvasItem browseItem = new CanvasItem();
			browseItem.setShowTitle(false);
			final DynamicForm form = new DynamicForm();
			form.setWidth100();
			form.setMargin(0);
			// The form's height matches the cell height so the editor fits inside the row being
			// edited.
			form.setHeight(getCellHeight());
			form.setTitleAlign(Alignment.LEFT);
			final CommonPasswordItem passwordItem = new CommonPasswordItem();
			passwordItem.setShowTitle(false);
			passwordItem.setWidth("*");
			passwordItem.setColSpan(1);
			// The editor is prefilled with the current password through getColumnText, which
			// returns getPassword for column 3.
			Object str = getColumnText(element, columnIndex);
			if (str != null) {
				passwordItem.setValue(str.toString());
			}
			passwordItem.addBlurHandler(new EditorExitHandler() {
				@Override
				public void onEditorExit(EditorExitEvent event) {
					// On blur, the trimmed text goes straight to the Mainframe, bypassing modify,
					// and refreshElement then redraws the masked cell.
					String newPassword = CStringUtil.trimToEmpty(passwordItem.getValueAsString());
					mainframe.setPassword(newPassword);
					refreshElement(element);
				}
			});
			form.setFields(passwordItem);
			browseItem.setCanvas(form);
			return browseItem;
		}
		if (columnIndex == 4) { // 工作目录
			final CanvasItem browseItem = new CanvasItem();
			browseItem.setShowTitle(false);
			final DynamicForm form = new DynamicForm();
			form.setWidth100();
			form.setMargin(0);
			form.setHeight(getCellHeight());
			form.setTitleAlign(Alignment.LEFT);
			// Two form columns are used: the text field takes the remaining width and 30 pixels
			// are left for the button, which matches its width.
			form.setNumCols(2);
			form.setColWidths("*", "30");
			final TextItem contentItem = new TextItem();
			contentItem.setShowTitle(false);
			contentItem.setWidth("*");
			contentItem.setColSpan(1);
			Object content = getColumnText(element, columnIndex);
			if (content != null) {
				contentItem.setValue(content.toString());
			}
			contentItem.addBlurHandler(new EditorExitHandler() {
				@Override
				public void onEditorExit(EditorExitEvent event) {
					String workingDirectory = CStringUtil.trimToEmpty(contentItem.getValueAsString());
					mainframe.setWorkingDirectory(workingDirectory);
					refreshElement(mainframe);
				}
			});
			contentItem.addKeyPressHandler(new KeyPressHandler() {
				@Override
				public void onKeyPress(KeyPressEvent event) {
					// Enter is cancelled and editing is ended with cancelEditing instead of the
					// grid's default Enter handling.
					if ("enter".equalsIgnoreCase(event.getKeyName())) {
						event.cancel();
						cancelEditing();
					}
				}
			});
			final ButtonItem imgButton = new ButtonItem();
			imgButton.setAlign(Alignment.CENTER);
			imgButton.setTitle("...");
			imgButton.setWidth(30);
			imgButton.setColSpan(1);
			imgButton.setStartRow(false);
			imgButton.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					// Opens a remote file browser against the mainframe's outer IP.
					RemoteFileDialog dlg = new RemoteFileDialog(mainframe.getMfInfo().getOuterIp(), 2) {
						@Override
						protected void okPressed() {
							super.okPressed();
							// Selection is read only after super.okPressed, and if several files
							// are chosen only the first path is used.
							RemoteFile[] remoteFiles = getSelectFiles();
							if (remoteFiles != null && remoteFiles.length > 0) {
								contentItem.setValue(remoteFiles[0].getPath());
								// Fires an editor-exit event, the event type the text item's blur
								// handler listens for, so a browsed path is stored and refreshed
								// the same way as a typed one.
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
		// The element and column index are passed through as given.
		return super.getColumnEditor(element, columnIndex, rowNum, context);
	}
}
