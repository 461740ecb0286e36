/*
 * Drives one wizard page that configures the dmmonitor instances of a deployment: how many there
 * are, which host each runs on, its work space and its INI log and interval settings. Changing the
 * instance-count select rebuilds the monitor list through getElements and stores it in metaData.
 * The table's selection handler then loads the chosen monitor into the edit form. Blur and change
 * handlers write form values back into that monitor's DmMonitorIni. Before the next page is shown,
 * beforeNextPageShow validates the monitors, builds their MON_NODE and DB node data, checks ports
 * per host and asks the agent service to check remote directories. The outcome goes to the
 * wizard's BooleanCallback.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard;

import com.norrolix.agent.plugin.deploy.model.DeployApplicable;
import com.norrolix.agent.plugin.deploy.model.DeployDmMonitor;
import com.norrolix.agent.plugin.deploy.model.DeployDscEps;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployGroup;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.ini.DmMonitorIni;
import com.norrolix.agent.plugin.deploy.model.ini.DmMonitorIniDBNode;
import com.norrolix.agent.plugin.deploy.model.ini.DmMonitorIniMonNode;
import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.DeployApplyParamToOtherDialog;
import com.norrolix.dem.client.dialog.dma.RemoteFileDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dbtool.deploy2.DeployApplyKVParam;
import com.norrolix.dem.client.model.dma.Mainframe;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The page keeps its monitors in metaData and edits the one in selectMonitor through form items
 * built once. The field initializers for the parameter-item lists call the two builder methods,
 * which also assign monDwConfirmItem through monVoteIntervalItem as a side effect. The browse and
 * hint items they add are placed into the edit form along with those fields.
 */
@SuppressWarnings("rawtypes")
public class DeployDmMonitorConfigPage extends CommonDeployPage {
	/** 监视器实例数 */
	protected SelectItem monInstNumItem;
	/** 监视器列表 */
	protected CommonTreeTable dmMonitorTable;
	/** 监视器主机 */
	protected SelectItem monitorMainframeItem;
	/** 监视器工作空间 */
	private TextItem monitorWorkSpaceItem;
	private ButtonItem browseWorkSpaceItem;
	/** 监视器参数项 */
	private SelectItem monDwConfirmItem;
	private TextItem monLogPathItem;
	private ButtonItem browseMonLogPathItem;
	private TextItem monLogIntervalItem;
	private TextItem monLogFileSizeItem;
	private TextItem monLogSpaceLimitItem;
	private TextItem monHbIntervalItem;
	private TextItem monBroIntervalItem;
	private TextItem monVoteIntervalItem;
	private CheckboxItem startMonitorItem;
	private ButtonItem applyButton;// 应用到其它实例
	
	/** 监视器参数项(单实例与多实例模式均需配置) */
	private final List<FormItem> monitorParamItems = this.getMonitorParamItems();
	/**多实例参数项（模式 MON_INST_NUM=1时，不需要配置，MON_NODE不需要配置）*/
	private final List<FormItem> multiInstanceParamItems = this.getMultiInstanceParamItems();
	
	/**
	 * Index of the row whose values the form currently shows; -1 means nothing has been loaded
	 * yet, so there are no pending edits to flush when the selection changes.
	 */
	protected int lastSelectIndexOfTable = -1;
	/**
	 * The monitor that every form handler writes into; handlers return early when it is null.
	 */
	protected DeployDmMonitor selectMonitor = null;
	/** 监视器主机IP映射表 */
	private Map<String, DeployMainframe> deployMainframeMap = new HashMap<String, DeployMainframe>();
	
	protected DeployDmMonitorConfigPage(String name, Deploy deploy) {
		super(name, deploy);

		setTitle("监视器dmmonitor配置");
		setDescription("配置监视器dmmonitor相关属性");
	}

	protected DeployDmMonitorConfigPage(Deploy deploy) {
		this("page_dmmonitor_config", deploy);
	}
	
	protected DeployDmMonitor createDeployDmMonitor(){
		return metaData.createDeployDmMonitor();
	}
	
	/**
	 * Replaces the list held by metaData, which is the list that validation, the table edits and
	 * the apply dialog read afterwards.
	 */
	protected void setDmmonitorList(List<DeployDmMonitor> monitorList){
		metaData.setDmmonitorList(monitorList);
	}
	
	protected List<DeployDmMonitor> getDmmonitorList(){
		return metaData.getDmmonitorList();
	}
	
	/**
	 * Sets the instance-count select to the current list size and fires its change event, so
	 * getElements rebuilds the list around the same monitor objects. It then starts an
	 * asynchronous host lookup and, without waiting, shows the monitors and selects the first row.
	 */
	@Override
	public void afterCurrentPageShow() {
		List<DeployDmMonitor> monitorList = this.getDmmonitorList();
		if (monitorList == null || monitorList.size() == 0) {
			monInstNumItem.setValue(0);
		}
		else {
			monInstNumItem.setValue(monitorList.size());
		}
		
		/** 模拟监视器实例数值改变，刷新表格 */
		monInstNumItem.fireEvent(new ChangedEvent(monInstNumItem.getJsObj()));
		
		// The callback may run after the table has already been filled below; it only updates the
		// host select and monitor host assignments.
		this.getMainframes(0L, 0L, null, Mainframe.PROP_NULL, new AsyncCallback<List<Mainframe>>() {
			@Override
			public void onFailure(Throwable caught) {
				monitorMainframeItem.setHint("获取主机失败!");
				monitorMainframeItem.setShowHintInField(true);
			}
			@Override
			public void onSuccess(List<Mainframe> mfList) {
				List<DeployMainframe> deployMainframeList = metaData.getDeployMainframes();
				// Rebuilt on every page show; the host-change handler and setParamValue resolve
				// IPs through this map.
				deployMainframeMap.clear();
				// 缓存已经部署的主机
				for (DeployMainframe deployMainframe : deployMainframeList) {
					if (CStringUtil.isNotEmpty(deployMainframe.getOuterIp())) {
						deployMainframeMap.put(deployMainframe.getOuterIp(), deployMainframe);
					}
				}

				// 刷新存活的主机列表
				for (Mainframe mf : mfList) {
					if (CStringUtil.isEmpty(mf.getMfInfo().getOuterIp())
						|| !deployMainframeMap.containsKey(mf.getMfInfo().getOuterIp())) 
					{
						continue;
					}
					// Only hosts the lookup reports as not alive are dropped; deployed hosts
					// missing from the returned list stay selectable.
					if (!mf.isAlive()) {
						deployMainframeMap.remove(mf.getMfInfo().getOuterIp());
					} 
					else {
						fillDeployMainframe(deployMainframeMap.get(mf.getMfInfo().getOuterIp()), mf);
					}
				}
				
				// Keys and labels are both the outer IP, in the map's iteration order.
				LinkedHashMap<String, String> hostMap = new LinkedHashMap<String, String>();
				for (DeployMainframe deployMainframe : deployMainframeMap.values()) {
					hostMap.put(deployMainframe.getOuterIp(), deployMainframe.getOuterIp());
				}

				monitorMainframeItem.setValueMap(hostMap);

				// 如果原登记的主机不在表里，则改用第一个可用主机
				for (DeployDmMonitor monitor : monitorList) {
					// A monitor whose host was dropped moves to whichever host the HashMap
					// iterates first; if no host is left it keeps its old one.
					if (!deployMainframeMap.containsKey(monitor.getDeployMainframe().getOuterIp())) {
						Iterator iterator = deployMainframeMap.values().iterator();
						if (iterator.hasNext()) {
							DeployMainframe deployMainframe = (DeployMainframe) iterator.next();
							monitor.setDeployMainframe(deployMainframe);
						}
					}
				}
			}
		});

		// The monitors are wrapped into an array for the table; selecting row 0 and firing the
		// event loads the form as a user click would.
		dmMonitorTable.setElements(monitorList.toArray(new DeployDmMonitor[monitorList.size()]));
		if (monitorList.size() > 0) {
			dmMonitorTable.selectElement(0);
			// 模拟选中第一项，刷新数值
			dmMonitorTable.fireEvent(new SelectionEvent(dmMonitorTable.getJsObj()));
		}
	}
	
	/**
	 * Three paths are possible: a count of 0 clears the monitors, a count of 1 validates the
	 * single monitor, and 3 or 5 run the full multi-instance preparation. Each failure calls
	 * callback.execute(false) and returns at once. The success paths end in the asynchronous
	 * remote check, which calls the callback itself.
	 */
	@Override
	public void beforeNextPageShow(BooleanCallback callback) {
		// Unboxing compares by value here. A null selection would throw NumberFormatException.
		Integer deploy = Integer.valueOf(this.monInstNumItem.getValueAsString());
		// Disabling monitors empties the shared list so later pages see no monitors.
		if(deploy == 0){
			this.getDmmonitorList().clear();
			callback.execute(true);
			return;
		}
		
		// Multi-instance mode: every monitor must pass field and name checks, and names must be
		// unique across the group.
		if(deploy != 1){
			List<DmMonitorIniMonNode> list = new ArrayList<DmMonitorIniMonNode>();
			Map<String, DeployMainframe> existMainframeMap = new HashMap<String, DeployMainframe>();// 保存具有监视器实例的主机集合
			Map<String, DeployDmMonitor> existNameMap = new HashMap<String, DeployDmMonitor>();// 用于检查监视器组内监视器名称重复的情况
			for(DeployDmMonitor monitor : this.getDmmonitorList()){
				list.add(monitor.getMonNode());
				if(!this.checkMonitorParaItem(monitor)){
					callback.execute(false);
					return;
				}
				if(!this.checkMonitorName(monitor, existNameMap)){
					callback.execute(false);
					return;
				}
				
				DeployMainframe mainframe = monitor.getDeployMainframe();
				// The first time a host is seen, its monitor list is cleared and rebuilt from this
				// pass. A host that carries two monitors therefore ends with exactly those two,
				// whatever it held before.
				if(!existMainframeMap.containsKey(mainframe.getOuterIp())){
					// 先清空下监视器列表，从头开始构造
					mainframe.getMonitorList().clear();
					existMainframeMap.put(mainframe.getOuterIp(), mainframe);
				}
				mainframe.addMonitor(monitor);
			}
			
			// Every monitor's INI gets the same list of all MON_NODEs, so each instance knows its
			// peers.
			for(DeployDmMonitor monitor : this.getDmmonitorList()){
				DmMonitorIni dmMonitorIni = (DmMonitorIni) monitor.getIni();
				dmMonitorIni.setMonNodeList(list);
				
				// 更新dbnode信息
				dmMonitorIni.getDBNodeList().clear();
				// One DB node is built per deploy group and the old nodes are discarded first, so
				// repeated visits do not pile up entries.
				List<DeployGroup> groups = this.metaData.getDeployGroups();
				DmMonitorIniDBNode node = null;
				for (DeployGroup group : groups) {
					node = new DmMonitorIniDBNode();
					node.setGroupName(group.getGroupName());
					// The group oguid is converted to a string by concatenating it with an empty
					// string.
					node.setMonInstOguid(group.getOguid() + "");
					
					
					//更新目标列表信息
					List<DeployEp> allEps = group.getAllEpList();
					for(DeployEp dmEp:allEps) {
						// A DSC entry becomes one string joining all members with "/". For
						// example, members on h1 and h2, both with DW port 5236, give
						// "h1:5236/h2:5236". Any other endpoint gives a single "host:port".
						if(dmEp instanceof DeployDscEps) {
							List<DeployEp> racEPs = ((DeployDscEps) dmEp).getEps();
							StringBuffer dwIp = new StringBuffer();
							
							for(int i=0;i<racEPs.size();i++) {
								dwIp.append(racEPs.get(i).getMalHost(metaData.getCommonDmMalIni().getMalNodeList()) + ":"
										+racEPs.get(i).getMalDwPort());
								if(i != racEPs.size() - 1) {
									dwIp.append("/");
								}
							}
							node.getMonDwIps().add(dwIp.toString());
						}
						else {
							node.getMonDwIps().add(dmEp.getMalHost(metaData.getCommonDmMalIni().getMalNodeList()) 
									+ ":" + dmEp.getMalDwPort());
						}
					}
					
					dmMonitorIni.getDBNodeList().add(node);
				}
			}
			
			// Ports are checked per host only after every monitor has been assigned to its host
			// above; the first conflict stops the page.
			List<DeployMainframe> mainframeList = new ArrayList<DeployMainframe>();
			for(DeployMainframe mainframe : existMainframeMap.values()){
				mainframeList.add(mainframe);
				if(!this.checkMonitorPort(mainframe)){
					callback.execute(false);
					return;
				}
			}
			
			//监视器参数校验-通信
			this.checkMonitorParamsForRemote(mainframeList, callback);
		}else{
			// Single mode needs exactly one monitor; only its host is sent for the remote
			// directory check, and the loop stops after the first element.
			if(this.getDmmonitorList().size() != 1){
				SimpleMessageDialog.openError("监视器实例数不匹配！");
				callback.execute(false);
				return;
			}
			
			for(DeployDmMonitor monitor : this.getDmmonitorList()){
				if(!this.checkMonitorParaItem(monitor)){
					callback.execute(false);
					return;
				}
				List<DeployMainframe> mainframeList = new ArrayList<DeployMainframe>();
				mainframeList.add(monitor.getDeployMainframe());
				//监视器参数校验-通信
				this.checkMonitorParamsForRemote(mainframeList, callback);
				break;
			}
		}
	}
	
	/**
	 * Copies a monitor's settings into the form, or resets the form to defaults when given null.
	 * Those defaults (log interval 1, file size 64, space limit 0, intervals 60/100/100) are only
	 * displayed and are not written to any INI.
	 */
	protected void initMonitorParaItem(DeployDmMonitor monitor){
		if(monitor != null){
			boolean canEdit = true;
			DmMonitorIni dmmonitorIni = (DmMonitorIni) monitor.getIni();
			
			//根据DW自动切换，始终为“确认监视器”
			List<DeployEp> allEps = this.metaData.getDeployEps();
			// If any endpoint's watcher runs in AUTO mode, the monitor's MON_DW_CONFIRM is forced
			// to 1 in the INI itself and the select is locked in single mode.
			for(DeployEp deployEp : allEps){
				if(deployEp.getDmWatcherIni() != null && deployEp.getDmWatcherIni().getDwMode().equalsIgnoreCase("AUTO")){
					dmmonitorIni.setMonDwConfirm(1);
					canEdit = false;
					break;
				}
			}
			monitorMainframeItem.setValue(monitor.getDeployMainframe().getOuterIp());
			monitorWorkSpaceItem.setValue(monitor.getWorkDirPath(true));
			monLogPathItem.setValue(dmmonitorIni.getLogPath());
			monLogIntervalItem.setValue(dmmonitorIni.getLogInterval());
			monLogFileSizeItem.setValue(dmmonitorIni.getLogFileSize());
			monLogSpaceLimitItem.setValue(dmmonitorIni.getLogSpaceLimit());
			startMonitorItem.setValue(monitor.isNeedStart());
			// Single mode hides the multi-instance interval fields and the apply button and lets
			// MON_DW_CONFIRM be edited unless AUTO mode locked it.
			if(Integer.valueOf(this.monInstNumItem.getValueAsString()) == 1){
				monDwConfirmItem.setValue(dmmonitorIni.getMonDwConfirm());
				monDwConfirmItem.setDisabled(!canEdit);
				for(FormItem item : this.multiInstanceParamItems){
					item.hide();
				}
				this.applyButton.hide();
			}else{
				// Multi-instance mode always shows MON_DW_CONFIRM as 1 and disabled.
				monDwConfirmItem.setValue(1);
				monDwConfirmItem.setDisabled(true);
				for(FormItem item : this.multiInstanceParamItems){
					item.show();
				}
				this.applyButton.show();

				monHbIntervalItem.setValue(dmmonitorIni.getHbInterval());
				monBroIntervalItem.setValue(dmmonitorIni.getBroInteval());
				monVoteIntervalItem.setValue(dmmonitorIni.getVoteInterval());
			}
		}
		else{
			String str = null;
			monitorMainframeItem.setValue(str);
			monitorWorkSpaceItem.setValue(str);
			monDwConfirmItem.setValue(1);
			monLogPathItem.setValue(str);
			monLogIntervalItem.setValue(1);
			monLogFileSizeItem.setValue(64);
			monLogSpaceLimitItem.setValue(0);
			startMonitorItem.setValue(true);

			monHbIntervalItem.setValue(60);
			monBroIntervalItem.setValue(100);
			monVoteIntervalItem.setValue(100);
		}
	}

	/**
	 * Builds the count select, the monitor table and then the edit tab set. The count select's
	 * handler is what keeps the list, the table and the form's enabled state in step.
	 */
	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		// 实例数及参数回车修改部分
		{
			monInstNumItem = new SelectItem();
			monInstNumItem.setTitle("监视器启用");
			monInstNumItem.setWrapTitle(false);
			monInstNumItem.setColSpan(3);
			monInstNumItem.setWidth("*");
			monInstNumItem.setValueMap(new java.util.LinkedHashMap(this.getInstNumMap()));
			monInstNumItem.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					// Count 0: every form item is disabled, the list becomes empty and the form
					// falls back to its defaults.
					if(Integer.valueOf(monInstNumItem.getValueAsString()) == 0){
						dmMonitorTable.disable();
						monitorMainframeItem.disable();
						monitorWorkSpaceItem.disable();
						browseWorkSpaceItem.disable();
						for(FormItem item : monitorParamItems){
							item.disable();
						}
						for(FormItem item : multiInstanceParamItems){
							item.disable();
						}
						startMonitorItem.disable();
						applyButton.disable();
						// getElements(0) always returns an empty list.
						setDmmonitorList(getElements(Integer.valueOf(monInstNumItem.getValueAsString())));
						dmMonitorTable.setElements(null);

						initMonitorParaItem(null);
					}else{
						dmMonitorTable.enable();
						monitorMainframeItem.enable();
						monitorWorkSpaceItem.enable();
						browseWorkSpaceItem.enable();
						for(FormItem item : monitorParamItems){
							item.enable();
						}
						for(FormItem item : multiInstanceParamItems){
							item.enable();
						}
						startMonitorItem.enable();
						applyButton.enable();
						
						// getElements reads the current list before it is replaced, so existing
						// monitors are reused in order. For example, going from 3 to 5 keeps MON1
						// to MON3 and appends two new monitors.
						setDmmonitorList(getElements(Integer.valueOf(monInstNumItem.getValueAsString())));
						dmMonitorTable.setElements(getDmmonitorList().toArray(new DeployDmMonitor[getDmmonitorList().size()]));
						// Selecting row 0 and firing the event loads the form from the first
						// monitor.
						dmMonitorTable.selectElement(0);
						dmMonitorTable.fireEvent(new SelectionEvent(dmMonitorTable.getJsObj()));
					}
					
				}
			});
			
			List<FormItem> monInstNumItemList = new ArrayList<FormItem>();
			monInstNumItemList.add(monInstNumItem);
			DynamicForm monInstNumItemForm = new DynamicForm();
			monInstNumItemForm.setFields(monInstNumItemList.toArray(new FormItem[monInstNumItemList.size()]));
			pageLayout.addMember(monInstNumItemForm);
		}

		// 监视器实例列表
		{
			dmMonitorTable = createTable();

			dmMonitorTable.setFixedRecordHeights(false);
			dmMonitorTable.setWrapCells(true);
			dmMonitorTable.setWidth100();
			dmMonitorTable.setHeight100();
			dmMonitorTable.setShowResizeBar(true);
			dmMonitorTable.setStyleName("unBorderBottom");
			// The order matters: saveEditItem flushes pending form edits into the old
			// selectMonitor before it is reassigned. Doing it after would write the old values
			// into the newly selected monitor.
			dmMonitorTable.addSelectionChangedHandler(new SelectionChangedHandler() {
				public void onSelectionChanged(SelectionEvent event) {
					if (lastSelectIndexOfTable != -1) {
						saveEditItem();
					}

					selectMonitor = getSelectMonitor();

					initMonitorParaItem(selectMonitor);

					// Stores the new index so the next selection change knows there are edits to
					// flush.
					lastSelectIndexOfTable = dmMonitorTable.getElementIndex(selectMonitor);
				}
			});
			pageLayout.addMember(dmMonitorTable);
		}
		
		this.createEditTabSet(pageLayout);
	}

	/**
	 * Only the counts 0, 1, 3 and 5 are offered; the rest of the page tells single mode from multi
	 * mode by comparing the count with 0 and 1.
	 */
	protected Map<String, String> getInstNumMap(){
		Map<String, String> monInstNumMap = new LinkedHashMap<String, String>();
		monInstNumMap.put("0", "不启用监视器");
		//当DmWatcher配置为“自动切换”时，监视器只能配置为确认监视器。
		//当监视器配置为多实例模式（ MON_INST_NUM≥3）时，监视器固定为“确认监视器”，不可配置为“普通监视器”。
		monInstNumMap.put("1", "普通监视器/确认监视器[单实例模式]");
		monInstNumMap.put("3", "确认监视器[多实例模式]—MON_INST_NUM=3");
		monInstNumMap.put("5", "确认监视器[多实例模式]—MON_INST_NUM=5");
		return monInstNumMap;
	}
	
	/**
	 * Builds a list of exactly number monitors. It reuses the current list's monitors by position
	 * and creates the rest on the first deploy host, so that host list must not be empty. In
	 * multi-instance mode, MON_NODEs are created only for new monitors, or for all of them when
	 * coming from at most one monitor.
	 */
	protected List<DeployDmMonitor> getElements(int number){
		List<DeployDmMonitor> list = new ArrayList<DeployDmMonitor>();

		if (number == 0) {
			return list;// 不启用
		} else {
			List<DeployDmMonitor> monitorList = this.getDmmonitorList();
			// When there were at most one monitor, MON_MID and base port start fresh. Otherwise
			// they are taken from the first existing monitor so added instances match the group.
			boolean isNotMultiInstance = (monitorList == null || monitorList.size() == 0 || monitorList.size() == 1);
			int monMid = isNotMultiInstance ? DeployDmMonitorConfigPage.getRandomMONMID() : ((DmMonitorIni)monitorList.get(0).getIni()).getMonMid();
			int monPort = isNotMultiInstance ? 2345 : monitorList.get(0).getMonNode().getMonPort();
			for(int i = 0; i < number; i++){				  
				DeployDmMonitor monitor = null;
				if(i < monitorList.size()){// 按顺序加入
					monitor = monitorList.get(i);
					// Dropping to one instance removes MON_NODE, which the table then shows as
					// MON/--.
					if(number == 1){
						monitor.setMonNode(null);// 1个监视器实例时无MON_NODE
					}else{
						if(monitorList.size() == 1){
							((DmMonitorIni)monitor.getIni()).setMonDwConfirm(1);// 确认监视器
						}
					}
				}else{
					// New monitors are bound to the first deploy host and marked to start; they
					// are not added to that host's monitor list here.
					monitor = this.createDeployDmMonitor();
					List<DeployMainframe> mainframes = this.metaData.getDeployMainframes();
					DeployMainframe mainframe = mainframes.get(0);
					monitor.setDeployMainframe(mainframe);
					monitor.setNeedStart(true);
				}
				
				DmMonitorIni dmmonitorIni = ((DmMonitorIni)monitor.getIni());
				dmmonitorIni.setMonInstNum(number);// MON_INST_NUM参数
				// Example going from 1 monitor to 3 with base port 2345: the kept monitor gets
				// MON1 on port 2345 with id 1, and the new ones get MON2/2346/2 and MON3/2347/3.
				// All three share one random MON_MID.
				if(number > 1 && (monitorList.size() <= 1 || i >= monitorList.size())){// 多实例时MON_NODE信息
					DmMonitorIniMonNode monNode = new DmMonitorIniMonNode();
					monNode.setMonHost(monitor.getDeployMainframe().getOuterIp());
					monNode.setMonName("MON" + (i + 1));
					monNode.setMonPort(monPort + i);
					monNode.setMonInstId(i+1);
					monitor.setMonNode(monNode);

					// MON_ID in the INI mirrors the node's instance id, and the group-wide MON_MID
					// is written only when a node is created.
					dmmonitorIni.setMonId(monNode.getMonInstId());
					dmmonitorIni.setMonMid(monMid);// 新建MON_NODE时写入MON_MID
				}
				list.add(monitor);
			}
			return list;
		}
	}
	
	/**
	 * 获取随机的MON_MID值
	 */
	public static int getRandomMONMID() {
		// Seeded with the current time; nextInt gives 0 to MAX_VALUE-1001, so the result lies from
		// 1000 to Integer.MAX_VALUE-1.
		Random random = new Random(System.currentTimeMillis());
		return random.nextInt(Integer.MAX_VALUE - 1000) + 1000;
	}
	
	/**
	 * The table shows MON_ID, MON_NAME, MON_PORT, MON_MID and an HTML summary, and lets the name,
	 * port and MON_MID be edited in place.
	 */
	protected CommonTreeTable createTable(){
		return new CommonTreeTable() {
			protected String[] getColumnHeaders() {
				return new String[] { "MON_ID", "MON_NAME", "MON_PORT", "MON_MID", "参数配置详情"};
			}

			protected Object getColumnWidthCommon(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return 80;
				case 1:
					return 120;
				case 2:
					return 120;
				case 3:
					return 150;
				default:
					return "*";
				}
			}

			protected Alignment getColumnAlign(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return Alignment.LEFT;
				default:
					return Alignment.LEFT;
				}
			}

			// The summary column is built as HTML in getColumnText, so escaping is turned off only
			// for column 4.
			protected boolean getColumnEscapeHTML(int columnIndex) {
				if (columnIndex == 4) {
					return false;
				}
				return super.getColumnEscapeHTML(columnIndex);
			}

			// Only name, port and MON_MID can be edited; MON_ID and the summary are read-only.
			protected boolean canModify(Object element, int columnIndex) {
				switch (columnIndex) {
				case 1:
				case 2:
				case 3:
					return true;
				default:
					return false;
				}
			}

			// A null value is rejected with the name-empty message for any column. Name edits go
			// to the row's MON_NODE.
			protected void modify(Object element, int columnIndex, final Object newValue) {
				if (newValue == null) {
					SimpleMessageDialog.openError("实例名不能为空!");
					return;
				}
				if(columnIndex == 1 && newValue != null){
					DeployDmMonitor monitor = (DeployDmMonitor) element;
					monitor.getMonNode().setMonName(newValue.toString());
				}
				if(columnIndex == 2){
					// convertStrToInteger returns -1 for rejected input, leaving the port
					// unchanged; accepted ports lie in 1000 to 9999.
					int port = DeployDmMonitorConfigPage.this.convertStrToInteger(newValue.toString(), "MON_PORT", 1000, 9999);
					if(port != -1){
						DeployDmMonitor monitor = (DeployDmMonitor) element;
						monitor.getMonNode().setMonPort(port);
					}
				}else if(columnIndex == 3){
					// MON_MID is shared by the whole group, so an edit on any row is written into
					// every monitor's INI.
					int monMid = DeployDmMonitorConfigPage.this.convertStrToInteger(newValue.toString(), "MON_MID", 0, Integer.MAX_VALUE);
					if(monMid != -1){
						for(DeployDmMonitor monitor : DeployDmMonitorConfigPage.this.getDmmonitorList()){
							((DmMonitorIni)monitor.getIni()).setMonMid(monMid);
						}
					}
				}
				// Refreshes every row, not just the edited one, because a MON_MID edit changes all
				// of them.
				this.refreshElements(DeployDmMonitorConfigPage.this.getDmmonitorList().toArray(new DeployDmMonitor[DeployDmMonitorConfigPage.this.getDmmonitorList().size()]));
			}

			// For monitors whose MON_INST_NUM is 1, which have no MON_NODE, the first four columns
			// show fixed placeholders instead of node values.
			protected Object getColumnText(Object element, int columnIndex) {
				DeployDmMonitor monitor = (DeployDmMonitor)element;
				DmMonitorIni dmmonitorIni = ((DmMonitorIni)monitor.getIni());
				int monInstNum = dmmonitorIni.getMonInstNum();
				switch (columnIndex) {
				case 0:
					return monInstNum == 1 ? 1 : monitor.getMonNode().getMonInstId();
				case 1:
					return monInstNum == 1 ? "MON" : monitor.getMonNode().getMonName();
				case 2:
					return monInstNum == 1 ? "--" : monitor.getMonNode().getMonPort();
				case 3:
					return monInstNum == 1 ? "--" : dmmonitorIni.getMonMid();
				case 4:
				{
					String multiInstanceParam = "";
					// The three interval parameters appear in the summary only for 3 or 5
					// instances.
					if(monInstNum == 3 || monInstNum == 5){
						multiInstanceParam = "MON_HB_INTERVAL=" + dmmonitorIni.getHbInterval() + DeployDmMonitorConfigPage.this.getSeparatorStr() +
								"MON_BRO_INTERVAL=" + dmmonitorIni.getBroInteval() + DeployDmMonitorConfigPage.this.getSeparatorStr()+
								"MON_VOTE_INTERVAL=" + dmmonitorIni.getVoteInterval() + DeployDmMonitorConfigPage.this.getSeparatorStr();
					}
					// The monitor work space is shown as empty rather than null when it is not
					// set.
					return "<div style=\"word-wrap:break-word;\">监视器主机: " + monitor.getDeployMainframe().getOuterIp() + DeployDmMonitorConfigPage.this.getSeparatorStr() +
							"主机工作空间: " + monitor.getDeployMainframe().getWorkDirPath() + DeployDmMonitorConfigPage.this.getSeparatorStr() +
							"监视器工作空间: " + (CStringUtil.isEmpty(monitor.getWorkDirPath(true)) ? "" : monitor.getWorkDirPath(true)) + DeployDmMonitorConfigPage.this.getSeparatorStr()+
							"MON_DW_CONFIRM=" + dmmonitorIni.getMonDwConfirm() + DeployDmMonitorConfigPage.this.getSeparatorStr()+
							"MON_LOG_PATH=" + dmmonitorIni.getLogPath() + DeployDmMonitorConfigPage.this.getSeparatorStr()+
							"MON_LOG_INTERVAL=" + dmmonitorIni.getLogInterval() + DeployDmMonitorConfigPage.this.getSeparatorStr()+
							"MON_LOG_FILE_SIZE=" + dmmonitorIni.getLogFileSize() + DeployDmMonitorConfigPage.this.getSeparatorStr()+
							"MON_LOG_SPACE_LIMIT=" + dmmonitorIni.getLogSpaceLimit() + DeployDmMonitorConfigPage.this.getSeparatorStr()+
							multiInstanceParam +
							"是否启动监视器: " + (monitor.isNeedStart() ? "是" : "否") +
							"</div>";
				}
				default:
					return null;
				}
			}
		};
	}
	
	/**
	 * Returns the first selected element, or null when nothing is selected.
	 */
	protected DeployDmMonitor getSelectMonitor(){
		Object[] elements = this.dmMonitorTable.getSelectElements();
		if (elements != null && elements.length > 0) {
			return (DeployDmMonitor) elements[0];
		}
		return null;
	}

	
	/**
	 * Fires an exit event on each form item so the handlers registered with addBlurHandler commit
	 * values still being edited into selectMonitor. The interval fields are flushed only in
	 * multi-instance mode.
	 */
	protected boolean saveEditItem(){
		if (monitorMainframeItem != null) {
			monitorMainframeItem.fireEvent(new EditorExitEvent(monitorMainframeItem.getJsObj()));
		}
		if (monitorWorkSpaceItem != null) {
			monitorWorkSpaceItem.fireEvent(new EditorExitEvent(monitorWorkSpaceItem.getJsObj()));
		}
		if (monDwConfirmItem != null) {
			monDwConfirmItem.fireEvent(new EditorExitEvent(monDwConfirmItem.getJsObj()));
		}
		if (monLogPathItem != null) {
			monLogPathItem.fireEvent(new EditorExitEvent(monLogPathItem.getJsObj()));
		}
		if (monLogIntervalItem != null) {
			monLogIntervalItem.fireEvent(new EditorExitEvent(monLogIntervalItem.getJsObj()));
		}
		if (monLogFileSizeItem != null) {
			monLogFileSizeItem.fireEvent(new EditorExitEvent(monLogFileSizeItem.getJsObj()));
		}
		if (monLogSpaceLimitItem != null) {
			monLogSpaceLimitItem.fireEvent(new EditorExitEvent(monLogSpaceLimitItem.getJsObj()));
		}
		if (startMonitorItem != null) {
			startMonitorItem.fireEvent(new EditorExitEvent(startMonitorItem.getJsObj()));
		}
		// Counts 0 and 1 hide or disable the interval fields, so their stale values are not
		// flushed.
		if(Integer.valueOf(this.monInstNumItem.getValueAsString()) != 0 && Integer.valueOf(this.monInstNumItem.getValueAsString()) != 1){
			if (monHbIntervalItem != null) {
				monHbIntervalItem.fireEvent(new EditorExitEvent(monHbIntervalItem.getJsObj()));
			}
			if (monBroIntervalItem != null) {
				monBroIntervalItem.fireEvent(new EditorExitEvent(monBroIntervalItem.getJsObj()));
			}
			if (monVoteIntervalItem != null) {
				monVoteIntervalItem.fireEvent(new EditorExitEvent(monVoteIntervalItem.getJsObj()));
			}
		}
		return true;
		
	}

	/**
	 * Lays the form out in five columns: host, work space with browse, the shared parameter items,
	 * the multi-instance items, the start checkbox and the apply button.
	 */
	@Override
	protected void createEditForm(final DynamicForm editorForm) {
		editorForm.setMargin(5);
		editorForm.setNumCols(5);
		editorForm.setCellPadding(3);
		// 列宽为200、*、200、*、*
		editorForm.setColWidths(new Object[] { 200, "*", 200, "*", "*" });

		// 主机
		{
			monitorMainframeItem = new SelectItem();
			monitorMainframeItem.setTitle("监视器主机");
			monitorMainframeItem.setWrapTitle(false);
			monitorMainframeItem.setColSpan(1);
			monitorMainframeItem.setWidth("*");
			monitorMainframeItem.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					// An empty selection is ignored; otherwise the IP is resolved through
					// deployMainframeMap built in afterCurrentPageShow.
					String ip = CStringUtil.trimToEmpty(monitorMainframeItem.getValueAsString());
					if (CStringUtil.isNotEmpty(ip)) {
						DeployMainframe deployMainframe = deployMainframeMap.get(ip);
						// 将监视器从原主机移到新主机
						selectMonitor.getDeployMainframe().getMonitorList().remove(selectMonitor);
						// The monitor is removed from its old host's list and added to the new
						// one, so per-host port checks see the move.
						deployMainframe.addMonitor(selectMonitor);
						
						//获取新的主机工作空间
						String nullStr = null;
						monitorWorkSpaceItem.setValue(nullStr);
						// The default work directory is computed from the new host's IP and OS and
						// set on the host the monitor now reports.
						selectMonitor.getDeployMainframe().setWorkDirPath(metaData.getDefaultWorkDirPath(deployMainframe.getOuterIp(), deployMainframe.getOs()));
						dmMonitorTable.refreshElement(selectMonitor);
					}
				}
			});
		}
		
		// 监视器工作空间
		{
			monitorWorkSpaceItem = new TextItem();
			monitorWorkSpaceItem.setTitle("监视器工作空间");
			monitorWorkSpaceItem.setWrapTitle(false);
			monitorWorkSpaceItem.setColSpan(1);
			monitorWorkSpaceItem.setWidth("*");
			monitorWorkSpaceItem.setShowHintInField(true);
			monitorWorkSpaceItem.setHint("不配置则为主机工作空间！");
			monitorWorkSpaceItem.addBlurHandler(new EditorExitHandler() {
				@Override
				public void onEditorExit(EditorExitEvent event) {
					// Only non-empty text is stored; clearing the field leaves the monitor's
					// previous work space in place.
					if (selectMonitor != null && CStringUtil.isNotEmpty(monitorWorkSpaceItem.getValueAsString())) {
						selectMonitor.setWorkDirPath(monitorWorkSpaceItem.getValueAsString());
						dmMonitorTable.refreshElement(selectMonitor);
					}
				}
			});
		}

		// 浏览按钮
		{
			browseWorkSpaceItem = new ButtonItem();
			browseWorkSpaceItem.setTitle("浏览");
			browseWorkSpaceItem.setColSpan(1);
			browseWorkSpaceItem.setWidth(60);
			browseWorkSpaceItem.setStartRow(false);
			browseWorkSpaceItem.setEndRow(false);
			browseWorkSpaceItem.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					// The chosen path only fills the text field; it reaches the monitor when the
					// field's exit handler runs, for example through saveEditItem.
					RemoteFileDialog dlg = new RemoteFileDialog(monitorMainframeItem.getValueAsString(), 2) {
						@Override
						protected void okPressed() {
							super.okPressed();
							RemoteFile[] remoteFiles = getSelectFiles();
							if (remoteFiles != null && remoteFiles.length > 0) {
								monitorWorkSpaceItem.setValue(remoteFiles[0].getPath());
							}
						}
					};
					dlg.draw();
				}
			});
		}
		// 是否启动监视器
		{
			startMonitorItem = new CheckboxItem();
			startMonitorItem.setAlign(Alignment.RIGHT);
			startMonitorItem.setShowTitle(false);
			startMonitorItem.setWrapTitle(false);
			startMonitorItem.setTitle("启动监视器");
			startMonitorItem.setWidth("*");
			startMonitorItem.setColSpan(2);
			startMonitorItem.setStartRow(true);
			startMonitorItem.setEndRow(false);
			startMonitorItem.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					if (selectMonitor != null) {
						selectMonitor.setNeedStart(startMonitorItem.getValueAsBoolean());
						dmMonitorTable.refreshElement(selectMonitor);
					}
				}
			});
		}
		// 应用到其它实例
		{
			applyButton = new ButtonItem();
			applyButton.setTitle("应用到其它实例");
			applyButton.setAlign(Alignment.CENTER);
			applyButton.setWidth(100);
			applyButton.setColSpan(1);
			applyButton.setStartRow(false);
			applyButton.setEndRow(false);
			applyButton.addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					if(selectMonitor == null){
						return;
					}
					// The dialog offers the selected monitor's current values and lists every
					// other monitor in the table as a target.
					List<DeployApplyKVParam> params = buildDmMonitorParams(selectMonitor);
					List<DeployApplicable> otherEps = getOtherDeployEps(selectMonitor);
					DeployApplyParamToOtherDialog dlg = new DeployApplyParamToOtherDialog(params, otherEps) {
						@Override
						protected void executeApply(List<DeployApplicable> selectEpList, List<DeployApplyKVParam> selectParamList) {
							// Each chosen parameter is copied to each chosen monitor through
							// setParamValue, then only those rows are refreshed.
							for (DeployApplicable selectMonitor : selectEpList) {
								for (DeployApplyKVParam param : selectParamList) {
									setParamValue((DeployDmMonitor)selectMonitor, param.getParamName(), param.getParamValue());
								}
							}
							dmMonitorTable.refreshElements(selectEpList.toArray(new DeployEp[selectEpList.size()]));
						}
					};
					dlg.draw();
				}
			});
		}
		
		List<FormItem> items = new ArrayList<FormItem>();
		items.add(monitorMainframeItem);
		items.add(monitorWorkSpaceItem);
		items.add(browseWorkSpaceItem);
		items.addAll(monitorParamItems);
		items.addAll(multiInstanceParamItems);
		items.add(this.startMonitorItem);
		items.add(this.applyButton);
		editorForm.setFields(items.toArray(new FormItem[items.size()]));
	}
	
	/**
	 * Builds the items shown in both single and multi-instance modes. Numeric handlers check
	 * ranges on exit and restore the INI value when input is rejected, so the form never keeps a
	 * value the INI lacks.
	 */
	protected List<FormItem> getMonitorParamItems(){
		List<FormItem> items = new ArrayList<FormItem>();
		// MON_DW_CONFIRM
		{
			monDwConfirmItem = new SelectItem();
			monDwConfirmItem.setTitle("MON_DW_CONFIRM");
			monDwConfirmItem.setWrapTitle(false);
			monDwConfirmItem.setColSpan(1);
			monDwConfirmItem.setWidth("*");
			monDwConfirmItem.setTooltip("①守护进程为自动切换模式时必须为确认监视器;②多实例模式下必须设置为确认监视器！");
			LinkedHashMap<String, String> monDwConfirmMap = new LinkedHashMap<String, String>();
			monDwConfirmMap.put("1", "确认监视器");
			monDwConfirmMap.put("0", "普通监视器");
			monDwConfirmItem.setValueMap(monDwConfirmMap);
			// Writes the chosen 0 or 1 straight into the INI.
			monDwConfirmItem.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					if(selectMonitor == null){
						return;
					}
					((DmMonitorIni)selectMonitor.getIni()).setMonDwConfirm(Integer.valueOf(monDwConfirmItem.getValueAsString()));
					dmMonitorTable.refreshElement(selectMonitor);
				}
			});
			items.add(monDwConfirmItem);
		}
		
		// MON_LOG_PATH
		{
			monLogPathItem = new TextItem();
			monLogPathItem.setTitle("MON_LOG_PATH");
			monLogPathItem.setWrapTitle(false);
			monLogPathItem.setColSpan(1);
			monLogPathItem.setWidth("*");
			monLogPathItem.setShowHintInField(true);
			monLogPathItem.setHint("不配置则位于INI文件同一目录下！");
			monLogPathItem.addBlurHandler(new EditorExitHandler() {
				@Override
				public void onEditorExit(EditorExitEvent event) {
					// The path is stored as typed, including empty.
					if(selectMonitor != null){
						((DmMonitorIni)selectMonitor.getIni()).setLogPath(monLogPathItem.getValueAsString());
						dmMonitorTable.refreshElement(selectMonitor);
					}
				}
			});
			items.add(monLogPathItem);
		}
		
		// 浏览按钮
		{
			browseMonLogPathItem = new ButtonItem();
			browseMonLogPathItem.setTitle("浏览");
			browseMonLogPathItem.setColSpan(1);
			browseMonLogPathItem.setWidth(60);
			browseMonLogPathItem.setStartRow(false);
			browseMonLogPathItem.setEndRow(false);
			browseMonLogPathItem.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					RemoteFileDialog dlg = new RemoteFileDialog(monitorMainframeItem.getValueAsString(), 2) {
						@Override
						protected void okPressed() {
							super.okPressed();
							RemoteFile[] remoteFiles = getSelectFiles();
							if (remoteFiles != null && remoteFiles.length > 0) {
								monLogPathItem.setValue(remoteFiles[0].getPath());
							}
						}
					};
					dlg.draw();
				}
			});
			items.add(browseMonLogPathItem);
		}
		
		// MON_LOG_INTERVAL
		{
			monLogIntervalItem = new TextItem();
			monLogIntervalItem.setTitle("MON_LOG_INTERVAL");
			monLogIntervalItem.setWrapTitle(false);
			monLogIntervalItem.setColSpan(2);
			monLogIntervalItem.setWidth("*");
			monLogIntervalItem.addBlurHandler(new EditorExitHandler() {
				@Override
				public void onEditorExit(EditorExitEvent event) {
					if(selectMonitor == null){
						return;
					}
					// An empty field becomes -1 and fails the range check. For example, 3 is
					// rejected while 0, 1 and 5 are accepted.
					int logInterval = (monLogIntervalItem.getValue() == null ? -1 : Integer.valueOf(monLogIntervalItem.getValueAsString()));
					if(logInterval != 0 && logInterval != 1 && (logInterval < 5 || logInterval > 3600)){
						SimpleMessageDialog.openError("记录日志的时间间隔值必须为0,1或者5~3600!");
						monLogIntervalItem.setValue(((DmMonitorIni)selectMonitor.getIni()).getLogInterval());
					}else{
						((DmMonitorIni)selectMonitor.getIni()).setLogInterval(logInterval);
						dmMonitorTable.refreshElement(selectMonitor);
					}
				}
			});
			items.add(monLogIntervalItem);
			items.add(newHintItem(this.getHintStr(11, 5, 3600, "0,1")));
		}
		
		// MON_LOG_FILE_SIZE
		{
			monLogFileSizeItem = new TextItem();
			monLogFileSizeItem.setTitle("MON_LOG_FILE_SIZE");
			monLogFileSizeItem.setWrapTitle(false);
			monLogFileSizeItem.setColSpan(2);
			monLogFileSizeItem.setWidth("*");
			monLogFileSizeItem.addBlurHandler(new EditorExitHandler() {
				@Override
				public void onEditorExit(EditorExitEvent event) {
					if(selectMonitor == null){
						return;
					}
					// getIntergerValue gives -1 on rejection, which restores the stored size;
					// accepted values lie in 16 to 2048.
					int logFileSize = getIntergerValue(monLogFileSizeItem, 16, 2048);
					if(logFileSize != -1){
						((DmMonitorIni)selectMonitor.getIni()).setLogFileSize(logFileSize);
						dmMonitorTable.refreshElement(selectMonitor);
					}
					else{
						monLogFileSizeItem.setValue(((DmMonitorIni)selectMonitor.getIni()).getLogFileSize());
					}
				}
			});
			items.add(monLogFileSizeItem);
			items.add(newHintItem(this.getHintStr(1, 16, 2048)));
		}
		
		// MON_LOG_SPACE_LIMIT
		{
			monLogSpaceLimitItem = new TextItem();
			monLogSpaceLimitItem.setTitle("MON_LOG_SPACE_LIMIT");
			monLogSpaceLimitItem.setWrapTitle(false);
			monLogSpaceLimitItem.setColSpan(2);
			monLogSpaceLimitItem.setWidth("*");
			monLogSpaceLimitItem.addBlurHandler(new EditorExitHandler() {
				@Override
				public void onEditorExit(EditorExitEvent event) {
					if(selectMonitor == null){
						return;
					}
					// 0 means no limit; otherwise 256 to 4096, so 100 is rejected and 256 is
					// stored.
					int logSpaceLimit = (monLogSpaceLimitItem.getValue() == null ? -1 : Integer.valueOf(monLogSpaceLimitItem.getValueAsString()));
					if(logSpaceLimit != 0 && (logSpaceLimit < 256 || logSpaceLimit > 4096)){
						SimpleMessageDialog.openError("日志总空间大小值必须为0或者256~4096!");
						monLogSpaceLimitItem.setValue(((DmMonitorIni)selectMonitor.getIni()).getLogSpaceLimit());
					}else{
						((DmMonitorIni)selectMonitor.getIni()).setLogSpaceLimit(logSpaceLimit);
						dmMonitorTable.refreshElement(selectMonitor);
					}
				}
			});
			items.add(monLogSpaceLimitItem);
			items.add(newHintItem(this.getHintStr(1, 256, 4096, "0")));
		}
		
		return items;
	}
	
	/**
	 * Builds the MON_HB_INTERVAL, MON_BRO_INTERVAL and MON_VOTE_INTERVAL items, which are shown
	 * only for 3 or 5 instances.
	 */
	protected List<FormItem> getMultiInstanceParamItems(){
		List<FormItem> items = new ArrayList<FormItem>();
		// MON_HB_INTERVAL
		{
			monHbIntervalItem = new TextItem();
			monHbIntervalItem.setTitle("MON_HB_INTERVAL");
			monHbIntervalItem.setWrapTitle(false);
			monHbIntervalItem.setColSpan(2);
			monHbIntervalItem.setWidth("*");
			monHbIntervalItem.addBlurHandler(new EditorExitHandler() {
				@Override
				public void onEditorExit(EditorExitEvent event) {
					if(selectMonitor == null){
						return;
					}
					// The three interval handlers share one rule: accept 5 to 600, and on -1
					// restore the INI value.
					int hbInterval = getIntergerValue(monHbIntervalItem, 5, 600);
					if(hbInterval != -1){
						((DmMonitorIni)selectMonitor.getIni()).setHbInterval(hbInterval);
						dmMonitorTable.refreshElement(selectMonitor);
					}
					else{
						monHbIntervalItem.setValue(((DmMonitorIni)selectMonitor.getIni()).getHbInterval());
					}
				}
			});
			items.add(monHbIntervalItem);
			items.add(newHintItem(this.getHintStr(11, 5, 600)));
		}
		
		// MON_BRO_INTERVAL
		{
			monBroIntervalItem = new TextItem();
			monBroIntervalItem.setTitle("MON_BRO_INTERVAL");
			monBroIntervalItem.setWrapTitle(false);
			monBroIntervalItem.setColSpan(2);
			monBroIntervalItem.setWidth("*");
			monBroIntervalItem.addBlurHandler(new EditorExitHandler() {
				@Override
				public void onEditorExit(EditorExitEvent event) {
					if(selectMonitor == null){
						return;
					}
					int broInterval = getIntergerValue(monBroIntervalItem, 5, 600);
					if(broInterval != -1){
						((DmMonitorIni)selectMonitor.getIni()).setBroInteval(broInterval);
						dmMonitorTable.refreshElement(selectMonitor);
					}
					else{
						monBroIntervalItem.setValue(((DmMonitorIni)selectMonitor.getIni()).getBroInteval());
					}
				}
			});
			items.add(monBroIntervalItem);
			items.add(newHintItem(this.getHintStr(11, 5, 600)));
		}
		
		// MON_VOTE_INTERVAL
		{
			monVoteIntervalItem = new TextItem();
			monVoteIntervalItem.setTitle("MON_VOTE_INTERVAL");
			monVoteIntervalItem.setWrapTitle(false);
			monVoteIntervalItem.setColSpan(2);
			monVoteIntervalItem.setWidth("*");
			monVoteIntervalItem.addBlurHandler(new EditorExitHandler() {
				@Override
				public void onEditorExit(EditorExitEvent event) {
					if(selectMonitor == null){
						return;
					}
					int voteInterval = getIntergerValue(monVoteIntervalItem, 5, 600);
					if(voteInterval != -1){
						((DmMonitorIni)selectMonitor.getIni()).setVoteInterval(voteInterval);
						dmMonitorTable.refreshElement(selectMonitor);
					}
					else{
						monVoteIntervalItem.setValue(((DmMonitorIni)selectMonitor.getIni()).getVoteInterval());
					}
				}
			});
			items.add(monVoteIntervalItem);
			items.add(newHintItem(this.getHintStr(11, 5, 600)));
		}
		
		return items;
	}
	
	/**
	 * Repeats the form's range rules at validation time, since a monitor that was never selected
	 * or edited keeps whatever values getElements or the apply dialog gave it.
	 */
	protected boolean checkMonitorParaItem(DeployDmMonitor monitor) {
		DeployMainframe mainframe = monitor.getDeployMainframe();
		if(mainframe == null){
			SimpleMessageDialog.openError("监视器主机不能为空!");
			return false;	
		}
		
		// Without its own work space, a monitor inherits the host's, which must then be non-empty
		// and a valid path for the host's OS.
		if(CStringUtil.isEmpty(monitor.getWorkDirPath(true))){
			String workspace = CStringUtil.trimToEmpty(mainframe.getWorkDirPath());// 实例继承主机
			if(CStringUtil.isEmpty(workspace)){
				SimpleMessageDialog.openError("主机工作空间不能为空!");
				return false;
			}else{
				boolean valid = CSystemUtil.isValidPath(workspace, mainframe.isWin());
				if(!valid){
					SimpleMessageDialog.openError("主机工作空间路径无效!");
					return false;
				}
			}
		}else{
			boolean valid = CSystemUtil.isValidPath(monitor.getWorkDirPath(true), mainframe.isWin());
			if(!valid){
				SimpleMessageDialog.openError("监视器工作空间路径无效!");
				return false;
			}
		}
		
		// Log interval must be 0, 1 or 5 to 3600; file size 16 to 2048; space limit 0 or 256 to
		// 4096.
		DmMonitorIni dmMonitorIni = (DmMonitorIni) monitor.getIni();
		// 记录日志的时间间隔值必须为0,1或者5~3600！
		int logInterval = dmMonitorIni.getLogInterval();
		if(logInterval != 0 && logInterval != 1 && (logInterval < 5 || logInterval > 3600)){
			SimpleMessageDialog.openError("记录日志的时间间隔值必须为0,1或者5~3600!");
			return false;
		}
		int logFileSize = dmMonitorIni.getLogFileSize();
		if(logFileSize < 16 || logFileSize > 2048){
			SimpleMessageDialog.openError("记录日志的文件大小必须为16~2048!");
			return false;
		}
		int logSpaceLimit = dmMonitorIni.getLogSpaceLimit();
		if(logSpaceLimit != 0 && (logSpaceLimit < 256 || logSpaceLimit > 4096)){
			SimpleMessageDialog.openError("日志总空间大小值必须为0或者256~4096!");
			return false;
		}
		
		return true;
	}
	
	/**
	 * Checks one host. The ports of every endpoint on the host, selected by the db/ps/dw flags,
	 * are loaded first, keyed by port with their parameter name. Then each monitor port is checked
	 * against that map and added to it.
	 */
	protected boolean checkMonitorPort(DeployMainframe deployMainframe) {
		String deployMainFrameName = deployMainframe.getName();
		Map<Integer, String> existPortMap = new HashMap<Integer, String>();

		List<DeployEp> epList = deployMainframe.getEpList();
		for (DeployEp tmpDmMppEp : epList) {
			// getPorts and getPortParamNames are read in parallel, so index i of one names index i
			// of the other.
			int[] ports = tmpDmMppEp.getPorts(metaData.isDb(), metaData.isPs(), metaData.isDw());
			String[] portNames = tmpDmMppEp.getPortParamNames(metaData.isDb(), metaData.isPs(), metaData.isDw());
			for (int i = 0; i < ports.length; i++) {
				existPortMap.put(ports[i], portNames[i]);
			}
		}

		List<DeployDmMonitor> list = deployMainframe.getMonitorList();
		int ports[] = new int[deployMainframe.getMonitorList().size()];
		for (int i = 0; i < list.size(); i++) {
			DeployDmMonitor monitor = list.get(i);
			// 只检查带有MON_NODE的监视器端口
			DmMonitorIniMonNode node = monitor.getMonNode();
			// Monitors without MON_NODE, as in single mode, or with a port of zero or less are
			// skipped.
			if (node == null || node.getMonPort() <= 0) {
				continue;
			}
			int port = node.getMonPort();
			String portDesc = node.getMonName() + "的MON_PORT";
			// Catches both endpoint clashes and two monitors on one host sharing a port. For
			// example, MON2 on 2345 after MON1 on 2345 reports MON2's port against MON1's.
			if (existPortMap.containsKey(port)) {
				SimpleMessageDialog.openError(deployMainFrameName+ "上的" + portDesc + "与" + existPortMap.get(port) + "冲突!");
				return false;
			} else {
				existPortMap.put(port, portDesc);
			}

			ports[i] = port;
		}

		return true;
	}
	
	/**
	 * Name rules: non-empty, at most 16 characters, a valid identifier, and unique within the map
	 * the caller passes for one validation pass.
	 */
	protected boolean checkMonitorName(DeployDmMonitor monitor, Map<String, DeployDmMonitor> existNameMap) {
		String monName = monitor.getMonNode().getMonName();
		if (CStringUtil.isEmpty(monName)) {
			SimpleMessageDialog.openError("实例名不能为空!");
			return false;
		}
		
		if(monName.length() > 16){
			SimpleMessageDialog.openError("实例名长度不能超过16个字符!");
			return false;
		}
		
		if (!CSystemUtil.isValidDbNameAndInstanceName(monName)) {
			SimpleMessageDialog.openError("实例名只能由_、$、A-Z、a-z、0-9,且第一个字符不能是数字!");
			return false;	
		}
		
		// The first monitor holding a name wins; a later duplicate fails the pass.
		if (existNameMap.containsKey(monName)) {
			SimpleMessageDialog.openError("监视器组存在相同的实例名称!");
			return false;
		} else {
			existNameMap.put(monName, monitor);
		}
		return true;
	}
	
	/**
	 * Completes the wizard step asynchronously: an RPC failure or any reported non-empty directory
	 * gives false, and an empty or null list gives true.
	 */
	protected void checkMonitorParamsForRemote(List<DeployMainframe> mainframeList, final BooleanCallback callback){
		dmagentService.checkMonitorParamsForRemote(mainframeList, metaData.isPs(), metaData.isDw(), metaData.isDeployAsService(), new AsyncCallback<List<String[]>>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError(caught.getMessage());
				callback.execute(false);
			}

			@Override
			public void onSuccess(List<String[]> notEmptyDirs) {
				// Each entry is a pair, shown as its first item, the word for directory, then its
				// second item, one per HTML line.
				if (notEmptyDirs != null && notEmptyDirs.size() > 0) {
					StringBuffer str = new StringBuffer();
					str.append("以下目录存在文件:").append("<br/>");
					for (String[] kv : notEmptyDirs) {
						str.append(CStringUtil.getHtmlBlankSpace(2)).append(kv[0] + "目录" + kv[1]).append("<br/>");
					}
					SimpleMessageDialog.openError(str.toString());
					callback.execute(false);
					return;
				}
				callback.execute(true);
			}
		});
	}
	
	/**
	 * Collects the selected monitor's values in a fixed order for the apply dialog; the names here
	 * must match those setParamValue tests.
	 */
	protected List<DeployApplyKVParam> buildDmMonitorParams(DeployDmMonitor monitor){
		List<DeployApplyKVParam> params = new ArrayList<DeployApplyKVParam>();
		{
			DeployApplyKVParam param = new DeployApplyKVParam();
			// The host entry is left out when the monitor has no host.
			if(monitor.getDeployMainframe() != null){
				param.setParamName("监视器主机");
				param.setParamValue(monitor.getDeployMainframe().getOuterIp());
				params.add(param);
			}
		}
		{
			DeployApplyKVParam param = new DeployApplyKVParam();
			param.setParamName("启动监视器");
			param.setParamValue(monitor.isNeedStart());
			params.add(param);
		}
		DmMonitorIni monitorIni = ((DmMonitorIni)monitor.getIni());
		{
			DeployApplyKVParam param = new DeployApplyKVParam();
			param.setParamName("MON_DW_CONFIRM");
			param.setParamValue(monitorIni.getMonDwConfirm());
			params.add(param);
		}
		{
			DeployApplyKVParam param = new DeployApplyKVParam();
			param.setParamName("MON_LOG_INTERVAL");
			param.setParamValue(monitorIni.getLogInterval());
			params.add(param);
		}
		{
			DeployApplyKVParam param = new DeployApplyKVParam();
			param.setParamName("MON_LOG_FILE_SIZE");
			param.setParamValue(monitorIni.getLogFileSize());
			params.add(param);
		}
		{
			DeployApplyKVParam param = new DeployApplyKVParam();
			param.setParamName("MON_LOG_SPACE_LIMIT");
			param.setParamValue(monitorIni.getLogSpaceLimit());
			params.add(param);
		}
		{
			DeployApplyKVParam param = new DeployApplyKVParam();
			param.setParamName("MON_HB_INTERVAL");
			param.setParamValue(monitorIni.getHbInterval());
			params.add(param);
		}
		{
			DeployApplyKVParam param = new DeployApplyKVParam();
			param.setParamName("MON_BRO_INTERVAL");
			param.setParamValue(monitorIni.getBroInteval());
			params.add(param);
		}
		{
			DeployApplyKVParam param = new DeployApplyKVParam();
			param.setParamName("MON_VOTE_INTERVAL");
			param.setParamValue(monitorIni.getVoteInterval());
			params.add(param);
		}
		
		return params;
	}
	
	/**
	 * Returns every table element except the given monitor, compared with equals.
	 */
	protected List<DeployApplicable> getOtherDeployEps(DeployDmMonitor monitor){
		List<DeployApplicable> otherMonitorList = new ArrayList<DeployApplicable>();
		for (Object element : this.dmMonitorTable.getElements()) {
			if(!element.equals(monitor)){
				otherMonitorList.add((DeployDmMonitor)element);
			}
		}
		return otherMonitorList;
	}
	
	/**
	 * Applies one named value to a monitor; names it does not know are ignored.
	 */
	protected void setParamValue(DeployDmMonitor monitor, String paramName, Object paramValue){
		// The host value is an IP resolved through deployMainframeMap, and the monitor moves
		// between the hosts' lists just as the host select handler does it.
		if(paramName.equals("监视器主机")){
			DeployMainframe deployMainframe = deployMainframeMap.get(((String)paramValue));
			// 将监视器从原主机移到新主机
			monitor.getDeployMainframe().getMonitorList().remove(monitor);
			deployMainframe.addMonitor(monitor);
		}else if(paramName.equals("启动监视器")){
			// The casts match the boxed types buildDmMonitorParams stored: Boolean for the start
			// flag and Integer for INI values.
			monitor.setNeedStart((Boolean)paramValue);
		}
		else if(paramName.equals("MON_DW_CONFIRM")){
			((DmMonitorIni)monitor.getIni()).setMonDwConfirm((Integer)paramValue);
		}else if(paramName.equals("MON_LOG_INTERVAL")){
			((DmMonitorIni)monitor.getIni()).setLogInterval((Integer)paramValue);
		}else if(paramName.equals("MON_LOG_FILE_SIZE")){
			((DmMonitorIni)monitor.getIni()).setLogFileSize((Integer)paramValue);
		}else if(paramName.equals("MON_LOG_SPACE_LIMIT")){
			((DmMonitorIni)monitor.getIni()).setLogSpaceLimit((Integer)paramValue);
		}else if(paramName.equals("MON_HB_INTERVAL")){
			((DmMonitorIni)monitor.getIni()).setHbInterval((Integer)paramValue);
		}else if(paramName.equals("MON_BRO_INTERVAL")){
			((DmMonitorIni)monitor.getIni()).setBroInteval((Integer)paramValue);
		}else if(paramName.equals("MON_VOTE_INTERVAL")){
			((DmMonitorIni)monitor.getIni()).setVoteInterval((Integer)paramValue);
		}
	}

}
