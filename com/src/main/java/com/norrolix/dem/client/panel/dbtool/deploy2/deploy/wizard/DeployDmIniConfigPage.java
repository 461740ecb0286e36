/*
 * Lists every deployment instance in a table and lets the user edit that instance's dm.ini
 * settings in a form below it. afterCurrentPageShow fills the table and selects the first row. The
 * table's selection handler first commits pending text edits of the previous instance through
 * saveEditItem, then loads the new instance's values into the form via selectionChanged. Each
 * field handler writes its value through setParamValue into the selected instance's DmIni model,
 * refreshes that row and, while the sync checkbox is on, copies the value to the rest of the
 * group. The ten named parameters exist only in PS metadata; other modes can edit only the custom
 * parameter map.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard;

import com.norrolix.agent.plugin.deploy.model.DeployApplicable;
import com.norrolix.agent.plugin.deploy.model.DeployDscEps;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployGroup;
import com.norrolix.agent.plugin.deploy.model.ini.DmIni;
import com.norrolix.common.cutil.CMiscUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.deploy2.DeployApplyParamToOtherDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dbtool.deploy2.DeployApplyKVParam;
import com.norrolix.dem.client.panel.dbtool.deploy2.CustomizedIniParamDialog;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Inherits metaData, createEditTabSet and the integer and hint helpers from CommonDeployPage. This
 * class only fills the table and builds the form whose handlers write edits straight into each
 * instance's ini model.
 */
public class DeployDmIniConfigPage extends CommonDeployPage{

	//table展示
	protected CommonTable dminiTable;
	
	//dmini参数编辑
	private SelectItem alterModeStatusItem;
	/**
	 * These PS-only editors are created in createEditForm only when metaData.isPs() holds. In
	 * other modes they stay null, which is why saveEditItem and selectionChanged check for them.
	 */
	private TextItem dwErrorTimeItem;
	private TextItem dwMaxSvrWaitTimeItem;
	private TextItem sessFreeInSuspendItem;
	private TextItem redosBufSizeItem;
	private TextItem redosBufNumItem;
	private TextItem redosMaxDelayItem;
	private TextItem redosPreLoadItem;
	private SelectItem enableOfflineTsItem;
	//自定义配置
	private TextItem customIniParamItem;
	private TextItem rlogSendApplyMonItem;
	
	/**
	 * The instance whose values the form shows and whose ini the handlers write to. It is null
	 * when the table has no selection, and every handler returns early in that case.
	 */
	private DeployEp selectDeployEp = null;
	/**
	 * Starts true and follows the sync checkbox. While it is true, each edit is also copied by
	 * syncEditGroupEps to the other instances of the selected one's group.
	 */
	private boolean syncEditGroup = true;
	
	/**
	 * Row index of the previous selection, or -1 when no instance has been loaded yet. The
	 * selection handler commits pending edits only when it is not -1.
	 */
	protected int lastSelectIndexOfTable = -1;
	
	public DeployDmIniConfigPage(String pageName, Deploy deploy) {
		super(pageName, deploy);
		setTitle("dm.ini配置");
		setDescription("配置dm.ini相关参数");
	}
	
	/**
	 * Uses the fixed page name page_dm_ini_config.
	 */
	public DeployDmIniConfigPage(Deploy deploy) {
		this("page_dm_ini_config", deploy);
	}
	
	/**
	 * Always lets the wizard move on. The field handlers have already stored every edit in the
	 * model, so there is nothing to validate here.
	 */
	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {
		callback.execute(true);
	}
	
	@Override
	public void afterCurrentPageShow() {
		// Reset first so the selection event fired below does not commit leftover form values from
		// a previous visit into whatever instance was selected then.
		lastSelectIndexOfTable = -1;
		List<DeployEp> allEps = new ArrayList<DeployEp>();
		// In PS mode the rows are the instances of every group, concatenated in group order.
		// Otherwise the metadata's own instance list is shown.
		if(isPs()){
			List<DeployGroup> groups = this.metaData.getDeployGroups();
			for(DeployGroup group : groups){
				allEps.addAll(group.getAllEpList());
			}
		}else{
			allEps = this.metaData.getDeployEps();
		}
		this.dminiTable.setElements(allEps.toArray(new DeployEp[allEps.size()]));
		if(allEps.size() > 0){
			this.dminiTable.selectElement(0);
			// The selection event is fired explicitly so the handler runs and the form is filled
			// for row 0. With an empty list nothing is selected and no event is fired.
			this.dminiTable.fireEvent(new SelectionEvent(this.dminiTable.getJsObj()));
		}
	}
	
	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		dminiTable = new CommonTable(){
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "实例类型", "实例名", "端口" ,"参数配置详情"};
			}
			
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				// The first three columns have fixed widths; the details column takes the
				// remaining width.
				switch(columnIndex){
				case 0://"实例类型",
					return 100;
				case 1://"实例名",
					return 160;
				case 2://"端口",
					return 100;
				default://"参数配置详情"
					return "*";
				}
			}
			
			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				switch(columnIndex){
				case 0://"实例类型",
					return Alignment.LEFT;
				default:
					return Alignment.LEFT;
				}
			}
			
			@Override
			protected boolean getColumnEscapeHTML(int columnIndex) {
				// Columns 0 and 3 carry HTML markup (an image tag, a wrapping div and a coloured
				// placeholder), so escaping is turned off for those two only.
				if(columnIndex == 0 || columnIndex == 3){
					return false;
				}else{
					return super.getColumnEscapeHTML(columnIndex);
				}
			}
			
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				DeployEp ep = (DeployEp)element;
				switch(columnIndex){
				case 0://"实例类型",
					// In PS mode, non-primary instances get a connector icon before the type text
					// so they read as entries under their primary. Primaries, and all rows in
					// other modes, show the plain type.
					if(metaData.isPs()){
						if(ep.getEpType() == DeployEp.EpType.PRIMARY){
							return ep.getEpTypeStr();
						}else{
							return new StringBuilder()
							.append("<img src=\"").append(Images.CONNECTOR_END).append("\" width=\"")
								.append(16).append("\" height=\"16\" align=\"left\"/>")
						    .append(CStringUtil.getHtmlBlankSpace(1))
						    .append(ep.getEpTypeStr())
						    .toString();
						}
					}else{
						return ep.getEpTypeStr();
					}
				case 1://"实例名",
					// A DSC entry shows its display name followed by its members' instance names.
					// For example, members a and b give name(a,b); the comma goes only between
					// names.
					if(ep instanceof DeployDscEps){
						String value = ep.getDisplayName(true, false, false, true);
						value = value + "(";
						List<DeployEp> epList = ((DeployDscEps)ep).getEps();
						for(int i=0;i<epList.size();i++){
							value = value + epList.get(i).getInstName();
							if(i != epList.size()-1){
								value = value + ",";
							}
						}
						value = value + ")";
						return value;
					}else{
						return ep.getDisplayName(true, false, false, true);
					}
				case 2://"端口",
					// For a DSC entry the member ports are joined with slashes, so ports 5236 and
					// 5237 become 5236/5237. A DSC with no members gives an empty cell.
					if(ep instanceof DeployDscEps){
						String value = "";
						List<DeployEp> epList = ((DeployDscEps)ep).getEps();
						for(int i=0;i<epList.size();i++){
							value = value + epList.get(i).getInstPort();
							if(i != epList.size()-1){
								value = value + "/";
							}
						}
						return value;
					}else{
						return ep.getInstPort();
					}
				case 3://"参数配置详情"
					// Builds the details text from the ini key/values with INSTANCE_NAME and
					// PORT_NUM left out, since those already have their own columns.
					String value = "";
					value += CStringUtil.convertListToStr(
							ep.getIni().getKeyValues(ep, metaData, false), getSeparatorStr(),
							new String[]{"INSTANCE_NAME", "PORT_NUM"});
					// Custom overrides are appended as one parenthesised group, joined with
					// semicolons. The separator is added in front only when standard values came
					// before it.
					if(!CMiscUtil.isEmpty(ep.getIni().getModifyIniValueMap())){
						value += (CStringUtil.isNotEmpty(value)?getSeparatorStr():"") + "自定义修改参数=("+ 
								CStringUtil.convertMapToStr(ep.getIni().getModifyIniValueMap(), ";") + ")";
					}
					// When there is neither a standard nor a custom value, the cell shows a grey
					// placeholder instead of staying blank.
					if(CStringUtil.isEmpty(value)){
						value = StyleUtil.colorString("<默认配置>", "#969696");
					}
					// The div lets long parameter lists wrap inside the cell. This works together
					// with wrapCells and the non-fixed record heights set below.
					return "<div style=\"word-wrap:break-word;\">"+ value +"</div>";
				default:
					return null;
				}
			}
		};
		dminiTable.setWidth100();
		dminiTable.setHeight100();
		dminiTable.setStyleName("unBorderBottom");
		//自动换行、调整高度
		dminiTable.setWrapCells(true);
		// Rows grow to fit the wrapped details text instead of being cut to a fixed height.
		dminiTable.setFixedRecordHeights(false);
		dminiTable.setShowResizeBar(true);
		dminiTable.addSelectionChangedHandler(new SelectionChangedHandler() {
			// The order matters here. saveEditItem runs while selectDeployEp still points at the
			// old instance, so pending text is written to that instance before the reference moves
			// to the new row.
			@Override
			public void onSelectionChanged(SelectionEvent event) {
				//切换前先提交上一实例正在编辑的值
				if(lastSelectIndexOfTable != -1){
					saveEditItem();
				}
				
				// Only the first selected element is used. An empty selection clears the
				// reference, and selectionChanged then clears the form.
				Object[] elements = dminiTable.getSelectElements();
				if(elements != null && elements.length > 0){
					selectDeployEp = (DeployEp) elements[0];
				} else {
					selectDeployEp = null;
				}
				selectionChanged();
				// Recorded after loading, so the next selection change knows there is an instance
				// whose edits must be committed.
				lastSelectIndexOfTable = dminiTable.getElementIndex(selectDeployEp);
			}
		});
		pageLayout.addMember(dminiTable);
		
		createEditTabSet(pageLayout);
	}
	
	private boolean isPs(){
		return metaData.isPs();
	}

	/**
	 * Copies the selected instance's DmIni values into the form, or clears every field when
	 * nothing is selected. PS-only fields are touched only in PS mode because they do not exist
	 * otherwise.
	 */
	private void selectionChanged(){
		if(selectDeployEp != null){
			DmIni dmini = (DmIni)selectDeployEp.getIni();
			if(isPs()){
				alterModeStatusItem.setValue(dmini.getAlterModeStatus());
				enableOfflineTsItem.setValue(dmini.getEnableOfflineTs());
				dwErrorTimeItem.setValue(dmini.getDwErrorTime());
				dwMaxSvrWaitTimeItem.setValue(dmini.getDwMaxSvrWaitTime());
				sessFreeInSuspendItem.setValue(dmini.getSessFreeInSuspend());
				redosBufSizeItem.setValue(dmini.getRedosBufSize());
				redosBufNumItem.setValue(dmini.getRedosBufNum());
				redosMaxDelayItem.setValue(dmini.getRedosMaxDelay());
				redosPreLoadItem.setValue(dmini.getRedosPreLoad());
				rlogSendApplyMonItem.setValue(dmini.getRlogSendApplyMon());
			}
			// The custom map is shown as one semicolon-joined string. The field is disabled and
			// only mirrors the map.
			customIniParamItem.setValue(
					CStringUtil.convertMapToStr(selectDeployEp.getIni().getModifyIniValueMap(), ";"));
		}else{
			// A typed null makes the call pick the Integer overload of setValue; a bare null
			// literal would match more than one overload.
			Integer nullInteger = null;
			if(isPs()){
				alterModeStatusItem.setValue(nullInteger);
				enableOfflineTsItem.setValue(nullInteger);
				dwErrorTimeItem.setValue(nullInteger);
				dwMaxSvrWaitTimeItem.setValue(nullInteger);
				sessFreeInSuspendItem.setValue(nullInteger);
				redosBufSizeItem.setValue(nullInteger);
				redosBufNumItem.setValue(nullInteger);
				redosMaxDelayItem.setValue(nullInteger);
				redosPreLoadItem.setValue(nullInteger);
				rlogSendApplyMonItem.setValue(nullInteger);
			}
			customIniParamItem.setValue("");
		}
	}
	
	/**
	 * Fires an editor-exit event on each text field so its handler validates and stores text the
	 * user typed but had not yet left. The two select fields are not included because their
	 * changed handlers store the value at once. The null checks cover modes where the PS-only
	 * fields were never built. Always returns true.
	 */
	protected boolean saveEditItem(){
		//将当前正在编辑的元素改变事件加载
		if(this.dwErrorTimeItem != null){
			this.dwErrorTimeItem.fireEvent(new EditorExitEvent(this.dwErrorTimeItem.getJsObj()));
		}
		if(this.dwMaxSvrWaitTimeItem != null){
			this.dwMaxSvrWaitTimeItem.fireEvent(new EditorExitEvent(this.dwMaxSvrWaitTimeItem.getJsObj()));
		}
		if(this.sessFreeInSuspendItem != null){
			this.sessFreeInSuspendItem.fireEvent(new EditorExitEvent(this.sessFreeInSuspendItem.getJsObj()));
		}
		if(this.redosBufSizeItem != null){
			this.redosBufSizeItem.fireEvent(new EditorExitEvent(this.redosBufSizeItem.getJsObj()));
		}
		if(this.redosBufNumItem != null){
			this.redosBufNumItem.fireEvent(new EditorExitEvent(this.redosBufNumItem.getJsObj()));
		}
		if(this.redosMaxDelayItem != null){
			this.redosMaxDelayItem.fireEvent(new EditorExitEvent(this.redosMaxDelayItem.getJsObj()));
		}
		if(this.redosPreLoadItem != null){
			this.redosPreLoadItem.fireEvent(new EditorExitEvent(this.redosPreLoadItem.getJsObj()));
		}
		if(this.customIniParamItem != null){
			this.customIniParamItem.fireEvent(new EditorExitEvent(this.customIniParamItem.getJsObj()));
		}
		if(this.rlogSendApplyMonItem != null){
			this.rlogSendApplyMonItem.fireEvent(new EditorExitEvent(this.rlogSendApplyMonItem.getJsObj()));
		}
		return true;
	}
	
	@Override
	protected void createEditForm(DynamicForm editorForm) {
		editorForm.setMargin(5);
		// Five columns: the first and third are fixed at 160 and 100, and the rest share the
		// remaining width.
		editorForm.setNumCols(5);
		editorForm.setCellPadding(3);
		editorForm.setColWidths(
			new Object[]{
				160,
				"*",
				100,
				"*",
				"*"
			}
		);
		// The named dm.ini parameters are built only for PS metadata. Other modes get just the
		// custom parameter row, the sync checkbox and the apply button.
		if(isPs()){
			alterModeStatusItem = new SelectItem();
			alterModeStatusItem.setTitle("ALTER_MODE_STATUS");
			alterModeStatusItem.setWidth("*");
			alterModeStatusItem.setColSpan(1);
			// The selected value is parsed with Integer.valueOf. The value map set further down
			// offers only 1 and 0, so a picked entry parses as a number.
			alterModeStatusItem.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					if(selectDeployEp == null){
						return;
					}
					setParamValue(selectDeployEp, "ALTER_MODE_STATUS", Integer.valueOf(alterModeStatusItem.getValueAsString()));
					dminiTable.refreshElement(selectDeployEp);
					
					if(syncEditGroup){
						syncEditGroupEps("ALTER_MODE_STATUS", Integer.valueOf(alterModeStatusItem.getValueAsString()));
					}
				}
			});
			
			dwErrorTimeItem = new TextItem();
			dwErrorTimeItem.setTitle("DW_ERROR_TIME");
			dwErrorTimeItem.setWidth("*");
			dwErrorTimeItem.setColSpan(1);
			dwErrorTimeItem.setWrapTitle(false);
			// The last two hint arguments repeat the bounds 0 and 1800 checked in the handler, so
			// the hint and the check must be changed together.
			dwErrorTimeItem.setHint(getStyleHint(getHintStr(11,0,1800)));
			// Every text handler follows one pattern. It reads the value within bounds and treats
			// -1 as a rejected entry. On rejection or no change, it writes the stored value back
			// into the field and stops, so bad text does not linger and no refresh or group sync
			// happens. Because every lower bound is at least 0, -1 can never be a valid entry.
			dwErrorTimeItem.addBlurHandler(new EditorExitHandler() {
				@Override
				public void onEditorExit(EditorExitEvent event) {
					if(selectDeployEp == null){
						return;
					}
					int dwErrorTime = getIntergerValue(dwErrorTimeItem,0,1800);
					// Example: if the stored value is 10 and the user retypes 10, the field is
					// reset to 10 and nothing is written. Typing 20 stores 20, refreshes the row
					// and, with sync on, updates the group.
					if(dwErrorTime == -1 || dwErrorTime == ((DmIni)selectDeployEp.getIni()).getDwErrorTime()){
						dwErrorTimeItem.setValue(((DmIni)selectDeployEp.getIni()).getDwErrorTime());
						return;
					}
					
					setParamValue(selectDeployEp, "DW_ERROR_TIME", dwErrorTime);
					dminiTable.refreshElement(selectDeployEp);
					
					if(syncEditGroup){
						syncEditGroupEps("DW_ERROR_TIME", dwErrorTime);
					}
				}
			});
			
			dwMaxSvrWaitTimeItem = new TextItem();
			dwMaxSvrWaitTimeItem.setTitle("DW_MAX_SVR_WAIT_TIME");
			dwMaxSvrWaitTimeItem.setWidth("*");
			dwMaxSvrWaitTimeItem.setColSpan(1);
			// The bounds 0 and 65534 in the hint match the ones passed to getIntergerValue in the
			// handler.
			dwMaxSvrWaitTimeItem.setHint(getStyleHint(getHintStr(11,0,65534)));
			dwMaxSvrWaitTimeItem.addBlurHandler(new EditorExitHandler() {
				@Override
				public void onEditorExit(EditorExitEvent event) {
					if(selectDeployEp == null){
						return;
					}
					int dwMaxSvrWaitTime = getIntergerValue(dwMaxSvrWaitTimeItem,0,65534);
					if(dwMaxSvrWaitTime == -1 || dwMaxSvrWaitTime == ((DmIni)selectDeployEp.getIni()).getDwMaxSvrWaitTime()){
						dwMaxSvrWaitTimeItem.setValue(((DmIni)selectDeployEp.getIni()).getDwMaxSvrWaitTime());
						return;
					}
					
					setParamValue(selectDeployEp, "DW_MAX_SVR_WAIT_TIME", dwMaxSvrWaitTime);
					dminiTable.refreshElement(selectDeployEp);
					
					if(syncEditGroup){
						syncEditGroupEps("DW_MAX_SVR_WAIT_TIME", dwMaxSvrWaitTime);
					}
				}
			});
			
			sessFreeInSuspendItem = new TextItem();
			sessFreeInSuspendItem.setTitle("SESS_FREE_IN_SUSPEND");
			sessFreeInSuspendItem.setWidth("*");
			sessFreeInSuspendItem.setColSpan(1);
			sessFreeInSuspendItem.setHint(getStyleHint(getHintStr(11,0,1800)));
			sessFreeInSuspendItem.addBlurHandler(new EditorExitHandler() {
				@Override
				public void onEditorExit(EditorExitEvent event) {
					if(selectDeployEp == null){
						return;
					}
					// Same bounds as DW_ERROR_TIME, 0 to 1800.
					int sessFreeInSuspend = getIntergerValue(sessFreeInSuspendItem,0,1800);
					if(sessFreeInSuspend == -1 || sessFreeInSuspend == ((DmIni)selectDeployEp.getIni()).getSessFreeInSuspend()){
						sessFreeInSuspendItem.setValue(((DmIni)selectDeployEp.getIni()).getSessFreeInSuspend());
						return;
					}
					
					setParamValue(selectDeployEp, "SESS_FREE_IN_SUSPEND", sessFreeInSuspend);
					dminiTable.refreshElement(selectDeployEp);

					if(syncEditGroup){
						syncEditGroupEps("SESS_FREE_IN_SUSPEND", sessFreeInSuspend);
					}
				}
			});
			
			redosBufSizeItem = new TextItem();
			redosBufSizeItem.setTitle("REDOS_BUF_SIZE");
			redosBufSizeItem.setWidth("*");
			redosBufSizeItem.setColSpan(1);
			// The upper bound here is 65536, two more than DW_MAX_SVR_WAIT_TIME's 65534. The hint
			// and the check use the same pair.
			redosBufSizeItem.setHint(getStyleHint(getHintStr(1,0,65536)));
			redosBufSizeItem.addBlurHandler(new EditorExitHandler() {
				@Override
				public void onEditorExit(EditorExitEvent event) {
					if(selectDeployEp == null){
						return;
					}
					int redosBufSize = getIntergerValue(redosBufSizeItem,0,65536);
					if(redosBufSize == -1 || redosBufSize == ((DmIni)selectDeployEp.getIni()).getRedosBufSize()){
						redosBufSizeItem.setValue(((DmIni)selectDeployEp.getIni()).getRedosBufSize());
						return;
					}
					
					setParamValue(selectDeployEp, "REDOS_BUF_SIZE", redosBufSize);
					dminiTable.refreshElement(selectDeployEp);

					if(syncEditGroup){
						syncEditGroupEps("REDOS_BUF_SIZE", redosBufSize);
					}
				}
			});
			
			redosBufNumItem = new TextItem();
			redosBufNumItem.setTitle("REDOS_BUF_NUM");
			redosBufNumItem.setWidth("*");
			redosBufNumItem.setColSpan(1);
			redosBufNumItem.setHint(getStyleHint(getHintStr(21,0,9999)));
			redosBufNumItem.addBlurHandler(new EditorExitHandler() {
				@Override
				public void onEditorExit(EditorExitEvent event) {
					if(selectDeployEp == null){
						return;
					}
					int redosBufNum = getIntergerValue(redosBufNumItem,0,9999);
					if(redosBufNum == -1 || redosBufNum == ((DmIni)selectDeployEp.getIni()).getRedosBufNum()){
						redosBufNumItem.setValue(((DmIni)selectDeployEp.getIni()).getRedosBufNum());
						return;
					}
					
					setParamValue(selectDeployEp, "REDOS_BUF_NUM", redosBufNum);
					dminiTable.refreshElement(selectDeployEp);

					if(syncEditGroup){
						syncEditGroupEps("REDOS_BUF_NUM", redosBufNum);
					}
				}
			});
			
			redosMaxDelayItem = new TextItem();
			redosMaxDelayItem.setTitle("REDOS_MAX_DELAY");
			redosMaxDelayItem.setWidth("*");
			redosMaxDelayItem.setColSpan(1);
			redosMaxDelayItem.setHint(getStyleHint(getHintStr(11,0,7200)));
			redosMaxDelayItem.addBlurHandler(new EditorExitHandler() {
				@Override
				public void onEditorExit(EditorExitEvent event) {
					if(selectDeployEp == null){
						return;
					}
					// Range 0 to 7200, matching the hint above.
					int redosMaxDelay = getIntergerValue(redosMaxDelayItem,0,7200);
					if(redosMaxDelay == -1 || redosMaxDelay == ((DmIni)selectDeployEp.getIni()).getRedosMaxDelay()){
						redosMaxDelayItem.setValue(((DmIni)selectDeployEp.getIni()).getRedosMaxDelay());
						return;
					}
					
					setParamValue(selectDeployEp, "REDOS_MAX_DELAY", redosMaxDelay);
					dminiTable.refreshElement(selectDeployEp);

					if(syncEditGroup){
						syncEditGroupEps("REDOS_MAX_DELAY", redosMaxDelay);
					}
				}
			});
			
			redosPreLoadItem = new TextItem();
			redosPreLoadItem.setTitle("REDOS_PRE_LOAD");
			redosPreLoadItem.setWidth("*");
			redosPreLoadItem.setColSpan(1);
			redosPreLoadItem.setHint(getStyleHint(getHintStr(-1,0,4096)));
			redosPreLoadItem.addBlurHandler(new EditorExitHandler() {
				@Override
				public void onEditorExit(EditorExitEvent event) {
					if(selectDeployEp == null){
						return;
					}
					int redosPreLoad = getIntergerValue(redosPreLoadItem,0,4096);
					if(redosPreLoad == -1 || redosPreLoad == ((DmIni)selectDeployEp.getIni()).getRedosPreLoad()){
						redosPreLoadItem.setValue(((DmIni)selectDeployEp.getIni()).getRedosPreLoad());
						return;
					}
					
					setParamValue(selectDeployEp, "REDOS_PRE_LOAD", redosPreLoad);
					dminiTable.refreshElement(selectDeployEp);

					if(syncEditGroup){
						syncEditGroupEps("REDOS_PRE_LOAD", redosPreLoad);
					}
				}
			});
			
			this.enableOfflineTsItem = new SelectItem();
			enableOfflineTsItem.setTitle("ENABLE_OFFLINE_TS");
			enableOfflineTsItem.setWidth("*");
			enableOfflineTsItem.setColSpan(1);
			// Like ALTER_MODE_STATUS, the choice is stored at once on change and parsed from its
			// string key.
			enableOfflineTsItem.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					if(selectDeployEp == null){
						return;
					}
					setParamValue(selectDeployEp, "ENABLE_OFFLINE_TS", Integer.valueOf(enableOfflineTsItem.getValueAsString()));
					dminiTable.refreshElement(selectDeployEp);
					
					if(syncEditGroup){
						syncEditGroupEps("ENABLE_OFFLINE_TS", Integer.valueOf(enableOfflineTsItem.getValueAsString()));
					}
				}
			});
			
			rlogSendApplyMonItem = new TextItem();
			rlogSendApplyMonItem.setTitle("RLOG_SEND_APPLY_MON");
			rlogSendApplyMonItem.setWidth("*");
			rlogSendApplyMonItem.setColSpan(1);
			// The only field whose lower bound is not 0: values below 16 are rejected, so both the
			// check and the hint start at 16.
			rlogSendApplyMonItem.setHint(getStyleHint(getHintStr(-1,16,1024)));
			rlogSendApplyMonItem.addBlurHandler(new EditorExitHandler() {
				@Override
				public void onEditorExit(EditorExitEvent event) {
					if(selectDeployEp == null){
						return;
					}
					int rlogSendApplyMon = getIntergerValue(rlogSendApplyMonItem,16,1024);
					if(rlogSendApplyMon == -1 || rlogSendApplyMon == ((DmIni)selectDeployEp.getIni()).getRlogSendApplyMon()){
						rlogSendApplyMonItem.setValue(((DmIni)selectDeployEp.getIni()).getRlogSendApplyMon());
						return;
					}
					
					setParamValue(selectDeployEp, "RLOG_SEND_APPLY_MON", rlogSendApplyMon);
					dminiTable.refreshElement(selectDeployEp);

					if(syncEditGroup){
						syncEditGroupEps("RLOG_SEND_APPLY_MON", rlogSendApplyMon);
					}
				}
			});
			
			// The value maps are set after the handlers are attached. Their keys are the strings
			// parsed by Integer.valueOf in the changed handlers.
			LinkedHashMap<String, String> alterModeStatusMap = new LinkedHashMap<String, String>();
			alterModeStatusMap.put("1", "1");
			alterModeStatusMap.put("0", "0");
			alterModeStatusItem.setValueMap(alterModeStatusMap);
			
			// A LinkedHashMap keeps insertion order, so the list shows 1, 0, 2 in that order
			// rather than sorted.
			LinkedHashMap<String,String> enableOfflineTsMap = new LinkedHashMap<String, String>();
			enableOfflineTsMap.put("1", "1");
			enableOfflineTsMap.put("0", "0");
			enableOfflineTsMap.put("2", "2");
			enableOfflineTsItem.setValueMap(enableOfflineTsMap);
		}
		
		//同步修改同一组的其它实例
		final CheckboxItem syncEditGoupButton = new CheckboxItem();
		// The checkbox starts from the current syncEditGroup value and only flips that flag. Edits
		// made earlier are neither copied to the group nor undone when it changes.
		syncEditGoupButton.setTitle(getSyncEditGoupTitle());
		syncEditGoupButton.setAlign(Alignment.RIGHT);
		syncEditGoupButton.setWidth("*");
		syncEditGoupButton.setColSpan(2);
		syncEditGoupButton.setStartRow(true);
		syncEditGoupButton.setEndRow(false);
		syncEditGoupButton.setShowTitle(false);
		syncEditGoupButton.setValue(syncEditGroup);
		syncEditGoupButton.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				syncEditGroup = syncEditGoupButton.getValueAsBoolean();
			}
		});
		
		//自定义初始参数
		final DynamicForm customIniParamForm = new DynamicForm();
		customIniParamForm.setCellPadding(0);
		customIniParamForm.setWidth("*");
		customIniParamForm.setColWidths(
			new Object[]{"*", 100}
		);
		customIniParamForm.setCellPadding(2);
		customIniParamItem = new TextItem();
		customIniParamItem.setShowTitle(false);
		customIniParamItem.setWrapTitle(false);
		customIniParamItem.setWidth("*");
		customIniParamItem.setColSpan(1);
		// Disabled so the text cannot be typed. The map changes only through the configuration
		// dialog opened by the button next to it.
		customIniParamItem.setDisabled(true);
		customIniParamItem.setHint("点击配置按钮进行设置");
		customIniParamItem.setShowHintInField(true);
		final ButtonItem customIniParamButton = new ButtonItem();  
		customIniParamButton.setTitle("配置");
		customIniParamButton.setWidth(60);
        customIniParamButton.setColSpan(1);
        customIniParamButton.setStartRow(false);
        customIniParamButton.setEndRow(false);
        customIniParamButton.addClickHandler(new ClickHandler() {
            // Opens a dialog seeded with the selected instance's current custom map; nothing is
            // written until OK is pressed.
            public void onClick(ClickEvent event) {
            	if(selectDeployEp == null){
            		return;
            	}
            	final CustomizedIniParamDialog dlg = new CustomizedIniParamDialog(selectDeployEp.getIni().getModifyIniValueMap()) {
					@Override
					protected String getDialogTitle() {
						return "配置自定义dm.ini参数";
					}
					
					@Override
					protected void afterOkPressed(final Map<String, String> newIniParamMap) {
						// Checked again at OK time, because the callback uses whatever instance is
						// selected then rather than the one the dialog was opened for.
						if(selectDeployEp == null){
							return;
						}
						setParamValue(selectDeployEp, "自定义参数配置", newIniParamMap);
						// After the row is refreshed, the fired selection event reloads the form
						// so the read-only text shows the new map. The handler's saveEditItem pass
						// also commits any text still pending in the other fields.
						dminiTable.refreshElement(selectDeployEp);
						//刷新编辑面板配置
						dminiTable.fireEvent(new SelectionEvent(dminiTable.getJsObj()));

						if(syncEditGroup){
							syncEditGroupEps("自定义参数配置", newIniParamMap);
						}
					}
				};
				dlg.draw();
            }
        });
		customIniParamForm.setFields(new FormItem[]{customIniParamItem, customIniParamButton});
		// The custom field and its button live in a nested form wrapped in a CanvasItem, so both
		// sit in one cell spanning three columns of the editor form.
		CanvasItem customIniParamCanvas = new CanvasItem();
		customIniParamCanvas.setWidth("*");
		customIniParamCanvas.setHeight(20);
		customIniParamCanvas.setCanvas(customIniParamForm);
		customIniParamCanvas.setTitle("自定义参数配置");
		customIniParamCanvas.setColSpan(3);
		customIniParamCanvas.setWrapTitle(false);
		
		final ButtonItem applyButton = new ButtonItem();
		applyButton.setTitle("应用到其它实例");
		applyButton.setAlign(Alignment.CENTER);
		applyButton.setWidth(100);
		applyButton.setColSpan(1);
		applyButton.setStartRow(false);
		applyButton.setEndRow(false);
		// Offers every parameter of the selected instance for copying to any other table row. Rows
		// are compared with equals to leave the source out.
		applyButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				if(selectDeployEp == null){
					return;
				}
				List<DeployApplyKVParam> params = buildDminiParams(selectDeployEp, ((DmIni)selectDeployEp.getIni()));
				List<DeployApplicable> otherEps = new ArrayList<DeployApplicable>();
				Object[] elements = dminiTable.getElements();
				for(Object element : elements){
					if(element.equals(selectDeployEp)){
						continue;
					}
					otherEps.add((DeployEp)element);
				}
				DeployApplyParamToOtherDialog dlg = new DeployApplyParamToOtherDialog(params, otherEps) {
					@Override
					protected void executeApply(
							List<DeployApplicable> selectEpList,
							List<DeployApplyKVParam> selectParamList) {
						// Each chosen parameter is written through setParamValue to each chosen
						// instance, so DSC members are updated too. Only the target rows are
						// refreshed, and group sync is not applied here.
						for(DeployApplicable selectEp : selectEpList){
							for(DeployApplyKVParam param : selectParamList){
								setParamValue((DeployEp)selectEp, param.getParamName(), param.getParamValue());
							}
						}
						dminiTable.refreshElements(
								selectEpList.toArray(new DeployEp[selectEpList.size()]));
					}
				};
				dlg.draw();
			}
		});
		
		// The item order sets the layout: items flow left to right across five columns, and the
		// checkbox starts a new row.
		if(isPs()){
			editorForm.setFields(
					new FormItem[] { 
							alterModeStatusItem,
							dwErrorTimeItem,
							dwMaxSvrWaitTimeItem,
							sessFreeInSuspendItem,
							redosBufSizeItem,
							redosBufNumItem,
							redosMaxDelayItem,
							redosPreLoadItem,
							enableOfflineTsItem,
							rlogSendApplyMonItem,
							customIniParamCanvas,
							syncEditGoupButton,
							applyButton
					});
		}else{
			editorForm.setFields(
					new FormItem[] { 
							customIniParamCanvas,
							syncEditGoupButton,
							applyButton
					});
		}
	}
	
	protected String getSyncEditGoupTitle(){
		return "同步修改同一组的其它实例";
	}
	
	/**
	 * Copies one parameter from the selected instance to every other instance of its group. The
	 * selected one is skipped by identity because the caller has already written it. An instance
	 * without a group stops here. Afterwards all group rows are refreshed, the selected one
	 * included. Callers must have checked that selectDeployEp is not null.
	 */
	protected void syncEditGroupEps(String paramName, Object paramValue){
		if(selectDeployEp.getDeployGroup() ==null){
			return;
		}
		List<DeployEp> allEpList = selectDeployEp.getDeployGroup().getAllEpList();
		for(DeployEp ep : allEpList){
			if(ep == selectDeployEp){
				continue;
			}
			setParamValue(ep, paramName, paramValue);
		}
		dminiTable.refreshElements(
				allEpList.toArray(new DeployEp[allEpList.size()]));
	}
	
	/**
	 * Routes a parameter name to its DmIni setter. For a DSC entry, the same value is also written
	 * to each member's ini so the members match the composite. Numeric parameters expect an
	 * Integer value, and the custom key expects a Map. A name that matches no branch changes
	 * nothing.
	 */
	protected void setParamValue(DeployEp deployEp, String paramName, Object paramValue){
		if(paramName.equals("ALTER_MODE_STATUS")){
			((DmIni)deployEp.getIni()).setAlterModeStatus((Integer)paramValue);
			if(deployEp instanceof DeployDscEps){
				for(DeployEp ep : ((DeployDscEps)deployEp).getEps()){
					((DmIni)ep.getIni()).setAlterModeStatus((Integer)paramValue);
				}
			}
		}else if(paramName.equals("DW_ERROR_TIME") || paramName.equals("DW_INACTIVE_INTERVAL")){
			((DmIni)deployEp.getIni()).setDwErrorTime((Integer)paramValue);
			if(deployEp instanceof DeployDscEps){
				for(DeployEp ep : ((DeployDscEps)deployEp).getEps()){
					((DmIni)ep.getIni()).setDwErrorTime((Integer)paramValue);
				}
			}
		}else if(paramName.equals("DW_MAX_SVR_WAIT_TIME")){
			((DmIni)deployEp.getIni()).setDwMaxSvrWaitTime((Integer)paramValue);
			if(deployEp instanceof DeployDscEps){
				for(DeployEp ep : ((DeployDscEps)deployEp).getEps()){
					((DmIni)ep.getIni()).setDwMaxSvrWaitTime((Integer)paramValue);
				}
			}
		}else if(paramName.equals("SESS_FREE_IN_SUSPEND")){
			((DmIni)deployEp.getIni()).setSessFreeInSuspend((Integer)paramValue);
			if(deployEp instanceof DeployDscEps){
				for(DeployEp ep : ((DeployDscEps)deployEp).getEps()){
					((DmIni)ep.getIni()).setSessFreeInSuspend((Integer)paramValue);
				}
			}
		}else if(paramName.equals("REDOS_BUF_SIZE")){
			((DmIni)deployEp.getIni()).setRedosBufSize((Integer)paramValue);
			if(deployEp instanceof DeployDscEps){
				for(DeployEp ep : ((DeployDscEps)deployEp).getEps()){
					((DmIni)ep.getIni()).setRedosBufSize((Integer)paramValue);
				}
			}
		}else if(paramName.equals("REDOS_BUF_NUM")){
			((DmIni)deployEp.getIni()).setRedosBufNum((Integer)paramValue);
			if(deployEp instanceof DeployDscEps){
				for(DeployEp ep : ((DeployDscEps)deployEp).getEps()){
					((DmIni)ep.getIni()).setRedosBufNum((Integer)paramValue);
				}
			}
		}else if(paramName.equals("REDOS_MAX_DELAY")){
			((DmIni)deployEp.getIni()).setRedosMaxDelay((Integer)paramValue);
			if(deployEp instanceof DeployDscEps){
				for(DeployEp ep : ((DeployDscEps)deployEp).getEps()){
					((DmIni)ep.getIni()).setRedosMaxDelay((Integer)paramValue);
				}
			}
		}else if(paramName.equals("REDOS_PRE_LOAD")){
			((DmIni)deployEp.getIni()).setRedosPreLoad((Integer)paramValue);
			if(deployEp instanceof DeployDscEps){
				for(DeployEp ep : ((DeployDscEps)deployEp).getEps()){
					((DmIni)ep.getIni()).setRedosPreLoad((Integer)paramValue);
				}
			}
		}else if(paramName.equals("ENABLE_OFFLINE_TS")){
			((DmIni)deployEp.getIni()).setEnableOfflineTs((Integer)paramValue);
			if(deployEp instanceof DeployDscEps){
				for(DeployEp ep : ((DeployDscEps)deployEp).getEps()){
					((DmIni)ep.getIni()).setEnableOfflineTs((Integer)paramValue);
				}
			}
		}else if(paramName.equals("RLOG_SEND_APPLY_MON")){
			((DmIni)deployEp.getIni()).setRlogSendApplyMon((Integer)paramValue);
			if(deployEp instanceof DeployDscEps){
				for(DeployEp ep : ((DeployDscEps)deployEp).getEps()){
					((DmIni)ep.getIni()).setRlogSendApplyMon((Integer)paramValue);
				}
			}
		}else if(paramName.equals("自定义参数配置")){
			// The custom parameter key is the same Chinese label used by buildDminiParams and by
			// the dialog callback. Renaming it means changing all three places.
			deployEp.getIni().setModifyIniValueMap((Map)paramValue);
			if(deployEp instanceof DeployDscEps){
				for(DeployEp ep : ((DeployDscEps)deployEp).getEps()){
					((DmIni)ep.getIni()).setModifyIniValueMap((Map)paramValue);
				}
			}
		}
	}
	
	/**
	 * Lists the instance's current values as name/value pairs for the apply dialog, in the same
	 * order as the form. In non-PS mode only the custom map entry is returned. Each entry is a new
	 * object; only the variable is reused.
	 */
	private List<DeployApplyKVParam> buildDminiParams(DeployEp deployEp, DmIni dmIni){
		List<DeployApplyKVParam> params = new ArrayList<DeployApplyKVParam>();
		DeployApplyKVParam param = new DeployApplyKVParam();
		if(isPs()){
			param.setParamName("ALTER_MODE_STATUS");
			param.setParamValue(dmIni.getAlterModeStatus());
			params.add(param);
			
			param = new DeployApplyKVParam();
			if(metaData.isDw()){
				// In dual-write (isDw) metadata this entry is offered as DW_INACTIVE_INTERVAL,
				// though it still carries the DW_ERROR_TIME value; setParamValue takes both names.
				param.setParamName("DW_INACTIVE_INTERVAL");
			}else{
				param.setParamName("DW_ERROR_TIME");
			}
			param.setParamValue(dmIni.getDwErrorTime());
			params.add(param);
			
			param = new DeployApplyKVParam();
			param.setParamName("DW_MAX_SVR_WAIT_TIME");
			param.setParamValue(dmIni.getDwMaxSvrWaitTime());
			params.add(param);
			
			param = new DeployApplyKVParam();
			param.setParamName("SESS_FREE_IN_SUSPEND");
			param.setParamValue(dmIni.getSessFreeInSuspend());
			params.add(param);
			
			param = new DeployApplyKVParam();
			param.setParamName("REDOS_BUF_SIZE");
			param.setParamValue(dmIni.getRedosBufSize());
			params.add(param);
			
			param = new DeployApplyKVParam();
			param.setParamName("REDOS_BUF_NUM");
			param.setParamValue(dmIni.getRedosBufNum());
			params.add(param);
			
			param = new DeployApplyKVParam();
			param.setParamName("REDOS_MAX_DELAY");
			param.setParamValue(dmIni.getRedosMaxDelay());
			params.add(param);
			
			param = new DeployApplyKVParam();
			param.setParamName("REDOS_PRE_LOAD");
			param.setParamValue(dmIni.getRedosPreLoad());
			params.add(param);
			
			param = new DeployApplyKVParam();
			param.setParamName("ENABLE_OFFLINE_TS");
			param.setParamValue(dmIni.getEnableOfflineTs());
			params.add(param);
			
			param = new DeployApplyKVParam();
			param.setParamName("RLOG_SEND_APPLY_MON");
			param.setParamValue(dmIni.getRlogSendApplyMon());
			params.add(param);
		}
		// The custom entry is added in every mode and is always last in the list.
		param = new DeployApplyKVParam();
		param.setParamName("自定义参数配置");
		//参数实际值为map
		param.setParamValue(deployEp.getIni().getModifyIniValueMap());
		//参数展示值为格式化后的字符串
		param.setParamDisplayValue(CStringUtil.convertMapToStr(deployEp.getIni().getModifyIniValueMap(), ";"));
		params.add(param);
		return params;
	}
}
