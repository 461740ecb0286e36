/*
 * Extends the dmwatcher.ini wizard page with DCS settings. It appends three DCS lines to the
 * generated ini text and adds an editable DCS_STARTUP_CMD field with a use-default checkbox. It
 * also offers a matching parameter for applying values to other endpoints. The form items built in
 * getConfigItems are filled from the selected endpoint in selectionChanged, and edits are written
 * back into that endpoint's watcher ini before its table row is refreshed. afterCurrentPageShow
 * recomputes default startup commands and copies the DCS ini path and port into every endpoint
 * before the parent shows the page. Each endpoint is cast to DeployDCSDb and its watcher ini to
 * DmDcsWatcherIni, so any other type throws ClassCastException.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard.ddfs;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployApplyIniParam;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployGroup;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDCSDb;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmDcsWatcherIni;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmWatcherIni;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.dmwatcher_v3_0.DeployDwV3DmWatcherIniConfigPage;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.EditorExitEvent;
import com.smartgwt.client.widgets.form.fields.events.EditorExitHandler;

import java.util.ArrayList;
import java.util.List;

public class DeployDCSDmWatcherIniConfigPage extends DeployDwV3DmWatcherIniConfigPage {

	public DeployDCSDmWatcherIniConfigPage(DeployMetaData metaData) {
		super("PAGE_DCS_DMWATCHER_INI_CONFIG", metaData);
		setTitle("DCS主备dmwatcher.ini配置");
		setDescription("配置DCS主备dmwatcher.ini相关参数");
	}

	@Override
	protected String getDmwatcherIniConfigText(DmWatcherIni dmWatcherini) {
		DmDcsWatcherIni dmDcsWatcherIni = (DmDcsWatcherIni)dmWatcherini;
		StringBuilder text = new StringBuilder();
		// The parent's text comes first. Each DCS line is then prefixed with getSeparatorStr() so
		// it starts on its own entry.
		text.append(super.getDmwatcherIniConfigText(dmWatcherini));
		text.append(getSeparatorStr()).append("DCS_STARTUP_CMD=").append(dmDcsWatcherIni.getDcsStartupCmd());
		text.append(getSeparatorStr()).append("DCS_INI =").append(dmDcsWatcherIni.getDcsIni());
		text.append(getSeparatorStr()).append("DCS_PORT=").append(dmDcsWatcherIni.getDcsPort());
		return text.toString();
	}

	@Override
	protected boolean saveEditItem() {
		if(dcsStartupCmdItem != null) {
			// Firing the exit event runs the blur handler on a value that is still being typed.
			// That value is then validated and stored before the parent saves.
			dcsStartupCmdItem.fireEvent(new EditorExitEvent(dcsStartupCmdItem.getJsObj()));
		}
		return super.saveEditItem();
	}
	
	/**
	 * This field is created in getConfigItems and stays null until then, which is why saveEditItem
	 * checks it.
	 */
	private TextItem dcsStartupCmdItem;
	
	private CheckboxItem useDefaultDcsStartupCmdItem;
	
	@Override
	protected List<FormItem> getConfigItems() {
		List<FormItem> items = super.getConfigItems();
		dcsStartupCmdItem = new TextItem();
		dcsStartupCmdItem.setTitle("DCS_STARTUP_CMD");
		dcsStartupCmdItem.setWidth("*");
    	dcsStartupCmdItem.setColSpan(1);
    	// The blur handler trims the input before checking it. An empty value shows an error and
    	// restores the stored command. An unchanged value does nothing. Any other value is stored
    	// on the selected endpoint, and that endpoint's table row is refreshed.
    	dcsStartupCmdItem.addBlurHandler(new EditorExitHandler() {

			@Override
			public void onEditorExit(EditorExitEvent event) {
				if(selectDeployEp != null) {
					String dcsStartupCmd = CStringUtil.trimToEmpty(dcsStartupCmdItem.getValueAsString());
					// For example, input of only spaces trims to "" and is rejected.
					if(CStringUtil.isEmpty(dcsStartupCmd)) {
						SimpleMessageDialog.openError("DCS_STARTUP_CMD不能为空!");
						dcsStartupCmdItem.setValue(((DmDcsWatcherIni)selectDeployEp.getDmWatchIni()).getDcsStartupCmd());
						return;
					}
					if(dcsStartupCmd.equals(((DmDcsWatcherIni)selectDeployEp.getDmWatchIni()).getDcsStartupCmd())) {
						return;
					}					
					((DmDcsWatcherIni)selectDeployEp.getDmWatchIni()).setDcsStartupCmd(dcsStartupCmd);
					dmWatcheriniTable.refreshElement(selectDeployEp);
					if(syncEditGoup) {
						syncEditGroupEps("DCS_STARTUP_CMD", dcsStartupCmd);
					}	
				}				
			}
		});
		useDefaultDcsStartupCmdItem = new CheckboxItem();
		useDefaultDcsStartupCmdItem.setTitle("使用默认值");
		useDefaultDcsStartupCmdItem.setColSpan(1);
		useDefaultDcsStartupCmdItem.setWidth("*");
		useDefaultDcsStartupCmdItem.setStartRow(false);
		useDefaultDcsStartupCmdItem.setEndRow(false);
		useDefaultDcsStartupCmdItem.setShowTitle(false);
		// Checking the box disables the text field, and unchecking enables it again. With an
		// endpoint selected, the flag is stored. When the flag is set, the default command is
		// built from the deploy-as-service flag and the endpoint's DCS service name, then shown in
		// the field. Unchecking keeps the last command value.
		useDefaultDcsStartupCmdItem.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				if(useDefaultDcsStartupCmdItem.getValueAsBoolean()) {
					dcsStartupCmdItem.setDisabled(true);
				}else {
					dcsStartupCmdItem.setDisabled(false);
				}	
				// The enable and disable step above runs even when nothing is selected.
				if(selectDeployEp == null) return;
				((DmDcsWatcherIni)selectDeployEp.getDmWatchIni()).setDefaultDcsStartCmd(useDefaultDcsStartupCmdItem.getValueAsBoolean());
				if(((DmDcsWatcherIni)selectDeployEp.getDmWatchIni()).isDefaultDcsStartCmd()){
					((DmDcsWatcherIni)selectDeployEp.getDmWatchIni()).setDcsStartupCmd(((DeployDCSDb)selectDeployEp).getDefaultDcsStartupCmd(metaData.isDeployAsService(), selectDeployEp.getDmDCSService(metaData.getDmDCSServicePostfixName(), metaData.getDeployName())));
					dmWatcheriniTable.refreshElement(selectDeployEp);
					dcsStartupCmdItem.setValue(((DmDcsWatcherIni)selectDeployEp.getDmWatchIni()).getDcsStartupCmd());
					dcsStartupCmdItem.fireEvent(new ChangedEvent(dcsStartupCmdItem.getJsObj()));
				}
			}
		});
		items.add(dcsStartupCmdItem);
		items.add(useDefaultDcsStartupCmdItem);		
		return items;
	}

	@Override
	protected void selectionChanged() {
		// A String-typed null makes the call resolve to setValue(String) rather than an ambiguous
		// overload.
		String nullObject = null;
		if(selectDeployEp != null) {
			showFormItems(new FormItem[] {dcsStartupCmdItem, useDefaultDcsStartupCmdItem}, true);
			DmDcsWatcherIni dmWatcherini = (DmDcsWatcherIni)selectDeployEp.getDmWatchIni();
			useDefaultDcsStartupCmdItem.setValue(dmWatcherini.isDefaultDcsStartCmd());
			// Firing the change event applies the field's enabled state. When the default flag is
			// on, it also recomputes and stores the default command, so the value shown next is
			// the recomputed one.
			useDefaultDcsStartupCmdItem.fireEvent(new ChangedEvent(useDefaultDcsStartupCmdItem.getJsObj()));
			if(CStringUtil.isNotEmpty(dmWatcherini.getDcsStartupCmd())) {
				dcsStartupCmdItem.setValue(dmWatcherini.getDcsStartupCmd());
			}else {
				dcsStartupCmdItem.setValue(nullObject);
			}
		}else {
			showFormItems(new FormItem[] {dcsStartupCmdItem, useDefaultDcsStartupCmdItem}, false);
			dcsStartupCmdItem.setValue(nullObject);
		}
		// The parent runs after the DCS items are filled.
		super.selectionChanged();
	}
	
	@Override
	protected void syncEditGroupEps(String paramName, Object paramValue) {
		// DCS_STARTUP_CMD never reaches the parent, so group editing never copies one endpoint's
		// startup command to the others.
		if(!paramName.equals("DCS_STARTUP_CMD")) {
			super.syncEditGroupEps(paramName, paramValue);
		}
	}
	
	@Override
	protected void setParamValue(DeployEp selectEp, String paramName, Object paramValue) {
		if(paramName.equals("DCS_STARTUP_CMD")) {
			// The marker is the value buildDminiParams emits for the default case. It makes each
			// target endpoint compute its own default command instead of copying the source's
			// command.
			if(paramValue.equals("<默认值>")) {
				((DmDcsWatcherIni)selectEp.getDmWatchIni()).setDefaultDcsStartCmd(true);
				((DmDcsWatcherIni)selectEp.getDmWatchIni()).setDcsStartupCmd(((DeployDCSDb)selectEp).getDefaultDcsStartupCmd(metaData.isDeployAsService(), selectEp.getDmDCSService(metaData.getDmDCSServicePostfixName(), metaData.getDeployName())));
			}else {
				((DmDcsWatcherIni)selectEp.getDmWatchIni()).setDefaultDcsStartCmd(false);
				((DmDcsWatcherIni)selectEp.getDmWatchIni()).setDcsStartupCmd((String)paramValue);
			}
			return;
		}else {
			super.setParamValue(selectEp, paramName, paramValue);
		}
	}

	@Override
	protected List<DeployApplyIniParam> buildDminiParams(DmWatcherIni dmWatcherIni) {
		List<DeployApplyIniParam> params = super.buildDminiParams(dmWatcherIni);
    	DeployApplyIniParam param = new DeployApplyIniParam();
		param.setParamName("DCS_STARTUP_CMD");
		// When the default flag is set, the marker is emitted rather than the concrete command.
		// The command depends on each endpoint's service name, so it is recomputed per target in
		// setParamValue.
		param.setParamValue(((DmDcsWatcherIni)dmWatcherIni).isDefaultDcsStartCmd()?"<默认值>":((DmDcsWatcherIni)dmWatcherIni).getDcsStartupCmd());
		param.setSetMethodName("setDcsStartupCmd");
		param.setDefaultChecked(((DmDcsWatcherIni)dmWatcherIni).isDefaultDcsStartCmd());
		params.add(param);
		return params;
	}

	@Override
	public void afterCurrentPageShow() {
		// Resetting to -1 means no table row counts as previously selected when the page
		// reappears.
		lastSelectIndexOfTable = -1;
		List<DeployEp> allEps = new ArrayList<DeployEp>();
    	List<DeployGroup> groups = metaData.getDeployGroups();
    	for(DeployGroup group : groups) {
    		allEps.addAll(group.getAllEpList());
    	}
    	for(DeployEp deployEp : allEps) {
    		// Only endpoints still using the default get a recomputed startup command; a command
    		// edited by hand is kept. The ini path and port are refreshed for every endpoint from
    		// its DCS deployment.
    		if(((DmDcsWatcherIni)deployEp.getDmWatchIni()).isDefaultDcsStartCmd()) {
    			((DmDcsWatcherIni)deployEp.getDmWatchIni()).setDcsStartupCmd(((DeployDCSDb)deployEp).getDefaultDcsStartupCmd(metaData.isDeployAsService(), deployEp.getDmDCSService(metaData.getDmDCSServicePostfixName(), metaData.getDeployName())));
    		}
    		((DmDcsWatcherIni)deployEp.getDmWatchIni()).setDcsIni( ((DeployDCSDb)deployEp).getDeployDcs().getDcsIniPath());
    		((DmDcsWatcherIni)deployEp.getDmWatchIni()).setDcsPort(""+((DeployDCSDb)deployEp).getDeployDcs().getDwPort());
    	}
		// The parent runs last, so it sees the updated DCS values.
		super.afterCurrentPageShow();
	}
	
}
