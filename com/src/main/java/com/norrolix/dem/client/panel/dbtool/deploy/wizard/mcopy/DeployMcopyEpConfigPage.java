/*
 * Lets the user configure the copies (endpoints) of this deployment as a tree table, with hosts as
 * parent rows and DeployMcopyEp rows beneath them. checkEpType rejects any total across all hosts
 * that is not odd and from 3 to 9, and createDefaultEps adds endpoints over the available agents
 * until the total reaches 3. Table edits flow through canModify and then modify, which checks the
 * value before writing it to the endpoint. The parameter dialog and the add-endpoint dialog update
 * the same epTable after OK.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard.mcopy;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeIp;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy.DeployEpAddDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy.mcopy.DeployMcopyEpParamConfigDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.mcopy.DeployMcopyEp;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.BaseDeployEpTable;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.DeployEpConfigPage;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeployMcopyEpConfigPage extends DeployEpConfigPage {
	
	public DeployMcopyEpConfigPage(DeployMetaData metaData) {
		super(metaData);
	}

	@Override
	protected boolean needConfigEpType() {
		return false;
	}	

	@Override
	public void createUpForm(DynamicForm form) {
		// The upper form holds only the deployment name field, in a single column.
		deployNameItem.setColSpan(1);
		form.setFields(deployNameItem);
	}

	@Override
	protected boolean checkEpType(List<DeployMainframe> mainframeList) {
		// Endpoints from every host are pooled, so the limits apply to the whole deployment and
		// not to each host.
		List<DeployEp> allEpList = new ArrayList<>();
		for (DeployMainframe tempMainframe : mainframeList) {
			allEpList.addAll(tempMainframe.getEpList());
		}
		if (allEpList.size() < 3) {
			SimpleMessageDialog.openWarning("至少需要配置3个副本!");
			return false;
		}
		if (allEpList.size() > 9) {
			SimpleMessageDialog.openWarning("最多配置9个副本!");
			return false;
		}
		// Since the total is already known to be from 3 to 9, this accepts only 3, 5, 7 or 9; for
		// example, 4 endpoints is rejected here with the count in the message.
		if (allEpList.size() > 1 && allEpList.size() % 2 == 0) {
			SimpleMessageDialog.openWarning("副本数为" + allEpList.size() + ",不为奇数,副本数个数必须为奇数!");
			return false;
		}
		return true;
	}

	@Override
	protected void createDefaultEps(List<DeployMainframe> mainframeList, Map<String, Mainframe> dbAgentMap) {
		// Endpoints that already exist are counted first, so only the shortfall up to 3 is added.
		int epCount = 0;
		for (DeployMainframe tmpMainframe : mainframeList) {
			epCount += tmpMainframe.getEpList().size();
		}
		// The outer loop repeats passes over the agents; with one agent and no endpoints, three
		// passes each add one endpoint to that same host.
		while (epCount < 3) {
			for (Mainframe tmpDbAgent : dbAgentMap.values()) {
				if (epCount >= 3) {
					break;
				}
				DeployMainframe mainframe = null;
				// Hosts are matched by name, so an agent that already has a DeployMainframe entry
				// reuses it instead of getting a duplicate.
				for (DeployMainframe tmpMainframe : mainframeList) {
					if (tmpMainframe.getMainframe().getName().equals(tmpDbAgent.getName())) {
						mainframe = tmpMainframe;
						break;
					}
				}
				if (mainframe == null) {
					mainframe = metaData.createDeployMainframe(tmpDbAgent);
					// A newly created host entry is appended to the caller's list, so the caller
					// sees it after this returns.
					mainframeList.add(mainframe);
				}
				mainframe.setMainframe(tmpDbAgent);
				addEp(mainframe, -1);
				epCount++;
			}
		}
	}

	@Override
	protected void openEpParamConfigDialog() {
		DeployMcopyEpParamConfigDialog dlg = new DeployMcopyEpParamConfigDialog(metaData) {

			@Override
			protected void okPressed() {
				super.okPressed();
				// Re-feeding the current elements redraws the rows so parameter changes made in
				// the dialog become visible.
				epTable.refreshElements(epTable.getElements());
			}			
		};
		dlg.draw();
	}	
	
	@Override
	protected void onAddEpButtonClick(DeployMainframe selectedMainframe) {
		// With no host selected, the dialog receives a null host.
		DeployEpAddDialog dlg = new DeployEpAddDialog(metaData, selectedMainframe == null ? null : selectedMainframe.getMainframe(), false) {
			@Override
			protected void afterNewEp(DeployEp newEp, boolean newDeployMainframe) {
				// The host row must be in the table before the endpoint is added as its child.
				if (newDeployMainframe) {
					epTable.addElement(newEp.getDeployMainframe());
				}
				epTable.addElement(newEp, newEp.getDeployMainframe());
				epTable.expandAll();
			}
		};
		dlg.draw();			
	}
	
	@Override
	protected CommonTreeTable createTable() {
		return new BaseDeployEpTable(this) {

			@Override
			protected String[] getColumnHeaders() {
				//主机	工作目录	实例名	XMAL_IP	PORT_NUM	XMAL_PORT_NUM
				return new String[] {"主机","工作目录","实例名","XMAL_IP","PORT_NUM","XMAL_PORT_NUM", ""};				
			}
			
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				Object value = null;
				// Only the two port columns get fixed widths; every other column keeps the base
				// width.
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
						break;
				}
				return value;
			}
			
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Object value = null;
				// On endpoint rows, columns 0, 1 and 6 stay null, so host and directory text
				// appears only on host rows, which the base class renders.
				if (element instanceof DeployMcopyEp) {
					DeployMcopyEp ep = (DeployMcopyEp) element;
					switch (columnIndex) {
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
				// Host rows are editable only in the working directory column; endpoint rows only
				// in columns 2 to 5; any other element is read-only.
				if (element instanceof DeployMainframe) {
					if (columnIndex == 1) {
						return true;
					} else {
						return false;
					}								
				} else if (element instanceof DeployMcopyEp) {
					if (columnIndex == 2 || columnIndex == 3 || columnIndex == 4 || columnIndex == 5) {
						return true;						
					}
				}
				return false;
			}		
			
			@Override
			protected void modify(Object element, int columnIndex, Object newValue) {
				if (element instanceof DeployMcopyEp) {
					DeployMcopyEp ep = (DeployMcopyEp) element;
					String newText = newValue.toString();
					if (columnIndex == 2) {
						newText = newText.trim();
						// The name is checked against the host's Windows flag; if the check fails,
						// the endpoint keeps its old name.
						if (DeployMcopyEpConfigPage.this.checkInstName(newText, ep.getDeployMainframe().isWin())) {
							ep.setInstName(newText);
						} else {
							return;
						}
					} else if (columnIndex == 3) {
						newText = newText.trim();
						ep.setXmalIp(newText);
					} else if (columnIndex == 4) {
						int newDbPort = -1;
						try {
							newDbPort = Integer.valueOf(newText);
						} catch (Exception e) {
							SimpleMessageDialog.openError("请输入有效的数值类型!");
							return;
						}
						// Both port columns accept 1024 to 65534: "abc" fails parsing and "80"
						// fails the range, and in both cases the endpoint is left unchanged.
						if (newDbPort < 1024 || newDbPort > 65534) {
							SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "的有效值范围为1024-65534!");
							return;
						}						
						ep.setInstPort(newDbPort);
						
					}  else if (columnIndex == 5) {
						int newApPort = -1;
						try {
							newApPort = Integer.valueOf(newText);
						} catch (Exception e) {
							SimpleMessageDialog.openError("请输入有效的数值类型!");
							return;
						}
						if (newApPort < 1024 || newApPort > 65534) {
							SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "的有效值范围为1024-65534!");
							return;
						}						
						ep.setXmalPortNum(newApPort);						
					}
				}
			}
			
			@Override
			protected FormItem getColumnEditor(Object element, int columnIndex, int rowNum, ListGridEditorContext context) {
				// XMAL_IP is edited with a drop-down of the host's own IP names, so only an
				// address of that host can be chosen.
				if (columnIndex == 3 && (element instanceof DeployMcopyEp)) {
					DeployEp deployEp = (DeployEp)element;					
					List<MainframeIp> mainframeIps = deployEp.getDeployMainframe().getMainframe().getMfInfo().getIpList();
					String[] ips = new String[mainframeIps.size()];
					for (int i = 0; i < mainframeIps.size(); i++) {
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
