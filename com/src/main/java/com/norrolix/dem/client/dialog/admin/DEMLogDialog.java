/*
 * Admin dialog that shows the system log files and their total size, and lets the user refresh the
 * list or delete selected files. createDialogArea builds a read-only size field and a checkbox
 * table wrapped in a toolbar with refresh and delete actions. initDialog copies the current demLog
 * snapshot into those components, so it needs them built first and demLog to be non-null.
 * refreshDemLog fetches a new DemLog from the config service, replaces the stored one and reruns
 * initDialog. Delete confirms with the user, sends the chosen file names and refreshes on success.
 */
package com.norrolix.dem.client.dialog.admin;

import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.admin.DemLog;
import com.norrolix.dem.client.model.admin.DemLogFile;
import com.norrolix.dem.client.service.admin.ISYSConfigService;
import com.norrolix.dem.client.service.admin.ISYSConfigServiceAsync;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

public class DEMLogDialog extends BaseDialog {
	/**
	 * The snapshot currently displayed; refreshDemLog replaces it each time it succeeds.
	 */
	private DemLog demLog;

	// ///////////////////////////////////////////////////////////////////////////
	// Components
	// ///////////////////////////////////////////////////////////////////////////
	private TextItem sizeItem;
	private CommonTable logFileTable;

	// ///////////////////////////////////////////////////////////////////////////
	// Service
	// ///////////////////////////////////////////////////////////////////////////
	private static ISYSConfigServiceAsync sysService = GWT.create(ISYSConfigService.class);

	public DEMLogDialog(int actionType, DemLog demLog) {
		super(actionType);
		this.demLog = demLog;
	}

	@Override
	protected String getDialogTitle() {
		return "DEM系统日志管理";
	}

	@Override
	protected int getDialogSize() {
		return 2;
	}

	@Override
	protected int getDialogMMCButton() {
		return 4;
	}

	@Override
	protected int getOCButton() {
		return 2;
	}

	@Override
	protected void createDialogArea(VLayout parent) {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setTitleAlign(Alignment.LEFT);
		form.setCellPadding(4);
		form.setMargin(5);

		// 文件总大小。
		this.sizeItem = new TextItem();
		this.sizeItem.setTitle("文件总大小");
		this.sizeItem.setWidth("*");
		// Disabled so the total size is shown read-only.
		this.sizeItem.setDisabled(true);

		// 文件。
		this.logFileTable = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "文件名", "修改时间", "文件大小" };
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				// The modification time and size columns are right-aligned; the name column keeps
				// the default.
				if (columnIndex == 1 || columnIndex == 2) {
					return Alignment.RIGHT;
				} else {
					return super.getColumnAlign(columnIndex);
				}
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				// Only the size column gets a fixed width of 100; every other column returns "*"
				// and shares the remaining width.
				if (columnIndex == 2) {
					return "100";
				} else if (columnIndex == 2) {
					return "100";
				}
				return "*";
			}

			@Override
			protected boolean showCheckBox() {
				// The checkbox column lets several files be selected for one delete.
				return true;
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				DemLogFile demLogFile = (DemLogFile) element;
				if (columnIndex == 0) {
					return demLogFile.getName();
				} else if (columnIndex == 1) {
					return demLogFile.getLastModifyTime();
				} else if (columnIndex == 2) {
					return demLogFile.getSizeStr();
				}
				return "";
			}
		};
		this.logFileTable.setWidth100();
		this.logFileTable.setHeight100();

		// 工具条。
		com.norrolix.common.gwt.gui.AbstractAction refreshFileAction = new com.norrolix.common.gwt.gui.AbstractAction() {
			public void run() {
				refreshDemLog();
			}

			public String getActionName() {
				return "刷新";
			}

			public String getActionImage() {
				return Images.REFRESH;
			}

			public String getActionImageDisabled() {
				return Images.REFRESH_DISABLED;
			}
		};

		com.norrolix.common.gwt.gui.AbstractAction deleteFileAction = new com.norrolix.common.gwt.gui.AbstractAction() {
			public void run() {
				Object objArr[] = logFileTable.getSelectElements();
				final List<String> fileNameList = new ArrayList<String>();

				// With nothing selected the user gets a warning and no request is sent.
				if (objArr.length == 0) {
					SimpleMessageDialog.openWarning("请选择要删除的日志文件!");
					return;
				}

				// File names are collected before the question is shown; the final list is
				// captured by the callbacks that run later.
				for (int i = 0; i < objArr.length; i++) {
					DemLogFile demLogFile = (DemLogFile) objArr[i];
					fileNameList.add(demLogFile.getName());
				}
				SimpleMessageDialog.openQuestion("是否刪除选择的日志文件?",
						new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {
					public void onButtonClick(String title) {
						// Deletion only happens for this one button title; any other answer closes
						// the question without action.
						if ("是".equals(title)) {
							sysService.deleteDemLogFiles(fileNameList, new AsyncCallback<Void>() {
								public void onFailure(Throwable caught) {
									SimpleMessageDialog.openError("刪除DEM系统日志文件失败!", caught);
								}

								public void onSuccess(Void result) {
									// Reloads after a successful delete so both the table and the
									// total size match the server.
									refreshDemLog();
								}

							});
						}
					}
				});
			}

			public String getActionName() {
				return "删除";
			}

			public String getActionImage() {
				return Images.DELETE;
			}

			public String getActionImageDisabled() {
				return Images.DELETE_DISABLED;
			}
		};

		// Wraps the table in a layout with a toolbar for the two actions, using an empty title.
		VLayout tableVlayout = this.logFileTable.getActionLayout("", refreshFileAction, deleteFileAction);
		tableVlayout.setWidth100();
		tableVlayout.setHeight100();

		// The table is placed in a CanvasItem spanning both form columns so it sits in the same
		// form below the size field.
		CanvasItem tableCanvasItem = new CanvasItem();
		tableCanvasItem.setWidth("*");
		tableCanvasItem.setShowTitle(false);
		tableCanvasItem.setColSpan(2);
		tableCanvasItem.setCanvas(tableVlayout);

		form.setFields(new FormItem[] { this.sizeItem, tableCanvasItem });
		parent.addMember(form);
	}

	public void refreshDemLog() {
		sysService.getDemLogFileInfos(new AsyncCallback<DemLog>() {
			public void onSuccess(DemLog result) {
				demLog = result;
				// initDialog doubles as the repaint step after each reload.
				initDialog();
			}

			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取DEM系统日志信息失败!", caught);
			}
		});
	}

	@Override
	protected void initDialog() {
		// 文件总大小
		this.sizeItem.setValue(this.demLog.getSizeStr());

		// 文件
		this.logFileTable.setElements(this.demLog.getLogFileList().toArray(new DemLogFile[0]));
	}
}
