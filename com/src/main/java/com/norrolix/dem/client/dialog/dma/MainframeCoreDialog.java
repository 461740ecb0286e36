/*
 * Adds or edits a MainframeCore entry for one mainframe, made of a process path, a process name, a
 * core file location and an enabled flag. createDialogArea builds the form. initDialog either
 * creates a new MainframeCore tied to the mainframe's id or loads the given one into the fields.
 * checkFields validates the trimmed values and writes them into mfCore. okPressed then sends
 * mfCore to the mainframe service, creating it when actionType is 1 and modifying it otherwise.
 * Two browse buttons open a remote file dialog on the host's outer IP and copy the chosen path
 * back into the form.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeCore;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeInfo;
import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.panel.dma.MainframeCorePanel;
import com.norrolix.dem.client.service.dma.IMainframeService;
import com.norrolix.dem.client.service.dma.IMainframeServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;

public class MainframeCoreDialog extends BaseDialog {

	/**
	 * Owner of the core entry; it supplies the id for a new entry and the network info used by
	 * both browse buttons.
	 */
	private Mainframe mainframe;

	private TextItem nameText;

	private CheckboxItem enableCheckBox;

	private TextItem corePathText;

	private TextItem processPathText;

	/**
	 * Null when adding; initDialog creates it then, so checkFields has an object to fill.
	 */
	private MainframeCore mfCore;

	private IMainframeServiceAsync mfService = (IMainframeServiceAsync) GWT.create(IMainframeService.class);

	public MainframeCoreDialog(MainframeCorePanel mfCorePanel, int actionType, Mainframe mainframe,
			               MainframeCore mfCore) {
		super(mfCorePanel, actionType);
		this.mainframe = mainframe;
		this.mfCore = mfCore;
	}

	@Override
	protected String getDialogImg() {
		return Images.CORE;
	}

	@Override
	protected String getDialogTitle() {
		// actionType 1 is the create case here, the same value okPressed uses to choose between
		// create and modify.
		if (actionType == 1) {
			return "添加";
		}
		return "编辑";
	}

	@Override
	protected int getDialogSize() {
		return 2;
	}

	protected int getDialogMMCButton() {
		return super.getDialogMMCButton();
	}

	protected void initDialog() {
		// Writes into items built by createDialogArea, so that method must have run first; the
		// checkbox shows the inverse of the stored forbidden flag.
		if (mfCore == null) {
			mfCore = new MainframeCore();
			mfCore.setMfId(this.mainframe.getId());
		} else {
			nameText.setValue(mfCore.getProcessName());
			enableCheckBox.setValue(!mfCore.isForbidden());
			corePathText.setValue(mfCore.getCorePath());
			processPathText.setValue(mfCore.getProcessPath());
		}
	}

	protected void createDialogArea(VLayout layout) {
		DynamicForm form = new DynamicForm();

		form.setWidth100();
		form.setHeight100();
		form.setNumCols(3);
		form.setTitleAlign(Alignment.LEFT);
		form.setColWidths("120", "*", "60");
		form.setCellPadding(5);
		layout.addMember(form);

		nameText = new TextItem();
		nameText.setTitle("*进程名");
		nameText.setWidth("*");
		nameText.setColSpan(1);
		nameText.setHint("进程名");
		nameText.setShowHintInField(true);
		// With actionType 2 the name, the process path and its browse button are locked, leaving
		// only the enable flag and the core location editable.
		if (actionType == 2) {
			nameText.setDisabled(true);
		}

		enableCheckBox = new CheckboxItem();
		enableCheckBox.setTitle("启用");
		enableCheckBox.setShowTitle(false);
		enableCheckBox.setColSpan(1);
		enableCheckBox.setWidth("*");
		enableCheckBox.setValue(true);

		processPathText = new TextItem();
		processPathText.setTitle("*进程路径");
		processPathText.setWidth("*");
		processPathText.setColSpan(1);
		processPathText.setHint("进程路径");
		processPathText.setShowHintInField(true);
		if (actionType == 2) {
			processPathText.setDisabled(true);
		}

		ButtonItem browseButton = new ButtonItem();
		browseButton.setTitle("浏览");
		browseButton.setShowTitle(false);
		browseButton.setColSpan(1);
		browseButton.setWidth("*");
		browseButton.setStartRow(false);
		if (actionType == 2) {
			browseButton.setDisabled(true);
		}
		browseButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				MainframeInfo mfInfo = mainframe.getMfInfo();

				// Browsing is refused until the host's network is configured, because the remote
				// file dialog is opened on its outer IP.
				if (!mfInfo.isNetCfg()) {
					SimpleMessageDialog.openWarning("请先配置该主机网络!");
					return;
				}

				RemoteFileDialog dialog = new RemoteFileDialog(mfInfo.getOuterIp(), 1) {
					protected void okPressed() {
						super.okPressed();
						RemoteFile[] remoteFiles = getSelectFiles();
						if ((remoteFiles != null) && (remoteFiles.length > 0)) {
							// Only the first selected file is used, and it fills both path and
							// name, so the two agree with the name check in checkFields.
							processPathText.setValue(remoteFiles[0].getPath());
							nameText.setValue(remoteFiles[0].getName());
						}
					}
				};

				dialog.draw();
			}
		});

		corePathText = new TextItem();
		corePathText.setTitle("*Core文件位置");
		corePathText.setWidth("*");
		corePathText.setColSpan(1);
		corePathText.setHint("监控目录");
		corePathText.setShowHintInField(true);

		ButtonItem browseButton2 = new ButtonItem();
		browseButton2.setTitle("浏览");
		browseButton2.setShowTitle(false);
		browseButton2.setColSpan(1);
		browseButton2.setWidth("*");
		browseButton2.setStartRow(false);
		browseButton2.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				MainframeInfo mfInfo = mainframe.getMfInfo();

				if (!mfInfo.isNetCfg()) {
					SimpleMessageDialog.openWarning("请先配置该主机网络!");
					return;
				}

				RemoteFileDialog dialog = new RemoteFileDialog(mfInfo.getOuterIp(), 2) {
					protected void okPressed() {
						super.okPressed();
						RemoteFile[] remoteFiles = getSelectFiles();
						if ((remoteFiles != null) && (remoteFiles.length > 0)) {
							// Only the core location is filled here; the process name is left
							// unchanged.
							corePathText.setValue(remoteFiles[0].getPath());
						}
					}
				};

				dialog.draw();
			}
		});

		// Item order fixes the layout: each browse button follows the path it fills, and the name
		// and enable items come last.
		form.setItems(new FormItem[]{processPathText, browseButton, corePathText, browseButton2, nameText,
				enableCheckBox});
	}

	protected void okPressed() {
		if (actionType == 1) {
			// On success the parent panel is reloaded and the dialog closed; on failure the dialog
			// stays open with its buttons re-enabled so the user can retry.
			mfService.createMainframeCore(mfCore, new AsyncCallback<Void>() {
				public void onSuccess(Void result) {
					MainframeCoreDialog.this.parent.refresh();
					MainframeCoreDialog.this.destroy();
				}

				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("添加Core监控失败!", caught);
					MainframeCoreDialog.this.enableButtonsAndHideWaiting();
				}
			});
		} else {
			mfService.modifyMainframeCore(mfCore, new AsyncCallback<Void>() {
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("修改Core监控失败!", caught);
					MainframeCoreDialog.this.enableButtonsAndHideWaiting();
				}

				public void onSuccess(Void result) {
					MainframeCorePanel panel = (MainframeCorePanel) MainframeCoreDialog.this.parent;
					// After a modify, only this entry is refreshed, which requires the parent to
					// be a MainframeCorePanel.
					panel.refreshMainframeCore(MainframeCoreDialog.this.mfCore);
					MainframeCoreDialog.this.destroy();
				}
			});
		}
	}

	protected boolean checkFields() {
		// Each value is written into mfCore as soon as it passes, so a later failing check leaves
		// earlier fields already changed on the object being edited.
		String value = CStringUtil.trimToEmpty(nameText.getValueAsString());
		if (CStringUtil.isEmpty(value)) {
			SimpleMessageDialog.openError("名称不能为空!");
			nameText.focusInItem();
			return false;
		}
		mfCore.setProcessName(value);
		mfCore.setForbidden(!enableCheckBox.getValueAsBoolean());

		value = CStringUtil.trimToEmpty(processPathText.getValueAsString());
		if (CStringUtil.isEmpty(value)) {
			SimpleMessageDialog.openError("进程路径不能为空!");
			processPathText.focusInItem();
			return false;
		}
		// A path ending in a separator names a directory, so it is rejected for the process path,
		// which must name a file.
		if ((value.endsWith("\\")) || (value.endsWith("/"))) {
			SimpleMessageDialog.openError("进程路径需要精确到具体文件!");
			processPathText.focusInItem();
			return false;
		}
		mfCore.setProcessPath(value);

		value = CStringUtil.trimToEmpty(corePathText.getValueAsString());
		if (CStringUtil.isEmpty(value)) {
			SimpleMessageDialog.openError("Core文件位置不能为空");
			corePathText.focusInItem();
			return false;
		}
		mfCore.setCorePath(value);

		String processName = mfCore.getProcessPath();

		// The name must equal the last path segment. For /opt/app/bin/server the last '/' is at
		// index 12, giving server. A path with no '/' is split at the last backslash, and a path
		// with neither is compared whole.
		int index = processName.lastIndexOf('/');
		if (index < 0) {
			index = processName.lastIndexOf('\\');
		}

		processName = processName.substring(index + 1);
		if (!mfCore.getProcessName().equals(processName)) {
			SimpleMessageDialog.openError("进程名或进程路径输入错误");
			nameText.focusInItem();
			return false;
		}

		return true;
	}
}
