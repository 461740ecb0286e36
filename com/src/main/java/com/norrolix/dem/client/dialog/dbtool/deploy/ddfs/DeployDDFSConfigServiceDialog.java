/*
 * Edits the user-configurable parts of the service script names for a DDFS deployment.
 * createDialogArea builds a form of pairs: a static item shows a fixed coloured name prefix and a
 * text input holds the editable part. Two extra pairs, watcher and monitor, are added only when
 * the DDFS metadata's isDcsIsPs flag is set. initDialog loads metaData into the inputs,
 * checkFields rejects over-long entries, and okPressed writes the trimmed values back and destroys
 * the dialog. The watcher and monitor fields are null-checked in each of those methods because
 * only the isDcsIsPs branch assigns them.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy.ddfs;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy.DeployConfigServiceDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDDFSMetaData;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.VLayout;

public class DeployDDFSConfigServiceDialog extends DeployConfigServiceDialog {

	/**
	 * Each input holds only the editable part of a script name; its fixed prefix is shown by the
	 * static item placed before it in the form.
	 */
	private TextItem dmDCSServerServiceItem;
	private TextItem dmDCSServiceItem;
	private TextItem dmDRSServiceItem;
	private TextItem dmDRASServiceItem;
	private TextItem dmDSSServiceItem;

	public DeployDDFSConfigServiceDialog(DeployMetaData metaData) {
		super(metaData);
	}

	@Override
	protected int getDialogSize() {
		return 2;
	}

	@Override
	protected void createDialogArea(VLayout mainLayout) {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight("*");
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(4);
		form.setCellPadding(10);
		// The static prefix item uses a title cell and a value cell. The input has its title
		// hidden, so it takes the wide third column.
		form.setColWidths(new Object[] { "20%", "20%", "*", "20%" });
		mainLayout.addMember(form);

		StaticTextItem dmDCSServerServiceTipItem = new StaticTextItem();
		dmDCSServerServiceTipItem.setTitle("DCS后台库");
		dmDCSServerServiceTipItem.setWidth("*");
		// Only the prefix is displayed here; the part the user types goes into the input that
		// follows.
		dmDCSServerServiceTipItem.setValue(StyleUtil.colorString("DmService_+", " #684547"));
		dmDCSServerServiceTipItem.setWrap(false);
		dmDCSServerServiceTipItem.setWrapTitle(false);

		dmDCSServerServiceItem = new TextItem();
		dmDCSServerServiceItem.setShowTitle(false);
		dmDCSServerServiceItem.setWidth("*");
		dmDCSServerServiceItem.setWrapTitle(false);
		// 指定实例名称的提示
		dmDCSServerServiceItem.setHint(StyleUtil.cutOffString(0, "+_实例名"));

		// 指定DMDCS服务脚本名称
		StaticTextItem dmDCSServiceTipItem = new StaticTextItem();
		dmDCSServiceTipItem.setTitle("DMDCS脚本名");
		dmDCSServiceTipItem.setWidth("*");
		dmDCSServiceTipItem.setValue(StyleUtil.colorString("DmDCSService_+", " #684547"));
		dmDCSServiceTipItem.setWrap(false);
		dmDCSServiceTipItem.setWrapTitle(false);

		// Unlike the infix inputs, this one maps to the DCS service postfix name in initDialog and
		// okPressed, and it has no instance-name hint.
		dmDCSServiceItem = new TextItem();
		dmDCSServiceItem.setShowTitle(false);
		dmDCSServiceItem.setWidth("*");
		dmDCSServiceItem.setWrapTitle(false);

		// 指定DMDRS服务脚本名称
		StaticTextItem dmDRSServiceTipItem = new StaticTextItem();
		dmDRSServiceTipItem.setTitle("DMDRS脚本名");
		dmDRSServiceTipItem.setWidth("*");
		dmDRSServiceTipItem.setValue(StyleUtil.colorString("DmDRSService_+", " #684547"));
		dmDRSServiceTipItem.setWrap(false);
		dmDRSServiceTipItem.setWrapTitle(false);

		dmDRSServiceItem = new TextItem();
		dmDRSServiceItem.setShowTitle(false);
		dmDRSServiceItem.setWidth("*");
		dmDRSServiceItem.setWrapTitle(false);
		dmDRSServiceItem.setHint(StyleUtil.cutOffString(0, "+_实例名"));

		// 指定DMDRAS服务脚本名称
		StaticTextItem dmDRASServiceTipItem = new StaticTextItem();
		dmDRASServiceTipItem.setTitle("DMDRAS脚本名");
		dmDRASServiceTipItem.setWidth("*");
		dmDRASServiceTipItem.setValue(StyleUtil.colorString("DmDRASService_+", " #684547"));
		dmDRASServiceTipItem.setWrap(false);
		dmDRASServiceTipItem.setWrapTitle(false);

		dmDRASServiceItem = new TextItem();
		dmDRASServiceItem.setShowTitle(false);
		dmDRASServiceItem.setWidth("*");
		dmDRASServiceItem.setWrapTitle(false);
		dmDRASServiceItem.setHint(StyleUtil.cutOffString(0, "+_实例名"));

		// 指定DMDSS服务脚本名称
		StaticTextItem dmDSSServiceTipItem = new StaticTextItem();
		dmDSSServiceTipItem.setTitle("DMDSS脚本名");
		dmDSSServiceTipItem.setWidth("*");
		dmDSSServiceTipItem.setValue(StyleUtil.colorString("DmDSSService_+", " #684547"));
		dmDSSServiceTipItem.setWrap(false);
		dmDSSServiceTipItem.setWrapTitle(false);

		dmDSSServiceItem = new TextItem();
		dmDSSServiceItem.setShowTitle(false);
		dmDSSServiceItem.setWidth("*");
		dmDSSServiceItem.setWrapTitle(false);
		dmDSSServiceItem.setHint(StyleUtil.cutOffString(0, "+_实例名"));

		// The cast assumes metaData is a DeployDDFSMetaData; any other type throws
		// ClassCastException here. When isDcsIsPs is false, the watcher and monitor pairs are
		// neither built nor added to the form.
		if (((DeployDDFSMetaData) metaData).isDcsIsPs()) {
			// 指定DMWATCHER服务脚本名称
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

			// 指定监视器服务脚本名称
			StaticTextItem dmMonitorServiceTipItem = new StaticTextItem();
			dmMonitorServiceTipItem.setTitle("确认监视器脚本名");
			dmMonitorServiceTipItem.setWidth("*");
			dmMonitorServiceTipItem.setValue(StyleUtil.colorString("DmMonitorService_+", " #684547"));
			dmMonitorServiceTipItem.setWrap(false);
			dmMonitorServiceTipItem.setWrapTitle(false);

			// The monitor input maps to a postfix name and, like the DMDCS input, carries no
			// instance-name hint.
			dmMonitorServiceItem = new TextItem();
			dmMonitorServiceItem.setShowTitle(false);
			dmMonitorServiceItem.setWidth("*");
			dmMonitorServiceItem.setWrapTitle(false);

			// The array order sets the on-screen order, so each prefix item must stay directly
			// before its input.
			form.setFields(new FormItem[] { dmDCSServerServiceTipItem, dmDCSServerServiceItem, dmDCSServiceTipItem,
					dmDCSServiceItem, dmDRSServiceTipItem, dmDRSServiceItem, dmDRASServiceTipItem, dmDRASServiceItem,
					dmDSSServiceTipItem, dmDSSServiceItem, dmWatcherServiceTipItem, dmWatcherServiceItem,
					dmMonitorServiceTipItem, dmMonitorServiceItem });
		} else {
			form.setFields(new FormItem[] { dmDCSServerServiceTipItem, dmDCSServerServiceItem, dmDCSServiceTipItem,
					dmDCSServiceItem, dmDRSServiceTipItem, dmDRSServiceItem, dmDRASServiceTipItem, dmDRASServiceItem,
					dmDSSServiceTipItem, dmDSSServiceItem });
		}
	}

	@Override
	protected void initDialog() {
		dmDCSServerServiceItem.setValue(metaData.getDmDCSServerServiceInfixName());
		dmDCSServiceItem.setValue(metaData.getDmDCSServicePostfixName());
		dmDRSServiceItem.setValue(metaData.getDmDRSServiceInfixName());
		dmDRASServiceItem.setValue(metaData.getDmDRASServiceInfixName());
		dmDSSServiceItem.setValue(metaData.getDmDSSServiceInfixName());

		if (dmWatcherServiceItem != null) {
			dmWatcherServiceItem.setValue(metaData.getDmwatcherServiceInfixName());
		}
		// If the stored monitor postfix is empty, the deploy name is shown as a default. For
		// example, an empty postfix with deploy name "d1" shows "d1".
		if (dmMonitorServiceItem != null) {
			if (CStringUtil.isEmpty(metaData.getDmmonitorServicePostfixName())) {
				dmMonitorServiceItem.setValue(metaData.getDeployName());
			} else {
				dmMonitorServiceItem.setValue(metaData.getDmmonitorServicePostfixName());
			}
		}
	}

	@Override
	protected boolean checkFields() {
		// Each value is trimmed first, so surrounding spaces do not count toward the 16-character
		// limit; empty or blank inputs pass. For example, "  abc  " becomes "abc" (3 characters)
		// and passes, while a 17-character value opens an error and returns false.
		String dmDCSServerServicePrefix = CStringUtil.trimToEmpty(dmDCSServerServiceItem.getValueAsString());
		if (CStringUtil.isNotEmpty(dmDCSServerServicePrefix)) {
			if (dmDCSServerServicePrefix.length() > 16) {
				SimpleMessageDialog.openError("DMSERVER脚本名可配置部份不能超过16个字符!");
				// Returning at the first failing field means only one error dialog appears, and
				// later fields are not checked until this one is fixed.
				return false;
			}
		}

		String dmDCSServicePrefix = CStringUtil.trimToEmpty(dmDCSServiceItem.getValueAsString());
		if (CStringUtil.isNotEmpty(dmDCSServicePrefix)) {
			if (dmDCSServicePrefix.length() > 16) {
				SimpleMessageDialog.openError("DMDCS脚本名可配置部份不能超过16个字符!");
				return false;
			}
		}

		String dmDRSServicePrefix = CStringUtil.trimToEmpty(dmDRSServiceItem.getValueAsString());
		if (CStringUtil.isNotEmpty(dmDRSServicePrefix)) {
			if (dmDRSServicePrefix.length() > 16) {
				SimpleMessageDialog.openError("DMDRS脚本名可配置部份不能超过16个字符!");
				return false;
			}
		}

		String dmDRASServicePrefix = CStringUtil.trimToEmpty(dmDRASServiceItem.getValueAsString());
		if (CStringUtil.isNotEmpty(dmDRASServicePrefix)) {
			if (dmDRASServicePrefix.length() > 16) {
				SimpleMessageDialog.openError("DMDRAS脚本名可配置部份不能超过16个字符!");
				return false;
			}
		}

		String dmDSSServicePrefix = CStringUtil.trimToEmpty(dmDSSServiceItem.getValueAsString());
		if (CStringUtil.isNotEmpty(dmDSSServicePrefix)) {
			if (dmDSSServicePrefix.length() > 16) {
				SimpleMessageDialog.openError("DMDSS脚本名可配置部份不能超过16个字符!");
				return false;
			}
		}

		// Watcher and monitor values are validated only when their inputs were built, that is,
		// when isDcsIsPs was set.
		if (dmWatcherServiceItem != null) {
			String dmWatcherServicePrefix = CStringUtil.trimToEmpty(dmWatcherServiceItem.getValueAsString());
			if (CStringUtil.isNotEmpty(dmWatcherServicePrefix)) {
				if (dmWatcherServicePrefix.length() > 16) {
					SimpleMessageDialog.openError("DMWATCHER脚本名可配置部份不能超过16个字符!");
					return false;
				}
			}
		}

		if (dmMonitorServiceItem != null) {
			String dmMonitorService = CStringUtil.trimToEmpty(dmMonitorServiceItem.getValueAsString());
			if (CStringUtil.isNotEmpty(dmMonitorService)) {
				if (dmMonitorService.length() > 16) {
					SimpleMessageDialog.openError("确认监视器脚本名可配置部份不能超过16个字符!");
					return false;
				}
			}
		}

		// Reached only when every present input is blank or at most 16 characters after trimming.
		return true;
	}

	@Override
	protected void okPressed() {
		// Values are stored trimmed, matching what checkFields measured; a blank input is stored
		// as an empty string.
		metaData.setDmDCSServerServiceInfixName(CStringUtil.trimToEmpty(dmDCSServerServiceItem.getValueAsString()));
		metaData.setDmDCSServicePostfixName(CStringUtil.trimToEmpty(dmDCSServiceItem.getValueAsString()));
		metaData.setDmDRSServiceInfixName(CStringUtil.trimToEmpty(dmDRSServiceItem.getValueAsString()));
		metaData.setDmDSSServiceInfixName(CStringUtil.trimToEmpty(dmDSSServiceItem.getValueAsString()));
		metaData.setDmDRASServiceInfixName(CStringUtil.trimToEmpty(dmDRASServiceItem.getValueAsString()));

		if (dmWatcherServiceItem != null) {
			metaData.setDmwatcherServiceInfixName(CStringUtil.trimToEmpty(dmWatcherServiceItem.getValueAsString()));
		}
		// The monitor value saved is whatever the input holds. If the user leaves the deploy-name
		// default from initDialog unchanged, that name is saved as the postfix.
		if (dmMonitorServiceItem != null) {
			metaData.setDmmonitorServicePostfixName(CStringUtil.trimToEmpty(dmMonitorServiceItem.getValueAsString()));
		}

		// All values are written to metaData before destroy, so the dialog's items must not be
		// read after this call.
		destroy();
	}
}
