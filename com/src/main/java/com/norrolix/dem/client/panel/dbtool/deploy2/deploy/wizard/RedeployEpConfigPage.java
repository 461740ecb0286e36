/*
 * Runs the instance-planning step of a wizard that changes an existing distributed cluster: it
 * adds, deletes and rebuilds instances and converts them between shadow and RAFT. Each table row
 * wraps either a live cluster database or a newly planned ep, and the toolbar actions only change
 * the row's operation code. When the page is shown, afterCurrentPageShow rebuilds the rows from
 * the selected resource group and replays the marks saved in the shared metadata.
 * beforeNextPageShow turns the rows into DeployEp and DeployMainframe objects, and
 * checkRedeployEpType groups them into DeployRaft operations and validates them. It then runs a
 * chain of asynchronous checks and fetches, whose result decides the callback. getNextPage reads
 * the raft list stored by that step to append the later wizard pages, so it must run after
 * beforeNextPageShow has succeeded.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployEp.EpType;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployBP;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcEp;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcMetaData;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployMP;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployRaft;
import com.norrolix.agent.plugin.deploy.model.dpc.DeploySP;
import com.norrolix.agent.plugin.deploy.model.redeploy.Tablespace;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseInfoInDpc;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseIniFiles;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeInfo;
import com.norrolix.common.cutil.CMiscUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.redeploy.RedeployEpAddDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.redeploy.RedeployFastEpAddDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dpc.DeployDpcBpPage;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dpc.DeployDpcDmArchIniConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dpc.DeployDpcDmIniConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.redeploy.RedeployAddEpConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.redeploy.RedeployMoveTablespacePage;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.redeploy.RedeployRebuildEpConfigPage;
import com.norrolix.dem.client.service.dbtool.deploy2.IDeployService;
import com.norrolix.dem.client.service.dbtool.deploy2.IDeployServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

public class RedeployEpConfigPage extends CommonDeployPage {
	/**
	 * Asynchronous RPC proxy used for the ini file and tablespace fetches. Host user and port
	 * checks go through dmagentService instead.
	 */
	private IDeployServiceAsync deployService = GWT.create(IDeployService.class);
	/**
	 * Created in doCreatePageLayout, and every handler and lifecycle method assumes it exists. Its
	 * element list is the only record of the rows and their marks until beforeNextPageShow
	 * converts them.
	 */
	private CommonTable epTable = null;
	/**
	 * Mainframes keyed by outer IP. Both add handlers rebuild it on each click, and a later
	 * mainframe with the same IP replaces an earlier one.
	 */
	LinkedHashMap<String, Mainframe> mfMap;
	/**
	 * Set once, from the first MP database that has DPC info, and then kept for the life of the
	 * page. Both add dialogs receive it.
	 */
	private String mpRaftName = null;

	public RedeployEpConfigPage(final Deploy deploy) {
		super("page_redeploy_ep_config", deploy);
		setTitle("实例规划");
		setDescription("新增实例、删除已有实例、重建故障实例、RAFT实例影实转换");
	}

	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		epTable = new RedeployEpConfigTable(this);

		// 重置实例状态
		AbstractAction resetAction = new AbstractAction() {
			@Override
			public String getActionName() {
				return "重置实例状态";
			}

			@Override
			public String getActionImage() {
				return Images.REVERT;
			}

			@Override
			public void run() {
				onResetEpButtonClick();
			}
		};

		AbstractAction addAction = new AbstractAction() {
			@Override
			public String getActionName() {
				return "添加实例";
			}

			@Override
			public String getActionImage() {
				return Images.ADD;
			}

			@Override
			public void run() {
				onAddEpButtonClick();
			}
		};

		AbstractAction fastAddAction = new AbstractAction() {
			@Override
			public String getActionName() {
				return "快速添加实例";
			}

			@Override
			public String getActionImage() {
				return Images.ADD_BATCH;
			}

			@Override
			public void run() {
				onFastAddEpButtonClick();
			}
		};

		AbstractAction delAction = new AbstractAction() {
			@Override
			public String getActionName() {
				return "删除实例";
			}

			@Override
			public String getActionImage() {
				return Images.DELETE;
			}

			@Override
			public void run() {
				onDelEpButtonClick();
			}
		};

		AbstractAction rebuildAction = new AbstractAction() {
			@Override
			public String getActionName() {
				return "重建实例";
			}

			@Override
			public String getActionPrompt() {
				return "对于数据文件损坏和缺失的实例,在原主机和原目录上用相同的配置重建，启动和加入集群";
			}

			@Override
			public String getActionImage() {
				return Images.RETRIEVE;
			}

			@Override
			public void run() {
				onRebuildEpButtonClick();
			}
		};

		AbstractAction shadowAction = new AbstractAction() {
			@Override
			public String getActionName() {
				return "影实转换";
			}

			@Override
			public String getActionPrompt() {
				return "将影子库转换为RAFT库,将RAFT库转换为影子库";
			}

			@Override
			public String getActionImage() {
				return Images.REFRESH;
			}

			@Override
			public void run() {
				onShadowEpButtonClick();
			}
		};

		epTable.setWidth100();
		epTable.setHeight100();

		Layout epTableLayout = null;
		epTableLayout = epTable.getLayout(false, false, false, true, "", resetAction, AbstractAction.separatorAction,
				addAction, fastAddAction, delAction, rebuildAction, AbstractAction.separatorAction, shadowAction);
		epTable.setStyleName("borderLeftAndRight");
		pageLayout.addMember(epTableLayout);
	}

	@Override
	public void afterCurrentPageShow() {
		// set real ep into table
		List<Resource> dbList = deploy.getSelectGroup().getResList();
		List<RedeployDatabase> rdbList = new ArrayList<RedeployDatabase>(dbList.size());
		for (Resource db : dbList) {
			// 查找MP所在的RAFT名称
			if (mpRaftName == null && db.isType("MP")
					&& ((Database) db).getDbInfo().getDpcInfo() != null) {
				mpRaftName = ((Database) db).getDbInfo().getDpcInfo().getRaftName();
			}
			// Every resource in the selected group is cast to Database. The RedeployDatabase
			// constructor also fills in any missing DPC info, and later code that reads raft names
			// and AP ports relies on that.
			rdbList.add(new RedeployDatabase((Database) db));
		}
		// 标记待删除实例
		for (DeployEp ep : metaData.getRedeployDelEps()) {
			// 找到每个ep对应的db对象
			for (RedeployDatabase rdb : rdbList) {
				if (!CStringUtil.equals(ep.getInstName(), rdb.getInstanceName())) {
					continue;
				}
				rdb.operation = RedeployDatabase.OPERATION_DEL;
				break;
			}
		}
		// 标记调整的RAFT组中删除的实例
		if (metaData.isDpc()) {
			for (DeployRaft raft : ((DeployDpcMetaData) metaData).getRaftList()) {
				// Operation 4 (adjust) groups saved from an earlier pass carry their deletions in
				// the delete list, not in the ep list.
				if (raft.getOperation() != DeployRaft.OPERATION_ADJUST) {
					continue;
				}
				for (DeployEp ep : raft.getDelEpList()) {
					// 找到每个ep对应的db对象
					for (RedeployDatabase rdb : rdbList) {
						if (!CStringUtil.equals(ep.getInstName(), rdb.getInstanceName())) {
							continue;
						}
						rdb.operation = RedeployDatabase.OPERATION_DEL;
						break;
					}
				}
			}
		}

		// 设置影实的RAFT组
		if (metaData.isDpc()) {
			for (DeployRaft raft : ((DeployDpcMetaData) metaData).getRaftList()) {
				if (raft.getOperation() != DeployRaft.OPERATION_SHADOW) {
					continue;
				}
				for (DeployEp ep : raft.getEpList()) {
					// 找到每个ep对应的db对象
					for (RedeployDatabase rdb : rdbList) {
						if (!CStringUtil.equals(ep.getInstName(), rdb.getInstanceName())) {
							continue;
						}
						rdb.operation = RedeployDatabase.OPERATION_SHADOW;
						break;
					}
				}
			}
		}

		// 标记待重建实例
		for (DeployEp ep : metaData.getRedeployRebuildEps()) {
			// 找到每个ep对应的db对象
			for (RedeployDatabase rdb : rdbList) {
				if (!CStringUtil.equals(ep.getInstName(), rdb.getInstanceName())) {
					continue;
				}
				// No break here, so every table row with this name is marked for rebuild.
				rdb.operation = RedeployDatabase.OPERATION_REBUILD;
			}
		}

		// 添加新增实例到表中
		for (DeployEp ep : metaData.getDeployEps()) {
			String raftName = ((DeployDpcEp) ep).getDeployRaft().getName();
			// 找到同名RAFT的最后一个位置
			int sameRaftNameIndex = -1;
			// New instances are inserted after the last row of the same raft so that groups stay
			// contiguous. A raft not yet shown goes to the end.
			for (int i = rdbList.size() - 1; i >= 0; i--) {
				RedeployDatabase rdb = rdbList.get(i);
				if (!CStringUtil.equals(rdb.getRaft(), raftName)) {
					continue;
				}
				sameRaftNameIndex = i + 1;// 插入到当前位置后
				break;
			}
			// For example, with rows in rafts [r1, r1, r2], a new r1 ep gets index 2 and lands
			// between the second r1 row and the r2 row. With no r1 row, the index stays -1 and the
			// ep is appended.
			if (sameRaftNameIndex >= 0) {
				rdbList.add(sameRaftNameIndex, new RedeployDatabase(ep));
			} else {
				rdbList.add(new RedeployDatabase(ep));
			}
		}
		// Replaces the whole table content and then recounts the summary from the new rows.
		epTable.setElements(rdbList.toArray());
		refreshSummary();
	}

	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {
		// 生成ep对象
		Map<String, DeployMainframe> deployMfMap = new LinkedHashMap<>();
		Map<String, List<DeployEp>> delEpInRaft = new LinkedHashMap<>();
		Map<String, List<DeployEp>> addEpInRaft = new LinkedHashMap<>();
		Map<String, List<DeployDpcEp>> shadowEpInRaft = new LinkedHashMap<>();
		String spUrl = null;
		((DeployDpcMetaData) metaData).getRaftList().clear();
		((DeployDpcMetaData) metaData).getTablespaceList().clear();
		// 遍历表中的记录
		for (Object obj : epTable.getElementList()) {
			RedeployDatabase rdb = (RedeployDatabase) obj;
			String raftName = rdb.getRaft();
			// For new rows the ep already carries its DeployMainframe from the add dialog. The map
			// keys it by mainframe id so later rows on the same host share one object.
			if (rdb.operation == RedeployDatabase.OPERATION_ADD) {
				DeployMainframe deployMf = rdb.ep.getDeployMainframe();
				// The first ep seen on a mainframe clears its add and delete lists. The same
				// DeployMainframe object is reused across visits, so old entries would otherwise
				// repeat.
				if (!deployMfMap.containsKey(deployMf.getId())) {
					deployMfMap.put(deployMf.getId(), deployMf);
					deployMf.getAddEpList().clear();
					deployMf.getDelEpList().clear();
				}
				// Looks the mainframe up again so that, if two eps carry different objects with
				// the same id, both end up pointing at the one stored first.
				deployMf = deployMfMap.get(deployMf.getId());
				// A new instance without a start command must be initialised, so its host needs
				// the server binaries.
				if (CStringUtil.isEmpty(rdb.ep.getStartCmd())) {
					deployMf.setNeedBin(true);
				}
				rdb.ep.setDeployMainframe(deployMf);

				// Groups the new eps by raft name. LinkedHashMap keeps the raft order in which
				// rows appear in the table.
				addEpInRaft.computeIfAbsent(raftName, key -> new ArrayList<DeployEp>()).add(rdb.ep);
			} else if (rdb.operation == RedeployDatabase.OPERATION_DEL) {
				String mfId = rdb.db.getMfId();
				DeployEp delEp = rdb.createRedeployDeleteEp();
				// A deleted instance's host is created from the database's MainframeInfo only if
				// no earlier row registered that id. If an add row on the same host came first,
				// its needBin setting is kept.
				DeployMainframe deployMf = deployMfMap.computeIfAbsent(mfId, key -> {
					MainframeInfo mfInfo = rdb.db.getMfInfo();
					DeployMainframe mf = metaData.createDeployMainframe(mfId, mfInfo.getOuterIp(),
							mfInfo.getInnerIp(), mfInfo.getAgentServicePort(), mfInfo.getIpList(), mfInfo.getOs(),
							mfInfo.getHostName(), mfInfo.getOsName());
					// A host that only loses instances does not need binaries uploaded.
					mf.setNeedBin(false);
					return mf;
				});
				delEp.setDeployMainframe(deployMf);

				delEpInRaft.computeIfAbsent(raftName, key -> new ArrayList<DeployEp>()).add(delEp);
			} else if (rdb.operation == RedeployDatabase.OPERATION_REBUILD) {
				String mfId = rdb.db.getMfId();
				DeployEp rebuildEp = rdb.createRedeployRebuildEp();
				DeployMainframe deployMf = deployMfMap.computeIfAbsent(mfId, key -> {
					MainframeInfo mfInfo = rdb.db.getMfInfo();
					return metaData.createDeployMainframe(mfId, mfInfo.getOuterIp(),
							mfInfo.getInnerIp(), mfInfo.getAgentServicePort(), mfInfo.getIpList(), mfInfo.getOs(),
							mfInfo.getHostName(), mfInfo.getOsName());
				});
				// Rebuilding reinstalls the instance, so the host needs binaries even if it was
				// first registered by a delete row with needBin false.
				deployMf.setNeedBin(true);
				deployMf.addRebuildEp(rebuildEp);
				rebuildEp.setDeployMainframe(deployMf);
				// Work dir and deploy name are derived from the existing ini path. When the path
				// is too short, null leaves the mainframe's values unchanged.
				String[] workDirAndDeployName = findEpWorkDirAndDeployName(rdb.db.getIniPath(), deployMf);
				if (workDirAndDeployName != null) {
					rebuildEp.setWorkDirPath(workDirAndDeployName[0]);
					deployMf.setWorkDirPath(workDirAndDeployName[0]);
					deployMf.setDeployName(workDirAndDeployName[1]);
					// Each rebuild or shadow row overwrites the metadata's deploy name, so the
					// last such row in table order decides it.
					metaData.setDeployName(workDirAndDeployName[1]);// 元数据里面设置一个名称
				}
			} else if (rdb.operation == RedeployDatabase.OPERATION_SHADOW) {
				String mfId = rdb.db.getMfId();
				DeployDpcEp shadowEp = rdb.createRedeployShadowEp();
				DeployMainframe deployMf = deployMfMap.computeIfAbsent(mfId, key -> {
					MainframeInfo mfInfo = rdb.db.getMfInfo();
					return metaData.createDeployMainframe(mfId, mfInfo.getOuterIp(),
							mfInfo.getInnerIp(), mfInfo.getAgentServicePort(), mfInfo.getIpList(), mfInfo.getOs(),
							mfInfo.getHostName(), mfInfo.getOsName());
				});
				deployMf.setNeedBin(true);
				shadowEp.setDeployMainframe(deployMf);
				String[] workDirAndDeployName = findEpWorkDirAndDeployName(rdb.db.getIniPath(), deployMf);
				if (workDirAndDeployName != null) {
					shadowEp.setWorkDirPath(workDirAndDeployName[0]);
					deployMf.setWorkDirPath(workDirAndDeployName[0]);
					deployMf.setDeployName(workDirAndDeployName[1]);
					metaData.setDeployName(workDirAndDeployName[1]);// 元数据里面设置一个名称
				}

				shadowEpInRaft.computeIfAbsent(raftName, key -> new ArrayList<DeployDpcEp>()).add(shadowEp);
			} else {
				// 找到第一个正常SP的url
				if (spUrl == null && rdb.operation == RedeployDatabase.OPERATION_NULL
						&& rdb.status == "成功" && rdb.db.getType().equals("SP")) {
					spUrl = new StringBuilder().append("jdbc:dm://").append(rdb.db.getOuterIp()).append(":")
							.append(rdb.db.getPort()).append("?user=").append(rdb.db.getUserName()).append("&password=")
							.append(rdb.db.getPassword()).append("&")
							.append(CStringUtil.trimToEmpty(rdb.db.getUrlConnParams(""))).toString();
				}
			}
		}
		// Without an online SP the cluster cannot be queried, so the wizard stops here.
		if (spUrl == null) {
			SimpleMessageDialog.openError("集群中未找到在线的SP");
			callback.execute(false);
			return;
		}
		((DeployDpcMetaData) metaData).setSpUrl(spUrl);
		metaData.setDeployMainframes(new ArrayList<DeployMainframe>(deployMfMap.values()));
		// The validation receives the per-raft maps built above and may register more hosts in
		// deployMfMap for the existing members of adjust groups.
		if (!checkRedeployEpType(delEpInRaft, addEpInRaft, shadowEpInRaft, deployMfMap)) {
			callback.execute(false);
			return;
		}
		// Set again because checkRedeployEpType can add hosts to deployMfMap through
		// createReployExistEp. Without this step those hosts would be missing from the metadata.
		metaData.setDeployMainframes(new ArrayList<DeployMainframe>(deployMfMap.values()));
		// 检验主机上是否缺少dmdba用户、端口是否被占用
		dmagentService.checkUsers(
				metaData.getUseMainframes(true).stream().map(mf -> mf.getOuterIp())
						.collect(Collectors.toList()),
				new AsyncCallback<List<String>>() {
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError(caught.getMessage());
						callback.execute(false);
					}

					@Override
					public void onSuccess(List<String> result) {
						if (!CMiscUtil.isEmpty(result)) {
							String errMsg = "以下主机代理为root启动,但是缺少dmdba用户,请自行创建!";
							for (String ip : result) {
								// Appends each IP on its own HTML line after the message text.
								errMsg = new StringBuilder().append(errMsg).append("<br/>").append(ip).toString();
							}
							SimpleMessageDialog.openError(errMsg);
							callback.execute(false);
							return;
						}
						dmagentService.checkDeployEpPorts(metaData.getDeployEps(), false, false,
								false, new AsyncCallback<Void>() {
									@Override
									public void onFailure(Throwable caught) {
										SimpleMessageDialog.openError(caught.getMessage(), caught);
										callback.execute(false);
									}

									@Override
									public void onSuccess(Void result) {
										// 获取重建、影实转换实例的ini文件
										List<DeployEp> needIniEps = new ArrayList<>();
										((DeployDpcMetaData) metaData).getRaftList().stream().filter(raft -> {
											return raft.getOperation() == DeployRaft.OPERATION_REBUILD
													|| raft.getOperation() == DeployRaft.OPERATION_SHADOW;
										}).forEach(raft -> needIniEps.addAll(raft.getEpList()));
										// The ids of the collected eps are sent in one request.
										// The result map is then read per ep id.
										List<String> dbIds = needIniEps.stream().map(ep -> ep.getId())
												.collect(Collectors.toList());
										deployService.getIniFiles(dbIds,
												new AsyncCallback<Map<String, List<DatabaseIniFiles.IniFile>>>() {
													@Override
													public void onFailure(Throwable caught) {
														SimpleMessageDialog.openError("后台库获取待重建实例ini配置文件失败!");
														callback.execute(false);
													}

													@Override
													public void onSuccess(Map<String, List<DatabaseIniFiles.IniFile>> result) {
														// An ini file of type 1 fills the ep's main ini
														// content and type 2 fills its arch ini content.
														// Other types are ignored, and a later file of the
														// same type overwrites an earlier one.
														for (DeployEp ep : needIniEps) {
															List<DatabaseIniFiles.IniFile> iniFiles = result.get(ep.getId());
															for (DatabaseIniFiles.IniFile ini : iniFiles) {
																switch (ini.getFileType()) {
																case 1:
																	ep.getIni().setRawContent(ini.getContent());
																	break;
																case 2:
																	ep.getDmArchIni().setRawContent(ini.getContent());
																	break;
																default:
																	break;
																}
															}
														}
														// 根据SP，获取各RAFT组上面的表空间
														deployService.getRaftTsMap(CryptFieldModel
																.encrypt(((DeployDpcMetaData) metaData).getSpUrl()),
																new AsyncCallback<Map<String, List<String>>>() {
																	@Override
																	public void onFailure(Throwable caught) {
																		SimpleMessageDialog.openError("获取集群内BP RAFT组及组内表空间失败!", caught);
																		callback.execute(false);
																	}

																	@Override
																	public void onSuccess(Map<String, List<String>> result) {
																		// 移动表空间的设置
																		Map<DeployRaft, List<Tablespace>> raftTsMap = new LinkedHashMap<>();
																		// A fresh DeployRaft is built for every raft the
																		// cluster reports. It is marked for deletion only
																		// when the planned raft list holds a deletion group
																		// with the same name, and the first raft in the list
																		// with that name decides the mark.
																		result.forEach((raftStr, tsStrList) -> {
																			DeployRaft raft = new DeployRaft(raftStr);
																			List<Tablespace> tsList = new ArrayList<>();
																			// 删除RAFT组时，组内表空间需在删除前移出
																			for (DeployRaft delRaft : ((DeployDpcMetaData) metaData)
																					.getRaftList()) {
																				if (!CStringUtil.equals(delRaft.getName(),
																						raftStr)) {
																					continue;
																				}
																				if (delRaft
																						.getOperation() == DeployRaft.OPERATION_DEL) {
																					raft.setOperation(DeployRaft.OPERATION_DEL);
																				}
																				break;
																			}

																			// For example, if raft r2 is planned for deletion,
																			// its tablespaces get MOVE_BEFORE_DELETE with r2 as
																			// the source. Every other raft's tablespaces get
																			// MOVE_AFTER_ADD.
																			final Tablespace.Type type = raft
																					.getOperation() == DeployRaft.OPERATION_DEL
																							? Tablespace.Type.MOVE_BEFORE_DELETE
																							: Tablespace.Type.MOVE_AFTER_ADD;

																			tsStrList.forEach(tsStr -> {
																				Tablespace ts = new Tablespace();
																				ts.setFrom(raftStr);
																				ts.setName(tsStr);
																				ts.setType(type);
																				tsList.add(ts);
																			});
																			raftTsMap.put(raft, tsList);
																		});
																		// 新增bp组，设置到raftTsMap，但是不需要设置表空间
																		for (DeployRaft raft : ((DeployDpcMetaData) metaData)
																				.getRaftList()) {
																			if (raft.getOperation() == DeployRaft.OPERATION_NEW
																					&& raft.getEpType() == EpType.BP) {
																				raftTsMap.put(raft,
																						Collections.emptyList());
																			}
																		}
																		deploy.setRaftTsMap(raftTsMap);
																		callback.execute(true);
																	}
																});
													}
												});
									}
								});
					}
				});
	}

	@Override
	public IWizardPage getNextPage() {
		// Seven flags summarise the planned raft groups. A group that only deletes sets none of
		// them.
		boolean existAdd = false;
		boolean existAddMp = false;
		boolean existAddBp = false;
		boolean existAddInAdjust = false;
		boolean existRebuild = false;
		boolean existShadow = false;
		boolean needInit = false;

		// 检测各RAFT组的操作类型、是否需要初始化实例
		for (DeployRaft raft : ((DeployDpcMetaData) metaData).getRaftList()) {
			switch (raft.getOperation()) {
			case DeployRaft.OPERATION_NEW:// 新增组
				existAdd = true;
				// In a new group an ep needs initialisation only when it has no start command. In
				// an adjust group, any added ep counts as needing initialisation.
				for (DeployEp ep : raft.getEpList()) {
					if (ep.getEpType() == EpType.BP) {
						existAddBp = true;
					}
					if (CStringUtil.isEmpty(ep.getStartCmd())) {
						needInit = true;
					}
				}
				break;
			case DeployRaft.OPERATION_ADJUST:// 调整组
				if (raft.getAddEpList().isEmpty()) {
					break;
				}
				existAdd = true;
				existAddInAdjust = true;
				needInit = true;
				for (DeployDpcEp ep : raft.getAddEpList()) {
					if (ep.getEpType() == EpType.MP) {
						existAddMp = true;
					} else if (ep.getEpType() == EpType.BP) {
						existAddBp = true;
					}
				}
				break;
			case DeployRaft.OPERATION_REBUILD:// 重建组
				existRebuild = true;
				break;
			case DeployRaft.OPERATION_SHADOW:// 影实转换组
				existShadow = true;
				break;
			}
		}

		// For example, one adjust group that adds a BP sets existAdd, existAddInAdjust, needInit
		// and existAddBp. The pages are then the BP page, the add-ep config, the rebuild config,
		// the tablespace move, db init, dm ini, arch ini, upload server, the summary and the task
		// page. A plan with only deletions gets just the tablespace move, the summary and the task
		// page.
		DeployWizard wizard = (DeployWizard) getWizard();
		// Later pages are rebuilt from scratch each time, so the page sequence always matches the
		// current set of operations.
		wizard.removeDeployPagesAfter(this);
		if (existAddBp) {// BP配置页面
			wizard.addPage(new DeployDpcBpPage(deploy));
		}
		// 新增需初始化的实例、重建或影实转换时需要实例配置页面
		if ((existAdd && needInit) || existRebuild || existShadow) {
			wizard.addPage(new RedeployAddEpConfigPage(deploy));
		}
		// 重建、调整组内新增、影实转换时的实例配置页面
		if (existRebuild || existAddInAdjust || existShadow) {
			wizard.addPage(new RedeployRebuildEpConfigPage(deploy));
		}

		wizard.addPage(new RedeployMoveTablespacePage(deploy));

		// 需要初始化、重建或影实转换时添加初始化实例页面
		if (needInit || existRebuild || existShadow) {
			wizard.addPage(new DeployDbInitPage(deploy));
		}
		if (existAdd && needInit) {
			wizard.addPage(new DeployDpcDmIniConfigPage(deploy));
			// The arch ini page is only relevant when MP or BP instances are added.
			if (existAddMp || existAddBp) {
				wizard.addPage(new DeployDpcDmArchIniConfigPage(deploy));
			}
		}
		if (needInit || existRebuild || existShadow) {
			wizard.addPage(new DeployUploadServerPage(deploy));
		}

		wizard.addPage(new DeploySummaryPage(deploy) {
			@Override
			public void beforeNextPageShow(BooleanCallback callback) {
				// The BP-as-BS flag is read from configuration only when the summary page
				// completes.
				if (metaData.isDpc()) {
					((DeployDpcMetaData) metaData).setBpAsBs(DEM.config.deploy_dpc_bs.value);
				}
				deploy.setRunnable(true);
				callback.execute(true);
			}
		});
		wizard.addPage(new DeployTaskPage(deploy));
		// Called only after the page sequence has been rebuilt above, so the next page is looked
		// up in the new sequence.
		return super.getNextPage();
	}

	/**
	 * 检测重装集群的配置
	 * 
	 * @param delEpInRaft    删除的实例，key为RAFT组
	 * @param addEpInRaft    新增的实例，key为RAFT组
	 * @param shadowEpInRaft 影实转换的实例，key为RAFT组
	 * @param deployMfMap    影响到的主机
	 * @return 检测是否通过
	 */
	protected boolean checkRedeployEpType(Map<String, List<DeployEp>> delEpInRaft,
			Map<String, List<DeployEp>> addEpInRaft, Map<String, List<DeployDpcEp>> shadowEpInRaft,
			Map<String, DeployMainframe> deployMfMap) {
		final List<DeployRaft> raftList = new ArrayList<>(8);
		// 按RAFT组归类集群中的库
		Map<String, List<Database>> raftInstMapInDb = new HashMap<>(16);
		Set<String> instNameSetInDb = new HashSet<>();
		// 按主机ip分组检验端口是否重复
		Map<String, Map<Integer, String>> mfPortMap = new HashMap<>(16);
		for (Resource res : deploy.getSelectGroup().getResList()) {
			Database db = (Database) res;
			// The DPC info is never null here once the page has been shown, because the
			// RedeployDatabase constructor fills it in for every resource.
			String raftName = db.getDbInfo().getDpcInfo().getRaftName();
			String mfIp = db.getMfInfo().getOuterIp();
			String instName = db.getInstName();
			if (!raftInstMapInDb.containsKey(raftName)) {
				raftInstMapInDb.put(raftName, new ArrayList<Database>(3));
			}
			raftInstMapInDb.get(raftName).add(db);
			// 端口检测
			if (!mfPortMap.containsKey(mfIp)) {
				mfPortMap.put(mfIp, new HashMap<Integer, String>(2));
			}
			// Ports already used on each host are indexed by the host's outer IP. New eps are
			// checked against this map, and against each other as they are added.
			mfPortMap.get(mfIp).put(Integer.parseInt(db.getPort()), instName + "的PORT_NUM");
			mfPortMap.get(mfIp).put(db.getDbInfo().getDpcInfo().getApPort(), instName + "的AP_PORT_NUM");
			if (db.isType("MP")) {
				mfPortMap.get(mfIp).put(db.getDbInfo().getDpcInfo().getMpPort(), instName + "的MP_PORT");
			}
			instNameSetInDb.add(instName);
		}
		Map<String, DeployRaft> adjustRaftMap = new HashMap<>();
		// 删除的实例
		for (Entry<String, List<DeployEp>> entry : delEpInRaft.entrySet()) {
			String raftName = entry.getKey();
			List<DeployEp> epList = entry.getValue();
			// When every instance of a group is marked for deletion, the group is deleted whole.
			// The eps go to their mainframe's delete list instead of an adjust group. This assumes
			// the raft name exists in the cluster map; an unknown name would throw here.
			if (raftInstMapInDb.get(raftName).size() == epList.size()) {
				// 删除整组
				for (DeployEp ep : epList) {
					if (!checkRedeployEp(ep)) {
						return false;
					}
					ep.getDeployMainframe().addDelEp(ep);
				}
			} else {
				// A partial delete or an add into an existing group becomes one adjust group
				// (operation 4) per raft name. The add loop below reuses it through adjustRaftMap,
				// so deletes and adds in the same group share a single DeployRaft.
				if (!adjustRaftMap.containsKey(raftName)) {
					DeployRaft raft = new DeployRaft(raftName);
					raft.setOperation(DeployRaft.OPERATION_ADJUST);
					for (Database db : raftInstMapInDb.get(raftName)) {
						// The first live primary in the group supplies the primary URL; later
						// primaries are ignored. The adjust check fails if none is found.
						if (CStringUtil.isEmpty(raft.getPrimaryUrl()) && db.isAlive() && db.getDbInfo().isPrimary()) {
							raft.setPrimaryUrl(new StringBuilder().append("jdbc:dm://").append(db.getOuterIp())
									.append(":").append(db.getPort()).append("?user=").append(db.getUserName())
									.append("&password=").append(db.getPassword()).append("&")
									.append(CStringUtil.trimToEmpty(db.getUrlConnParams(""))).toString());
						}
						// Builds a snapshot of each existing member, with its alive and primary
						// flags taken from DEM. This snapshot is what the adjust checks further
						// down count.
						DeployDpcEp existEp = new RedeployDatabase(db).createReployExistEp(deployMfMap);
						if (!checkRedeployEp(existEp)) {
							return false;
						}
						raft.getExistEpList().add(existEp);
						existEp.setDeployRaft(raft);
					}
					adjustRaftMap.put(raftName, raft);
					raftList.add(raft);
				}
				DeployRaft raft = adjustRaftMap.get(raftName);
				for (DeployEp ep : epList) {
					if (!checkRedeployEp(ep)) {
						return false;
					}
					raft.getDelEpList().add((DeployDpcEp) ep);
					((DeployDpcEp) ep).setDeployRaft(raft);
				}
			}
		}
		// 新增的实例
		for (Entry<String, List<DeployEp>> entry : addEpInRaft.entrySet()) {
			String raftName = entry.getKey();
			List<DeployEp> epList = entry.getValue();
			for (DeployEp ep : epList) {
				if (!checkRedeployEp(ep)) {
					return false;
				}
				// 检测实例名称是否被占用 ,端口是否被占用
				if (instNameSetInDb.contains(ep.getInstName())) {
					SimpleMessageDialog.openError("待新增实例" + ep.getInstName() + "存在实例名冲突!");
					return false;
				}
				// The new name is recorded at once so that two new instances with the same name
				// also conflict.
				instNameSetInDb.add(ep.getInstName());
				// The port map is keyed by the host's outer IP even though the variable is named
				// mfId. That matches the keys taken from the cluster databases above.
				String mfId = ep.getDeployMainframe().getOuterIp();
				if (!mfPortMap.containsKey(mfId)) {
					mfPortMap.put(mfId, new HashMap<Integer, String>(2));
				}
				Map<Integer, String> portsMap = mfPortMap.get(mfId);
				// The port and port-name arrays run in parallel: the i-th name labels the i-th
				// port in any conflict message.
				int[] ports = ep.getPorts(metaData.isDb(), metaData.isPs(), metaData.isDw());
				String[] portNames = ep.getPortParamNames(metaData.isDb(), metaData.isPs(), metaData.isDw());
				for (int i = 0; i < ports.length; i++) {
					String portDesc = ep.getInstName() + "的" + portNames[i];
					int port = ports[i];
					// A port of -1 means the instance does not use that parameter, so it is
					// skipped in the conflict check.
					if (port == -1) {
						continue;
					}
					if (portsMap.containsKey(port)) {
						SimpleMessageDialog.openError(mfId + "上的" + portDesc + "与" + portsMap.get(port) + "冲突!");
						return false;
					}
					portsMap.put(port, portDesc);
				}
			}
			// 放到主机上
			if (!raftInstMapInDb.containsKey(raftName)) {
				epList.forEach(ep -> ep.getDeployMainframe().addAddEp(ep));
			} else {
				if (!adjustRaftMap.containsKey(raftName)) {
					DeployRaft raft = new DeployRaft(raftName);
					raft.setOperation(DeployRaft.OPERATION_ADJUST);
					raftInstMapInDb.get(raftName).forEach(db -> {
						if (CStringUtil.isEmpty(raft.getPrimaryUrl()) && db.isAlive() && db.getDbInfo().isPrimary()) {
							raft.setPrimaryUrl(new StringBuilder().append("jdbc:dm://").append(db.getOuterIp())
									.append(":").append(db.getPort()).append("?user=").append(db.getUserName())
									.append("&password=").append(db.getPassword()).append("&")
									.append(CStringUtil.trimToEmpty(db.getUrlConnParams(""))).toString());
						}
						DeployDpcEp existEp = new RedeployDatabase(db).createReployExistEp(deployMfMap);
						raft.getExistEpList().add(existEp);
						existEp.setDeployRaft(raft);
					});
					adjustRaftMap.put(raftName, raft);
					raftList.add(raft);
				}
				DeployRaft raft = adjustRaftMap.get(raftName);
				epList.forEach(ep -> {
					raft.getAddEpList().add((DeployDpcEp) ep);
					((DeployDpcEp) ep).setDeployRaft(raft);
				});
				// Sorting keeps the add list in the order that DeployDpcEp.DEFAULT_COMPARATOR
				// defines, whatever the table order was.
				raft.getAddEpList().sort(DeployDpcEp.DEFAULT_COMPARATOR);
			}

		}
		// 待删除的实例，放到RAFT组
		Map<String, List<DeployDpcEp>> delRaftInstMap = new LinkedHashMap<>(8);
		// These lists come from the shared metadata, not from the table maps passed in. Each ep
		// already carries a DeployRaft whose name is used for grouping.
		for (DeployEp delEp : metaData.getRedeployDelEps()) {
			if (!checkRedeployEp(delEp)) {
				return false;
			}
			// Delete and rebuild targets must name an instance already present in the cluster.
			if (!instNameSetInDb.contains(delEp.getInstName())) {
				SimpleMessageDialog.openError("待删除实例" + delEp.getInstName() + "不在集群中!");
				return false;
			}
			String raftName = ((DeployDpcEp) delEp).getDeployRaft().getName();
			if (!delRaftInstMap.containsKey(raftName)) {
				delRaftInstMap.put(raftName, new ArrayList<DeployDpcEp>(3));
			}
			delRaftInstMap.get(raftName).add((DeployDpcEp) delEp);
		}
		// 待新增的实例，放到RAFT组
		Map<String, List<DeployDpcEp>> addRaftInstMap = new LinkedHashMap<>(8);
		for (DeployEp addEp : metaData.getRedeployAddEps()) {
			if (!checkRedeployEp(addEp)) {
				return false;
			}
			String raftName = ((DeployDpcEp) addEp).getDeployRaft().getName();
			if (!addRaftInstMap.containsKey(raftName)) {
				addRaftInstMap.put(raftName, new ArrayList<DeployDpcEp>(3));
			}
			addRaftInstMap.get(raftName).add((DeployDpcEp) addEp);
		}
		// 待重建的实例，放到RAFT组
		Map<String, List<DeployDpcEp>> rebuildRaftInstMap = new LinkedHashMap<>(8);
		for (DeployEp rebuildEp : metaData.getRedeployRebuildEps()) {
			if (!checkRedeployEp(rebuildEp)) {
				return false;
			}
			if (!instNameSetInDb.contains(rebuildEp.getInstName())) {
				SimpleMessageDialog.openError("待重建实例" + rebuildEp.getInstName() + "不在集群中!");
				return false;
			}
			String raftName = ((DeployDpcEp) rebuildEp).getDeployRaft().getName();
			if (!rebuildRaftInstMap.containsKey(raftName)) {
				rebuildRaftInstMap.put(raftName, new ArrayList<DeployDpcEp>(3));
			}
			rebuildRaftInstMap.get(raftName).add((DeployDpcEp) rebuildEp);
		}

		// 待影实转换的实例，放到RAFT组
		Map<String, List<DeployDpcEp>> shadowRaftInstMap = shadowEpInRaft;
		for (Entry<String, List<DeployDpcEp>> entry : shadowEpInRaft.entrySet()) {
			String raftName = entry.getKey();
			List<DeployDpcEp> epList = entry.getValue();
			List<Database> dbs = raftInstMapInDb.get(raftName);
			Map<String, Boolean> instShadowMap = new HashMap<>(epList.size());
			// The current shadow state of every group member is seeded first, so the count
			// reflects the whole group after conversion, not just the selected instances.
			dbs.forEach(db -> instShadowMap.put(db.getInstName(),
					db.getDbInfo().getDpcInfo() != null && db.getDbInfo().getDpcInfo().isShadow()));
			for (DeployDpcEp ep : epList) {
				if (!checkRedeployEp(ep)) {
					return false;
				}
				instShadowMap.put(ep.getInstName(), ep.isShadow());

			}
			// 每组里只能有小于等于一半的影子库
			int totalCount = instShadowMap.values().size();
			long shadowCount = instShadowMap.values().stream().filter(b -> b).count();
			// A group stays valid only if shadows are at most half. For example, with 3 instances,
			// 1 shadow passes (2 <= 3) and 2 shadows fail (4 > 3). The map is keyed by instance
			// name, so a converted instance replaces its current shadow flag rather than adding a
			// new entry.
			if (2 * shadowCount > totalCount) {
				SimpleMessageDialog.openError(raftName + "组在影实转换后的非影子库必须超过半数!");
				return false;
			}
		}

		// 把实例按照RAFT组进行归类，生成对应操作的RAFT组
		BiConsumer<Map<String, List<DeployDpcEp>>, Integer> func = (raftInstMap, raftOperation) -> {
			raftInstMap.forEach((raftName, epList) -> {
				DeployRaft raft = new DeployRaft(raftName);
				raft.setOperation(raftOperation);
				if (raftInstMapInDb.containsKey(raftName)) {
					raftInstMapInDb.get(raftName).forEach(db -> {
						if (CStringUtil.isEmpty(raft.getPrimaryUrl()) && db.isAlive() && db.getDbInfo().isPrimary()) {
							raft.setPrimaryUrl(new StringBuilder().append("jdbc:dm://").append(db.getOuterIp())
									.append(":").append(db.getPort()).append("?user=").append(db.getUserName())
									.append("&password=").append(db.getPassword()).append("&")
									.append(CStringUtil.trimToEmpty(db.getUrlConnParams(""))).toString());
						}
					});
				}
				// 排序
				epList.sort(DeployDpcEp.DEFAULT_COMPARATOR);
				raft.setEpList(epList);
				for (DeployDpcEp ep : epList) {
					ep.setDeployRaft(raft);
				}
				raftList.add(raft);
			});
		};
		// 删除RAFT组实例
		func.accept(delRaftInstMap, DeployRaft.OPERATION_DEL);
		// 新增RAFT组实例
		func.accept(addRaftInstMap, DeployRaft.OPERATION_NEW);
		// 重建RAFT组实例
		func.accept(rebuildRaftInstMap, DeployRaft.OPERATION_REBUILD);
		// 影实转换RAFT组实例
		func.accept(shadowRaftInstMap, DeployRaft.OPERATION_SHADOW);

		// Only NEW, DEL and ADJUST groups are checked here. REBUILD and SHADOW groups pass through
		// this loop unchanged.
		for (DeployRaft raft : raftList) {
			// 校验各RAFT组的实例类型及副本数
			EpType type = null;
			List<? extends DeployEp> existEpList = null;
			switch (raft.getOperation()) {
			case DeployRaft.OPERATION_NEW:// 新增组
				existEpList = raft.getEpList();
				// get(0) is reached only for non-empty groups, because every group is built from a
				// map entry that holds at least one ep.
				type = existEpList.get(0).getEpType();
				for (int i = 1; i < existEpList.size(); i++) {
					EpType type2 = existEpList.get(i).getEpType();
					if (type != type2) {
						SimpleMessageDialog
								.openError(raft.getName() + "组中不能包含不同的实例类型:" + type.toString() + "和" + type2.toString()
										+ "!");
						return false;
					}
				}
				if (type == EpType.SP) {
					if (existEpList.size() > 1) {
						SimpleMessageDialog.openError(raft.getName() + "组中不能包含多个SP!");
						return false;
					}
				} else {
					// Non-SP new groups must hold an odd count from 1 to 9, so 1, 3, 5, 7 and 9
					// pass, while 2 or 11 fail. An SP group may hold only one instance.
					if (existEpList.size() > 9) {
						SimpleMessageDialog.openError(raft.getName() + "组内最多配置9个副本!");
						return false;
					}
					if (existEpList.size() % 2 == 0) {
						SimpleMessageDialog.openError(raft.getName() + "组内必须为奇数个副本!");
						return false;
					}
				}
				break;
			case DeployRaft.OPERATION_DEL:// 删除组
				existEpList = raft.getEpList();
				type = existEpList.get(0).getEpType();
				if (type == EpType.MP) {
					SimpleMessageDialog.openError("不能删除整个MP RAFT组!");
					return false;
				}
				break;
			case DeployRaft.OPERATION_ADJUST:// 调整组
				existEpList = raft.getExistEpList();
				// The group's type comes from its first existing member, and every added ep must
				// match it. Deleted eps are not type-checked.
				type = existEpList.get(0).getEpType();
				for (int i = 0; i < raft.getAddEpList().size(); i++) {
					EpType type2 = raft.getAddEpList().get(i).getEpType();
					if (type != type2) {
						SimpleMessageDialog
								.openError(raft.getName() + "组中包含不同的实例类型:" + type.toString() + "和" + type2.toString()
										+ "!");
						return false;
					}
				}
				if (type == EpType.SP) {
					if (raft.getAddEpList().size() > 0) {
						SimpleMessageDialog.openError(raft.getName() + "组中不能包含多个SP!");
						return false;
					}
				} else {
					// For example, 3 existing copies with 0 deleted and 2 added give 5, which
					// passes. Deleting 1 and adding 2 gives 4, which fails the odd check.
					int copyNum = existEpList.size();
					// A single-copy group cannot grow to multiple copies, and a multi-copy group
					// cannot shrink to one. The resulting count must also be odd and at most 9;
					// for example, 3 - 1 + 0 = 2 is rejected.
					if (copyNum == 1) {
						SimpleMessageDialog.openError(raft.getName() + "组不能从单副本变为多副本!");
						return false;
					}
					copyNum -= raft.getDelEpList().size();
					copyNum += raft.getAddEpList().size();
					if (copyNum == 1) {
						SimpleMessageDialog.openError(raft.getName() + "组不能从多副本变为单副本!");
						return false;
					}
					if (copyNum > 9) {
						SimpleMessageDialog.openError(raft.getName() + "组内最多配置9个副本!");
						return false;
					}
					if (copyNum % 2 == 0) {
						SimpleMessageDialog.openError(raft.getName() + "组内必须为奇数个副本!");
						return false;
					}

					// 存活的实例必须在半数以上
					copyNum = existEpList.size();
					// For example, 3 copies with 2 alive pass before adjustment (4 >= 3). After
					// adding 2 with none deleted there are 5 copies but still 2 alive, and 4 < 5
					// rejects the plan.
					int aliveNum = (int) existEpList.stream().filter(existEp -> existEp.isAliveInDem()).count();
					// Quorum before adjustment: with 3 copies, 2 must be alive (2*2 >= 3). After
					// adjustment, deleted live copies are subtracted, while added copies count
					// toward the total but not toward alive.
					if (2 * aliveNum < copyNum) {
						SimpleMessageDialog.openError(raft.getName() + "组在调整前的有效副本数必须超过半数!");
						return false;
					}
					copyNum -= raft.getDelEpList().size();
					copyNum += raft.getAddEpList().size();
					aliveNum = (int) (aliveNum - raft.getDelEpList().stream().filter(delEp -> delEp.isAliveInDem())
							.count());
					if (2 * aliveNum < copyNum) {
						SimpleMessageDialog.openError(raft.getName() + "组在调整后的有效副本数必须超过半数!");
						return false;
					}

					// The primary-deletion check only matters for multi-copy groups; single-copy
					// groups were already rejected above.
					if (existEpList.size() > 1) {
						// 如果删除的实例包含主库报错
						boolean existPrimary = raft.getDelEpList().stream()
								.anyMatch(ep -> ep.isPrimaryInDem());
						if (existPrimary) {
							SimpleMessageDialog.openError(raft.getName() + "组不能删除主库副本!");
							return false;
						}
					}
				}
				// Both SP and non-SP adjust groups need a live primary URL, which was captured
				// when the adjust group was created.
				if (CStringUtil.isEmpty(raft.getPrimaryUrl())) {
					SimpleMessageDialog.openError("RAFT组(" + raft.getName() + ")没有存活的主库!");
					return false;
				}
				break;
			}
		}
		// 同一RAFT组不能同时进行多种操作
		for (int i = 0; i < raftList.size(); i++) {
			DeployRaft rafti = raftList.get(i);
			for (int j = i + 1; j < raftList.size(); j++) {
				DeployRaft raftj = raftList.get(j);
				if (rafti.equals(raftj)) {
					SimpleMessageDialog.openError("RAFT组(" + rafti.getName() + ")不能同时重建实例、增删实例、影实转换!");
					return false;
				}
			}
		}
		// RAFT组排序
		raftList.sort(DeployRaft.DEFAULT_COMPARATOR);
		((DeployDpcMetaData) metaData).setRaftList(raftList);
		return true;
	}

	/**
	 * The name check uses the ep's host OS, so the ep must already have a mainframe. Non-DPC eps
	 * only go through the name check.
	 */
	protected boolean checkRedeployEp(DeployEp ep) {
		String instName = ep.getInstName();
		if (!checkInstName(instName, ep.getDeployMainframe().isWin())) {
			return false;
		}
		if (ep instanceof DeployDpcEp) {
			String raftName = ((DeployDpcEp) ep).getDeployRaft().getName();
			if (CStringUtil.isEmpty(raftName)) {
				SimpleMessageDialog.openError(instName + "的RAFT组不能为空!");
				return false;
			}
			// For example, 1023 and 65535 are rejected, and 1024 and 65534 pass.
			int port = ((DeployDpcEp) ep).getApPortNum();
			// The AP and MP ports must lie within 1024-65534 inclusive.
			if (port < 1024 || port > 65534) {
				SimpleMessageDialog.openError(instName + "的AP_PORT_NUM有效值范围为1024-65534!");
				return false;
			}
			if (ep instanceof DeployMP) {
				port = ((DeployMP) ep).getMpPort();
				if (port < 1024 || port > 65534) {
					SimpleMessageDialog.openError(instName + "的MP_PORT有效值范围为1024-65534!");
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Checks run in order: empty, then length, then characters, and the first failure shows its
	 * message. A 17-character name fails on length before its characters are checked.
	 */
	private boolean checkInstName(String instName, boolean isWin) {
		if (CStringUtil.isEmpty(instName)) {
			SimpleMessageDialog.openError("实例名不能为空!");
			return false;
		}
		// The instance name is used as a directory name, so its length and characters are limited
		// per host OS.
		if (instName.length() > 16) {
			SimpleMessageDialog.openError("实例名长度不能超过16个字符!");
			return false;
		}
		if (!CSystemUtil.isValidDirName(instName, isWin)) {
			if (isWin) {
				SimpleMessageDialog.openError("实例名不能包含特殊字符(|<>\\?*:/\\\\)!");
			} else {
				SimpleMessageDialog.openError("实例名不能包含特殊字符(/)!");
			}
			return false;
		}
		return true;
	}

	/**
	 * Fetches the mainframe list before opening the dialog. On failure no dialog opens and the
	 * table is unchanged.
	 */
	protected void onAddEpButtonClick() {
		// 获取主机列表
		getMainframes(-1, -1, null, Mainframe.PROP_NULL, new AsyncCallback<List<Mainframe>>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("主机列表获取失败!", caught);
			}

			@Override
			public void onSuccess(List<Mainframe> result) {
				mfMap = new LinkedHashMap<String, Mainframe>(result.size());
				for (Mainframe mf : result) {
					mfMap.put(mf.getMfInfo().getOuterIp(), mf);
				}

				// 获取表中存在的raft组（用于在实例页面添加BP，选择RAFT组）
				Set<String> rafts = new LinkedHashSet<>();
				// The raft names come from the rows in table order, and the LinkedHashSet drops
				// duplicates while keeping the first-seen order.
				for (Object e : epTable.getElementList()) {
					// Only BP rafts are offered as existing groups in the add dialog.
					if (((RedeployDatabase) e).getTypeName().equals("BP")) {
						rafts.add(((RedeployDatabase) e).getRaft());
					}
				}

				new RedeployEpAddDialog(deploy, mfMap, rafts.toArray(new String[rafts.size()]), mpRaftName) {
					@Override
					protected void afterNewEp(DeployEp newEp) {
						// Each ep created in the dialog is placed into the table beside the rows
						// of its raft.
						insertDeployEpInTable((DeployDpcEp) newEp);
					}
				}.draw();
			}
		});
	}

	/**
	 * 点击快速添加按钮
	 */
	protected void onFastAddEpButtonClick() {
		// 获取主机列表
		getMainframes(-1, -1, null, Mainframe.PROP_NULL, new AsyncCallback<List<Mainframe>>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("主机列表获取失败!", caught);
			}

			@Override
			public void onSuccess(List<Mainframe> result) {
				mfMap = new LinkedHashMap<String, Mainframe>(result.size());
				for (Mainframe mf : result) {
					mfMap.put(mf.getMfInfo().getOuterIp(), mf);
				}
				new RedeployFastEpAddDialog(deploy, mfMap, mpRaftName) {
					@Override
					protected void afterOkPressed(List<DeployMainframe> mfList) {
						// 添加实例到table
						for (DeployMainframe mf : mfList) {
							for (DeployEp ep : mf.getAddEpList()) {
								insertDeployEpInTable((DeployDpcEp) ep);
							}
						}
					}
				}.draw();
			}
		});
	}

	// 插入新添加实例到界面列表
	private void insertDeployEpInTable(DeployDpcEp newEp) {
		// insert into table
		String raftName = newEp.getDeployRaft().getName();
		// 找到同名RAFT的最后一个位置
		int sameRaftNameIndex = -1;
		for (int i = epTable.getElementList().size() - 1; i >= 0; i--) {
			if (!CStringUtil.equals(((RedeployDatabase) epTable.getElementList().get(i)).getRaft(), raftName)) {
				continue;
			}
			sameRaftNameIndex = i + 1;// 插入到当前位置后
			break;
		}
		if (sameRaftNameIndex >= 0) {
			epTable.addElement(sameRaftNameIndex, new RedeployDatabase(newEp));
		} else {
			epTable.addElement(new RedeployDatabase(newEp));
		}
		refreshSummary();
	}

	/**
	 * Only the selected rows are affected. Marked existing rows are redrawn before the new rows
	 * are removed from the table.
	 */
	protected void onDelEpButtonClick() {
		List<Object> removeElements = new ArrayList<>();
		Object[] selectElements = epTable.getSelectElements();
		for (Object obj : selectElements) {
			RedeployDatabase rdb = (RedeployDatabase) obj;
			// Unsaved new rows are dropped; existing rows are only marked for deletion.
			if (rdb.operation == RedeployDatabase.OPERATION_ADD) {
				removeElements.add(rdb);
			} else {
				rdb.operation = RedeployDatabase.OPERATION_DEL;
			}
		}
		epTable.refreshElements(selectElements);
		if (removeElements.size() > 0) {
			epTable.removeElements(removeElements.toArray());
		}
		refreshSummary();
	}

	/**
	 * A selected row already marked for another operation is switched to rebuild if it qualifies.
	 */
	protected void onRebuildEpButtonClick() {
		Object[] selectElements = epTable.getSelectElements();
		for (Object obj : selectElements) {
			RedeployDatabase rdb = (RedeployDatabase) obj;
			// Only instances whose status is "失败" can be rebuilt; other selections are ignored
			// silently.
			if (rdb.status == "失败") {// 仅失败的实例可以被重建
				rdb.operation = RedeployDatabase.OPERATION_REBUILD;
			}
		}
		epTable.refreshElements(selectElements);
		refreshSummary();
	}
	
	/**
	 * A selected row marked for delete or rebuild is switched to shadow conversion unless it is
	 * blocked. For example, a non-shadow row with data center id 2 shows a warning and keeps its
	 * current mark.
	 */
	protected void onShadowEpButtonClick() {
		Object[] selectElements = epTable.getSelectElements();
		for (Object obj : selectElements) {
			RedeployDatabase rdb = (RedeployDatabase) obj;
			if (rdb.operation == RedeployDatabase.OPERATION_ADD) {// 新增的实例不能被影实转换
				continue;
			}
			// An instance with a data center configured cannot become a shadow, while a shadow can
			// always be converted back.
			if (!rdb.isShadow() && rdb.getSelfCenterId() > 0) {
				SimpleMessageDialog.openWarning(CStringUtil.format("%s配置了数据中心%s,故无法转为影子库", rdb.getInstanceName(), rdb.getSelfCenterId()));
				continue;
			}
			rdb.operation = RedeployDatabase.OPERATION_SHADOW;
		}
		epTable.refreshElements(selectElements);
		refreshSummary();
	}

	/**
	 * Only the selected rows are reset.
	 */
	private void onResetEpButtonClick() {
		List<Object> removeElements = new ArrayList<>();
		Object[] selectElements = epTable.getSelectElements();
		for (Object obj : selectElements) {
			RedeployDatabase rdb = (RedeployDatabase) obj;
			// Resetting removes new rows and clears the marks on existing ones.
			if (rdb.operation == RedeployDatabase.OPERATION_ADD) {
				removeElements.add(rdb);
			} else {
				rdb.operation = RedeployDatabase.OPERATION_NULL;
			}
		}
		epTable.refreshElements(selectElements);
		if (removeElements.size() > 0) {
			epTable.removeElements(removeElements.toArray());
		}
		refreshSummary();
	}

	/**
	 * Counts each row by its operation, leaving unmarked rows out. It shows the four counts as
	 * HTML in the table's right-hand title.
	 */
	private void refreshSummary() {
		int addCnt = 0;
		int delCnt = 0;
		int rebuildCnt = 0;
		int shadowCnt = 0;
		for (Object element : epTable.getElementList()) {
			RedeployDatabase rdb = (RedeployDatabase) element;
			if (rdb.operation == RedeployDatabase.OPERATION_ADD) {
				addCnt++;
			} else if (rdb.operation == RedeployDatabase.OPERATION_DEL) {
				delCnt++;
			} else if (rdb.operation == RedeployDatabase.OPERATION_REBUILD) {
				rebuildCnt++;
			} else if (rdb.operation == RedeployDatabase.OPERATION_SHADOW) {
				shadowCnt++;
			}
		}
		String rightTitle = null;
		rightTitle = new StringBuilder().append("<div>").append("新增实例数:").append("&nbsp;").append(addCnt)
				.append("&nbsp;&nbsp;").append("删除实例数:").append("&nbsp;").append(delCnt).append("&nbsp;&nbsp;")
				.append("重建实例数:").append("&nbsp;").append(rebuildCnt).append("&nbsp;&nbsp;")
				.append("影实转换数:").append("&nbsp;").append(shadowCnt).append("</div>").toString();
		epTable.setRightActionTitle(rightTitle);
	}

	/**
	 * This wraps either an existing cluster database (db set, ep null) or a newly planned ep (ep
	 * set, db null). Every getter branches on which one is present. Operation codes start at 16
	 * and are compared by value.
	 */
	class RedeployDatabase {
		/**
		 * The page reads and writes these operation values directly on each row.
		 */
		public static final int OPERATION_NULL = 16;
		public static final int OPERATION_ADD = 17;
		public static final int OPERATION_DEL = 18;
		public static final int OPERATION_REBUILD = 19;
		public static final int OPERATION_SHADOW = 20;
		/**
		 * Alive status text for existing databases, or "未知" for planned eps. Other code compares
		 * it with "成功" and "失败" to pick the SP row, allow rebuilds and colour the status.
		 */
		public final String status;
		public int operation = OPERATION_NULL;
		public final Database db;
		public final DeployEp ep;

		public RedeployDatabase(Database db) {
			this.db = db;
			// A missing DPC info object is filled in so that the DPC getters never hit null; this
			// modifies the shared Database.
			if (db.getDbInfo().getDpcInfo() == null) {
				db.getDbInfo().setDpcInfo(new DatabaseInfoInDpc());
			}
			// getAliveStatus(false) is read once in the constructor, so the row keeps the status
			// it had when the table was built.
			status = db.getAliveStatus(false);
			ep = null;
		}

		public RedeployDatabase(DeployEp ep) {
			this.ep = ep;
			status = "未知";
			operation = OPERATION_ADD;
			db = null;
		}

		public String getInstanceName() {
			// Existing rows read the name from the database info, and new rows read it from the
			// ep. Both are trimmed, and a null name becomes empty.
			return CStringUtil.trimToEmpty(db != null ? db.getDbInfo().getInstanceName() : ep.getInstName());
		}

		public void setInstanceName(String name) {
			if (db != null) {
				db.setInstName(name);
			} else {
				ep.setInstName(name);
			}
		}

		public int getStandbyLevel() {
			// New eps have no standby level, so they report 0.
			return db != null ? db.getStandbyLevel() : 0;
		}

		public String getTypeName() {
			return db != null ? db.getType() : ep.getEpTypeStr();
		}

		public String getIp() {
			return db != null ? db.getMfInfo().getOuterIp() : ep.getDeployMainframe().getOuterIp();
		}

		public int getPort() {
			// The stored port is a string and is parsed here, so a non-numeric port throws.
			return db != null ? Integer.valueOf(db.getPort()) : ep.getInstPort();
		}

		public int getApPort() {
			return db != null ? db.getDbInfo().getDpcInfo().getApPort() : ((DeployDpcEp) ep).getApPortNum();
		}

		public void setApPort(int apPort) {
			if (db != null) {
				db.getDbInfo().getDpcInfo().setApPort(apPort);
			} else {
				((DeployDpcEp) ep).setApPortNum(apPort);
			}
		}

		public int getMpPort() {
			// New non-MP eps have no MP port and report 0.
			return db != null ? db.getDbInfo().getDpcInfo().getMpPort()
					: ep.getEpType() == EpType.MP ? ((DeployMP) ep).getMpPort() : 0;
		}

		public void setMpPort(int mpPort) {
			if (db != null) {
				db.getDbInfo().getDpcInfo().setMpPort(mpPort);
			} else {
				((DeployMP) ep).setMpPort(mpPort);
			}
		}

		public String getRaft() {
			return db != null ? db.getDbInfo().getDpcInfo().getRaftName()
					: ((DeployDpcEp) ep).getDeployRaft().getName();
		}

		public void setRaft(DeployRaft raft) {
			// For an existing database only the raft name is copied into its DPC info. A new ep
			// keeps the DeployRaft object itself.
			if (db != null) {
				db.getDbInfo().getDpcInfo().setRaftName(raft.getName());
			} else {
				((DeployDpcEp) ep).setDeployRaft(raft);
			}
		}

		public String getStartCmd() {
			return db != null ? db.getStartParam() : ep.getStartCmd();
		}

		public boolean isShadow() {
			// New eps always report false, so the shadow handler never blocks them; it skips add
			// rows before this check is reached.
			return db != null ? db.getDbInfo().getDpcInfo() != null && db.getDbInfo().getDpcInfo().isShadow() : false;
		}

		public int getSelfCenterId() {
			// New eps and databases without DPC info report 0, which the shadow handler treats as
			// having no data center.
			return db != null && db.getDbInfo().getDpcInfo() != null ? db.getDbInfo().getDpcInfo().getSelfCenterId()
					: 0;
		}

		public String getStyledStatus() {
			// Green is the default. The failure status turns red and the unknown status orange.
			String color = "#82B366";
			switch (status) {
			case "失败":
				color = "#B85450";
				break;
			case "未知":
				color = "#FFB366";
				break;
			}
			return StyleUtil.cusColorString(color, null, status, true, true, false, "30px");
		}

		/**
		 * 创建现存者的ep
		 */
		public DeployDpcEp createReployExistEp(Map<String, DeployMainframe> deployMfMap) {
			// 库信息
			DeployDpcEp ep = (DeployDpcEp) createDeployEp();
			ep.setAliveInDem(db.isAlive());
			ep.setPrimaryInDem(db.isPrimary());
			// 实例信息
			ep.setInstName(db.getInstName());
			ep.setNativeInstName(ep.getInstName());
			ep.setInstPort(Integer.valueOf(db.getPort()));
			ep.setApPortNum(db.getDbInfo().getDpcInfo().getApPort());
			if (ep.getEpType() == EpType.MP) {
				((DeployMP) ep).setMpPort(db.getDbInfo().getDpcInfo().getMpPort());
			}
			ep.getDmArchIni().setRaftSelfId(db.getDbInfo().getDpcInfo().getRaftSelfId());
			ep.getDmArchIni().setSelfCenterId(db.getDbInfo().getDpcInfo().getSelfCenterId());
			ep.setDeployRaft(new DeployRaft(db.getDbInfo().getDpcInfo().getRaftName()));
			ep.setStartCmd(db.getStartParam());
			ep.setServiceName(db.getServiceName());
			ep.setAutoRestartInDem(db.isAutoRestart());
			// 主机信息
			String mfId = db.getMfId();
			DeployMainframe deployMf = null;
			if (!deployMfMap.containsKey(mfId)) {
				MainframeInfo mfInfo = db.getMfInfo();
				deployMf = metaData.createDeployMainframe(mfId, mfInfo.getOuterIp(),
						mfInfo.getInnerIp(), mfInfo.getAgentServicePort(), mfInfo.getIpList(), mfInfo.getOs(),
						mfInfo.getHostName(), mfInfo.getOsName());
				deployMf.setNeedBin(false);
				deployMfMap.put(mfId, deployMf);
			}
			deployMf = deployMfMap.get(mfId);
			ep.setDeployMainframe(deployMf);
			return ep;
		}

		/**
		 * 创建待删除的DeployEp
		 */
		public DeployEp createRedeployDeleteEp() {
			// 库信息
			DeployDpcEp delEp = (DeployDpcEp) createDeployEp();
			delEp.setAliveInDem(db.isAlive());
			delEp.setPrimaryInDem(db.isPrimary());
			delEp.setId(db.getId());
			// 实例信息
			delEp.setInstName(db.getInstName());
			delEp.setNativeInstName(delEp.getInstName());
			delEp.setInstPort(Integer.valueOf(db.getPort()));
			delEp.setApPortNum(db.getDbInfo().getDpcInfo().getApPort());
			if (delEp.getEpType() == EpType.MP) {
				((DeployMP) delEp).setMpPort(db.getDbInfo().getDpcInfo().getMpPort());
			}
			delEp.setDeployRaft(new DeployRaft(db.getDbInfo().getDpcInfo().getRaftName()));
			delEp.setStartCmd(db.getStartParam());
			delEp.setServiceName(db.getServiceName());
			delEp.setAutoRestartInDem(db.isAutoRestart());
			return delEp;
		}

		/**
		 * 创建重建实例的DeployEp
		 */
		public DeployEp createRedeployRebuildEp() {
			// 库信息
			DeployDpcEp rebuildEp = (DeployDpcEp) createDeployEp();
			rebuildEp.setId(db.getId());
			// 实例信息
			rebuildEp.setInstName(db.getInstName());
			rebuildEp.setNativeInstName(rebuildEp.getInstName());
			rebuildEp.setInstPort(Integer.valueOf(db.getPort()));
			rebuildEp.setApPortNum(db.getDbInfo().getDpcInfo().getApPort());
			if (rebuildEp.getEpType() == EpType.MP) {
				((DeployMP) rebuildEp).setMpPort(db.getDbInfo().getDpcInfo().getMpPort());
			}
			rebuildEp.setDeployRaft(new DeployRaft(db.getDbInfo().getDpcInfo().getRaftName()));
			rebuildEp.setStartCmd(db.getStartParam());
			rebuildEp.setServiceName(db.getServiceName());
			rebuildEp.setAutoRestartInDem(db.isAutoRestart());
			rebuildEp.setShadow(db.getDbInfo().getDpcInfo().isShadow());
			return rebuildEp;
		}
		
		/**
		 * 创建影实转换的DeployEp
		 */
		public DeployDpcEp createRedeployShadowEp() {
			// 要切换的库
			DeployDpcEp shadowEp = (DeployDpcEp) createDeployEp();
			// 切换前的源库
			DeployDpcEp shadowSourceEp = (DeployDpcEp) createDeployEp();
			
			for (DeployDpcEp ep : new DeployDpcEp[] { shadowEp, shadowSourceEp }) {
				// 库个性化信息
				ep.setId(db.getId());
				// 实例信息
				ep.setInstName(db.getInstName());
				ep.setNativeInstName(ep.getInstName());
				ep.setInstPort(Integer.valueOf(db.getPort()));
				ep.setApPortNum(db.getDbInfo().getDpcInfo().getApPort());
				if (ep.getEpType() == EpType.MP) {
					((DeployMP) ep).setMpPort(db.getDbInfo().getDpcInfo().getMpPort());
				}
				ep.setDeployRaft(new DeployRaft(db.getDbInfo().getDpcInfo().getRaftName()));
				ep.setStartCmd(db.getStartParam());
				ep.setServiceName(db.getServiceName());
				ep.setAutoRestartInDem(db.isAutoRestart());
				ep.setShadowIniPath(db.getIniPath());
			}
			shadowSourceEp.setShadow(db.getDbInfo().getDpcInfo().isShadow());
			shadowEp.setShadow(!shadowSourceEp.isShadow());
			shadowEp.setShadowSourceEp(shadowSourceEp);
			return shadowEp;
		}
		
		/**
		 * BP, SP and MP map to their own subclasses. Any other type falls back to a plain DeployEp
		 * through EpType.valueOf, which throws IllegalArgumentException for a type name not in the
		 * enum.
		 */
		private DeployEp createDeployEp() {
			// 库信息
			DeployEp ep = null;
			if (db.isType("BP")) {
				ep = new DeployBP();
				ep.setEpType(EpType.BP);
			} else if (db.isType("SP")) {
				ep = new DeploySP();
				ep.setEpType(EpType.SP);
			} else if (db.isType("MP")) {
				ep = new DeployMP();
				ep.setEpType(EpType.MP);
			} else {
				ep = new DeployEp();
				ep.setEpType(EpType.valueOf(db.getType()));
			}
			return ep;
		}
	}

	private String[] findEpWorkDirAndDeployName(String iniPath, DeployMainframe mf) {
		String splitStr = mf.isWin() ? "\\\\" : "/";
		// A null path becomes empty, which splits into one token and so returns null below.
		iniPath = CStringUtil.trimToEmpty(iniPath);
		// The path is split on the host's separator; on Windows the pattern "\\\\" is a regex
		// matching one backslash.
		String[] tokens = iniPath.split(splitStr);

		// Fewer than four path segments cannot hold a work dir plus deploy name, so the caller
		// keeps the mainframe's existing work dir and deploy name.
		if (tokens.length < 4) {
			return null;
		}
		// The deploy name is the fourth token from the end and the work directory is everything
		// before it. For example, tokens [opt, work, dpc1, bp1, conf, dm.ini] give the work dir
		// "opt/work" and the deploy name "dpc1". A leading "/" yields an empty first token, so the
		// joined work dir loses its leading slash.
		int indexOfDeployName = tokens.length - 4;
		// On Windows, for example, "D:\dm\dpc1\bp1\conf\dm.ini" gives the tokens [D:, dm, dpc1,
		// bp1, conf, dm.ini]. That yields the deploy name "dpc1" and the work dir "D:\dm".
		String deployName = tokens[indexOfDeployName];
		char sep = mf.isWin() ? '\\' : '/';
		StringBuilder sb = new StringBuilder(128);
		for (int i = 0; i < indexOfDeployName; i++) {
			if (i != 0) {
				sb.append(sep);
			}
			sb.append(tokens[i]);
		}
		return new String[] { sb.toString(), deployName };
	}

}
