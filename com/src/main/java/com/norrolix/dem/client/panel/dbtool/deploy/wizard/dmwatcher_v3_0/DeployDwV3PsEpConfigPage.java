/*
 * Runs the wizard page where primary and standby instances (DeployEp) are grouped and assigned to
 * hosts for a deployment. Each time the page is shown, RAC instances are resynced with the current
 * host list, and instances or whole groups whose hosts are gone are dropped. Then the superclass
 * refreshes the view. The tree table shows one row per instance, with RAC member rows nested under
 * their RAC instance, and lets the user edit group name, instance type, instance name and source
 * instance. Before the wizard moves on, the page checks the primary count and RAC use by watch
 * type and asks the agent service whether any RAC deploy directory already holds files. The next
 * page depends on whether any RAC instance exists. State is shared through the inherited metaData,
 * table and addPrimaryBtn.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard.dmwatcher_v3_0;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployGroup;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.DeployRacEps;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.DeployPsEpConfigPage;
import com.norrolix.dem.client.service.IDMAgentServiceClientService;
import com.norrolix.dem.client.service.IDMAgentServiceClientServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeployDwV3PsEpConfigPage extends DeployPsEpConfigPage {

	/**
	 * GWT RPC proxy, used only in beforeNextPageShow for the remote check of RAC deploy
	 * directories.
	 */
	private IDMAgentServiceClientServiceAsync dmClientServiceAsync = (IDMAgentServiceClientServiceAsync) GWT.create(IDMAgentServiceClientService.class);

	public DeployDwV3PsEpConfigPage(DeployMetaData metaData) {
		super(metaData);
	}

	@Override
	public void afterCurrentPageShow() {

		// The current host list: everything below matches instances against it by host string
		// through CStringUtil.equals.
		List<DeployMainframe> deployMainframes = metaData.getDeployMainframes();

		List<DeployEp> racEpList = metaData.getDeployRacEps();
		// Each RAC instance copies work dir, el7 flag, watcher ps eps and server path from the
		// first mainframe with the same host; one whose host is no longer listed keeps its old
		// values.
		for (DeployEp deployEp : racEpList) {
			for (DeployMainframe deployMainframe : deployMainframes) {
				if (CStringUtil.equals(deployMainframe.getHost(), deployEp.getDeployMainframe().getHost())) {
					deployEp.getDeployMainframe().setWorkDirPath(deployMainframe.getWorkDirPath());

					deployEp.getDeployMainframe().setEl7(deployMainframe.isEl7());
					deployEp.getDeployMainframe().setWatcherPsEps(deployMainframe.getWatcherPsEps());
					deployEp.getDeployMainframe().setServerPath(deployMainframe.getServerPath());
					break;
				}
			}

		}

		List<DeployGroup> deployGroups = metaData.getDeployGroups();
		if (deployGroups != null) {
			// exist is reset for each instance in both branches; for a RAC instance it ends true
			// only if every member host is still listed, and an empty member list leaves it true.
			boolean exist = false;
			List<DeployEp> epList = null;
			// Removals are only collected here and applied after each loop, so no list is changed
			// while it is being iterated.
			List<DeployGroup> removeGroups = new ArrayList<>();

			for (DeployGroup group : deployGroups) {

				epList = group.getAllEpList();
				List<DeployEp> removeEps = new ArrayList<>();
				for (DeployEp ep : epList) {
					// Example: a RAC instance with members on hosts A and B, while
					// deployMainframes holds only A. Scanning member B finds no match, exist
					// becomes false, the loop breaks, and the instance is dropped below.
					if (ep.getEpMode() == DeployEp.EP_MODE_RAC) {
						exist = true;
						// 重新处理rac实例的主机
						List<DeployEp> racEps = ((DeployRacEps) ep).getEps();
						for (DeployEp racEp : racEps) {
							exist = false;
							for (DeployMainframe deployMainframe : deployMainframes) {
								if (CStringUtil.equals(deployMainframe.getHost(), racEp.getDeployMainframe().getHost())) {
									exist = true;
									break;
								}
							}
							if (!exist) {
								exist = false;
								break;
							}
						}
					} else {
						exist = false;
						for (DeployMainframe deployMainframe : deployMainframes) {
							if (CStringUtil.equals(deployMainframe.getHost(), ep.getDeployMainframe().getHost())) {
								exist = true;
								break;
							}
						}
					}
					if (exist) { // 实例所在主机仍存在则保留
						continue;
					}

					// An instance of type 1 (the type isPrimary treats as primary) whose host is
					// gone marks its whole group for removal. The break stops scanning that group,
					// but instances already collected in removeEps are still taken out of epList.
					if (ep.getEpType() == 1) {
						removeGroups.add(group);
						break;
					} else if (ep.getEpMode() == DeployEp.EP_MODE_RAC) {
						// 如果是rac就去找去对应的主备
						List<DeployEp> racEps = ((DeployRacEps) ep).getEps();
						// Before a dropped non-primary RAC instance leaves its group, each of its
						// members is pointed at the current mainframe object with the same host.
						for (DeployEp racEp : racEps) {
							if (racEp == ep) {
								continue;
							}
							for (DeployMainframe deployMainframe : deployMainframes) {
								if (CStringUtil.equals(deployMainframe.getHost(), racEp.getDeployMainframe().getHost())) {
									racEp.setDeployMainframe(deployMainframe);
									break;
								}
							}
						}

					}
					// A non-primary instance with a missing host leaves only its group's list; the
					// group itself stays.
					removeEps.add(ep);

				}
				if (removeEps.size() > 0) {
					epList.removeAll(removeEps);
				}

			}
			if (removeGroups.size() > 0) {// 被移除组内的实例重新关联主机
				for (DeployGroup group : removeGroups) {

					// Each instance of a discarded group, RAC members included, is pointed at the
					// current mainframe object for its host where one exists; instances without a
					// match keep their old mainframe.
					List<DeployEp> eps = group.getAllEpList();

					for (DeployEp ep : eps) {
						if (ep.getEpMode() == DeployEp.EP_MODE_RAC) {
							List<DeployEp> racEps = ((DeployRacEps) ep).getEps();
							for (DeployEp racEp : racEps) {

								for (DeployMainframe deployMainframe : deployMainframes) {
									if (CStringUtil.equals(deployMainframe.getHost(), racEp.getDeployMainframe().getHost())) {
										racEp.setDeployMainframe(deployMainframe);
										break;
									}
								}
							}
						} else {

							for (DeployMainframe deployMainframe : deployMainframes) {
								if (CStringUtil.equals(deployMainframe.getHost(), ep.getDeployMainframe().getHost())) {
									ep.setDeployMainframe(deployMainframe);
									break;
								}
							}

						}

					}

				}
				// Groups go last, after their instances were rebound.
				deployGroups.removeAll(removeGroups);
			}

		}

		// The superclass runs after the pruning, so it works from the cleaned group list.
		super.afterCurrentPageShow();
	}

	@Override
	protected CommonTreeTable createTable() {
		// Rows are DeployEp objects; RAC member rows (DeployRacEp) are nested as children of their
		// RAC instance through getColumnParentIdText.
		CommonTreeTable table = new CommonTreeTable() {

			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "组名", "实例类型", "库类型", "实例名", "主机", "源库" , "" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				// Columns 0 to 5 get fixed widths; the trailing untitled column gets "*" and takes
				// the rest of the width.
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
					value = 120;
					break;
				case 5:
					value = 180;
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
				// A null value leaves a cell blank. Group name shows only on the primary row, type
				// and mode are hidden on RAC member rows, host is hidden on RAC-mode rows, and
				// column 5 is blank for members.
				Object value = null;
				DeployEp deployEp = (DeployEp) element;
				switch (columnIndex) {
				case 0:
					if (isPrimary(deployEp)) {
						value = deployEp.getDeployGroup().getGroupName();
					}
					break;
				case 1:
					if (!(deployEp instanceof DeployRacEp)) {
						value = deployEp.getEpTypeStr();
					}
					break;
				case 2:
					if (!(deployEp instanceof DeployRacEp)) {
						value = deployEp.getEpModeStr();
					}
					break;
				case 3:
					value = deployEp.getInstName();
					break;
				case 4:
					if (deployEp.getEpMode() != DeployEp.EP_MODE_RAC) {
						value = deployEp.getDeployMainframe().getHostDisplayName();
					}
					break;
				case 5:
					if(deployEp instanceof DeployRacEp) {
						
					}else {
						value = deployEp.getHostEpName();
					}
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
				// Returning null makes a top-level row; a RAC member's parent is the id of the
				// DeployRacEps that owns it.
				DeployEp deployEp = (DeployEp) element;
				if (deployEp instanceof DeployRacEp) {
					return ((DeployRacEp) deployEp).getRacEps().getId();
				}
				return null;
			}

			@Override
			protected boolean getColumnEscapeHTML(int columnIndex) {
				// Column 0 is rendered without HTML escaping; other columns keep the base
				// behaviour.
				if (columnIndex == 0) {
					return false;
				}
				return super.getColumnEscapeHTML(columnIndex);
			}

			@Override
			protected boolean canModify(Object element, int columnIndex) {
				// Editable cells are the group name on primary rows, the instance name on RAC-mode
				// rows, the type on any row not of type 1, and column 5 only on type 4 rows.
				// Example: a type 4 row can edit columns 1 and 5, and a type 1 primary row only
				// column 0.
				DeployEp deployEp = (DeployEp) element;
				if (columnIndex == 0 && isPrimary(deployEp)) {
					return true;
				} else if (columnIndex == 3 && deployEp.getEpMode() == DeployEp.EP_MODE_RAC) {
					return true;
				} else if ((deployEp.getEpType() != 1 && columnIndex == 1)
						|| (deployEp.getEpType() == 4 && columnIndex == 5) ) {
					return true;
				}
				return false;
			}

			@Override
			protected void modify(Object element, int columnIndex, Object newValue) {
				// Empty input is refused with an error that names the column header. The one
				// exception is column 5 when versionLargedmwatcher4_0 is true: there the empty
				// value falls through and clears hostEpName.
				if (newValue == null || newValue.toString().length() == 0) {
					if (metaData.versionLargedmwatcher4_0() && columnIndex == 5) {
						
					}else {
						SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "不能为空!");
						return;
					}
					
				}

				DeployEp deployEp = (DeployEp) element;

				if (columnIndex == 0) {
					deployEp.getDeployGroup().setGroupName(newValue.toString());
				} else if (columnIndex == 1) {
					// The chosen label is mapped back through getEpTypeByStr. If the new type is 4
					// and versionLargedmwatcher4_0 is false, an empty hostEpName defaults to the
					// group primary's instance name; every other outcome clears hostEpName.
					deployEp.setEpType(deployEp.getEpTypeByStr(newValue.toString()));
					if(deployEp.getEpType() == 4 && !metaData.versionLargedmwatcher4_0()) {
						if(CStringUtil.isEmpty(deployEp.getHostEpName())) {
							deployEp.setHostEpName(deployEp.getDeployGroup().getPrimaryEp().getInstName());
						}
					}else {
						deployEp.setHostEpName(null);
					}
				} else if (columnIndex == 3) {
					deployEp.setInstName(newValue.toString());
				} else if (columnIndex == 5) {
					// newValue can reach here as null only through the versionLargedmwatcher4_0
					// exception above.
					deployEp.setHostEpName(newValue == null ? null : newValue.toString());
				}
			}

			@Override
			protected boolean canCustomizerEditor() {
				return true;
			}

			@Override
			protected FormItem getColumnEditor(Object element, int columnIndex, int rowNum, ListGridEditorContext context) {
				DeployEp deployEp = (DeployEp) element;
				if (columnIndex == 1) {
					SelectItem epTypeItem = new SelectItem();
					epTypeItem.setShowTitle(false);
					epTypeItem.setAlign(Alignment.CENTER);
					epTypeItem.setColSpan(1);
					// The type choices come from supportEpTypeStrs(false).
					epTypeItem.setValueMap(metaData.supportEpTypeStrs(false));
					return epTypeItem;
				} else if (columnIndex == 5) {
					SelectItem epHostNameItem = new SelectItem();
					epHostNameItem.setShowTitle(false);
					epHostNameItem.setAlign(Alignment.CENTER);
					epHostNameItem.setColSpan(1);
					if(metaData.versionLargedmwatcher4_0()) {
						epHostNameItem.setHint("为空表示其他主备库为源库");
						epHostNameItem.setShowHintInField(true);
					}
					// Choices come from the inherited getHostEpNames for this row. On
					// versionLargedmwatcher4_0 an in-field hint says an empty value makes the
					// other primary/standby instances the source.
					LinkedHashMap<String, String> otherEpNameMap = getHostEpNames(deployEp);
					epHostNameItem.setValueMap(otherEpNameMap);
					return epHostNameItem;
				}
				return super.getColumnEditor(columnIndex, columnIndex, rowNum, context);
			}

		};
		return table;
	}

	@Override
	public void beforeNextPageShow(BooleanCallback callback) {
		// This page's checks run only after the superclass validation passes. Every path through
		// this callback ends in exactly one call to callback.
		BooleanCallback superCallback = new BooleanCallback() {

			@Override
			public void execute(Boolean value) {

				if (value) {
					Object[] objs = getPsEpElements();
					Map<String, List<DeployMainframe>> checkMainframeMap = new HashMap<>();
					int primaryEpCount = 0;
					boolean existRac = false;
					// existRac is taken over all rows, member rows included, while the primary
					// count below uses only top-level rows from getPsEpElements.
					Object[] allObjs = table.getElements();
					for (Object obj : allObjs) {
						if (obj instanceof DeployRacEp) {
							existRac = true;
							break;
						} else {
							DeployEp deployEp = (DeployEp) obj;
							if (deployEp.getEpMode() == DeployEp.EP_MODE_RAC) {
								existRac = true;
								break;
							}
						}
					}
					for (Object tmpObj : objs) {
						DeployEp deployEp = (DeployEp) tmpObj;

						if (deployEp.getEpType() == 1) {
							primaryEpCount++;
						}
						if (deployEp.getEpMode() == DeployEp.EP_MODE_RAC) {
							// 检查部署所在目录是否有文件
							List<DeployMainframe> mainframeList = ((DeployRacEps) deployEp).getMetaData().getDeployMainframes();
							// Each mainframe in the RAC instance's own metaData gets deployPath =
							// work dir + deploy name + instance name. Example on a non-Windows
							// host: work dir "/opt/dm", deploy name "d1" and instance "rac1" give
							// "/opt/dm/d1/rac1" through the else branch.
							for (DeployMainframe tempMainframe : mainframeList) {
								boolean isWin = tempMainframe.isWin();
								tempMainframe.setWorkDirPath(CSystemUtil.removeEndSeparatorOfPath(tempMainframe.getWorkDirPath(), isWin));
								String deployDirPath = "";
								if (tempMainframe.getWorkDirPath().endsWith(CSystemUtil.getFileSeparator(isWin))) {
									deployDirPath = tempMainframe.getWorkDirPath() + metaData.getDeployName() + CSystemUtil.getFileSeparator(isWin) + deployEp.getInstName();
								} else {
									deployDirPath = tempMainframe.getWorkDirPath() + CSystemUtil.getFileSeparator(isWin) + metaData.getDeployName() + CSystemUtil.getFileSeparator(isWin) + deployEp.getInstName();
								}
								tempMainframe.setDeployPath(deployDirPath);

								// When a share disk name is set, the share disk path is rebuilt
								// from it; raw files are reset on every pass of the mainframe
								// loop.
								if (CStringUtil.isNotEmpty(((DeployRacEps) deployEp).getMetaData().getShareDiskName())) {
									((DeployRacEps) deployEp).getMetaData().setShareDisk(((DeployRacEps) deployEp).getMetaData().buildShareDiskPath((DeployRacEps) deployEp,
											((DeployRacEps) deployEp).getMetaData().getShareDiskName()));
								}

								((DeployRacEps) deployEp).getMetaData().resetRawFiles();
							}
							// Keyed by RAC instance name, which is the key the remote result uses
							// when listing non-empty directories.
							checkMainframeMap.put(deployEp.getInstName(), mainframeList);
						}
					}

					// Any watch type other than 1 allows at most one type 1 row; watch type 1
					// instead refuses any RAC row, as the error texts state.
					if ((metaData.getDmWatchType() != 1) && primaryEpCount > 1) {
						SimpleMessageDialog.openError(metaData.getToolName() + "不支持多个主库!");
						callback.execute(false);
						return;
					}
					if (metaData.getDmWatchType() == 1 && existRac) {
						SimpleMessageDialog.openError("MPP不支持DMDSC集群!");
						callback.execute(false);
						return;
					}

					// The service replies with a map from RAC instance name to mainframes whose
					// deploy path already holds files. A non-empty reply blocks the step and lists
					// each entry as name, host and directory.
					dmClientServiceAsync.checkDeployEpParamsForRemote(checkMainframeMap, true, metaData.getType(), metaData.isDeployAsService(),
							new AsyncCallback<Map<String, List<DeployMainframe>>>() {

								@Override
								public void onSuccess(Map<String, List<DeployMainframe>> notEmptyDeployMainframeMap) {

									if (notEmptyDeployMainframeMap != null && notEmptyDeployMainframeMap.size() > 0) {
										StringBuffer str = new StringBuffer();
										str.append("以下目录存在文件:").append("<br/>");

										Iterator<String> racNameIt = notEmptyDeployMainframeMap.keySet().iterator();
										String racName = "";
										List<DeployMainframe> notEmptyDeployMainframes = null;
										while (racNameIt.hasNext()) {
											racName = racNameIt.next();
											notEmptyDeployMainframes = notEmptyDeployMainframeMap.get(racName);
											for (DeployMainframe mainframe : notEmptyDeployMainframes) {
												str.append(CStringUtil.getHtmlBlankSpace(2)).append(racName + " " + mainframe.getHostDisplayName() + "目录" + mainframe.getDeployPath())
														.append("<br/>");
											}
										}

										SimpleMessageDialog.openError(str.toString());
										callback.execute(false);
										return;
									}
									callback.execute(true);
								}

								@Override
								public void onFailure(Throwable t) {
									// A failed RPC also keeps the wizard on this page.
									SimpleMessageDialog.openError("检查DMDSC名称出错!", t);
									callback.execute(false);
								}
							});
				} else {
					callback.execute(false);
				}
			}
		};
		// The superclass runs its own checks first and hands its verdict to superCallback.
		super.beforeNextPageShow(superCallback);
	}

	@Override
	protected void addPrimaryEp() {
		super.addPrimaryEp();
	}

	@Override
	protected void refreshTable(List<DeployGroup> groups) {
		// Rows are flattened in group order: each instance, then, for a RAC instance, its member
		// instances right after it, so the tree can nest them by parent id.
		List<Object> elements = new ArrayList<>();

		int standbyType = -1;

		boolean existRac = false;

		if (groups != null && groups.size() > 0) {
			for (DeployGroup deployGroup : groups) {
				List<DeployEp> allEpList = deployGroup.getAllEpList();
				for (DeployEp deployEp : allEpList) {
					elements.add(deployEp);

					if (deployEp.getEpMode() == DeployEp.EP_MODE_RAC) {
						elements.addAll(((DeployRacEps) deployEp).getMetaData().getDeployEps());
						existRac = true;
					}
					int dwType = deployEp.getEpType();
					if (standbyType == -1 && deployEp.getEpType() != 1 && deployEp.getEpType() != 4) {
						standbyType = deployEp.getEpType();
					}

				}
			}
		}
		if (elements.size() > 0) {

			// Adding another primary is disabled once any RAC instance exists or the watch type is
			// 2 or 3; an empty table always enables it.
			if (existRac || metaData.getDmWatchType() == 3 || metaData.getDmWatchType() == 2) {
				addPrimaryBtn.disable();
			} else {
				addPrimaryBtn.enable();
			}
		} else {
			addPrimaryBtn.enable();
		}

		table.setElements(elements.toArray());
		// Expanded so RAC member rows are visible without user action.
		table.expandAll();
	}

	@Override
	protected DeployEp getSelectedPrimaryEp() {
		// The selected row is used if it is primary; otherwise its group's primary is used. If
		// that yields nothing and the watch type is not 1, the first primary row in the table is
		// taken; with watch type 1 the result stays null.
		Object[] objs = table.getSelectElements();
		DeployEp selectEp = null;
		DeployEp primaryEp = null;
		if (objs != null && objs.length > 0) {
			selectEp = (DeployEp) objs[0];
			if (isPrimary(selectEp)) {
				primaryEp = selectEp;
			} else {
				primaryEp = selectEp.getDeployGroup().getPrimaryEp();
			}
		}
		if (primaryEp == null && metaData.getDmWatchType() != 1) {
			objs = table.getElements();
			if (objs != null && objs.length > 0) {
				for (Object obj : objs) {
					if (isPrimary((DeployEp) obj)) {
						primaryEp = (DeployEp) obj;
						break;
					}
				}
			}
		}
		if (primaryEp == null) {
			return null;
		}
		return primaryEp;
	}

	@Override
	protected void removeEps() {
		// Only the first selected row is removed. RAC member rows are refused, so members leave
		// only together with their RAC instance.
		Object[] objs = table.getSelectElements();
		if (objs != null && objs.length > 0) {
			DeployEp removeEp = (DeployEp) objs[0];
			if (removeEp instanceof DeployRacEp) {
				SimpleMessageDialog.openError("请选择要删除的主/备库!");
				return;
			}
			removeEp.setHostEpName(null);
			DeployGroup group = removeEp.getDeployGroup();
			// Removing a primary discards its whole group and detaches every instance from it,
			// while a standby only leaves its group.
			if (isPrimary(removeEp)) {
				for (DeployEp ep : group.getAllEpList()) {
					ep.setDeployGroup(null);
				}
				metaData.getDeployGroups().remove(group);
			} else {
				group.removeStandbyEp(removeEp);
			}
			if (removeEp.getEpMode() == DeployEp.EP_MODE_RAC) {
				((DeployRacEps) removeEp).removeEps(metaData, null);
			}

			// The inherited refreshHostName runs for the removed instance; the table is rebuilt
			// from metaData afterwards even when nothing was selected.
			refreshHostName(removeEp);
		}
		refreshTable(metaData.getDeployGroups());
	}

	@Override
	protected boolean isPrimary(DeployEp deployEp) {
		// A RAC member row never counts as primary, even with type 1.
		if (deployEp.getEpType() == 1 && !(deployEp instanceof DeployRacEp)) {
			return true;
		}
		return false;
	}

	@Override
	protected Object[] getPsEpElements() {
		// Keeps top-level rows: RAC member rows are dropped and RAC instances themselves stay.
		Object[] objs = table.getElements();
		List<Object> psObjs = new ArrayList<>();
		for (Object obj : objs) {
			if (!(obj instanceof DeployRacEp)) {
				psObjs.add(obj);
			}
		}
		return psObjs.toArray();
	}

	@Override
	protected Object[] getEpElements() {
		// Keeps rows whose mode is not RAC, so RAC instances are dropped.
		Object[] objs = table.getElements();
		List<Object> epObjs = new ArrayList<>();
		for (Object obj : objs) {
			if (((DeployEp) obj).getEpMode() != DeployEp.EP_MODE_RAC) {
				epObjs.add(obj);
			}
		}
		return epObjs.toArray();
	}
	
	@Override
	public IWizardPage getNextPage() {
		
		// With no RAC-mode row the wizard jumps straight to "page_data_prepare"; otherwise the
		// base class picks the next page.
		Object[] objs = table.getElements();
		boolean existRac = false;
		for (Object obj : objs) {
			if (((DeployEp) obj).getEpMode() == DeployEp.EP_MODE_RAC) {
				existRac = true;
				break;
			}
		}
		if(!existRac) {
			return getWizard().getPage("page_data_prepare");
		}
		return super.getNextPage();
	}


}
