/*
 * Provides the instance configuration wizard page for mcopy deployments, built on the shared
 * deploy-instance page and customising its checks, defaults, dialogs and tree table. The replica
 * count across all mainframes is enforced as odd and between 3 and 9, both when validating and
 * after a remote check succeeds. Default creation tops the list up to three instances, adding
 * mainframes as needed. Add and parameter dialogs write back into the table that createTable
 * builds, and its columns show and edit each mcopy instance's name, XMAL_IP and the two port
 * values.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.mcopy;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployGroup;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.mcopy.DeployMcopyEp;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeIp;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.DeployEpAddDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.mcopy.DeployMcopyEpParamConfigDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.BaseDeployEpTable;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.DeployEpConfigPage;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * mcopy部署的实例配置页
 */
public class DeployMcopyEpConfigPage extends DeployEpConfigPage {
	
	public DeployMcopyEpConfigPage(Deploy deploy) {
		super(deploy);
	}
	
	protected boolean needConfigEpType() {
		return true;
	}

	/**
	 * 检查实例类型是否合法
	 */
	@Override
	protected boolean checkEpType(List<DeployMainframe> mainframeList) {
		// Instances are pooled from every mainframe because the limit applies to the whole
		// deployment, not to one host.
		List<DeployEp> allEpList = new ArrayList<DeployEp>();
		for(DeployMainframe tempMainframe : mainframeList) {
			allEpList.addAll(tempMainframe.getEpList());
		}
		if(allEpList.size() < 3) {
			SimpleMessageDialog.openWarning("至少需要配置3个副本!");
			return false;
		}
		if(allEpList.size() > 9) {
			SimpleMessageDialog.openWarning("最多配置9个副本!");
			return false;
		}
		// With the two range checks above, only 3, 5, 7 or 9 instances pass; for example 4
		// instances give a warning naming the count 4 and return false.
		if(allEpList.size() > 1 && allEpList.size() % 2 == 0) {
			SimpleMessageDialog.openWarning("副本数为" + allEpList.size() + ",不为奇数,副本数个数必须为奇数!");
			return false;
		}
		return true;
	}

	/**
	 * 自动创建默认实例
	 * @param mainframeList
	 * @param dbAgentMap
	 */
	@Override
	protected void createDefaultEps(List<DeployMainframe> mainframeList, Map<String, Mainframe> dbAgentMap) {
		// Counts instances that already exist so defaults only fill the gap up to three.
		int epCount = 0;
		for(DeployMainframe tmpMainframe : mainframeList) {
			epCount += tmpMainframe.getEpList().size();
		}
		// Agents are cycled repeatedly until three instances exist, so with a single agent and no
		// instances the same mainframe receives all three over three passes.
		while(epCount < 3) {
			for(Mainframe tmpDbAgent : dbAgentMap.values()) {
				if(epCount >= 3) {
					break;
				}
				// Agents are matched to deploy mainframes by name; an agent with no match gets a
				// new mainframe built from its host info, which is appended to mainframeList.
				DeployMainframe mainframe = null;
				for(DeployMainframe tmpMainframe : mainframeList) {
					if(tmpMainframe.getName().equals(tmpDbAgent.getName())) {
						mainframe = tmpMainframe;
						break;
					}
				}
				
				if(mainframe == null) {
					mainframe = metaData.createDeployMainframe(tmpDbAgent.getId(), 
							tmpDbAgent.getMfInfo().getOuterIp(), tmpDbAgent.getMfInfo().getInnerIp(), 
							tmpDbAgent.getMfInfo().getAgentServicePort(), 
							tmpDbAgent.getMfInfo().getIpList(), 
							tmpDbAgent.getMfInfo().getOs(), tmpDbAgent.getMfInfo().getHostName(), 
							tmpDbAgent.getMfInfo().getOsName());
					mainframeList.add(mainframe);
				}
				// The mainframe is refreshed from the agent data on every pass, including when it
				// already existed.
				fillDeployMainframe(mainframe, tmpDbAgent);
				addEp(mainframe, DeployEp.EpType.MCOPY);
				epCount++;
			}
		}
	}

	/**
	 * 参数配置对话框
	 */
	@Override
	protected void openEpParamConfigDialog() {
		DeployMcopyEpParamConfigDialog dlg = new DeployMcopyEpParamConfigDialog(metaData){

			@Override
			protected void okPressed() {
				// The table is refreshed after the dialog commits so parameter changes made in it
				// appear in the instance rows.
				super.okPressed();
				epTable.refreshElements(epTable.getElements());
			}
		};
		dlg.draw();
	}

	/**
	 * 添加实例响应方法
	 */
	@Override
	protected void onAddEpButtonClick(DeployMainframe selectedMainframe) {
		Mainframe selectMainframe = null;
		// The label lets the inner loop leave the whole if block at the first match.
		// selectMainframe stays null when nothing is selected or no selected mainframe shares its
		// outer IP.
		foreach: if(selectedMainframe != null) {
			for(Mainframe mf : deploy.getSelectMainframes()) {
				if(mf.getMfInfo().getOuterIp().equals(selectedMainframe.getOuterIp())) {
					selectMainframe = mf;
					break foreach;
				}
			}
		}
		DeployEpAddDialog dlg = new DeployEpAddDialog(deploy, selectMainframe, false, DeployEp.EpType.MCOPY) {

			@Override
			protected void afterNewEp(DeployEp newEp, boolean newDeployMainframe) {
				// A new mainframe row must be added before the instance, so the instance has a
				// parent node to attach to.
				if(newDeployMainframe) {
					epTable.addElement(newEp.getDeployMainframe());
				}
				epTable.addElement(newEp, newEp.getDeployMainframe());
				epTable.expandAll();
			}
		};
		dlg.draw();
	}

	//异机需检查mcopy部署是否满足条件
	@Override
	protected BooleanCallback callBackAfterCheckRemote(
			final BooleanCallback callBack, String deployName, final List<DeployMainframe> mainFrames,
			DeployGroup group) {
	
		// Wraps the caller's callback so that the mcopy replica rule is checked only after the
		// remote check passed; in both failure paths the caller receives false.
		return new BooleanCallback() {
			
			@Override
			public void execute(Boolean value) {
				if(value) {
					if(!checkEpType(mainFrames)) {
						callBack.execute(false);
						return;
					}
					callBack.execute(true);
				} else {
					callBack.execute(false);
				}
			}
		};
	}

	@Override
	protected CommonTreeTable createTable() {
		// Columns by index are 0 host, 1 work directory, 2 instance name, 3 XMAL_IP, 4 PORT_NUM, 5
		// XMAL_PORT_NUM and 6 an untitled column, and the other overrides here rely on this order.
		return new BaseDeployEpTable(this) {
		
			@Override
			protected String[] getColumnHeaders() {
				return new String[]{"主机", "工作目录", "实例名", "XMAL_IP", "PORT_NUM", "XMAL_PORT_NUM", ""};
			}
			
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				// Only the two port columns get fixed widths; every other column keeps the base
				// width.
				Object value = null;
				switch (columnIndex) {
					case 4:
						value = 120;
						break;
					case 5:
						value = 150;
						break;
					default:
						value = super.getColumnWidthCommon(columnIndex);
						break;
				}
				return value;
			};
			
			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				Alignment value = null;
				switch(columnIndex){
					case 0:
						value = Alignment.LEFT;
						break;
					case 1:
						value = Alignment.LEFT;
						break;
					case 2:
						value = Alignment.LEFT;
						break;
					case 3:
						value = Alignment.LEFT;
						break;
					case 4:
						value = Alignment.RIGHT;
						break;
					case 5:
						value = Alignment.RIGHT;
						break;
					default:
						value = super.getColumnAlign(columnIndex);
				}
				return value;
			}
			
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Object value = null;
				// Mcopy instance rows fill columns 1 to 5 and leave 0 and 6 null; mainframe and
				// other rows use the base text.
				if(element instanceof DeployMcopyEp) {
					DeployMcopyEp ep = (DeployMcopyEp) element;
					switch (columnIndex) {
						case 1:
							value = ep.getWorkDirPath(true);
							break;
						case 2:
							value = ep.getInstName();
							break;
						case 3:
							value = ep.getXmalIp();
							break;
						case 4:
							value = ep.getInstPort();
							break;
						case 5:
							value = ep.getXmalPortNum();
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
				// Mainframe rows allow editing only the work directory column, while mcopy
				// instance rows allow columns 1 to 5.
				if(element instanceof DeployMainframe) {
					if(columnIndex == 1) {
						return true;
					} else {
						return false;
					}
				} else if(element instanceof DeployMcopyEp) {
					if(columnIndex == 1 || columnIndex == 2 || columnIndex == 3 || columnIndex == 4 || columnIndex == 5) {
						return true;
					}
					return false;
				}
				return false;
			};
			
			@Override
			protected void modify(Object element, int columnIndex, Object newValue) {
				if(!(element instanceof DeployMcopyEp)) {
					return;
				}
				DeployMcopyEp ep = (DeployMcopyEp) element;
				// Edits for any row that is not an mcopy instance were dropped above, so newValue
				// is only read for instance rows.
				String newText = newValue.toString();
				// An instance name that fails checkInstName leaves the old name in place and
				// returns without saving.
				if(columnIndex == 2) {
					newText = newText.trim();
					if(!checkInstName(newText)) {
						return;
					}
					ep.setInstName(newText);
				} else if(columnIndex == 3) {
					newText = newText.trim();
					ep.setXmalIp(newText);
				} else if(columnIndex == 4) {
					// Text that Integer.valueOf cannot parse, such as "abc", shows an error and
					// the port is left unchanged.
					int newDbPort = -1;
					try {
						newDbPort = Integer.valueOf(newText);
					} catch (Exception e) {
						SimpleMessageDialog.openError("请输入有效的数值类型!");
						return;
					}
					// The accepted range is 1024 to 65534 inclusive; for example 80 is rejected
					// and 8080 is stored. The error message takes the column header by index,
					// giving PORT_NUM here.
					if(newDbPort < 1024 || newDbPort > 65534) {
						SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "的有效值范围为1024-65534!");
						return;
					}
					ep.setInstPort(newDbPort);
				} else if(columnIndex == 5) {
					int newApPort = -1;
					try {
						newApPort = Integer.valueOf(newText);
					} catch (Exception e) {
						SimpleMessageDialog.openError("请输入有效的数值类型!");
						return;
					}
					if(newApPort < 1024 || newApPort > 65534) {
						SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "的有效值范围为1024-65534!");
						return;
					}
					ep.setXmalPortNum(newApPort);
				}
			}
		
			protected FormItem getColumnEditor(Object element, int columnIndex, int rowNum, ListGridEditorContext context) {
				// XMAL_IP is edited through a drop-down listing the names of the IPs on the
				// instance's own mainframe, so the choice is limited to that host's addresses.
				if(columnIndex == 3 && element instanceof DeployMcopyEp) {
					DeployEp deployEp = (DeployEp) element;
					List<MainframeIp> mainframeIps = deployEp.getDeployMainframe().getIpList();
					String[] ips = new String[mainframeIps.size()];
					for(int i=0; i<mainframeIps.size(); i++) {
						ips[i] = mainframeIps.get(i).getName();
					}
					SelectItem ipItem = new SelectItem();
					ipItem.setShowTitle(false);
					ipItem.setAlign(Alignment.CENTER);
					ipItem.setColSpan(1);
					ipItem.setValueMap(ips);
					return ipItem;
				}
				return super.getColumnEditor(element, columnIndex, rowNum, context);
			}
		};
	

	}
}
