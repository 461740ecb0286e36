/*
 * A dmwatcher.ini configuration wizard page that lists every deploy group's instances in a tree
 * table and lets the user edit per-instance watcher settings and each group's OGUID. When the page
 * is shown, afterCurrentPageShow gives zero OGUIDs a value, fills default startup commands and
 * error times, then rebuilds the table rows. The anonymous CommonTreeTable renders those rows,
 * with primary instances at the top and DSC members nested under their container. Edits made in
 * the inherited editor are copied across the group by syncEditGroupEps. beforeNextPageShow then
 * writes the final per-instance values and may ask for confirmation before the wizard continues.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dw;

import com.norrolix.agent.plugin.deploy.model.DeployApplicable;
import com.norrolix.agent.plugin.deploy.model.DeployDscEps;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployGroup;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEp;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscMetaData;
import com.norrolix.agent.plugin.deploy.model.ini.DmDcrCfgIniGrp;
import com.norrolix.agent.plugin.deploy.model.ini.DmWatcherIni;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.DeployDmWatcherIniConfigPage;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟DM_WATCHER.INI参数配置有关的页面
 */
@SuppressWarnings("unchecked")
public class DeployDwV3DmWatcherIniConfigPage extends DeployDmWatcherIniConfigPage {

	public DeployDwV3DmWatcherIniConfigPage(String pageName, Deploy deploy) {
		super(pageName, deploy);
	}

	public DeployDwV3DmWatcherIniConfigPage(Deploy deploy) {
		super(deploy);
	}

	@Override
	public void afterCurrentPageShow() {
		// Reset each time the page is shown, before the table is refilled, so no selection index
		// from an earlier visit survives.
		lastSelectIndexOfTable = -1;
		List<Object> elements = new ArrayList<>();
		List<DeployEp> allEps = null;
		List<DeployGroup> groups = metaData.getDeployGroups();
		// Groups with OGUID 0 take the current candidate. The next candidate is then searched from
		// this group's OGUID plus one, so a group holding 500 starts the following search at 501.
		int nextOguid = getNextOguid(groups, getRandomOGUID());
		for (DeployGroup group : groups) {
			if (group.getOguid() == 0) {
				group.setOguid(nextOguid);
			}
			nextOguid = this.getNextOguid(groups, group.getOguid() + 1);
			allEps = group.getAllEpList();
			for (DeployEp deployEp : allEps) {
				elements.add(deployEp);
				// A DSC container row is added first and its member rows right after it.
				// getColumnParentIdText later nests the members under the container.
				if (deployEp instanceof DeployDscEps) {
					List<DeployEp> racEps = ((DeployDscEps) deployEp).getEps();
					for (DeployEp racEp : racEps) {
						// The default startup command is only regenerated while the ini still
						// marks it as default, so a command typed by the user is kept.
						if (racEp.getDmWatcherIni().isDefaultInstStartCmd()) {
							racEp.getDmWatcherIni().setInstStartupCmd(racEp.getDefaultStartupCmd(metaData.isDeployAsService(), racEp.getService(metaData.getDmserverServiceInfixName(), null, null)));
						}
						List<DmDcrCfgIniGrp> dcrCfgGrps = ((DeployDscEps) deployEp).getDscMetaData().getDmDcrCfgIni().getGroups();
						int dcrGrpDskchkCnt = 0;
						// Only the first DCR group of DB type supplies the disk-check count. If
						// there is none, the count stays 0.
						for (DmDcrCfgIniGrp dcrCfgIniGrp : dcrCfgGrps) {
							if (dcrCfgIniGrp.getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_DB) {
								dcrGrpDskchkCnt = dcrCfgIniGrp.getDcrGrpDskchkCnt();
								break;
							}
						}
						// INST_ERROR_TIME is min(DB disk-check count, MAL check interval) + 5. For
						// example, a count of 30 and an interval of 10 give 15. A missing DB group
						// with a non-negative interval gives 5.
						racEp.getDmWatcherIni().setInstErrorTime(Math.min(dcrGrpDskchkCnt, ((DeployDscEps) deployEp).getDscMetaData().getCommonDmMalIni().getMalCheckInterval()) + 5);
						elements.add(racEp);
					}
				} else {
					if (deployEp.getDmWatcherIni().isDefaultInstStartCmd()) {
						deployEp.getDmWatcherIni().setInstStartupCmd(deployEp.getDefaultStartupCmd(metaData.isDeployAsService(), deployEp.getService(metaData.getDmserverServiceInfixName(), null, null)));
					}
				}
			}
		}
		dmWatcheriniTable.setElements(elements.toArray(new Object[elements.size()]));
		dmWatcheriniTable.expandAll();

		if (elements.size() > 0) {
			dmWatcheriniTable.selectElement(0);
			// The event is fired by hand so the selection handlers run for the row that was
			// selected in code.
			dmWatcheriniTable.fireEvent(new SelectionEvent(dmWatcheriniTable.getJsObj()));
		}
	}

	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {
		List<DeployGroup> groups = metaData.getDeployGroups();
		// Invalid group OGUIDs stop the wizard on this page.
		if (!checkOguid(groups)) {
			callback.execute(false);
			return;
		}
		boolean hasInstStartupCmdInSystemd = false;
		List<DeployEp> allEps = null;
		for (DeployGroup group : groups) {
			allEps = group.getAllEpList();
			for (DeployEp deployEp : allEps) {
				if (deployEp instanceof DeployDscEps) {
					List<DeployEp> racEps = ((DeployDscEps) deployEp).getEps();
					for (DeployEp racEp : racEps) {
						// DSC members inherit INST_OGUID from their container's ini and the DW
						// type from the container ep.
						racEp.getDmWatcherIni().setInstOguid(deployEp.getDmWatcherIni().getInstOguid());
						racEp.getDmWatcherIni().setDwType(deployEp.getDwType());
						racEp.getDmWatcherIni().setInstIni(racEp.getIniPath());
						// The flag is raised by any EL7 host whose instance has a non-empty
						// startup command.
						if (racEp.getDeployMainframe().isEl7() && CStringUtil.isNotEmpty(racEp.getDmWatcherIni().getInstStartupCmd())) {
							hasInstStartupCmdInSystemd = true;
						}
					}
				} else {
					deployEp.getDmWatcherIni().setDwType(deployEp.getDwType());
					deployEp.getDmWatcherIni().setInstIni(deployEp.getIniPath());
					if (deployEp.getDeployMainframe().isEl7() && CStringUtil.isNotEmpty(deployEp.getDmWatcherIni().getInstStartupCmd())) {
						hasInstStartupCmdInSystemd = true;
					}
				}
			}
		}
		// The non-root warning is shown only when the instances are deployed as a service. In that
		// case the callback waits for the dialog instead of continuing at once.
		boolean showSystemctlTips = metaData.isDeployAsService() && hasInstStartupCmdInSystemd;
		if (showSystemctlTips) {
			StringBuilder sb = new StringBuilder();
			sb.append("请确保启动命令(INST_STARTUP_CMD)能够以非root用户运行，否则dmwatcher自动拉起功能可能无法正常使用！");
			com.norrolix.dem.client.dialog.SimpleMessageDialog.openWarningDialog(sb.toString(), new SimpleMessageDialog.CallBack() {
				@Override
				public void onButtonClick(String buttonId) {
					callback.execute(buttonId == "是");
				}
			});
			return;
		}
		callback.execute(true);
	}

	@Override
	protected DeployEp getSelectDeployEp() {
		Object[] elements = dmWatcheriniTable.getSelectElements();
		if (elements != null && elements.length > 0) {
			if (elements[0] instanceof DeployDscEps) {
				// A DSC container row yields no editable ep, so only single instances and DSC
				// members can be edited.
				return null;
			} else {
				return (DeployEp) elements[0];
			}
		}
		return null;
	}

	@Override
	protected CommonTreeTable createTable() {
		return new CommonTreeTable() {

			@Override
			protected String[] getColumnHeaders() {
				// Column order here matches the indexes used in getColumnText, canModify and
				// modify.
				return new String[] { "组名", "实例类型", "实例名", "INST_OGUID", "参数配置详情" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				// Fixed widths cover the first four columns. The "*" width lets the details column
				// take the remaining space.
				Object value = null;
				switch (columnIndex) {
				case 0:
					value = 120;
					break;
				case 1:
					value = 120;
					break;
				case 2:
					value = 160;
					break;
				case 3:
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
				case 1:
					return Alignment.LEFT;
				default:
					return Alignment.LEFT;
				}
			}

			@Override
			protected boolean getColumnEscapeHTML(int columnIndex) {
				// HTML escaping is switched off for the type and details columns, so the div
				// wrapper built in getColumnText renders as markup.
				if (columnIndex == 1 || columnIndex == 4) {
					return false;
				} else {
					return super.getColumnEscapeHTML(columnIndex);
				}
			}

			@Override
			protected boolean canModify(Object element, int columnIndex) {
				// The group name can be edited only on the primary row, where it is displayed. The
				// OGUID column can be edited on any row.
				if ((columnIndex == 0 && ((DeployEp) element).isPrimary()) || columnIndex == 3) {
					return true;
				}
				return false;
			}

			@Override
			protected void modify(Object element, int columnIndex, Object newValue) {
				if (columnIndex == 0) {
					if (newValue == null) {
						com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("组名不能为空!");
						return;
					}
					DeployEp deployEp = (DeployEp) element;
					deployEp.getDeployGroup().setGroupName(newValue.toString());
				}
				// The OGUID belongs to the group, not the ep, so an edit on one row changes it for
				// every instance in that group.
				if (columnIndex == 3) {
					if (newValue == null) {
						com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("INST_OGUID不能为空!");
						return;
					}
					// The value must fall in 0..Integer.MAX_VALUE. A result of -1 is treated as
					// rejected input and leaves the group unchanged.
					int instOguid = DeployDwV3DmWatcherIniConfigPage.this.convertStrToInteger(newValue.toString(), "INST_OGUID", 0, Integer.MAX_VALUE);
					if (instOguid != -1) {
						DeployEp deployEp = (DeployEp) element;
						deployEp.getDeployGroup().setOguid(instOguid);
						// Every row of the group is refreshed because each row displays the shared
						// group OGUID.
						refreshElements(deployEp.getDeployGroup().getAllEpList().toArray());
					}
				}

			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Object value = null;
				DeployEp deployEp = (DeployEp) element;
				DmWatcherIni dmWatcherini = deployEp.getDmWatcherIni();
				switch (columnIndex) {
				case 0:
					if (deployEp.isPrimary()) {
						value = deployEp.getDeployGroup().getGroupName();
					}
					break;
				case 1:
					// DSC members leave the type and OGUID cells blank, since their container row
					// already shows them.
					if (!(deployEp instanceof DeployDscEp)) {
						value = deployEp.getEpTypeStr();
					}
					break;
				case 2:
					value = deployEp.getDisplayName(true, false, false, true);
					break;

				case 3:
					if (!(deployEp instanceof DeployDscEp)) {
						value = deployEp.getDeployGroup().getOguid();
					}
					break;
				case 4:
					// Container rows have no watcher details. Every other row shows the ini
					// summary wrapped in a word-wrapping div.
					if (!(deployEp instanceof DeployDscEps)) {
						value = new StringBuilder("<div style=\"word-wrap:break-word;\">").append(getDmwatcherIniConfigText(dmWatcherini)).append("</div>").toString();
					}
					break;
				}
				return value;
			}

			@Override
			protected String getColumnIdText(Object element) {
				DeployEp deployEp = (DeployEp) element;
				// Row ids take the form "deploy_ep_" plus the ep id, so ep 7 becomes
				// "deploy_ep_7". Parent ids below are built in the same format so the tree can
				// link them.
				return new StringBuilder("deploy_ep_").append(deployEp.getId()).toString();
			}

			@Override
			protected String getColumnParentIdText(Object element) {
				DeployEp deployEp = (DeployEp) element;
				// Primary eps are roots. DSC members hang under their container, and any other ep
				// hangs under its group's primary ep.
				if (deployEp.isPrimary()) {
					return null;
				}
				if (deployEp instanceof DeployDscEp) {
					return new StringBuilder("deploy_ep_").append(((DeployDscEp) deployEp).getRacEps().getId()).toString();
				} else {
					return new StringBuilder("deploy_ep_").append(deployEp.getDeployGroup().getPrimaryEp().getId()).toString();
				}
			}

		};
	}

	protected String getDmwatcherIniConfigText(DmWatcherIni dmWatcherini) {
		// The eight dmwatcher.ini keys are joined as KEY=value pairs separated by
		// getSeparatorStr(). This text fills the details column.
		return new StringBuilder("DW_MODE").append("=").append(dmWatcherini.getDwMode()).append(getSeparatorStr())
				.append("DW_ERROR_TIME").append("=").append(dmWatcherini.getDwErrorTime()).append(getSeparatorStr())
				.append("INST_RECOVER_TIME").append("=").append(dmWatcherini.getInstRecoverTime()).append(getSeparatorStr())
				.append("INST_ERROR_TIME").append("=").append(dmWatcherini.getInstErrorTime()).append(getSeparatorStr())
				.append("INST_AUTO_RESTART").append("=").append(dmWatcherini.getInstAutoRestart()).append(getSeparatorStr())
				.append("INST_STARTUP_CMD").append("=").append(dmWatcherini.getInstStartupCmd()).append(getSeparatorStr())
				.append("RLOG_SEND_THRESHOLD").append("=").append(dmWatcherini.getRlogSendThreshold()).append(getSeparatorStr())
				.append("RLOG_APPLY_THRESHOLD").append("=").append(dmWatcherini.getRlogApplyThreshold())
				.toString();
	}

	@Override
	protected void syncEditGroupEps(String paramName, Object paramValue) {
		List<DeployEp> allEpList = null;
		// A DSC member's group is reached through its container, because the group's ep list holds
		// the container rather than the members.
		if (selectDeployEp instanceof DeployDscEp) {
			allEpList = ((DeployDscEp) selectDeployEp).getRacEps().getDeployGroup().getAllEpList();
		} else {
			allEpList = selectDeployEp.getDeployGroup().getAllEpList();
		}
		List<DeployEp> needRefreshEps = new ArrayList<>();
		for (DeployEp ep : allEpList) {
			if (ep != selectDeployEp) {
				if (ep instanceof DeployDscEps) {
					List<DeployEp> racEps = ((DeployDscEps) ep).getEps();
					for (DeployEp racEp : racEps) {
						if (racEp != selectDeployEp) {
							// INST_STARTUP_CMD is never copied to other instances, since each
							// instance keeps its own command. Container rows themselves receive no
							// value; only their members do.
							if (!paramName.equals("INST_STARTUP_CMD")) {
								setParamValue(racEp, paramName, paramValue);
								needRefreshEps.add(racEp);
							}
						}
					}
				} else {
					if (!paramName.equals("INST_STARTUP_CMD")) {
						setParamValue(ep, paramName, paramValue);
						needRefreshEps.add(ep);
					}
				}

			}
		}
		// Only the rows that were changed are redrawn.
		dmWatcheriniTable.refreshElements(needRefreshEps.toArray(new DeployEp[needRefreshEps.size()]));
	}

	@Override
	protected List<DeployApplicable> getOtherDeployEps(DeployEp ep) {
		List<DeployApplicable> otherEps = new ArrayList<>();
		Object[] elements = dmWatcheriniTable.getElements();
		for (Object element : elements) {
			// The list covers table rows from every group, leaving out the given ep and the DSC
			// container rows.
			if (!element.equals(ep) && !(element instanceof DeployDscEps)) {
				otherEps.add((DeployEp) element);
			}
		}
		return otherEps;
	}

	@Override
	public IWizardPage getNextPage() {
		// Plain instances and ordinary DSC metadata skip straight to the dmmonitor configuration
		// page. Other DSC setups follow the inherited page order.
		if (!metaData.isDsc() || ((DeployDscMetaData) metaData).isOrdinaryMetaData()) {
			// 表示不是dsc或是普通dsc
			return getWizard().getPage("page_dmmonitor_config");
		}
		return super.getNextPage();
	}

}
