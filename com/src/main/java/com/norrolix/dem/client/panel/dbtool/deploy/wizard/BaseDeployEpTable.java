/*
 * Shows deployment targets as a two-level tree table: each DeployMainframe row is a root holding
 * its host and working directory, and each DeployEp row hangs under its mainframe holding the
 * instance name and port. Parent links come from matching string ids built from the mainframe id,
 * so getColumnIdText and getColumnParentIdText must stay in step. canModify opens only the
 * directory on mainframe rows and name and port on endpoint rows. getColumnEditor supplies a
 * text-plus-browse editor for the directory and wraps the inherited editor for the other columns;
 * both commit on blur, write accepted values into the model objects and refresh the row.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard;

import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.RemoteFileDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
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

/**
 * 配置服务的树列表
 */
public class BaseDeployEpTable extends CommonTreeTable {
	/**
	 * Page whose checkInstName validates a new instance name before modify stores it.
	 */
	DeployEpConfigPage epConfigPage;

	public BaseDeployEpTable(final DeployEpConfigPage epConfigPage) {
		this.epConfigPage = epConfigPage;
	}

	@Override
	protected String[] getColumnHeaders() {
		// The fifth header is a blank filler column; modify reuses these texts in its error
		// messages, so their order must match column indexes 0-3.
		return new String[] { "主机", "工作目录", "实例名", "PORT_NUM", "" };
	}

	@Override
	protected Object getColumnWidthCommon(int columnIndex) {
		// Columns 0-3 get fixed pixel widths (150 + 250 + 180 + 120 = 700 px); any other index,
		// here the blank column 4, gets "*" and takes the remaining width.
		Object value = null;
		switch (columnIndex) {
		case 0:
			value = 150;
			break;
		case 1:
			value = 250;
			break;
		case 2:
			value = 180;
			break;
		case 3:
			value = 120;
			break;
		default:
			value = "*";
			break;
		}

		return value;
	}

	@Override
	protected Alignment getColumnAlign(int columnIndex) {
		// Ports are right-aligned as numbers and the text columns left-aligned; the filler column
		// uses the inherited alignment.
		Alignment value = null;
		switch (columnIndex) {
		case 0:
		case 1:
		case 2:
			value = Alignment.LEFT;
			break;
		case 3:
			value = Alignment.RIGHT;
			break;
		default:
			value = super.getColumnAlign(columnIndex);
			break;
		}
		return value;
	}

	@Override
	protected Object getColumnText(Object element, int columnIndex) {
		// Each row kind fills only its own columns: a mainframe row shows host and directory in 0
		// and 1, an endpoint row shows name and port in 2 and 3. Every other cell yields null and
		// stays blank.
		Object value = null;
		if (element instanceof DeployMainframe) {
			DeployMainframe deployMainframe = (DeployMainframe) element;

			switch (columnIndex) {
			case 0:
				value = deployMainframe.getHostDisplayName();
				break;
			case 1:
				value = deployMainframe.getWorkDirPath();
				break;
			}
		} else if (element instanceof DeployEp) {
			DeployEp deployEp = (DeployEp) element;

			switch (columnIndex) {
			case 2:
				value = deployEp.getInstName();
				break;
			case 3:
				value = deployEp.getInstPort();
				break;
			}
		}
		return value;
	}

	@Override
	protected String getColumnIdText(Object element) {
		// A per-kind prefix keeps a mainframe and an endpoint with the same numeric id apart, e.g.
		// mainframe 7 gives "deploy_mainframe_7" and endpoint 7 gives "deploy_ep_7".
		if (element instanceof DeployMainframe) {
			DeployMainframe deployMainframe = (DeployMainframe) element;
			return new StringBuilder("deploy_mainframe_").append(
					deployMainframe.getMainframe().getId()).toString();
		} else if (element instanceof DeployEp) {
			DeployEp deployEp = (DeployEp) element;
			return new StringBuilder("deploy_ep_").append(deployEp.getId())
					.toString();
		} else {
			return "";
		}
	}

	@Override
	protected String getColumnParentIdText(Object element) {
		if (element instanceof DeployMainframe) {
			// A null parent makes mainframe rows the roots of the tree.
			return null;
		} else if (element instanceof DeployEp) {
			DeployEp deployEp = (DeployEp) element;
			// Builds exactly the id that getColumnIdText gives this endpoint's mainframe, so the
			// endpoint nests under it; changing either prefix alone breaks the nesting.
			return new StringBuilder("deploy_mainframe_").append(
					deployEp.getDeployMainframe().getMainframe().getId())
					.toString();
		} else {
			return "";
		}
	}

	@Override
	protected boolean getColumnHidden(int columnIndex) {
		return false;
	}

	@Override
	protected boolean canModify(Object element, int columnIndex) {
		// Editable cells mirror getColumnText: the directory on mainframe rows, name and port on
		// endpoint rows. The host column and every other cell are read-only.
		if (element instanceof DeployMainframe) {
			if (columnIndex == 1) {
				return true;
			}

			return false;
		} else if (element instanceof DeployEp) {
			if (columnIndex == 2 || columnIndex == 3) {
				return true;
			}

			return false;
		} else {
			return false;
		}
	}

	@Override
	protected void modify(Object element, int columnIndex, Object newValue) {
		// Only endpoint rows are handled here; mainframe directory edits are saved by the custom
		// editor's blur handler instead. Each rejection returns without touching the model.
		if (element instanceof DeployEp) {
			DeployEp deployEp = (DeployEp) element;
			if (newValue == null) {
				SimpleMessageDialog.openError(getColumnHeaders()[columnIndex]
						+ "不能为空!");
				return;
			}

			String newText = newValue.toString();
			if (columnIndex == 2) {
				// The name is trimmed before validation, and checkInstName receives the host's
				// Windows flag. A rejected name leaves both the display name and the native name
				// unchanged.
				newText = newText.trim();

				if (!epConfigPage.checkInstName(newText, deployEp
						.getDeployMainframe().isWin())) {
					return;
				}

				deployEp.setInstName(newText);
				deployEp.setNativeInstName(newText);
			} else if (columnIndex == 3) { //PORT_NUM
				int newDbPort = -1;
				// The port text is not trimmed, so "8080" parses but " 8080" or "abc" fails and
				// shows the numeric-type error.
				try {
					newDbPort = Integer.valueOf(newText);
				} catch (Exception e) {
					SimpleMessageDialog.openError("请输入有效的数值类型!");
					return;
				}

				// Both bounds are inclusive: 1024 and 65534 are accepted, while 80 or 65535 get
				// the range message.
				if (newDbPort < 1024 || newDbPort > 65534) {
					SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "的有效值范围为1024-65534!");
					return;
				}

				deployEp.setInstPort(newDbPort);
			}
		}
	}

	@Override
	protected boolean canCustomizerEditor() {
		// Turns on the custom editors that getColumnEditor below returns.
		return true;
	}

	@Override
	protected FormItem getColumnEditor(final Object element,
			final int columnIndex, final int rowNum,
			final ListGridEditorContext context) {
		if (columnIndex == 1) {
			// The cast assumes a mainframe row, which is the only kind canModify lets edit column
			// 1.
			final DeployMainframe deployMainframe = (DeployMainframe) element;
			CanvasItem browseItem = new CanvasItem();

			browseItem.setShowTitle(false);

			DynamicForm form = new DynamicForm();
			form.setWidth100();
			form.setMargin(0);

			form.setHeight(getCellHeight());
			form.setTitleAlign(Alignment.LEFT);

			// The text field takes the remaining width and the 30 px "..." browse button sits
			// beside it.
			form.setNumCols(2);
			form.setColWidths("*", "30");

			final TextItem contentItem = new TextItem();
			contentItem.setShowTitle(false);
			contentItem.setWidth("*");
			contentItem.setColSpan(1);

			Object title = getColumnText(element, columnIndex);
			if (title != null) {
				contentItem.setValue(title.toString());
			}

			contentItem.addBlurHandler(new EditorExitHandler() {

				@Override
				public void onEditorExit(EditorExitEvent event) {
					// On blur the input is trimmed. A blank directory shows an error naming the
					// host and keeps the previous path; otherwise the path is stored and the row
					// is refreshed.
					String workdir = CStringUtil.trimToEmpty(contentItem
							.getValueAsString());

					if (CStringUtil.isEmpty(workdir)) {
						SimpleMessageDialog.openError(deployMainframe
								.getMainframe().getName()
								+ "的工作目录不能为空!");
						return;
					}

					deployMainframe.setWorkDirPath(workdir);
					refreshElement(deployMainframe);
				}
			});

			contentItem.addKeyPressHandler(new KeyPressHandler() {

				@Override
				public void onKeyPress(KeyPressEvent event) {
					// Enter is swallowed and ends editing instead of being passed on to the grid.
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
					RemoteFileDialog dlg = new RemoteFileDialog(deployMainframe
							.getHost(), 2) {

						@Override
						protected void okPressed() {
							// Only the first selected file is used. Firing EditorExitEvent by hand
							// runs the chosen path through the blur handler above, so it gets the
							// same empty check and save before editing ends.
							super.okPressed();
							RemoteFile[] remoteFiles = getSelectFiles();
							if (remoteFiles != null && remoteFiles.length > 0) {
								contentItem.setValue(remoteFiles[0].getPath());
								contentItem.fireEvent(new EditorExitEvent(
										contentItem.getJsObj()));
								BaseDeployEpTable.this.cancelEditing();
							}
						}
					};

					dlg.draw();
				}
			});

			form.setFields(contentItem, imgButton);

			browseItem.setCanvas(form);
			return browseItem;
		} else {
			// The remaining editable columns use the inherited editor, with the commit logic
			// attached here.
			FormItem formItem = super.getColumnEditor(columnIndex, columnIndex,
					rowNum, context);

			if (formItem != null) {
				formItem.addBlurHandler(new EditorExitHandler() {

					public void onEditorExit(EditorExitEvent event) {
						Object newValue = event.getValue();
						// modify runs only when isValueValid accepts the value and the cell is
						// editable or the column is boolean. The row is refreshed even when the
						// edit was skipped or rejected.
						if (isValueValid(element, rowNum, columnIndex, newValue)) {
							if (canModify(element, columnIndex)
									|| getColumnType(columnIndex) == ListGridFieldType.BOOLEAN) {
								modify(element, columnIndex, newValue);
							}
						}

						refreshElement(element);// 刷新该行其它列的显示
					}
				});

				formItem.addKeyPressHandler(new KeyPressHandler() {

					public void onKeyPress(KeyPressEvent event) {
						if ("enter".equalsIgnoreCase(event.getKeyName())) {
							event.cancel();
							cancelEditing();
						}
					}
				});
			}

			return formItem;
		}
	}
}
