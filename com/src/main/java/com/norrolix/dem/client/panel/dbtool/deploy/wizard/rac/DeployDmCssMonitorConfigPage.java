/*
 * Configures the dmcssm monitor for a RAC deployment. getMonitorParamItems creates the log path,
 * file size and space limit fields, so it must run before initMonitorParaItem and
 * checkMonitorParaItem, which read them. initMonitorParaItem fills the fields from an existing
 * monitor's DmCssmIni or from defaults. checkMonitorParaItem validates the fields into a fresh
 * DmCssmIni, adds the CSS IPs and OGUID from the RAC metadata, and attaches the result to the
 * monitor.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard.rac;

import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.RemoteFileDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployDmMonitor;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmCssmIni;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmDcrCfgIni;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployDmCssMonitor;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacMetaData;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.DeployDmMonitorConfigPage;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;

import java.util.ArrayList;
import java.util.List;

public class DeployDmCssMonitorConfigPage extends DeployDmMonitorConfigPage {
	private TextItem cssmLogPathItem;
	private ButtonItem browseCssmLogPathItem;
	private TextItem cssmLogFileSizeItem;
	private TextItem cssmLogSpaceLimitItem;
	
	public DeployDmCssMonitorConfigPage(DeployMetaData metaData) {
		super(metaData);
		//dmcssm.ini
		setTitle("监视器dmcssm配置");
		setDescription("配置监视器dmcssm相关属性");
	}	
	
	@Override
	protected boolean checkMonitorParaItem(DeployDmMonitor monitor) {
		DmCssmIni dmCssmIni = new DmCssmIni();
		//检查CSSM_LOG_FILE_SIZE
		int logFileSize = getIntergerValue(cssmLogFileSizeItem, 16, 2048);
		if (logFileSize == -1) {
			return false;
		} 
		dmCssmIni.setCssmLogFileSize(logFileSize);
		
		//检查CSSM_LOG_SPACE_LIMT
		String value = CStringUtil.trimToEmpty(cssmLogSpaceLimitItem.getValueAsString());
		int logSpaceLimit = -1;
		// A parse failure leaves -1, which the range test below rejects: "" and "100" fail, while
		// "0" and "512" pass.
		try {
			logSpaceLimit = Integer.valueOf(value);
		} catch (Exception e) {
		}
		if (logSpaceLimit != 0 && (logSpaceLimit < 256 || logSpaceLimit > 4096)) {
			SimpleMessageDialog.openError("日志总空间大小值必须为0或者256~4096!");
			return false;
		}		
		dmCssmIni.setCssmLogSpaceLimt(logSpaceLimit);
		
		//检查CSSM_LOG_PATH
		value = CStringUtil.trimToEmpty(cssmLogPathItem.getValueAsString());
		// A blank path is stored as null, not as an empty string.
		if (CStringUtil.isNotEmpty(value)) {
			dmCssmIni.setCssmLogPath(value);
		} else {
			dmCssmIni.setCssmLogPath(null);
		}
		
		// The CSS IPs and OGUID are not user input; they are copied from the RAC metadata each
		// time the check passes.
		DmDcrCfgIni dmDcrCfgIni = ((DeployRacMetaData)metaData).getDmDcrCfgIni();
		dmCssmIni.setCssmCssIps(((DeployRacMetaData)metaData).getCssmIps());
		// Concatenating with "" turns the OGUID into the string form the ini setter takes.
		dmCssmIni.setCssmOguid(dmDcrCfgIni.getDcrOguid() + "");
		
		((DeployDmCssMonitor)monitor).setDmCssmIni(dmCssmIni);
		return true;
	}

	@Override
	protected void initMonitorParaItem(DeployDmMonitor monitor) {
		// With no existing monitor, only the size fields get defaults (64 and 0); the path field
		// keeps whatever value it already has.
		if (monitor != null) {
			DmCssmIni dmCssmIni = ((DeployDmCssMonitor)monitor).getDmCssmIni();
			cssmLogPathItem.setValue(dmCssmIni.getCssmLogPath());
			cssmLogFileSizeItem.setValue(dmCssmIni.getCssmLogFileSize());
			cssmLogSpaceLimitItem.setValue(dmCssmIni.getCssmLogSpaceLimt());
		} else {
			cssmLogFileSizeItem.setValue(64);
			cssmLogSpaceLimitItem.setValue(0);
		}
	}

	@Override
	protected List<FormItem> getMonitorParamItems() {
		List<FormItem> items = new ArrayList<>();
		
		cssmLogPathItem = new TextItem();
		cssmLogPathItem.setTitle("日志文件路径");
		cssmLogPathItem.setWrapTitle(false);
		cssmLogPathItem.setColSpan(3);
		cssmLogPathItem.setWidth("*");
		items.add(cssmLogPathItem);
		
		browseCssmLogPathItem = new ButtonItem();
		browseCssmLogPathItem.setTitle("浏览");
		browseCssmLogPathItem.setColSpan(1);
		browseCssmLogPathItem.setWidth("60");
		browseCssmLogPathItem.setStartRow(false);
		browseCssmLogPathItem.setEndRow(false);
		browseCssmLogPathItem.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// The file dialog browses the host currently chosen in monitorMainframeItem, and
				// the first selected entry's path fills the log path field.
				RemoteFileDialog dlg = new RemoteFileDialog(monitorMainframeItem.getValueAsString(), 2) {

					@Override
					protected void okPressed() {
						super.okPressed();
						RemoteFile[] remoteFiles = getSelectFiles();
						if (remoteFiles != null && remoteFiles.length > 0) {
							cssmLogPathItem.setValue(remoteFiles[0].getPath());
						}
					} 					
				};
				dlg.draw();
			}
		});
		items.add(browseCssmLogPathItem);
		
		cssmLogFileSizeItem = new TextItem();
		cssmLogFileSizeItem.setTitle("单个日志文件大小");
		cssmLogFileSizeItem.setWrapTitle(false);
		cssmLogFileSizeItem.setColSpan(3);
		cssmLogFileSizeItem.setWidth("*");
		items.add(cssmLogFileSizeItem);
		// The hint shows the same 16 to 2048 bounds that checkMonitorParaItem enforces.
		items.add(newHintItem(getHintStr(1, 16, 2048)));
		
		cssmLogSpaceLimitItem = new TextItem();
		cssmLogSpaceLimitItem.setTitle("日志总空间大小");
		cssmLogSpaceLimitItem.setWrapTitle(false);
		cssmLogSpaceLimitItem.setColSpan(3);
		cssmLogSpaceLimitItem.setWidth("*");
		items.add(cssmLogSpaceLimitItem);
		// The extra "0" in the hint matches the zero value the space limit check accepts besides
		// 256 to 4096.
		items.add(newHintItem(getHintStr(1, 256, 4096, "0")));
		
		return items;
	}		

}
