/*
 * Drives the wizard page that configures DMDSC disk groups. When the page is shown, it fills a
 * tree table with each ASM cluster, its log, data and customized disk groups, and their shared
 * disks, seeding a default disk into any empty group. Before the next page it validates groups,
 * disks and database files and collects shared-disk paths per cluster id. It then asks the agent
 * service whether those raw files exist, and reports the outcome only through the BooleanCallback,
 * possibly after a confirm dialog. The table subclass adds a cluster-name column at index 0 and
 * shifts every other column index down by one before delegating to the parent.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dw;

import com.norrolix.agent.plugin.deploy.model.DeployDscEps;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployGroup;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEp;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscMetaData;
import com.norrolix.agent.plugin.deploy.model.dsc.DiskGroup;
import com.norrolix.agent.plugin.deploy.model.dsc.ShareDisk;
import com.norrolix.common.cutil.CMiscUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.common.util.GUIUtil;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dsc.DeployDmInitIniConfigPage;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeployDwV3DmInitIniConfigPage extends DeployDmInitIniConfigPage {
	public DeployDwV3DmInitIniConfigPage(Deploy deploy) {
		super(deploy);
		setTitle("磁盘组配置");
		setDescription("配置磁盘组相关参数");
	}

	/**
	 * Validation stops at the first failed group, disk or database-file check and passes false at
	 * once; otherwise the outcome arrives through checkRawFileCallback, either directly or from
	 * the asynchronous existence check.
	 */
	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {
		final Map<String, List<String>> rawFilesMap = new LinkedHashMap<String, List<String>>();
		final List<String> errRacNames = new ArrayList<String>();
		// The form is hidden when no cluster uses ASM, so disk group rows are only checked when
		// they are on screen.
		if (diskGroupForm.isVisible()) {
			Object[] elements = diskGroupTable.getElements();
			for (Object element : elements) {
				if (element instanceof DiskGroup) {
					DiskGroup group = (DiskGroup) element;
					if (!checkDiskGroup(group, getDeployDscMetaDataByRacId(group.getRacId()), true)) {
						callback.execute(false);
						return;
					}
					// 日志磁盘组
					if(group.getType() == 1){
						int logDiskSize = 0;
						for(ShareDisk logShareDisk : group.getDisks()){
							logDiskSize += logShareDisk.getSize();
						}
						
						//检测一下大小
						List<DeployEp> allDeployEps = getDeployDscMetaDataByRacId(group.getRacId()).getDeployEps();
						// A node whose dm.ini has no log path list counts as two log files.
						// Example: one node with 3 paths and two without gives 3+2+2=7 files; with
						// log size 256 the group needs 256*7+10=1802, so disks totalling 1500 flag
						// the cluster.
						int logFileCount = 0;
						for(DeployEp deployEp : allDeployEps){
							if(((DeployDscEp)deployEp).getDmInitIni() != null && ((DeployDscEp)deployEp).getDmInitIni().getLogPaths() != null){
								logFileCount += ((DeployDscEp)deployEp).getDmInitIni().getLogPaths().size();
							}else{
								logFileCount += 2;
							}
						}
						if(logDiskSize < (getDeployDscMetaDataByRacId(group.getRacId()).getCommonDmInitIni().getLogSize() * logFileCount + 10)){
							errRacNames.add(getDeployRacNameByRacId(group.getRacId()));
						}
					}
					for (ShareDisk disk : group.getDisks()) {
						// Each disk is checked against the whole element array of the table, not
						// only the disks of its own group.
						if (!checkShareDisk(disk, group, elements, getDeployDscMetaDataByRacId(group.getRacId()), true)) {
							callback.execute(false);
							return;
						}
						
						// 判断是否存在，如果不存在，提示无法部署。
						if (rawFilesMap.get(group.getRacId()) == null) {
							rawFilesMap.put(group.getRacId(), new ArrayList<String>());
						}
						rawFilesMap.get(group.getRacId()).add(disk.getDiskPath());
					}
					// For a cluster without shared disks, the paths collected so far are emptied;
					// the empty list is then dropped below, so such clusters never reach the
					// existence check.
					if (!getDeployDscMetaDataByRacId(group.getRacId()).isSharedDisk() && rawFilesMap.get(group.getRacId()) != null) {
						rawFilesMap.get(group.getRacId()).clear();
					}
				}
			}
		}
		
		// 判断是否存在，如果不存在，提示无法部署。
		BooleanCallback checkRawFileCallback = new BooleanCallback() {
			public void execute(Boolean value) {
				if (value) {
					//如果检测大小小于需求大小,那么提示一下是否需要继续部署
					if(errRacNames.size() > 0){
						String errRacNameStr = "";
						for(String errRacName : errRacNames){
							errRacNameStr += errRacName;
							errRacNameStr += ",";
						}
						// Drops the trailing comma; the list is non-empty here, so the string
						// always ends with one.
						errRacNameStr = errRacNameStr.substring(0, errRacNameStr.length() - 1);
						com.norrolix.dem.client.dialog.SimpleMessageDialog.openConfirm("以下DMDSC日志磁盘组大小小于日志文件大小总和:<br/>" + errRacNameStr + "<br/>部署可能会报错,是否继续?", new SimpleMessageDialog.CallBack() {
							public void onButtonClick(String buttonId) {
								//如果确定的话 需要继续
								if("确定".equals(buttonId)){
									callback.execute(true);
								}else{
									callback.execute(false);
								}
							}
						});
					}else{
						callback.execute(true);
					}
				} else {
					callback.execute(false);
				}
			}
		};
		
		// The database file table may not exist, in which case only disk group paths are checked.
		if (dbFileTable != null) {
			Object[] elements = dbFileTable.getElements();
			for (Object element : elements) {
				String filePath = null;
				String racId = null;
				// Cluster rows in the file table only group files and have no path of their own.
				if (element instanceof DeployDscEps) {
					continue;
				}
				if (element instanceof DbFile) {
					filePath = ((DbFile) element).getFilePath();
					racId = ((DbFile) element).getRacId();
				} else if (element instanceof EpDbFile) {
					filePath = ((EpDbFile) element).getFilePath();
					// Per-node files carry no cluster id, so it is taken from their parent file
					// row.
					DbFile parentDbFile = getParentDbFile((EpDbFile) element);
					racId = parentDbFile.getRacId();
				}
				// 磁盘组不存在，使用输入文件名路径和作为判断依据
				if (!getDeployDscMetaDataByRacId(racId).isSharedDisk() || getDeployDscMetaDataByRacId(racId).isAsm() || !CStringUtil.isNotEmpty(filePath)) {
					continue;
				}

				if (!checkDbFile(element, elements, getDeployDscMetaDataByRacId(racId), true)) {
					callback.execute(false);
					return;
				}
				if (rawFilesMap.get(racId) == null) {
					rawFilesMap.put(racId, new ArrayList<String>());
				}
				rawFilesMap.get(racId).add(filePath);
			}
		}
		
		// Empty entries are gathered first and removed in a second loop so the key set is not
		// modified while it is iterated.
		Set<String> racIdSet = rawFilesMap.keySet();
		List<String> needRemoveRacIds = new ArrayList<String>();
		for (String racId : racIdSet) {
			if (rawFilesMap.get(racId) != null && rawFilesMap.get(racId).size() == 0) {
				needRemoveRacIds.add(racId);
			}
		}
		for (String needRemoveRacId : needRemoveRacIds) {
			rawFilesMap.remove(needRemoveRacId);
		}
		if (rawFilesMap.size() > 0) {
			// Rekeyed by cluster metadata for the service call; LinkedHashMap keeps the order in
			// which clusters were first seen.
			Map<DeployDscMetaData, List<String>> metaDataRawFilesMap = new LinkedHashMap<DeployDscMetaData, List<String>>();
			for (Map.Entry<String, List<String>> rawFiles : rawFilesMap.entrySet()) {
				metaDataRawFilesMap.put(getDeployDscMetaDataByRacId(rawFiles.getKey()), rawFiles.getValue());
			}
			// Both a failed call and a false answer show an error and end the chain with false.
			dmagentService.existRawFilesV2(metaDataRawFilesMap, new AsyncCallback<Boolean>() {
				@Override
				public void onFailure(Throwable t) {
					com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("共享磁盘位置不正确!", t);
					checkRawFileCallback.execute(false);
					return;
				}
				@Override
				public void onSuccess(Boolean check) {
					if (check) {
						checkRawFileCallback.execute(true);
					} else {
						com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("共享磁盘位置不正确!");
						checkRawFileCallback.execute(false);
						return;
					}
				}
			});
		} else {
			// With no paths to check, the flow goes straight to the log size confirmation step.
			checkRawFileCallback.execute(true);
		}
	}

	/**
	 * Rebuilds the disk group tree on every display from the cluster metadata, so edits made
	 * earlier are read back from the model objects.
	 */
	@Override
	public void afterCurrentPageShow() {
		// 显示磁盘组
		if (((DeployDscMetaData) metaData).isAsm()) {
			// 是否镜像
			if (((DeployDscMetaData) metaData).isMirror()) {
				// Fields 3 to 5 are REDUNDANCY, AU_SIZE and REDO_SIZE; offset is set to 0 when
				// they are shown and 3 when they are hidden.
				diskGroupTable.showFields(new ListGridField[] { diskGroupTable.getAllFields()[3], diskGroupTable.getAllFields()[4], diskGroupTable.getAllFields()[5] });
				offset = 0;
			} else {
				diskGroupTable.hideFields(new ListGridField[] { diskGroupTable.getAllFields()[3], diskGroupTable.getAllFields()[4], diskGroupTable.getAllFields()[5] });
				offset = 3;
			}
		}
		List<DeployDscEps> racEpsList = metaData.getDeployDscEpsListFromGroup();
		List<DeployDscEps> useAsmRacEpsList = new ArrayList<DeployDscEps>();
		DeployDscMetaData racMetaData = null;
		for (DeployDscEps ep : racEpsList) {
			racMetaData = ep.getDscMetaData();
			if (racMetaData.isAsm()) {
				useAsmRacEpsList.add(ep);
			}
		}
		// 有使用ASM的DMDSC时显示磁盘组
		if (useAsmRacEpsList.size() > 0) {
			diskGroupForm.show();
			diskGroupTable.show();
			diskGroupTable.setHeight(200);
			List<Object> elements = new ArrayList<Object>();
			for (DeployDscEps racEps : useAsmRacEpsList) {
				elements.add(racEps);
				DiskGroup logDiskGroup = racEps.getDscMetaData().getLogDiskGroup();
				// The cluster id is stamped on each group so parent ids and metadata lookups
				// resolve from the group alone.
				logDiskGroup.setRacId(racEps.getId());
				elements.add(logDiskGroup);
				if (logDiskGroup.getDisks() == null || logDiskGroup.getDisks().size() == 0) {
					ShareDisk disk = new ShareDisk();
					// Size -1 marks a disk seeded by the system; the check below recognises it and
					// replaces the size with a computed default.
					disk.setSize(-1);
					disk.setDiskPath(racEps.getDscMetaData().getDefaultDiskPath());
					logDiskGroup.addShareDisk(disk);
				}
				for (ShareDisk disk : logDiskGroup.getDisks()) {
					elements.add(disk);
				}
				
				//如果只有一次并且 已经是由系统默认指定的
				if(logDiskGroup.getDisks().size() == 1 && logDiskGroup.getDisks().get(0).getSize() == -1){
					int logFileCount = 0;
					List<DeployEp> allEps = racEps.getDscMetaData().getDeployEps();
					for(DeployEp ep : allEps){
						if(((DeployDscEp)ep).getDmInitIni() != null && ((DeployDscEp)ep).getDmInitIni().getLogPaths() != null){
							logFileCount += ((DeployDscEp)ep).getDmInitIni().getLogPaths().size();
						}else{
							logFileCount += 2;
						}
					}
					
					// Uses the same log file count as the validation but a margin of 64 instead of
					// 10. Example: log size 128 and 4 files give 128*4+64=576.
					logDiskGroup.getDisks().get(0).setSize(racEps.getDscMetaData().getCommonDmInitIni().getLogSize() * logFileCount + 64);
				}
				
				DiskGroup dataDiskGroup = racEps.getDscMetaData().getDataDiskGroup();
				dataDiskGroup.setRacId(racEps.getId());
				elements.add(dataDiskGroup);
				if (dataDiskGroup.getDisks() == null || dataDiskGroup.getDisks().size() == 0) {
					ShareDisk disk = new ShareDisk();
					// Seeded data and customized disks get a default path but no size.
					disk.setDiskPath(racEps.getDscMetaData().getDefaultDiskPath());
					dataDiskGroup.addShareDisk(disk);
				}
				for (ShareDisk disk : dataDiskGroup.getDisks()) {
					elements.add(disk);
				}

				for (DiskGroup cusDiskGroup : racEps.getDscMetaData().getCustomizedDiskGroup()) {
					cusDiskGroup.setRacId(racEps.getId());
					elements.add(cusDiskGroup);
					if (CMiscUtil.isEmpty(cusDiskGroup.getDisks())) {
						ShareDisk disk = new ShareDisk();
						disk.setDiskPath(racEps.getDscMetaData().getDefaultDiskPath());
						cusDiskGroup.addShareDisk(disk);
					}
					elements.addAll(cusDiskGroup.getDisks());
				}
			}
			
			diskGroupTable.setElements(elements.toArray());
			diskGroupTable.expandAll();
		} else {
			// Hiding the form also makes beforeNextPageShow skip the disk group checks.
			diskGroupForm.hide();
		}
	}
	
	@Override
	protected CommonTreeTable createDiskGroupTable() {
		// Column index 0 holds the cluster name; the parent table's index for every other column
		// is one less than here.
		return new DiskGroupTable() {
			@Override
			protected String[] getColumnHeaders() {
				String mbString = GUIUtil.getUnitStr(1);
				return new String[] { "DMDSC名称", "磁盘组类型", "磁盘组名称", "REDUNDANCY", "AU_SIZE(" + mbString + ")", "REDO_SIZE(" + mbString + ")", "共享磁盘位置",
						"文件大小(" + mbString + ")" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return 100;
				default:
					// Column i takes the width the parent gives to column i-1.
					return super.getColumnWidthCommon(columnIndex-1);
				}
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				if (columnIndex == 0) {
					return Alignment.LEFT;
				}
				return super.getColumnAlign(columnIndex-1);
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				// Cluster rows show only the instance name in column 0 and leave every other
				// column empty.
				if (element instanceof DeployDscEps) {
					String value = null;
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
				// offset
				return super.getColumnText(element, columnIndex-1);
			}

			protected boolean getColumnEscapeHTML(int columnIndex) {
			    return super.getColumnEscapeHTML(columnIndex-1);
			}

			protected boolean canModify(Object element, int columnIndex) {
				return super.canModify(element, columnIndex-1);
			}

			protected void modify(Object element, int columnIndex, Object newValue) {
				super.modify(element, columnIndex-1, newValue);
			}

			@Override
			protected String getColumnIdText(Object element) {
				if (element instanceof DeployDscEps) {
					DeployDscEps racEps = (DeployDscEps) element;
					return "deploy_rac_" + racEps.getId();
				} else if (element instanceof DiskGroup) {
					DiskGroup diskGroup = (DiskGroup) element;
					return "deploy_rac_diskGroup_" + diskGroup.getId();
				} else if (element instanceof ShareDisk) {
					ShareDisk shareDisk = (ShareDisk) element;
					return "deploy_rac_shareDisk_" + shareDisk.getId();
				}

				return "";
			}

			@Override
			protected String getColumnParentIdText(Object element) {
				if (element instanceof DeployDscEps) {
					// Cluster rows are the roots of the tree.
					return null;
				} else if (element instanceof DiskGroup) {
					DiskGroup diskGroup = (DiskGroup) element;
					return "deploy_rac_" + diskGroup.getRacId();
				} else if (element instanceof ShareDisk) {
					ShareDisk shareDisk = (ShareDisk) element;
					return "deploy_rac_diskGroup_" + shareDisk.getDiskGroup().getId();
				}

				return "";
			}

			@Override
			protected FormItem getColumnEditor(Object element, int columnIndex, int rowNum, ListGridEditorContext context) {
				return super.getColumnEditor(element, columnIndex-1, rowNum, context);
			}

			@Override
			protected DeployDscMetaData getDeployDscMetaData(Object element) {
				if (element instanceof DeployDscEps) {
					return ((DeployDscEps) element).getDscMetaData();
				} else if (element instanceof DiskGroup) {
					return DeployDwV3DmInitIniConfigPage.this.getDeployDscMetaDataByRacId(((DiskGroup) element).getRacId());
				} else if (element instanceof ShareDisk) {
					return DeployDwV3DmInitIniConfigPage.this.getDeployDscMetaDataByRacId(((ShareDisk) element).getDiskGroup().getRacId());
				}
				return null;
			}
		};
	}
	
	/**
	 * Scans every endpoint of every deploy group and returns the instance name of the first id
	 * match, or null when none matches.
	 */
	protected String getDeployRacNameByRacId(String id) {
		List<DeployGroup> deployGroups = this.metaData.getDeployGroups();
		List<DeployEp> epList = null;
		for (DeployGroup deployGroup : deployGroups) {
			epList = deployGroup.getAllEpList();
			for (DeployEp ep : epList) {
				if (ep.getId().equals(id)) {
					return ((DeployDscEps) ep).getInstName();
				}
			}
		}
		return null;
	}
	
	@Override
	protected void createDminitLayout(VLayout pageLayout) {
		//不添加dm.ini显示
	}
	
	@Override
	protected DeployDscMetaData getDeployDscMetaDataByRacId(String id) {
		List<DeployGroup> deployGroups = this.metaData.getDeployGroups();
		for (DeployGroup deployGroup : deployGroups) {
			for (DeployEp ep : deployGroup.getAllEpList()) {
				if (ep.getId().equals(id)) {
					return ((DeployDscEps) ep).getDscMetaData();
				}
			}
		}
		return null;
	}
}
