/*
 * Drives the instance-list step of a distributed database deployment wizard, where instances of
 * type MP (20), SP (21) and BP (22) are placed on agent hosts and shown as a host/instance tree
 * table. createDefaultEps seeds a minimum set of instances, the anonymous table's modify writes
 * cell edits into the instance objects, and the dialogs add instances or edit parameters and then
 * refresh the same epTable. Leaving the page runs beforeNextPageShow: name and table checks, local
 * checks, then an asynchronous remote check whose callback finally runs checkEpType. checkEpType
 * also rewires the RAFT group objects of every instance, so it mutates the model as well as
 * validating it.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard.empp;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeIp;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy.empp.DeployEMppConfigServiceDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy.empp.DeployEMppEpAddDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy.empp.DeployEMppEpParamConfigDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployBP;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployEMppEp;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployMP;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployRaft;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeploySP;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.BaseDeployEpTable;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.DeployEpConfigPage;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * E-MPP分布式数据库：从机节点列表配置
 *
 */
public class DeployEMppEpConfigPage extends DeployEpConfigPage {

	public DeployEMppEpConfigPage(DeployMetaData metaData) {
		super(metaData);
	}

	/**
	 * Returns true unconditionally; every other method here branches on the instance type.
	 */
	@Override
	protected boolean needConfigEpType() {
		return true;
	}

	/**
	 * Counts existing instances by type, then adds instances until there is at least one MP, one
	 * SP and two BPs. Each pass over the agents adds at most one instance per host, in MP, SP, BP
	 * order; with a single agent and no instances, passes 1 to 4 add MP, SP, BP and BP to that
	 * host.
	 */
	@Override
	protected void createDefaultEps(List<DeployMainframe> mainframeList,
			Map<String, Mainframe> dbAgentMap) {
		// ep types: 20 = MP, 21 = SP, 22 = BP
		int mpEp = 0;
		int bpEp = 0;
		int spEp = 0;
		// Instances already present count toward the minimum, so a list holding one MP gets only
		// the SP and the two BPs added.
		for (DeployMainframe tmpMainframe : mainframeList) {
			for (DeployEp dmEp : tmpMainframe.getEpList()) {
				if(dmEp.getEpType() == 20) {
					mpEp++;
				}else if(dmEp.getEpType() == 22) {
					bpEp++;
				}else if(dmEp.getEpType() == 21) {
					spEp++;
				}
			}
		}
		
		while(mpEp == 0 || spEp == 0 || bpEp < 2) {
			for (Mainframe tmpDbAgent : dbAgentMap.values()) {
				DeployMainframe mainframe = getDeployMainframe(mainframeList,tmpDbAgent);
				if(null == mainframe) {
					// Hosts not yet in the list get a new DeployMainframe, which is appended so
					// later passes find it through getDeployMainframe.
					mainframe = metaData.createDeployMainframe(tmpDbAgent);
					mainframeList.add(mainframe);
				}
				if(mpEp == 0) {
					addEp(mainframe, 20);
					mpEp++;
				}else if(spEp == 0) {
					addEp(mainframe, 21);
					spEp++;
				}else if(bpEp < 2){
					addEp(mainframe, 22);
					bpEp++;
				}
			}
		}
		
	}
	
	/**
	 * Matches by object identity (==) on the Mainframe, not equals; returns null when no entry
	 * wraps that agent, which makes the caller create one.
	 */
	private DeployMainframe getDeployMainframe(List<DeployMainframe> mainframes,Mainframe tmpDbAgent) {
		for (DeployMainframe tmpMainframe : mainframes) {
			if(tmpMainframe.getMainframe() == tmpDbAgent) {
				return tmpMainframe;
			}
		}
		return null;
	}

	@Override
	protected void openEpParamConfigDialog() {
		// okPressed calls super first, so the table re-reads the instances only after the dialog's
		// own OK handling has run.
		DeployEMppEpParamConfigDialog dlg = new DeployEMppEpParamConfigDialog(metaData) {
			@Override
			protected void okPressed() {
				super.okPressed();
				epTable.refreshElements(epTable.getElements());
			}
		};
		dlg.draw();
	}

	
	@Override
	protected void onAddEpButtonClick(DeployMainframe selectedMainframe) {
		// A null selection is passed on as a null Mainframe.
		DeployEMppEpAddDialog dlg = new DeployEMppEpAddDialog(metaData,selectedMainframe == null ? null : selectedMainframe.getMainframe()) {

			@Override
			protected void afterNewEp(DeployEp newEp, boolean newDeployMainframe) {
				super.afterNewEp(newEp, newDeployMainframe);
				if(newDeployMainframe) {
					// A new host row must be in the table before the instance is added under it as
					// its parent.
					epTable.addElement(newEp.getDeployMainframe());
				}
				epTable.addElement(newEp, newEp.getDeployMainframe());
				epTable.expandAll();
				epTable.refreshAllElements();
			}
			
		};
		dlg.draw();
	}

	@Override
	protected CommonTreeTable createTable() {
		// Host rows take columns 0 and 1 from the base table; instance rows use columns 2 to 8
		// below.
		return new BaseDeployEpTable(this){
	 		
	 		@Override
	 		protected String[] getColumnHeaders() {
	 			// Array positions match the column indexes used in every switch here and in the
	 			// error messages of modify.
	 			return new String[]{"主机","工作目录","类型","实例名","内部连接IP","PORT_NUM","AP_PORT_NUM","MP_PORT","RAFT组"};
	 		}
			
	 		@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				Object value = null;
				switch (columnIndex) {
					case 0:
						value = 150;
						break;
					case 1:
						value = "*";
						break;
					case 2:
						value = 110;
						break;
					case 3:
						value = 170;
						break;	
					case 4:
						value = 110;
						break;
					case 5:
						value = 90;
						break;	
					case 6:
						value = 110;
						break;
					case 7:
						value = 80;
						break;
					case 8:
						value = 150;
						break;
					default:
						value = "*";
						break;
				}
				return value;
			}
			
			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				Alignment value = null;
				switch (columnIndex) {
					case 0:
						value = Alignment.LEFT;
						break;
					case 1:
						value = Alignment.LEFT;
						break;
					case 2:
						value = Alignment.CENTER;
						break;
					case 3:
						value = Alignment.LEFT;
						break;	
					case 4:
						value = Alignment.LEFT;
						break;
					case 5:
						value = Alignment.RIGHT;
						break;	
					case 6:
						value = Alignment.RIGHT;
						break;
					case 7:
						value = Alignment.RIGHT;
						break;
					case 8:
						value = Alignment.CENTER;
						break;
					default:
						value = super.getColumnAlign(columnIndex);
						break;
				}
				return value;
			}
			
	 		@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Object value = null;
				if (element instanceof DeployEMppEp) {
					DeployEMppEp ep = (DeployEMppEp) element;
					switch (columnIndex) {
					case 2:
						value = ep.getEpTypeStr();
						break;
					case 3:
						value = ep.getInstName();
						break;
					case 4:
						// The IP cell is left blank for instances that need no inner IP.
						if(ep.needConfigInnerIp()) {
							value = ep.getInnerIp();
						}
						
						break;
					case 5:
						value = ep.getInstPort();
						break;
					case 6:
						value = ep.getApPortNum();
						break;
					case 7:
						// MP port and RAFT group name are shown only for the types that have them:
						// MP for column 7, BP and SP for column 8.
						if(ep.getEpType() == 20) {
							value = ((DeployMP)ep).getMpPort();
						}
						break;
					case 8:
						if(ep.getEpType() == 22) {
							value = ((DeployBP)ep).getDeployRaft().getName();
						}else if (ep.getEpType() == 21) {
							value = ((DeploySP)ep).getDeployRaft().getName();
						}
						
						break;
					default:
						break;
					}
				} else {
					value = super.getColumnText(element, columnIndex);
				}
				return value;
			}
	 		
	 		@Override
			protected boolean canModify(Object element, int columnIndex) {
	 			if (element instanceof DeployMainframe) {
					if (columnIndex == 1) {
						return true;
					}
					return false;
				}else if (element instanceof DeployEMppEp) {
					if (columnIndex == 3 
							|| columnIndex == 4
							|| columnIndex == 5
							|| columnIndex == 6
							|| (columnIndex == 7 && ((DeployEMppEp)element).getEpType() == 20)
							|| (columnIndex == 8 && (((DeployEMppEp)element).getEpType() == 22 || ((DeployEMppEp)element).getEpType() == 21))) {
						return true;
					}
				}
				return false;
			}
			
	 		@Override
			protected void modify(Object element, int columnIndex, Object newValue) {
				if (!(element instanceof DeployEMppEp)) {
					return;
				}
				DeployEMppEp ep = (DeployEMppEp) element;
				if (newValue == null && !(columnIndex == 8 && ((DeployEMppEp) element).getEpType() == 20)) {
					SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "不能为空!");
					return ;
				}
				int newInt;
				String newText = newValue.toString();
				if (columnIndex == 3) {
					newText = newText.trim();
					// The host's isWin flag is passed to the name check; a rejected name leaves
					// the old one in place.
					if(!checkInstName(newText,ep.getDeployMainframe().isWin())) {
						return;
					}
					ep.setInstName(newText);
				}else if (columnIndex == 4) {
					newText = newText.trim();
					ep.setInnerIp(newText);
				} else if (columnIndex == 5) {
					// Integer.valueOf throws on text such as "abc"; the range check is inclusive,
					// so 1023 is rejected and 65534 accepted.
					try {
						newInt = Integer.valueOf(newText);
					} catch (Exception e) {
						SimpleMessageDialog.openError("请输入有效的数值类型!");
						return ;
					}

					if (newInt < 1024 || newInt > 65534) {
						SimpleMessageDialog.openError(getColumnHeaders()[columnIndex]
								+ "的有效值范围为1024-65534!");
						return ;
					} else {
						ep.setInstPort(newInt);
					}
				} else if (columnIndex == 6) {
					try {
						newInt = Integer.valueOf(newText);
					} catch (Exception e) {
						SimpleMessageDialog.openError("请输入有效的数值类型!");
						return ;
					}

					if (newInt < 1024 || newInt > 65534) {
						SimpleMessageDialog.openError(getColumnHeaders()[columnIndex]
								+ "的有效值范围为1024-65534!");
						return ;
					} else {
						ep.setApPortNum(newInt);
					}
				} else if(columnIndex == 7) {
					if(ep.getEpType() == 20) {
						
						try {
							newInt = Integer.valueOf(newText);
						} catch (Exception e) {
							SimpleMessageDialog.openError("请输入有效的数值类型!");
							return ;
						}

						if (newInt < 1024 || newInt > 65534) {
							SimpleMessageDialog.openError(getColumnHeaders()[columnIndex]
									+ "的有效值范围为1024-65534!");
							return ;
						} else {
							((DeployMP)ep).setMpPort(newInt);
						}
					}
					
				} else if(columnIndex == 8) {
					// After checkEpType every BP of a group shares one DeployRaft, so a fresh
					// object moves only this BP to the typed name instead of renaming the whole
					// group; the BP group is carried over from the old raft.
					if(ep.getEpType() == 22) {
						DeployRaft newRaft = new DeployRaft();
						newRaft.setDeployBpGroup(((DeployBP)ep).getDeployRaft().getDeployBpGroup());
						newRaft.setName(newText);
						((DeployBP)ep).setDeployRaft(newRaft);
					}else if (ep.getEpType() == 21) {
						((DeploySP)ep).getDeployRaft().setName(newText);
					}
					
				}
			}
	 		
	 		@Override
			protected FormItem getColumnEditor(Object element, int columnIndex,
					int rowNum, ListGridEditorContext context) {
	 			// The IP editor is a drop-down of the host's IP names, so only an address known
	 			// for that host can be chosen.
	 			if(columnIndex == 4 && element instanceof DeployEMppEp && ((DeployEMppEp) element).needConfigInnerIp()) {
		 			DeployEp deployEp = (DeployEp) element;
		 			List<MainframeIp> mainframeIps = deployEp.getDeployMainframe().getMainframe().getMfInfo().getIpList();
		 			String[] ips = new String[mainframeIps.size()];
		 			for(int i = 0 ;i< mainframeIps.size();i++) {
		 				ips[i] = mainframeIps.get(i).getName();
		 			}
		 			SelectItem ipItem = new SelectItem();
		 			ipItem.setShowTitle(false);
		 			ipItem.setAlign(Alignment.CENTER);
		 			ipItem.setColSpan(1);
		 			ipItem.setValueMap(ips);
		 			return (FormItem) ipItem;
	 			}else if(columnIndex == 8 && element instanceof DeployEMppEp && ((DeployEMppEp) element).getEpType() == 22) {
		 			DeployEp deployEp = (DeployEp) element;
		 			Object[] elements = getElements();
		 			List<String> rafts = new ArrayList<String>();
		 			for(Object element1 : elements) {
		 				// Only instances of the same type as the edited row contribute names.
		 				if((element1 instanceof DeployEp) && deployEp.getEpType() == ((DeployEp)element1).getEpType()) {
		 					DeployRaft raft = null;
		 					if(deployEp.getEpType() == 22) {
		 						raft = ((DeployBP)element1).getDeployRaft();
		 					}else if (deployEp.getEpType() == 21) {
		 						raft = ((DeploySP)element1).getDeployRaft();
							}
		 					// Null names are skipped and duplicates removed, so each group appears
		 					// once.
		 					if(raft != null && raft.getName() != null && !rafts.contains(raft.getName())) {
		 						rafts.add(raft.getName());
		 					}
		 				}
		 			}
		 			ComboBoxItem ipItem = new ComboBoxItem();
		 			ipItem.setShowTitle(false);
		 			ipItem.setAlign(Alignment.CENTER);
		 			ipItem.setColSpan(1);
		 			ipItem.setValueMap(rafts.toArray(new String[0]));
		 			return (FormItem) ipItem;
	 			}
	 			return super.getColumnEditor(element, columnIndex, rowNum, context);
 			}
	 	};
	}

	/**
	 * Checks run in order and each failure reports false to the callback and stops; the last check
	 * is asynchronous, so the final answer arrives from callBackAfterCheckRemote.
	 */
	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {
		String deployName = null;
			deployName = CStringUtil.trimToEmpty(deployNameItem.getValueAsString());
			boolean flag = checkDeployName(deployName, epTable);
			if (!flag) {
				callback.execute(false);
				return ;
			}
			// The name and service flag are stored in metaData before the table checks, so they
			// are kept even if a later check fails.
			metaData.setDeployName(deployName);
			if (asServiceItem != null) {
				metaData.setDeployAsService(asServiceItem.getValueAsBoolean());
			}
	
		List<DeployMainframe> mainFrames = new ArrayList<DeployMainframe>();
		Object[] objs = epTable.getElements();
		for (Object tmpObj : objs) {
			if (tmpObj instanceof DeployMainframe) {
				// Hosts without instances are dropped from the table and are not passed to
				// metaData.
				if(((DeployMainframe)tmpObj).getEpList().size() == 0) {
					epTable.removeElement(tmpObj);
				}else {
					mainFrames.add((DeployMainframe) tmpObj);
				}
			}
			// Stops at the first instance that needs an inner IP but has none; hosts earlier in
			// the array may already have been removed from the table.
			if (tmpObj instanceof DeployEMppEp && ((DeployEMppEp) tmpObj).needConfigInnerIp() && CStringUtil.isEmpty(((DeployEMppEp) tmpObj).getInnerIp())) {
				SimpleMessageDialog.openError(((DeployEMppEp) tmpObj).getFullName()+"的连接IP不能为空!");
				callback.execute(false);
				return ;
			}
		}
			
		// The host list is stored before the local check, so metaData holds it even when that
		// check fails.
		metaData.setDeployMainframes(mainFrames);
		
		flag = checkEpParamsForLocal(mainFrames,metaData.isPs());
		if (!flag) {
			callback.execute(false);
			return ;
		}

		// checkEpType runs only after the remote check reports true.
		checkEpParamsForRemote(metaData,metaData.isPs(), callBackAfterCheckRemote(callback, deployName, mainFrames));
	}
	
	public BooleanCallback callBackAfterCheckRemote(final BooleanCallback callBack,
			String deployName, final List<DeployMainframe> mainFrames) {
		// A false remote result is passed straight through; a true one still has to pass
		// checkEpType before the wizard callback gets true.
		return new BooleanCallback() {
			@Override
			public void execute(Boolean value) {
				if (value) {
					if(!checkEpType(mainFrames)) {
						callBack.execute(false);
						return ;
					}
					callBack.execute(true);
				} else {
					callBack.execute(false);
				}
			}
		};
	}

	/**
	 * One pass sorts instances by type and groups BPs and SPs by RAFT group name, rejecting
	 * unknown types, missing groups or names, and a name used by both a BP and an SP. Count rules
	 * follow, and then each group gets a new DeployRaft that all its members share and that lists
	 * them.
	 */
	@Override
	protected boolean checkEpType(List<DeployMainframe> mainframeList) {
		List<DeployEp> mpEpList = new ArrayList<DeployEp>();
		List<DeployEp> spEpList = new ArrayList<DeployEp>();
		List<DeployEp> bpEpList = new ArrayList<DeployEp>();
		Map<String,List<DeployBP>> bpRaftGroupMap = new HashMap<String,List<DeployBP>>();
		Map<String,List<DeploySP>> spRaftGroupMap = new HashMap<String,List<DeploySP>>();
		List<DeployEp> epList;
		// Every MP shares this one raft; its instance list is set only if the MP count passes.
		DeployRaft mpRaft = new DeployRaft();
		mpRaft.setName("MP_RAFT");
		for (DeployMainframe tempMainframe : mainframeList) {
			epList = tempMainframe.getEpList();
			for (DeployEp tmpEp : epList) {
				
				switch (tmpEp.getEpType()) {
				case 20:
					((DeployMP)tmpEp).setDeployRaft(mpRaft);
					// Caps are checked while adding: the 10th MP, or the 1025th SP or BP, fails at
					// once.
					if(mpEpList.size() < 9) {
						mpEpList.add(tmpEp);
					}else {
						SimpleMessageDialog.openError("不能配置超过9个MP!");
						return false;
					}
					break;
				case 21:
					if(spEpList.size() < 1024) {
						spEpList.add(tmpEp);
					}else {
						SimpleMessageDialog.openError("不能配置超过1024个SP!");
						return false;
					}
					if(((DeploySP)tmpEp).getDeployRaft() == null) {
						SimpleMessageDialog.openError("SP"+tmpEp.getInstName()+"的RAFT组不能为空!");
						return false;
					}
					String spRaftName = ((DeploySP)tmpEp).getDeployRaft().getName();
					if(CStringUtil.isEmpty(spRaftName)) {
						SimpleMessageDialog.openError("SP"+tmpEp.getInstName()+"的RAFT组的组名不能为空!");
						return false;
					}
					// The BP-to-SP check below mirrors this one, so a shared name is caught
					// whichever instance comes first.
					if(bpRaftGroupMap.get(spRaftName) != null && bpRaftGroupMap.get(spRaftName).size() > 0) {
						SimpleMessageDialog.openError("SP"+tmpEp.getInstName()+"的RAFT组的组名与BP"+bpRaftGroupMap.get(spRaftName).get(0).getInstName()+"的RAFT组同名!");
						return false;
					}
					List<DeploySP> sps = spRaftGroupMap.get(spRaftName);
					if(sps == null) {
						sps = new ArrayList<DeploySP>();
					}
					sps.add((DeploySP)tmpEp);
					spRaftGroupMap.put(spRaftName, sps);
					break;
				case 22:
					if(bpEpList.size() < 1024) {
						bpEpList.add(tmpEp);
					}else {
						SimpleMessageDialog.openError("不能配置超过1024个BP!");
						return false;
					}
					if(((DeployBP)tmpEp).getDeployRaft() == null) {
						SimpleMessageDialog.openError("BP"+tmpEp.getInstName()+"的RAFT组不能为空!");
						return false;
					}
					String bpRaftName = ((DeployBP)tmpEp).getDeployRaft().getName();
					if(CStringUtil.isEmpty(bpRaftName)) {
						SimpleMessageDialog.openError("BP"+tmpEp.getInstName()+"的RAFT组的组名不能为空!");
						return false;
					}
					if(spRaftGroupMap.get(bpRaftName) != null && spRaftGroupMap.get(bpRaftName).size() > 0) {
						SimpleMessageDialog.openError("BP"+tmpEp.getInstName()+"的RAFT组的组名与SP"+spRaftGroupMap.get(bpRaftName).get(0).getInstName()+"的RAFT组同名!");
						return false;
					}
					List<DeployBP> bps = bpRaftGroupMap.get(bpRaftName);
					if(bps == null) {
						bps = new ArrayList<DeployBP>();
					}
					bps.add((DeployBP)tmpEp);
					bpRaftGroupMap.put(bpRaftName, bps);
					break;
				default:
					SimpleMessageDialog.openError("请配置实例"+tmpEp.getInstName()+"的类型!");
					return false;
				}
			}
		}
		
		
		// Accepted MP counts are 1 or an odd number from 3 to 9: 2 fails as fewer than 3, 4 fails
		// as even, 5 passes.
		if(mpEpList.size() < 1) {
			SimpleMessageDialog.openWarning("至少需要配置1个MP!");
			return false;
		}else if(mpEpList.size() > 1 && mpEpList.size() < 3) {
			SimpleMessageDialog.openWarning("MP存在多副本，但副本数少于3!");
			return false;
		}else if(mpEpList.size() > 9) {
			SimpleMessageDialog.openWarning("MP最多只能配置9个副本!");
			return false;
		}else if(mpEpList.size() > 1 && mpEpList.size() % 2 == 0) {
			SimpleMessageDialog.openWarning("MP存在多副本，但副本数为"+mpEpList.size() +",不为奇数!");
			return false;
		}else {
			mpRaft.setEpList(mpEpList);
		}
		
		if(spEpList.size() < 1) {
			SimpleMessageDialog.openWarning("至少需要配置1个SP!");
			return false;
		}
		
		if(bpEpList.size() < 1) {
			SimpleMessageDialog.openWarning("至少需要配置1个BP!");
			return false;
		}
		
		// The total across types is capped, e.g. 3 MPs, 500 SPs and 522 BPs make 1025 and fail.
		if(mpEpList.size() + spEpList.size() + bpEpList.size() > 1024) {
			SimpleMessageDialog.openWarning("MP,SP,BP总个数不能超过1024个!");
			return false;
		}
		
		DeployRaft spRaft = null;
		// Each SP group must hold exactly one SP; a failure partway leaves groups visited earlier
		// already rewired to their new raft.
		for(Map.Entry<String, List<DeploySP>> entry : spRaftGroupMap.entrySet()) {
			String spRaftName = entry.getKey();
			spRaft = new DeployRaft();
			spRaft.setName(spRaftName);
			List<DeploySP> spList = entry.getValue();
			if(spList.size() > 1) {
				SimpleMessageDialog.openWarning("SP暂不支持多副本，SP RAFT组"+spRaft.getName()+"存在多副本!");
				return false;
			}
			for(DeploySP sp : spList) {
				sp.setDeployRaft(spRaft);
			}
			spRaft.setEpList(spList);
		}
		
		DeployRaft bpRaft = null;
		for(Map.Entry<String, List<DeployBP>> entry : bpRaftGroupMap.entrySet()) {
			String bpRaftName = entry.getKey();
			bpRaft = new DeployRaft();
			bpRaft.setName(bpRaftName);
			List<DeployBP> bpList = entry.getValue();
			// BP group sizes 1, 3, 5, 7 and 9 pass; 2, 4, 6, 8 and anything above 9 fail.
			if(bpList.size() > 1 && bpList.size() < 3) {
				SimpleMessageDialog.openWarning("BP RAFT组"+bpRaft.getName()+"存在多副本，但副本数少于3!");
				return false;
			}else if(bpList.size() > 9) {
				SimpleMessageDialog.openWarning("BP RAFT组"+bpRaft.getName()+"最多只能配置9个副本!");
				return false;
			}else if(bpList.size() > 1 && bpList.size() % 2 == 0) {
				SimpleMessageDialog.openWarning("BP RAFT组"+bpRaft.getName()+"存在多副本，但副本数为"+bpList.size() +",不为奇数!");
				return false;
			}else {
				for(DeployBP bp : bpList) {
					// The new raft takes the BP group from a member that has one; if several do,
					// the last in the list wins.
					if(bp.getDeployRaft().getDeployBpGroup() != null) {
						bpRaft.setDeployBpGroup(bp.getDeployRaft().getDeployBpGroup());
					}
					bp.setDeployRaft(bpRaft);
				}
				bpRaft.setEpList(bpList);
			}
		}
		
		
		return true;

	}
	
	

	/* (non-Javadoc)
	 * @see com.norrolix.dem.client.panel.dbtool.deploy.wizard.DeployEpConfigPage#openConfigServiceDialog()
	 */
	@Override
	protected void openConfigServiceDialog() {
		// Opens the service settings dialog on the shared metaData; nothing in the table is
		// refreshed afterwards.
		DeployEMppConfigServiceDialog dlg = new DeployEMppConfigServiceDialog(metaData);
		dlg.draw();
	}


}
