/*
 * A three-page wizard that adds, modifies or views a backup configuration, chosen by actionType.
 * Every page receives the same oldConfig and newConfig objects, so whatever the pages store in
 * newConfig is what finish sends. Type 1 creates newConfig and type 2 replaces oldConfig with it.
 * Type 3 only closes the wizard.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Backup;
import com.norrolix.dem.client.service.dma.IBackupService;
import com.norrolix.dem.client.service.dma.IBackupServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Arrays;
import java.util.List;

public class BackupDialog extends WizardDialog {

	private IBackupServiceAsync backupService = (IBackupServiceAsync) GWT.create(IBackupService.class);

	private Backup newConfig;
	private Backup oldConfig;

	public BackupDialog(int actionType, Backup oldCfg) {
		super(null, actionType);
		this.oldConfig = oldCfg;

		// Starts empty for every action type and is filled by the pages' checks. oldConfig holds
		// the values being edited or viewed.
		this.newConfig = new Backup();
	}

	@Override
	protected List<WizardDialogPage> getPageList() {
		return Arrays.asList((WizardDialogPage) new BackupDialogPage1(actionType, oldConfig, newConfig),
				(WizardDialogPage) new BackupDialogPage2(actionType, oldConfig, newConfig),
				(WizardDialogPage) new BackupDialogPage3(actionType, oldConfig, newConfig));
	}

	@Override
	protected String getDialogTitle() {
		if (actionType == 1) {
			return "添加备份配置";
		} else if (actionType == 2) {
			return new StringBuilder("修改备份配置 - \"").append(oldConfig.getTitle()).append("\"").toString();
		} else {
			return "备份配置";
		}
	}

	@Override
	protected int getDialogSize() {
		return 5;
	}

	protected void getDialogWidthAndHeight() {
		setWidth(950);
		setHeight(600);
	}

	protected int getDialogMMCButton() {
		return 4;
	}

	@Override
	protected boolean isModal() {
		return true;
	}

	@Override
	protected void finish() {
		if (actionType == 3) {
			super.finish();
		} else if (actionType == 1) {
			backupService.createBackupConfig(newConfig, DEM.currentUser, new AsyncCallback<Void>() {

				@Override
				public void onSuccess(Void result) {
					afterOkPressed(null);
					BackupDialog.super.finish();
				}

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("备份配置添加失败!", caught);
					// On failure the wizard stays open and its buttons are re-enabled for another
					// attempt.
					enableButtonsAndHideWaiting();
				}
			});
		} else if (actionType == 2) {
			backupService.modifyBackupConfig(oldConfig, newConfig, new AsyncCallback<Backup>() {

				@Override
				public void onSuccess(Backup result) {
					if (oldConfig != null) {
						// The Backup returned by the server is copied into oldConfig, so callers
						// that still hold that object see the saved values.
						oldConfig.reset(result);
					}
					afterOkPressed(result);
					BackupDialog.super.finish();
				}

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("备份配置修改失败!", caught);
					enableButtonsAndHideWaiting();
				}
			});
		}
	}

	protected void afterOkPressed(Backup backup) {
		// The constructor passes null as the first argument to super, and this refresh runs only
		// when parent is set.
		if (parent == null) {
			return;
		}
		parent.refresh();
	}

}
