/*
 * Runs a three-page wizard to add, edit or view an alert configuration. Every page gets the same
 * oldAlert and newAlert objects, and the pages write their input into newAlert. finish sends
 * newAlert through the asynchronous alert service, creating for actionType 1 and modifying for 2,
 * while 3 just closes. On success afterOkPressed refreshes any parent before the wizard closes; on
 * failure the buttons are re-enabled.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Alert;
import com.norrolix.dem.client.service.dma.IAlertService;
import com.norrolix.dem.client.service.dma.IAlertServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Arrays;
import java.util.List;

/**
 * 告警配置对话框.
 */
public class AlertDialog extends WizardDialog {

	private IAlertServiceAsync alertService = (IAlertServiceAsync) GWT.create(IAlertService.class);
	private Alert newAlert;
	private Alert oldAlert;

	public AlertDialog(int actionType, Alert alert) {
		super(null, actionType);

		this.oldAlert = alert;
		// Created empty up front so that all pages share one instance to fill.
		newAlert = new Alert();
	}

	@Override
	protected List<WizardDialogPage> getPageList() {
		// The casts make Arrays.asList infer List<WizardDialogPage>; each call builds new page
		// objects.
		return Arrays.asList((WizardDialogPage) new AlertDialogPage1(actionType, oldAlert, newAlert),
				(WizardDialogPage) new AlertDialogPage2(actionType, oldAlert, newAlert),
				(WizardDialogPage) new AlertDialogPage3(actionType, oldAlert, newAlert));
	}

	@Override
	protected String getDialogTitle() {
		if (actionType == 1) {
			return "添加告警配置";
		}
		if (actionType == 2) {
			return "修改告警配置";
		}
		return "告警配置";
	}

	@Override
	protected int getDialogSize() {
		return 5;
	}

	@Override
	protected void getDialogWidthAndHeight() {
		setWidth(950);
		setHeight(600);
	}

	@Override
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
			return;
		}

		if (actionType == 1) {
			alertService.createAlert(newAlert, DEM.currentUser, new AsyncCallback<Void>() {
				@Override
				public void onSuccess(Void result) {
					afterOkPressed(null);
					// Calls the base finish explicitly, because a bare finish() here would run
					// this override again and resend the request.
					AlertDialog.super.finish();
				}

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("添加告警配置失败!", caught);
					AlertDialog.this.enableButtonsAndHideWaiting();
				}
			});
		} else if (actionType == 2) {
			alertService.modifyAlert(oldAlert, newAlert, new AsyncCallback<Alert>() {
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("修改告警配置失败!", caught);
					AlertDialog.this.enableButtonsAndHideWaiting();
				}

				@Override
				public void onSuccess(Alert result) {
					if (oldAlert != null) {
						// Copies the server result into the caller's oldAlert, so holders of that
						// object see the saved state.
						oldAlert.reset(result);
					}
					afterOkPressed(result);
					AlertDialog.super.finish();
				}
			});
		}
	}

	protected void afterOkPressed(Alert alert) {
		if (parent == null) {
			return;
		}
		parent.refresh();
	}
}
