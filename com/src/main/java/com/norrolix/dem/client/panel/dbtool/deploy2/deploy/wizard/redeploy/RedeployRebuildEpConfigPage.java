/*
 * Lets the user set where each RAFT group being redeployed gets its backup set from, and view or
 * edit the ini files of the instances being rebuilt. The page builds one table that holds each
 * group row followed by its instance rows. Selecting a group fills a backup form, and selecting an
 * instance shows ini file tabs. Every editor writes straight into the selected row's
 * RedeployBackup or BaseIni and then refreshes that row. Before the wizard moves on,
 * beforeNextPageShow checks the rows locally, may ask the user to confirm, and then runs three
 * server checks through checkRaftsForRemote.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.redeploy;

import com.norrolix.agent.plugin.deploy.model.DeployApplicable;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.RedeployBackup;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcEp;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcMetaData;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployRaft;
import com.norrolix.agent.plugin.deploy.model.ini.BaseIni;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseInfoInDpc;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeInfo;
import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.dialog.UploadProgressDialog;
import com.norrolix.common.gwt.gui.model.UploadProgress;
import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.DeployApplyParamToOtherDialog;
import com.norrolix.dem.client.dialog.dma.RemoteFileDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dbtool.deploy2.DeployApplyKVParam;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.CommonDeployPage;
import com.norrolix.dem.client.service.dbtool.deploy2.IDeployService;
import com.norrolix.dem.client.service.dbtool.deploy2.IDeployServiceAsync;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Side;
import com.smartgwt.client.types.TabBarControls;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.EditorExitEvent;
import com.smartgwt.client.widgets.form.fields.events.EditorExitHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.grid.events.SelectionUpdatedEvent;
import com.smartgwt.client.widgets.grid.events.SelectionUpdatedHandler;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.IconMenuButton;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.ClickHandler;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class RedeployRebuildEpConfigPage extends CommonDeployPage {

    /**
     * Options that afterCurrentPageShow puts into a new backup only when it finds a live primary
     * source for the group.
     */
    public static final String DEFAULT_BACKUP_PARAMS = "MAXPIECESIZE 1024 COMPRESSED TASK THREAD 4 PARALLEL 4";

    /**
     * Async service used only by checkRaftsForRemote, for the online, upload and remote checks.
     */
    private IDeployServiceAsync deployService = GWT.create(IDeployService.class);

    /**
     * Rows are DeployRaft and DeployDpcEp objects. Each group comes first and its instances follow
     * it. Every form handler acts on this table's current selection, so it must hold the row being
     * edited.
     */
    protected CommonTable raftEpTable;

    /**
     * Its values are BackupType names. Its changed handler writes the type into the selected
     * group's backup and shows the matching sub-form.
     */
    protected RadioGroupItem backupTypeItem;
    /**
     * Wraps the online form (source database, options, shared folder). It is visible only when the
     * type is ONLINE.
     */
    protected CanvasItem onlineItem;
    protected SelectItem sourceDbItem;
    /** The databases sourceDbItem offers (the selected raft's), keyed by the name it shows and holds. */
    protected Map<String, Database> sourceDbMap = new LinkedHashMap<>(3);
    protected TextItem backupParamItem;
    protected CheckboxItem shareFolderCheckboxItem;
    protected TextItem sharedFolderItem;
    /**
     * Wraps the remote host and backup set path form. It is visible only when the type is REMOTE.
     */
    protected CanvasItem remoteItem;
    protected SelectItem mainframeItem;
    /** The hosts mainframeItem offers (the selected raft's), keyed by the outer IP it shows and holds. */
    protected Map<String, MainframeInfo> mainframeMap = new LinkedHashMap<>(3);
    protected TextItem filePathItem;
    /**
     * Wraps the uploaded file name and upload button. It is visible only when the type is UPLOAD.
     */
    protected CanvasItem fileUploadItem;
    protected TextItem fileNameItem;
    protected ButtonItem uploadButtonItem;
    /**
     * createEditForm assigns a new TabSet to this field, and that TabSet is the one placed in the
     * form and used by the handlers.
     */
    protected TabSet iniFileTabSet = new TabSet();

    public RedeployRebuildEpConfigPage(Deploy deploy) {
        // Registers the page id and the shared deploy model with the base page. The base page
        // supplies metaData, deploy and the edit tab set helpers used below.
        super("page_redeploy_rebuild_ep_config", deploy);
        setTitle("备份设置及实例规划");
        setDescription("配置新增副本数RAFT组、重建RAFT组和影实转换RAFT组的备份来源,预览和修改重建实例和影实转换实例的配置文件");
    }

    @Override
    public void beforeNextPageShow(BooleanCallback callback) {
        // Four lists are filled while scanning the rows. The first holds names for the warning
        // about standby or shadow sources; the other three hold groups for the matching server
        // check.
        List<String> warnOnlineRaftList = new ArrayList<>();
        List<DeployRaft> onlineRaftList = new ArrayList<>();
        List<DeployRaft> remoteRaftList = new ArrayList<>();
        List<DeployRaft> uploadRaftList = new ArrayList<>();
        for (Object e : raftEpTable.getElementList()) {
            if (e instanceof DeployDpcEp) {//实例
                DeployDpcEp ep = (DeployDpcEp) e;
                // Only instances of rebuild or shadow groups need a dm.ini (getIni). Instances
                // added by an ADJUST group skip this check, and dmarch.ini is never required.
                if ((ep.getDeployRaft().getOperation() == DeployRaft.OPERATION_REBUILD || ep.getDeployRaft().getOperation() == DeployRaft.OPERATION_SHADOW) && CStringUtil.isEmpty(ep.getIni().getRawContent())) {//重建实例或者影实转换实例需要配置dm.ini文件
                    SimpleMessageDialog.openError("实例:" + ep.getInstName() + "没有配置文件,请等待DEM收集完成后重试或手动添加配置文件!");
                    callback.execute(false);
                    return;
                }
            } else if (e instanceof DeployRaft) {//RAFT组
                DeployRaft raft = (DeployRaft) e;
                RedeployBackup backup = raft.getBackup();
                // An SP group must keep type NULL and is then skipped. Every other group must have
                // a type other than NULL. Each failure shows an error, answers false and returns
                // at once, so only the first problem is reported.
                if (raft.getEpType() == DeployEp.EpType.SP) {
                    //SP RAFT，目前不需要备份
                    if (backup.getType() != RedeployBackup.BackupType.NULL) {
                        SimpleMessageDialog.openError("SP RAFT组:" + raft.getName() + "不需要备份!");
                        callback.execute(false);
                        return;
                    }
                    continue;
                }
                if (backup.getType() == RedeployBackup.BackupType.NULL) {
                    SimpleMessageDialog.openError("MP/BP RAFT组:" + raft.getName() + "必须配置备份!");
                    callback.execute(false);
                    return;
                }
                if (backup.getType() == RedeployBackup.BackupType.ONLINE) {
                    // This is the same mode string afterCurrentPageShow and the source database
                    // handler store: "SHADOW" for a shadow database, otherwise the database's own
                    // mode. A match only adds a warning; it does not block.
                    if ("SHADOW".equals(backup.getSourceDbMode()) || "STANDBY".equals(backup.getSourceDbMode())) {
                        warnOnlineRaftList.add(raft.getName());
                    }
                    // Only ONLINE groups that back up to a shared folder go to the server online
                    // check. An ONLINE group without a shared folder passes with no server check
                    // here.
                    if (backup.isShareFolder()) {
                        //共享目录
                        if (CStringUtil.isEmpty(backup.getSharedFolder())) {
                            SimpleMessageDialog.openError("RAFT组:" + raft.getName() + "的共享目录不能为空!");
                            callback.execute(false);
                            return;
                        }
                        onlineRaftList.add(raft);
                    }
                } else if (backup.getType() == RedeployBackup.BackupType.UPLOAD) {
                    //校验是否上传了对应的备份集文件
                    if (CStringUtil.isEmpty(backup.getLocalBackupsetPathForDisplay())) {
                        SimpleMessageDialog.openError("RAFT组:" + raft.getName() + "未成功上传备份集文件!");
                        callback.execute(false);
                        return;
                    }
                    uploadRaftList.add(raft);
                } else if (backup.getType() == RedeployBackup.BackupType.REMOTE) {
                    //使用远程备份集
                    if (CStringUtil.isEmpty(backup.getRemoteBackupsetPath())) {
                        SimpleMessageDialog.openError("RAFT组:" + raft.getName() + "未选择远程备份集目录!");
                        callback.execute(false);
                        return;
                    }
                    remoteRaftList.add(raft);
                }
            }
        }

        // With warnings, the chain goes on only when the answer button id is "是". Any other button
        // answers false.
        if (!warnOnlineRaftList.isEmpty()) {//警告
            final StringBuilder message = new StringBuilder();
            message.append("RAFT组(").append(CStringUtil.join(warnOnlineRaftList.toArray(), ", ")).append(")的备份集来源数据库为备库或者影子库,实际执行联机备份可能会失败,是否继续?");
            SimpleMessageDialog.openQuestion(message.toString(), new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {
                @Override
                public void onButtonClick(String buttonId) {
                    if ("是".equals(buttonId)) {
                        checkRaftsForRemote(onlineRaftList, uploadRaftList, remoteRaftList, callback);
                    } else {
                        callback.execute(false);
                    }
                }
            });
        } else {
            checkRaftsForRemote(onlineRaftList, uploadRaftList, remoteRaftList, callback);
        }
    }

    protected void checkRaftsForRemote(List<DeployRaft> onlineRaftList, final List<DeployRaft> uploadRaftList, final List<DeployRaft> remoteRaftList, final BooleanCallback callback) {
        // Runs the three checks one after another: online, then upload, then remote. Each starts
        // only after the previous one succeeds. Any failure shows the server message and answers
        // false. The callback gets true only when all three succeed. Empty lists are sent as well.
        deployService.checkOnlineRafts(onlineRaftList, new AsyncCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                deployService.checkUploadRafts(metaData.getDeployId(), uploadRaftList, new AsyncCallback<List<String>>() {
                    @Override
                    public void onSuccess(List<String> result) {
                        // Reads the result by position: entry i is the server path for
                        // uploadRaftList[i]. For example, groups [A, B] with result [pA, pB] give
                        // A pA and B pB. The server must return one path per group, in order.
                        for (int i = 0; i < uploadRaftList.size(); i++) {
                            DeployRaft raft = uploadRaftList.get(i);
                            raft.getBackup().setLocalBackupsetPath(result.get(i));
                        }
                        deployService.checkRemoteRafts(remoteRaftList, new AsyncCallback<Void>() {
                            @Override
                            public void onFailure(Throwable caught) {
                                SimpleMessageDialog.openError(caught.getMessage());
                                callback.execute(false);
                            }

                            @Override
                            public void onSuccess(Void result) {
                                callback.execute(true);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError(caught.getMessage());
                        callback.execute(false);
                    }
                });
            }

            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError(caught.getMessage());
                callback.execute(false);
            }
        });
    }

    @Override
    public void afterCurrentPageShow() {
        List<Object> elements = new ArrayList<>();
        // Keeps groups being rebuilt, shadow groups, and adjusted groups that have added
        // instances. Adjusted groups with no additions get no row.
        List<DeployRaft> rafts = ((DeployDpcMetaData) this.metaData).getRaftList().stream().filter(raft -> raft.getOperation() == DeployRaft.OPERATION_REBUILD || raft.getOperation() == DeployRaft.OPERATION_SHADOW
                || (raft.getOperation() == DeployRaft.OPERATION_ADJUST && !(raft.getAddEpList().isEmpty()))).collect(Collectors.toList());
        rafts.forEach(raft -> {
            // A backup is created only when the group has none, so returning to this page keeps
            // earlier edits.
            if (raft.getBackup() == null) {
                //初始化备份集信息
                RedeployBackup backup = new RedeployBackup();
                if (raft.getEpType() != DeployEp.EpType.SP) {
                    //如果有从当前RAFT中选择主实例所对应的数据库资源，选择该资源设置在线备份，AgentOuterIP、AgentPort、DbUrl、BackupParams
                    for (Resource res : deploy.getSelectGroup().getResList()) {
                        Database db = (Database) res;
                        DatabaseInfoInDpc dpcInfo = db.getDbInfo().getDpcInfo();
                        if (raft.getName().equals(dpcInfo.getRaftName()) && db.isAlive() && db.isPrimary()) {
                            backup.setSourceDb(db.getInstName());
                            backup.setSourceDbForDisplay(db.getNameForRedeploy());
                            backup.setSourceDbMode(db.getDbInfo().getDpcInfo() != null && db.getDbInfo().getDpcInfo().isShadow() ? "SHADOW" : db.getDbInfo().getMode());
                            backup.setAgentOuterIP(db.getMfInfo().getOuterIp());
                            backup.setAgentPort(db.getMfInfo().getAgentServicePort());
                            backup.setDbUrl(getDbUrl(db));
                            backup.setBackupParams(DEFAULT_BACKUP_PARAMS);
                            break;
                        }
                    }
                    // The type depends on the search: a found source gives ONLINE, no source gives
                    // UPLOAD. For example, if every instance of a group is down, its backup starts
                    // as UPLOAD.
                    backup.setType(CStringUtil.isNotEmpty(backup.getSourceDb()) ? RedeployBackup.BackupType.ONLINE : RedeployBackup.BackupType.UPLOAD);
                } else {
                    //SP不需要备份
                    backup.setType(RedeployBackup.BackupType.NULL);
                }
                raft.setBackup(backup);
            }
            elements.add(raft);
            // Groups being rebuilt or shadow groups show all their instances. Adjusted groups show
            // only the instances being added.
            elements.addAll(raft.getOperation() == DeployRaft.OPERATION_REBUILD || raft.getOperation() == DeployRaft.OPERATION_SHADOW ? raft.getEpList() : raft.getAddEpList());
        });
        raftEpTable.setElements(elements);
        // Selects the first row, which is always a group, and fires a selection event so the
        // editors are filled for it without a click.
        raftEpTable.selectElement(0);
        raftEpTable.fireEvent(new SelectionEvent(raftEpTable.getJsObj()));
    }


    @Override
    protected void doCreatePageLayout(VLayout pageLayout) {
        raftEpTable = createTable();
        raftEpTable.setWidth100();
        raftEpTable.setHeight("50%");
        raftEpTable.setShowResizeBar(true);
        raftEpTable.setStyleName("unBorderBottom");
        raftEpTable.addSelectionUpdatedHandler(new SelectionUpdatedHandler() {
            @Override
            public void onSelectionUpdated(SelectionUpdatedEvent event) {
                Object selected = raftEpTable.getSelectElement();
                // Deselecting leaves the editors as they are.
                if (selected == null)
                    return;
                if (selected instanceof DeployRaft) {
                    DeployRaft raft = (DeployRaft) selected;
                    //初始化表单
                    backupTypeItem.setValue(raft.getBackup().getType().name());
                    //源数据库初始化
                    sourceDbMap.clear();
                    // Hosts are keyed by mainframe id, and putIfAbsent keeps the first entry, so
                    // two instances on one host give one remote host option.
                    Map<String, MainframeInfo> mfIdMap = new LinkedHashMap<>(3);
                    Database selectDb = null;
                    MainframeInfo selectMf = null;
                    // sourceDbMap takes only databases of this group. selectDb is matched by
                    // display name against every resource, so a saved source is restored as long
                    // as its name is listed.
                    for (Resource res : deploy.getSelectGroup().getResList()) {
                        Database db = (Database) res;
                        DatabaseInfoInDpc dpcInfo = db.getDbInfo().getDpcInfo();
                        if (raft.getName().equals(dpcInfo.getRaftName())) {
                            //只匹配所在RAFT组
                            sourceDbMap.put(db.getNameForRedeploy(), db);
                            mfIdMap.putIfAbsent(db.getMfId(), db.getMfInfo());
                        }
                        if (CStringUtil.equals(raft.getBackup().getSourceDbForDisplay(), db.getNameForRedeploy())) {
                            selectDb = db;
                        }
                    }
                    // The options are replaced on every group selection. The value goes back to
                    // the saved choice, or is cleared when none matches.
                    sourceDbItem.setValueMap(sourceDbMap.keySet().toArray(new String[0]));
                    sourceDbItem.setValue(selectDb == null ? null : selectDb.getNameForRedeploy());
                    backupParamItem.setValue(raft.getBackup().getBackupParams());
                    shareFolderCheckboxItem.setValue(raft.getBackup().isShareFolder());
                    // Firing the change makes the shared folder box enable or disable to match.
                    // The handler also writes the same flag back into the backup.
                    shareFolderCheckboxItem.fireEvent(new ChangedEvent(shareFolderCheckboxItem.getJsObj()));
                    sharedFolderItem.setValue(raft.getBackup().getSharedFolder());

                    //远端主机初始化
                    mainframeMap.clear();
                    // Options are keyed by outer IP. The saved remote IP picks the selected one,
                    // or none if the host is no longer among this group's hosts.
                    for (MainframeInfo mfInfo : mfIdMap.values()) {
                        if (CStringUtil.equals(raft.getBackup().getRemoteAgentOuterIP(), mfInfo.getOuterIp())) {
                            selectMf = mfInfo;
                        }
                        mainframeMap.put(mfInfo.getOuterIp(), mfInfo);
                    }
                    mainframeItem.setValueMap(mainframeMap.keySet().toArray(new String[0]));
                    mainframeItem.setValue(selectMf == null ? null : selectMf.getOuterIp());
                    filePathItem.setValue(raft.getBackup().getRemoteBackupsetPath());

                    fileNameItem.setValue(raft.getBackup().getLocalBackupsetPathForDisplay());
                    // switchShowable(true) fires the type change. That shows the right sub-form
                    // for the stored type and hides the ini tabs.
                    switchShowable(true);
                } else {
                    DeployEp ep = (DeployEp) selected;
                    // Builds the indexes 0..n-1 to clear every tab; for example, two tabs give [0,
                    // 1]. It then adds one tab for each of dm.ini and dmarch.ini that has content,
                    // in that order.
                    int[] allIndex = new int[iniFileTabSet.getNumTabs()];
                    for (int i = 0; i < allIndex.length; i++) {
                        allIndex[i] = i;
                    }
                    iniFileTabSet.removeTabs(allIndex);
                    BaseIni[] inis = new BaseIni[]{ep.getIni(), ep.getDmArchIni()};
                    for (BaseIni ini : inis) {
                        if (CStringUtil.isNotEmpty(ini.getRawContent())) {
                            Tab tab = createIniFileTab(ini);
                            iniFileTabSet.addTab(tab);
                        }
                    }
                    switchShowable(false);
                }
            }
        });
        pageLayout.addMember(raftEpTable);
        createEditTabSet(pageLayout, "50%");
    }

    @Override
    protected void createEditForm(DynamicForm editorForm) {
        // Two columns: titles are 150 px wide and fields take the rest. The radio options follow
        // the insertion order ONLINE, REMOTE, UPLOAD, NULL, with labels from getTypeString.
        editorForm.setNumCols(2);
        editorForm.setColWidths(150, "*");
        Map<String, String> valueMap = new LinkedHashMap<>(3);
        valueMap.put(RedeployBackup.BackupType.ONLINE.name(), RedeployBackup.getTypeString(RedeployBackup.BackupType.ONLINE));
        valueMap.put(RedeployBackup.BackupType.REMOTE.name(), RedeployBackup.getTypeString(RedeployBackup.BackupType.REMOTE));
        valueMap.put(RedeployBackup.BackupType.UPLOAD.name(), RedeployBackup.getTypeString(RedeployBackup.BackupType.UPLOAD));
        valueMap.put(RedeployBackup.BackupType.NULL.name(), RedeployBackup.getTypeString(RedeployBackup.BackupType.NULL));

        backupTypeItem = new RadioGroupItem();
        backupTypeItem.setTitle("备份方式");
        backupTypeItem.setColSpan(2);
        backupTypeItem.setValueMap(new java.util.LinkedHashMap(valueMap));
        backupTypeItem.setVertical(false);
        backupTypeItem.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                // Assumes a group row is selected. switchShowable fires this handler only from the
                // group branch of the selection handler.
                RedeployBackup.BackupType type = RedeployBackup.BackupType.valueOf(backupTypeItem.getValueAsString());
                DeployRaft raft = (DeployRaft) raftEpTable.getSelectElement();
                raft.getBackup().setType(type);
                switch (type) {
                case ONLINE:
                    onlineItem.show();
                    remoteItem.hide();
                    fileUploadItem.hide();
                    break;
                case REMOTE:
                    onlineItem.hide();
                    remoteItem.show();
                    fileUploadItem.hide();
                    break;
                case UPLOAD:
                    onlineItem.hide();
                    remoteItem.hide();
                    fileUploadItem.show();
                    break;
                case NULL:
                    onlineItem.hide();
                    remoteItem.hide();
                    fileUploadItem.hide();
                    break;
                default:
                    break;
                }
                // Refreshes the group row so its type and source columns show the new choice.
                raftEpTable.refreshElement(raft);
            }
        });
        createOnlineLayout();
        createRemoteLayout();
        createUploadLayout();
        iniFileTabSet = new TabSet();
        iniFileTabSet.setTabBarAlign(Side.TOP);
        iniFileTabSet.setWidth100();
        iniFileTabSet.setHeight100();
        Menu addMenu = new Menu();
        String[] iniFileNames = new String[]{"dm.ini", "dmarch.ini"};
        // Adds one menu item per ini file. A click does nothing unless an instance row is
        // selected. If a tab with that title is open it is selected; otherwise a tab is made for
        // that instance's ini object even when it is empty, so content can be typed in by hand.
        for (String iniFileName : iniFileNames) {
            MenuItem iniFileItem = new MenuItem(iniFileName, Images.FILE_INI);
            iniFileItem.addClickHandler(new ClickHandler() {
                @Override
                public void onClick(MenuItemClickEvent event) {
                    Object selected = raftEpTable.getSelectElement();
                    if (!(selected instanceof DeployEp)) {
                        return;
                    }
                    Tab[] tabs = iniFileTabSet.getTabs();
                    for (Tab tmpTab : tabs) {
                        // Tabs are titled with getIniName, so this match works only when those
                        // names are exactly "dm.ini" and "dmarch.ini".
                        if (iniFileName.equals(tmpTab.getTitle())) {
                            iniFileTabSet.selectTab(tmpTab);
                            return;
                        }
                    }
                    BaseIni ini = null;
                    switch (iniFileName) {
                    case "dm.ini":
                        ini = ((DeployEp) selected).getIni();
                        break;
                    case "dmarch.ini":
                        ini = ((DeployEp) selected).getDmArchIni();
                        break;
                    default:
                        break;
                    }
                    if (ini == null) {
                        return;
                    }
                    Tab tab = createIniFileTab(ini);
                    iniFileTabSet.addTab(tab);
                    iniFileTabSet.selectTab(tab);
                }
            });
            addMenu.addItem(iniFileItem);
        }
        IconMenuButton menuButton = new IconMenuButton("手动添加配置文件", addMenu);
        menuButton.setShowMenuOnClick(true);
        menuButton.setWidth(130);
        menuButton.setHeight100();
        menuButton.setIcon(Images.ADD);
        // The add menu button sits in the tab bar after the scroller and the picker.
        iniFileTabSet.setTabBarControls(TabBarControls.TAB_SCROLLER, TabBarControls.TAB_PICKER, menuButton);
        CanvasItem canvasItem = new CanvasItem();
        canvasItem.setShowTitle(false);
        canvasItem.setWidth("*");
        canvasItem.setHeight("*");
        canvasItem.setColSpan(2);
        canvasItem.setCanvas(iniFileTabSet);
        // The three backup sub-forms come after the radio group and before the ini tab area. The
        // selection handler and the type handler control which of them are visible.
        editorForm.setFields(backupTypeItem, onlineItem, remoteItem, fileUploadItem, canvasItem);
    }

    protected void createOnlineLayout() {
        // Five columns (150, 300, 130, 400, 80 px): source title and list, then options, then
        // checkbox and folder. The apply button starts a new row.
        DynamicForm onlineForm = new DynamicForm();
        onlineForm.setWidth100();
        onlineForm.setHeight(30);
        onlineForm.setCellPadding(2);
        onlineForm.setNumCols(5);
        onlineForm.setColWidths(150, 300, 130, 400, 80);

        sourceDbItem = new SelectItem();
        sourceDbItem.setTitle("源数据库");
        sourceDbItem.setColSpan(1);
        sourceDbItem.setWidth(300);
        sourceDbItem.addChangedHandler(new ChangedHandler() {

            @Override
            public void onChanged(ChangedEvent event) {
                DeployRaft raft = (DeployRaft) raftEpTable.getSelectElement();
                // Looks up the database by the display name shown in the list. sourceDbMap was
                // filled when the group was selected.
                Database db = sourceDbMap.get(sourceDbItem.getValueAsString());
                // Copies everything the online backup needs from the chosen database.
                raft.getBackup().setSourceDb(db.getInstName());
                raft.getBackup().setSourceDbForDisplay(db.getNameForRedeploy());
                // Same mode rule as in afterCurrentPageShow, so beforeNextPageShow can warn about
                // shadow or standby sources.
                raft.getBackup().setSourceDbMode(db.getDbInfo().getDpcInfo() != null && db.getDbInfo().getDpcInfo().isShadow() ? "SHADOW" : db.getDbInfo().getMode());
                raft.getBackup().setAgentOuterIP(db.getMfInfo().getOuterIp());
                raft.getBackup().setAgentPort(db.getMfInfo().getAgentServicePort());
                raft.getBackup().setDbUrl(getDbUrl(db));
                raftEpTable.refreshElement(raftEpTable.getSelectElement());
            }
        });


        backupParamItem = new TextItem();
        backupParamItem.setTitle("联机备份配置选项");
        backupParamItem.setWidth("*");
        backupParamItem.setColSpan(2);
        backupParamItem.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                DeployRaft raft = (DeployRaft) raftEpTable.getSelectElement();
                // A null value is stored as an empty string. The table is not refreshed because no
                // column shows the options.
                raft.getBackup().setBackupParams(CStringUtil.trimToEmpty(backupParamItem.getValueAsString()));
            }
        });

        shareFolderCheckboxItem = new CheckboxItem();
        shareFolderCheckboxItem.setTitle("备份到共享目录 :");
        shareFolderCheckboxItem.setShowTitle(false);
        shareFolderCheckboxItem.setAlign(Alignment.RIGHT);
        shareFolderCheckboxItem.setTextAlign(Alignment.RIGHT);
        shareFolderCheckboxItem.setWidth("*");
        shareFolderCheckboxItem.setColSpan(1);
        shareFolderCheckboxItem.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                // Unchecking only disables the folder box. The folder value stays in the backup,
                // and beforeNextPageShow ignores it unless the flag is set.
                boolean shareFolder = shareFolderCheckboxItem.getValueAsBoolean();
                DeployRaft raft = (DeployRaft) raftEpTable.getSelectElement();
                raft.getBackup().setShareFolder(shareFolder);
                if (shareFolder) {
                    sharedFolderItem.enable();
                } else {
                    sharedFolderItem.disable();
                }
            }
        });

        sharedFolderItem = new TextItem();
        sharedFolderItem.setShowTitle(false);
        sharedFolderItem.setWidth("*");
        sharedFolderItem.setColSpan(1);
        sharedFolderItem.addChangedHandler(new ChangedHandler() {

            @Override
            public void onChanged(ChangedEvent event) {
                DeployRaft raft = (DeployRaft) raftEpTable.getSelectElement();
                raft.getBackup().setSharedFolder(CStringUtil.trimToEmpty(sharedFolderItem.getValueAsString()));
            }
        });

        ButtonItem applyButton = new ButtonItem();
        applyButton.setTitle("应用到其它RAFT组");
        applyButton.setAlign(Alignment.RIGHT);
        applyButton.setWidth(130);
        applyButton.setColSpan(2);
        applyButton.setStartRow(true);
        applyButton.setEndRow(false);
        applyButton.addClickHandler(new com.smartgwt.client.widgets.form.fields.events.ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {
                DeployRaft raft = (DeployRaft) raftEpTable.getSelectElement();
                // Takes the options, the shared folder flag and the folder path from the current
                // group. It offers every other group row in the table, SP groups included.
                // executeApply writes each chosen parameter into each chosen group through
                // setParamValue.
                List<DeployApplyKVParam> params = buildOnlineApplyKVParams(raft.getBackup());
                List<DeployApplicable> otherRafts = raftEpTable.getElementList().stream().filter(r -> r instanceof DeployRaft && !r.equals(raft)).map(r -> (DeployApplicable) r)
                        .collect(Collectors.toList());
                new DeployApplyParamToOtherDialog(params, otherRafts) {

                    @Override
                    protected void executeApply(List<DeployApplicable> selectObjList, List<DeployApplyKVParam> selectParamList) {
                        for (DeployApplicable selectRaft : selectObjList) {
                            for (DeployApplyKVParam param : selectParamList) {
                                setParamValue(((DeployRaft) selectRaft).getBackup(), param.getParamName(), param.getParamValue());
                            }
                        }
                    }

                }.draw();
            }
        });
        onlineForm.setFields(sourceDbItem, backupParamItem, shareFolderCheckboxItem, sharedFolderItem, applyButton);

        onlineItem = new CanvasItem();
        onlineItem.setWidth("*");
        onlineItem.setHeight(30);
        onlineItem.setShowTitle(false);
        onlineItem.setColSpan(2);
        onlineItem.setCanvas(onlineForm);
    }

    protected void createRemoteLayout() {
        // Same five-column layout as the online form: host list, backup set path, then the browse
        // button.
        final DynamicForm remoteForm = new DynamicForm();
        remoteForm.setWidth100();
        remoteForm.setHeight(30);
        remoteForm.setCellPadding(2);
        remoteForm.setNumCols(5);
        remoteForm.setColWidths(150, 300, 130, 400, 80);

        mainframeItem = new SelectItem();
        mainframeItem.setTitle("远端主机");
        mainframeItem.setColSpan(1);
        mainframeItem.setWidth(300);
        mainframeItem.addChangedHandler(new ChangedHandler() {

            @Override
            public void onChanged(ChangedEvent event) {
                DeployRaft raft = (DeployRaft) raftEpTable.getSelectElement();
                MainframeInfo mfInfo = mainframeMap.get(mainframeItem.getValueAsString());
                // Picking a host stores its IP and agent port. It then clears the path and fires
                // the path change, so the backup's path is also reset and a path from another host
                // is not kept.
                raft.getBackup().setRemoteAgentOuterIP(mfInfo.getOuterIp());
                raft.getBackup().setRemoteAgentPort(mfInfo.getAgentServicePort());
                filePathItem.setValue("");
                filePathItem.fireEvent(new ChangedEvent(filePathItem.getJsObj()));
                raftEpTable.refreshElement(raftEpTable.getSelectElement());
            }
        });


        //创建5个部分，第1部分用于显示"远端主机"，2部分用于显示<selectItem>，
        //第3部分用于显示目录，4部分用于显示TextItem。第5部分用于"浏览"按钮
        filePathItem = new TextItem();
        filePathItem.setTitle("远端备份集目录");
        filePathItem.setWidth("*");
        filePathItem.setColSpan(1);
        filePathItem.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                DeployRaft raft = (DeployRaft) raftEpTable.getSelectElement();
                raft.getBackup().setRemoteBackupsetPath(CStringUtil.trimToEmpty(filePathItem.getValueAsString()));
                raftEpTable.refreshElement(raftEpTable.getSelectElement());//更新显示
            }
        });

        ButtonItem chooseButton = new ButtonItem();
        chooseButton.setAlign(Alignment.CENTER);
        chooseButton.setTitle("浏览...");
        chooseButton.setWidth(80);
        chooseButton.setColSpan(1);
        chooseButton.setStartRow(false);
        chooseButton.setEndRow(false);
        chooseButton.addClickHandler(new com.smartgwt.client.widgets.form.fields.events.ClickHandler() {
            public void onClick(ClickEvent event) {
                // Browsing needs a host. On OK, the first selected file's path goes into the path
                // box, and the change event is fired so the backup and the row are updated.
                MainframeInfo selectMfInfo = mainframeMap.get(mainframeItem.getValueAsString());
                if (selectMfInfo == null) {
                    SimpleMessageDialog.openWarning("请先选择远端主机!");
                    return;
                }
                new RemoteFileDialog(selectMfInfo.getOuterIp(), 2) {
                    @Override
                    protected void okPressed() {
                        super.okPressed();
                        RemoteFile[] remoteFiles = getSelectFiles();
                        if (remoteFiles == null || remoteFiles.length == 0) {
                            return;
                        }
                        filePathItem.setValue(remoteFiles[0].getPath());
                        filePathItem.fireEvent(new ChangedEvent(filePathItem.getJsObj()));
                    }
                }.draw();
            }
        });

        remoteForm.setFields(mainframeItem, filePathItem, chooseButton);

        remoteItem = new CanvasItem();
        remoteItem.setWidth("*");
        remoteItem.setHeight(30);
        remoteItem.setShowTitle(false);
        remoteItem.setColSpan(2);
        remoteItem.setCanvas(remoteForm);
    }

    protected void createOfflineLayout() {
    }

    protected void createUploadLayout() {
        // Six columns: the disabled file name box shows the uploaded name, and the button opens
        // the upload dialog.
        final DynamicForm fileUploadForm = new DynamicForm();
        fileUploadForm.setWidth100();
        fileUploadForm.setHeight(30);
        fileUploadForm.setCellPadding(2);
        fileUploadForm.setNumCols(6);
        fileUploadForm.setColWidths(150, 300, 100, 100, 100, "*");

        fileNameItem = new TextItem();
        fileNameItem.setTitle("备份集压缩文件");
        fileNameItem.setWidth("*");
        fileNameItem.setColSpan(1);
        fileNameItem.setDisabled(true);


        uploadButtonItem = new ButtonItem();
        uploadButtonItem.setTitle("浏览");
        uploadButtonItem.setEndRow(false);
        uploadButtonItem.setStartRow(false);
        uploadButtonItem.setWidth("*");
        uploadButtonItem.addClickHandler(new com.smartgwt.client.widgets.form.fields.events.ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // Uploading needs a group row to be selected. Otherwise the user gets a warning
                // and no dialog opens.
                RedeployBackup backup = getSelectedBackup();
                if (backup == null) {
                    SimpleMessageDialog.openWarning("未选中重建实例!");
                    return;
                }
                UploadProgressDialog dialog = new UploadProgressDialog() {
                    @Override
                    protected void afterUploadSuccess(UploadProgress uploadProgress) {
                        // Reads the backup of whatever row is selected when the upload finishes.
                        // It stores only the file name; beforeNextPageShow later gets the server
                        // path from checkUploadRafts.
                        RedeployBackup backup = getSelectedBackup();
                        if (backup != null) {
                            fileNameItem.setValue(uploadProgress.getName());
                            backup.setLocalBackupsetPathForDisplay(uploadProgress.getName());
                            raftEpTable.refreshElement(raftEpTable.getSelectElement());
                        }
                        super.afterUploadSuccess(uploadProgress);
                    }

                    @Override
                    protected String getUploadURL() {
                        Object selected = raftEpTable.getSelectElement();
                        if (selected != null && selected instanceof DeployRaft) {
                            // The identity is the encrypted "deployId/groupName". For example,
                            // deploy 12 and group G1 give encrypt("12/G1"), which ties the upload
                            // to that group. The URL is empty when no group is selected.
                            return "fileUpload?module=" + DemModule.DEPLOY.toString() + "&"
                                    + "identity" + "=" + CryptFieldModel.encrypt(metaData.getDeployId() + "/" + ((DeployRaft) selected).getName());
                        }
                        return "";
                    }

                    @Override
                    protected void afterUploadStart() {
                        // Clears the name on the backup captured when the button was clicked, so
                        // an unfinished upload fails the next-page check.
                        backup.setLocalBackupsetPathForDisplay(null);
                        raftEpTable.refreshElement(raftEpTable.getSelectElement());
                    }
                };
                dialog.draw();
            }
        });

        fileUploadForm.setFields(fileNameItem, uploadButtonItem);

        fileUploadItem = new CanvasItem();
        fileUploadItem.setWidth("*");
        fileUploadItem.setHeight(30);
        fileUploadItem.setShowTitle(false);
        fileUploadItem.setColSpan(2);
        fileUploadItem.setCanvas(fileUploadForm);
    }

    protected CommonTable createTable() {
        // Columns are name, backup type, backup source and config files. Group rows fill the first
        // three; instance rows fill the first and last.
        return new CommonTable() {
            @Override
            protected String[] getColumnHeaders() {
                return new String[]{"RAFT组/实例", "备份方式", "备份集来源", "配置文件"};
            }

            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                switch (columnIndex) {
                case 0:
                    return 200;
                case 1:
                    return 100;
                case 2:
                    return 300;
                case 3:
                    return "*";
                default:
                    return super.getColumnWidthCommon(columnIndex);
                }
            }

            @Override
            protected boolean getColumnEscapeHTML(int columnIndex) {
                // Columns 0 and 3 carry img and div markup, so HTML escaping is turned off for
                // them only.
                switch (columnIndex) {
                case 0:
                case 3:
                    return false;
                default:
                    return super.getColumnEscapeHTML(columnIndex);
                }
            }

            @Override
            protected Object getColumnText(Object element, int columnIndex) {
                if (element instanceof DeployRaft) {
                    DeployRaft raft = (DeployRaft) element;
                    switch (columnIndex) {
                    case 0:
                        return raft.getName();
                    case 1:
                        return raft.getBackup().getTypeString();
                    case 2:
                        return raft.getBackup().getSourceString();
                    default:
                        return "";
                    }
                }
                // Any row that is not a group is cast to DeployDpcEp, which matches the rows
                // afterCurrentPageShow builds.
                DeployDpcEp ep = (DeployDpcEp) element;
                switch (columnIndex) {
                case 0:
                    // Puts a connector icon before the name, which the inherited
                    // getRedeployStyledEpName styles.
                    return "<img src=\"" + Images.CONNECTOR_END + "\" width=\"25\" height=\"25\" align=\"left\"/>" + getRedeployStyledEpName(ep);
                case 3:
                    StringBuilder sb = new StringBuilder();
                    // One file badge for each of dm.ini and dmarch.ini that has content. An
                    // instance with neither gets an empty cell.
                    BaseIni[] inis = new BaseIni[]{ep.getIni(), ep.getDmArchIni()};
                    for (BaseIni ini : inis) {
                        if (CStringUtil.isNotEmpty(ini.getRawContent())) {
                            sb.append("<div style=\"display: inline-block;\">")
                            .append("<img src=\"").append(Images.FILE_EXIST).append("\" width=\"16\" height=\"16\" align=\"left\"/>")
                            .append("<div style=\"display: inline-block;white-space: nowrap;padding-left: 5px;padding-right: 5px\">")
                            .append(ini.getIniName()).append("</div></div>");
                        }
                    }
                    return sb.toString();
                default:
                    return "";
                }
            }
        };
    }

    private String getDbUrl(Database db) {
        return new StringBuilder("jdbc:dm://").append(db.getOuterIp()).append(":").append(db.getPort()).append("?user=").append(db.getUserName())
                .append("&password=").append(db.getPassword()).append("&").append(CStringUtil.trimToEmpty(db.getUrlConnParams(""))).toString();
    }

    private void switchShowable(boolean isRaft) {
        // For a group, it shows the type radio and fires its change to show the matching sub-form.
        // For an instance, it hides all backup editors and shows the ini tabs through the
        // CanvasItem that holds the TabSet.
        if (isRaft) {
            backupTypeItem.show();
            backupTypeItem.fireEvent(new ChangedEvent(backupTypeItem.getJsObj()));
            iniFileTabSet.getCanvasItem().hide();
        } else {
            backupTypeItem.hide();
            onlineItem.hide();
            remoteItem.hide();
            fileUploadItem.hide();
            iniFileTabSet.getCanvasItem().show();
        }
    }

    /**
     * 当表格选中为RAFT组时有效，否则返回null
     */
    private RedeployBackup getSelectedBackup() {
        Object e = raftEpTable.getSelectElement();
        if (e instanceof DeployRaft) {
            return ((DeployRaft) e).getBackup();
        }
        return null;
    }

    private List<DeployApplyKVParam> buildOnlineApplyKVParams(RedeployBackup backup) {
        // The three parameter names must match the keys in setParamValue; the display names are
        // what the apply dialog shows.
        List<DeployApplyKVParam> params = new ArrayList<>(3);
        DeployApplyKVParam param = new DeployApplyKVParam();
        param.setParamDisplayName("联机备份配置选项");
        param.setParamName("BACKUP_PARAM");
        param.setParamValue(backup.getBackupParams());
        params.add(param);

        param = new DeployApplyKVParam();
        param.setParamDisplayName("备份到共享目录");
        param.setParamName("SHARE_FOLDER");
        param.setParamValue(backup.isShareFolder());
        params.add(param);

        param = new DeployApplyKVParam();
        param.setParamDisplayName("共享目录");
        param.setParamName("SHARED_FOLDER");
        param.setParamValue(backup.getSharedFolder());
        params.add(param);
        return params;
    }

    private void setParamValue(RedeployBackup backup, String paramName, Object paramValue) {
        // Unknown names are ignored. The casts rely on the value types that
        // buildOnlineApplyKVParams puts in: two strings and one boolean.
        if ("BACKUP_PARAM".equals(paramName)) {
            backup.setBackupParams((String) paramValue);
        } else if ("SHARE_FOLDER".equals(paramName)) {
            backup.setShareFolder((Boolean) paramValue);
        } else if ("SHARED_FOLDER".equals(paramName)) {
            backup.setSharedFolder((String) paramValue);
        }
    }

    private Tab createIniFileTab(BaseIni ini) {
        // The tab is titled with the ini name, which the add menu uses to find open tabs. Edits
        // reach the BaseIni only when the text area loses focus. The row refresh then updates the
        // config column, so a file that was empty gets its badge.
        Tab tab = new Tab(ini.getIniName(), Images.FILE_INI);
        TextAreaItem textAreaItem = new TextAreaItem();
        textAreaItem.setShowTitle(false);
        textAreaItem.setColSpan(2);
        textAreaItem.setHeight("*");
        textAreaItem.setWidth("*");
        textAreaItem.setValue(ini.getRawContent());
        textAreaItem.addBlurHandler(new EditorExitHandler() {

            @Override
            public void onEditorExit(EditorExitEvent event) {
                ini.setRawContent(textAreaItem.getValueAsString());
                raftEpTable.refreshElement(raftEpTable.getSelectElement());
            }
        });
        DynamicForm form = new DynamicForm();
        form.setWidth100();
        form.setHeight100();
        form.setFields(textAreaItem);
        tab.setPane(form);
        return tab;
    }
}
