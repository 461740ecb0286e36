/*
 * Lets the user pick which unassigned database instances become primaries or standbys in a deploy
 * plan, optionally binding several into one DMDSC cluster entry. The constructor resolves the
 * shared DSC metadata, createDialogArea builds the widgets, and initDialog fills them with the
 * instances not yet in any group and picks default types. checkFields validates the selection and
 * stores it in selectedEpList and selectEpType. okPressed then, for DMDSC mode, asks the agent
 * service whether the target directories are empty before writing the selection into the deploy
 * groups. If validation or the remote check fails, recoverRacEps undoes the grouping.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy2;

import com.norrolix.agent.plugin.deploy.model.DeployDscEps;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployEp.EpType;
import com.norrolix.agent.plugin.deploy.model.DeployGroup;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscMetaData;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.service.IDMAgentServiceClientService;
import com.norrolix.dem.client.service.IDMAgentServiceClientServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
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
	private DeployMetaData metaData;
	private DeployEp primaryEp;
	
	private CommonTable epTv;

	private SelectItem epTypeSelectItem; //实例类型选择项
	
	/**
	 * Set by checkFields from the type select item, then applied to every selected instance in
	 * okPressed.
	 */
	private EpType selectEpType; //选择的实例类型
	/**
	 * Holds the plain selected instances, or a single DeployDscEps wrapping them when mode 2 is
	 * chosen.
	 */
	private List<DeployEp> selectedEpList; //选择的实例
	
	/**
	 * Only created when supportRacEpMode() is true, so every use elsewhere checks for null or
	 * calls that method first.
	 */
	private RadioGroupItem epModeGroupItem;
	
	/**
	 * Shared DSC metadata that names the cluster and is handed to DeployDscEps.FillEps in
	 * checkFields.
	 */
	private DeployDscMetaData dscMetaData;
	private TextItem racNameItem;
	
	/**
	 * Reuses the DSC metadata of the first existing DSC entry, so every new cluster in this deploy
	 * shares it. When the list is empty, fresh metadata is built with the default name "dmdsc" and
	 * a redeploy flag taken from the deploy type.
	 */
	public DeployPsEpSelectDialog(final DeployEp primaryEp, final Deploy deploy) {
		this.primaryEp = primaryEp;
		metaData = (DeployMetaData) deploy.getMetaData();
		List<DeployDscEps> dscEpsList = metaData.getDeployDscEpsListFromGroup();
		if(dscEpsList != null && dscEpsList.size() == 0) {
			dscMetaData = new DeployDscMetaData(metaData.getDeployId(), deploy.getClusterType(),deploy.getDeployType() == Deploy.DEPLOY_TYPE_REDEPLOY);
			dscMetaData.setDeployName("dmdsc");
		}else {
			dscMetaData = dscEpsList.get(0).getDscMetaData();
		}
		
	}

	@Override
	public String getDialogTitle() {
		// A null primaryEp means the dialog chooses primaries, otherwise it chooses standbys for
		// that primary's group.
		if(primaryEp == null) {
			return "选择主库";
		}
		
		return "选择备库";
	}

	@Override
	protected int getDialogSize() {
		return 3;
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		DynamicForm form = new DynamicForm();
		form.setPadding(6);
		form.setCellPadding(4);
		form.setHeight100();
		form.setWidth100();
		form.setColWidths("110","*");
		
		//实例列表
		epTv = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				// Only the header text of column 4 changes with isDw(); getColumnText returns
				// getMalInstDwPort for that column in both cases.
				if(metaData.isDw()) {
					return new String[] {"实例名","主机","PORT_NUM","MAL_PORT","MAL_INST_DW_PORT","MAL_DW_PORT"};
				}
				
				return new String[] {"实例名","主机","PORT_NUM","MAL_PORT","DW_PORT","MAL_DW_PORT"};
			}
			
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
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
				default:
					return "*";
				}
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
					return ep.getDeployMainframe().getName();
				case 2:
					return ep.getInstPort();
				case 3:
					return ep.getMalPort();
				case 4:
					return ep.getMalInstDwPort();
				case 5:
					return ep.getMalDwPort();
				}
				return null;
			}
		};
		epTv.setWidth100();
		epTv.setHeight100();
		
		final CanvasItem epItem = new CanvasItem();
		epItem.setColSpan(2);
		epItem.setTitle("实例列表");
		epItem.setTitleOrientation(TitleOrientation.TOP);
		epItem.setWidth("*");
		epItem.setCanvas(epTv);
		
		//实例类型选择
		epTypeSelectItem = new SelectItem();
		epTypeSelectItem.setTitleAlign(Alignment.LEFT);
		epTypeSelectItem.setColSpan(2);
		epTypeSelectItem.setTitle("实例类型");
		epTypeSelectItem.setWrapTitle(false);
		epTypeSelectItem.setWidth("*");
		// Choosing STANDBY_MPP forces the single-instance mode 1 and locks the radio group, while
		// any other type unlocks it again.
		epTypeSelectItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if(EpType.STANDBY_MPP == EpType.valueOf(epTypeSelectItem.getValueAsString())  ) {
					if(epModeGroupItem != null ) {
						epModeGroupItem.setValue(1);
						epModeGroupItem.disable();		
					}					
				}else {
					if(epModeGroupItem != null ) {
						epModeGroupItem.enable();
					}					
				}
			}
		});
		
		// The mode radio group and the DSC name field only exist in this branch, which is why
		// later code guards them with null checks or supportRacEpMode().
		if(supportRacEpMode()) {
			// run mode
			epModeGroupItem = new RadioGroupItem();
			epModeGroupItem.setShowTitle(false);
			epModeGroupItem.setVertical(false);
			epModeGroupItem.setWrap(false);
			epModeGroupItem.setColSpan(2);
			LinkedHashMap<String, String> valueMap = new LinkedHashMap<>();
			valueMap.put("1", DeployEp.getEpModeStr(1));
			valueMap.put("2", DeployEp.getEpModeStr(2));
			epModeGroupItem.setValueMap(valueMap);
			epModeGroupItem.setDefaultValue(Integer.valueOf(1));
			
			// 配置dsc名称
			racNameItem = new TextItem();
			racNameItem.setTitle("DMDSC名称");
			racNameItem.setTitleAlign(Alignment.LEFT);
			racNameItem.setWidth("*");
			racNameItem.setColSpan(2);
			
			
			form.setFields(new FormItem[] {epTypeSelectItem,epModeGroupItem,racNameItem,epItem});
			
			// The name field is hidden in mode 1, since a DSC name is only read when mode 2 is
			// chosen.
			epModeGroupItem.addChangedHandler(new ChangedHandler() {

				@Override
				public void onChanged(ChangedEvent event) {
					int epMode = Integer.valueOf(epModeGroupItem.getValueAsString());
					if (epMode == 1 ) {
						racNameItem.hide();

					}  else {
						racNameItem.show();
					}
				}
				
			});
			
		}else {	
			form.setFields(new FormItem[] {epTypeSelectItem,epItem});
		}
		layout.addMember(form);
	}

	@Override
	protected void initDialog() {
		// Becomes true if any group already holds a mode 2 entry, which later removes STANDBY_MPP
		// from the standby choices.
		boolean existRac = false;
		//取得未被添加的实例集合
		List<DeployEp> allDeployEps = metaData.getDeployEps();
		List<DeployGroup> groups = metaData.getDeployGroups();
		if(groups != null) {
			for (DeployGroup group : groups) {
				List<DeployEp> epList = group.getAllEpList();
				for (DeployEp ep : epList) {
					if(ep.getEpMode() == 2) {
						existRac = true ;
						allDeployEps.removeAll(((DeployDscEps)ep).getEps());
					}else {
						allDeployEps.remove(ep);
					}
					
				}
			}
		}
		
		//实例类型选择项列表
		if(primaryEp == null) {
			//选择主库时的主库选择项列表
			epTypeSelectItem.setValueMap(metaData.supportEpTypes(true));
			// When picking primaries, the type is fixed to PRIMARY and cannot be changed.
			epTypeSelectItem.setDisabled(true);
			epTypeSelectItem.setValue(EpType.PRIMARY.toString());
		}else {
			//选择备库时的备库选择项列表
			LinkedHashMap<String, String> epTypeMap = metaData.supportEpTypes(false);
			// 特殊处理，可用的备库类型及默认值根据所选监视工具及rac环境限制
			if(supportRacEpMode()) {
				// If a DSC group already exists, STANDBY_MPP is no longer offered as a standby
				// type.
				if(existRac) {
					epTypeMap.remove(EpType.STANDBY_MPP.toString());
				}
				epTypeSelectItem.setValueMap(epTypeMap);
				// The default standby type follows the watch type: 8 gives STANDBY_REALTIME, 16
				// gives STANDBY_TIMELY, 2 gives STANDBY_MPP, and any other value falls back to
				// STANDBY_REALTIME.
				if(metaData.getDmWatchType() == 8) {
					epTypeSelectItem.setValue(EpType.STANDBY_REALTIME.toString());
				}else if(metaData.getDmWatchType() == 16) {
					epTypeSelectItem.setValue(EpType.STANDBY_TIMELY.toString());
				}else if(metaData.getDmWatchType() == 2) {
					epTypeSelectItem.setValue(EpType.STANDBY_MPP.toString());
				}else {
					epTypeSelectItem.setValue(EpType.STANDBY_REALTIME.toString());
				}
			}else {
				epTypeSelectItem.setValueMap(epTypeMap);
				epTypeSelectItem.setValue(EpType.STANDBY_MPP.toString());
			}
			
		}
		
		epTv.setElements(allDeployEps.toArray(new DeployEp[allDeployEps.size()]));
		// With exactly one candidate instance, it is preselected to save a click.
		if(allDeployEps.size() == 1) {
			epTv.selectElement(allDeployEps.get(0));
		}	
		if(supportRacEpMode()) {
			
			epModeGroupItem.setDefaultValue(Integer.valueOf(1));
			// Firing the changed event by hand runs the mode handler once, so the name field
			// starts hidden to match the default mode 1.
			epModeGroupItem.fireEvent(new ChangedEvent(epModeGroupItem.getJsObj()));
			if(CStringUtil.isNotEmpty(dscMetaData.getDeployName())) {
				racNameItem.setValue(dscMetaData.getDeployName());
			}
			//MPP
			if( metaData.getDmWatchType() == 2) {
				epModeGroupItem.setValue(1);
				epModeGroupItem.setDisabled(true);
			}
		}
	}

	@Override
	protected boolean checkFields() {
		// Each failed check shows an error and returns false before selectedEpList is set. The one
		// exception is the final primary-count check, which sets it and then undoes the DSC
		// grouping.
		selectEpType = EpType.valueOf(epTypeSelectItem.getValueAsString());
		//判断是否选择实例
		Object[] objs = epTv.getSelectElements();
		if(objs == null || objs.length == 0) {
			SimpleMessageDialog.openError("请选择要作为" + metaData.getEpTypeStr(selectEpType) +"实例!");
			return false;
		}
		
		List<DeployEp> eps = new ArrayList<DeployEp>();
		for (Object obj : objs) {
			eps.add((DeployEp) obj);
		}
		
		//判断是否超过最大实例数
		if(primaryEp != null && selectEpType != EpType.STANDBY_ASYNC) {
			int existStandbyEpCount = 0;
			if(primaryEp.getDeployGroup().getStandbyEpList() != null) {
				existStandbyEpCount = primaryEp.getDeployGroup().getStandbyEpList().size() - primaryEp.getDeployGroup().getStandbyEpList(EpType.STANDBY_ASYNC).size();
			}
			
			if((existStandbyEpCount + eps.size()) > 8) {
				SimpleMessageDialog.openError( epTypeSelectItem.getDisplayValue() + "最多数量为" + 8 + "个,"
												+ "只能再选" + (8 - existStandbyEpCount) + "个" + epTypeSelectItem.getDisplayValue() + "!");
				return false;
			}
		}
		
		//判断是否需要配置rac
		if(epModeGroupItem != null) {
			int epMode = Integer.valueOf(epModeGroupItem.getValueAsString());
			if (epMode == 2) {
				// 如果为rac，则需要将dsc环境配置进去
				String racName = CStringUtil.trimToEmpty(racNameItem.getValueAsString());
				
				if (CStringUtil.isEmpty(racName)) {
					SimpleMessageDialog.openError(racNameItem.getTitle() + "不能为空!");
					racNameItem.focusInItem();
					return false;
				}
				
				// The limit counts bytes, not characters, so multibyte characters use up the 16
				// faster.
				if (racName.getBytes().length > 16) {
					SimpleMessageDialog.openError(racNameItem.getTitle() + "长度不能超过" + 16 + "!");
					racNameItem.focusInItem();
					return false;
				}
				
				// The name is checked against Windows directory rules if any selected host is
				// Windows, and against Linux rules if any is not, so a mixed selection must pass
				// both.
				boolean hasWindows = false;
				boolean hasLinux = false;
				for (DeployEp ep : eps) { 
					DeployMainframe mppMainframe = ep.getDeployMainframe();
					if (mppMainframe.isWin()) {
						hasWindows = true;
					}else {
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

				
				// A new DSC name must differ from the instance name of every existing mode 2 entry
				// in every group.
				List<DeployGroup> groups = metaData.getDeployGroups();
				List<DeployEp> epList = null;
				if(groups != null) {
					for (DeployGroup group : groups) {
						epList = group.getAllEpList();
						for (DeployEp ep : epList) {
							if(ep.getEpMode() == 2) {
								if(ep.getInstName().equals(racName)) {
									SimpleMessageDialog.openError("已经存在相同名称" + racName + "的" + "DMDSC" + "环境!");
									racNameItem.focusInItem();
									return false;
								}
							}
							
						}
					}
				}
				
				// A DSC cluster must hold between 2 and 16 instances, inclusive.
				if(eps.size() < 2 ) {
					SimpleMessageDialog.openError("目前DMDSC最少支持2个实例!");
					return false;
				}
				
				if(eps.size() > 16 ) {
					SimpleMessageDialog.openError("目前DMDSC最多支持16个实例!");
					return false;
				}
				
				dscMetaData.setDeployName(racName);
				
				// The selected instances are folded into one DeployDscEps, so selectedEpList ends
				// up with exactly one element in mode 2.
				DeployDscEps racEps = new DeployDscEps();
				racEps.FillEps(eps,metaData,dscMetaData);				
				selectedEpList = new ArrayList<>();
				selectedEpList.add(racEps);
			}else {
				this.selectedEpList = eps;				
			}
		}else {			
			this.selectedEpList = eps;	
		}
		
		
		// 此类监视工具下，主库只能有一个
		if((metaData.getDmWatchType() == 8 || metaData.getDmWatchType() == 16) && primaryEp == null && selectedEpList.size() > 1) {
			SimpleMessageDialog.openError("最多只能配置一个主库");
			recoverRacEps();
			return false;
		}
		
		return true;
	}

	
	/**
	 * Reverses the FillEps grouping by removing the currently checked table instances from every
	 * DeployDscEps in selectedEpList. It does nothing if checkFields never set the list.
	 */
	private void recoverRacEps() {
		if(selectedEpList == null) {
			return;
		}
		Object[] objs = epTv.getSelectElements();
		List<DeployEp> eps = new ArrayList<DeployEp>();
		if(objs != null && objs.length > 0) {
			for (Object obj : objs) {
				eps.add((DeployEp) obj);
			}
		}
		
		for (DeployEp deployEp : selectedEpList) {
			if(deployEp instanceof DeployDscEps) {
				((DeployDscEps)deployEp).removeEps(metaData, eps);
			}
		}
		
	}

	@Override
	protected void okPressed() {
		// Only a true value commits the selection. A false value undoes the DSC grouping and
		// reenables the buttons so the user can retry.
		BooleanCallback callback = new BooleanCallback() {
			
			@Override
			public void execute(Boolean value) {
				if(value) {
					if(primaryEp == null) {
						//添加主库
						//判断是否已经存在分组方案
						List<DeployGroup> groupList = metaData.getDeployGroups();
						if(groupList == null) {
							groupList = new ArrayList<DeployGroup>();
						}
						
						//按选择的实例数量,新建分组
						DeployGroup group = null;
						// Each selected instance starts its own group, numbered after the existing
						// ones. For example, with 2 groups already present, two new primaries
						// become GRP3 and GRP4.
						for (DeployEp ep : selectedEpList) {
							ep.setEpType(selectEpType); //设置实例类型
							
							group = new DeployGroup();
							group.setGroupName("GRP" + (groupList.size() + 1));
							group.setPrimaryEp(ep);
							groupList.add(group);	
						}
						
						metaData.setDeployGroups(groupList);
					}else {
						//添加备库
						for (DeployEp ep : selectedEpList) {
							ep.setEpType(selectEpType);
							primaryEp.getDeployGroup().addStandbyEp(ep); 
							// Async standbys record their primary's instance name, except when
							// isDw() is true.
							if(selectEpType == EpType.STANDBY_ASYNC && !metaData.isDw()) {
								ep.setHostEpName(primaryEp.getInstName());
							}
						}
					}
					
					// The dialog is destroyed before the afterOkPressed hook runs.
					destroy();
					afterOkPressed();
				}else {
					recoverRacEps();
					enableButtonsAndHideWaiting();
				}
			}
		};
		
		// Mode 2 needs a remote check that each host's target directory holds no files, so the
		// commit waits for the async reply.
		if(supportRacEpMode() && Integer.valueOf(epModeGroupItem.getValueAsString()) == 2) {
			// 检查部署目录下是否已存在文件
			IDMAgentServiceClientServiceAsync dmClientServiceAsync = (IDMAgentServiceClientServiceAsync) GWT.create(IDMAgentServiceClientService.class);

			List<DeployMainframe> mainframeList = ((DeployDscEps) selectedEpList.get(0)).getDscMetaData().getDeployMainframes();
			for (DeployMainframe tempMainframe : mainframeList) {
				boolean isWin = tempMainframe.isWin();
				// Each host's deploy path is built as work directory, separator, deploy name,
				// separator, DSC instance name, for example "/opt/dm" + "/" + deployName + "/" +
				// dscName. If the work path still ends with a separator after trimming, no extra
				// separator is added.
				tempMainframe.setWorkDirPath(CSystemUtil.removeEndSeparatorOfPath(tempMainframe.getWorkDirPath(), isWin));
				String deployDirPath = "";
				if (tempMainframe.getWorkDirPath().endsWith(CSystemUtil.getFileSeparator(isWin))) {
					deployDirPath = tempMainframe.getWorkDirPath() + metaData.getDeployName() + CSystemUtil.getFileSeparator(isWin) + ((DeployDscEps) selectedEpList.get(0)).getInstName();
				}else {
					deployDirPath = tempMainframe.getWorkDirPath() + CSystemUtil.getFileSeparator(isWin) + metaData.getDeployName() + CSystemUtil.getFileSeparator(isWin) + ((DeployDscEps) selectedEpList.get(0)).getInstName();
				}
				tempMainframe.setDeployPath(deployDirPath);
			}

			dmClientServiceAsync.checkDeployEpParamForRemoteV2(mainframeList,metaData.isDb() ,true ,metaData.isDw(),metaData.isDeployAsService(), new AsyncCallback<List<String[]>>() {

				@Override
				public void onFailure(Throwable t) {
					SimpleMessageDialog.openError("检查DMDSC名称出错!", t);
					callback.execute(false);
				}

				@Override
				public void onSuccess(List<String[]> notEmptyDirs) {
					// Each returned pair is shown as element 0 followed by element 1 on its own
					// line. Any entry rejects the DSC name and reopens the dialog for editing.
					if (notEmptyDirs != null && notEmptyDirs.size() > 0) {
						StringBuffer str = new StringBuffer();
						str.append("以下目录存在文件:").append("<br/>");
						for (String[] kv : notEmptyDirs) {
							str.append(CStringUtil.getHtmlBlankSpace(2)).append(kv[0] + "目录" + kv[1]).append("<br/>");
						}
						str.append("请重新输入DMDSC名称!").append("<br/>");
						SimpleMessageDialog.openError(str.toString());
						racNameItem.focusInItem();
						callback.execute(false);
						return;
					}
					callback.execute(true);

				}
			});
		}else {
			callback.execute(true);
		}
		
	}
	
	/**
	 * Empty hook that subclasses can override to act after the selection is committed and the
	 * dialog is destroyed.
	 */
	protected void afterOkPressed() {
	}
	
	/**
	 * DMDSC mode is offered only when isDw() is true and the watch type is not 2.
	 */
	protected boolean supportRacEpMode() {
		return metaData.isDw() && metaData.getDmWatchType() != 2;
	}
}
