/*
 * Drives a three-page wizard that creates, modifies or only views an inspection config, chosen by
 * actionType. All three pages share the same old and new Inspect objects, so what the pages write
 * into newCfg is what finish later sends to the inspection service. For adding, only newCfg is
 * sent. For modifying, both objects are sent and the returned config is copied back into oldCfg.
 * In view mode finish just closes the dialog.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Inspect;
import com.norrolix.dem.client.service.dma.IInspectService;
import com.norrolix.dem.client.service.dma.IInspectServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Arrays;
import java.util.List;

public class InspectDialog extends WizardDialog {

	/**
	 * Every RPC in finish goes through this GWT-generated proxy and answers asynchronously through
	 * its callback.
	 */
	private IInspectServiceAsync inspService = (IInspectServiceAsync) GWT
			.create(IInspectService.class);
	
	private Inspect oldCfg;

	/**
	 * Starts empty and is handed by reference to every page, which fill it during validation.
	 */
	private Inspect newCfg;

	public InspectDialog(int action, Inspect cfg) {
		// The parent is passed as null, so afterOkPressed only refreshes if parent gets a value
		// later.
		super(null, action);
		this.oldCfg = cfg;
		this.newCfg = new Inspect();
	}

	@Override
	protected List<WizardDialogPage> getPageList() {
		// Array order is the wizard's page order, and every page receives the same two Inspect
		// references.
		return Arrays.asList(new WizardDialogPage[] {
				new InspectDialogPage1(actionType, oldCfg, newCfg),
				new InspectDialogPage2(actionType, oldCfg, newCfg),
				new InspectDialogPage3(actionType, oldCfg, newCfg) });
	}

	@Override
	protected String getDialogTitle() {
		if (actionType == 1) {
			return "添加巡检配置";
		} else if (actionType == 2) {
			return "修改巡检配置";
		} else {
			return "巡检配置";
		}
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
		// 如果是查看，只关闭窗口.
		if (actionType == 3) {
			super.finish();
			return;
		}

		// Creation returns Void, so afterOkPressed receives null here.
		if (actionType == 1) {
			inspService.createInspectConfig(newCfg, DEM.currentUser,
					new AsyncCallback<Void>() {

						@Override
						public void onSuccess(Void result) {
							afterOkPressed(null);
							// Qualified super is needed because plain super inside the anonymous
							// callback would mean the callback's own superclass, and calling
							// finish() again would resend the request.
							InspectDialog.super.finish();
						}

						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("巡检配置添加失败!",
									caught);
							// On failure the dialog stays open with its buttons re-enabled so the
							// user can retry.
							enableButtonsAndHideWaiting();
						}
					});

		} else if (actionType == 2) {
			inspService.modifyInspectConfig(oldCfg, newCfg,
					new AsyncCallback<Inspect>() {

						@Override
						public void onSuccess(Inspect result) {
							if (oldCfg != null) {
								// Copies the server's result into the caller's object so holders
								// of oldCfg see the update; it is skipped when there was no old
								// config.
								oldCfg.reset(result);
							}
							afterOkPressed(result);
							InspectDialog.super.finish();
						}

						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("巡检配置修改失败!",
									caught);
							enableButtonsAndHideWaiting();
						}
					});
		}
	}

	/**
	 * The argument is ignored; only the parent view is refreshed.
	 */
	protected void afterOkPressed(Inspect o) {
		if (parent == null) {
			return;
		}
		parent.refresh();
	}
}
