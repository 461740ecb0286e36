/*
 * Wizard page for editing dmdcr.ini settings for each instance of a RAC deployment. A table lists
 * each deploy endpoint with an HTML summary of its DmDcrIni, and a form below edits the selected
 * endpoint. Changing the table selection first flushes pending edits by firing editor-exit events
 * on the form fields, then loads the new endpoint through selectionChanged. Each field's handler
 * validates its input, writes it into the selected endpoint's DmDcrIni (restoring the stored value
 * on rejection) and refreshes that row. The apply button packs the current values into
 * DeployApplyIniParam entries, and setParamValue writes the chosen ones into other endpoints by
 * parameter name.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard.rac;

import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy.DeployApplyiniToOtherEpDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy.rac.RemoteRawFileDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployApplyEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployApplyIniParam;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmDcrIni;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacMetaData;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.BaseDeployPage;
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

public class DeployDmDcrIniConfigPage extends BaseDeployPage {
	
	protected TextItem dmDcrPathItem;
	protected ButtonItem browseDcrPathItem;
	protected TextItem dmDcrAsmRestartIntervalItem;
	protected TextItem dmDcrAsmRestartCmdItem;
	protected CheckboxItem useDefaultDmDcrAsmRestartCmdItem;
	protected TextItem dmDcrDbRestartIntervalItem;
	protected TextItem dmDcrDbStartupCmdItem;
	protected CheckboxItem useDefaultDmDcrDbStartupCmdItem;
	protected ButtonItem applyButton;
	protected CommonTreeTable dcrIniTable;
	/**
	 * Endpoint whose DmDcrIni the form is editing; null when no row is selected, and nearly every
	 * handler returns early in that case.
	 */
	protected DeployRacEp selectDeployEp=null;
	/**
	 * GWT RPC proxy, used only to ask the agent whether a raw file exists on the first mainframe's
	 * host.
	 */
	private IDMAgentServiceClientServiceAsync dmagentService = (IDMAgentServiceClientServiceAsync) GWT.create(IDMAgentServiceClientService.class);
	/**
	 * Marker placed in an apply parameter instead of a command when the use-default checkbox is
	 * ticked; setParamValue compares against it to recompute the default for each target endpoint
	 * rather than copying the source endpoint's command.
	 */
	private static final String DEFAULT="<默认值>";
	/**
	 * Table index of the row loaded into the form, or -1 when none is loaded yet; while it is -1
	 * the selection handler skips saveEditItem, so empty or stale form values are not written into
	 * an endpoint.
	 */
	protected int lastSelectIndexOfTable=-1;
	private TextItem dmdcrAutoOpenCheckItem;
	private SelectItem dmdcrMessageCheckItem;
	
	

	public DeployDmDcrIniConfigPage(DeployMetaData metaData) {
		super("page_dmdcr_ini_config", metaData);
		setTitle("dmdcr.ini配置");
		setDescription("配置dmdcr.ini相关参数");
	}

	@Override
	public void beforeNextPageShow(BooleanCallback callback) {
		// Always lets the wizard go on, because each field is validated and stored as soon as it
		// is left.
		callback.execute(true);
	}

	@Override
	public void afterCurrentPageShow() {
		// Reset before the table is refilled, so the selection event fired below loads the first
		// row without flushing form contents left over from an earlier visit.
		lastSelectIndexOfTable=-1;
		((DeployRacMetaData)metaData).initAllEpDmDcrIni();
		List<DeployEp> allDeployEps = metaData.getDeployEps();
		dcrIniTable.setElements(allDeployEps.toArray(new DeployEp[allDeployEps.size()]));
		// With at least one endpoint, the first row is selected and the selection event is fired
		// explicitly, which runs the handler below and fills the form for that row.
		if(allDeployEps.size()>0){
			dcrIniTable.selectElement(0);
			dcrIniTable.fireEvent(new SelectionEvent(dcrIniTable.getJsObj()));
		}
	}
	
	@Override
	protected void fillPage(DeployMetaData existMetaData) {
		super.fillPage(existMetaData);
		List<DeployEp> allEps = metaData.getDeployEps();
		List<DeployEp> allExistEps = existMetaData.getDeployEps();
		for(DeployEp ep:allEps){
			DeployEp existEp = findEpByInstanceName(allExistEps,ep.getInstName());
			if(existEp!=null)
				((DeployRacEp)ep).setDmDcrIni(((DeployRacEp)existEp).getDmDcrIni());
		}
	}

	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		dcrIniTable = createTable();
		dcrIniTable.setFixedRecordHeights(false);
		dcrIniTable.setWrapCells(true);
		dcrIniTable.setWidth100();
		dcrIniTable.setHeight100();
		dcrIniTable.setStyleName("unBorderBottom");
		// The order of steps matters: saveEditItem runs while selectDeployEp still points at the
		// previous row, because the exit handlers write into selectDeployEp; reassigning it first
		// would store the old form values into the newly selected endpoint.
		dcrIniTable.addSelectionChangedHandler(new SelectionChangedHandler() {
			
			@Override
			public void onSelectionChanged(SelectionEvent event) {
				if(lastSelectIndexOfTable!=-1) saveEditItem();
				selectDeployEp = getSelectedDeployRacEp();
				selectionChanged();
				lastSelectIndexOfTable = dcrIniTable.getElementIndex(selectDeployEp);
			}
		});
		pageLayout.addMember(dcrIniTable);
		createEditTabSet(pageLayout);
	}
	
	/**
	 * Returns the first selected element, or null when the table has no selection.
	 */
	protected DeployRacEp getSelectedDeployRacEp() {
		Object[] elements = dcrIniTable.getSelectElements();
		if(elements!=null&&elements.length>0) return (DeployRacEp)elements[0];
		return null;
	}
	
	/**
	 * Two columns: the instance name at a fixed 80 pixels, and the configuration summary filling
	 * the remaining width ("*").
	 */
	protected CommonTreeTable createTable() {
		return new CommonTreeTable() {

			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "实例名", "参数配置详情" };
			}
			
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				Object value = null;
				switch (columnIndex) {
				case 0:
					value = 80;
					break;
				default:
					value = "*";
					break;
				}
				return value;
			}
			
			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return Alignment.LEFT;
				default:
					return Alignment.LEFT;
				}
			}
			
			@Override
			protected boolean getColumnEscapeHTML(int columnIndex) {
				// The detail column is rendered unescaped because doGetColumnText wraps it in a
				// div with separator markup.
				if(columnIndex==1) return false;
				return super.getColumnEscapeHTML(columnIndex);
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				return doGetColumnText(element, columnIndex, (DeployRacMetaData)metaData);
			}
			
		};
	}
	
	/**
	 * Column 1 is built as KEY=value lines joined by getSeparatorStr(). Without ASM it shows
	 * DMDCR_PATH, DMDCR_SEQNO, DMDCR_DB_RESTART_INTERVAL and DMDCR_DB_STARTUP_CMD; with ASM, the
	 * three DMDCR_MAL_PATH/ASM entries are inserted after DMDCR_SEQNO. Other column indexes return
	 * null.
	 */
	protected Object doGetColumnText(Object element, int columnIndex,DeployRacMetaData metaData) {
		Object value = null;
		DeployRacEp deployEp = (DeployRacEp)element;
		DmDcrIni dmDcrIni = deployEp.getDmDcrIni();
		switch (columnIndex) {
		case 0:
			value = deployEp.getInstName();
			break;
		case 1:
			value = "<div style=\"word-wrap:break-word;\">DMDCR_PATH="+dmDcrIni.getDmDcrPath()+getSeparatorStr()+"DMDCR_SEQNO="+dmDcrIni.getDmDcrSeqno();
			if(metaData.isUseAsm()){
				value = value+	getSeparatorStr()+ "DMDCR_MAL_PATH=" + dmDcrIni.getDmDcrMalPath() + getSeparatorStr()+ "DMDCR_ASM_RESTART_INTERVAL=" + dmDcrIni.getDmDcrAsmRestartInterval() + getSeparatorStr()+ "DMDCR_ASM_STARTUP_CMD=" + dmDcrIni.getDmDcrAsmStartupCmd();
			}
			value = value+	getSeparatorStr()+ "DMDCR_DB_RESTART_INTERVAL=" + dmDcrIni.getDmDcrDbRestartInterval() + getSeparatorStr()+ "DMDCR_DB_STARTUP_CMD=" + dmDcrIni.getDmDcrDbStartupCmd();
			value = value+"</div>";
			break;
		}
		return value;
	}

	/**
	 * Commits the form by firing an EditorExitEvent on each editable field so its handler
	 * validates and stores the value into selectDeployEp. The checkboxes are not fired because
	 * their change handlers store immediately. Always returns true.
	 */
	protected boolean saveEditItem() {
		if(dmDcrPathItem!=null){
			dmDcrPathItem.fireEvent(new EditorExitEvent(dmDcrPathItem.getJsObj()));
		}
		if(dmDcrDbRestartIntervalItem!=null){
			dmDcrDbRestartIntervalItem.fireEvent(new EditorExitEvent(dmDcrDbRestartIntervalItem.getJsObj()));
		}
		if(dmDcrDbStartupCmdItem!=null){
			dmDcrDbStartupCmdItem.fireEvent(new EditorExitEvent(dmDcrDbStartupCmdItem.getJsObj()));
		}
		if(dmDcrAsmRestartIntervalItem!=null){
			dmDcrAsmRestartIntervalItem.fireEvent(new EditorExitEvent(dmDcrAsmRestartIntervalItem.getJsObj()));
		}
		if(dmDcrAsmRestartCmdItem!=null){
			dmDcrAsmRestartCmdItem.fireEvent(new EditorExitEvent(dmDcrAsmRestartCmdItem.getJsObj()));
		}
		if(dmdcrAutoOpenCheckItem!=null){
			dmdcrAutoOpenCheckItem.fireEvent(new EditorExitEvent(dmdcrAutoOpenCheckItem.getJsObj()));
		}
		if(dmdcrMessageCheckItem!=null){
			dmdcrMessageCheckItem.fireEvent(new EditorExitEvent(dmdcrMessageCheckItem.getJsObj()));
		}
		return true;
	}

	@Override
	protected void createEditForm(DynamicForm editorForm) {
		// Four columns of 200 and * widths; text items span two columns, so each row holds one
		// titled field plus an optional button or checkbox.
		editorForm.setMargin(25);
		editorForm.setNumCols(4);
		editorForm.setColWidths(new Object[]{"200", "*", "200", "*"});
		editorForm.setCellPadding(5);
		
		dmDcrPathItem = new TextItem();
		dmDcrPathItem.setTitle("DMDCR_PATH");
		dmDcrPathItem.setColSpan(2);
		dmDcrPathItem.setWidth("*");
		dmDcrPathItem.addBlurHandler(new EditorExitHandler() {
			
			@Override
			public void onEditorExit(EditorExitEvent event) {
				if(dmDcrPathItem.isDisabled()) return ;//如果没有裸设备的情况下此属性可能为disabled
				if(selectDeployEp==null) return ;
				// Checks run in order: non-empty, different from DCR_VTD_PATH in dmdcr_cfg.ini,
				// and on the shared disk or raw device according to checkPathOnShareDisk. Each
				// failure shows an error and puts the stored path back.
				final String dmDcrPath = CStringUtil.trimToEmpty(dmDcrPathItem.getValueAsString());
				if(CStringUtil.isEmpty(dmDcrPath)){
					SimpleMessageDialog.openError(dmDcrPathItem.getTitle()+"不能为空!");
					dmDcrPathItem.setValue(selectDeployEp.getDmDcrIni().getDmDcrPath());
					return ;
				}
				if(CStringUtil.equals(dmDcrPath, getMetaData(selectDeployEp).getDmDcrCfgIni().getDcrVtdPath())){
					SimpleMessageDialog.openError(dmDcrPathItem.getTitle()+"不能与dmdcr_cfg.ini中DCR_VTD_PATH配置相同!");
					dmDcrPathItem.setValue(selectDeployEp.getDmDcrIni().getDmDcrPath());
					return ;
				}
				final String shareDisk = getMetaData(selectDeployEp).getShareDisk();
				if(!getMetaData(selectDeployEp).checkPathOnShareDisk(dmDcrPath)){
					// The message names a raw device or a shared disk depending on isHasRaw.
					SimpleMessageDialog.openError(dmDcrPathItem.getTitle()+"必须在"+(getMetaData(selectDeployEp).isHasRaw()?"裸设备":"共享磁盘")+"目录"+shareDisk+"上!");
					dmDcrPathItem.setValue(selectDeployEp.getDmDcrIni().getDmDcrPath());
					return ;
				}
				// Runs only when the path has passed all checks, and writes it into the selected
				// endpoint and every other table endpoint, so DMDCR_PATH stays identical across
				// all instances; each affected row is refreshed.
				BooleanCallback checkDcrPathCallback = new BooleanCallback() {
					@Override
					public void execute(Boolean value) {
						if(value){//路径有效，才设置值
							selectDeployEp.getDmDcrIni().setDmDcrPath(dmDcrPath);
							dcrIniTable.refreshElement(selectDeployEp);
							List<DeployRacEp> otherEps = getOtherEps(selectDeployEp);
							for(DeployRacEp ep : otherEps){
								ep.getDmDcrIni().setDmDcrPath(dmDcrPath);
								dcrIniTable.refreshElement(ep);
							}
						}
					}
				};
				// With raw devices, the path is stored only in the async callback, after the agent
				// confirms the file exists on the first mainframe's host; until then the model
				// keeps the old path. An RPC failure is treated like a missing file. Without raw
				// devices the path is accepted at once.
				if(getMetaData(selectDeployEp).isHasRaw())
				dmagentService.existRawFile(getMetaData(selectDeployEp).getDeployMainframes().get(0).getHost(), dmDcrPath,new AsyncCallback<Boolean>(){

					@Override
					public void onSuccess(Boolean exist) {
						if(exist){
							checkDcrPathCallback.execute(true);
						}else{
							SimpleMessageDialog.openError("裸设备目录"+shareDisk+"上不存在"+dmDcrPath+"!");
							dmDcrPathItem.setValue(selectDeployEp.getDmDcrIni().getDmDcrPath());
							checkDcrPathCallback.execute(false);
						}
					}

					@SuppressWarnings("deprecation")
					@Override
					public void onFailure(Throwable arg0) {
						SimpleMessageDialog.openError(dmDcrPathItem.getTitle()+"必须在裸设备"+shareDisk+"上!", arg0);
						dmDcrPathItem.setValue(selectDeployEp.getDmDcrIni().getDmDcrPath());
						checkDcrPathCallback.execute(false);
					}
					
				});
				else checkDcrPathCallback.execute(true);
			}
		});
		
		browseDcrPathItem = new ButtonItem();
		browseDcrPathItem.setTitle("浏览");
		browseDcrPathItem.setColSpan(1);
		browseDcrPathItem.setWidth(40);
		browseDcrPathItem.setStartRow(false);
		browseDcrPathItem.addClickHandler(new ClickHandler(){
			@Override
			public void onClick(ClickEvent event) {
				// The file dialog opens on the first mainframe's host, starting at the shared
				// disk; the button is shown only when raw devices are used (see selectionChanged).
				RemoteRawFileDialog dlg = new RemoteRawFileDialog((getMetaData(selectDeployEp).getDeployMainframes().get(0).getHost()), getMetaData(selectDeployEp).getShareDisk()) {
					
					@Override
					protected void okPressed() {
						super.okPressed();
						RemoteFile[] remoteFiles = getSelectFiles();
						if(remoteFiles!=null&&remoteFiles.length>0){
							dmDcrPathItem.setValue(remoteFiles[0].getPath());
							// After the chosen path is put in the field, an EditorExitEvent is
							// fired on it so the path is validated and stored.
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
		// The bounds 0 and 86400 go both into the hint and into getIntergerValue; a result of -1
		// is treated as rejected input, and the stored interval is put back into the field.
		dmDcrDbRestartIntervalItem.setHint(getStyleHint(getHintStr(11, 0, 86400)));
		dmDcrDbRestartIntervalItem.addBlurHandler(new EditorExitHandler(){
			@Override
			public void onEditorExit(EditorExitEvent event) {
				if(selectDeployEp==null) return ;
				int dmDcrDbRestartInterval = getIntergerValue(dmDcrDbRestartIntervalItem,0,86400);
				if(dmDcrDbRestartInterval!=-1){
					selectDeployEp.getDmDcrIni().setDmDcrDbRestartInterval(dmDcrDbRestartInterval);
					dcrIniTable.refreshElement(selectDeployEp);
				}else{
					dmDcrDbRestartIntervalItem.setValue(selectDeployEp.getDmDcrIni().getDmDcrDbRestartInterval());
				}
			}
		});
		
		dmDcrDbStartupCmdItem = new TextItem();
		dmDcrDbStartupCmdItem.setTitle("DMDCR_DB_STARTUP_CMD");
		dmDcrDbStartupCmdItem.setColSpan(2);
		dmDcrDbStartupCmdItem.setWidth("*");
		dmDcrDbStartupCmdItem.setStartRow(true);
		dmDcrDbStartupCmdItem.addBlurHandler(new EditorExitHandler(){
			@Override
			public void onEditorExit(EditorExitEvent event) {
				if(selectDeployEp==null) return ;
				// Trimmed before storing; an empty command is rejected and the stored command is
				// restored.
				String dmDcrDbStartupCmd = CStringUtil.trimToEmpty(dmDcrDbStartupCmdItem.getValueAsString());
				if(CStringUtil.isEmpty(dmDcrDbStartupCmd)){
					SimpleMessageDialog.openError(dmDcrDbStartupCmdItem.getTitle()+"不能为空!");
					dmDcrDbStartupCmdItem.setValue(selectDeployEp.getDmDcrIni().getDmDcrDbStartupCmd());
					return ;
				}
				selectDeployEp.getDmDcrIni().setDmDcrDbStartupCmd(dmDcrDbStartupCmd);
				dcrIniTable.refreshElement(selectDeployEp);
			}
		});
		
		/////////////////////////是否使用默认值/////////////////////////////////////////
		useDefaultDmDcrDbStartupCmdItem = new CheckboxItem();
		useDefaultDmDcrDbStartupCmdItem.setTitle("使用默认值");
		useDefaultDmDcrDbStartupCmdItem.setColSpan(1);
		useDefaultDmDcrDbStartupCmdItem.setStartRow(false);
		useDefaultDmDcrDbStartupCmdItem.setEndRow(false);
		useDefaultDmDcrDbStartupCmdItem.setShowTitle(false);
		// The disabled state of the command field follows the checkbox even with no endpoint
		// selected. When the box is ticked, the default command is built from the
		// deploy-as-service flag and this endpoint's service name and placed in the field; the
		// model's command changes when the field's exit handler next runs, for example from
		// saveEditItem.
		useDefaultDmDcrDbStartupCmdItem.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				if (useDefaultDmDcrDbStartupCmdItem.getValueAsBoolean()) {
					dmDcrDbStartupCmdItem.setDisabled(true);
				} else {
					dmDcrDbStartupCmdItem.setDisabled(false);
				}
				if(selectDeployEp==null) return ;
				selectDeployEp.getDmDcrIni().setDefaultDmDcrDbStartCmd(useDefaultDmDcrDbStartupCmdItem.getValueAsBoolean());
				if(selectDeployEp.getDmDcrIni().isDefaultDmDcrDbStartCmd())
					dmDcrDbStartupCmdItem.setValue(selectDeployEp.getDefaultDmDcrDbStartCmd(getMetaData(selectDeployEp).isDeployAsService(),selectDeployEp.getDmService(getMetaData(selectDeployEp).getDmserverServiceInfixName())));
			}

		});
		
		dmdcrAutoOpenCheckItem = new TextItem();
		dmdcrAutoOpenCheckItem.setTitle("DMDCR_AUTO_OPEN_CHECK");
		dmdcrAutoOpenCheckItem.setColSpan(2);
		dmdcrAutoOpenCheckItem.setWidth("*");
		// The upper bound is Long.MAX_VALUE, so only the lower bound of 30 is checked.
		dmdcrAutoOpenCheckItem.setHint(getStyleHint(getHintStr(11, 30L, Long.MAX_VALUE)));
		dmdcrAutoOpenCheckItem.addBlurHandler(new EditorExitHandler(){

			@Override
			public void onEditorExit(EditorExitEvent event) {
				if(selectDeployEp==null) return ;
				// An empty field stores 0 without refreshing the row. On rejected input, a stored
				// value below 30 is shown as blank. For example, a stored 0 shows an empty field,
				// and a stored 60 is put back as 60.
				if(CStringUtil.isEmpty(dmdcrAutoOpenCheckItem.getValueAsString())){
					selectDeployEp.getDmDcrIni().setDmdcrAutoOpenCheck(0L);
					return ;
				}
				long dmdcrAutoOpenCheck = getLongValue(dmdcrAutoOpenCheckItem,30L,Long.MAX_VALUE);
				if(dmdcrAutoOpenCheck!=-1){
					selectDeployEp.getDmDcrIni().setDmdcrAutoOpenCheck(dmdcrAutoOpenCheck);
					dcrIniTable.refreshElement(selectDeployEp);
				}else{
					dmdcrAutoOpenCheckItem.setValue(selectDeployEp.getDmDcrIni().getDmdcrAutoOpenCheck()<30?"":selectDeployEp.getDmDcrIni().getDmdcrAutoOpenCheck());
				}
			}
			
		});
		
		dmdcrMessageCheckItem = new SelectItem();
		dmdcrMessageCheckItem.setTitle("DMDCR_MESSAGE_CHECK");
		dmdcrMessageCheckItem.setColSpan(2);
		dmdcrMessageCheckItem.setWidth("*");
		// Only -1, 0 and 1 can be chosen, with 1 preselected; the hint says -1 means the entry is
		// not configured. Because the values come from this map, Integer.parseInt in the handler
		// gets a valid number.
		dmdcrMessageCheckItem.setValueMap("-1","0","1");
		dmdcrMessageCheckItem.setValue("1");
		dmdcrMessageCheckItem.setHint(getStyleHint("(-1表示不配置)"));
		dmdcrMessageCheckItem.addChangedHandler(new ChangedHandler(){

			@Override
			public void onChanged(ChangedEvent event) {
				if(selectDeployEp==null) return ;
				selectDeployEp.getDmDcrIni().setDmdcrMessageCheck(Integer.parseInt(dmdcrMessageCheckItem.getValueAsString()));
				dcrIniTable.refreshElement(selectDeployEp);
			}
			
		});
		
		applyButton = new ButtonItem();
		applyButton.setWrapTitle(false);
		applyButton.setTitle(getApplyButtonTitle());
		applyButton.setAlign(Alignment.CENTER);
		applyButton.setColSpan(4);
		applyButton.setStartRow(true);
		applyButton.setEndRow(false);
		// Offers the selected endpoint's current values to every other endpoint. In the dialog the
		// user picks target endpoints and parameters, and executeApply writes each chosen
		// parameter into each chosen endpoint through setParamValue, then refreshes those rows.
		applyButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				if(selectDeployEp==null) return ;
				List<DeployApplyIniParam> params = buildDmDcriniParams(selectDeployEp.getDmDcrIni());
				List<DeployApplyEp> otherEps = new ArrayList<DeployApplyEp>();
				List<DeployRacEp> elements = getOtherEps(selectDeployEp);
				for (Object element : elements) {
					otherEps.add((DeployEp)element);
				}
				DeployApplyiniToOtherEpDialog dlg = new DeployApplyiniToOtherEpDialog(params,otherEps) {
					
					@Override
					protected void executeApply(List<DeployApplyEp> selectEpList,List<DeployApplyIniParam> selectParamList) {
						for(DeployApplyEp selectEp : selectEpList){
							for(DeployApplyIniParam param : selectParamList){
								setParamValue((DeployRacEp)selectEp,param.getParamName(),param.getParamValue());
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
		dmDcrAsmRestartIntervalItem.addBlurHandler(new EditorExitHandler(){
			@Override
			public void onEditorExit(EditorExitEvent event) {
				// Returns when the item is hidden (no ASM), so the exit events forced by
				// saveEditItem do not write ASM values into a non-ASM endpoint.
				if(selectDeployEp==null||Boolean.FALSE.equals(dmDcrAsmRestartIntervalItem.getVisible())) return ;
				int dmDcrAsmRestartInterval = getIntergerValue(dmDcrAsmRestartIntervalItem,0,86400);
				if(dmDcrAsmRestartInterval!=-1){
					selectDeployEp.getDmDcrIni().setDmDcrAsmRestartInterval(dmDcrAsmRestartInterval);
					dcrIniTable.refreshElement(selectDeployEp);
				}else{
					dmDcrAsmRestartIntervalItem.setValue(selectDeployEp.getDmDcrIni().getDmDcrAsmRestartInterval());
				}
			}
		});
		
		dmDcrAsmRestartCmdItem = new TextItem();
		dmDcrAsmRestartCmdItem.setTitle("DMDCR_ASM_STARTUP_CMD");
		dmDcrAsmRestartCmdItem.setColSpan(2);
		dmDcrAsmRestartCmdItem.setWidth("*");
		dmDcrAsmRestartCmdItem.setStartRow(true);
		dmDcrAsmRestartCmdItem.addBlurHandler(new EditorExitHandler(){
			@Override
			public void onEditorExit(EditorExitEvent event) {
				// The same visibility guard as the ASM interval; an empty trimmed command is
				// rejected and the stored command is restored.
				if(selectDeployEp==null||Boolean.FALSE.equals(dmDcrAsmRestartCmdItem.getVisible())) return ;
				String dmDcrAsmStartupCmd = CStringUtil.trimToEmpty(dmDcrAsmRestartCmdItem.getValueAsString());
				if(CStringUtil.isEmpty(dmDcrAsmStartupCmd)){
					SimpleMessageDialog.openError(dmDcrAsmRestartCmdItem.getTitle()+"不能为空!");
					dmDcrAsmRestartCmdItem.setValue(selectDeployEp.getDmDcrIni().getDmDcrAsmStartupCmd());
					return ;
				}
				selectDeployEp.getDmDcrIni().setDmDcrAsmStartupCmd(dmDcrAsmStartupCmd);
				dcrIniTable.refreshElement(selectDeployEp);
			}
		});
		
		/////////////////////////是否使用默认值/////////////////////////////////////////
		useDefaultDmDcrAsmRestartCmdItem = new CheckboxItem();
		useDefaultDmDcrAsmRestartCmdItem.setTitle("使用默认值");
		useDefaultDmDcrAsmRestartCmdItem.setColSpan(1);
		useDefaultDmDcrAsmRestartCmdItem.setStartRow(false);
		useDefaultDmDcrAsmRestartCmdItem.setEndRow(false);
		useDefaultDmDcrAsmRestartCmdItem.setShowTitle(false);
		useDefaultDmDcrAsmRestartCmdItem.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// The hidden check comes before the disabling logic, so ticking or firing this box
				// without ASM changes neither the field nor the model.
				if(Boolean.FALSE.equals(useDefaultDmDcrAsmRestartCmdItem.getVisible())) return ;
				if (useDefaultDmDcrAsmRestartCmdItem.getValueAsBoolean()) {
					dmDcrAsmRestartCmdItem.setDisabled(true);
				} else {
					dmDcrAsmRestartCmdItem.setDisabled(false);
				}
				if(selectDeployEp==null) return ;
				selectDeployEp.getDmDcrIni().setDefaultDmDcrAsmStartCmd(useDefaultDmDcrAsmRestartCmdItem.getValueAsBoolean());
				if(selectDeployEp.getDmDcrIni().isDefaultDmDcrAsmStartCmd())
					dmDcrAsmRestartCmdItem.setValue(selectDeployEp.getDefaultDmDcrAsmStartCmd(getMetaData(selectDeployEp).isDeployAsService(),selectDeployEp.getDmAsmSvrService(getMetaData(selectDeployEp).getDmasmSvrServiceInfixName())));
			}

		});
		
		// The field order sets the layout: the path with its browse button, the ASM interval, the
		// ASM command with its checkbox, the DB interval, the DB command with its checkbox,
		// auto-open check, message check, then the apply button on its own row.
		editorForm.setFields(dmDcrPathItem,browseDcrPathItem,dmDcrAsmRestartIntervalItem, dmDcrAsmRestartCmdItem, 
				useDefaultDmDcrAsmRestartCmdItem, dmDcrDbRestartIntervalItem, dmDcrDbStartupCmdItem,useDefaultDmDcrDbStartupCmdItem,dmdcrAutoOpenCheckItem,dmdcrMessageCheckItem, applyButton);
	}
	
	protected String getApplyButtonTitle() {
		return "应用到其它实例";
	}
	
	/**
	 * Returns all table elements except the one equal to the argument, in table order; with
	 * instances A, B and C and B selected, the result is [A, C].
	 */
	protected List<DeployRacEp> getOtherEps(DeployRacEp selectDeployEp){
		List<DeployRacEp> otherEps=new ArrayList<DeployRacEp>();
		Object[] elements = dcrIniTable.getElements();
		for (Object element : elements) {
			if(!element.equals(selectDeployEp))
				otherEps.add((DeployRacEp)element);
		}
		return otherEps;
	}
	
	/**
	 * Ignores its argument and casts the page's shared metadata, so every endpoint resolves to the
	 * same RAC metadata.
	 */
	protected DeployRacMetaData getMetaData(DeployRacEp selectDeployEp) {
		return (DeployRacMetaData)metaData;
	}
	
	/**
	 * Dispatches on the parameter name. The value types must match the producer in
	 * buildDmDcriniParams: Integer for the intervals and the message check, Long for auto-open
	 * check, and String for paths and commands. Unknown names are ignored. For the two startup
	 * commands, the DEFAULT marker ticks the default flag and recomputes the command from the
	 * target endpoint's own service name, so each instance gets its own default rather than the
	 * source's text.
	 */
	private void setParamValue(DeployRacEp selectEp, String paramName,
			Object paramValue) {
		if(paramName.equals("DMDCR_PATH"))
			selectEp.getDmDcrIni().setDmDcrPath((String)paramValue);
		else if(paramName.equals("DMDCR_MAL_PATH"))
			selectEp.getDmDcrIni().setDmDcrMalPath((String)paramValue);
		else if(paramName.equals("DMDCR_ASM_RESTART_INTERVAL"))
			selectEp.getDmDcrIni().setDmDcrAsmRestartInterval((Integer)paramValue);
		else if(paramName.equals("DMDCR_ASM_STARTUP_CMD")){
			if(paramValue.equals(DEFAULT)){
				selectEp.getDmDcrIni().setDefaultDmDcrAsmStartCmd(true);//默认值选中
				selectEp.getDmDcrIni().setDmDcrAsmStartupCmd(selectEp.getDefaultDmDcrAsmStartCmd(getMetaData(selectDeployEp).isDeployAsService(),selectEp.getDmAsmSvrService(getMetaData(selectDeployEp).getDmasmSvrServiceInfixName())));//默认值
			}else{
				selectEp.getDmDcrIni().setDefaultDmDcrAsmStartCmd(false);//默认值非选中
				selectEp.getDmDcrIni().setDmDcrAsmStartupCmd((String)paramValue);//用户输入值
			}
		}else if(paramName.equals("DMDCR_DB_RESTART_INTERVAL"))
			selectEp.getDmDcrIni().setDmDcrDbRestartInterval((Integer)paramValue);
		else if(paramName.equals("DMDCR_AUTO_OPEN_CHECK"))
			selectEp.getDmDcrIni().setDmdcrAutoOpenCheck((Long)paramValue);
		else if(paramName.equals("DMDCR_MESSAGE_CHECK"))
			selectEp.getDmDcrIni().setDmdcrMessageCheck((Integer)paramValue);
		else if(paramName.equals("DMDCR_DB_STARTUP_CMD")){
			if(paramValue.equals(DEFAULT)){
				selectEp.getDmDcrIni().setDefaultDmDcrDbStartCmd(true);//默认值选中
				selectEp.getDmDcrIni().setDmDcrDbStartupCmd(selectEp.getDefaultDmDcrDbStartCmd(getMetaData(selectDeployEp).isDeployAsService(),selectEp.getDmService(getMetaData(selectDeployEp).getDmserverServiceInfixName())));//默认值
			}else{
				selectEp.getDmDcrIni().setDefaultDmDcrDbStartCmd(false);//默认值非选中
				selectEp.getDmDcrIni().setDmDcrDbStartupCmd((String)paramValue);//用户输入值
			}
		}
	}

	/**
	 * Builds the parameter list offered by the apply dialog. DMDCR_PATH is included only with raw
	 * devices, and the ASM interval and command only with ASM; the other four are always included.
	 * For example, raw devices without ASM yield five entries: DMDCR_PATH, DB_RESTART_INTERVAL,
	 * AUTO_OPEN_CHECK, MESSAGE_CHECK and DB_STARTUP_CMD, and with ASM as well there are seven.
	 */
	private List<DeployApplyIniParam> buildDmDcriniParams(DmDcrIni dmDcIni) {
		List<DeployApplyIniParam> params = new ArrayList<DeployApplyIniParam>();
		DeployApplyIniParam param = null;
		
		if(getMetaData(selectDeployEp).isHasRaw()){
			param = new DeployApplyIniParam();
			param.setParamName("DMDCR_PATH");
			param.setParamValue(dmDcIni.getDmDcrPath());
			param.setSetMethodName("setDmDcrPath");
			params.add(param);
		}
		if(getMetaData(selectDeployEp).isUseAsm()){
			param = new DeployApplyIniParam();
			param.setParamName("DMDCR_ASM_RESTART_INTERVAL");
			param.setParamValue(dmDcIni.getDmDcrAsmRestartInterval());
			param.setSetMethodName("setDmDcrAsmRestartInterval");
			params.add(param);
			
			param = new DeployApplyIniParam();
			param.setParamName("DMDCR_ASM_STARTUP_CMD");
			// A ticked default is sent as the DEFAULT marker with defaultChecked set, so the
			// target computes its own command.
			param.setParamValue(dmDcIni.isDefaultDmDcrAsmStartCmd()?DEFAULT:dmDcIni.getDmDcrAsmStartupCmd());
			param.setSetMethodName("setDmDcrAsmStartupCmd");
			param.setDefaultChecked(dmDcIni.isDefaultDmDcrAsmStartCmd());
			params.add(param);
		}
		param = new DeployApplyIniParam();
		param.setParamName("DMDCR_DB_RESTART_INTERVAL");
		param.setParamValue(dmDcIni.getDmDcrDbRestartInterval());
		param.setSetMethodName("setDmDcrDbRestartInterval");
		params.add(param);
		
		param = new DeployApplyIniParam();
		param.setParamName("DMDCR_AUTO_OPEN_CHECK");
		param.setParamValue(dmDcIni.getDmdcrAutoOpenCheck());
		param.setSetMethodName("setDmdcrAutoOpenCheck");
		params.add(param);
		
		param = new DeployApplyIniParam();
		param.setParamName("DMDCR_MESSAGE_CHECK");
		param.setParamValue(dmDcIni.getDmdcrMessageCheck());
		param.setSetMethodName("setDmdcrMessageCheck");
		params.add(param);
		
		param = new DeployApplyIniParam();
		param.setParamName("DMDCR_DB_STARTUP_CMD");
		param.setParamValue(dmDcIni.isDefaultDmDcrDbStartCmd()?DEFAULT:dmDcIni.getDmDcrDbStartupCmd());
		param.setSetMethodName("setDmDcrDbStartupCmd");
		param.setDefaultChecked(dmDcIni.isDefaultDmDcrDbStartCmd());
		params.add(param);
		return params;
	}
	
	/**
	 * Visibility is set before values because the later fill steps write ASM values only into
	 * visible items. After each checkbox gets its value, a ChangedEvent is fired so its handler
	 * sets the command field's disabled state and, when the box is ticked, refills the default
	 * command. With no selection, all items are hidden and their values cleared.
	 */
	protected void selectionChanged() {
		if(selectDeployEp!=null){
			showFormItems(new FormItem[]{dmDcrPathItem,dmDcrDbRestartIntervalItem,dmDcrDbStartupCmdItem,useDefaultDmDcrDbStartupCmdItem,dmdcrAutoOpenCheckItem,dmdcrMessageCheckItem,applyButton},true);
			DeployRacMetaData racMetaData = getMetaData(selectDeployEp);
			if(racMetaData.isUseAsm())
				showFormItems(new FormItem[]{dmDcrAsmRestartCmdItem,dmDcrAsmRestartIntervalItem,useDefaultDmDcrAsmRestartCmdItem},true);
			else
				showFormItems(new FormItem[]{dmDcrAsmRestartCmdItem,dmDcrAsmRestartIntervalItem,useDefaultDmDcrAsmRestartCmdItem},false);
			// Without raw devices, DMDCR_PATH is shown but cannot be edited, and browsing is
			// hidden.
			if(!racMetaData.isHasRaw()){
				dmDcrPathItem.disable();
				browseDcrPathItem.hide();
			}else{
				dmDcrPathItem.enable();
				browseDcrPathItem.show();
			}
			DmDcrIni dmDcrIni = selectDeployEp.getDmDcrIni();
			dmDcrPathItem.setValue(dmDcrIni.getDmDcrPath());
			if(dmDcrAsmRestartIntervalItem!=null&&!Boolean.FALSE.equals(dmDcrAsmRestartIntervalItem.getVisible())) dmDcrAsmRestartIntervalItem.setValue(dmDcrIni.getDmDcrAsmRestartInterval());
			if(dmDcrAsmRestartCmdItem!=null&&!Boolean.FALSE.equals(dmDcrAsmRestartCmdItem.getVisible())) dmDcrAsmRestartCmdItem.setValue(dmDcrIni.getDmDcrAsmStartupCmd());
			if(useDefaultDmDcrAsmRestartCmdItem!=null&&!Boolean.FALSE.equals(useDefaultDmDcrAsmRestartCmdItem.getVisible())){
				useDefaultDmDcrAsmRestartCmdItem.setValue(dmDcrIni.isDefaultDmDcrAsmStartCmd());
				useDefaultDmDcrAsmRestartCmdItem.fireEvent(new ChangedEvent(useDefaultDmDcrAsmRestartCmdItem.getJsObj()));
			}
			dmDcrDbRestartIntervalItem.setValue(dmDcrIni.getDmDcrDbRestartInterval());
			// Stored values below 30, such as the 0 stored for an empty entry, are shown as an
			// empty field.
			dmdcrAutoOpenCheckItem.setValue(dmDcrIni.getDmdcrAutoOpenCheck()<30?"":dmDcrIni.getDmdcrAutoOpenCheck());
			dmdcrMessageCheckItem.setValue(dmDcrIni.getDmdcrMessageCheck());
			dmDcrDbStartupCmdItem.setValue(dmDcrIni.getDmDcrDbStartupCmd());
			useDefaultDmDcrDbStartupCmdItem.setValue(dmDcrIni.isDefaultDmDcrDbStartCmd());
			useDefaultDmDcrDbStartupCmdItem.fireEvent(new ChangedEvent(useDefaultDmDcrDbStartupCmdItem.getJsObj()));
		}else{
			showFormItems(new FormItem[]{dmDcrPathItem,browseDcrPathItem,dmDcrAsmRestartIntervalItem,dmDcrAsmRestartCmdItem,useDefaultDmDcrAsmRestartCmdItem,dmDcrDbRestartIntervalItem,dmDcrDbStartupCmdItem,useDefaultDmDcrDbStartupCmdItem,dmdcrAutoOpenCheckItem,dmdcrMessageCheckItem,applyButton},false);
			setFormItemsValueAsNull(new FormItem[]{dmDcrPathItem,dmDcrAsmRestartIntervalItem,dmDcrAsmRestartCmdItem,useDefaultDmDcrAsmRestartCmdItem,dmDcrDbRestartIntervalItem,dmDcrDbStartupCmdItem,useDefaultDmDcrDbStartupCmdItem,dmdcrAutoOpenCheckItem,dmdcrMessageCheckItem});
		}
	}
}
