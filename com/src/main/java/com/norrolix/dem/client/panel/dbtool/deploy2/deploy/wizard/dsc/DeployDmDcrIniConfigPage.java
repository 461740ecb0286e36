/*
 * Provides a wizard page for editing the dmdcr.ini settings of each instance in a DSC deployment.
 * The top table lists every deploy endpoint with an HTML summary of its DmDcrIni. Selecting a row
 * loads that endpoint into the form below, where each field's exit or change handler checks the
 * input, writes it back to the endpoint's DmDcrIni and refreshes its row. Pending edits are
 * flushed by firing synthetic EditorExitEvents before switching rows and before the next page. An
 * apply dialog copies chosen values to other endpoints, and the default-value marker makes each
 * target compute its own startup command.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dsc;

import com.norrolix.agent.plugin.deploy.model.DeployApplicable;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEp;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscMetaData;
import com.norrolix.agent.plugin.deploy.model.ini.DmDcrIni;
import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.DeployApplyParamToOtherDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.dsc.RemoteRawFileDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dbtool.deploy2.DeployApplyKVParam;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.CommonDeployPage;
import com.norrolix.dem.client.service.IDMAgentServiceClientService;
import com.norrolix.dem.client.service.IDMAgentServiceClientServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.events.EditorExitEvent;
import com.smartgwt.client.widgets.form.fields.events.EditorExitHandler;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Several methods cast the inherited metaData to DeployDscMetaData without checking, so this page
 * assumes a DSC deployment.
 */
public class DeployDmDcrIniConfigPage extends CommonDeployPage{
	protected TextItem dmDcrPathItem;
	protected ButtonItem browseDcrPathItem;
	protected TextItem dmDcrAsmRestartIntervalItem;
	protected TextItem dmDcrAsmRestartCmdItem;
	protected CheckboxItem useDefaultDmDcrAsmRestartCmdItem;
	protected TextItem dmDcrDbRestartIntervalItem;
	protected TextItem dmDcrDbStartupCmdItem;
	protected CheckboxItem useDefaultDmDcrDbStartupCmdItem;
	protected ButtonItem applyButton;
	protected CommonTreeTable dcrIniTable ;
	/**
	 * The endpoint currently shown in the form, or null when no row is selected. Every handler
	 * checks for null before it writes into the model.
	 */
	protected DeployDscEp selectDeployEp = null ;
	/**
	 * RPC proxy built with GWT.create. Here it is used only to ask whether a DMDCR_PATH exists as
	 * a raw file on a remote host.
	 */
	private IDMAgentServiceClientServiceAsync dmagentService =  (IDMAgentServiceClientServiceAsync)GWT.create(IDMAgentServiceClientService.class);
	/**
	 * Marker shown in the apply dialog in place of a concrete startup command. setParamValue
	 * compares against it and regenerates the default for each target endpoint.
	 */
	private static final String DEFAULT = "<默认值>";
	
	public DeployDmDcrIniConfigPage(Deploy deploy){
		super("page_dmdcr_ini_config",deploy);
		this.setTitle("dmdcr.ini配置");
		this.setDescription("配置dmdcr.ini相关参数");
	}
	
	@Override
	public void beforeNextPageShow(BooleanCallback callback) {
		// Flushes field edits into the model before leaving the page. The callback always gets
		// true, so a rejected field only reverts and never blocks navigation.
		saveEditItem();
		callback.execute(true);
	}
	
	@Override
	public void afterCurrentPageShow(){
		// Reset first, so the SelectionEvent fired below does not flush leftover form values into
		// the newly selected endpoint.
		lastSelectIndexOfTable = -1;
		((DeployDscMetaData)super.metaData).initAllEpDmDcrIni();
		List<DeployEp> allDeployEps = super.metaData.getDeployEps();
		dcrIniTable.setElements(allDeployEps.toArray(new DeployEp[allDeployEps.size()]));
		if(allDeployEps.size() > 0){
			// Selecting the row in code does not load the form by itself, so a SelectionEvent is
			// fired to run the handler. With no endpoints, the form keeps whatever state it had.
			dcrIniTable.selectElement(0);
			dcrIniTable.fireEvent(new SelectionEvent(dcrIniTable.getJsObj()));
		}
	}

	@Override
	protected void doCreatePageLayout(VLayout pageLayout){
		this.dcrIniTable = this.createTable();
		dcrIniTable.setFixedRecordHeights(false);
		dcrIniTable.setWrapCells(true);
		dcrIniTable.setWidth100();
		dcrIniTable.setHeight100();
		dcrIniTable.setShowResizeBar(true);
		dcrIniTable.setStyleName("unBorderBottom");
		dcrIniTable.addSelectionChangedHandler(new SelectionChangedHandler() {
			public void onSelectionChanged(SelectionEvent event) {
				// Order matters here. Edits are saved while selectDeployEp still points to the
				// previous endpoint, and only then is it reassigned. The -1 guard skips saving on
				// the first selection after the page is shown.
				if(lastSelectIndexOfTable != -1){ 
					saveEditItem();
				}
				selectDeployEp = getSelectedDeployDscEp();
				selectionChanged();
				// Remembers that a row has been handled, so later selection changes save before
				// they switch.
				lastSelectIndexOfTable = dcrIniTable.getElementIndex(selectDeployEp);
			}
		});
		pageLayout.addMember(this.dcrIniTable);
		this.createEditTabSet(pageLayout);
	}
	
	/**
	 * Uses only the first selected element. Returns null when nothing is selected.
	 */
	protected DeployDscEp getSelectedDeployDscEp(){
		Object[] elements = dcrIniTable.getSelectElements();
		if(elements != null && elements.length > 0){
			return (DeployDscEp)elements[0];
		}else{
			return null;
		}
	}

	/**
	 * Two columns: the instance name at a fixed 80 pixels and the details column taking the rest
	 * ("*"). HTML escaping is off for the details column so its div markup and separators render.
	 */
	protected CommonTreeTable createTable(){
		return new CommonTreeTable(){
			@Override
			protected String[] getColumnHeaders() {
				return new String[]{"实例名","参数配置详情"};
			}
			
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				switch(columnIndex){
				case 0:
					return 80;
				default:
					return "*";
				}
			}
			
			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				switch(columnIndex){
				case 0:
				default:
					return Alignment.LEFT;
				}
			}
			
			@Override
			protected boolean getColumnEscapeHTML(int columnIndex) {
				if(columnIndex == 1){
					return false;
				}else{
					return super.getColumnEscapeHTML(columnIndex);
				}
			}
			
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				return doGetColumnText(element,columnIndex,
						(DeployDscMetaData)DeployDmDcrIniConfigPage.this.metaData);
			}
		};
	}

	/**
	 * Builds the details text. For a non-ASM endpoint it shows DMDCR_PATH, DMDCR_SEQNO,
	 * DMDCR_DB_RESTART_INTERVAL and DMDCR_DB_STARTUP_CMD, each joined with getSeparatorStr(). For
	 * ASM, the MAL path, ASM restart interval and ASM startup command are inserted after the
	 * sequence number.
	 */
	protected Object doGetColumnText(Object element,int columnIndex,DeployDscMetaData metaData){
		DeployDscEp deployEp = (DeployDscEp)element;
		DmDcrIni dmDcrIni = deployEp.getDmDcrIni();
		switch(columnIndex){
		case 0:
			return deployEp.getInstName();
		case 1:
			String value = new StringBuilder("<div style=\"word-wrap:break-word;\">DMDCR_PATH=")
									.append(dmDcrIni.getDmDcrPath()).append(getSeparatorStr())
									.append("DMDCR_SEQNO=")
									.append(dmDcrIni.getDmDcrSeqno()).toString();
			if(metaData.isAsm()){
				value = new StringBuilder(value)
									.append(getSeparatorStr()).append("DMDCR_MAL_PATH=")
									.append(dmDcrIni.getDmDcrMalPath()).append(getSeparatorStr())
									.append("DMDCR_ASM_RESTART_INTERVAL=")
									.append(dmDcrIni.getDmDcrAsmRestartInterval()).append(getSeparatorStr())
									.append("DMDCR_ASM_STARTUP_CMD=")
									.append(dmDcrIni.getDmDcrAsmStartupCmd()).toString();
			}
			value = new StringBuilder(value)
										.append(getSeparatorStr()).append("DMDCR_DB_RESTART_INTERVAL=")
										.append(dmDcrIni.getDmDcrDbRestartInterval()).append(getSeparatorStr())
										.append("DMDCR_DB_STARTUP_CMD=")
										.append(dmDcrIni.getDmDcrDbStartupCmd()).toString();	
			// Closes the word-wrapping div opened at the start, so long paths and commands wrap
			// inside the cell.
			value = new StringBuilder(value).append("</div>").toString();
			return value;
		default:
			return null;
		}
	}
	
	
	/**
	 * Fires an exit event on each text and select item so its handler runs validation and
	 * write-back, as if the user had left the field. The null checks cover calls made before
	 * createEditForm has built the items. Checkbox state is not flushed here because its changed
	 * handlers write immediately. Always returns true.
	 */
	protected boolean saveEditItem() {
		if (this.dmDcrPathItem != null)
			this.dmDcrPathItem.fireEvent(new EditorExitEvent(this.dmDcrPathItem
					.getJsObj()));
		if (this.dmDcrDbRestartIntervalItem != null)
			this.dmDcrDbRestartIntervalItem.fireEvent(new EditorExitEvent(
					this.dmDcrDbRestartIntervalItem.getJsObj()));
		if (this.dmDcrDbStartupCmdItem != null)
			this.dmDcrDbStartupCmdItem.fireEvent(new EditorExitEvent(
					this.dmDcrDbStartupCmdItem.getJsObj()));
		if (this.dmDcrAsmRestartIntervalItem != null)
			this.dmDcrAsmRestartIntervalItem.fireEvent(new EditorExitEvent(
					this.dmDcrAsmRestartIntervalItem.getJsObj()));
		if (this.dmDcrAsmRestartCmdItem != null)
			this.dmDcrAsmRestartCmdItem.fireEvent(new EditorExitEvent(
					this.dmDcrAsmRestartCmdItem.getJsObj()));
		if (this.dmdcrAutoOpenCheckItem != null)
			this.dmdcrAutoOpenCheckItem.fireEvent(new EditorExitEvent(
					this.dmdcrAutoOpenCheckItem.getJsObj()));
		if (this.dmdcrMessageCheckItem != null)
			this.dmdcrMessageCheckItem.fireEvent(new EditorExitEvent(
					this.dmdcrMessageCheckItem.getJsObj()));
		return true;
	}
	
	/**
	 * Declared here but created in createEditForm like the other items.
	 */
	private TextItem dmdcrAutoOpenCheckItem;
	private SelectItem dmdcrMessageCheckItem;
	@Override
	protected void createEditForm(final DynamicForm editorForm) {
		editorForm.setMargin(25);
		editorForm.setNumCols(4);
		editorForm.setColWidths("200","*","200","*");
		editorForm.setCellPadding(5);
		dmDcrPathItem = new TextItem();
		dmDcrPathItem.setTitle("DMDCR_PATH");
		dmDcrPathItem.setColSpan(2);
		dmDcrPathItem.setWidth("*");
		// Checks DMDCR_PATH in this order: not disabled, not blank, not equal to DCR_VTD_PATH, on
		// the share disk, and for shared disks existing remotely. Every failure shows an error and
		// restores the stored path. On success the path is written to all endpoints, not only the
		// selected one.
		dmDcrPathItem.addBlurHandler(new EditorExitHandler() {
			public void onEditorExit(EditorExitEvent event) {
				// The field is disabled unless the deployment is shared-disk and not mirror. In
				// that case selectionChanged filled it from the model, so there is nothing to
				// save.
				if(dmDcrPathItem.isDisabled()){
					return;
				}
				if(selectDeployEp != null){
					final String dmDcrPath = CStringUtil.trimToEmpty(dmDcrPathItem.getValueAsString());
					if(CStringUtil.isEmpty(dmDcrPath)){
						SimpleMessageDialog.openError(new StringBuilder(dmDcrPathItem.getTitle())
										.append("不能为空!").toString());
						dmDcrPathItem.setValue(selectDeployEp.getDmDcrIni().getDmDcrPath());
						return;
					}
					if(CStringUtil.equals(dmDcrPath, getMetaData(selectDeployEp).getDmDcrCfgIni().getDcrVtdPath())){
						SimpleMessageDialog.openError(new StringBuilder(dmDcrPathItem.getTitle())
																.append("不能与dmdcr_cfg.ini中DCR_VTD_PATH配置相同!").toString());
						dmDcrPathItem.setValue(selectDeployEp.getDmDcrIni().getDmDcrPath());
						return;
					}
					// Captured once for use in the error messages, including the asynchronous ones
					// below.
					final String shareDisk = getMetaData(selectDeployEp).getSharedDiskDirectory();
					if(!getMetaData(selectDeployEp).checkPathOnShareDisk(dmDcrPath)){
						SimpleMessageDialog.openError(new StringBuilder(dmDcrPathItem.getTitle())
												.append("必须在").append(getMetaData(selectDeployEp).isSharedDisk()?"裸/块设备":"共享磁盘").append("目录")
												.append(shareDisk).append("上!").toString());
						dmDcrPathItem.setValue(selectDeployEp.getDmDcrIni().getDmDcrPath());
						return;
					}
					// On true, sets the same path on the selected endpoint and on every other
					// endpoint in the table, refreshing each row, so all instances keep one
					// DMDCR_PATH. On false it does nothing, because the caller has already
					// restored the field.
					final BooleanCallback checkDcrPathCallback = new BooleanCallback() {
						@Override
						public void execute(Boolean value) {
							if(value){
								selectDeployEp.getDmDcrIni().setDmDcrPath(dmDcrPath);
								dcrIniTable.refreshElement(selectDeployEp);
								List<DeployDscEp> otherEps = getOtherEps(selectDeployEp);
								for(DeployDscEp ep : otherEps){
									ep.getDmDcrIni().setDmDcrPath(dmDcrPath);
									dcrIniTable.refreshElement(ep);
								}
							}
						}
					};
					// For shared disks, asks the agent at the first deploy mainframe's outer IP
					// whether the path exists. The model changes only when the reply arrives.
					if(getMetaData(selectDeployEp).isSharedDisk()){
						dmagentService.
						existRawFile(getMetaData(selectDeployEp)
								.getDeployMainframes().get(0).getOuterIp(),
								dmDcrPath,
								new AsyncCallback<Boolean>() {
							@Override
							public void onSuccess(Boolean exist) {
								if(exist){
									checkDcrPathCallback.execute(true);
								}else{
									SimpleMessageDialog.openError(new StringBuilder("裸/块设备目录")
																.append(shareDisk).append("上不存在")
																.append(dmDcrPath).append("!").toString());
									dmDcrPathItem.setValue(selectDeployEp.getDmDcrIni().getDmDcrPath());
									checkDcrPathCallback.execute(false);
								}
							}
							
							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError(new StringBuilder(dmDcrPathItem.getTitle())
																			.append("必须在裸/块设备").append(shareDisk).append("上!").toString(),
																			caught);
								dmDcrPathItem.setValue(selectDeployEp.getDmDcrIni().getDmDcrPath());
								checkDcrPathCallback.execute(false);
							}
						});
					}else{
						// No remote check is made here, so the path is accepted at once.
						checkDcrPathCallback.execute(true);
					}
				}
			}
		});
		browseDcrPathItem = new ButtonItem();
		browseDcrPathItem.setTitle("浏览");
		browseDcrPathItem.setColSpan(1);
		browseDcrPathItem.setWidth(40);
		browseDcrPathItem.setStartRow(false);
		browseDcrPathItem.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// Opens a raw file browser for the share disk directory on the first mainframe. On
				// OK, the first selected file's absolute path goes into the field, and an exit
				// event runs the same validation and propagation as a typed edit.
				RemoteRawFileDialog dlg = new RemoteRawFileDialog(
							getMetaData(selectDeployEp).getDeployMainframes().get(0).getOuterIp(),
							getMetaData(selectDeployEp).getSharedDiskDirectory()){
					@Override
					protected void okPressed() {
						super.okPressed();
						RemoteFile[] remoteFiles = getSelectFiles();
						if(remoteFiles != null && remoteFiles.length > 0){
							dmDcrPathItem.setValue(remoteFiles[0].getAbsolutePath());
							dmDcrPathItem.fireEvent(new EditorExitEvent(dmDcrPathItem.getJsObj()));
						}
					}
				};
				dlg.draw();
			}
		});
		dmDcrDbRestartIntervalItem = new TextItem();
		dmDcrDbRestartIntervalItem.setTitle("DMDCR_DB_RESTART_INTERVAL");
		dmDcrDbRestartIntervalItem.setColSpan(2);
		dmDcrDbRestartIntervalItem.setWidth("*");
		//0-86400
		dmDcrDbRestartIntervalItem.setHint(getStyleHint(getHintStr(11, 0, 86400)));
		dmDcrDbRestartIntervalItem.addBlurHandler(new EditorExitHandler() {
			public void onEditorExit(EditorExitEvent event) {
				if(selectDeployEp != null){
					// The valid range is 0 to 86400. A result of -1 is treated as invalid, and the
					// stored interval is put back into the field.
					int dmDcrDbRestartInterval = getIntergerValue(dmDcrDbRestartIntervalItem,0,86400);
					if(dmDcrDbRestartInterval != -1){
						selectDeployEp.getDmDcrIni().setDmDcrDbRestartInterval(dmDcrDbRestartInterval);
						dcrIniTable.refreshElement(selectDeployEp);
					}else{
						dmDcrDbRestartIntervalItem.setValue(selectDeployEp.getDmDcrIni().getDmDcrDbRestartInterval());
					}
				}
			}
		});
		dmDcrDbStartupCmdItem = new TextItem();
		dmDcrDbStartupCmdItem.setTitle("DMDCR_DB_STARTUP_CMD");
		dmDcrDbStartupCmdItem.setColSpan(2);
		dmDcrDbStartupCmdItem.setWidth("*");
		dmDcrDbStartupCmdItem.setStartRow(true);
		dmDcrDbStartupCmdItem.addBlurHandler(new EditorExitHandler() {
			public void onEditorExit(EditorExitEvent event) {
				if(selectDeployEp != null){
					// Trimmed before use. A blank command is rejected with a message and the
					// stored command is restored.
					String dmDcrDbStartupCmd = CStringUtil.trimToEmpty(dmDcrDbStartupCmdItem.getValueAsString());
					if(CStringUtil.isEmpty(dmDcrDbStartupCmd)){
						SimpleMessageDialog.openError(new StringBuilder(dmDcrDbStartupCmdItem.getTitle()).append("不能为空!").toString());
						dmDcrDbStartupCmdItem.setValue(selectDeployEp.getDmDcrIni().getDmDcrDbStartupCmd());
						return;
					}
					selectDeployEp.getDmDcrIni().setDmDcrDbStartupCmd(dmDcrDbStartupCmd);
					dcrIniTable.refreshElement(selectDeployEp);
				}
			}
		});
		useDefaultDmDcrDbStartupCmdItem = new CheckboxItem();
		useDefaultDmDcrDbStartupCmdItem.setTitle("使用默认值");
		useDefaultDmDcrDbStartupCmdItem.setColSpan(1);
		useDefaultDmDcrDbStartupCmdItem.setStartRow(false);
		useDefaultDmDcrDbStartupCmdItem.setEndRow(false);
		useDefaultDmDcrDbStartupCmdItem.setShowTitle(false);
		// The checkbox switches the command field between editable and disabled. The disabled
		// state is set before the null check, so it follows the checkbox even with no selection.
		// Unchecking leaves the shown text in place, and the model command changes only when the
		// text field is next exited.
		useDefaultDmDcrDbStartupCmdItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if(useDefaultDmDcrDbStartupCmdItem.getValueAsBoolean()){
					dmDcrDbStartupCmdItem.setDisabled(true);
				}else{
					dmDcrDbStartupCmdItem.setDisabled(false);
				}
				if(selectDeployEp == null){
					return;
				}
				selectDeployEp.getDmDcrIni().setDefaultDmDcrDbStartCmd(useDefaultDmDcrDbStartupCmdItem.getValueAsBoolean());
				// Only the field text is replaced here with the default built from the
				// deploy-as-service flag and the endpoint's dmserver service. The exit handler has
				// no disabled check, so saveEditItem later writes this text into the model.
				if(selectDeployEp.getDmDcrIni().isDefaultDmDcrDbStartCmd()){
					dmDcrDbStartupCmdItem.setValue(selectDeployEp.getDefaultDmDcrDbStartCmd(
													getMetaData(selectDeployEp).isDeployAsService(),
													selectDeployEp.getService(getMetaData(selectDeployEp).getDmserverServiceInfixName(), null,null)));
				}
			}
		});
		// DMDCR_AUTO_OPEN_CHECK is held as a long with a minimum of 30. An empty field means 0.
		dmdcrAutoOpenCheckItem = new TextItem();
		dmdcrAutoOpenCheckItem.setTitle("DMDCR_AUTO_OPEN_CHECK");
		dmdcrAutoOpenCheckItem.setColSpan(2);
		dmdcrAutoOpenCheckItem.setWidth("*");
		//30-Long.MAX_VALUE
		dmdcrAutoOpenCheckItem.setHint(getStyleHint(getHintStr(11, 30L, Long.MAX_VALUE)));
		dmdcrAutoOpenCheckItem.addBlurHandler(new EditorExitHandler() {
			public void onEditorExit(EditorExitEvent event) {
				if(selectDeployEp != null){
					// Clearing the field stores 0 without refreshing the row, since the summary
					// column does not show this value.
					if(CStringUtil.isEmpty(dmdcrAutoOpenCheckItem.getValueAsString())){
						selectDeployEp.getDmDcrIni().setDmdcrAutoOpenCheck(0L);
						return;
					}
					long dmdcrAutoOpenCheck = getLongValue(dmdcrAutoOpenCheckItem,30L,Long.MAX_VALUE);
					if(dmdcrAutoOpenCheck != -1L){
						selectDeployEp.getDmDcrIni().setDmdcrAutoOpenCheck(dmdcrAutoOpenCheck);
						dcrIniTable.refreshElement(selectDeployEp);
					}else{
						// On rejection, a stored value below 30, such as the 0 set by clearing, is
						// shown as blank. Otherwise the stored number is shown, matching the
						// display rule in selectionChanged.
						dmdcrAutoOpenCheckItem.setValue(
								selectDeployEp.getDmDcrIni().getDmdcrAutoOpenCheck() < 30L ? 
										"" : 
										String.valueOf(selectDeployEp.getDmDcrIni().getDmdcrAutoOpenCheck()));
					}
				}
			}
		});
		dmdcrMessageCheckItem = new SelectItem();
		dmdcrMessageCheckItem.setTitle("DMDCR_MESSAGE_CHECK");
		dmdcrMessageCheckItem.setColSpan(2);
		dmdcrMessageCheckItem.setWidth("*");
		// The value map limits the choice to "0" and "1", which parseInt below reads as 0 or 1.
		// "1" shows until a selection loads the model value.
		dmdcrMessageCheckItem.setValueMap("0","1");
		dmdcrMessageCheckItem.setValue("1");
		dmdcrMessageCheckItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if(selectDeployEp != null){
					selectDeployEp.getDmDcrIni().setDmdcrMessageCheck(Integer.parseInt(dmdcrMessageCheckItem.getValueAsString()));
					dcrIniTable.refreshElement(selectDeployEp);
				}
			}
		});
		applyButton = new ButtonItem();
		applyButton.setWrapTitle(false);
		applyButton.setTitle(getApplyButtonTitle());
		applyButton.setAlign(Alignment.CENTER);
		applyButton.setColSpan(4);
		applyButton.setStartRow(true);
		applyButton.setEndRow(false);
		// Offers the selected endpoint's parameters to every other endpoint. The dialog's
		// executeApply writes each chosen parameter into each chosen endpoint through
		// setParamValue, then refreshes those rows together.
		applyButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				if(selectDeployEp == null){
					return;
				}
				List<DeployApplyKVParam> params = buildDmDcriniParams(selectDeployEp.getDmDcrIni());
				List<DeployApplicable> otherEps = new ArrayList<DeployApplicable>();
				List<DeployDscEp> elements = getOtherEps(selectDeployEp);
				// Each element is cast to DeployEp so it fits the List<DeployApplicable> the
				// dialog expects.
				for(Object element : elements){
					otherEps.add((DeployEp)element);
				}
				DeployApplyParamToOtherDialog dlg = new DeployApplyParamToOtherDialog(params,otherEps) {
					@Override
					protected void executeApply(List<DeployApplicable> selectEpList,List<DeployApplyKVParam> selectParamList) {
						for(DeployApplicable selectEp : selectEpList){
							for(DeployApplyKVParam param : selectParamList){
								setParamValue((DeployDscEp)selectEp,param.getParamName(),param.getParamValue());
							}
						}
						dcrIniTable.refreshElements(selectEpList.toArray(new DeployEp[selectEpList.size()]));
					}
				};
				dlg.draw();
			}
		});
		dmDcrAsmRestartIntervalItem = new TextItem();
		dmDcrAsmRestartIntervalItem.setTitle("DMDCR_ASM_RESTART_INTERVAL");
		dmDcrAsmRestartIntervalItem.setColSpan(2);
		dmDcrAsmRestartIntervalItem.setWidth("*");
		dmDcrAsmRestartIntervalItem.setHint(getStyleHint(getHintStr(11, 0, 86400)));
		dmDcrAsmRestartIntervalItem.addBlurHandler(new EditorExitHandler() {
			public void onEditorExit(EditorExitEvent event) {
				// Boolean.FALSE.equals treats a null visibility as visible. The handler is skipped
				// only when the ASM items were explicitly hidden for a non-ASM deployment.
				if(selectDeployEp != null && !Boolean.FALSE.equals(dmDcrAsmRestartIntervalItem.getVisible())){
					int dmDcrAsmRestartInterval = getIntergerValue(dmDcrAsmRestartIntervalItem,0,86400);
					if(dmDcrAsmRestartInterval != -1){
						selectDeployEp.getDmDcrIni().setDmDcrAsmRestartInterval(dmDcrAsmRestartInterval);
						dcrIniTable.refreshElement(selectDeployEp);
					}else{
						dmDcrAsmRestartIntervalItem.setValue(selectDeployEp.getDmDcrIni().getDmDcrAsmRestartInterval());
					}
				}
			}
		});
		dmDcrAsmRestartCmdItem = new TextItem();
		dmDcrAsmRestartCmdItem.setTitle("DMDCR_ASM_STARTUP_CMD");
		dmDcrAsmRestartCmdItem.setColSpan(2);
		dmDcrAsmRestartCmdItem.setWidth("*");
		dmDcrAsmRestartCmdItem.setStartRow(true);
		dmDcrAsmRestartCmdItem.addBlurHandler(new EditorExitHandler() {
			public void onEditorExit(EditorExitEvent event) {
				if(selectDeployEp != null && !Boolean.FALSE.equals(dmDcrAsmRestartCmdItem.getVisible())){
					String dmDcrAsmStartupCmd = CStringUtil.trimToEmpty(dmDcrAsmRestartCmdItem.getValueAsString());
					if(CStringUtil.isEmpty(dmDcrAsmStartupCmd)){
						SimpleMessageDialog.openError(new StringBuilder(dmDcrAsmRestartCmdItem.getTitle()).append("不能为空!").toString());
						dmDcrAsmRestartCmdItem.setValue(selectDeployEp.getDmDcrIni().getDmDcrAsmStartupCmd());
						return;
					}
					selectDeployEp.getDmDcrIni().setDmDcrAsmStartupCmd(dmDcrAsmStartupCmd);
					dcrIniTable.refreshElement(selectDeployEp);
				}
			}
		});
		useDefaultDmDcrAsmRestartCmdItem = new CheckboxItem();
		useDefaultDmDcrAsmRestartCmdItem.setTitle("使用默认值");
		useDefaultDmDcrAsmRestartCmdItem.setColSpan(1);
		useDefaultDmDcrAsmRestartCmdItem.setStartRow(false);
		useDefaultDmDcrAsmRestartCmdItem.setEndRow(false);
		useDefaultDmDcrAsmRestartCmdItem.setShowTitle(false);
		useDefaultDmDcrAsmRestartCmdItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// Returns early when hidden, so a non-ASM endpoint's ASM default flag is never
				// changed.
				if(Boolean.FALSE.equals(useDefaultDmDcrAsmRestartCmdItem.getVisible())){
					return;
				}
				
				if(useDefaultDmDcrAsmRestartCmdItem.getValueAsBoolean()){
					dmDcrAsmRestartCmdItem.setDisabled(true);
				}else{
					dmDcrAsmRestartCmdItem.setDisabled(false);
				}
				if(selectDeployEp == null){
					return;
				}
				selectDeployEp.getDmDcrIni().setDefaultDmDcrAsmStartCmd(useDefaultDmDcrAsmRestartCmdItem.getValueAsBoolean());
				if(selectDeployEp.getDmDcrIni().isDefaultDmDcrAsmStartCmd()){
					// Unlike the database command, the default ASM command also depends on the
					// mirror flag and on the endpoint's dmasmsvr service.
					dmDcrAsmRestartCmdItem.setValue(selectDeployEp.getDefaultDmDcrAsmStartCmd(
																				getMetaData(selectDeployEp).isDeployAsService(),
																				selectDeployEp.getDmAsmSvrService(getMetaData(selectDeployEp).getDmasmSvrServiceInfixName()),
																				getMetaData(selectDeployEp).isMirror()));
				}
			}
		});
		// The field order sets the layout: path and browse first, then the ASM row, the database
		// rows and the two check items, with the apply button last on its own row.
		editorForm.setFields(dmDcrPathItem,browseDcrPathItem,
									  		   dmDcrAsmRestartIntervalItem,dmDcrAsmRestartCmdItem,useDefaultDmDcrAsmRestartCmdItem,
									  		   dmDcrDbRestartIntervalItem,dmDcrDbStartupCmdItem,useDefaultDmDcrDbStartupCmdItem,dmdcrAutoOpenCheckItem,dmdcrMessageCheckItem,
									  		   applyButton);
	}
	
	/**
	 * Title for the apply button, kept in its own method so it can be overridden.
	 */
	protected String getApplyButtonTitle(){
		return "应用到其它实例";
	}
	
	/**
	 * Returns every table element that does not equal the given endpoint. With a single endpoint
	 * the list is empty.
	 */
	protected List<DeployDscEp> getOtherEps(DeployDscEp selectDeployEp){
		List<DeployDscEp> otherEps = new ArrayList<DeployDscEp>();
		Object[] elements = dcrIniTable.getElements();
		for(Object element : elements){
			if(!element.equals(selectDeployEp)){
				otherEps.add((DeployDscEp)element);
			}
		}
		return otherEps;
	}

	/**
	 * The argument is not used here, so every endpoint shares the page's metadata.
	 */
	protected DeployDscMetaData getMetaData(DeployDscEp selectDeployEp){
		return (DeployDscMetaData)this.metaData;
	}

	/**
	 * Maps a parameter name to its setter. Each value is cast to the type buildDmDcriniParams put
	 * in: String for paths and commands, Integer for intervals and the message check, Long for the
	 * auto-open check. Unknown names are ignored.
	 */
	private void setParamValue(DeployDscEp selectEp,String paramName,Object paramValue) {
		if(paramName.equals("DMDCR_PATH")){
			selectEp.getDmDcrIni().setDmDcrPath((String)paramValue);
		}else if(paramName.equals("DMDCR_MAL_PATH")){
			selectEp.getDmDcrIni().setDmDcrMalPath((String)paramValue);
		}else if(paramName.equals("DMDCR_ASM_RESTART_INTERVAL")){
			selectEp.getDmDcrIni().setDmDcrAsmRestartInterval((Integer)paramValue);
		}else if(paramName.equals("DMDCR_ASM_STARTUP_CMD")){
			// The marker regenerates the default from the target endpoint's own service rather
			// than copying the source endpoint's command text.
			if(paramValue.equals(DEFAULT)){
				selectEp.getDmDcrIni().setDefaultDmDcrAsmStartCmd(true);
				selectEp.getDmDcrIni().setDmDcrAsmStartupCmd(selectEp.getDefaultDmDcrAsmStartCmd(
															getMetaData(selectDeployEp).isDeployAsService(), 
															selectEp.getDmAsmSvrService(getMetaData(selectDeployEp).getDmasmSvrServiceInfixName()),
															getMetaData(selectDeployEp).isMirror()));
			}else{
				selectEp.getDmDcrIni().setDefaultDmDcrAsmStartCmd(false);
				selectEp.getDmDcrIni().setDmDcrAsmStartupCmd((String)paramValue);
			}
		}else if(paramName.equals("DMDCR_DB_RESTART_INTERVAL")){
			selectEp.getDmDcrIni().setDmDcrDbRestartInterval((Integer)paramValue);
		}else if(paramName.equals("DMDCR_AUTO_OPEN_CHECK")){
			selectEp.getDmDcrIni().setDmdcrAutoOpenCheck((Long)paramValue);
		}else if(paramName.equals("DMDCR_MESSAGE_CHECK")){
			selectEp.getDmDcrIni().setDmdcrMessageCheck((Integer)paramValue);
		}else if(paramName.equals("DMDCR_DB_STARTUP_CMD")){
			// Same handling as the ASM command: the marker means recompute for this target, and
			// any other text is stored verbatim with the default flag cleared.
			if(paramValue.equals(DEFAULT)){
				selectEp.getDmDcrIni().setDefaultDmDcrDbStartCmd(true);
				selectEp.getDmDcrIni().setDmDcrDbStartupCmd(selectEp.getDefaultDmDcrDbStartCmd(
													getMetaData(selectDeployEp).isDeployAsService(), 
													selectEp.getService(getMetaData(selectDeployEp).getDmserverServiceInfixName(), null,null)));
			}else{
				selectEp.getDmDcrIni().setDefaultDmDcrDbStartCmd(false);
				selectEp.getDmDcrIni().setDmDcrDbStartupCmd((String)paramValue);
			}
		}
	}

	/**
	 * Builds the parameters in a fixed order. DMDCR_PATH is included only for shared disks and the
	 * two ASM parameters only for ASM, followed by the DB interval, auto-open check, message check
	 * and DB command. A non-shared, non-ASM deployment gets 4 entries, and a shared-disk ASM
	 * deployment gets 7.
	 */
	private List<DeployApplyKVParam> buildDmDcriniParams(DmDcrIni dmDcIni) {
		List<DeployApplyKVParam> params = new ArrayList<DeployApplyKVParam>();
		DeployApplyKVParam param = null;
		if(getMetaData(selectDeployEp).isSharedDisk()){
			param = new DeployApplyKVParam();
			param.setParamName("DMDCR_PATH");
			param.setParamValue(dmDcIni.getDmDcrPath());
			params.add(param);
		}
		if(getMetaData(selectDeployEp).isAsm()){
			param = new DeployApplyKVParam();
			param.setParamName("DMDCR_ASM_RESTART_INTERVAL");
			param.setParamValue(dmDcIni.getDmDcrAsmRestartInterval());
			params.add(param);
			param = new DeployApplyKVParam();
			param.setParamName("DMDCR_ASM_STARTUP_CMD");
			// A default command is sent as the marker, with defaultChecked set, so each target
			// computes its own command.
			param.setParamValue(dmDcIni.isDefaultDmDcrAsmStartCmd() ? DEFAULT : dmDcIni.getDmDcrAsmStartupCmd());
			param.setDefaultChecked(dmDcIni.isDefaultDmDcrAsmStartCmd());
			params.add(param);
		}
		param = new DeployApplyKVParam();
		param.setParamName("DMDCR_DB_RESTART_INTERVAL");
		param.setParamValue(dmDcIni.getDmDcrDbRestartInterval());
		params.add(param);
		param = new DeployApplyKVParam();
		param.setParamName("DMDCR_AUTO_OPEN_CHECK");
		param.setParamValue(dmDcIni.getDmdcrAutoOpenCheck());
		params.add(param);
		param = new DeployApplyKVParam();
		param.setParamName("DMDCR_MESSAGE_CHECK");
		param.setParamValue(dmDcIni.getDmdcrMessageCheck());
		params.add(param);
		param = new DeployApplyKVParam();
		param.setParamName("DMDCR_DB_STARTUP_CMD");
		param.setParamValue(dmDcIni.isDefaultDmDcrDbStartCmd() ? DEFAULT : dmDcIni.getDmDcrDbStartupCmd());
		param.setDefaultChecked(dmDcIni.isDefaultDmDcrDbStartCmd());
		params.add(param);
		return params;
	}

	/**
	 * -1 means no row has been handled since the page was last shown.
	 */
	protected int lastSelectIndexOfTable = -1;
	/**
	 * Syncs the form with the selection. Common items are shown, ASM items follow isAsm, and the
	 * path is editable with the browse button visible only for shared-disk, non-mirror
	 * deployments. Values are then loaded, and ASM fields are filled only while visible.
	 */
	protected void selectionChanged() {
		if(selectDeployEp != null){
			this.showFormItems(new FormItem[]{dmDcrPathItem,dmDcrDbRestartIntervalItem,dmDcrDbStartupCmdItem,useDefaultDmDcrDbStartupCmdItem,dmdcrAutoOpenCheckItem,dmdcrMessageCheckItem,applyButton}, true);
			DeployDscMetaData racMetaData = getMetaData(selectDeployEp);
			if(racMetaData.isAsm()){
				this.showFormItems(new FormItem[]{dmDcrAsmRestartCmdItem,dmDcrAsmRestartIntervalItem,useDefaultDmDcrAsmRestartCmdItem}, true);
			}else{
				this.showFormItems(new FormItem[]{dmDcrAsmRestartCmdItem,dmDcrAsmRestartIntervalItem,useDefaultDmDcrAsmRestartCmdItem}, false);
			}
			if(racMetaData.isSharedDisk() && !((DeployDscMetaData)this.metaData).isMirror()){
				dmDcrPathItem.enable();
				browseDcrPathItem.show();
			}else{
				dmDcrPathItem.disable();
				browseDcrPathItem.hide();
			}
			DmDcrIni dmDcrIni = selectDeployEp.getDmDcrIni();
			dmDcrPathItem.setValue(dmDcrIni.getDmDcrPath());
			if(dmDcrAsmRestartIntervalItem != null && !Boolean.FALSE.equals(dmDcrAsmRestartIntervalItem.getVisible())){
				dmDcrAsmRestartIntervalItem.setValue(dmDcrIni.getDmDcrAsmRestartInterval());
			}
			if(dmDcrAsmRestartCmdItem != null && !Boolean.FALSE.equals(dmDcrAsmRestartCmdItem.getVisible())){
				dmDcrAsmRestartCmdItem.setValue(dmDcrIni.getDmDcrAsmStartupCmd());
			}
			if(useDefaultDmDcrAsmRestartCmdItem != null && !Boolean.FALSE.equals(useDefaultDmDcrAsmRestartCmdItem.getVisible())){
				useDefaultDmDcrAsmRestartCmdItem.setValue(dmDcrIni.isDefaultDmDcrAsmStartCmd());
				// Runs the checkbox handler, which sets the command field's disabled state and
				// puts in the default text when the flag is on.
				useDefaultDmDcrAsmRestartCmdItem.fireEvent(new ChangedEvent(useDefaultDmDcrAsmRestartCmdItem.getJsObj()));
			}
			//使用事件,触发onChange,直接赋值,不会触发onChange事件
			dmDcrDbRestartIntervalItem.setValue(dmDcrIni.getDmDcrDbRestartInterval());
			// Values below 30, such as the 0 stored when the field was cleared, show as blank.
			dmdcrAutoOpenCheckItem.setValue(dmDcrIni.getDmdcrAutoOpenCheck() < 30L ? 
										"" : 
										String.valueOf(dmDcrIni.getDmdcrAutoOpenCheck()));
			dmdcrMessageCheckItem.setValue(dmDcrIni.getDmdcrMessageCheck());
			dmDcrDbStartupCmdItem.setValue(dmDcrIni.getDmDcrDbStartupCmd());
			// The text is set before the checkbox and its event. When the default flag is on, the
			// handler then overwrites the text with a freshly computed default.
			useDefaultDmDcrDbStartupCmdItem.setValue(dmDcrIni.isDefaultDmDcrDbStartCmd());
			useDefaultDmDcrDbStartupCmdItem.fireEvent(new ChangedEvent(useDefaultDmDcrDbStartupCmdItem.getJsObj()));
		}else{
			// With no selection, every item is hidden and cleared, so no values from an earlier
			// endpoint remain visible.
			this.showFormItems(new FormItem[]{dmDcrPathItem,browseDcrPathItem,
													dmDcrAsmRestartIntervalItem,dmDcrAsmRestartCmdItem,useDefaultDmDcrAsmRestartCmdItem,
													dmDcrDbRestartIntervalItem,dmDcrDbStartupCmdItem,useDefaultDmDcrDbStartupCmdItem,dmdcrAutoOpenCheckItem,dmdcrMessageCheckItem,applyButton}, false);
			this.setFormItemsValueAsNull(new FormItem[]{dmDcrPathItem,dmDcrAsmRestartIntervalItem,dmDcrAsmRestartCmdItem,useDefaultDmDcrAsmRestartCmdItem,
											dmDcrDbRestartIntervalItem,dmDcrDbStartupCmdItem,useDefaultDmDcrDbStartupCmdItem,dmdcrAutoOpenCheckItem,dmdcrMessageCheckItem});
		}
	}
	
}
