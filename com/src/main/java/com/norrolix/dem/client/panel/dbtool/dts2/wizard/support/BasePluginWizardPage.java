/*
 * Base for the pages of a BasePluginWizard: each page reads the mode type, plugin and metadata
 * from its owning wizard. When the page is shown it loads its config from the DTS service, and on
 * save it writes the page back. Both calls are keyed by mode type, plugin id and page name.
 * Subclasses override doFillPage to copy the loaded config into their fields.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.support;

import com.norrolix.common.gwt.gui.wizard.CommonConfigWizardPage;
import com.norrolix.common.gwt.gui.wizard.IWizard;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsCMetaData;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.model.dbtool.dts2.ShowablePluginer;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.norrolix.dts.core.model.BaseConfigMode;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.util.BooleanCallback;

public abstract class BasePluginWizardPage extends CommonConfigWizardPage {

	// 标记该页面是Source还是Target页面
	private boolean isSourcePage;

	protected BasePluginWizardPage(String pageName) {
		super(pageName);
	}

	/**
	 * Each page instance creates its own async RPC proxy for the DTS service.
	 */
	protected IDtsService2Async dtsService = GWT.create(IDtsService2.class);

	public boolean isSourcePage() {
		return isSourcePage;
	}

	public void setSourcePage(boolean isSourcePage) {
		this.isSourcePage = isSourcePage;
	}

	public DtsModeType getDtsModeType() {
		IWizard wizard = getWizard();
		// A wizard of another type gives null, and doSavePage and loadConfig then pass that null
		// as the mode type.
		if (wizard instanceof BasePluginWizard) {
			return ((BasePluginWizard) wizard).getModeType();
		}
		return null;
	}

	protected ShowablePluginer getPluginer() {
		IWizard wizard = getWizard();
		if (wizard instanceof BasePluginWizard) {
			return ((BasePluginWizard) wizard).getPluginer();
		}
		return null;
	}

	protected DtsCMetaData getMetaData() {

		IWizard wizard = getWizard();
		if (wizard instanceof BasePluginWizard) {
			return ((BasePluginWizard) wizard).getMetaData();
		}
		return null;
	}

	protected void validatePage() {
		// By default a page is always complete; subclasses override this to apply their own
		// checks.
		setPageComplete(true);
	}

	/**
	 * NULL视为空字符串
	 */
	protected final boolean looseCompare(String str1, String str2) {
		// For example, looseCompare(null, "") is true, while looseCompare(null, "a") is false.
		if (null == str1) {
			str1 = "";
		}

		if (null == str2) {
			str2 = "";
		}

		return str1.equals(str2);
	}

	@Override
	protected void doSavePage(AsyncCallback<Void> callBack) {
		// This requires the page to sit in a BasePluginWizard whose metadata is set, because
		// getMetaData() is dereferenced directly.
		dtsService.writePage(getDtsModeType(), getMetaData().getPluginId(), getName(), callBack);
	}

	@Override
	protected void loadConfig(final BooleanCallback callBack) {
		dtsService.fillPage(getDtsModeType(), getMetaData().getPluginId(), getName(), new AsyncCallback<BaseConfigMode>() {

			@Override
			public void onFailure(Throwable caught) {
				// After a failed load the error is shown, but the callback still reports true, so
				// the page opens with its fields unfilled.
				SimpleMessageDialog.openError("读取配置信息出错!", caught);
				callBack.execute(true);
			}

			@Override
			public void onSuccess(BaseConfigMode result) {
				// A null result leaves the page's current field values unchanged.
				if (null != result) {
					doFillPage(result);
				}
				callBack.execute(true);
			}
		});
	}

	/**
	 * The default does nothing, so a page that does not override it ignores the loaded config.
	 */
	protected void doFillPage(BaseConfigMode configMode) {

	}

}
