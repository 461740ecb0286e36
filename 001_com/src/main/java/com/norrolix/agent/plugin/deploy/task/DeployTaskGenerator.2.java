package com.norrolix.agent.plugin.deploy.task;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.RedeployBackup;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcEp;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcMetaData;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployRaft;
import com.norrolix.agent.plugin.deploy.model.redeploy.Tablespace;
import com.norrolix.agent.plugin.deploy.task.dpc.DeployDpcCreateTsTask;
import com.norrolix.agent.plugin.deploy.task.dpc.DeployDpcEpInitTask;
import com.norrolix.agent.plugin.deploy.task.dpc.DeployDpcStartEpTask;
import com.norrolix.agent.plugin.deploy.task.redeploy.RedeployDeleteBackupset;
import com.norrolix.agent.plugin.deploy.task.redeploy.dpc.RedeployDpcAddLearnerTask;
import com.norrolix.agent.plugin.deploy.task.redeploy.dpc.RedeployDpcAlterRaftTask;
import com.norrolix.agent.plugin.deploy.task.redeploy.dpc.RedeployDpcAsyncRaftTask;
import com.norrolix.agent.plugin.deploy.task.redeploy.dpc.RedeployDpcMoveTablespaceTask;
import com.norrolix.agent.plugin.deploy.task.redeploy.dpc.RedeployDpcMpIniTask;
import com.norrolix.agent.plugin.deploy.task.redeploy.dpc.RedeployDpcRegEpTask;
import com.norrolix.agent.plugin.deploy.task.redeploy.dpc.RedeployDpcRegRaftTask;
import com.norrolix.agent.plugin.deploy.task.redeploy.dpc.RedeployDpcSetParaValueTask;
import com.norrolix.agent.plugin.deploy.task.redeploy.dpc.RedeployDpcStartEpTask;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.task.ITask;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Builds the task graph for redeploying a DPC cluster. Tasks are wired with addDependentTask; a
 * parent, usually a tip task, depends on its children, so it completes only after them. The task
 * level set on each task gives its nesting depth for display: 0 for a phase, 1 for a RAFT group, 2
 * for an instance or group step, 3 for a step on one instance.
 */
public class DeployTaskGenerator {
    
    /**
     * Root directory under which per-deploy working files such as the RMAN backup zips are placed.
     */
    private String tempDir = Agent.REPO_PATH_DEPLOY;
    

    /**
     * Raft operation codes handled here: 2 deletes a group, 1 adds a group, 4 adjusts members, 3
     * rebuilds and 5 converts between shadow and RAFT. Any other code adds no tasks for that raft.
     * Each phase's tip task is created lazily, so a phase with no raft stays null and is left out
     * of the result.
     */
    private List<ITask> createRedeployDpcTasks(DeployDpcMetaData metaData){
        List<ITask> returnTasks = new ArrayList<>();
        
        // Example: with a tempDir of "/repo", a deploy id of "d1" and "/" as the separator, this
        // gives "/repo/d1/bak/". The per-raft file name is appended later.
        String dataFileBakZipPath = this.tempDir+SystemUtil.FILE_SEPARATOR+metaData.getDeployId()+SystemUtil.FILE_SEPARATOR+"bak"+SystemUtil.FILE_SEPARATOR;
        
        // Names of newly added BP rafts. Tablespaces are created only for these, and only after
        // their group tip tasks finish.
        Set<String> newRaftSet=new HashSet<>();
        List<ITask> addRaftTipTaskList=new ArrayList<>();
        
        // Created on the first rebuild, adjust or shadow raft when the metadata asks for it, and
        // only if it is still null. It starts with needRun false and is switched on only when some
        // raft uses an ONLINE backup. The matching enable task copies the final flag after the
        // loop.
        RedeployDpcSetParaValueTask disableApTask = null;
        // Collects, per mainframe, the backup set paths to remove once every restore that reads
        // them has run. It is added to the result only if at least one mainframe was registered.
        RedeployDeleteBackupset deleteBackupsetTask = new RedeployDeleteBackupset();
        
        
        List<DeployMainframe> mainframeList = metaData.getDeployMainframes();
        String keyFile = metaData.getKeyFile();
        String loginSslUrl = metaData.getSslLoginUrl();
        
        //删除
        DeployTipTask delTipTask = null;
        List<ITask> delTasks = new ArrayList<>();
        
        
        //新增
        DeployTipTask addTipTask = null;
        List<ITask> addTasks = new ArrayList<>();
        
        //重建
        DeployTipTask rebuildTipTask = null;
        List<ITask> rebuildTasks = new ArrayList<>();
        
        
        //调整
        DeployTipTask adjustTipTask = null;
        List<ITask> adjustTasks = new ArrayList<>();
        
        //影实转换
        DeployTipTask shadowTipTask = null;
        List<ITask> shadowTasks = new ArrayList<>();
        
        // Holds every upload task and every permission-change task. New registrations, backup
        // preparations and the AP switch depend on the whole list, so binaries are in place on all
        // hosts first.
        List<ITask> uploadDmServerTaskList = new ArrayList<>();
        // Keyed by outer IP, so each host has at most one upload task. Instances found later on
        // that IP add their paths to it. A second mainframe with the same IP would replace the
        // earlier entry.
        Map<String, DeployUploadDmServerTask> uploadDmServerTaskMap = new HashMap<>(4);
        Map<String, DeployChangePowerTask> changePowerTaskMap = new HashMap<>(4);
        for(DeployMainframe mainframe : mainframeList){
            // Mainframes that need no binaries get no upload task. Instances on them skip the path
            // registration further down.
            if(!mainframe.needBin()){
                continue;
            }
            DeployUploadDmServerTask uploadDmServerTask;
            // Without an existing bin path the server zip for this host is uploaded. With one, the
            // task is built from the existing installation instead.
            if(StringUtil.isEmpty(mainframe.getExistBinPath())){
                uploadDmServerTask = new DeployUploadDmServerTask(mainframe, metaData.isRedeploy(),(String) metaData.getOsServerZipMap().get(mainframe.getOuterIp()), keyFile);
            }else{
                uploadDmServerTask =new DeployUploadDmServerTask(mainframe, metaData.isRedeploy());
            }
            uploadDmServerTask.setTaskLevel(0);
            uploadDmServerTaskList.add(uploadDmServerTask);
            uploadDmServerTaskMap.put(mainframe.getOuterIp(),uploadDmServerTask);
            // A permission change runs only on non-Windows hosts, and only after the upload has
            // finished.
            if(!mainframe.isWin()){
                DeployChangePowerTask changePowerTask=new DeployChangePowerTask(mainframe);
                changePowerTask.setTaskLevel(1);
                changePowerTask.addDependentTask(uploadDmServerTask);
                uploadDmServerTaskList.add(changePowerTask);
                changePowerTaskMap.put(mainframe.getOuterIp(),changePowerTask);
            }
        }

        List<ITask> moveTsBeforeDeleteTasks=new ArrayList<>();
        DeployTipTask moveTsBeforeDeleteTipTask=null;
        DeployTipTask moveTsAfterAddTipTask=null;
        List<ITask> moveTsAfterAddTasks=new ArrayList<>();

        // Tablespace moves fall into two groups. Moves of type MOVE_BEFORE_DELETE run before
        // instances are stopped. All other moves run after every phase has finished; see the
        // wiring after the raft loop.
        for(Tablespace ts: metaData.getTablespaceList()){
            if(ts.getType()==Tablespace.Type.MOVE_BEFORE_DELETE){
                if(moveTsBeforeDeleteTipTask==null){
                    moveTsBeforeDeleteTipTask=new DeployTipTask("删除前迁移表空间");
                    moveTsBeforeDeleteTipTask.setTaskLevel(0);
                    returnTasks.add(moveTsBeforeDeleteTipTask);
                }
                RedeployDpcMoveTablespaceTask t=new RedeployDpcMoveTablespaceTask(metaData.getSpUrl(),ts);
                t.setTaskLevel(1);
                // When parallel moves are not supported, each move depends on the one before it,
                // forming a chain. Example: with moves A, B and C, B waits for A and C waits for
                // B.
                if(!metaData.isSupportParallelMoveTs()&&moveTsBeforeDeleteTasks.size()>0){
                    t.addDependentTask(moveTsBeforeDeleteTasks.get(moveTsBeforeDeleteTasks.size()-1));
                }
                moveTsBeforeDeleteTipTask.addDependentTask(t);
                moveTsBeforeDeleteTasks.add(t);
                returnTasks.add(t);
            }else {
                if(moveTsAfterAddTipTask==null){
                    moveTsAfterAddTipTask=new DeployTipTask("新增后迁移表空间");
                    moveTsAfterAddTipTask.setTaskLevel(0);
                    returnTasks.add(moveTsAfterAddTipTask);

                }
                // Same chaining rule as above, applied to the after-add group.
                RedeployDpcMoveTablespaceTask t=new RedeployDpcMoveTablespaceTask(metaData.getSpUrl(),ts);
                t.setTaskLevel(1);
                if(!metaData.isSupportParallelMoveTs()&&moveTsAfterAddTasks.size()>0){
                    t.addDependentTask(moveTsAfterAddTasks.get(moveTsAfterAddTasks.size()-1));
                }
                moveTsAfterAddTipTask.addDependentTask(t);
                moveTsAfterAddTasks.add(t);
                returnTasks.add(t);
            }
        }
        for(DeployRaft raft : metaData.getRaftList()){
            String raftName = raft.getName();
            
            //删除
            RedeployDpcRegRaftTask regRaftTask=null;
            //调整
            RedeployDpcRegRaftTask unRegRaftTask=null;
            // Delete: the group is unregistered after every one of its instances has been stopped.
            if(raft.getOperation() == 2){
                if(delTipTask==null){
                    delTipTask=new DeployTipTask("删除实例");
                    delTipTask.setTaskLevel(0);
                    delTasks.add(delTipTask);
                }
                
                DeployTipTask delRaftTipTask=new DeployTipTask("删除RAFT组 "+raftName);
                delRaftTipTask.setTaskLevel(1);
                delTipTask.addDependentTask(delRaftTipTask);
                delTasks.add(delRaftTipTask);
                
                
                regRaftTask=new RedeployDpcRegRaftTask(raft, metaData.getSpUrl(), false);
                regRaftTask.setTaskLevel(2);
                delRaftTipTask.addDependentTask(regRaftTask);
                delTasks.add(regRaftTask);
                
                for(DeployDpcEp delEp : raft.getEpList()){
                    //单实例删除
                    DeployTipTask delEpTipTask=new DeployTipTask("删除实例"+delEp.getDisplayName(false, true,true, true));
                    delEpTipTask.setTaskLevel(2);
                    // The unregister task depends on each instance's tip task, so unregistering
                    // waits for every stop to finish.
                    regRaftTask.addDependentTask(delEpTipTask);
                    delTasks.add(delEpTipTask);
                    
                    RedeployDpcStartEpTask stopTask=new RedeployDpcStartEpTask((DeployDpcEp)delEp, false,metaData.getHttpUrl());
                    stopTask.setTaskLevel(3);
                    //删除前的表空间迁移完成后再停止实例
                    stopTask.addDependentTasks(moveTsBeforeDeleteTasks);

                    delEpTipTask.addDependentTask(stopTask);
                    delTasks.add(stopTask);
                }
            }else if(raft.getOperation() == 1){
                
                BaseDeployTask backupRaftDataTask = null;
                BaseDeployTask primaryStartDmServerTask = null;
                
                // Only BP groups are queued for tablespace creation.
                if(raft.getEpType()== DeployEp.EpType.BP){
                    newRaftSet.add(raft.getName());
                }
                if(addTipTask==null){
                    addTipTask=new DeployTipTask("新增实例");
                    addTipTask.setTaskLevel(0);
                    addTasks.add(addTipTask);
                }
                
                DeployTipTask addRaftTipTask=new DeployTipTask("新增RAFT组 "+raftName);
                addRaftTipTask.setTaskLevel(1);
                addTipTask.addDependentTask(addRaftTipTask);
                addTasks.add(addRaftTipTask);
                addRaftTipTaskList.add(addRaftTipTask);
                
                
                regRaftTask=new RedeployDpcRegRaftTask(raft,metaData.getSpUrl(),true);
                regRaftTask.setTaskLevel(2);
                // Registration waits for binaries to be uploaded to all hosts, not only the hosts
                // of this raft.
                regRaftTask.addDependentTasks(uploadDmServerTaskList);
                addTasks.add(regRaftTask);
                
                for(DeployDpcEp addEp : raft.getEpList()){
                    //单实例新增
                    DeployTipTask addEpTipTask=new DeployTipTask("新增实例"+addEp.getDisplayName(false, true,true, true));
                    addEpTipTask.setTaskLevel(2);
                    addRaftTipTask.addDependentTask(addEpTipTask);
                    addTasks.add(addEpTipTask);
                    
                    
                    // An instance with a start command is only started after registration. It gets
                    // no init, ini, restore or service steps.
                    if(StringUtil.isNotEmpty(addEp.getStartCmd())){
                        RedeployDpcStartEpTask startTask = new RedeployDpcStartEpTask(addEp,true,metaData.getHttpUrl());
                        startTask.setTaskLevel(3);
                        startTask.addDependentTask(regRaftTask);
                        addEpTipTask.addDependentTask(startTask);
                        addTasks.add(startTask);
                        
                    }else{
                        //部署数据库包
                        if(uploadDmServerTaskMap.containsKey(addEp.getOuterIp())){
                            DeployUploadDmServerTask deployUploadDmServerTask = uploadDmServerTaskMap.get(addEp.getOuterIp());
                            deployUploadDmServerTask.addEpDeployPath(addEp.getPath());
                            if(metaData.isIndependentBin()){
                                deployUploadDmServerTask.addEpBinPath(addEp.getBinPath());
                                if(changePowerTaskMap.containsKey(addEp.getOuterIp())){
                                    changePowerTaskMap.get(addEp.getOuterIp()).addEpBinPath(addEp.getBinPath());
                                }
                            }
                        }
                        
                        DeployDpcEpInitTask dbInitTask=new DeployDpcEpInitTask(addEp);
                        dbInitTask.setTaskLevel(3);
                        dbInitTask.addDependentTask(regRaftTask);
                        addTasks.add(dbInitTask);
                    
                        DeployDpcStartEpTask startDmServerTask = new DeployDpcStartEpTask(addEp,
                                metaData.getSslDir(), loginSslUrl,
                                metaData.isDeployAsService() ? addEp.getService(metaData.getDmserverServiceInfixName(addEp.getEpType()), null, null) : null);
                        startDmServerTask.setTaskLevel(3);
                        // Null for the first instance of the raft. Every later instance's start
                        // depends on the first instance's start, which is stored just below.
                        startDmServerTask.addDependentTask(primaryStartDmServerTask);

                        if(primaryStartDmServerTask==null){
                            primaryStartDmServerTask=startDmServerTask;
                        }

                        RedeployDpcMpIniTask mpIniConfigTask = new RedeployDpcMpIniTask(addEp, metaData.getSpUrl());
                        mpIniConfigTask.setTaskLevel(3);
                        mpIniConfigTask.addDependentTask(dbInitTask);
                        startDmServerTask.addDependentTask(mpIniConfigTask);
                        addTasks.add(mpIniConfigTask);


                        // In a BP group with more than one instance, the first BP instance
                        // prepares the RAFT data and takes an RMAN backup to the zip path. Every
                        // later BP instance restores from that backup. In a single-instance group,
                        // backupOrRestoreTask stays null and no backup is made.
                        if(addEp.getEpType() == DeployEp.EpType.BP){
                            BaseDeployTask backupOrRestoreTask = null;
                            if(raft.getEpList().size() > 1){
                                // backupRaftDataTask is declared per raft, so each group gets its
                                // own backup source.
                                if(backupRaftDataTask == null){


                                    DeployMcopyPreparedRaftDataTask preparedRaftDataTask = new DeployMcopyPreparedRaftDataTask(addEp, loginSslUrl, true);
                                    preparedRaftDataTask.setTaskLevel(3);
                                    preparedRaftDataTask.addDependentTask(mpIniConfigTask);
                                    addTasks.add(preparedRaftDataTask);


                                    // The backup file name is derived from the raft name, so the
                                    // backup and the restores of one group use the same file.
                                    backupOrRestoreTask = new DeployBackupDbByRmanTask(addEp, dataFileBakZipPath + this.getBakFileName(raftName), metaData, false);
                                    backupOrRestoreTask.setTaskLevel(3);
                                    backupOrRestoreTask.addDependentTask(preparedRaftDataTask);
                                    addTasks.add(backupOrRestoreTask);
                                    backupRaftDataTask = backupOrRestoreTask;
                                } else {
                                    backupOrRestoreTask = new DeployRestoreDbByRmanTask(addEp, dataFileBakZipPath+this.getBakFileName(raftName));
                                    backupOrRestoreTask.setTaskLevel(3);
                                    backupOrRestoreTask.addDependentTask(mpIniConfigTask);
                                    // A restore waits for the group's backup, which finishes
                                    // before the restore reads the file.
                                    backupOrRestoreTask.addDependentTask(backupRaftDataTask);
                                    addTasks.add(backupOrRestoreTask);
                                }
                            }
                            DeploySubIniConifgTask dmArchIniConfigTask = new DeploySubIniConifgTask(addEp, "dmarch.ini", addEp.getDmArchIni().getKeyValues(addEp, metaData,true), false);
                            dmArchIniConfigTask.setTaskLevel(3);
                            dmArchIniConfigTask.addDependentTask(dbInitTask);
                            // backupOrRestoreTask is null in a single-instance group.
                            dmArchIniConfigTask.addDependentTask(backupOrRestoreTask);
                            startDmServerTask.addDependentTask(dmArchIniConfigTask);
                            addTasks.add(dmArchIniConfigTask);
                        }

                        DeployDmIniConfigTask dmIniConfigTask = new DeployDmIniConfigTask(addEp, addEp.getIni().getKeyValues(addEp, metaData,false));
                        dmIniConfigTask.setTaskLevel(3);
                        dmIniConfigTask.addDependentTask(dbInitTask);
                        startDmServerTask.addDependentTask(dmIniConfigTask);
                        addTasks.add(dmIniConfigTask);
                        
                        
                        if(metaData.isDeployAsService()){
                            DeployRegServiceTask dmServerServiceTask = new DeployRegServiceTask(addEp.getDeployMainframe(),addEp.getService(metaData.getDmserverServiceInfixName(addEp.getEpType()), null, null), addEp.getBinPath(), "DB", addEp.getProcessParams(metaData.isPs()));
                            dmServerServiceTask.setTaskLevel(3);
                            dmServerServiceTask.addDependentTask(dmIniConfigTask);
                            addTasks.add(dmServerServiceTask);
                            startDmServerTask.addDependentTask(dmServerServiceTask);
                        }

                        addTasks.add(startDmServerTask);
                        addEpTipTask.addDependentTask(startDmServerTask);
                    }
                }
            }else if(raft.getOperation() == 4){
                
                // Shared with the rebuild and shadow branches. Only the first raft that needs it
                // creates the task.
                if(disableApTask==null&&metaData.isNeedDisableAp()){
                    disableApTask=new RedeployDpcSetParaValueTask(metaData.getSpUrl(), "BAK_USE_AP", "2");
                    disableApTask.setNeedRun(false);
                    disableApTask.setTaskLevel(0);
                }

                
                if(adjustTipTask==null){
                    adjustTipTask=new DeployTipTask("调整实例");
                    adjustTipTask.setTaskLevel(0);
                    adjustTasks.add(adjustTipTask);
                }
                
                DeployTipTask adjustRaftTipTask=new DeployTipTask("调整RAFT组 "+raftName);
                adjustRaftTipTask.setTaskLevel(1);
                adjustTipTask.addDependentTask(adjustRaftTipTask);
                adjustTasks.add(adjustRaftTipTask);
                
                
                // Adjust order, as wired below: new members are started, the learners are added,
                // the raft is altered, removed members are unregistered, and then the removed
                // instances are stopped.
                if(!raft.getDelEpList().isEmpty()){
                    unRegRaftTask=new RedeployDpcRegEpTask(raft, metaData.getSpUrl(), false);
                    unRegRaftTask.setTaskLevel(2);
                    adjustRaftTipTask.addDependentTask(unRegRaftTask);
                    adjustTasks.add(unRegRaftTask);
                }
                
                
                BaseDeployTask prepareDataTask=null;
                String backupsetPath=null;
                // Everything in this block applies only when members are added. Otherwise
                // regRaftTask, prepareDataTask, backupsetPath and addLearnerTask all stay null.
                if(!raft.getAddEpList().isEmpty()){
                    regRaftTask=new RedeployDpcRegEpTask(raft, metaData.getSpUrl(), true);
                    regRaftTask.setTaskLevel(2);
                    regRaftTask.addDependentTasks(uploadDmServerTaskList);
                    adjustTasks.add(regRaftTask);
                    
                    switch(raft.getBackup().getType()){
                        case ONLINE:{
                            // ONLINE and REMOTE_AGENT backups land in a directory named from the
                            // execute id and the raft name. SHARE_FOLDER uses an existing local
                            // path. Any other type leaves the path null.
                            backupsetPath=getBackupsetDirName(metaData.getExecuteId(),raftName);
                        }break;
                        case REMOTE_AGENT:{
                            backupsetPath=getBackupsetDirName(metaData.getExecuteId(),raftName);
                        }break;
                        case SHARE_FOLDER:{
                            backupsetPath=raft.getBackup().getLocalBackupsetPath();
                        }break;
                        default:
                    }
                    
                    // One entry per mainframe. The first instance on a host adds it, and every
                    // entry maps to the same path.
                    Map<DeployMainframe,String>targetMainframe=new HashMap<>(2);
                    Map<DeployMainframe,String[]>delTargetMainframe=new HashMap<>(2);
                    // For an ONLINE backup through a shared folder, the shared folder is cleaned
                    // up as well as the backup set path.
                    String[] delBackupsetPath=raft.getBackup().getType()== RedeployBackup.BackupType.ONLINE && raft.getBackup().isShareFolder()?new String[]{backupsetPath,raft.getBackup().getSharedFolder()}:new String[]{backupsetPath};
                    for(DeployDpcEp ep:raft.getAddEpList()){
                        if(!targetMainframe.containsKey(ep.getDeployMainframe())){
                            targetMainframe.put(ep.getDeployMainframe(), backupsetPath);
                            delTargetMainframe.put(ep.getDeployMainframe(), delBackupsetPath);
                        }
                    }
                    switch(raft.getBackup().getType()){
                        case ONLINE:{
                            // An ONLINE backup switches on the AP disable step and makes it wait
                            // for member registration.
                            if(disableApTask!=null){
                                disableApTask.setNeedRun(true);
                                disableApTask.addDependentTask(regRaftTask);
                            }
                            // Only ONLINE and REMOTE_AGENT register mainframes for cleanup.
                            // SHARE_FOLDER backup sets are left in place.
                            deleteBackupsetTask.addTargetMainframe(delTargetMainframe);
                            
                            String targetName=raft.getName();
                            String sharedFolder=raft.getBackup().isShareFolder()?raft.getBackup().getSharedFolder():null;
                            prepareDataTask=new DeployBackupDbByOnlineTask(targetName, raft.getBackup().getAgentOuterIP(), raft.getBackup().getAgentPort(), raft.getBackup().getSourceDb(), false, raft.getBackup().getBackupParams(),sharedFolder, raft.getBackup().getDbUrl(),"mppLocal=true", targetMainframe);
                            
                        }break;
                        case REMOTE_AGENT:{
                            deleteBackupsetTask.addTargetMainframe(delTargetMainframe);
                            prepareDataTask = new DeployBackupSendTask(raft.getBackup().getRemoteAgentOuterIP(), raft.getBackup().getRemoteAgentPort(), raft.getBackup().getRemoteBackupsetPath(), targetMainframe);
                        }break;
                        case SHARE_FOLDER:{
                            // SHARE_FOLDER, NONE_BACKUPSET and any other type need no transfer, so
                            // a tip task stands in as the preparation step. This keeps
                            // prepareDataTask non-null for the dependencies below.
                            prepareDataTask = new DeployTipTask("上传已有备份集");
                        }break;
                        case NONE_BACKUPSET:{
                            prepareDataTask = new DeployTipTask("无需备份集");
                        }break;
                        default:{
                            prepareDataTask = new DeployTipTask("准备备份集(执行联机备份/上传已有备份集)");  
                        }
                    }
                    prepareDataTask.setTaskLevel(2);
                    prepareDataTask.addDependentTasks(uploadDmServerTaskList);
                    prepareDataTask.addDependentTask(regRaftTask);
                    // disableApTask is null unless the metadata requested it.
                    prepareDataTask.addDependentTask(disableApTask);
                    adjustTasks.add(prepareDataTask);
                }
                // Null when no members are added. The alter task and the loop over added members
                // then run with it null.
                RedeployDpcAddLearnerTask addLearnerTask=null;
                if(!raft.getAddEpList().isEmpty()){
                    addLearnerTask=new RedeployDpcAddLearnerTask(raft,raft.getPrimaryUrl());
                    addLearnerTask.setTaskLevel(2);
                    adjustTasks.add(addLearnerTask);
                }
                
                RedeployDpcAlterRaftTask alterRaftTask=new RedeployDpcAlterRaftTask(raft, raft.getPrimaryUrl());
                alterRaftTask.setTaskLevel(2);
                // Altering the raft waits for the learners to be added, and the learners wait for
                // every new member's tip task.
                alterRaftTask.addDependentTask(addLearnerTask);
                adjustRaftTipTask.addDependentTask(alterRaftTask);
                if(unRegRaftTask!=null){
                    // Unregistering the removed members waits for the raft to be altered.
                    unRegRaftTask.addDependentTask(alterRaftTask);
                }
                adjustTasks.add(alterRaftTask);
                
                for(DeployDpcEp delEp:raft.getDelEpList()){
                    //单实例删除
                    DeployTipTask delEpTipTask=new DeployTipTask("删除副本实例"+delEp.getDisplayName(false, true,true, true));
                    delEpTipTask.setTaskLevel(2);
                    adjustTasks.add(delEpTipTask);
                    RedeployDpcStartEpTask stopTask=new RedeployDpcStartEpTask((DeployDpcEp)delEp, false,metaData.getHttpUrl());
                    stopTask.setTaskLevel(3);
                    // Removed instances are stopped only after they have been unregistered.
                    stopTask.addDependentTask(unRegRaftTask);

                    delEpTipTask.addDependentTask(stopTask);
                    adjustTasks.add(stopTask);
                }
                
                for(DeployDpcEp addEp : raft.getAddEpList()){
                    //单实例新增
                    DeployTipTask addEpTipTask=new DeployTipTask("新增副本实例"+addEp.getDisplayName(false, true,true, true));
                    addEpTipTask.setTaskLevel(2);
                    // addLearnerTask is non-null here, because this loop runs only when
                    // getAddEpList is not empty.
                    addLearnerTask.addDependentTask(addEpTipTask);
                    adjustTasks.add(addEpTipTask);
                    
                    if(StringUtil.isNotEmpty(addEp.getStartCmd())){
                        RedeployDpcStartEpTask startTask = new RedeployDpcStartEpTask(addEp,true,metaData.getHttpUrl());
                        startTask.setTaskLevel(3);
                        startTask.addDependentTask(prepareDataTask);
                        addEpTipTask.addDependentTask(startTask);
                        adjustTasks.add(startTask);
                        
                    }else{
                        //部署数据库包
                        if(uploadDmServerTaskMap.containsKey(addEp.getOuterIp())){
                            DeployUploadDmServerTask deployUploadDmServerTask = uploadDmServerTaskMap.get(addEp.getOuterIp());
                            deployUploadDmServerTask.addEpDeployPath(addEp.getPath());
                            if(metaData.isIndependentBin()){
                                deployUploadDmServerTask.addEpBinPath(addEp.getBinPath());
                                if(changePowerTaskMap.containsKey(addEp.getOuterIp())){
                                    changePowerTaskMap.get(addEp.getOuterIp()).addEpBinPath(addEp.getBinPath());
                                }
                            }
                        }
                        
                        DeployDpcEpInitTask dbInitTask=new DeployDpcEpInitTask(addEp);
                        dbInitTask.setTaskLevel(3);
                        // Init waits for the backup set to be ready, which in turn waits for
                        // member registration.
                        dbInitTask.addDependentTask(prepareDataTask);
                        adjustTasks.add(dbInitTask);
                    
                        DeployDpcStartEpTask startDmServerTask = new DeployDpcStartEpTask(addEp,
                                metaData.getSslDir(), loginSslUrl,
                                metaData.isDeployAsService() ? addEp.getService(metaData.getDmserverServiceInfixName(addEp.getEpType()), null, null) : null);
                        startDmServerTask.setTaskLevel(3);

                        BaseDeployTask restoreTask=null;
                        // ONLINE and REMOTE_AGENT restore from the transferred directory, and the
                        // cleanup task waits for each of these restores. SHARE_FOLDER restores
                        // directly from its local path. Other types restore nothing.
                        switch(raft.getBackup().getType()){
                            case ONLINE:
                            case REMOTE_AGENT:{
                                String sharedFolder=raft.getBackup().isShareFolder()?raft.getBackup().getSharedFolder():null;
                                restoreTask = new DeployRestoreDbByRmanTaskV2(addEp, backupsetPath,sharedFolder,backupsetPath);
                                deleteBackupsetTask.addDependentTask(restoreTask);
                            }break;
                            case SHARE_FOLDER:{
                                restoreTask = new DeployRestoreDbByRmanTask(addEp, backupsetPath);
                            }break;
                        }
                        if(restoreTask!=null){
                            restoreTask.setTaskLevel(3);
                            restoreTask.addDependentTask(dbInitTask);
                            startDmServerTask.addDependentTask(restoreTask);
                            adjustTasks.add(restoreTask);
                        }

                        DeployDmIniConfigTask dmIniConfigTask = new DeployDmIniConfigTask(addEp, addEp.getIni().getKeyValues(addEp, metaData,false));
                        dmIniConfigTask.setTaskLevel(3);
                        dmIniConfigTask.addDependentTask(dbInitTask);
                        startDmServerTask.addDependentTask(dmIniConfigTask);
                        adjustTasks.add(dmIniConfigTask);

                        RedeployDpcMpIniTask mpIniConfigTask=new RedeployDpcMpIniTask(addEp, metaData.getSpUrl());
                        mpIniConfigTask.setTaskLevel(3);
                        mpIniConfigTask.addDependentTask(dbInitTask);
                        startDmServerTask.addDependentTask(mpIniConfigTask);
                        adjustTasks.add(mpIniConfigTask);

                        // Added members take the dmarch.ini values meant for joining an existing
                        // raft, not the full group configuration.
                        DeploySubIniConifgTask dmArchIniConfigTask=new DeploySubIniConifgTask(addEp, "dmarch.ini", addEp.getDmArchIni().getKeyValues4AddInRaft(addEp, metaData),false);
                        dmArchIniConfigTask.setTaskLevel(3);
                        dmArchIniConfigTask.addDependentTask(dbInitTask);
                        startDmServerTask.addDependentTask(dmArchIniConfigTask);
                        adjustTasks.add(dmArchIniConfigTask);
                        
                        if(metaData.isDeployAsService()){
                            DeployRegServiceTask dmServerServiceTask = new DeployRegServiceTask(addEp.getDeployMainframe(),addEp.getService(metaData.getDmserverServiceInfixName(addEp.getEpType()), null, null), addEp.getBinPath(), "DB", addEp.getProcessParams(metaData.isPs()));
                            dmServerServiceTask.setTaskLevel(3);
                            dmServerServiceTask.addDependentTask(dmIniConfigTask);
                            adjustTasks.add(dmServerServiceTask);
                            startDmServerTask.addDependentTask(dmServerServiceTask);
                        }
                        

                        adjustTasks.add(startDmServerTask);

                        addEpTipTask.addDependentTask(startDmServerTask);
                    }
                }
            } else if(raft.getOperation() == 3) {
                
                if(disableApTask==null&&metaData.isNeedDisableAp()){
                    disableApTask=new RedeployDpcSetParaValueTask(metaData.getSpUrl(), "BAK_USE_AP", "2");
                    disableApTask.setNeedRun(false);
                    disableApTask.setTaskLevel(0);
                }
                
                if(rebuildTipTask==null){
                    rebuildTipTask=new DeployTipTask("重建实例");
                    rebuildTipTask.setTaskLevel(0);
                    rebuildTasks.add(rebuildTipTask);
                }
                DeployTipTask rebuildRaftTipTask=new DeployTipTask("重建RAFT组 "+raftName);
                rebuildRaftTipTask.setTaskLevel(1);
                rebuildTipTask.addDependentTask(rebuildRaftTipTask);
                
                rebuildTasks.add(rebuildRaftTipTask);
                
                
                BaseDeployTask prepareDataTask=null;
                String backupsetPath=null;
                // Rebuild: each instance is stopped, reinitialised, restored from the raft backup,
                // reconfigured and restarted. The backup path rules match the adjust branch.
                switch(raft.getBackup().getType()){
                    case ONLINE:
                    case REMOTE_AGENT:{
                        backupsetPath=getBackupsetDirName(metaData.getExecuteId(),raftName);
                    }break;
                    case SHARE_FOLDER:{
                        backupsetPath=raft.getBackup().getLocalBackupsetPath();
                    }break;
                }

                Map<DeployMainframe,String>targetMainframe=new HashMap<>(2);
                Map<DeployMainframe,String[]>delTargetMainframe=new HashMap<>(2);
                String[] delBackupsetPath=raft.getBackup().getType()== RedeployBackup.BackupType.ONLINE && raft.getBackup().isShareFolder()?new String[]{backupsetPath,raft.getBackup().getSharedFolder()}:new String[]{backupsetPath};
                for(DeployDpcEp ep:raft.getEpList()){
                    if(!targetMainframe.containsKey(ep.getDeployMainframe())){
                        targetMainframe.put(ep.getDeployMainframe(), backupsetPath);
                        delTargetMainframe.put(ep.getDeployMainframe(), delBackupsetPath);
                    }
                }
                switch(raft.getBackup().getType()){
                    case ONLINE:{
                        if(disableApTask!=null){
                            disableApTask.setNeedRun(true);
                        }
                        deleteBackupsetTask.addTargetMainframe(delTargetMainframe);
                        
                        // The backup target is labelled as the raft name followed by its instance
                        // names in brackets.
                        String targetName=raft.getName()+"["+StringUtil.join(raft.getEpList().stream().map(ep->ep.getInstName()).collect(Collectors.toList()).toArray())+"]";
                        String sharedFolder=raft.getBackup().isShareFolder()?raft.getBackup().getSharedFolder():null;
                        // Tells the online backup whether every instance in the group is a shadow.
                        boolean allShadow=raft.getEpList().stream().allMatch(ep->ep.isShadow());
                        prepareDataTask=new DeployBackupDbByOnlineTask(targetName, raft.getBackup().getAgentOuterIP(), raft.getBackup().getAgentPort(), raft.getBackup().getSourceDb(), allShadow, raft.getBackup().getBackupParams(),sharedFolder, raft.getBackup().getDbUrl(),"mppLocal=true", targetMainframe);
                    }break;
                    case REMOTE_AGENT:{
                        deleteBackupsetTask.addTargetMainframe(delTargetMainframe);
                        prepareDataTask = new DeployBackupSendTask(raft.getBackup().getRemoteAgentOuterIP(), raft.getBackup().getRemoteAgentPort(), raft.getBackup().getRemoteBackupsetPath(), targetMainframe);
                    }break;
                    case SHARE_FOLDER:{
                        prepareDataTask = new DeployTipTask("上传已有备份集");
                    }break;
                    case NONE_BACKUPSET:{
                        prepareDataTask = new DeployTipTask("无需备份集");
                    }break;
                    default:{
                        prepareDataTask = new DeployTipTask("准备备份集(执行联机备份/上传已有备份集)");
                    }
                }

                prepareDataTask.setTaskLevel(2);
                prepareDataTask.addDependentTasks(uploadDmServerTaskList);
                prepareDataTask.addDependentTask(disableApTask);
                rebuildTasks.add(prepareDataTask);

                RedeployDpcAsyncRaftTask asyncRaftTask=null;
                // The async step exists only when the raft has a primary URL. It waits for every
                // instance's tip task.
                if(CStringUtil.isNotEmpty(raft.getPrimaryUrl())){
                    asyncRaftTask=new RedeployDpcAsyncRaftTask(raft, raft.getPrimaryUrl());
                    asyncRaftTask.setTaskLevel(2);
                    rebuildTasks.add(asyncRaftTask);
                    rebuildRaftTipTask.addDependentTask(asyncRaftTask);
                }

                for(DeployDpcEp rebuildEp:raft.getEpList()){
                    //部署数据库包
                    if(uploadDmServerTaskMap.containsKey(rebuildEp.getOuterIp())){
                        DeployUploadDmServerTask deployUploadDmServerTask = uploadDmServerTaskMap.get(rebuildEp.getOuterIp());
                        deployUploadDmServerTask.addEpDeployPath(rebuildEp.getPath());
                        if(metaData.isIndependentBin()){
                            deployUploadDmServerTask.addEpBinPath(rebuildEp.getBinPath());
                            if(changePowerTaskMap.containsKey(rebuildEp.getOuterIp())){
                                changePowerTaskMap.get(rebuildEp.getOuterIp()).addEpBinPath(rebuildEp.getBinPath());
                            }
                        }
                    }

                    DeployTipTask rebuildEpTipTask=new DeployTipTask("重建实例"+rebuildEp.getDisplayName(false, true,true, true));
                    rebuildEpTipTask.setTaskLevel(2);
                    if(asyncRaftTask!=null){
                        asyncRaftTask.addDependentTask(rebuildEpTipTask);
                    }
                    rebuildRaftTipTask.addDependentTask(rebuildEpTipTask);
                    rebuildTasks.add(rebuildEpTipTask);


                    // An instance is stopped only after the backup set is ready, so a failed
                    // backup leaves it running.
                    RedeployDpcStartEpTask stopTask=new RedeployDpcStartEpTask((DeployDpcEp)rebuildEp, false,metaData.getHttpUrl());
                    stopTask.setTaskLevel(3);
                    stopTask.addDependentTask(prepareDataTask);
                    rebuildTasks.add(stopTask);

                    DeployDpcEpInitTask dbInitTask=new DeployDpcEpInitTask(rebuildEp);
                    dbInitTask.setTaskLevel(3);
                    dbInitTask.addDependentTask(stopTask);
                    rebuildTasks.add(dbInitTask);

                    DeployDpcStartEpTask startDmServerTask = new DeployDpcStartEpTask((DeployDpcEp)rebuildEp,
                            metaData.getSslDir(), loginSslUrl, metaData.isDeployAsService() ? rebuildEp.getService(metaData.getDmserverServiceInfixName(rebuildEp.getEpType()), null, null) : null, metaData.getHttpUrl());
                    startDmServerTask.setTaskLevel(3);

                    BaseDeployTask restoreTask=null;
                    // SP instances are rebuilt without a restore.
                    if(rebuildEp.getEpType() != DeployEp.EpType.SP){
                        switch(raft.getBackup().getType()){
                            case ONLINE:
                            case REMOTE_AGENT:
                            {
                                String sharedFolder=raft.getBackup().isShareFolder()?raft.getBackup().getSharedFolder():null;
                                restoreTask = new DeployRestoreDbByRmanTaskV2(rebuildEp, backupsetPath,sharedFolder,backupsetPath);
                                deleteBackupsetTask.addDependentTask(restoreTask);
                            }break;
                            case SHARE_FOLDER:{
                                restoreTask = new DeployRestoreDbByRmanTask(rebuildEp, backupsetPath);
                            }break;
                        }
                        if(restoreTask!=null){
                            restoreTask.setTaskLevel(3);
                            restoreTask.addDependentTask(dbInitTask);
                            startDmServerTask.addDependentTask(restoreTask);
                            rebuildTasks.add(restoreTask);
                        }
                    }

                    // Rebuild and shadow write the stored ini content as it is, while add and
                    // adjust generate key values.
                    DeployDmIniConfigTask dmIniConfigTask=new DeployDmIniConfigTask(rebuildEp, rebuildEp.getIni().getRawContent());
                    dmIniConfigTask.setTaskLevel(3);
                    dmIniConfigTask.addDependentTask(dbInitTask);
                    // restoreTask may be null here, for SP instances or backup types without a
                    // restore.
                    dmIniConfigTask.addDependentTask(restoreTask);
                    startDmServerTask.addDependentTask(dmIniConfigTask);
                    rebuildTasks.add(dmIniConfigTask);


                    RedeployDpcMpIniTask mpIniConfigTask=new RedeployDpcMpIniTask(rebuildEp, metaData.getSpUrl());
                    mpIniConfigTask.setTaskLevel(3);
                    mpIniConfigTask.addDependentTask(dbInitTask);
                    mpIniConfigTask.addDependentTask(restoreTask);
                    startDmServerTask.addDependentTask(mpIniConfigTask);
                    rebuildTasks.add(mpIniConfigTask);

                    // dmarch.ini is written only when stored content exists.
                    if(StringUtil.isNotEmpty(rebuildEp.getDmArchIni().getRawContent())) {
                        DeploySubIniConifgTask dmArchIniConfigTask = new DeploySubIniConifgTask(rebuildEp, "dmarch.ini", rebuildEp.getDmArchIni().getRawContent(), false);
                        dmArchIniConfigTask.setTaskLevel(3);
                        dmArchIniConfigTask.addDependentTask(dbInitTask);
                        dmArchIniConfigTask.addDependentTask(restoreTask);
                        startDmServerTask.addDependentTask(dmArchIniConfigTask);
                        rebuildTasks.add(dmArchIniConfigTask);
                    }

                    if(metaData.isDeployAsService()){
                        DeployRegServiceTask dmServerServiceTask = new DeployRegServiceTask(rebuildEp.getDeployMainframe(),rebuildEp.getService(metaData.getDmserverServiceInfixName(rebuildEp.getEpType()), null, null), rebuildEp.getBinPath(), "DB", rebuildEp.getProcessParams(metaData.isPs()));
                        dmServerServiceTask.setTaskLevel(3);
                        dmServerServiceTask.addDependentTask(dmIniConfigTask);
                        rebuildTasks.add(dmServerServiceTask);
                        startDmServerTask.addDependentTask(dmServerServiceTask);
                    }
                    
                    rebuildTasks.add(startDmServerTask);

                    rebuildEpTipTask.addDependentTask(startDmServerTask);
                }
            } else if(raft.getOperation() == 5) {
                if(disableApTask==null&&metaData.isNeedDisableAp()){
                    disableApTask=new RedeployDpcSetParaValueTask(metaData.getSpUrl(), "BAK_USE_AP", "2");
                    disableApTask.setNeedRun(false);
                    disableApTask.setTaskLevel(0);
                }
                if(shadowTipTask==null){
                    shadowTipTask=new DeployTipTask("影实转换RAFT组");
                    shadowTipTask.setTaskLevel(0);
                    shadowTasks.add(shadowTipTask);
                }

                DeployTipTask shadowRaftTipTask = new DeployTipTask("影实转换RAFT组 " + raftName);
                shadowRaftTipTask.setTaskLevel(1);
                shadowTipTask.addDependentTask(shadowRaftTipTask);

                shadowTasks.add(shadowRaftTipTask);
                BaseDeployTask prepareDataTask=null;
                String backupsetPath=null;
                switch(raft.getBackup().getType()){
                    case ONLINE:
                    case REMOTE_AGENT:{
                        backupsetPath=getBackupsetDirName(metaData.getExecuteId(),raftName);
                    }break;
                    case SHARE_FOLDER:{
                        backupsetPath=raft.getBackup().getLocalBackupsetPath();
                    }break;
                }

                Map<DeployMainframe,String>targetMainframe=new HashMap<>(2);
                Map<DeployMainframe,String[]>delTargetMainframe=new HashMap<>(2);
                String[] delBackupsetPath=raft.getBackup().getType()== RedeployBackup.BackupType.ONLINE && raft.getBackup().isShareFolder()?new String[]{backupsetPath,raft.getBackup().getSharedFolder()}:new String[]{backupsetPath};
                for(DeployDpcEp ep:raft.getEpList()){
                    if(!targetMainframe.containsKey(ep.getDeployMainframe())){
                        targetMainframe.put(ep.getDeployMainframe(), backupsetPath);
                        delTargetMainframe.put(ep.getDeployMainframe(), delBackupsetPath);
                    }
                }
                switch(raft.getBackup().getType()){
                    case ONLINE:{
                        if(disableApTask!=null){
                            disableApTask.setNeedRun(true);
                        }
                        deleteBackupsetTask.addTargetMainframe(delTargetMainframe);

                        String targetName=raft.getName()+"["+StringUtil.join(raft.getEpList().stream().map(ep->ep.getInstName()).collect(Collectors.toList()).toArray())+"]";
                        // True when any instance becomes a RAFT instance. Its negation tells the
                        // backup that all targets are shadows.
                        boolean containsShadow2Raft = raft.getEpList().stream().anyMatch(ep -> !ep.isShadow());
                        String sharedFolder=raft.getBackup().isShareFolder()?raft.getBackup().getSharedFolder():null;
                        prepareDataTask=new DeployBackupDbByOnlineTask(targetName, raft.getBackup().getAgentOuterIP(), raft.getBackup().getAgentPort(), raft.getBackup().getSourceDb(), !containsShadow2Raft, raft.getBackup().getBackupParams(),sharedFolder, raft.getBackup().getDbUrl(),"mppLocal=true", targetMainframe);
                    }break;
                    case REMOTE_AGENT:{
                        deleteBackupsetTask.addTargetMainframe(delTargetMainframe);
                        prepareDataTask = new DeployBackupSendTask(raft.getBackup().getRemoteAgentOuterIP(), raft.getBackup().getRemoteAgentPort(), raft.getBackup().getRemoteBackupsetPath(), targetMainframe);
                    }break;
                    case SHARE_FOLDER:{
                        prepareDataTask = new DeployTipTask("上传已有备份集");
                    }break;
                    case NONE_BACKUPSET:{
                        prepareDataTask = new DeployTipTask("无需备份集");
                    }break;
                    default:{
                        prepareDataTask = new DeployTipTask("准备备份集(执行联机备份/上传已有备份集)");
                    }
                }
                prepareDataTask.setTaskLevel(2);
                prepareDataTask.addDependentTasks(uploadDmServerTaskList);
                prepareDataTask.addDependentTask(disableApTask);
                shadowTasks.add(prepareDataTask);

                for(DeployDpcEp shadowEp:raft.getEpList()){
                    //部署数据库包
                    if(uploadDmServerTaskMap.containsKey(shadowEp.getOuterIp())){
                        DeployUploadDmServerTask deployUploadDmServerTask = uploadDmServerTaskMap.get(shadowEp.getOuterIp());
                        if(metaData.isIndependentBin()){
                            deployUploadDmServerTask.addEpBinPath(shadowEp.getBinPath());
                            if(changePowerTaskMap.containsKey(shadowEp.getOuterIp())){
                                changePowerTaskMap.get(shadowEp.getOuterIp()).addEpBinPath(shadowEp.getBinPath());
                            }
                        }
                    }

                    DeployTipTask shadowEpTipTask=new DeployTipTask("转换实例"+shadowEp.getDisplayName(false, true,true, true)+"到"+(shadowEp.isShadow()?"影子库":"RAFT库"));
                    shadowEpTipTask.setTaskLevel(2);
                    shadowRaftTipTask.addDependentTask(shadowEpTipTask);
                    shadowTasks.add(shadowEpTipTask);


                    // Stops the instance this one is converted from, not the converted instance
                    // itself.
                    RedeployDpcStartEpTask stopTask=new RedeployDpcStartEpTask((DeployDpcEp)shadowEp.getShadowSourceEp(), false,metaData.getHttpUrl());
                    stopTask.setTaskLevel(3);
                    stopTask.addDependentTask(prepareDataTask);
                    shadowTasks.add(stopTask);

                    // Rollback of the service always reports success for a conversion init.
                    DeployDpcEpInitTask dbInitTask=new DeployDpcEpInitTask(shadowEp){
                        @Override
                        protected boolean rollbackService() throws Throwable {
                            return true;
                        }
                    };
                    dbInitTask.setTaskLevel(3);
                    dbInitTask.addDependentTask(stopTask);
                    shadowTasks.add(dbInitTask);

                    DeployDpcStartEpTask startDmServerTask = new DeployDpcStartEpTask((DeployDpcEp)shadowEp,
                            metaData.getSslDir(), loginSslUrl,metaData.isDeployAsService() ? shadowEp.getService(metaData.getDmserverServiceInfixName(shadowEp.getEpType()), null, null) : null, metaData.getHttpUrl());
                    startDmServerTask.setTaskLevel(3);

                    BaseDeployTask restoreTask=null;
                    switch(raft.getBackup().getType()){
                        case ONLINE:
                        case REMOTE_AGENT:
                        {
                            String sharedFolder=raft.getBackup().isShareFolder()?raft.getBackup().getSharedFolder():null;
                            restoreTask = new DeployRestoreDbByRmanTaskV2(shadowEp, backupsetPath,sharedFolder,backupsetPath);
                            deleteBackupsetTask.addDependentTask(restoreTask);
                        }break;
                        case SHARE_FOLDER:{
                            restoreTask = new DeployRestoreDbByRmanTask(shadowEp, backupsetPath);
                        }break;
                    }
                    if(restoreTask!=null){
                        restoreTask.setTaskLevel(3);
                        restoreTask.addDependentTask(dbInitTask);
                        startDmServerTask.addDependentTask(restoreTask);
                        shadowTasks.add(restoreTask);
                    }

                    DeployDmIniConfigTask dmIniConfigTask=new DeployDmIniConfigTask(shadowEp, shadowEp.getIni().getRawContent());
                    dmIniConfigTask.setTaskLevel(3);
                    dmIniConfigTask.addDependentTask(dbInitTask);
                    dmIniConfigTask.addDependentTask(restoreTask);
                    startDmServerTask.addDependentTask(dmIniConfigTask);
                    shadowTasks.add(dmIniConfigTask);

                    RedeployDpcMpIniTask mpIniConfigTask=new RedeployDpcMpIniTask(shadowEp, metaData.getSpUrl());
                    mpIniConfigTask.setTaskLevel(3);
                    mpIniConfigTask.addDependentTask(dbInitTask);
                    mpIniConfigTask.addDependentTask(restoreTask);
                    startDmServerTask.addDependentTask(mpIniConfigTask);
                    shadowTasks.add(mpIniConfigTask);

                    if(StringUtil.isNotEmpty(shadowEp.getDmArchIni().getRawContent())) {
                        DeploySubIniConifgTask dmArchIniConfigTask = new DeploySubIniConifgTask(shadowEp, "dmarch.ini", shadowEp.getDmArchIni().getRawContent(), false);
                        dmArchIniConfigTask.setTaskLevel(3);
                        dmArchIniConfigTask.addDependentTask(dbInitTask);
                        dmArchIniConfigTask.addDependentTask(restoreTask);
                        startDmServerTask.addDependentTask(dmArchIniConfigTask);
                        shadowTasks.add(dmArchIniConfigTask);
                    }

                    if(metaData.isDeployAsService()){
                        DeployRegServiceTask dmServerServiceTask = new DeployRegServiceTask(shadowEp.getDeployMainframe(),shadowEp.getService(metaData.getDmserverServiceInfixName(shadowEp.getEpType()), null, null), shadowEp.getBinPath(), "DB", shadowEp.getProcessParams(metaData.isPs()));
                        dmServerServiceTask.setTaskLevel(3);
                        dmServerServiceTask.addDependentTask(dmIniConfigTask);
                        shadowTasks.add(dmServerServiceTask);
                        startDmServerTask.addDependentTask(dmServerServiceTask);
                    }

                    shadowTasks.add(startDmServerTask);

                    shadowEpTipTask.addDependentTask(startDmServerTask);
                }
            }

        }

        
        // After-add tablespace moves wait for every phase that exists. A null tip task stands for
        // a phase with no rafts.
        for(ITask task:moveTsAfterAddTasks){
            task.addDependentTask(delTipTask);
            task.addDependentTask(addTipTask);
            task.addDependentTask(rebuildTipTask);
            task.addDependentTask(adjustTipTask);
            task.addDependentTask(shadowTipTask);
        }

        // Before-delete moves wait only for the add phase. Delete stops wait for these moves, so
        // the add phase finishes first, then the moves run, then the deletes.
        for(ITask task:moveTsBeforeDeleteTasks){
            task.addDependentTask(addTipTask);
        }

        // addTipTask is non-null here, because newRaftSet is filled only in the add branch, which
        // creates it. Tablespace creation waits for every new group's tip task, and the add phase
        // tip task waits for the creation.
        if(metaData.isNeedCreateTs()&&!newRaftSet.isEmpty()){
            DeployDpcCreateTsTask createTsTask=new DeployDpcCreateTsTask(metaData.getSpUrl(),newRaftSet);
            createTsTask.setTaskLevel(0);
            createTsTask.addDependentTasks(addRaftTipTaskList);
            addTipTask.addDependentTask(createTsTask);
            addTasks.add(createTsTask);
        }
        // Result order: tablespace move tasks, deletes, uploads, adds, rebuilds, adjusts, shadow
        // conversions, backup set cleanup, then the AP disable and enable tasks.
        returnTasks.addAll(delTasks);
        returnTasks.addAll(uploadDmServerTaskList);

        returnTasks.addAll(addTasks);
        returnTasks.addAll(rebuildTasks);

        returnTasks.addAll(adjustTasks);
        returnTasks.addAll(shadowTasks);
        if(!deleteBackupsetTask.getTargetMainframe().isEmpty()){
            deleteBackupsetTask.setTaskLevel(0);
            returnTasks.add(deleteBackupsetTask);
        }
        
        
        // The AP switch runs after uploads and is re-run on retry. The enable task is marked final
        // and runs only when the disable task was switched on, so the value is restored after the
        // other tasks.
        if(disableApTask!=null){
            disableApTask.setRunOnRetry(true);
            disableApTask.addDependentTasks(uploadDmServerTaskList);
            returnTasks.add(disableApTask);
            RedeployDpcSetParaValueTask enableApTask=new RedeployDpcSetParaValueTask(metaData.getSpUrl(), "BAK_USE_AP", "1"){
                @Override
                public boolean isFinal(){
                    return true;
                }
            };
            enableApTask.setNeedRun(disableApTask.isNeedRun());
            enableApTask.setTaskLevel(0);
            enableApTask.setRunOnRetry(true);
            returnTasks.add(enableApTask);
        }
        return returnTasks;
    }


}
