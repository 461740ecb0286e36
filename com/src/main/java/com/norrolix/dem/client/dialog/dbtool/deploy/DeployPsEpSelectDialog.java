/*
 * A selection dialog that lists the deployment's database instances not yet placed in any group
 * and lets the user pick them as primaries (when no primary instance is given) or as standbys of
 * the given primary. initDialog filters the candidate list and sets the default instance type, and
 * checkFields validates the choice. In cluster mode (value 2), checkFields also merges the
 * selection into one DeployRacEps entry. checkFields must succeed before okPressed, because it
 * fills selectEpType and selectedEpList, which okPressed reads. okPressed may first ask the agent
 * service whether the cluster's deploy directories already hold files, then writes new groups or
 * standbys into the shared DeployMetaData. If the user is refused along the way, recoverRacEps
 * undoes the merge.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployGroup;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.DeployRacEps;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacMetaData;
import com.norrolix.dem.client.service.IDMAgentServiceClientService;
import com.norrolix.dem.client.service.IDMAgentServiceClientServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DeployPsEpSelectDialog extends BaseDialog {
	/**
	 * Shared deployment model: the dialog reads candidate instances and groups from it, and
	 * okPressed adds groups or standbys to it.
	 */
	private DeployMetaData metaData;
	/** 原主库 */
	private DeployEp primaryEp;
	/** 实例表格 */
	private CommonTable epTv;
	/** 选择实例类型 */
	private SelectItem epTypeSelectItem;
	/** 选择的实例类型 */
	private int selectEpType;
	/** 选择实例列表 */
	private List<DeployEp> selectedEpList;
	/** 实例模式 */
	private RadioGroupItem epModeGroupItem;
	/**DSC环境配置*/
	private DeployRacMetaData racMetaData;
	/**DSC环境名称*/
	private TextItem racNameItem;
	
	/**
	 * A fresh DeployRacMetaData is made for each dialog, keyed by the deployment id; checkFields
	 * later stores the cluster name in it before merging instances.
	 */
	public DeployPsEpSelectDialog(DeployEp primaryEp, DeployMetaData metaData) {
		super();
		this.primaryEp = primaryEp;
		this.metaData = metaData;
		this.racMetaData = new DeployRacMetaData(metaData.getDeployId());
	}
	
	/**
	 * A null primaryEp means the user is choosing primary instances; otherwise the choices become
	 * standbys of that primary.
	 */
	public String getDialogTitle() {
		if (primaryEp == null) {
			return "选择主库";
		}
		return "选择备库";
	}
	
	protected int getDialogSize() {
		return 3;
	}
	
	/**
	 * epModeGroupItem and racNameItem are created only when supportRacEpMode() is true and stay
	 * null otherwise, which is why later code tests them for null or checks supportRacEpMode()
	 * first.
	 */
	protected void createDialogArea(VLayout layout) {
		DynamicForm form = new DynamicForm();
		form.setPadding(6);
		form.setCellPadding(4);
		form.setHeight100();
		form.setWidth100();	
		form.setColWidths("12%","90%");
		
		//实例列表		
		epTv = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				// Only the header of column 4 changes with the version; getColumnText always fills
				// that column from getDwPort().
				if(metaData.versionLargedmwatcher3_0()){
					return new String[] {"实例名","主机","PORT_NUM","MAL_PORT","MAL_INST_DW_PORT","MAL_DW_PORT"};
				}
				else{
					return new String[] {"实例名","主机","PORT_NUM","MAL_PORT","DW_PORT","MAL_DW_PORT"};
				}
				
			}
			
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				// Column 0 takes the width left over ("*"), and so does any index outside 0 to 5.
				switch (columnIndex) {
				case 0:
					return "*";
				case 1:
					return 140;
				case 2:
					return 80;
				case 3:
					return 75;
				case 4:
					return 130;
				case 5:
					return 100;
				}
				return "*";
			}
			
			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				switch (columnIndex) {
				case 0:
				case 1:
					return Alignment.LEFT;
				default:
					return Alignment.CENTER;
				}
			}
			
			// The checkbox column enables multi-select; checkFields and recoverRacEps read the
			// choices through getSelectElements().
			@Override
			protected boolean showCheckBox() {
				return true;
			}
			
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				DeployEp ep = (DeployEp) element;
				switch (columnIndex) {
				case 0:
					return ep.getInstName();
				case 1:
					return ep.getDeployMainframe().getHostDisplayName();
				case 2:
					return ep.getInstPort();
				case 3:
					return ep.getMalPort();				
				case 4:
					return ep.getDwPort();					
				case 5:
					return ep.getMalDwPort();					
				}
				return null;
			}
		};
		epTv.setWidth100();
		epTv.setHeight100();
		CanvasItem epItem=new CanvasItem();
		epItem.setColSpan(2);
		epItem.setTitle("实例列表");
		epItem.setTitleOrientation(TitleOrientation.TOP);
		epItem.setWidth("*");
		epItem.setCanvas(epTv);
		
		
		//实例类型选择框
		epTypeSelectItem = new SelectItem();
		epTypeSelectItem.setTitleAlign(Alignment.LEFT);
		epTypeSelectItem.setColSpan(1);
		epTypeSelectItem.setTitle("实例类型");
		epTypeSelectItem.setWrapTitle(false);
		epTypeSelectItem.setWidth("*");
		epTypeSelectItem.addChangedHandler(new ChangedHandler() {				
			@Override
			public void onChanged(ChangedEvent event) {
				// Type value 2 forces instance mode 1 and locks the radio group, so a cluster
				// cannot be built for that type; any other type unlocks it.
				if(2 == Integer.valueOf(epTypeSelectItem.getValueAsString())){
					//该实例类型强制选中单机模式, 且无法编辑					
					if(epModeGroupItem != null){
						epModeGroupItem.setValue(1);
						epModeGroupItem.disable();	
					}					
				}
				else{
					if(epModeGroupItem != null){
						epModeGroupItem.enable();	
					}					
				}
			}
		});
		
		if(supportRacEpMode()){
			//实例模式	
			epModeGroupItem = new RadioGroupItem();
			epModeGroupItem.setShowTitle(false);
			epModeGroupItem.setVertical(false);
			epModeGroupItem.setWrap(false);
			epModeGroupItem.setColSpan(2);
			LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
			// Keys "1" and "2" are the mode values parsed with Integer.valueOf in checkFields and
			// okPressed; mode 2 is the path that builds a DeployRacEps.
			valueMap.put("1", DeployEp.getEpModeStr(1));
			valueMap.put("2", DeployEp.getEpModeStr(2));
			epModeGroupItem.setValueMap(valueMap);
			epModeGroupItem.setDefaultValue(1);
			
			//RAC名称
			racNameItem = new TextItem();
			racNameItem.setTitle("DMDSC名称");
			racNameItem.setWidth("*");
			racNameItem.setColSpan(2);
			
			// In cluster-capable mode the name field sits between the mode radio group and the
			// table.
			form.setFields(epTypeSelectItem, epModeGroupItem, racNameItem,  epItem);		
			// The name field is visible only in mode 2, since only that mode needs a cluster name.
			epModeGroupItem.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					int epMode = Integer.valueOf(epModeGroupItem.getValueAsString());
					if(epMode == 1){	
						racNameItem.hide();
					}
					else{	
						racNameItem.show();
					} 
				}
			});	
		}
		else{
			form.setFields(epTypeSelectItem,  epItem);
		}	
		layout.addMember(form);
	}
	
	@Override
	protected void initDialog() {
		// Every instance already in a group is removed from the candidate list, and a cluster
		// entry in a group removes its member instances. existRac records whether any group holds
		// a cluster entry.
		boolean existRac = false;
		List<DeployEp> allDeployEps = metaData.getDeployEps();
		List<DeployGroup> groups = metaData.getDeployGroups();
		if(groups!=null){
			for(DeployGroup group:groups){
				for(DeployEp deployEp: group.getAllEpList()){		
					if(deployEp.getEpMode() == DeployEp.EP_MODE_RAC){
						existRac = true;
						allDeployEps.removeAll(((DeployRacEps)deployEp).getEps());
					}
					else{
						allDeployEps.remove(deployEp);
					}
				}
			}
		}	
		
		// When choosing primaries, the type list comes from supportEpTypes(true) and the type is
		// fixed at "1".
		if (primaryEp == null) {
			epTypeSelectItem.setValueMap(metaData.supportEpTypes(true));
			epTypeSelectItem.setDisabled(true);//选择主库时实例类型不能修改
			epTypeSelectItem.setValue("1");
		} else {
			LinkedHashMap<String, String> epTypeMap = metaData.supportEpTypes(false);
			if(supportRacEpMode()){
				// If a cluster already exists in any group, type "2" is dropped from the standby
				// choices.
				if(existRac){//存在DSC环境时移除该实例类型
					epTypeMap.remove("2");
				}
				epTypeSelectItem.setValueMap(epTypeMap);
				// The default standby type follows the watch type: watch type 2 gives 3, 3 gives
				// 5, 1 gives 2, and anything else gives 3.
				if (metaData.getDmWatchType() == 2) {
					epTypeSelectItem.setValue(3);
				} else if (metaData.getDmWatchType() == 3) {
					epTypeSelectItem.setValue(5);
				} else if (metaData.getDmWatchType() == 1) {
					epTypeSelectItem.setValue(2);
				} else {
					epTypeSelectItem.setValue(3);
				}
			}else{
				// Without cluster support, the standby list is not pruned and defaults to type 2.
				epTypeSelectItem.setValueMap(epTypeMap);
				epTypeSelectItem.setValue(2);
			}
		}
		// 刷新实例表格
		epTv.setElements(allDeployEps.toArray(new DeployEp[allDeployEps.size()]));
		// A single remaining candidate is pre-selected to save a click.
		if (allDeployEps.size() == 1) {
			epTv.selectElement(allDeployEps.get(0));
		}
		
		if(supportRacEpMode()){
			// Firing ChangedEvent runs the mode handler once, so racNameItem starts hidden to
			// match default mode 1.
			epModeGroupItem.setDefaultValue(1);
			epModeGroupItem.fireEvent(new ChangedEvent(epModeGroupItem.getJsObj()));
			
			//如果racName存在，则赋值
			if (CStringUtil.isNotEmpty(racMetaData.getDeployName())) {
				racNameItem.setValue(racMetaData.getDeployName());
			}	
			
			//该监视类型下实例模式只能选择单机
			if(metaData.getDmWatchType() == 1){
				 epModeGroupItem.setValue(1);
				 epModeGroupItem.setDisabled(true);
			}
		}	
	}
	
	@Override
	protected boolean checkFields() {
		// Returns false after showing an error. On success, selectedEpList holds either the raw
		// selection or one DeployRacEps wrapping it.
		selectEpType = Integer.valueOf(epTypeSelectItem.getValueAsString());
		Object[] objs = epTv.getSelectElements();
		if (objs == null || objs.length == 0) {
			SimpleMessageDialog.openError("请选择要作为" + metaData.getEpTypeStr(selectEpType) + "实例!");
			return false;
		} 
		List<DeployEp> eps=new ArrayList<DeployEp>();
		for(Object obj:objs)
			eps.add((DeployEp)obj);
		// Type 4 is exempt from the cap of 8. Existing standbys are counted as the standby list
		// size minus the async list size. Example: 5 standbys of which 2 are async gives 3;
		// selecting 6 makes 9 > 8, and the message says only 5 more may be chosen.
		if (primaryEp != null && selectEpType!=4) {
			// 检查不能超过8个备库
			int existStandbyEpCount=0;
			if(primaryEp.getDeployGroup().getStandbyEpList()!=null)
				existStandbyEpCount = primaryEp.getDeployGroup().getStandbyEpList().size() - primaryEp.getDeployGroup().getAsyncEpList().size();
			if( existStandbyEpCount+ eps.size()> 8) {
				SimpleMessageDialog.openError(epTypeSelectItem.getDisplayValue() + "最多数量为8个,只能再选" + 
						(8-existStandbyEpCount) + "个" + epTypeSelectItem.getDisplayValue() + "!");
				return false;
			}
		}	
		
		
		if (epModeGroupItem != null) {
			int epMode = Integer.valueOf(epModeGroupItem.getValueAsString());
			if(epMode == 2){
				//检测racName是否合法
				String racName = CStringUtil.trimToEmpty(racNameItem.getValueAsString());
				if (CStringUtil.isEmpty(racName)) {
					SimpleMessageDialog.openError(racNameItem.getTitle() + "不能为空!");
					racNameItem.focusInItem();
					return false;
				}
				// The limit is measured in bytes from String.getBytes(), so a name made of
				// multi-byte characters reaches 16 before 16 characters.
				if (racName.getBytes().length > 16) {
					SimpleMessageDialog.openError(racNameItem.getTitle() + "长度不能超过" + 16 + "!");
					racNameItem.focusInItem();
					return false;
				}

				//名称不能包含特殊字符
				boolean hasWindows = false; 
				boolean hasLinux = false;
				for (DeployEp ep : eps) {
					DeployMainframe mppMainframe = ep.getDeployMainframe();
					if (mppMainframe.isWin()) {
						hasWindows = true;
					} else {
						hasLinux = true;
					}
				}

				if (hasWindows && !CSystemUtil.isValidDirName(racName, true)) {
					SimpleMessageDialog.openError(racNameItem.getTitle() + "不能包含特殊字符(|<>\\?*:/\\\\)!");
					racNameItem.focusInItem();
					return false;
				}
				if (hasLinux && !CSystemUtil.isValidDirName(racName, false)) {
					SimpleMessageDialog.openError(racNameItem.getTitle() + "不能包含特殊字符(/)!");
					racNameItem.focusInItem();
					return false;
				}

				//名称不能重复
				List<DeployGroup> groups = metaData.getDeployGroups();
				List<DeployEp> epList = null;
				if(groups != null){
					for(DeployGroup group : groups){
						epList = group.getAllEpList();
						for(DeployEp ep : epList){
							if(ep.getEpMode() == DeployEp.EP_MODE_RAC && ep.getInstName().equals(racName)){
								SimpleMessageDialog.openError("已经存在相同名称" + racName + "的" + "DMDSC" + "环境!");
								racNameItem.focusInItem();
								return false;
							}
						}
					}
				}
				
				//单个DSC环境实例数为2-16个
				if(eps.size() < 2){
					SimpleMessageDialog.openError("目前" + "DMDSC" + "最少支持2个实例!");
					return false;
				}
				if (eps.size() > 16) {
					SimpleMessageDialog.openError("目前" + "DMDSC" + "最多支持16个实例!");
					return false;
				}
				
				// The name is stored first because FillEps receives racMetaData. The merge changes
				// the selected instances, so every later failure path must call recoverRacEps.
				racMetaData.setDeployName(racName);
				DeployRacEps racEps = new DeployRacEps();
				racEps.FillEps(eps, metaData, racMetaData);
				
				selectedEpList = new ArrayList<DeployEp>();
				selectedEpList.add(racEps);
			} else {
				selectedEpList = eps;
			}
		} else {
			selectedEpList = eps;
		}	
		
		// For watch types 2 and 3, a primary choice must yield one entry; a merged cluster counts
		// as one. The merge has already happened here, so it is undone before returning false.
		if ((metaData.getDmWatchType() == 3 || metaData.getDmWatchType() == 2)
				&& primaryEp == null && selectedEpList.size() > 1) {
			SimpleMessageDialog.openError("最多只能配置一个主库");
			recoverRacEps();
			return false;
		}
		return true;
	}
	
	/**
	 * 将合并成RAC的实例恢复
	 */
	private void recoverRacEps(){
		// The current table selection is re-read and handed to removeEps of each DeployRacEps, so
		// the members go back out of the merged entry. It does nothing before checkFields has set
		// selectedEpList.
		if(selectedEpList != null){
			Object[] objs = epTv.getSelectElements();
			List<DeployEp> eps = new ArrayList<DeployEp>();
			if (objs != null && objs.length > 0) {
				for (Object obj : objs) {
					eps.add((DeployEp) obj);
				}
			}
			for(DeployEp ep : selectedEpList){
				if(ep instanceof DeployRacEps){
					((DeployRacEps)ep).removeEps(metaData, eps);
				}
			}
		}
	}
	
	@Override
	protected void okPressed() {
		// true applies the selection and closes the dialog; false undoes any merge and re-enables
		// the buttons so the user can edit and retry.
		final BooleanCallback callback = new BooleanCallback(){
			@Override
			public void execute(Boolean value) {
				if(value){
					if (primaryEp == null) {
						List<DeployGroup> groupList =metaData.getDeployGroups();
						if (groupList == null){
							groupList=new ArrayList<DeployGroup>();
						}
						//组名从1开始递增
						DeployGroup group=null;
						// Each selected entry gets its own new group, named from the running group
						// count. Example: with 2 groups already present, selecting two instances
						// makes GRP3 and GRP4.
						for (DeployEp ep : selectedEpList) {
							ep.setEpType(selectEpType);
							group=new DeployGroup();
							group.setGroupName("GRP"+(groupList.size()+1));
							group.setPrimaryEp(ep);
							groupList.add(group);
						}
						metaData.setDeployGroups(groupList);
					} else {
						for (DeployEp ep : selectedEpList) {
							ep.setEpType(selectEpType);
							primaryEp.getDeployGroup().addStandbyEp(ep);
							// For type 4 on versions where versionLargedmwatcher4_0() is false,
							// the standby also records the primary's instance name.
							if(selectEpType == 4 && !metaData.versionLargedmwatcher4_0()){
								ep.setHostEpName(primaryEp.getInstName());
							}
						}
					}
					destroy();
					afterOkPressed();
				}else{
					recoverRacEps();
					enableButtonsAndHideWaiting();
				}
			}		
		};
		
		//检查DSC环境的部署目录是否已存在文件
		if(supportRacEpMode() && Integer.valueOf(epModeGroupItem.getValueAsString()) == 2){	
			IDMAgentServiceClientServiceAsync dmClientServiceAsync = GWT.create(IDMAgentServiceClientService.class);
		
			List<DeployMainframe> mainframeList = ((DeployRacEps)selectedEpList.get(0)).getMetaData().getDeployMainframes();
			for (DeployMainframe tempMainframe : mainframeList) {
				boolean isWin = tempMainframe.isWin();
				// The trailing separator is stripped before joining. Example: Linux work dir
				// "/opt/dm/" becomes "/opt/dm", and the deploy path becomes "/opt/dm/" +
				// deployment name + "/" + cluster name.
				tempMainframe.setWorkDirPath(CSystemUtil.removeEndSeparatorOfPath(tempMainframe.getWorkDirPath(), isWin));
				String deployDirPath = "";
				if (tempMainframe.getWorkDirPath().endsWith(CSystemUtil.getFileSeparator(isWin))) {
					deployDirPath = tempMainframe.getWorkDirPath() + metaData.getDeployName() + CSystemUtil.getFileSeparator(isWin)
							+ selectedEpList.get(0).getInstName();
				} else {
					deployDirPath = tempMainframe.getWorkDirPath() + CSystemUtil.getFileSeparator(isWin) + metaData.getDeployName()
							+ CSystemUtil.getFileSeparator(isWin) + selectedEpList.get(0).getInstName();
				}
				tempMainframe.setDeployPath(deployDirPath);
			}		
			
			// This call is asynchronous, so okPressed returns at once and the outcome arrives
			// through callback. Any host whose directory already holds files makes the check fail,
			// and so does a service error.
			dmClientServiceAsync.checkDeployEpParamForRemote(mainframeList,true, metaData.getType(), metaData.isDeployAsService(), new AsyncCallback<List<DeployMainframe>>() {
				@Override
				public void onSuccess(List<DeployMainframe> notEmptyDeployMainframes) {
					if (notEmptyDeployMainframes != null && notEmptyDeployMainframes.size() > 0) {
						final StringBuffer str = new StringBuffer();
						str.append("以下目录存在文件:").append("<br/>");
						for (DeployMainframe mainframe : notEmptyDeployMainframes) {
							str.append(CStringUtil.getHtmlBlankSpace(2)).append(mainframe.getHostDisplayName() + "目录" + mainframe.getDeployPath()).append("<br/>");
						}
						str.append("请重新输入DMDSC名称!").append("<br/>");
						SimpleMessageDialog.openError(str.toString());
						racNameItem.focusInItem();
						callback.execute(false);
						return ;
					}
					callback.execute(true);
				}				
				@Override
				public void onFailure(Throwable t) {
					SimpleMessageDialog.openError("检查DMDSC名称出错!", t);
					callback.execute(false);
				}
			});
		} else{
			callback.execute(true);
		}	
	}
	
	/**
	 * Hook run after the selection is saved and the dialog is destroyed; it is empty here for
	 * subclasses to override.
	 */
	protected void afterOkPressed(){
		
	}
	
	/**
	 * Cluster mode needs the version check to pass and any watch type other than 1.
	 */
	protected boolean supportRacEpMode(){
		return metaData.versionLargedmwatcher3_0() && metaData.getDmWatchType() != 1;
	}
}
