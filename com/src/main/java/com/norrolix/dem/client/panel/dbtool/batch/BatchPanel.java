/*
 * Hosts the batch wizard for one Batch, and the panel is identified by that batch's id.
 * createPanel builds the wizard with this panel as its owner and closes the panel when the wizard
 * destroys itself. The panel's own destroy in turn destroys every wizard page and drops the
 * wizard.
 */
package com.norrolix.dem.client.panel.dbtool.batch;

import com.norrolix.common.gwt.gui.wizard.CommonWizard;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.dbtool.batch.Batch;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.BaseToolPanel;
import com.norrolix.dem.client.panel.dbtool.batch.wizard.BatchWizard;

public class BatchPanel extends BaseToolPanel {

	private Batch batch;
	private CommonWizard wizard;
	private String batchId;

	public BatchPanel(Batch batch) {
		this.batch = batch;
		this.batchId = String.valueOf(batch.getId());
		setLayoutMargin(0);
	}

	/**
	 * This is static so callers can find or close a batch's panel by id without an instance; for
	 * example, batch id 12 gives "BatchPanel_12".
	 */
	public static String getPanelId(String batchId) {
		return "BatchPanel_" + batchId;
	}

	@Override
	public String getPanelId() {
		return getPanelId(batchId);
	}

	@Override
	public String getPanelName() {
		return "批量执行 - \"" + batch.getName() + "\"";
	}

	@Override
	public String getPanelImage() {
		return Images.BATCH;
	}

	protected void createPanel() {
		wizard = new BatchWizard(batch, this) {
			@Override
			public void destroy() {
				super.destroy();
				PanelEngine.closePanel(BatchPanel.this.getPanelId());
			}
		};
		addMember(wizard.getLayout());
	}

	@Override
	public void destroy() {
		super.destroy();
		// destroy can run before createPanel has built a wizard, and then there are no pages to
		// destroy.
		if (wizard == null) {
			return;
		}
		for (IWizardPage page : wizard.getPages()) {
			page.destroy();
		}
		wizard = null;
	}
}
