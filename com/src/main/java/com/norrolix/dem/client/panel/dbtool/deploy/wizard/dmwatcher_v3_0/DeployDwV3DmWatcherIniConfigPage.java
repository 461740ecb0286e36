/*
 * Shows and edits the dmwatcher ini settings of every deployed instance in a tree table. Primary
 * instances are root rows, other group members sit under their group's primary, and RAC member
 * rows sit under their RAC container row. afterCurrentPageShow assigns OGUIDs to groups that have
 * none, fills in default startup commands, derives INST_ERROR_TIME for RAC members, then loads the
 * table and selects the first row. Group name and INST_OGUID are edited in the table itself, and
 * other parameter edits are copied across the group by syncEditGroupEps. beforeNextPageShow checks
 * the OGUIDs and then writes each instance's dw type and ini path into its ini before the wizard
 * may advance.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard.dmwatcher_v3_0;

import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployApplyEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployGroup;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.DeployRacEps;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmDcrCfgIniGrp;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmWatcherIni;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.DeployDmWatcherIniConfigPage;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;

import java.util.ArrayList;
import java.util.List;

public class DeployDwV3DmWatcherIniConfigPage extends DeployDmWatcherIniConfigPage {

	public DeployDwV3DmWatcherIniConfigPage(String pageName, DeployMetaData metaData){
		super(pageName, metaData);
	}

	public DeployDwV3DmWatcherIniConfigPage(DeployMetaData metaData){
		super(metaData);
	}

	@Override
	public void afterCurrentPageShow() {
		// Resets the inherited selection index to -1 before the rows are rebuilt.
		lastSelectIndexOfTable = -1;
		List<Object> elements = new ArrayList<Object>();
		List<DeployEp> allEps = null;
		
		List<DeployGroup> groups = metaData.getDeployGroups();
		// A group OGUID of 0 is treated as unset. Candidates are seeded from a random OGUID and
		// passed through getNextOguid together with the group list.
		int nextOguid = getNextOguid(groups, getRandomOGUID());
        for (DeployGroup group : groups) {
        	if(group.getOguid()==0) {
        		group.setOguid(nextOguid);
        	}
        	// The next candidate starts one above the current group's OGUID, so any group filled
        	// in later continues from the group just visited.
        	nextOguid = getNextOguid(groups, group.getOguid()+1);
        	allEps = group.getAllEpList();        	
			for (DeployEp deployEp : allEps) {
				// The container row is added before its members, so each member row finds its
				// parent id when the tree is built.
				elements.add(deployEp);
				if(deployEp instanceof DeployRacEps) {
					List<DeployEp> racEps = ((DeployRacEps)deployEp).getEps();
					for (DeployEp racEp : racEps) {
						// The command is only overwritten while it is still flagged as the
						// default, so a command typed by the user survives a re-show of the page.
						if(racEp.getDmWatchIni().isDefaultInstStartCmd()) {
							racEp.getDmWatchIni().setInstStartupCmd(racEp.getDefaultStartupCmd(metaData.isDeployAsService(), racEp.getDmService(metaData.getDmserverServiceInfixName())));
						}
						// The count stays 0 if no DCR group has the DB type. In that case the
						// result is min(0, interval)+5, which is 5 for a nonnegative interval.
						int dcrGrpDskchkCnt = 0;
						// The DCR groups come from the container's metadata, so every member of
						// one container gets the same value.
						List<DmDcrCfgIniGrp> dcrCfgGrps = ((DeployRacEps)deployEp).getMetaData().getDmDcrCfgIni().getGroups();
						for (DmDcrCfgIniGrp dcrCfgIniGrp : dcrCfgGrps) {
							if(dcrCfgIniGrp.getDcrGrpType()==DmDcrCfgIniGrp.DCR_GRP_TYPE_DB) {
								dcrGrpDskchkCnt = dcrCfgIniGrp.getDcrGrpDskchkCnt();
								break;
							}
						}
						//设置实例错误时限=min(类型为3的DCR组的DCR_GRP_DSKCHK_CNT,dmmal检测间隔)+5
						racEp.getDmWatchIni().setInstErrorTime(Math.min(dcrGrpDskchkCnt, ((DeployRacEps)deployEp).getMetaData().getCommonDmMalIni().getMalCheckInterval())+5);
						elements.add(racEp);
					}
					
				} else {
					if(deployEp.getDmWatchIni().isDefaultInstStartCmd()) {
						deployEp.getDmWatchIni().setInstStartupCmd(deployEp.getDefaultStartupCmd(metaData.isDeployAsService(), deployEp.getDmService(metaData.getDmserverServiceInfixName())));
					}
				}
			}            
        }
        
		// Row order is each group's endpoints, and each RAC container is followed directly by its
		// members.
		dmWatcheriniTable.setElements(elements.toArray(new Object[elements.size()]));
		dmWatcheriniTable.expandAll();
		if(elements.size()>0) {
			//默认选中第一个
			dmWatcheriniTable.selectElement(0);
			// The event is fired by hand so that the selection handling runs for the preselected
			// row as it would for a click.
			dmWatcheriniTable.fireEvent(new SelectionEvent(dmWatcheriniTable.getJsObj()));
		}
	}

	@Override
	public void beforeNextPageShow(BooleanCallback callback) {
		//检查oguid, 检查不通过则不能进行下一步.
        List<DeployGroup> groups = metaData.getDeployGroups();
        // If the OGUID check fails, the callback receives false and no ini values are written.
        if(!checkOguid(groups)) {
			callback.execute(false);
			return;
        }
        
        List<DeployEp> allEps = null;
        for (DeployGroup group : groups) {
        	allEps = group.getAllEpList();
			for (DeployEp deployEp : allEps) {
				if(deployEp instanceof DeployRacEps) {
					List<DeployEp> racEps = ((DeployRacEps)deployEp).getEps();
					for (DeployEp racEp : racEps) {
						// RAC members take the dw type of their container, not their own.
						racEp.getDmWatchIni().setDwType(deployEp.getDwType());
						racEp.getDmWatchIni().setInstIni(racEp.getDmIniPath());
					}
					
				} else {
					deployEp.getDmWatchIni().setDwType(deployEp.getDwType());
					deployEp.getDmWatchIni().setInstIni(deployEp.getDmIniPath());
				}
			}            
        }
        	        
	    callback.execute(true);
	}
	
	@Override
	protected DeployEp getSelectDeployEp() {
		Object[] elements = dmWatcheriniTable.getSelectElements();
		// Only the first selected element counts. The method returns null when nothing is selected
		// or when a RAC container row is selected, since that row has no ini of its own.
		if(elements!=null && elements.length>0 && !(elements[0] instanceof DeployRacEps)) {
			return (DeployEp)elements[0];
		}
		return null;
	}	
	
	@Override
	protected CommonTreeTable createTable() {
		return new CommonTreeTable(){

			protected String[] getColumnHeaders() {
				// The column indexes 0 to 4 used by the methods below follow this order.
				return new String[] {"组名", "实例类型", "实例名", "INST_OGUID", "参数配置详情"};
			}
		
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				Object value = null;
				switch (columnIndex) {
				case 0: //组名
					value = 120;
					break;
				case 1: //实例类型
					value = 120;
					break;
				case 2: //实例名
					value = 160;
					break;
				case 3: //INST_OGUID
					value = 100;
					break;					
				// The detail column takes the remaining width.
				default: // "参数配置详情"
					value = "*";
					break;
				}
				return value;
			}
			
			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				switch (columnIndex) {
				case 1:
					return Alignment.LEFT;
				default:
					return Alignment.LEFT;
				}
			}
			
			@Override
			protected boolean getColumnEscapeHTML(int columnIndex) {
				// The type and detail columns are rendered as HTML, and the detail text is wrapped
				// in a div so it can wrap.
				if(columnIndex==1 || columnIndex==4) {
					return false;
				}
				return super.getColumnEscapeHTML(columnIndex);
			}			
		
			@Override
			protected boolean canModify(Object element, int columnIndex) {
				//只有主实例的组名才可以修改,
				//INST_OGUID可以修改
				if((columnIndex==0 && ((DeployEp)element).isPrimary()) || columnIndex==3) {
					return true;
				}
				return false;
			}
			
			@Override
			protected void modify(Object element, int columnIndex, Object newValue) {
				if(columnIndex==0) {
					//组名
					if(null==newValue) {
						SimpleMessageDialog.openError("组名不能为空!");
						return;
					}
					DeployEp deployEp = (DeployEp)element;
					deployEp.getDeployGroup().setGroupName(newValue.toString());
				}
				
				if(columnIndex==3) {
					//INST_OGUID
					if(null==newValue) {
						SimpleMessageDialog.openError("INST_OGUID不能为空!");
						return;
					}
					// A result of -1 is treated as a rejected value, and the edit is dropped.
					int instOguid = DeployDwV3DmWatcherIniConfigPage.this.convertStrToInteger(
							newValue.toString(),"INST_OGUID",0,Integer.MAX_VALUE);
					if(instOguid==-1) {
						return;
					}					
					DeployEp deployEp = (DeployEp)element;
					// The OGUID belongs to the group, and every non-RAC-member row of the group
					// displays it, so the whole group is redrawn.
					deployEp.getDeployGroup().setOguid(instOguid);
					
					//同组实例重新刷新
					refreshElements(deployEp.getDeployGroup().getAllEpList().toArray( new DeployEp[deployEp.getDeployGroup().getAllEpList().size()]));
				}				
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Object value = null;
				DeployEp deployEp = (DeployEp) element;
				DmWatcherIni dmWatcherini = deployEp.getDmWatchIni();
				switch (columnIndex) {
				case 0: // 组名
					if(deployEp.isPrimary()) {
						value = deployEp.getDeployGroup().getGroupName();
					}
					break;
				case 1: // 实例类型
					// RAC member rows leave the type and OGUID blank and are read from their
					// container row.
					if(!(deployEp instanceof DeployRacEp)) {
						value = deployEp.getEpTypeStr();	
					}					
					break;
				case 2: // 实例名
					value = deployEp.getDisplayInstName(true, false, false);
					break;
				case 3: // INST_OGUID
					if(!(deployEp instanceof DeployRacEp)) {
						value = deployEp.getDeployGroup().getOguid();	
					}					
					break;
				case 4: // "参数配置详情"
					// A container row has no detail text because its members hold the ini
					// settings.
					if(!(deployEp instanceof DeployRacEps)) {
						value = new StringBuilder("<div style=\"word-wrap:break-word;\">").append(getDmwatcherIniConfigText(dmWatcherini)).append("</div>").toString();
					}
					break;
				default:
					break;
				}
				return value;
			}			

			@Override
			protected String getColumnIdText(Object element) {
				DeployEp deployEp = (DeployEp) element;
				// For example, id 7 gives "deploy_ep_7". This must match the format built in
				// getColumnParentIdText.
				return new StringBuilder("deploy_ep_").append(deployEp.getId()).toString();
			}
			
			@Override
			protected String getColumnParentIdText(Object element) {
				DeployEp deployEp = (DeployEp) element;
				// Primary rows have no parent. A RAC member hangs under its container, and any
				// other endpoint hangs under its group's primary.
				if(deployEp.isPrimary()) {
					return null;
				}
				if(deployEp instanceof DeployRacEp) {
					return new StringBuilder("deploy_ep_").append(((DeployRacEp)deployEp).getRacEps().getId()).toString();	
				} else {
					return new StringBuilder("deploy_ep_").append(deployEp.getDeployGroup().getPrimaryEp().getId()).toString();
				}				
			}
		};
	}
	
	protected String getDmwatcherIniConfigText(DmWatcherIni dmWatcherini) {
		// Pairs are joined by getSeparatorStr, with no separator after the last pair.
		return new StringBuilder("DW_MODE=").append(dmWatcherini.getDwMode()).append(getSeparatorStr())
				.append("DW_ERROR_TIME=").append(dmWatcherini.getDwErrorTime()).append(getSeparatorStr())
				.append("INST_RECOVER_TIME=").append(dmWatcherini.getInstRecoverTime()).append(getSeparatorStr())
				.append("INST_ERROR_TIME=").append(dmWatcherini.getInstErrorTime()).append(getSeparatorStr())
				.append("INST_AUTO_RESTART=").append(dmWatcherini.getInstAutoRestart()).append(getSeparatorStr())
				.append("INST_STARTUP_CMD=").append(dmWatcherini.getInstStartupCmd()).append(getSeparatorStr())
				.append("RLOG_SEND_THRESHOLD=").append(dmWatcherini.getRlogSendThreshold()).append(getSeparatorStr())
				.append("RLOG_APPLY_THRESHOLD=").append(dmWatcherini.getRlogApplyThreshold()).toString();
	}
	
	@Override
	protected void syncEditGroupEps(String paramName, Object paramValue) {
		List<DeployEp> allEpList = null;
		// For a RAC member, the group is reached through its container.
		if(selectDeployEp instanceof DeployRacEp) {
			allEpList = ((DeployRacEp)selectDeployEp).getRacEps().getDeployGroup().getAllEpList();
		} else {
			allEpList = selectDeployEp.getDeployGroup().getAllEpList();
		}
        List<DeployEp> needRefreshEps = new ArrayList<DeployEp>();
        for (DeployEp ep : allEpList) {
        	if(ep!=selectDeployEp) {
        		//同步修改组内其他机器
        		if(ep instanceof DeployRacEps) {
        			//同步修改RAC机器
        			List<DeployEp> racEps = ((DeployRacEps)ep).getEps();
        			for (DeployEp racEp : racEps) {
						// INST_STARTUP_CMD is never copied because each instance keeps its own
						// command. The selected endpoint is skipped, and for a container only its
						// members are set, not the container row itself.
						if(racEp!=selectDeployEp  
								&& !paramName.equals("INST_STARTUP_CMD")) {
							setParamValue(racEp, paramName, paramValue);
							needRefreshEps.add(racEp);
						}
        			}        			
        		} else {
        			if(!paramName.equals("INST_STARTUP_CMD")) {
    					setParamValue(ep, paramName, paramValue);
    					needRefreshEps.add(ep);
    				}	
        		}        		
        	}
		}
        // Only the rows that changed are redrawn.
        dmWatcheriniTable.refreshElements(needRefreshEps.toArray( new DeployEp[needRefreshEps.size()]));        
	}
	
	@Override
	protected List<DeployApplyEp> getOtherDeployEps(DeployEp ep){
		List<DeployApplyEp> otherEps = new ArrayList<DeployApplyEp>();
		Object[] elements = dmWatcheriniTable.getElements();
		for (Object element : elements) {
			// The given endpoint and the container rows are left out, so the list holds only
			// endpoints that have their own ini.
			if(!element.equals(ep) && !(element instanceof DeployRacEps)) {
				otherEps.add((DeployEp)element);
			}
		}		
		return otherEps;
	}	
}
