/*
 * Lists a monitor's log files as a checkbox table and downloads the ticked ones. On OK the
 * selection goes to the monitor service, which returns a directory path. The dialog then builds a
 * zip identity from that path and the monitor id and starts a download through the "fileDownload"
 * handler. enableButtonsAndHideWaiting runs after either outcome, and the dialog is destroyed only
 * on success.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.gwt.fileload.Download2File;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.service.dma.IDmMonitorService;
import com.norrolix.dem.client.service.dma.IDmMonitorServiceAsync;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

public class DmMonitorLogDownDialog extends BaseDialog {
	/**
	 * Files shown as rows; only their names are displayed.
	 */
	private RemoteFile[] logFiles;
	private CommonTable logFileTable;
	private IDmMonitorServiceAsync dwmonService = GWT.create(IDmMonitorService.class);
	private String monitorId;
	private Group group;

	public DmMonitorLogDownDialog(Group group, String monitorId, RemoteFile[] logFiles) {
		this.group = group;
		this.monitorId = monitorId;
		this.logFiles = logFiles;
	}

	@Override
	protected int getDialogSize() {
		return 2;
	}

	@Override
	protected String getDialogTitle() {
		return "监视器日志文件";
	}

	@Override
	protected String getOKButtonTitle() {
		return "下载";
	}

	@Override
	protected void createDialogArea(VLayout parent) {
		logFileTable = new CommonTable() {

			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "文件名" };
			}

			@Override
			protected boolean showCheckBox() {
				return true;
			}

			protected Object getColumnWidthCommon(int columnIndex) {
				Object value = null;
				switch (columnIndex) {
				case 0:
					value = "*";
					break;
				default:
					value = 130;
					break;
				}
				return value;
			}

			protected Alignment getColumnAlign(int columnIndex) {
				Alignment align = Alignment.LEFT;
				switch (columnIndex) {
				case 0:
					align = Alignment.LEFT;
					break;
				default:
					align = Alignment.LEFT;
					break;
				}
				return align;
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Object value = null;
				RemoteFile logFile = (RemoteFile) element;
				switch (columnIndex) {
				case 0:
					value = logFile.getName();
					break;
				}
				return value;
			}
		};
		logFileTable.setWidth100();
		logFileTable.setHeight100();
		parent.addMember(logFileTable);
	}

	@Override
	protected void initDialog() {
		logFileTable.setElements(logFiles);
	}

	@Override
	protected boolean checkFields() {
		// At least one file must be ticked. A null or empty selection is refused before any
		// service call is made.
		Object[] elements = logFileTable.getSelectElements();
		if (elements == null || elements.length == 0) {
			SimpleMessageDialog.openError("没有选择日志文件下载!");
			return false;
		}
		return super.checkFields();
	}

	@Override
	protected void okPressed() {
		// Copies the ticked rows into a typed list for the service call.
		List<RemoteFile> files = new ArrayList<RemoteFile>();
		for (Object obj : logFileTable.getSelectElements()) {
			files.add((RemoteFile) obj);
		}
		// super.okPressed is not called here. The dialog is closed only by destroy in the success
		// callback.
		dwmonService.downDmmonitorLogFiles(group, monitorId, files, new AsyncCallback<String>() {
			@Override
			public void onFailure(Throwable t) {
				SimpleMessageDialog.openError("下载出错!", t);
				// After a failure the dialog stays open, so the user can retry with the same
				// selection.
				enableButtonsAndHideWaiting();
			}

			public void onSuccess(String zipPath) {

				// For example, a path "/tmp/out" and monitor id "m1" give
				// "/tmp/out/dmmonitor_m1_log.zip".
				String identity = zipPath + "/" + "dmmonitor_" + DmMonitorLogDownDialog.this.monitorId + "_log.zip";
				List<Pair<String, String>> params = new ArrayList();
				// The download request carries two parameters: the resource module name and the
				// zip identity.
				params.add(new Pair("module", DemModule.RESOURCE.toString()));
				params.add(new Pair("identity", identity));
				Download2File downloadFile = new Download2File("fileDownload", params);
				downloadFile.download();
				// The download starts first; then the buttons are restored and the dialog is
				// destroyed.
				enableButtonsAndHideWaiting();
				destroy();
			}

		});
	}

}
