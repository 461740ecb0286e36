/*
 * A wizard page where the user builds primary/standby groups of deployment endpoints, shown in a
 * tree table with each group's primary as a root and its standbys as children. Toolbar buttons add
 * a primary, add a standby through a selection dialog, or remove the selected row, and each change
 * rebuilds the table from the group list in metaData. Table cells edit the group name, the standby
 * type and the source instance directly on the DeployEp objects. When the user moves to the next
 * page, the groups are validated, the standby mode is written into the cluster type bits, and the
 * result goes to the callback.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployEp.EpType;
import com.norrolix.agent.plugin.deploy.model.DeployGroup;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEp;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.DeployPsEpSelectDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DeployPsEpConfigPage extends CommonDeployPage {

	/**
	 * Holds every endpoint of every group, and its elements are also the source for validation,
	 * the source-instance choices and the host-name cleanup.
	 */
	protected CommonTreeTable table;
	protected CommonButton addPrimaryBtn;

	protected DeployPsEpConfigPage(Deploy deploy) {
		super("page_group_config", deploy);

		setTitle("主备关系配置");
		setDescription("配置实例之间的主备关系");
	}

	/**
	 * Only EpType.PRIMARY counts as primary, so every standby type is treated as a child row.
	 */
	protected boolean isPrimary(DeployEp deployEp) {
		if (deployEp.getEpType() == EpType.PRIMARY) {
			return true;
		}
		return false;
	}

	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {		
		// Here this and getEpElements return the same table elements.
		Object[] objs = getPsEpElements();
		if (objs.length == 0) {
			SimpleMessageDialog.openError("没有配置主备关系!");
			callback.execute(false);
			return;
		}
		boolean existRealtime = false;
		boolean existTimely = false;
		for (Object tmpObj : objs) {
			DeployEp deployEp = (DeployEp) tmpObj;
			if (isPrimary(deployEp)) {
				if (metaData.isPs()) {
					// In PS mode every primary needs at least one standby, and a null list counts
					// as empty.
					if (deployEp.getDeployGroup().getStandbyEpList() == null || deployEp.getDeployGroup().getStandbyEpList().size() == 0) {
						SimpleMessageDialog.openError("主库" + deployEp.getInstName() + "没有备库!");
						callback.execute(false);
						return;
					}
				}
			} else {
				if (deployEp.getEpType() == EpType.STANDBY_ASYNC) {
					// Outside DW mode an async standby must name a source instance.
					if (!metaData.isDw() && CStringUtil.isEmpty(deployEp.getHostEpName())) {
						SimpleMessageDialog.openError("异步备库" + deployEp.getInstName() + "需要配置源库!");
						callback.execute(false);
						return;
					}
					if(CStringUtil.isNotEmpty(deployEp.getHostEpName()) && deployEp.getHostEpName().equals(deployEp.getInstName())) {
						SimpleMessageDialog.openError("异步备库" + deployEp.getInstName() + "的源库不能为自己!");
						callback.execute(false);
						return;
					}
					if(CStringUtil.isNotEmpty(deployEp.getHostEpName())) {
						boolean find = false;
						// The source must be another endpoint of the same group, matched by
						// instance name. An endpoint whose name matches but is the same object
						// does not count.
						for(DeployEp tempEp : deployEp.getDeployGroup().getAllEpList()) {
							if(deployEp.getHostEpName().equals(tempEp.getInstName())) {
								if(tempEp != deployEp ) {
									find = true;
								}
								
							}
						}
						if(!find) {
							SimpleMessageDialog.openError("异步备库" + deployEp.getInstName() + "对应的源库" + deployEp.getHostEpName() +"不存在!");
							callback.execute(false);
							return ;
						} 
					}
				} else if (deployEp.getEpType() == EpType.STANDBY_REALTIME) {
					existRealtime = true;
				} else if (deployEp.getEpType() == EpType.STANDBY_TIMELY) {
					existTimely = true;
				}
			}
		}
		// This check covers all groups together, so one realtime standby anywhere rules out timely
		// standbys everywhere.
		if (existRealtime && existTimely) {
			SimpleMessageDialog.openError("不能同时配置实时备库和即时备库!");
			callback.execute(false);
			return;
		}

		int epSiteNum = metaData.getDeployEps().size();
		// Only the counts are compared. With 4 deploy endpoints and 3 rows in the table, this
		// fails.
		if (epSiteNum > getEpElements().length) {
			SimpleMessageDialog.openError("存在没有配置主备关系的实例,请进行配置!");
			callback.execute(false);
			return;
		}
		
		if(metaData.isDw()) {
			// In DW mode with watch type 2, at least two groups are required.
			if(metaData.getDmWatchType() == 2) {
				if(metaData.getDeployGroups().size()<2) {
					SimpleMessageDialog.openError("MPP站点不能少于2个!");
					callback.execute(false);
					return;
				}
			}
		}
		
		int currentType = metaData.getClusterType().getType();
		// 设置备库类型相关 
		if (existRealtime) {
			// Because & binds tighter than |, this is (type & ~0x10) | 8. For example 0x13 becomes
			// 0x03 and then 0x0B, and the timely branch turns 0x0B back into 0x13. With neither
			// kind of standby, the type is left unchanged.
			metaData.getClusterType().setType(currentType & ~0x10 | 8);
		} else if (existTimely) {
			metaData.getClusterType().setType(currentType & ~8 | 0x10);
		} 
		
		callback.execute(true);
	}

	protected Object[] getPsEpElements() {
		return table.getElements();
	}

	protected Object[] getEpElements() {
		return table.getElements();
	}

	@Override
	public void afterCurrentPageShow() {
		refreshTable(metaData.getDeployGroups());
	}

	protected void refreshTable(List<DeployGroup> groups) {
		// Endpoints are flattened group by group, and a null or empty group list gives an empty
		// table. expandAll then shows the standbys under their primaries.
		List<Object> elements = new ArrayList<Object>();
		if (groups != null && groups.size() > 0) {
			for (DeployGroup deployGroup : groups) {
				elements.addAll(deployGroup.getAllEpList());
			}
		}
		table.setElements(elements.toArray());
		table.expandAll();
	}

	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		createToolStrip(toolStrip);
		pageLayout.addMember(toolStrip);

		table = createTable();
		table.setWidth100();
		table.setHeight100();
		table.setStyleName("borderLeftAndRight");
		pageLayout.addMember(table);
	}

	protected CommonTreeTable createTable() {
		return new CommonTreeTable() {

			@Override
			protected String[] getColumnHeaders() {
				// The sixth header is blank and getColumnText returns null for it.
				return new String[] { "组名", "实例名", "主机", "实例类型", "源库",""};
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				Object value = null;
				switch (columnIndex) {
				case 0:
					value = 150;
					break;
				case 1:
					value = 80;
					break;
				case 2:
					value = 150;
					break;
				case 3:
					value = 150;
					break;
				case 4:
				case 5:
					value = 120;
					break;	
				default:
					value = "*";
					break;
				}
				return value;
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				Alignment value = super.getColumnAlign(columnIndex);
				return value;
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Object value = null;
				DeployEp deployEp = (DeployEp) element;
				switch (columnIndex) {
				case 0:
					// The group name is filled in only on the primary row, so it appears once per
					// group.
					if(isPrimary(deployEp)) {
						value = deployEp.getDeployGroup().getGroupName(); 
					}
					break;
				case 1:
					value = deployEp.getInstName();
					break;
				case 2:
					value = deployEp.getDeployMainframe().getName();
					break;
				case 3:
					value = deployEp.getEpTypeStr();
					break;
				case 4:
					value = deployEp.getHostEpName();
					break;
				}
				return value;
			}

			@Override
			protected String getColumnIdText(Object element) {
				DeployEp deployEp = (DeployEp) element;
				return deployEp.getId();
			}

			@Override
			protected String getColumnParentIdText(Object element) {
				DeployEp deployEp = (DeployEp) element;
				// Primaries return a null parent and become roots. A standby points at its group
				// primary's id, which nests it under that primary.
				if(isPrimary(deployEp)) {
					return null;
				} else {
					return deployEp.getDeployGroup().getPrimaryEp().getId();
				}
			}

			@Override
			protected boolean getColumnEscapeHTML(int columnIndex) {
				// The group name column is rendered without HTML escaping.
				if (columnIndex == 0)
					return false;

				return super.getColumnEscapeHTML(columnIndex);
			}

			@Override
			protected boolean canModify(Object element, int columnIndex) {
				// The editable cells are the group name on primaries, the type on non-primaries,
				// and the source instance on async standbys.
				if (columnIndex == 0 && isPrimary((DeployEp) element)) {
					return true;
				}
				if(((DeployEp) element).getEpType() != EpType.PRIMARY && columnIndex == 3) {
					return true;
				} else {
					if(((DeployEp) element).getEpType() == EpType.STANDBY_ASYNC && columnIndex == 4) {
						return true;
					}
				}
				return false;
			}

			@Override
			protected void modify(Object element, int columnIndex, Object newValue) {
				// A null or empty value changes nothing and names the column in the error. So
				// picking the blank source entry offered in DW mode shows this error instead of
				// clearing the source.
				if (newValue == null || newValue.toString().length() == 0) {
					SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "不能为空!");
				} else {
					DeployEp deployEp = (DeployEp) element;
					if (columnIndex == 0) {
						deployEp.getDeployGroup().setGroupName(newValue.toString());
					} else if(columnIndex == 3) {
						// Outside DW mode, a row switched to async gets the group primary's name
						// as its source if it had none. Any other type, or async in DW mode,
						// clears the source.
						deployEp.setEpType(deployEp.getEpTypeByStr(newValue.toString()));
						if(deployEp.getEpType() == EpType.STANDBY_ASYNC && !metaData.isDw()) {
							if(CStringUtil.isEmpty(deployEp.getHostEpName())) {
								deployEp.setHostEpName(deployEp.getDeployGroup().getPrimaryEp().getInstName());
							}
						} else {
							deployEp.setHostEpName(null);
						}
					} else if(columnIndex == 4) {
						deployEp.setHostEpName(newValue.toString());
					}
				}
			}

			@Override
			protected boolean canCustomizerEditor() {
				return true;
			}

			@Override
			protected FormItem getColumnEditor(Object element, int columnIndex, int rowNum, ListGridEditorContext context) {
				DeployEp deployEp = (DeployEp) element;
				// The type editor offers metaData.supportEpTypeStrs(false), and the source editor
				// offers the names from getHostEpNames.
				if(columnIndex ==3 ) {
					SelectItem epTypeItem = new SelectItem();					
					epTypeItem.setShowTitle(false);
					epTypeItem.setAlign(Alignment.CENTER);
					epTypeItem.setColSpan(1);
					epTypeItem.setValueMap(metaData.supportEpTypeStrs(false));
					return epTypeItem;
				} else if(columnIndex == 4) {
					SelectItem epHostNameItem = new SelectItem();					
					epHostNameItem.setShowTitle(false);
					epHostNameItem.setAlign(Alignment.CENTER);
					epHostNameItem.setColSpan(1);					
					LinkedHashMap<String, String> otherEpNameMap = getHostEpNames(deployEp);
					epHostNameItem.setValueMap(otherEpNameMap);
					return epHostNameItem;
				}
				return super.getColumnEditor(columnIndex, columnIndex, rowNum, context);
			}

		};
	}

	/**
	 * Keys and values are both instance names, so duplicate names collapse into one entry. In DW
	 * mode the list starts with a blank entry, followed by the other async standbys of the same
	 * group, compared by group id. Otherwise every other endpoint in the table is offered, except
	 * DeployDscEp instances.
	 */
	protected LinkedHashMap<String, String> getHostEpNames(DeployEp deployEp) {
		LinkedHashMap<String, String> otherEpNameMap = new LinkedHashMap<String, String>();
		Object[] elements = table.getElements();
		if(metaData.isDw()) {
			otherEpNameMap.put("" , "");
			for(Object element : elements) {
				DeployEp tempEp = (DeployEp) element;
				if(tempEp != deployEp && tempEp.getEpType() == EpType.STANDBY_ASYNC 
						&& tempEp.getDeployGroup().getId().equals(deployEp.getDeployGroup().getId()))
					otherEpNameMap.put(tempEp.getInstName(), tempEp.getInstName());
			}
			return otherEpNameMap;
		}
		
		for(Object element : elements) {
			DeployEp tempEp = (DeployEp) element;
			if(tempEp != deployEp && !(tempEp instanceof DeployDscEp)) {
				otherEpNameMap.put(tempEp.getInstName(), tempEp.getInstName());
			}
		}
		return otherEpNameMap;
	}

	private void createToolStrip(ToolStrip toolStrip) {
		addPrimaryBtn = new CommonButton(1);
		addPrimaryBtn.setTitle("添加主库");
		addPrimaryBtn.setIcon(Images.ADD);
		addPrimaryBtn.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// 添加主库
				addPrimaryEp();
			}
		});
		toolStrip.addMember(addPrimaryBtn);

		CommonButton addStandbyBtn = new CommonButton(1);
		addStandbyBtn.setTitle("添加备库");
		addStandbyBtn.setIcon(Images.ADD_BATCH);
		addStandbyBtn.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// 添加备库
				addStandbyEp();
			}
		});
		toolStrip.addMember(addStandbyBtn);
		CommonButton removeBtn = new CommonButton(1);
		removeBtn.setTitle("删除主/备库");
		removeBtn.setIcon(Images.DELETE);
		removeBtn.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				removeEps();
			}
		});
		toolStrip.addMember(removeBtn);
	}

	protected void addPrimaryEp() {
		// With a null primary, the dialog is opened for a new primary. After the dialog's own OK
		// handling runs, the table is rebuilt from the group list.
		DeployPsEpSelectDialog dlg = new DeployPsEpSelectDialog(null, deploy) {
			@Override
			protected void afterOkPressed() {
				super.afterOkPressed();
				refreshTable(metaData.getDeployGroups());
			}
		};
		dlg.draw();
	}

	protected void addStandbyEp() {
		// Selecting either a primary or one of its standbys picks that group's primary as the
		// target.
		DeployEp primaryEp = getSelectedPrimaryEp();
		if (primaryEp == null) {
			SimpleMessageDialog.openWarning("请选择要添加备库的主库");
			return;
		}
		DeployPsEpSelectDialog dlg = new DeployPsEpSelectDialog(primaryEp, deploy) {
			@Override
			protected void afterOkPressed() {
				super.afterOkPressed();
				refreshTable(metaData.getDeployGroups());
			}
		};
		dlg.draw();
	}

	protected DeployEp getSelectedPrimaryEp() {
		// Only the first selected element is used.
		Object[] objs = table.getSelectElements();
		DeployEp selectEp = null;
		if (objs != null && objs.length > 0) {
			selectEp = (DeployEp) objs[0];
			DeployEp primaryEp = null;
			if (isPrimary(selectEp)) {
				primaryEp = selectEp;
			} else {
				primaryEp = selectEp.getDeployGroup().getPrimaryEp();
			}
			return primaryEp;
		}
		return null;
	}

	protected void removeEps() {
		Object[] objs = table.getSelectElements();
		if (objs != null && objs.length > 0) {
			DeployEp removeEp = (DeployEp) objs[0];
			// The removed endpoint's own source is cleared before it leaves its group.
			removeEp.setHostEpName(null);
			DeployGroup group = removeEp.getDeployGroup();
			// Removing a primary detaches every member of its group and drops the whole group.
			// Removing a standby takes out only that row.
			if (isPrimary(removeEp)) {
				for (DeployEp ep : group.getAllEpList()) {
					ep.setDeployGroup(null);
				}
				metaData.getDeployGroups().remove(group);
			} else {
				group.removeStandbyEp(removeEp);
			}
			// This runs before refreshTable, while the table still lists every endpoint, so any
			// async standby that named the removed instance as its source has it cleared.
			refreshHostName(removeEp);
		}
		// The table is rebuilt even when nothing was selected.
		refreshTable(metaData.getDeployGroups());
	}

	protected void refreshHostName(DeployEp removeEp) {
		Object[] objs = table.getElements();
		for(Object obj : objs) {
			DeployEp tempEp = (DeployEp)obj;
			// Sources are matched by instance name, and only async standbys hold sources here.
			if(tempEp.getEpType() == EpType.STANDBY_ASYNC) {
				if(CStringUtil.equals(removeEp.getInstName(), tempEp.getHostEpName())) {
					tempEp.setHostEpName(null);
				}
			}
		}
	}	

}
