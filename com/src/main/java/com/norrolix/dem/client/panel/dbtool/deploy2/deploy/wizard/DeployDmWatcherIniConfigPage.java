/*
 * Wizard page that lets the user edit the dmwatcher.ini parameters of every deployed instance,
 * shown as a tree table with each group's primary instance as parent and its other instances
 * beneath it. When the page is shown, each group that has no INST_OGUID gets a free one, starting
 * from a random value. Selecting a row loads that instance's DmWatcherIni into the edit form. Form
 * edits write back into the same model, can be copied to the rest of the group or to chosen
 * instances, and refresh the affected rows. Before moving on, the page rejects any two groups with
 * the same INST_OGUID and stamps each instance's type and ini path into its DmWatcherIni.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard;

import com.norrolix.agent.plugin.deploy.model.DeployApplicable;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployGroup;
import com.norrolix.agent.plugin.deploy.model.ini.DmWatcherIni;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.DeployApplyParamToOtherDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dbtool.deploy2.DeployApplyKVParam;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

/**
 * 数据库部署向导-配置《dmwatcher.ini》页面
 *
 */
public class DeployDmWatcherIniConfigPage extends CommonDeployPage {

	/**
	 * Tree table listing every instance of every group. It is filled in afterCurrentPageShow and
	 * refreshed after each model change so column 3 shows the current values.
	 */
	protected CommonTreeTable dmWatcheriniTable;
	
	/**表格编辑项***/
	private SelectItem dwModeItem;      
	/**
	 * Text items are committed in their blur handlers, not on each keystroke; saveEditItem replays
	 * those blurs before the selection moves.
	 */
	private TextItem dwErrorTimeItem;
	private StaticTextItem dwErrorTimeHintItem;
	private TextItem instErrorTimeItem;
	private StaticTextItem instErrorTimeHintItem;
	private TextItem instRecoverTimeItem;
	private SelectItem instAutoRestartItem;
	private TextItem instStartupCmdItem;
	private CheckboxItem useDefaultInstStartupCmdItem;
	private SelectItem instServiceIpCheckItem;
	private TextItem rlogSendThresholdItem;
	private StaticTextItem rlogSendThresholdHintItem;
	private TextItem rlogApplyThresholdItem;
	
	/**
	 * Instance whose DmWatcherIni the form is editing. Every form handler reads it and does
	 * nothing while it is null. Only the table's selection handler assigns it.
	 */
	protected DeployEp selectDeployEp = null;

	/**
	 * When true, every committed form edit is also pushed to the other instances of the edited
	 * instance's group through syncEditGroupEps. The sync checkbox sets it.
	 */
	protected boolean syncEditGoup = true;
	
	/**
	 * Marker value for INST_STARTUP_CMD in the apply-to-others parameters. setParamValue turns it
	 * into each target instance's own default command rather than copying text.
	 */
	protected static final String DEFAULT = "<默认值>";
	
	/**
	 * Table index of the previous selection, or -1 right after the page is shown. -1 tells the
	 * selection handler there are no form values of an earlier instance to commit.
	 */
	protected int lastSelectIndexOfTable = -1;
	
	/**编辑命令项***/
	private CheckboxItem syncEditGoupButton;
	/**
	 * Opens the dialog that copies the selected instance's parameters to chosen other instances.
	 */
	private ButtonItem applyButton;
	
	/**
	 * 构造函数
	 * 
	 * @param deployName
	 *            deploy名称
	 * @param deploy
	 *            现场信息模型
	 */
	protected DeployDmWatcherIniConfigPage(String deployName, Deploy deploy) {
		// Chains to the page base with the page name, then sets the title and description shown
		// for this step.
		super(deployName, deploy);
		setTitle("dmwatcher.ini配置");
		setDescription("配置dmwatcher.ini相关参数");
	}
	
	/**
	 * 构造函数
	 * 
	 * @param deploy
	 *            现场信息模型
	 */
	protected DeployDmWatcherIniConfigPage(Deploy deploy) {
		// Uses the fixed page name "page_dmwatcher_ini_config" for this wizard step.
		this("page_dmwatcher_ini_config", deploy);
	}
	
	/**
	 * Reports false to the callback, without touching any model, when two groups share an
	 * INST_OGUID; otherwise it updates every instance of every group and reports true.
	 */
	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {
		// Groups come from the shared wizard metadata, so values written here are what later pages
		// see.
		List<DeployGroup> groups = metaData.getDeployGroups();
		
		//检查各组安装OGUID是否相等
		if(!checkOguid(groups)){
			// Stops here so the copy loop below never runs on a configuration that failed the
			// OGUID check.
			callback.execute(false);
			return;
		}
		
		List<DeployEp> allEps = null;
		for(DeployGroup group : groups){
			allEps = group.getAllEpList();
			for(DeployEp deployEp : allEps){
				//保存当前配置页面中的dmwatcher.ini的数据库类型和INST_INI路径
				deployEp.getDmWatcherIni().setDwType(deployEp.getDwType());
				// The DmWatcherIni keeps its own copy of the instance type and INST_INI path, so
				// they are refreshed from the instance right before leaving the page.
				deployEp.getDmWatcherIni().setInstIni(deployEp.getIniPath());
			}
		}
		// Only reached after every instance of every group has been stamped.
		callback.execute(true);
	}
	
	/**
	 * 判断各组安装OGUID是否相等
	 * @param groups
	 * @return 各组OGUID互不相等时返回true
	 */
	protected boolean checkOguid(List<DeployGroup> groups){
		// Compares every unordered pair of groups once (j starts after i). It opens an error
		// naming both primary instances and returns false at the first equal pair. Zero or one
		// group always passes.
		for(int i = 0; i < groups.size(); i++){
			for(int j =  i + 1; j < groups.size(); j++){
				if(groups.get(i).getOguid() == groups.get(j).getOguid()){
					SimpleMessageDialog.openError("主库"+groups.get(i).getPrimaryEp().getInstName()+"与主库"+groups.get(j).getPrimaryEp().getInstName()+"的INST_OGUID不能相等!");
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * 随机产生OGUID,不小于1000
	 * @return 产生OGUID
	 */
	public static int getRandomOGUID(){
		// Seeded with the current time in milliseconds, so two calls within the same millisecond
		// give the same number.
		Random random = new Random(System.currentTimeMillis());
		// nextInt(Integer.MAX_VALUE - 1000) yields 0 to Integer.MAX_VALUE - 1001; adding 1000
		// gives a value from 1000 to Integer.MAX_VALUE - 1.
		return random.nextInt(Integer.MAX_VALUE - 1000) + 1000;
	}
	
	/**
	 * Runs each time the page is shown: assigns missing OGUIDs, resets default startup commands,
	 * reloads the table and selects the first row.
	 */
	@Override
	public void afterCurrentPageShow(){
		// Reset so the selection fired below does not commit stale form values into an instance.
		lastSelectIndexOfTable = -1;
		List<DeployEp> allEps = new ArrayList<>();
		List<DeployGroup> groups = metaData.getDeployGroups();
		
		//生成各组安装OGUID
		int nextOguid = getNextOguid(groups, getRandomOGUID());
		for(DeployGroup group : groups){
			// Only groups whose OGUID is 0 get a new one; groups that already have one keep it
			// when the page is shown again.
			if(group.getOguid() == 0){
				group.setOguid(nextOguid);
			}
			// Next candidate is the first unused value above this group's OGUID. Example: random
			// start 4000 and two groups with OGUID 0: the first gets 4000, then
			// getNextOguid(groups, 4001) returns 4001 for the second.
			nextOguid = getNextOguid(groups, group.getOguid()+1);
			
			allEps.addAll(group.getAllEpList());
		}
		
		for(DeployEp deployEp : allEps){
			// Instances set to use the default command have it recomputed from the current service
			// settings, so changes made on earlier pages show up here.
			if(deployEp.getDmWatcherIni().isDefaultInstStartCmd()){
				deployEp.getDmWatcherIni().setInstStartupCmd(deployEp.getDefaultStartupCmd(metaData.isDeployAsService(), deployEp.getService(metaData.getDmserverServiceInfixName(), null, null)));
			}
		}
		dmWatcheriniTable.setElements(allEps.toArray(new DeployEp[allEps.size()]));
		// Expands every primary row so standby instances are visible without clicking.
		dmWatcheriniTable.expandAll();
		
		
		if(allEps.size() > 0){
			//默认选中第一个节点
			dmWatcheriniTable.selectElement(0);
			// The SelectionEvent is fired by hand so the selection handler loads the form for the
			// first row.
			dmWatcheriniTable.fireEvent(new SelectionEvent(dmWatcheriniTable.getJsObj()));
			
		}
	}
	
	/**
	 * 获得可用的下一个安装OGUID
	 * @param groups
	 * @param curOguid
	 * @return 可用的OGUID
	 */
	protected int getNextOguid(List<DeployGroup> groups, int curOguid){
		// Scans every group for an equal OGUID. On a clash it recurses with the candidate plus
		// one, so the result is the smallest value at or above curOguid that no group uses.
		// Example: groups holding 5000 and 5001 and curOguid 5000 return 5002.
		boolean existSame = false;
		for(DeployGroup group : groups){
			if(group.getOguid() == curOguid){
				existSame = true;
				break;
			}
		}
		if(existSame){
			return getNextOguid(groups, curOguid + 1);
		}else{
			return curOguid;
		}
	}
	
	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		// The table is built before the edit form; the form handlers refer to dmWatcheriniTable.
		dmWatcheriniTable = createTable();

		dmWatcheriniTable.setFixedRecordHeights(false); // 不固定表格行高
		dmWatcheriniTable.setWrapCells(true); // 当单元格内容太多时折行显示
		dmWatcheriniTable.setWidth100();
		dmWatcheriniTable.setHeight100();
		dmWatcheriniTable.setShowResizeBar(true); // table底部可以手动拖动改变大小
		dmWatcheriniTable.setStyleName("unBorderBottom");

		dmWatcheriniTable.addSelectionChangedHandler(new SelectionChangedHandler() {
			@Override
			public void onSelectionChanged(SelectionEvent event) {
				// Replays blur on the text items while selectDeployEp still points at the previous
				// instance, so text typed but not yet committed goes to that instance and not to
				// the new one.
				if(lastSelectIndexOfTable != -1){
					saveEditItem();
				}
				
				// Selection is updated only after the save, then the form is refilled from the new
				// instance.
				selectDeployEp = getSelectDeployEp();
				selectionChanged();
				
				// Remembered as an index so the next selection change knows there is a previous
				// instance to save.
				lastSelectIndexOfTable = dmWatcheriniTable.getElementIndex(selectDeployEp);

			}
		});

		pageLayout.addMember(dmWatcheriniTable);
		// Adds the edit form below the table; createEditForm runs from the base class through this
		// call.
		createEditTabSet(pageLayout);
	}
	
	/**
	 * 获得当前选中的DeployEp
	 * 
	 * @return 选中的DeployEp,没有选中时为null
	 */
	protected DeployEp getSelectDeployEp() {
		// Only the first selected element is used; later elements of a multiple selection are
		// ignored.
		Object[] elements = dmWatcheriniTable.getSelectElements();
		if (elements != null && elements.length > 0) {
			return (DeployEp) elements[0];
		} else {
			return null;
		}
	}
	
	/**
	 * 表格选中项发生改变时调用
	 */
	protected void selectionChanged() {
		// Typed local null so setValue(String) is chosen among its overloads when clearing items.
		String nullStr = null;	
		if (selectDeployEp != null) {
			// With a selected instance every edit item and both command items are shown, then
			// filled from its DmWatcherIni.
			showFormItems(new FormItem[] { 
					dwModeItem, 
					dwErrorTimeItem, 
					dwErrorTimeHintItem, 
					instRecoverTimeItem,  
					instErrorTimeItem,
					instErrorTimeHintItem,
					instAutoRestartItem,
					instStartupCmdItem,
					useDefaultInstStartupCmdItem,
					instServiceIpCheckItem,
					rlogSendThresholdItem,
					rlogSendThresholdHintItem,
					rlogApplyThresholdItem,
					syncEditGoupButton, 
					applyButton}, true);
			
			DmWatcherIni dmWatcherini = selectDeployEp.getDmWatcherIni();
			
			dwModeItem.setValue(dmWatcherini.getDwMode());
			dwErrorTimeItem.setValue(dmWatcherini.getDwErrorTime());
			instErrorTimeItem.setValue(dmWatcherini.getInstErrorTime());
			instRecoverTimeItem.setValue(dmWatcherini.getInstRecoverTime());
			instServiceIpCheckItem.setValue(dmWatcherini.getInstServiceIpCheck());
			instAutoRestartItem.setValue(dmWatcherini.getInstAutoRestart());
			// Setting the checkbox does not run its ChangedHandler, so the event is fired by hand
			// to enable or disable the command field and, when default is on, put the default
			// command in it.
			useDefaultInstStartupCmdItem.setValue(dmWatcherini.isDefaultInstStartCmd());  //勾选和取消，都会使instStartupCmdItem改变
			useDefaultInstStartupCmdItem.fireEvent(new ChangedEvent(useDefaultInstStartupCmdItem.getJsObj()));
			
			// Afterwards the field shows the stored command, or is cleared if that command is
			// empty.
			if(CStringUtil.isNotEmpty(dmWatcherini.getInstStartupCmd())){
				instStartupCmdItem.setValue(dmWatcherini.getInstStartupCmd());
			}else{
				instStartupCmdItem.setValue(nullStr);
			}
			rlogSendThresholdItem.setValue(dmWatcherini.getRlogSendThreshold());
			rlogApplyThresholdItem.setValue(dmWatcherini.getRlogApplyThreshold());
			
		} else {
			// Without a selection all items are hidden and cleared, so nothing of an earlier
			// instance stays on screen.
			showFormItems(new FormItem[] { 
					dwModeItem, 
					dwErrorTimeItem, 
					dwErrorTimeHintItem, 
					instRecoverTimeItem, 
					instErrorTimeItem,
					instErrorTimeHintItem,
					instAutoRestartItem,
					instStartupCmdItem,
					useDefaultInstStartupCmdItem,
					instServiceIpCheckItem,
					rlogSendThresholdItem,
					rlogSendThresholdHintItem,
					rlogApplyThresholdItem,
					syncEditGoupButton, 
					applyButton }, false);
			
			dwModeItem.setValue(nullStr);
			dwErrorTimeItem.setValue(nullStr);
			instErrorTimeItem.setValue(nullStr);
			instRecoverTimeItem.setValue(nullStr);
			instServiceIpCheckItem.setValue(nullStr);
			instAutoRestartItem.setValue(nullStr);
			instStartupCmdItem.setValue(nullStr);
			rlogSendThresholdItem.setValue(nullStr);
			rlogApplyThresholdItem.setValue(nullStr);
		}
	}
	
	/**
	 * 保存编辑项
	 * @return
	 */
	protected boolean saveEditItem(){
		// The null checks cover calls made before getConfigItems has built the items.
		if(dwErrorTimeItem != null){
			dwErrorTimeItem.fireEvent(new EditorExitEvent(dwErrorTimeItem.getJsObj()));
		}
		if(instRecoverTimeItem != null){
			instRecoverTimeItem.fireEvent(new EditorExitEvent(instRecoverTimeItem.getJsObj()));
		}
		if(instErrorTimeItem != null){
			instErrorTimeItem.fireEvent(new EditorExitEvent(instErrorTimeItem.getJsObj()));
		}
		if(instStartupCmdItem != null){
			instStartupCmdItem.fireEvent(new EditorExitEvent(instStartupCmdItem.getJsObj()));
		}
		if(rlogSendThresholdItem != null){
			rlogSendThresholdItem.fireEvent(new EditorExitEvent(rlogSendThresholdItem.getJsObj()));
		}
		if(rlogApplyThresholdItem != null){
			rlogApplyThresholdItem.fireEvent(new EditorExitEvent(rlogApplyThresholdItem.getJsObj()));
		}
		// Always returns true; callers here ignore the result.
		return true;
	}
	
	protected CommonTreeTable createTable() {
		// Anonymous table whose row id and parent id methods give the tree layout; column 3 is a
		// read-only summary of the parameters.
		CommonTreeTable ret = new CommonTreeTable() {

			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "实例类型", "实例名", "INST_OGUID", "参数配置详情" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				// Fixed widths for type, name and INST_OGUID; the details column gets "*" and
				// takes the remaining width.
				Object value = null;
				switch (columnIndex) {
				case 0:
					value = 120;
					break;
				case 1:
					value = 160;
					break;
				case 2:
					value = 100;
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
				// Column 3 returns a div markup string, so it must not be escaped or the tags
				// would show as text.
				if(columnIndex == 0 || columnIndex == 3)
					return false;
				return super.getColumnEscapeHTML(columnIndex);
			}

			@Override
			protected boolean canModify(Object element, int columnIndex) {
				// Only the INST_OGUID column is editable; the other columns show model values.
				if (columnIndex == 2)
					return true;
				return false;
			}

			@Override
			protected void modify(Object element, int columnIndex, Object newValue) {
				if (columnIndex == 2) {
					if(newValue == null){
						SimpleMessageDialog.openError("INST_OGUID不能为空!");
						return;
					}
					//检查INST_OGUID取值
					int instOguid = convertStrToInteger(newValue.toString(), "INST_OGUID", 0, Integer.MAX_VALUE);
					if (instOguid != -1) {
						DeployEp deployEp = (DeployEp)element;
						// The OGUID lives on the group, not on the instance, so an edit on any row
						// changes it for the whole group.
						deployEp.getDeployGroup().setOguid(instOguid);
						// Refreshes every instance of the group because each of their rows shows
						// that shared OGUID.
						refreshElements(deployEp.getDeployGroup().getAllEpList().toArray(new DeployEp[deployEp.getDeployGroup().getAllEpList().size()]));
					}
				}
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Object value = null;
				DeployEp deployEp = (DeployEp)element;
				DmWatcherIni dmWatcherini = deployEp.getDmWatcherIni();
				switch (columnIndex) {
				case 0:
					value = deployEp.getEpTypeStr();
					break;
				case 1:
					value = deployEp.getDisplayName(true, false, false, true);
					break;
				case 2:
					value = deployEp.getDeployGroup().getOguid();
					break;
				case 3:
					// Builds one HTML block of KEY=value pairs joined by getSeparatorStr. It lists
					// eight keys; INST_SERVICE_IP_CHECK is not among them.
					value = 
					new StringBuilder("<div style=\"word-wrap:break-word;\">")
							.append("DW_MODE").append("=").append(dmWatcherini.getDwMode()).append(getSeparatorStr())
							.append("DW_ERROR_TIME").append("=").append(dmWatcherini.getDwErrorTime()).append(getSeparatorStr())
							.append("INST_RECOVER_TIME").append("=").append(dmWatcherini.getInstRecoverTime()).append(getSeparatorStr())
							.append("INST_ERROR_TIME").append("=").append(dmWatcherini.getInstErrorTime()).append(getSeparatorStr())
							.append("INST_AUTO_RESTART").append("=").append(dmWatcherini.getInstAutoRestart()).append(getSeparatorStr())
							.append("INST_STARTUP_CMD").append("=").append(dmWatcherini.getInstStartupCmd()).append(getSeparatorStr())
							.append("RLOG_SEND_THRESHOLD").append("=").append(dmWatcherini.getRlogSendThreshold()).append(getSeparatorStr())
							.append("RLOG_APPLY_THRESHOLD").append("=").append(dmWatcherini.getRlogApplyThreshold()).append("</div>")
							.toString();
					break;

				default:
					break;
				}
				return value;
			}
			
			@Override
			protected String getColumnIdText(Object element) {
				DeployEp deployEp = (DeployEp)element;
				// Row id is "deploy_ep_" plus the instance id; the parent id below is built the
				// same way so the two match.
				return new StringBuilder("deploy_ep_").append(deployEp.getId()).toString();
			}

			@Override
			protected String getColumnParentIdText(Object element) {
				DeployEp deployEp = (DeployEp)element;
				// Primary instances return null and become top-level rows. Any other instance
				// hangs under its group's primary: for example a standby with id 7 in a group
				// whose primary has id 3 gets parent "deploy_ep_3".
				if(deployEp.getEpType() == DeployEp.EpType.PRIMARY) {
					return null;
				}else
					return new StringBuilder("deploy_ep_").append(deployEp.getDeployGroup().getPrimaryEp().getId()).toString();
			}
		};
		return ret;
	}
	
	@Override
	protected void createEditForm(DynamicForm editorForm) {
		editorForm.setMargin(5);
		// Five columns: two title/value pairs per row plus a trailing "*" column, per the widths
		// below.
		editorForm.setNumCols(5);
		editorForm.setCellPadding(3);
		editorForm.setColWidths(new Object[] { 200, "*", 200, "*", "*" });
		
		//同步修改同一组的其他实例
		syncEditGoupButton = new CheckboxItem();
		syncEditGoupButton.setTitle("同步修改同一组的其它实例"); 
		syncEditGoupButton.setAlign(Alignment.RIGHT);
		syncEditGoupButton.setWidth("*");
		syncEditGoupButton.setColSpan(2);
		syncEditGoupButton.setStartRow(true);
		syncEditGoupButton.setEndRow(false);
		syncEditGoupButton.setShowTitle(false);
		// Starts from the current flag so the checkbox matches it when the form is rebuilt.
		syncEditGoupButton.setValue(syncEditGoup);
		syncEditGoupButton.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				syncEditGoup = syncEditGoupButton.getValueAsBoolean();
			}
		});

		//应用到其它实例
		applyButton = new ButtonItem();
		applyButton.setTitle("应用到其它实例");
		applyButton.setAlign(Alignment.CENTER);
		applyButton.setWidth(100);
		applyButton.setColSpan(1);
		applyButton.setStartRow(false);
		applyButton.setEndRow(false);
		applyButton.addClickHandler(new ClickHandler()
		{
			public void onClick(ClickEvent event) 
			{
				// Button clicks with no selected instance are ignored.
				if(selectDeployEp == null) {
					return;
				}
				
				// Parameters come from the selected instance's current model, so text typed but
				// not yet committed by blur is not included.
				List<DeployApplyKVParam> params = buildDminiParams(selectDeployEp.getDmWatcherIni());
				
				// Candidates are all table rows except the selected one, from every group and not
				// just its own.
				List<DeployApplicable> otherEps = getOtherDeployEps(selectDeployEp);
				
				DeployApplyParamToOtherDialog dlg = new DeployApplyParamToOtherDialog(params, otherEps) {
					@Override
					protected void executeApply(List<DeployApplicable> selectEpList,
							List<DeployApplyKVParam> selectParamList) {
						// Writes each selected parameter to each selected instance through
						// setParamValue, the same path the group sync uses.
						for(DeployApplicable selectEp :selectEpList)
						{
							for(DeployApplyKVParam param : selectParamList) {
								setParamValue((DeployEp)selectEp, param.getParamName(), param.getParamValue());
							}
						}
						// Only the changed rows are refreshed.
						dmWatcheriniTable.refreshElements(selectEpList.toArray(new DeployEp[selectEpList.size()]));
					}
				};
				
				dlg.draw();
			}
		});
		
		
		List<FormItem> items = getConfigItems();
		
		// Sync checkbox and apply button are added after the parameter items, so they appear at
		// the end of the form.
		items.add(syncEditGoupButton);
		items.add(applyButton);

		editorForm.setFields(items.toArray(new FormItem[items.size()]));
    }
	
	/**
	 * 获得配置项
	 * @return
	 */
	protected List<FormItem> getConfigItems(){
		//DW_MODE
		dwModeItem = new SelectItem();
		// DW_MODE is chosen from MANUAL or AUTO only, so the handler can store the raw value
		// without checks.
		dwModeItem.setTitle("DW_MODE");
		dwModeItem.setWidth("*");
		dwModeItem.setColSpan(1);
		LinkedHashMap<String, String> dwModeMap = new LinkedHashMap<String, String>();
		dwModeMap.put("MANUAL", "MANUAL");
		dwModeMap.put("AUTO", "AUTO");
		dwModeItem.setValueMap(dwModeMap);
		// Select items commit on change, unlike the text items, which commit on blur.
		dwModeItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if(selectDeployEp != null) {
					selectDeployEp.getDmWatcherIni().setDwMode((String)dwModeItem.getValue());
					dmWatcheriniTable.refreshElement(selectDeployEp);
					
					if(syncEditGoup){
						syncEditGroupEps("DW_MODE", dwModeItem.getValue());
					}
				}
			}
		});
		
		//DW_ERROR_TIME
		dwErrorTimeItem = new TextItem();
		dwErrorTimeItem.setTitle("DW_ERROR_TIME");
		dwErrorTimeItem.setWidth("*");
		dwErrorTimeItem.setColSpan(1);
		// Blur handler: the value is stored only if getIntergerValue accepts it in 3 to 32767 (not
		// -1) and it differs from the model. In every other case the field is reset to the model
		// value, so invalid input is dropped.
		dwErrorTimeItem.addBlurHandler(new EditorExitHandler() {
			@Override
			public void onEditorExit(EditorExitEvent event) {
				if (selectDeployEp != null) {
					int dw_error_time = getIntergerValue(dwErrorTimeItem, 3, 32767);
					if (dw_error_time != -1 && dw_error_time != selectDeployEp.getDmWatcherIni().getDwErrorTime()) {
						selectDeployEp.getDmWatcherIni().setDwErrorTime(dw_error_time);
						dmWatcheriniTable.refreshElement(selectDeployEp);
						if(syncEditGoup){
							syncEditGroupEps("DW_ERROR_TIME", dw_error_time);
						}
					} else{
						dwErrorTimeItem.setValue(selectDeployEp.getDmWatcherIni().getDwErrorTime());
					}
				}
			}
		});
		// Hint text is a separate form item, shown and hidden together with the field in
		// selectionChanged.
		dwErrorTimeHintItem = newHintItem(getHintStr(11, 3, 32767));
		
		//INST_RECOVER_TIME
		instRecoverTimeItem = new TextItem();
		instRecoverTimeItem.setTitle("INST_RECOVER_TIME");
		instRecoverTimeItem.setWidth("*");
		instRecoverTimeItem.setColSpan(1);
		// This range hint is set on the item itself instead of a separate hint item.
		instRecoverTimeItem.setHint(getStyleHint(getHintStr(11, 0, 86400)));
		instRecoverTimeItem.addBlurHandler(new EditorExitHandler() {
			@Override
			public void onEditorExit(EditorExitEvent event) {
				if (selectDeployEp != null) {
					// Same rule as DW_ERROR_TIME, but with an accepted range of 0 to 86400.
					int instRecoverTime = getIntergerValue(instRecoverTimeItem, 0, 86400);
					if (instRecoverTime != -1 && instRecoverTime != selectDeployEp.getDmWatcherIni().getInstRecoverTime()) {
						selectDeployEp.getDmWatcherIni().setInstRecoverTime(instRecoverTime);
						dmWatcheriniTable.refreshElement(selectDeployEp);
						if(syncEditGoup){
							syncEditGroupEps("INST_RECOVER_TIME", instRecoverTime);
						}
					} else{
						instRecoverTimeItem.setValue(selectDeployEp.getDmWatcherIni().getInstRecoverTime());
					}
				}
			}
		});
		
		//INST_ERROR_TIME
		instErrorTimeItem = new TextItem();
		instErrorTimeItem.setTitle("INST_ERROR_TIME");
		instErrorTimeItem.setWidth("*");
		instErrorTimeItem.setColSpan(1);
		instErrorTimeItem.addBlurHandler(new EditorExitHandler() {
			@Override
			public void onEditorExit(EditorExitEvent event) {
				if (selectDeployEp != null) {
					// Same rule as DW_ERROR_TIME: 3 to 32767, otherwise the field is reset to the
					// model value.
					int instErrorTime = getIntergerValue(instErrorTimeItem, 3, 32767);
					if (instErrorTime != -1 && instErrorTime != selectDeployEp.getDmWatcherIni().getInstErrorTime()) {
						selectDeployEp.getDmWatcherIni().setInstErrorTime(instErrorTime);
						dmWatcheriniTable.refreshElement(selectDeployEp);
						if(syncEditGoup){
							syncEditGroupEps("INST_ERROR_TIME", instErrorTime);
						}
					} else{
						instErrorTimeItem.setValue(selectDeployEp.getDmWatcherIni().getInstErrorTime());
					}
				}
			}
		});
		
		instErrorTimeHintItem = newHintItem(getHintStr(11, 3, 32767));
		
		//INST_AUTO_RESTART
		instAutoRestartItem = new SelectItem();
		instAutoRestartItem.setTitle("INST_AUTO_RESTART");
		instAutoRestartItem.setWidth("*");
		instAutoRestartItem.setColSpan(1);
		// Keys are the values as text; the handler parses the selected one back to the Integer
		// that setParamValue casts.
		LinkedHashMap<String, String> instAutoRestartMap = new LinkedHashMap<String, String>();
		instAutoRestartMap.put("0", "0");
		instAutoRestartMap.put("1", "1");
		instAutoRestartItem.setValueMap(instAutoRestartMap);
		instAutoRestartItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if(selectDeployEp != null) {
					// Integer.valueOf throws NumberFormatException if the item has no value; the
					// value map only offers "0" and "1".
					selectDeployEp.getDmWatcherIni().setInstAutoRestart(Integer.valueOf(instAutoRestartItem.getValueAsString()));
					dmWatcheriniTable.refreshElement(selectDeployEp);
					
					if(syncEditGoup){
						syncEditGroupEps("INST_AUTO_RESTART", Integer.valueOf(instAutoRestartItem.getValueAsString()));
					}
				}
			}
		});
		
		//INST_STARTUP_CMD
		instStartupCmdItem = new TextItem(); // 表格修改项之实例启动命令
		instStartupCmdItem.setTitle("INST_STARTUP_CMD");
		instStartupCmdItem.setWidth("*");
		instStartupCmdItem.setColSpan(1);
		// The field is disabled while "use default" is ticked, so this handler only sees commands
		// typed with the default turned off.
		instStartupCmdItem.addBlurHandler(new EditorExitHandler() {
			@Override
			public void onEditorExit(EditorExitEvent event) {
				if (selectDeployEp != null) {
					// Leading and trailing spaces are trimmed. Empty text brings an error and
					// restores the stored command; text equal to the stored command does nothing.
					String instStartupCmd = CStringUtil.trimToEmpty(instStartupCmdItem.getValueAsString()); 
					if (CStringUtil.isEmpty(instStartupCmd)) {
						SimpleMessageDialog.openError("INST_STARTUP_CMD不能为空!");
						instStartupCmdItem.setValue(selectDeployEp.getDmWatcherIni().getInstStartupCmd());
						return;
					}
					if(instStartupCmd.equals(selectDeployEp.getDmWatcherIni().getInstStartupCmd())){
						return;
					}
					selectDeployEp.getDmWatcherIni().setInstStartupCmd(instStartupCmd);
					dmWatcheriniTable.refreshElement(selectDeployEp);
					if(syncEditGoup){
						// syncEditGroupEps never copies INST_STARTUP_CMD to other instances, so
						// this call only refreshes the group's rows.
						syncEditGroupEps("INST_STARTUP_CMD", instStartupCmd);
					}

				}
			}
		});

		useDefaultInstStartupCmdItem = new CheckboxItem(); // 表格修改项之是否使用默认启动命令
		useDefaultInstStartupCmdItem.setTitle("使用默认值");
		useDefaultInstStartupCmdItem.setColSpan(1);
		useDefaultInstStartupCmdItem.setWidth("*");
		useDefaultInstStartupCmdItem.setStartRow(false);
		useDefaultInstStartupCmdItem.setEndRow(false);
		useDefaultInstStartupCmdItem.setShowTitle(false);
		useDefaultInstStartupCmdItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// Field enabling follows the checkbox even with no selection, so the form stays
				// consistent while hidden.
				if(useDefaultInstStartupCmdItem.getValueAsBoolean()){
					instStartupCmdItem.setDisabled(true);
				}else{
					instStartupCmdItem.setDisabled(false);
				}
								
				if(selectDeployEp == null){
					return;
				}

				// The flag is stored before the branch below; unticking keeps the current command
				// text and makes it editable again.
				selectDeployEp.getDmWatcherIni().setDefaultInstStartCmd(useDefaultInstStartupCmdItem.getValueAsBoolean());
				
				if (selectDeployEp.getDmWatcherIni().isDefaultInstStartCmd() == true) {
					// Default command is built from whether the deployment runs as a service and
					// this instance's service name; only the field is set here, not the model
					// command.
					instStartupCmdItem.setValue(selectDeployEp.getDefaultStartupCmd(metaData.isDeployAsService(), selectDeployEp.getService(metaData.getDmserverServiceInfixName(), null, null)));
					instStartupCmdItem.fireEvent(new ChangedEvent(instStartupCmdItem.getJsObj()));
				}
			}
		});
		
		//INST_SERVICE_IP_CHECK
		instServiceIpCheckItem = new SelectItem();
		instServiceIpCheckItem.setTitle("INST_SERVICE_IP_CHECK");
		instServiceIpCheckItem.setWidth("*");
		instServiceIpCheckItem.setColSpan(1);
		LinkedHashMap<String, String> instServiceIpCheckMap = new LinkedHashMap<String, String>();
		instServiceIpCheckMap.put("0", "0");
		instServiceIpCheckMap.put("1", "1");
		instServiceIpCheckItem.setValueMap(instServiceIpCheckMap);
		instServiceIpCheckItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if(selectDeployEp != null) {
					// Same parse as INST_AUTO_RESTART; the value map limits choices to "0" and
					// "1".
					selectDeployEp.getDmWatcherIni().setInstServiceIpCheck(Integer.valueOf(instServiceIpCheckItem.getValueAsString()));
					dmWatcheriniTable.refreshElement(selectDeployEp);
					
					if(syncEditGoup){
						syncEditGroupEps("INST_SERVICE_IP_CHECK", Integer.valueOf(instServiceIpCheckItem.getValueAsString()));
					}
				}
			}
		});
		
		//RLOG_SEND_THRESHOLD
		rlogSendThresholdItem = new TextItem();
		rlogSendThresholdItem.setTitle("RLOG_SEND_THRESHOLD");
		rlogSendThresholdItem.setWidth("*");
		rlogSendThresholdItem.setColSpan(1);

		rlogSendThresholdItem.addBlurHandler(new EditorExitHandler() {
			@Override
			public void onEditorExit(EditorExitEvent event) {
				if (selectDeployEp != null) {
					//检查RLOG_SEND_THRESHOLD取值
					int rlogSendThreshold = getIntergerValue(rlogSendThresholdItem, 0, 86400);
					if (rlogSendThreshold != -1 && rlogSendThreshold != selectDeployEp.getDmWatcherIni().getRlogSendThreshold()) {
						selectDeployEp.getDmWatcherIni().setRlogSendThreshold(rlogSendThreshold);
						dmWatcheriniTable.refreshElement(selectDeployEp);
						if(syncEditGoup){
							syncEditGroupEps("RLOG_SEND_THRESHOLD", rlogSendThreshold);
						}
					} else{
						rlogSendThresholdItem.setValue(selectDeployEp.getDmWatcherIni().getRlogSendThreshold());
					}
				}
			}
		});
		// Uses a separate hint item like DW_ERROR_TIME, while RLOG_APPLY_THRESHOLD below uses
		// setHint.
		rlogSendThresholdHintItem = newHintItem(getHintStr(11, 0, 86400));
		
		//RLOG_APPLY_THRESHOLD
		rlogApplyThresholdItem = new TextItem();
		rlogApplyThresholdItem.setTitle("RLOG_APPLY_THRESHOLD");
		rlogApplyThresholdItem.setWidth("*");
		rlogApplyThresholdItem.setColSpan(1);
		rlogApplyThresholdItem.setHint(getStyleHint(getHintStr(11, 0, 86400)));
		
		rlogApplyThresholdItem.addBlurHandler(new EditorExitHandler() {
			@Override
			public void onEditorExit(EditorExitEvent event) {
				if (selectDeployEp != null) {
					//检查RLOG_APPLY_THRESHOLD取值
					int rlogApplyThreshold = getIntergerValue(rlogApplyThresholdItem, 0, 86400);
					if (rlogApplyThreshold != -1 && rlogApplyThreshold != selectDeployEp.getDmWatcherIni().getRlogApplyThreshold()) {
						selectDeployEp.getDmWatcherIni().setRlogApplyThreshold(rlogApplyThreshold);
						dmWatcheriniTable.refreshElement(selectDeployEp);
						if(syncEditGoup){
							syncEditGroupEps("RLOG_APPLY_THRESHOLD", rlogApplyThreshold);
						}
					} else{
						rlogApplyThresholdItem.setValue(selectDeployEp.getDmWatcherIni().getRlogApplyThreshold());
					}
				}
			}
		});
		
		// Order of this list is the order of the items on the form; the fields also keep
		// references for selectionChanged and saveEditItem.
		List<FormItem> items = new ArrayList<FormItem>();
		
		items.add(dwModeItem);
		items.add(dwErrorTimeItem);
		items.add(dwErrorTimeHintItem);
		items.add(instRecoverTimeItem);
		items.add(instErrorTimeItem);
		items.add(instErrorTimeHintItem);
		items.add(instAutoRestartItem);
		items.add(instStartupCmdItem);
		items.add(useDefaultInstStartupCmdItem);
		items.add(instServiceIpCheckItem);
		items.add(rlogSendThresholdItem);
		items.add(rlogSendThresholdHintItem);
		items.add(rlogApplyThresholdItem);
		
		return items;
	}

	protected List<DeployApplicable> getOtherDeployEps(DeployEp deployEp)
	{
		List<DeployApplicable> otherEps = new ArrayList<DeployApplicable>();
		// Compared with equals, so the result depends on DeployEp's equality and not just on
		// identity.
		for(Object element : dmWatcheriniTable.getElements()) {
			if(!element.equals(deployEp)) {
				otherEps.add((DeployEp)element);
			}
		}
		return otherEps;
	}
	
	/**
	 * 同步同一组中的其他DeployEp
	 * @param paramName
	 * @param paramValue
	 */
	protected void syncEditGroupEps(String paramName, Object paramValue){
		// Needs a non-null selectDeployEp; every caller is inside a handler that has already
		// checked it.
		List<DeployEp> allEpList = selectDeployEp.getDeployGroup().getAllEpList();
		for(DeployEp ep : allEpList){
			// Skips the edited instance itself, which its handler already updated, and never
			// copies INST_STARTUP_CMD to other instances.
			if(ep != selectDeployEp && !paramName.equals("INST_STARTUP_CMD")){
				setParamValue(ep, paramName, paramValue);
			}
		}
		
		// Refreshes the whole group, edited instance included, even when nothing was copied.
		dmWatcheriniTable.refreshElements(allEpList.toArray(new DeployEp[allEpList.size()]));
	}
	
	protected void setParamValue(DeployEp selectEp, String paramName, Object paramValue) {
		// Name decides the setter. Numeric names need an Integer value or the cast throws
		// ClassCastException, and DW_MODE needs a String. Unknown names change nothing.
		if (paramName.equals("DW_MODE")) {
			selectEp.getDmWatcherIni().setDwMode((String)paramValue);
		} else if (paramName.equals("DW_ERROR_TIME")) {
			selectEp.getDmWatcherIni().setDwErrorTime((Integer)paramValue);
		} else if (paramName.equals("INST_RECOVER_TIME")) {
			selectEp.getDmWatcherIni().setInstRecoverTime((Integer)paramValue);
		} else if (paramName.equals("INST_ERROR_TIME")) {
			selectEp.getDmWatcherIni().setInstErrorTime((Integer)paramValue);
		} else if (paramName.equals("INST_SERVICE_IP_CHECK")) {
			selectEp.getDmWatcherIni().setInstServiceIpCheck((Integer)paramValue);
		} else if (paramName.equals("INST_AUTO_RESTART")) {
			selectEp.getDmWatcherIni().setInstAutoRestart((Integer)paramValue);
		} else if (paramName.equals("RLOG_SEND_THRESHOLD")) {
			selectEp.getDmWatcherIni().setRlogSendThreshold((Integer)paramValue);
		} else if (paramName.equals("RLOG_APPLY_THRESHOLD")) {
			selectEp.getDmWatcherIni().setRlogApplyThreshold((Integer)paramValue);
		} else if (paramName.equals("INST_STARTUP_CMD")) {
			// The DEFAULT marker turns on the default flag and recomputes the command for this
			// target instance, so each instance gets its own service-based command.
			if (paramValue.equals(DEFAULT)) {
				selectEp.getDmWatcherIni().setDefaultInstStartCmd(true);
				
				String defaultCmd = selectEp.getDefaultStartupCmd(metaData.isDeployAsService(), selectEp.getService(metaData.getDmserverServiceInfixName(), null, null));
				
				selectEp.getDmWatcherIni().setInstStartupCmd(defaultCmd);
			} else {
				// Any other text becomes a fixed command and turns the default flag off.
				selectEp.getDmWatcherIni().setDefaultInstStartCmd(false);
				selectEp.getDmWatcherIni().setInstStartupCmd((String)paramValue);
			}
		}
	}
	
	protected List<DeployApplyKVParam> buildDminiParams(DmWatcherIni dmWatcherIni)
	{
		// Builds nine name/value pairs in a fixed order for the apply dialog; the names match the
		// ones setParamValue recognizes.
		List<DeployApplyKVParam> params = new ArrayList<DeployApplyKVParam>();
		
		DeployApplyKVParam param = new DeployApplyKVParam();
		param.setParamName("DW_MODE");
		param.setParamValue(dmWatcherIni.getDwMode());
		params.add(param);
		
		param = new DeployApplyKVParam();
		param.setParamName("DW_ERROR_TIME");
		param.setParamValue(dmWatcherIni.getDwErrorTime());
		params.add(param);
		
		param = new DeployApplyKVParam();
		param.setParamName("INST_RECOVER_TIME");
		param.setParamValue(dmWatcherIni.getInstRecoverTime());
		params.add(param);
		
		param = new DeployApplyKVParam();
		param.setParamName("INST_ERROR_TIME");
		param.setParamValue(dmWatcherIni.getInstErrorTime());
		params.add(param);
		
		param = new DeployApplyKVParam();
		param.setParamName("INST_SERVICE_IP_CHECK");
		param.setParamValue(dmWatcherIni.getInstServiceIpCheck());
		params.add(param);
		
		param = new DeployApplyKVParam();
		param.setParamName("INST_AUTO_RESTART");
		param.setParamValue(dmWatcherIni.getInstAutoRestart());
		params.add(param);
	
		param = new DeployApplyKVParam();
		param.setParamName("RLOG_SEND_THRESHOLD");
		param.setParamValue(dmWatcherIni.getRlogSendThreshold());
		params.add(param);
		
		param = new DeployApplyKVParam();
		param.setParamName("RLOG_APPLY_THRESHOLD");
		param.setParamValue(dmWatcherIni.getRlogApplyThreshold());
		params.add(param);
		
		param = new DeployApplyKVParam();
		param.setParamName("INST_STARTUP_CMD");
		// A default command is sent as the DEFAULT marker, not as its text, so targets compute
		// their own default; the entry is also pre-ticked in the dialog when the default is in
		// use.
		param.setParamValue(dmWatcherIni.isDefaultInstStartCmd() ? DEFAULT : dmWatcherIni.getInstStartupCmd());
		param.setDefaultChecked(dmWatcherIni.isDefaultInstStartCmd());
		params.add(param);
		
		return params;
	}
	
}
