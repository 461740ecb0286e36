/*
 * Adds a tree table of database files, grouped by DSC instance, above the base data-prepare step
 * of a DW deployment wizard. A helper init-ini config page builds the file rows and runs the file
 * and log checks, reading this page's table through an override. afterCurrentPageShow fills the
 * table each time the step is shown. beforeNextPageShow chains three stages: the parent's
 * validation, a check that shared-disk raw files exist on the agent, and per-DSC log file checks
 * plus a log disk capacity check that asks the user to confirm when space is short.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dw;

import com.norrolix.agent.plugin.deploy.model.DeployDscEps;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployGroup;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEp;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscMetaData;
import com.norrolix.agent.plugin.deploy.model.dsc.DiskGroup;
import com.norrolix.agent.plugin.deploy.model.dsc.ShareDisk;
import com.norrolix.agent.plugin.deploy.model.ini.DmRacInitIni;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.DeployDataPreparePage;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dsc.DeployDmInitIniConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dsc.DeployDmInitIniConfigPage.DBFileTable;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dsc.DeployDmInitIniConfigPage.DbFile;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dsc.DeployDmInitIniConfigPage.EpDbFile;
import com.norrolix.dem.client.service.IDMAgentServiceClientService;
import com.norrolix.dem.client.service.IDMAgentServiceClientServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class DeployDwV3DataPreparePage extends DeployDataPreparePage {


	
	/**
	 * Built in doCreatePageLayout and null before it; the helper page reaches it only through the
	 * getdbFileTable override.
	 */
	private DBFileTable dbFileTable;
	

	private DeployDwV3DmInitIniConfigPage deployDwV3DmInitIniConfigPage;

	/**
	 * GWT RPC async proxy used only for the raw-file existence check.
	 */
	protected IDMAgentServiceClientServiceAsync dmagentService = GWT.create(IDMAgentServiceClientService.class);
	public DeployDwV3DataPreparePage(Deploy metaData) {
		super(metaData);
		// Anonymous subclass so the helper's checks and parent lookups work on this page's table
		// instead of one of its own.
		deployDwV3DmInitIniConfigPage = new DeployDwV3DmInitIniConfigPage(metaData) {

			@Override
			protected CommonTreeTable getdbFileTable() {
				return DeployDwV3DataPreparePage.this.dbFileTable;
			}
			
		};

	}

	/**
	 * Finds the DSC metadata of the group endpoint with the given id.
	 * 
	 * @param racId
	 * @return the metadata, or null if no endpoint has this id
	 */
	protected DeployDscMetaData getDeployRacMetaDataByRacId(String racId) {
		// Linear search over every group and every endpoint, where the first id match wins. A
		// matching endpoint must be a DeployDscEps for the cast to succeed.
		List<DeployGroup> deployGroups = metaData.getDeployGroups();

		for (Iterator<DeployGroup> iterator = deployGroups.iterator(); iterator.hasNext();) {
			DeployGroup deployGroup = iterator.next();
			List<DeployEp> epList = deployGroup.getAllEpList();
			for (Iterator<DeployEp> iterator2 = epList.iterator(); iterator2.hasNext();) {
				DeployEp deployEp = iterator2.next();
				if(deployEp.getId().equals(racId)){
					return ((DeployDscEps)deployEp).getDscMetaData();
				}
			}
		}
		return null;

	}



	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		// 创建 db文件编辑table
		dbFileTable = createDBFileTable();
		dbFileTable.setWidth100();
		dbFileTable.setHeight("20%");
		dbFileTable.setStyleName("unBorderBottom");
		pageLayout.addMember(dbFileTable);

		super.doCreatePageLayout(pageLayout);
	}



	@Override
	public void afterCurrentPageShow() {
		// Flat list where each DSC endpoint is followed by its file rows; the tree shape comes
		// from getColumnIdText and getColumnParentIdText.
		List<Object> dbFileElements = new ArrayList<Object>();


		List<DeployDscEps> racEpsList = metaData.getDeployDscEpsListFromGroup();

		List<DeployDscEps> useAsmRacEpsList = new ArrayList<DeployDscEps>();
		DeployDscMetaData racMetaData = null;
		boolean existRac = false;
		for (Iterator<DeployDscEps> iterator = racEpsList.iterator(); iterator.hasNext();) {
			DeployDscEps racEps = iterator.next();

			existRac = true;
			racMetaData = racEps.getDscMetaData();
			if (racMetaData.isAsm()) {
				useAsmRacEpsList.add(racEps);
			}
			dbFileElements.add(racEps);
	
			// Each DbFile is tagged with its endpoint id so it can be nested under
			// "deploy_rac_<id>" and later resolved back to its metadata.
			List<Object> elements = deployDwV3DmInitIniConfigPage.createDbFiles(racMetaData);
			for (Object object : elements) {
				if (object instanceof DbFile) {
					DbFile dbFile = (DbFile) object;
					dbFile.setRacId(racEps.getId());
				}
			}
			dbFileElements.addAll(elements);
		}

		// The table is hidden when the group has no DSC endpoints.
		if (!existRac) {
			dbFileTable.hide();
		}else{
			dbFileTable.show();
		}

		dbFileTable.setElements(dbFileElements.toArray(new Object[0]));
		dbFileTable.expandAll();


		super.afterCurrentPageShow();

	}


	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {

		// Runs after the parent's validation; a false from the parent is passed straight to the
		// caller.
		BooleanCallback superCallback = new BooleanCallback() {

			public void execute(Boolean value) {
				if (value) {
					// When no new database is initialized, every check below is skipped.
					if ( 
							!metaData.isInitNewDb()) {
						callback.execute(true);
						return;
					}
						// Second stage, run after the raw-file check succeeds or is skipped.
						final BooleanCallback checkRawFileCallback = new BooleanCallback() {
	
							public void execute(Boolean value) {
								if (value) {
					
									List<DeployDscEps> racEpsList = metaData
											.getDeployDscEpsListFromGroup();
									List<String> errRacNames = new ArrayList<String>();
									for (Iterator<DeployDscEps> racIterator = racEpsList.iterator(); racIterator.hasNext();) {
										DeployDscEps racEps = racIterator.next();
										DeployDscMetaData rmInfo =  racEps.getDscMetaData();
										DmRacInitIni commondmInitIni = rmInfo.getCommonDmInitIni();
										List<DeployEp> allDeployEps = rmInfo.getDeployEps();
										for (Iterator<DeployEp> iterator = allDeployEps.iterator(); iterator.hasNext();) {
											DeployEp deployEp = iterator.next();
											// The break limits this to the first endpoint: its
											// database name and log size become the common values
											// for the DSC.
											commondmInitIni.setDbName(deployEp.getDeployDbInitParam().getDbName());
											commondmInitIni.setLogSize(deployEp.getDeployDbInitParam().getLogSize());
											break;
										}
							
										int logFileCount = 0;
										for (Iterator<DeployEp> iterator = allDeployEps.iterator(); iterator.hasNext();) {
											DeployDscEp epInfo = (DeployDscEp) iterator.next();
											// The first endpoint that fails stops the whole step;
											// no later endpoint or DSC is checked.
											boolean checkLogFile = deployDwV3DmInitIniConfigPage.checkLogFile(epInfo, rmInfo,true);
											if(!checkLogFile){
												callback.execute(false);
												return;
											}else{
												// A passing endpoint gets its DCR path, DCR sequence
												// number and system path copied into its init ini.
												epInfo.getDmInitIni().setDcrPath(epInfo.getDmDcrIni().getDmDcrPath());
												epInfo.getDmInitIni().setDcrSeqno(epInfo.getEpSeqNo());
												epInfo.getDmInitIni().setSystemPath(rmInfo.getDefaultSystemPath(epInfo.getConfPath()));
												if(epInfo.getDmInitIni().getLogPaths()!=null){
													logFileCount+=epInfo.getDmInitIni().getLogPaths().size();
												}
											}
										}
										// Example: log size 256 with 3 endpoints of 2 log paths
										// each gives 6 files and a total of 1536. The disks must
										// then sum to at least 1546, so a sum of 1545 flags this
										// DSC.
										int totalLogFileSize = commondmInitIni.getLogSize()*logFileCount;
										DiskGroup logDiskGroup = rmInfo.getLogDiskGroup();
										List<ShareDisk> disks = logDiskGroup.getDisks();
										int logDiskSize=0;
										for (Iterator<ShareDisk> disksIterator = disks.iterator(); disksIterator.hasNext();) {
											ShareDisk logShareDisk = disksIterator.next();
											logDiskSize+=logShareDisk.getSize();
										}
										if(logDiskSize<totalLogFileSize+10){
											errRacNames.add(racEps.getInstName());
										}
									}
									
									// Flagged names are joined with commas and the trailing comma
									// is cut. Only the button whose id equals the confirm label
									// continues; any other button cancels.
									if(errRacNames.size()>0){
										String errRacNameStr="";
										for (String errRacName : errRacNames) {
											errRacNameStr+=errRacName;
											errRacNameStr+=",";
										}
										errRacNameStr= errRacNameStr.substring(0, errRacNameStr.length()-1);
										com.norrolix.dem.client.dialog.SimpleMessageDialog
												.openConfirm(
														"以下DMDSC日志磁盘组大小小于日志文件大小总和:<br/>"
																+ errRacNameStr
																+ "<br/>部署可能会报错,是否继续?",
														new SimpleMessageDialog.CallBack() {

															@Override
															public void onButtonClick(String buttonId) {
																if ("确定"
																		.equals(buttonId)) {
																	callback.execute(true);
																} else {
																	callback.execute(false);
																}
															}

														});
										// Returns so the caller's callback runs once, from the
										// dialog.
										return ;
									}
									callback.execute(true);
								} else {
									callback.execute(false);
								}
							}
	
						};
	
						// LinkedHashMap keeps the DSCs in table order for the agent request.
						Map<String, List<String>> rawFilesMap = new LinkedHashMap<String, List<String>>();
	
						if (dbFileTable != null) {
							Object[] elements = dbFileTable.getElements();
							for (Object element : elements) {
								String filePath = null;
								String racId = null;
								
								// DSC rows carry no file. An EpDbFile takes its racId from its
								// parent DbFile.
								if (element instanceof DeployDscEps) {
									continue;
								} else if (element instanceof DbFile) {
									filePath = ((DbFile) element).getFilePath();
									racId = ((DbFile) element).getRacId();
								} else if (element instanceof EpDbFile) {
									filePath = ((EpDbFile) element).getFilePath();
									DbFile parentDbFile = deployDwV3DmInitIniConfigPage.getParentDbFile((EpDbFile) element);
									racId = parentDbFile.getRacId();
								}
	
								// Only shared-disk DSCs that do not use ASM get raw-file checks.
								// Files with an empty path are not collected.
								if (getDeployRacMetaDataByRacId(racId).isSharedDisk() && !getDeployRacMetaDataByRacId(racId).isAsm()) {
									if (CStringUtil.isNotEmpty(filePath)) {
	
										// The first failing file stops the step.
										boolean checkDbFile = deployDwV3DmInitIniConfigPage.checkDbFile(element, elements,getDeployRacMetaDataByRacId(racId),true);
	
										if (!checkDbFile) {
											callback.execute(false);
											return;
										} else {
											// The list for a DSC is created on its first collected
											// file.
											if (rawFilesMap.get(racId) == null) {
												rawFilesMap.put(racId, new ArrayList<String>());
											}
											List<String> array = rawFilesMap.get(racId);
											array.add(filePath);
										}
	
									}
								}
	
	
							}
	
	
						}
						// Ids to drop are gathered first and removed afterwards, because removing
						// from the map while iterating its key set would throw
						// ConcurrentModificationException.
						Set<String> racIdSet = rawFilesMap.keySet();
						List<String> needRemoveRacIds = new ArrayList<String>();
						for (String racId : racIdSet) {
							if (rawFilesMap.get(racId) == null) {
								continue;
							}
							if (rawFilesMap.get(racId).size() == 0) {
								needRemoveRacIds.add(racId);
	
							}
						}
						for (String needRemoveRacId : needRemoveRacIds) {
							rawFilesMap.remove(needRemoveRacId);
						}
						// With nothing to check, the RPC is skipped and the second stage runs at
						// once.
						if(rawFilesMap.size()>0){
							Map<DeployDscMetaData,List<String>> metaDataRawFilesMap = new LinkedHashMap<DeployDscMetaData,List<String>>();
							Set<Entry<String, List<String>>> entrySet = rawFilesMap.entrySet();
							for (Entry<String, List<String>> rawFiles : entrySet) {
								// The agent request is keyed by metadata object rather than by id.
								metaDataRawFilesMap.put(getDeployRacMetaDataByRacId(rawFiles.getKey()), rawFiles.getValue());
							}
	
							// A false result and an RPC failure both show the same error and fail
							// the step.
							dmagentService.existRawFilesV2(metaDataRawFilesMap, new AsyncCallback<Boolean>() {
	
								public void onSuccess(Boolean result) {
									if (result) {
										checkRawFileCallback.execute(true);
									} else {
										com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("共享磁盘位置不正确!");
										checkRawFileCallback.execute(false);
									}
	
								}
	
								public void onFailure(Throwable caught) {
									com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("共享磁盘位置不正确!", caught);
									checkRawFileCallback.execute(false);
								}
							});
						}else{
							checkRawFileCallback.execute(true);
						}
				} else {
					callback.execute(false);
				}
			}

		};

		// All of the checks above run only after the parent's own validation.
		super.beforeNextPageShow(superCallback);
	}


	
	/**
	 * init.ini配置 Tree格式 编辑table
	 * 
	 * @return
	 */
	private DBFileTable createDBFileTable() {
		// Built as an inner class of the helper page. It prepends a DSC name column and passes
		// every other column index to the parent reduced by one.
		return deployDwV3DmInitIniConfigPage.new DBFileTable() {

			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "DMDSC名称", "文件类型", "文件位置", "文件大小" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return 100;
				default:
					// The name column is 100 wide; column 3 here uses the parent's width for its
					// column 2.
					return super.getColumnWidthCommon(columnIndex - 1);
				}
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				if (columnIndex == 0) {
					return Alignment.LEFT;
				}
				return super.getColumnAlign(columnIndex - 1);
			}

			@Override
			protected boolean canModify(Object element, int columnIndex) {
				// The DSC name column is read-only.
				if (columnIndex == 0) {
					return false;
				}

				return super.canModify(element, columnIndex - 1);
			}

			@Override
			protected void modify(Object element, int columnIndex, Object newValue) {

				super.modify(element, columnIndex - 1, newValue);

			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				// DSC rows show only their name; their other cells are null.
				if (element instanceof DeployDscEps) {
					Object value = null;
					DeployDscEps racEps = (DeployDscEps) element;
					switch (columnIndex) {
					case 0:
						value = racEps.getInstName();
						break;
					default:
						break;
					}
					return value;
				}
				return super.getColumnText(element, columnIndex - 1);
			}

			@Override
			protected boolean getColumnEscapeHTML(int columnIndex) {

				return super.getColumnEscapeHTML(columnIndex - 1);
			}

			@Override
			protected String getColumnIdText(Object element) {
				if (element instanceof DeployDscEps) {
					DeployDscEps deployEp = (DeployDscEps) element;
					return "deploy_rac_" + deployEp.getId();
				} else if (element instanceof DbFile) {
					DbFile dbFile = (DbFile) element;
					return "deploy_rac_dbfile_" + dbFile.getId();
				} else if (element instanceof EpDbFile) {
					EpDbFile epDbFile = (EpDbFile) element;
					return "deploy_rac_ep_dbfile_" + epDbFile.getId();
				}
				return "";
			}

			@Override
			protected String getColumnParentIdText(Object element) {
				// DSC rows are roots. An EpDbFile nests under its parent EpDbFile when it has one,
				// and otherwise under its DbFile.
				if (element instanceof DeployDscEps) {
					return null;
				} else if (element instanceof DbFile) {
					DbFile dbFile = (DbFile) element;
					return "deploy_rac_" + dbFile.getRacId();
				} else if (element instanceof EpDbFile) {
					EpDbFile epDbFile = (EpDbFile) element;
					if (epDbFile.getParentEpDbFile() != null) {
						return "deploy_rac_ep_dbfile_" + epDbFile.getParentEpDbFile().getId();
					}
					return "deploy_rac_dbfile_" + epDbFile.getParentDbFile().getId();
				}
				return "";
			}

			@Override
			protected DeployDscMetaData getDeployDscMetaData(Object element) {
				if (element instanceof DbFile) {
					DbFile dbFile = (DbFile) element;
					return getDeployRacMetaDataByRacId(dbFile.getRacId());
				}
				return null;
			}

		};
	}
	

	

}
