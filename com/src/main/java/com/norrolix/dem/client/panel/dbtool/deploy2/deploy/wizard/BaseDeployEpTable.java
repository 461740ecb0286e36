/*
 * Tree table that lists hosts (DeployMainframe) as root rows and their instances (DeployEp) as
 * child rows, showing work directory, instance name and port. Edits go through custom editors. The
 * work-directory column gets a text field plus a remote browse button, and its value is applied by
 * onWorkDirItemEditorExit. Every other column gets the base editor, whose blur handler validates
 * the value, calls modify and then refreshes the row. A context action on the work-directory
 * column copies one row's directory onto chosen rows of the same kind.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard;

import com.norrolix.agent.plugin.deploy.model.DeployApplicable;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.DeployApplyTextToOtherDialog;
import com.norrolix.dem.client.dialog.dma.RemoteFileDialog;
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
import com.smartgwt.client.widgets.grid.HoverCustomizer;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.List;

public class BaseDeployEpTable extends CommonTreeTable {
	/**
	 * The owning page. It is used only to validate instance names in modify.
	 */
	DeployEpConfigPage epConfigPage;

	public BaseDeployEpTable(DeployEpConfigPage epConfigPage) {
		this.epConfigPage = epConfigPage;
	}

	@Override
	protected String[] getColumnHeaders() {
		// There are five headers; the last is an empty filler column that gets the "*" width.
		return new String[]{"主机","工作目录","实例名","PORT_NUM",""};
	}

	@Override
	protected Object getColumnWidthCommon(int columnIndex) {
		// Widths are in pixels for columns 0 to 3. Any other index, meaning the filler column,
		// takes the remaining space through "*".
		switch (columnIndex) {
		case 0:
			return 150;
		case 1:
			return 250;
		case 2:
			return 180;
		case 3:
			return 120;
		default:
			return "*";
		}
	}

	@Override
	protected Alignment getColumnAlign(int columnIndex) {
		switch (columnIndex) {
		case 0:
		case 1:
		case 2:
			return Alignment.LEFT;
		case 3:
			return Alignment.RIGHT;
		default:
			return super.getColumnAlign(columnIndex);
		}
	}

	@Override
	protected Object getColumnText(Object element, int columnIndex) {
		// Host rows fill only the host and work-directory cells, and instance rows fill directory,
		// name and port. Any other cell, or any other element type, shows null.
		if (element instanceof DeployMainframe) {
			DeployMainframe deployMainframe = (DeployMainframe) element;
			switch (columnIndex) {
			case 0:
				return deployMainframe.getName();
			case 1:
				return deployMainframe.getWorkDirPath();
			default:
				break;
			}
		} else if (element instanceof DeployEp) {
			DeployEp deployEp = (DeployEp) element;
			switch (columnIndex) {
			case 1:
				return deployEp.getWorkDirPath(true);
			case 2:
				return deployEp.getInstName();
			case 3:
				return deployEp.getInstPort();
			default:
				break;
			}
		}
		return null;
	}

	@Override
	protected String getColumnIdText(Object element) {
		// The type prefix keeps ids unique across kinds: a host and an instance that both have id
		// 7 become "deploy_mainframe_7" and "deploy_ep_7".
		if (element instanceof DeployMainframe) {
			DeployMainframe deployMainframe = (DeployMainframe) element;
			return new StringBuilder("deploy_mainframe_").append(deployMainframe.getId()).toString();
		} else if (element instanceof DeployEp) {
			DeployEp deployEp = (DeployEp) element;
			return new StringBuilder("deploy_ep_").append(deployEp.getId()).toString();
		}
		return "";
	}

	@Override
	protected String getColumnParentIdText(Object element) {
		// Hosts are roots. An instance's parent id is built with the same prefix that
		// getColumnIdText uses for hosts, which is what nests it under its own host.
		if (element instanceof DeployMainframe) {
			return null;
		} else if (element instanceof DeployEp) {
			DeployEp deployEp = (DeployEp) element;
			return new StringBuilder("deploy_mainframe_").append(deployEp.getDeployMainframe().getId()).toString();
		}
		return "";
	}

	@Override
	protected boolean getColumnHidden(int columnIndex) {
		return false;
	}

	@Override
	protected boolean canModify(Object element, int columnIndex) {
		// Hosts allow edits only to the work directory; instances allow edits to columns 1 to 3.
		if (element instanceof DeployMainframe) {
			if (columnIndex == 1) {
				return true;
			}
			return false;
		} else if (element instanceof DeployEp) {
			if (columnIndex != 1 && columnIndex != 2 && columnIndex != 3) {
				return false;
			}
			return true;
		}
		return false;
	}
	
	@Override
	protected void modify(Object element, int columnIndex, Object newValue) {
		// Only instance rows are handled here. Work directories, for both hosts and instances, are
		// applied by onWorkDirItemEditorExit instead, so column 1 falls through with no effect.
		if (element instanceof DeployEp) {
			DeployEp deployEp = (DeployEp) element;
			if (newValue == null) {
				// The error names the column from its header, for example PORT_NUM不能为空!
				SimpleMessageDialog.openError(getColumnHeaders()[columnIndex]+"不能为空!");
				return;
			}
			String newText = newValue.toString();
			// The name is trimmed before checking, and the instance is left unchanged if the page
			// rejects it. On success, both the display name and the native name take the same
			// value.
			if (columnIndex == 2) {
				newText = newText.trim();
				if (!epConfigPage.checkInstName(newText)) {
					return;
				}
				deployEp.setInstName(newText);
				deployEp.setNativeInstName(newText);
			} else if (columnIndex == 3) {
				int newDbPort = -1;
				try {
					// The text is not trimmed, so "5236 " fails to parse just as "abc" does, and
					// both show the numeric-type error.
					newDbPort = Integer.valueOf(newText);
				} catch (Exception e) {
					SimpleMessageDialog.openError("请输入有效的数值类型!");
					return;
				}
				// The range is inclusive: 1024 and 65534 are accepted, while 1023 and 65535 are
				// rejected and the old port is kept.
				if (newDbPort<1024||newDbPort>65534) {
					SimpleMessageDialog.openError(getColumnHeaders()[columnIndex]+"的有效值范围为1024-65534!");
					return;
				}
				deployEp.setInstPort(newDbPort);
			} 
		}
	}
	
	@Override
	protected boolean canCustomizerEditor() {
		return true;
	}

	@Override
	protected FormItem getColumnEditor(final Object element, final int columnIndex, int rowNum, ListGridEditorContext context) {
		// The work-directory editor is a two-column form: a text field takes the remaining width
		// and a 30-pixel "..." button sits beside it.
		if (columnIndex == 1) {
			// work dir column: text field plus a remote directory browse button
			CanvasItem browseItem = new CanvasItem();
			browseItem.setShowTitle(false);
			final DynamicForm form = new DynamicForm();
			form.setWidth100();
			form.setMargin(0);
			form.setHeight(getCellHeight());
			form.setTitleAlign(Alignment.LEFT);
			form.setNumCols(2);
			form.setColWidths("*", "30");
			final TextItem workDirItem = new TextItem();
			workDirItem.setShowTitle(false);
			workDirItem.setWidth("*");
			workDirItem.setColSpan(1);
			// The field is pre-filled with the cell's current text, so an untouched field
			// re-applies the same value on blur.
			Object title = getColumnText(element, columnIndex);
			if (title != null) {
				workDirItem.setValue(title.toString());
			}
			workDirItem.addBlurHandler(new EditorExitHandler() {
				@Override
				public void onEditorExit(EditorExitEvent event) {
					// A null value becomes "" and surrounding spaces are removed, so an all-blank
					// entry counts as empty. The boolean result is ignored.
					String workdir = CStringUtil.trimToEmpty(workDirItem.getValueAsString());
					onWorkDirItemEditorExit(workdir, element);
				}
			});
			workDirItem.addKeyPressHandler(new KeyPressHandler() {
				@Override
				public void onKeyPress(KeyPressEvent event) {
					// Enter is consumed and ends editing. The text reaches the model only through
					// the blur handler above.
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
					// The browse dialog always opens on a host's address; an instance row uses the
					// address of its parent host.
					String outerIp = null;
					if (element instanceof DeployMainframe) {
						outerIp = ((DeployMainframe) element).getOuterIp();
					} else {
						outerIp = ((DeployEp) element).getDeployMainframe().getOuterIp();
					}
					RemoteFileDialog dlg = new RemoteFileDialog(outerIp, 2) {
						@Override
						protected void okPressed() {
							super.okPressed();
							RemoteFile[] remoteFiles = getSelectFiles();
							// Only the first selected file is used. Firing EditorExitEvent by hand
							// runs the blur handler, so a browsed path gets the same checks as a
							// typed one before editing ends.
							if (remoteFiles != null && remoteFiles.length > 0) {
								workDirItem.setValue(remoteFiles[0].getPath());
								workDirItem.fireEvent(new EditorExitEvent(workDirItem.getJsObj()));
								BaseDeployEpTable.this.cancelEditing();
							}
						}
					};
					dlg.draw();
				}
			});
			form.setFields(workDirItem, imgButton);
			browseItem.setCanvas(form);
			return browseItem;
		} else {
			// The base editor may return null, in which case no handlers are attached and null is
			// returned.
			FormItem formItem = super.getColumnEditor(element, columnIndex, rowNum, context);
			if (formItem != null) {
				formItem.addBlurHandler(new EditorExitHandler() {
					@Override
					public void onEditorExit(EditorExitEvent event) {
						Object newValue = event.getValue();
						// The row is refreshed even when the value is invalid or modify rejects
						// it, so the cell falls back to the model. For example, port 80 is refused
						// and the previous port reappears.
						if (isValueValid(element, rowNum, columnIndex, newValue)) {
							if (canModify(element, columnIndex) || getColumnType(columnIndex) == ListGridFieldType.BOOLEAN) {
								modify(element, columnIndex, newValue);
							}
						}
						refreshElement(element);
					}
				});
				formItem.addKeyPressHandler(new KeyPressHandler() {
					@Override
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

	@Override
	protected HoverCustomizer getCellHoverCustomizer(final int colNum) {
		// This hint appears only on the work-directory column, because that is the only column
		// where the context menu opens.
		if (colNum == 1) {
			return new HoverCustomizer() {
				@Override
				public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum) {
					return "右键以应用到其他实例...";
				}
			};
		}
		return super.getCellHoverCustomizer(colNum);
	}
	
	@Override
	protected boolean beforeShowContextMenu(Object element, int rowNum, int columnNum) {
		// Returning false for every other column suppresses the menu there.
		if (columnNum == 1) {
			return true;
		}
		return false;
	}

	@Override
	protected CommonContextAction[] getContextActions() {
		return new CommonContextAction[] {
			new CommonContextAction() {
				@Override
				public String getActionImage() {
					return Images.NET_CONFIG;
				}
				
				@Override
				public String getActionName() {
					return "应用到...";
				}
				
				@Override
				public void run(int rowNum, int columnNum, ListGridRecord... records) {
					// The clicked row's directory seeds the dialog, and only rows of the same kind
					// are offered as targets. Hosts are matched with hosts and instances with
					// instances, and the clicked row is excluded by equals.
					final Object element = getElement(rowNum);
					String applyText = "";
					final List<DeployApplicable> otherApplicableList = new ArrayList<DeployApplicable>();
					if (element instanceof DeployMainframe) {
						DeployMainframe mf = (DeployMainframe) element;
						applyText = mf.getWorkDirPath();
						for (Object obj : getElements()) {
							if (obj instanceof DeployMainframe && !obj.equals(mf)) {
								otherApplicableList.add((DeployApplicable) obj);
							}
						}
					} else if (element instanceof DeployEp) {
						DeployEp ep = (DeployEp) element;
						applyText = ep.getWorkDirPath(true);
						for (Object obj : getElements()) {
							if (obj instanceof DeployEp && !obj.equals(ep)) {
								otherApplicableList.add((DeployApplicable) obj);
							}
						}
					}
					new DeployApplyTextToOtherDialog("工作目录", applyText, otherApplicableList) {
						
						@Override
						protected void executeApply(String applyText, List<DeployApplicable> selectedApplicableList) {
							// The chosen text is written straight to each selected row, and only
							// those rows are refreshed.
							for (DeployApplicable applicable : selectedApplicableList) {
								if (applicable instanceof DeployMainframe) {
									((DeployMainframe) applicable).setWorkDirPath(applyText);
								} else if (applicable instanceof DeployEp) {
									((DeployEp) applicable).setWorkDirPath(applyText);
								}
							}
							BaseDeployEpTable.this.refreshElements(selectedApplicableList.toArray());
						}
					}.draw();
				}
			}
		};
	}

	/**
	 * For a host, an empty directory shows an error naming the host and returns false, leaving the
	 * old path. For an instance, an empty directory clears both its work directory and its deploy
	 * path. Every other case stores the path, refreshes the row and returns true.
	 */
	protected boolean onWorkDirItemEditorExit(String workdir, Object element) {
		if (element instanceof DeployMainframe) {
			if (CStringUtil.isEmpty(workdir)) {
				SimpleMessageDialog.openError(((DeployMainframe)element).getName()+"的工作目录不能为空!");
				return false;
			}
			((DeployMainframe) element).setWorkDirPath(workdir);
			refreshElement(element);
		} else if (element instanceof DeployEp) {
			if (CStringUtil.isEmpty(workdir)) {
				((DeployEp) element).setWorkDirPath(null);
				((DeployEp) element).setDeployPath(null);
			} else {
				((DeployEp) element).setWorkDirPath(workdir);
			}
			refreshElement(element);
		}
		return true;
	}
	
}
