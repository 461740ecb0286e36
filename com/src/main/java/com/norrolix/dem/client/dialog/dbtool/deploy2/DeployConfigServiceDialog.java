/*
 * Edits the configurable parts of service script names held in a DeployMetaData and writes them
 * back on OK. Each name is a row made of a fixed, coloured prefix and a text field. When isPs is
 * true the form shows four rows (server, AP, watcher, monitor); otherwise it shows only server and
 * AP. initDialog loads the fields from metaData, checkFields rejects any trimmed value longer than
 * 16 characters, and okPressed stores the trimmed values into the same metaData object the caller
 * passed in.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy2;

import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.VLayout;

public class DeployConfigServiceDialog extends BaseDialog {

	// 脚本名可配置部分
	private TextItem dmServerServiceItem;
	/**
	 * All four inputs are always built; watcher and monitor are only placed on the form when isPs,
	 * though initDialog still sets their values.
	 */
	private TextItem dmApServiceItem;
	protected TextItem dmWatcherServiceItem;
	protected TextItem dmMonitorServiceItem;
	/**
	 * Read in initDialog and changed in place by okPressed, so the caller sees the edits through
	 * its own reference.
	 */
	protected DeployMetaData metaData;

	public DeployConfigServiceDialog(DeployMetaData metaData) {
		this.metaData = metaData;
	}

	@Override
	protected String getDialogTitle() {
		return "脚本名配置";
	}

	@Override
	protected int getDialogSize() {
		return 2;
	}

	@Override
	protected void createDialogArea(VLayout layout) {

		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight("*");
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(4);
		form.setCellPadding(10);
		// The third column takes whatever width the three fixed 20% columns leave.
		form.setColWidths(new Object[] { "20%", "20%", "*", "20%" });
		layout.addMember(form);

		StaticTextItem dmServerServiceTipItem = new StaticTextItem();
		dmServerServiceTipItem.setTitle("DMSERVER脚本名");
		dmServerServiceTipItem.setWidth("*");
		dmServerServiceTipItem.setValue(StyleUtil.colorString("DmService_+", " #684547"));
		dmServerServiceTipItem.setWrap(false);
		dmServerServiceTipItem.setWrapTitle(false);

		dmServerServiceItem = new TextItem();
		dmServerServiceItem.setShowTitle(false);
		dmServerServiceItem.setWidth("*");
		dmServerServiceItem.setWrapTitle(false);
		dmServerServiceItem.setHint(StyleUtil.cutOffString(0, "+_实例名"));

		StaticTextItem dmApServiceTipItem = new StaticTextItem();
		dmApServiceTipItem.setTitle("DMAP脚本名");
		dmApServiceTipItem.setWidth("*");
		dmApServiceTipItem.setValue(StyleUtil.colorString("DmAPService_+", " #684547"));
		dmApServiceTipItem.setWrap(false);
		dmApServiceTipItem.setWrapTitle(false);

		dmApServiceItem = new TextItem();
		dmApServiceItem.setShowTitle(false);
		dmApServiceItem.setWidth("*");
		dmApServiceItem.setWrapTitle(false);

		StaticTextItem dmWatcherServiceTipItem = new StaticTextItem();
		dmWatcherServiceTipItem.setTitle("DMWATCHER脚本名");
		dmWatcherServiceTipItem.setWidth("*");
		dmWatcherServiceTipItem.setValue(StyleUtil.colorString("DmWatcherService_+", " #684547"));
		dmWatcherServiceTipItem.setWrap(false);
		dmWatcherServiceTipItem.setWrapTitle(false);

		dmWatcherServiceItem = new TextItem();
		dmWatcherServiceItem.setShowTitle(false);
		dmWatcherServiceItem.setWidth("*");
		dmWatcherServiceItem.setWrapTitle(false);
		dmWatcherServiceItem.setHint(StyleUtil.cutOffString(0, "+_实例名"));

		StaticTextItem dmMonitorServiceTipItem = new StaticTextItem();

		dmMonitorServiceTipItem.setTitle("确认监视器脚本名");
		dmMonitorServiceTipItem.setWidth("*");
		dmMonitorServiceTipItem.setValue(StyleUtil.colorString("DmMonitorService_+", " #684547"));
		dmMonitorServiceTipItem.setWrap(false);
		dmMonitorServiceTipItem.setWrapTitle(false);

		dmMonitorServiceItem = new TextItem();
		dmMonitorServiceItem.setShowTitle(false);
		dmMonitorServiceItem.setWidth("*");
		dmMonitorServiceItem.setWrapTitle(false);

		// The server and AP rows always appear; watcher and monitor are added only for PS
		// metadata.
		if (metaData.isPs()) {
			form.setFields(new FormItem[] { dmServerServiceTipItem, dmServerServiceItem, dmApServiceTipItem,
					dmApServiceItem, dmWatcherServiceTipItem, dmWatcherServiceItem, dmMonitorServiceTipItem,
					dmMonitorServiceItem });
		} else {
			form.setFields(new FormItem[] { dmServerServiceTipItem, dmServerServiceItem, dmApServiceTipItem,
					dmApServiceItem });
		}
	}

	@Override
	protected void initDialog() {

		// Server and watcher values are copied as stored. The monitor and AP fields fall back to
		// the deploy name when their stored postfix is empty; for example, with deploy name "db1"
		// and an empty AP postfix the AP field shows "db1".
		dmServerServiceItem.setValue(metaData.getDmserverServiceInfixName());
		dmWatcherServiceItem.setValue(metaData.getDmwatcherServiceInfixName());
		if (CStringUtil.isEmpty(metaData.getDmmonitorServicePostfixName())) {
			dmMonitorServiceItem.setValue(metaData.getDeployName());
		} else {
			dmMonitorServiceItem.setValue(metaData.getDmmonitorServicePostfixName());
		}
		if (CStringUtil.isEmpty(metaData.getDmapServicePostfixName())) {
			dmApServiceItem.setValue(metaData.getDeployName());
		} else {
			dmApServiceItem.setValue(metaData.getDmapServicePostfixName());
		}
	}

	@Override
	protected boolean checkFields() {
		String dmServerServicePrefix = CStringUtil.trimToEmpty(dmServerServiceItem.getValueAsString());
		// Empty or whitespace-only input passes because it is trimmed first, while a 17-character
		// value is rejected. The first failing field shows one error and returns false without
		// checking the rest.
		if (CStringUtil.isNotEmpty(dmServerServicePrefix) && dmServerServicePrefix.length() > 16) {
			SimpleMessageDialog.openError("DMSERVER脚本名可配置部份不能超过16个字符!");
			return false;
		}

		String dmapService = CStringUtil.trimToEmpty(dmApServiceItem.getValueAsString());
		if (CStringUtil.isNotEmpty(dmapService) && dmapService.length() > 16) {
			SimpleMessageDialog.openError("DMAP脚本名可配置部份不能超过16个字符!");
			return false;
		}
		// Watcher and monitor are checked only when isPs, matching the rows the form shows.
		if (metaData.isPs()) {
			String dmWatcherServicePrefix = CStringUtil.trimToEmpty(dmWatcherServiceItem.getValueAsString());
			if (CStringUtil.isNotEmpty(dmWatcherServicePrefix) && dmWatcherServicePrefix.length() > 16) {
				SimpleMessageDialog.openError("DMWATCHER脚本名可配置部份不能超过16个字符!");
				return false;
			}
			String dmMonitorService = CStringUtil.trimToEmpty(dmMonitorServiceItem.getValueAsString());
			if (CStringUtil.isNotEmpty(dmMonitorService) && dmMonitorService.length() > 16) {
				SimpleMessageDialog.openError("确认监视器脚本名可配置部份不能超过16个字符!");
				return false;
			}
		}

		return super.checkFields();
	}

	@Override
	protected void okPressed() {
		// Values are trimmed, so "  abc " is stored as "abc". An empty AP field is stored as
		// empty, and the next initDialog shows the deploy name in its place.
		metaData.setDmserverServiceInfixName(CStringUtil.trimToEmpty(dmServerServiceItem.getValueAsString()));
		metaData.setDmapServicePostfixName(CStringUtil.trimToEmpty(dmApServiceItem.getValueAsString()));
		// Without PS the watcher and monitor values in metaData are left as they were.
		if (metaData.isPs()) {
			metaData.setDmwatcherServiceInfixName(CStringUtil.trimToEmpty(dmWatcherServiceItem.getValueAsString()));
			metaData.setDmmonitorServicePostfixName(CStringUtil.trimToEmpty(dmMonitorServiceItem.getValueAsString()));
		}

		// Runs only after metaData has been updated, so the stored values are already in place
		// when the base dialog finishes.
		super.okPressed();
	}
}
