/*
 * Drives the disk group step of a DMDSC deployment wizard. It hides the inherited dminit table and
 * shows a tree table of cluster rows, their log and data disk groups, and the share disks under
 * each group. When the page is shown, the tree is built only from clusters that use ASM, and
 * default disks are filled in. Before moving on, disk groups, share disks and raw-device database
 * files are validated, and the collected raw paths are checked on the agent. At the end, a confirm
 * dialog is shown if any log disk group looks too small, and the wizard callback is called with
 * the result.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard.dmwatcher_v3_0;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.common.util.GUIUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployGroup;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.DeployRacEps;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DiskGroup;
import com.norrolix.dem.client.model.dbtool.deploy.rac.ShareDisk;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.rac.DeployDmInitIniConfigPage;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * dmwatcher部署面板
 */
public class DeployDwV3DmInitIniConfigPage extends DeployDmInitIniConfigPage {
    /**
     * The title and description are set after super(metaData), so they replace whatever the base
     * page set.
     */
    public DeployDwV3DmInitIniConfigPage(DeployMetaData metaData) {
        super(metaData);
        setTitle("磁盘组配置");
        setDescription("配置磁盘组相关参数");
    }

    /**
     * 重写beforeNextPageShow方法, 添加对磁盘里文件是否正确的判断
     */
    @Override
	public void beforeNextPageShow(final BooleanCallback callback) {
        // Collects, per cluster id, the paths that the agent is asked to confirm. LinkedHashMap
        // keeps table order, so the map sent to the agent follows the order of the rows.
        final Map<String, List<String>> rawFilesMap = new LinkedHashMap<String, List<String>>();//key为racId
        // Holds the names of clusters whose log disk group is smaller than the log files need.
        // This only triggers a warning later and never blocks the step by itself.
        final List<String> errRacNames = new ArrayList<String>();
        // The form is visible only when afterCurrentPageShow found at least one ASM cluster, so
        // non-ASM deployments skip disk group checks.
        if (diskGroupForm.isVisible()) { // 磁盘组配置表格
            Object[] elements = diskGroupTable.getElements();
            for (Object element : elements) {
                if (element instanceof DiskGroup) {
                    DiskGroup group = (DiskGroup) element;
                    // The first failing group ends validation with false and returns, so the
                    // callback runs exactly once and later rows are not checked.
                    if (!checkDiskGroup(group, getDeployRacMetaDataByRacId(group.getRacId()), true)) {
                        callback.execute(false);
                        return;
                    } else if (group.getType() == 1) { //判断日志文件的大小,给出提示
                        int logDiskSize = 0;
                        for (ShareDisk logShareDisk : group.getDisks()) {
                            logDiskSize += logShareDisk.getSize();
                        }
                        List<DeployEp> allDeployEps = getDeployRacMetaDataByRacId(group.getRacId()).getDeployEps();
                        int logFileCount = 0;
                        // Each endpoint adds its own number of log paths, or 2 when it has no
                        // dminit ini or no path list. Example: three endpoints, one with 3 paths
                        // and two without, give 3+2+2=7 log files.
                        for (DeployEp deployEp : allDeployEps) {
                            if (((DeployRacEp)deployEp).getDmInitIni() != null && ((DeployRacEp)deployEp).getDmInitIni().getLogPaths() != null) {
                                logFileCount += ((DeployRacEp)deployEp).getDmInitIni().getLogPaths().size();
                            }else{
                                logFileCount += 2;
                            }
                        }
                        // The required size is logSize*logFileCount+10. Example: logSize 256 and 7
                        // files need 1802, so disks totalling 1800 add the cluster name. The
                        // default that afterCurrentPageShow fills uses +64, so an untouched
                        // default always passes this check.
                        if (logDiskSize < getDeployRacMetaDataByRacId(group.getRacId()).getCommonDmInitIni().getLogSize() * logFileCount + 10) {
                            errRacNames.add(getDeployRacNameByRacId(group.getRacId()));
                        }
                    }
                    // Each disk is checked against every table element, so duplicate paths across
                    // clusters are caught, not only those inside one group.
                    for (ShareDisk disk : group.getDisks()) {
                        if (!checkShareDisk(disk, group, elements, getDeployRacMetaDataByRacId(group.getRacId()), true)) { // 共享磁盘重复或为空(非裸设备重复或者空处理)
                            callback.execute(false);
                            return;
                        } else {
                            // The list is created lazily, the first time a cluster has a valid
                            // disk.
                            if (rawFilesMap.get(group.getRacId()) == null) { //放入到对应disks中
                                rawFilesMap.put(group.getRacId(), new ArrayList<String>());
                            }
                            rawFilesMap.get(group.getRacId()).add(disk.getDiskPath());
                        }
                    }
                    // For clusters without raw devices, the paths are cleared but the empty list
                    // stays in the map. It is removed further down, so no agent check is made for
                    // that cluster.
                    if (!getDeployRacMetaDataByRacId(group.getRacId()).isHasRaw() && rawFilesMap.get(group.getRacId()) != null) {
                        rawFilesMap.get(group.getRacId()).clear(); //非裸设备共享磁盘, 不作文件裸设备文件的检查
                    }
                }
            }
        }
        // This is the final step of validation. It runs either after the agent's reply or directly
        // when there is nothing to check. A false input passes straight through, and a true input
        // asks for confirmation only when log size warnings exist.
        final BooleanCallback checkRawFileCallback = new BooleanCallback() {
			@Override
			public void execute(Boolean value) {
				if (value) {					
					//提示信息
					if(errRacNames.size()>0){
						String errRacNameStr="";
						for(String errRacName:errRacNames){
							errRacNameStr+=errRacName;
							errRacNameStr+=",";
						}
						// Drops the trailing comma. The list is known to be non-empty here, so the
						// length is at least 2.
						errRacNameStr=errRacNameStr.substring(0, errRacNameStr.length()-1);
						com.norrolix.dem.client.dialog.SimpleMessageDialog.openConfirm("以下DMDSC日志磁盘组大小小于日志文件大小总和:<br/>"+errRacNameStr+"<br/>部署可能会报错,是否继续?", new SimpleMessageDialog.CallBack(){
							@Override
							public void onButtonClick(String buttonId) {								
								// Only the button id "确定" continues. Any other id, including
								// closing the dialog with another button, stops the wizard.
								if("确定".equals(buttonId)) {
									callback.execute(true);
				                } else {		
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
        // When the database file table was not built, raw file checks are skipped entirely.
        if (dbFileTable != null) {			
			Object[] elements = dbFileTable.getElements();
			for (Object element : elements) {
				String filePath = null;
				String racId = null;
				// Cluster rows carry no path and are skipped. An EpDbFile takes its cluster id
				// from its parent DbFile, because only the parent row stores it.
				if (!(element instanceof DeployRacEps)) {
					if (element instanceof DbFile) {
						filePath = ((DbFile) element).getFilePath();
						racId = ((DbFile) element).getRacId();
					} else if (element instanceof EpDbFile) {
						filePath = ((EpDbFile) element).getFilePath();
						DbFile parentDbFile = getParentDbFile((EpDbFile) element);
						racId = parentDbFile.getRacId();
					}
                    // Only clusters that use raw devices without ASM, and rows with a non-empty
                    // path, are validated and queued for the agent check.
                    if (getDeployRacMetaDataByRacId(racId).isHasRaw() && !getDeployRacMetaDataByRacId(racId).isUseAsm() && CStringUtil.isNotEmpty(filePath)) { // 只对裸设备进行判断;
                        if (!checkDbFile(element, elements, getDeployRacMetaDataByRacId(racId), true)) {        //校验数据库文件
                            callback.execute(false);
                            return;
                        } else {
                            if (rawFilesMap.get(racId) == null) { //放入到对应disks中
                                rawFilesMap.put(racId, new ArrayList<String>());
                            }
                            rawFilesMap.get(racId).add(filePath);
                        }
                    }
                }
            }
        }
		// Empty entries are gathered first and removed in a second loop, because removing keys
		// while iterating keySet would throw ConcurrentModificationException.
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
		// The agent is called only when at least one cluster still has paths. Cluster ids are
		// swapped for their metadata because the service takes metadata keys.
		if (rawFilesMap.size() > 0) {
			Map<DeployRacMetaData, List<String>> metaDataRawFilesMap = new LinkedHashMap<DeployRacMetaData, List<String>>();
			for(Map.Entry<String, List<String>> rawFiles : rawFilesMap.entrySet()){
				metaDataRawFilesMap.put(getDeployRacMetaDataByRacId(rawFiles.getKey()), rawFiles.getValue());
			}
			dmagentService.existRawFiles(metaDataRawFilesMap, new AsyncCallback<Boolean>() {				
				@Override
				public void onSuccess(Boolean check) {
					// A false result and an RPC failure are handled alike: an error dialog is
					// shown and false is passed on, so the wizard stays on this page.
					if (check) {
						checkRawFileCallback.execute(true);
					} else {
						com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("共享磁盘位置不正确!");
						checkRawFileCallback.execute(false);
					}
				}
				
				@Override
				public void onFailure(Throwable t) {
					com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("共享磁盘位置不正确!", t);
					checkRawFileCallback.execute(false);
				}
			});
		} else {
			checkRawFileCallback.execute(true);
		}
    }

    @Override
	public void afterCurrentPageShow() {
        List<DeployRacEps> racEpsList = metaData.getDeployRacEpsList();
        List<DeployRacEps> useAsmRacEpsList = new ArrayList<DeployRacEps>();
        DeployRacMetaData racMetaData = null;
        for (DeployRacEps ep : racEpsList) {
            racMetaData = ep.getMetaData();
            // Only ASM clusters get rows. When none exist, the whole form is hidden below.
            if (racMetaData.isUseAsm()) { //不使用asm,则不显示磁盘组页面
                useAsmRacEpsList.add(ep);
            }
        }
        if (useAsmRacEpsList.size() > 0) {
            diskGroupForm.show();
            diskGroupTable.show();
            diskGroupTable.setHeight(200);
            List<Object> elements = new ArrayList<Object>();
            for(DeployRacEps racEps : useAsmRacEpsList){
                elements.add(racEps);
                //日志ASM磁盘组
                DiskGroup logDiskGroup = racEps.getMetaData().getLogDiskGroup();
                // Stamping the cluster id on the group lets getColumnParentIdText nest the group
                // under its cluster row, and lets validation find its metadata.
                logDiskGroup.setRacId(racEps.getId());
                elements.add(logDiskGroup);
                // A group with no disks gets one default disk. Its size of -1 marks it as not yet
                // sized, so the block below can recognise it.
                if(logDiskGroup.getDisks() == null || logDiskGroup.getDisks().size() == 0){
                    ShareDisk disk = new ShareDisk();
                    disk.setSize(-1); //先置为-1
                    disk.setDiskPath(racEps.getMetaData().getDefaultLogAsmDisk());
                    logDiskGroup.addShareDisk(disk);
                }
                for(ShareDisk disk : logDiskGroup.getDisks()){
                    elements.add(disk);
                }
                // Only a single disk still marked -1 is sized, so sizes entered by the user
                // survive re-showing the page. Example: logSize 256 and 4 log files give
                // 256*4+64=1088.
                if(logDiskGroup.getDisks().size() == 1 && logDiskGroup.getDisks().get(0).getSize() == -1){ //默认
                    int logFileCount = 0;
                    List<DeployEp> allEps = racEps.getMetaData().getDeployEps();
                    for(DeployEp ep : allEps){
                        if (((DeployRacEp)ep).getDmInitIni() != null && ((DeployRacEp)ep).getDmInitIni().getLogPaths() != null) {
                            logFileCount += ((DeployRacEp)ep).getDmInitIni().getLogPaths().size();
                        }else{
                            logFileCount += 2;
                        }
                    }
                    logDiskGroup.getDisks().get(0).setSize(racEps.getMetaData().getCommonDmInitIni().getLogSize() * logFileCount + 64);
                }
                //数据ASM磁盘组
                DiskGroup dataDiskGroup = racEps.getMetaData().getDataDiskGroup();
                dataDiskGroup.setRacId(racEps.getId());
                elements.add(dataDiskGroup);
                // The default data disk gets a path but no explicit size, unlike the log disk.
                if(dataDiskGroup.getDisks() == null || dataDiskGroup.getDisks().size() == 0){
                    ShareDisk disk = new ShareDisk();
                    disk.setDiskPath(racEps.getMetaData().getDefaultDataAsmDisk());
                    dataDiskGroup.addShareDisk(disk);
                }
                for(ShareDisk disk : dataDiskGroup.getDisks()){
                    elements.add(disk);
                }
                // The table is reset after each cluster with the rows collected so far. The last
                // pass holds every ASM cluster, and expandAll shows all disk rows.
                diskGroupTable.setElements(elements.toArray(new Object[elements.size()]));
                diskGroupTable.expandAll(); //全部展开
            }           
        } else { // 不需要配置磁盘组
            // Hiding the form is what makes beforeNextPageShow skip the disk group checks.
            diskGroupForm.hide();
        }
    }

    @Override
    protected void fillPage(DeployMetaData existMetaData) {
        // Clusters are matched to the existing deployment by instance name. Clusters with no match
        // keep their current disk groups.
        List<DeployRacEps> racEpsList = metaData.getDeployRacEpsList();
        List<DeployRacEps> existRacEpsList = existMetaData.getDeployRacEpsList();
        for (DeployRacEps racEps : racEpsList) {
            DeployRacEps existRacEps = findEpByInstanceName(existRacEpsList, racEps.getInstName());
            if (existRacEps != null) {
                fillDiskGroup(racEps.getMetaData(), existRacEps.getMetaData());
            }
        }
    }
    
    /**
     * Left empty so the dminit table layout is never added to the page.
     */
    @Override
	 protected void createDminitLayout(VLayout pageLayout){
			//只用dmdsc 的磁盘组,屏蔽掉dmini的表格
	 }

    @Override
    protected CommonTreeTable createDiskGroupTable() {
        // The table inserts a leading DMDSC name column. Every other column is delegated to the
        // base table with its index shifted down by one.
        return new DiskGroupTable() {

            @Override
            protected String[] getColumnHeaders() {
                return new String[] { "DMDSC名称", "磁盘组类型", "磁盘组名称", "共享磁盘位置", "文件大小(" + GUIUtil.getUnitStr(1) + ")",
                        "" };
            }

            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                // Example: column 3 here is column 2 of the base table. Column 0 gets a fixed
                // width of 100.
                switch (columnIndex) {
                case 0: // DMDSC名称
                    return 100;
                default:
                    return super.getColumnWidthCommon(columnIndex - 1);
                }
            }

            @Override
            protected Alignment getColumnAlign(int columnIndex) {
                if (columnIndex == 0) {
                    return Alignment.LEFT;
                } else {
                    return super.getColumnAlign(columnIndex - 1);
                }
            }

            @Override
            protected Object getColumnText(Object element, int columnIndex) {
                // Cluster rows show only their instance name, in column 0, and return null for
                // every other column.
                if (element instanceof DeployRacEps) {
                    String value = null;
                    DeployRacEps racEps = (DeployRacEps) element;
                    switch (columnIndex) {
                    case 0: // DMDSC名称
                        value = racEps.getInstName();
                        break;
                    default:
                        break;
                    }
                    return value;
                } else {
                    return super.getColumnText(element, columnIndex - 1);
                }
            }

            @Override
            protected boolean getColumnEscapeHTML(int columnIndex) {
                return super.getColumnEscapeHTML(columnIndex - 1);
            }

            @Override
            protected boolean canModify(Object element, int columnIndex) {
                return super.canModify(element, columnIndex - 1);
            }

            @Override
            protected void modify(Object element, int columnIndex, Object newValue) {
                super.modify(element, columnIndex - 1, newValue);
            }

            @Override
            protected String getColumnIdText(Object element) {
                // Row ids use the prefixes deploy_rac_, deploy_rac_diskGroup_ and
                // deploy_rac_shareDisk_. getColumnParentIdText reuses them to link each disk to
                // its group and each group to its cluster. Unknown rows get an empty id.
                if (element instanceof DeployRacEps) {
                    DeployRacEps racEps = (DeployRacEps) element;
                    return new StringBuilder("deploy_rac_").append(racEps.getId()).toString();
                } else if (element instanceof DiskGroup) {
                    DiskGroup diskGroup = (DiskGroup) element;
                    return new StringBuilder("deploy_rac_diskGroup_").append(diskGroup.getId()).toString();
                } else if (element instanceof ShareDisk) {
                    ShareDisk shareDisk = (ShareDisk) element;
                    return new StringBuilder("deploy_rac_shareDisk_").append(shareDisk.getId()).toString();
                }
                return "";
            }

            @Override
            protected String getColumnParentIdText(Object element) {
                // Cluster rows return null and so become tree roots. A share disk finds its parent
                // through its own group reference.
                if (element instanceof DeployRacEps) {
                    return null;
                } else if (element instanceof DiskGroup) {
                	DiskGroup diskGroup = (DiskGroup) element;
                	return new StringBuilder("deploy_rac_").append(diskGroup.getRacId()).toString();
                } else if (element instanceof ShareDisk) {
                	ShareDisk shareDisk = (ShareDisk) element;
                	return new StringBuilder("deploy_rac_diskGroup_").append(shareDisk.getDiskGroup().getId()).toString();
                }
                return "";
            }

            @Override
            protected AbstractAction[] getColumnActions(Object element, int columnIndex) {
                return super.getColumnActions(element, columnIndex - 1);
            }

            @Override
            protected FormItem getColumnEditor(Object element, int columnIndex, int rowNum,
                    ListGridEditorContext context) {
                return super.getColumnEditor(element, columnIndex - 1, rowNum, context);
            }

            @Override
            protected DeployRacMetaData getDeployRacMetadata(Object element) {
                // Resolves the cluster metadata for any row type. A share disk goes through its
                // group's cluster id, and unknown rows give null.
                if (element instanceof DeployRacEps) {
                    return ((DeployRacEps) element).getMetaData();
                } else if (element instanceof DiskGroup) {
                    return DeployDwV3DmInitIniConfigPage.this.getDeployRacMetaDataByRacId(((DiskGroup) element).getRacId());
                } else if (element instanceof ShareDisk) {
                    return DeployDwV3DmInitIniConfigPage.this.getDeployRacMetaDataByRacId(((ShareDisk) element).getDiskGroup().getRacId());
                }
                return null;
            }

        };
    }
    
    @Override
    protected DeployRacMetaData getDeployRacMetaDataByRacId(String id){
    	// Searches every endpoint of every deploy group by id, casting the match to DeployRacEps.
    	// It returns null when no endpoint has that id.
    	List<DeployGroup> deployGroups = metaData.getDeployGroups();
		List<DeployEp> epList = null; 
    	for (DeployGroup deployGroup : deployGroups) {
			epList = deployGroup.getAllEpList();
			//集群
			for (DeployEp ep : epList) {
				if (ep.getId().equals(id)) {
					return ((DeployRacEps)ep).getMetaData();
				}
				
			}
		}
    	return null;
    }
    
    /**
     * Same search as getDeployRacMetaDataByRacId, but it returns the instance name used in the log
     * size warning.
     */
    protected String getDeployRacNameByRacId(String id){
    	List<DeployGroup> deployGroups = metaData.getDeployGroups();
		List<DeployEp> epList = null; 
    	for (DeployGroup deployGroup : deployGroups) {
			epList = deployGroup.getAllEpList();
			//集群
			for (DeployEp ep : epList) {
				if (ep.getId().equals(id)) {
					return ((DeployRacEps)ep).getInstName();
				}
				
			}
		}
    	return null;
    }
}
