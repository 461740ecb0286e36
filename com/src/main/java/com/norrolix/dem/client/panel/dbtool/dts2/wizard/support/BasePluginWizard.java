/*
 * Base for the data-transfer plugin wizards: it holds the plugin, mode type and hosting panel id
 * that its pages read back through getWizard(). The starting page depends on the plugin metadata,
 * and a run already in progress opens on the "Execute_Summary" page. Moving forward from a config
 * page first saves that page. Destroying the wizard also closes its panel.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.support;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.wizard.CommonConfigWizardPage;
import com.norrolix.common.gwt.gui.wizard.CommonWizard;
import com.norrolix.common.gwt.gui.wizard.IWizardContainer;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.common.gwt.gui.wizard.IWizardPageListener;
import com.norrolix.dem.client.model.dbtool.dts2.DtsCMetaData;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.model.dbtool.dts2.ShowablePluginer;
import com.norrolix.dem.client.panel.PanelEngine;
import com.gwtent.reflection.client.Reflectable;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.layout.VLayout;

@Reflectable
public abstract class BasePluginWizard extends CommonWizard {

	/**
	 * Source of the metadata, so it must be set before getMetaData or getStartingPage runs, since
	 * both dereference it.
	 */
	private ShowablePluginer pluginer;
	private String panelId;

	private DtsModeType modeType;

	public void addPage(IWizardPage page) {
		super.addPage(page);
	}

	@Override
	public void performFinish(BooleanCallback callback) {
		// Finishing reports success at once with no extra work, because each config page was
		// already saved on its way forward.
		callback.execute(true);
	}

	public ShowablePluginer getPluginer() {
		return pluginer;
	}

	public void setPluginer(ShowablePluginer pluginer) {
		this.pluginer = pluginer;
	}

	public DtsCMetaData getMetaData() {
		return pluginer.getMetaData();
	}

	public DtsModeType getModeType() {
		return modeType;
	}

	public void setModeType(DtsModeType modeType) {
		this.modeType = modeType;
	}

	public VLayout getLayout() {
		return (super.getLayout());
	}

	/**
	 * 正在运行时从执行摘要页开始, 否则返回默认的开始向导页
	 */
	@Override
	public IWizardPage getStartingPage() {
		// Null metadata or a stopped run falls through to the default first page.
		if (null != getMetaData() && getMetaData().isRunning()) {
			return getPage("Execute_Summary");
		}
		return super.getStartingPage();
	}

	@Override
	public void setContainer(IWizardContainer wizardContainer) {

		super.setContainer(wizardContainer);
		// Clearing first makes this listener the only one this wizard adds, so a reused container
		// does not run several navigation handlers.
		wizardContainer.clearWizardPageListeners();
		wizardContainer.addWizardPageListener(new IWizardPageListener() {

			@Override
			public void gotoPreviousPage(IWizardPage page, BooleanCallback callBack) {

				// Going back never saves, so edits on the page being left are not written.
				callBack.execute(true);
			}

			@Override
			public void gotoNextPage(IWizardPage page, BooleanCallback callBack) {

				// Config pages get the callback itself, so the wizard advances only when savePage
				// reports back; any other page advances at once.
				if (page instanceof CommonConfigWizardPage) {
					((CommonConfigWizardPage) page).savePage(callBack);
				} else {
					callBack.execute(true);
				}
			}

		});

	}

	@Override
	public void destroy() {

		super.destroy();
		// The panel is closed after the wizard's own teardown has finished.
		closePanel();
	}

	protected void closePanel() {

		// A null or empty id means no panel is tied to this wizard, so nothing is closed.
		if (CStringUtil.isNotEmpty(panelId)) {
			PanelEngine.closePanel(panelId);
		}
	}

	public String getPanelId() {
		return panelId;
	}

	public void setPanelId(String panelId) {
		this.panelId = panelId;
	}

}
