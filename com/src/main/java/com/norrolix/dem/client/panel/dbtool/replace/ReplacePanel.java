/*
 * Tool panel that hosts a ReplaceWizard for one Replace, identified by that Replace's id. When the
 * wizard is destroyed, it closes this panel through PanelEngine. When the panel is destroyed, it
 * destroys each wizard page, so the execute page stops its polling timer.
 */
package com.norrolix.dem.client.panel.dbtool.replace;

import com.norrolix.common.gwt.gui.wizard.CommonWizard;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.dbtool.replace.Replace;
import com.norrolix.dem.client.model.dbtool.replace.TaskMetaData;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.BaseToolPanel;

public class ReplacePanel extends BaseToolPanel {
	
	private Replace replace;
	private CommonWizard wizard;
	
	public ReplacePanel(Replace replace) {
		this.replace = replace;
		
		// 取消布局边距
		setLayoutMargin(0);
	}
	
	/**
	 * Builds the shared panel id from the Replace id, for example "ReplacePanel_42", so the id can
	 * be computed without an instance.
	 */
	public static String getPanelId(String upgradeDBId) {
		return "ReplacePanel_" + upgradeDBId;
	}

	@Override
	public String getPanelId() {
		return getPanelId(String.valueOf(replace.getId()));
	}

	@Override
	public String getPanelName() {
		return "升级 - \"" + replace.getName() + "\"";
	}

	@Override
	public String getPanelImage() {
		return Images.REPLACE;
	}

	@Override
	protected void createPanel() {
		TaskMetaData taskMetaData = new TaskMetaData();
		taskMetaData.setReplace(replace);
		// The anonymous subclass ties the wizard's lifetime to the panel: destroying the wizard
		// also closes this panel.
		wizard = new ReplaceWizard(this, taskMetaData) {
			@Override
			public void destroy() {
				super.destroy();
				PanelEngine.closePanel(ReplacePanel.this.getPanelId());
			}
		};
		addMember(wizard.getLayout());
	}

	@Override
	public void destroy() {
		super.destroy();
		
		// wizard is null when createPanel has not run or when the panel has already been
		// destroyed.
		if (wizard == null) {
			return;
		}
		
		// Each page is destroyed one by one, so a page such as ReplaceExecutePage can cancel its
		// timer.
		for (IWizardPage page : wizard.getPages()) {
			page.destroy();
		}
		wizard = null;
	}
}
