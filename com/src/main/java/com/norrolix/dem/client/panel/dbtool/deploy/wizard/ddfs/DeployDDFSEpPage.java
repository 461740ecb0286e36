/*
 * Provides the deploy wizard page where the DFS components are placed on hosts and given ports:
 * DSS (type 6), DCS (7), DCS backing database (8), DRS (9) and DRAS (11), shown as host rows
 * followed by their instance rows in a tree table. The DCS data-watching checkbox rebuilds the
 * instances. With it on, every backing database is linked to its own DCS and given a primary or
 * standby mode; with it off, one backing database and one DCS remain. When the user moves on,
 * beforeNextPageShow checks the rows and ports locally and then starts an asynchronous remote
 * check. The callback from that check runs checkEpType, which counts the types and rebuilds the
 * DRS groups, then sets deploy paths and fills the separate DCS watcher metadata. All of this
 * works on the shared metaData, always cast to DeployDDFSMetaData, and on epTable, and it needs
 * createToolStrip to run before afterCurrentPageShow.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard.ddfs;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeIp;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy.ddfs.DeployDDFSConfigServiceDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy.ddfs.DeployDDFSEpAddDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy.ddfs.DeployDDFSParamConfigDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployGroup;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDCS;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDCSDb;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDDFSEp;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDDFSMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDRAS;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDRS;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDRSGroup;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDSS;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.BaseDeployEpTable;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.DeployEpConfigPage;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses the base page's metaData, epTable, deployNameItem, asServiceItem, configServiceItem and
 * hasConfig, and overrides its hooks so that table editing, defaults and validation follow the DFS
 * component rules.
 */
public class DeployDDFSEpPage extends DeployEpConfigPage {

    /**
     * Assigned only in createToolStrip. Its value mirrors the dcsIsPs flag in metaData, and its
     * change handler is what rebuilds the DCS and backing database instances.
     */
    private CheckboxItem dcsWatcherBtn;

    /**
     * Delegates to the two-argument constructor with the fixed page id used for the DFS machine
     * split step.
     */
    public DeployDDFSEpPage(DeployMetaData metaData) {
        this("page_ddfs_ep_config", metaData);
    }

    /**
     * The base constructor must run first, since the title and description are set on the page it
     * creates.
     */
    public DeployDDFSEpPage(String pageId, DeployMetaData metaData) {
        super(pageId, metaData);
        setTitle("DFS机器划分");
        setDescription("DFS相关组件机器划分及端口配置");
    }

    /**
     * 是否需要配置部署的服务端类型
     *
     * @return
     */
    @Override
    protected boolean needConfigEpType() {
        // Returning false keeps the early exit in createDefaultEps inactive. As a result, defaults
        // are created on every host in the agent map.
        return false;
    }

    @Override
    public void afterCurrentPageShow() {
        // The base behaviour runs before the ownership fix-up and the checkbox refresh below.
        super.afterCurrentPageShow();
        // 确保实例指向其所属的部署主机
        List<DeployMainframe> mainframes = metaData.getDeployMainframes();
        // A missing mainframe list or a missing instance list is skipped rather than treated as an
        // error, so the fix-up does nothing when metaData has no hosts yet.
        if (mainframes != null) {
            for (DeployMainframe mainframe : mainframes) {
                List<DeployEp> epList = mainframe.getEpList();
                if (epList != null) {
                    for (DeployEp ep : epList) {
                        // The check is by reference, so an instance is relinked only when it
                        // points at a different object, such as an equal copy of its host. This
                        // lets later code that follows ep.getDeployMainframe() reach the same
                        // object that metaData holds.
                        if (ep.getDeployMainframe() != mainframe) {
                            ep.setDeployMainframe(mainframe);
                        }
                    }
                }
            }
        }
        // The checkbox is set from metaData on every show. Its change handler rebuilds the
        // instance list, so it is fired only the first time, while hasConfig is false, so edits
        // made earlier are kept.
        dcsWatcherBtn.setValue(dcsIsPs());
        if (hasConfig) {
            return;
        }
        // Firing a ChangedEvent built on the checkbox's own JavaScript object runs the handler
        // registered in createToolStrip, just as a user click would. That handler reads the value
        // set above and rebuilds the table from it.
        dcsWatcherBtn.fireEvent(new ChangedEvent(dcsWatcherBtn.getJsObj()));
    }

    @Override
    public void fillPage(DeployMetaData existMetaData) {
        // The base page copies the common settings first. Then the DCS watching flag is carried
        // over from the existing metadata, so afterCurrentPageShow sets the checkbox to the stored
        // choice.
        super.fillPage(existMetaData);
        ((DeployDDFSMetaData) metaData).setDcsIsPs(((DeployDDFSMetaData) existMetaData).isDcsIsPs());
    }

    /**
     * refresh table
     *
     * @param mainframeList
     */
    @Override
    protected void refreshTable(List<DeployMainframe> mainframeList) {
        // Builds a flat list in host order, with each host followed by its instances. expandAll is
        // then called so that every host's instance rows show.
        List<Object> elements = new ArrayList<Object>();
        for (DeployMainframe deployMainframe : mainframeList) {
            elements.add(deployMainframe);
            List<DeployEp> epList = deployMainframe.getEpList();
            // Unlike afterCurrentPageShow, there is no null guard here, so every mainframe passed
            // in is expected to have a non-null instance list.
            for (DeployEp ep : epList) {
                // While DCS data watching is on, DCS rows are hidden, because each DCS backing
                // database row carries its DCS in the extra columns.
                if (dcsIsPs() && ep.getEpType() == 7) {
                    continue;
                }
                elements.add(ep);
            }
        }
        // The table contents are replaced as a whole, not updated row by row.
        epTable.setElements(elements.toArray());
        epTable.expandAll();
    }

    @Override
    public void createUpForm(DynamicForm form) {
        // Only the deploy name field goes on the upper form; the service options are on the tool
        // strip.
        form.setFields(new FormItem[] { deployNameItem });
    }

    @Override
    public void beforeNextPageShow(final BooleanCallback callback) {
        // Boolean.FALSE.equals treats a null visibility the same as visible. So the name is
        // checked and stored unless the field was explicitly hidden.
        if (!Boolean.FALSE.equals(deployNameItem.getVisible())) {
            String deployName = null;
            // trimToEmpty turns a null field value into an empty string, so checkDeployName always
            // receives a non-null name.
            deployName = CStringUtil.trimToEmpty(deployNameItem.getValueAsString());
            // checkDeployName is responsible for any error shown to the user, so this method only
            // reports false to the wizard callback.
            boolean flag = checkDeployName(deployName, epTable);
            if (!flag) {
                callback.execute(false);
                return;
            }
            // The name is written to metaData only after it passes the check, so a rejected name
            // leaves the earlier value in place.
            metaData.setDeployName(deployName);
        }
        // The DCS watcher metadata follows the main deploy name, service flag and service infix
        // names, so both deployments use the same naming.
        getDcsDmwatcherMetaData().setDeployName(metaData.getDeployName());
        // 是否部署为服务
        if (asServiceItem != null) {
            // The watcher metadata copies its service settings from metaData right after they are
            // set, which keeps the two in step.
            metaData.setDeployAsService(asServiceItem.getValueAsBoolean());
            getDcsDmwatcherMetaData().setDeployAsService(metaData.isDeployAsService());
            getDcsDmwatcherMetaData().setDmserverServiceInfixName(metaData.getDmserverServiceInfixName());
            getDcsDmwatcherMetaData().setDmwatcherServiceInfixName(metaData.getDmwatcherServiceInfixName());
        }
        // 从表格中读取最新值
        List<DeployMainframe> mainFrames = new ArrayList<DeployMainframe>();
        // getElements returns host and instance rows mixed together in table order. A single pass
        // over them both collects the hosts and validates each instance.
        Object[] objs = epTable.getElements();
        DeployEp dcsEp = null;
        // A row that fails a check ends the pass at once. metaData.setDeployMainframes has not run
        // yet at that point, so metaData keeps its previous host list.
        for (Object tmpObj : objs) {
            if (tmpObj instanceof DeployMainframe) {
                // A mainframe with no instances is removed from the table and left out of the list
                // saved to metaData, so it is never deployed.
                if (((DeployMainframe) tmpObj).getEpList().size() == 0) {
                    // 主机下没有任何实例,不被记录
                    epTable.removeElement(tmpObj);
                    continue;
                } else {
                    mainFrames.add((DeployMainframe) tmpObj);
                }
            }
            // A row that needs an inner IP but has none stops validation here, before the port
            // checks and the remote check run.
            if (tmpObj instanceof DeployDDFSEp && ((DeployDDFSEp) tmpObj).needConfigInnerIp() && CStringUtil.isEmpty(((DeployDDFSEp) tmpObj).getInnerIp())) {
                SimpleMessageDialog.openError(((DeployDDFSEp) tmpObj).getFullName() + "的连接IP不能为空!");
                callback.execute(false);
                return;
            }
            // dcs端口要求一致
            if (tmpObj instanceof DeployEp && ((DeployEp) tmpObj).getEpType() == 8) {
                if (dcsEp == null) {
                    // The first DCS backing database found sets the DCS port that every later one
                    // is compared with.
                    dcsEp = ((DeployDCSDb) tmpObj).getDeployDcs();
                } else {
                    // Two backing databases that share one DCS are not compared. Only distinct DCS
                    // instances with different instance ports end validation.
                    if (dcsEp != ((DeployDCSDb) tmpObj).getDeployDcs() && dcsEp.getInstPort() != ((DeployDCSDb) tmpObj).getDeployDcs().getInstPort()) {
                        SimpleMessageDialog.openError("DCS(" + dcsEp.getDeployMainframe().getHost() + ":" + dcsEp.getInstPort() + ")" + "与" + "DCS("
                                + ((DeployDCSDb) tmpObj).getDeployDcs().getDeployMainframe().getHost() + ":" + ((DeployDCSDb) tmpObj).getDeployDcs().getInstPort() + ")"
                                + "端口不一致,要求DCS端口配置一致!");
                        callback.execute(false);
                        return;
                    }
                }
            }
        }
        // The hosts that still have instances are saved before the port check, so both checks
        // below see the pruned list.
        metaData.setDeployMainframes(mainFrames);
        // 检查端口冲突
        boolean flag = checkEpParamsForLocal(metaData instanceof DeployDDFSMetaData ? ((DeployDDFSMetaData) metaData).getAllDeployMainframes() : mainFrames, false);
        // The local checks run before the remote check starts, so the asynchronous remote call
        // happens only after every local rule has passed. Every failure path calls
        // callback.execute(false) exactly once and then returns.
        if (!flag) {
            callback.execute(false);
            return;
        }

        // 远程检查
        checkEpParamsForRemote(metaData, dcsIsPs(), callBackAfterCheckRemote(callback, metaData.getDeployName(), mainFrames));
    }

    /**
     * The DCS watcher deployment has its own metadata object, held inside the DDFS metadata. Every
     * use on this page goes through this accessor.
     */
    protected DeployMetaData getDcsDmwatcherMetaData() {
        return ((DeployDDFSMetaData) metaData).getDcsDmwatcherMetaData();
    }

    @Override
    protected boolean allowNullInstName(DeployEp tmpEp) {
        // A DCS row has no instance name of its own, so only it may leave the name empty.
        if (tmpEp.getEpType() == 7) {
            // Every other type has to have an instance name when names are validated.
            return true;
        } else {
            return false;
        }
    }

    /**
     * 当远程检查完成后执行的回调方法；由于是异步的,所以放在这里执行
     *
     * @param deployName
     * @param mainFrames
     * @return
     */
    public BooleanCallback callBackAfterCheckRemote(final BooleanCallback callBack, final String deployName, final List<DeployMainframe> mainFrames) {
        // The remote check runs asynchronously, so the steps that depend on it run inside this
        // callback. The captured callBack is completed exactly once on each path: false on failure
        // or refusal, and true through doCallBackAfterCheckRemote.
        return new BooleanCallback() {

            @Override
            public void execute(Boolean value) {
                // value is unboxed here, so a null Boolean from the remote check would throw
                // instead of counting as false.
                if (value) {
                    // checkEpType also rebuilds and stores the DRS groups, so it has to run before
                    // the group list is read below.
                    if (!checkEpType(mainFrames)) {
                        callBack.execute(false);
                        return;
                    }
                    // 若DRS组配置了DRS主备节点的话,但是没有配置DRAS组件实例信息，也没有配置DRS备节点2的信息的话,提示用户
                    List<DeployDRSGroup> drsGroups = ((DeployDDFSMetaData) metaData).getDeployDRSGroupList();
                    // Reads the DRS group list held by the DDFS metadata. A null list means there
                    // are no groups, and the deploy goes ahead straight away.
                    if (drsGroups != null) {
                        // Set once any group matches; the loop stops at the first match, since a
                        // single warning is enough.
                        boolean existNoDras = false;
                        for (DeployDRSGroup drsGroup : drsGroups) {
                            // Groups without a primary DRS are not considered for this warning.
                            if (drsGroup.getPrimaryDrs() != null) {
                                if (drsGroup.getDeployDrasList() == null || drsGroup.getDeployDrasList().size() == 0) {
                                    // The warning applies only to a group with a primary, no DRAS
                                    // and exactly one standby. A second standby or a DRAS is
                                    // enough.
                                    if (drsGroup.getStandbyDrsList().size() == 1) {
                                        existNoDras = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (existNoDras) {
                            // The question is asynchronous, so the answer handler decides whether
                            // deployment goes ahead. The check that follows stops this method from
                            // going ahead on its own.
                            SimpleMessageDialog.openQuestion("存在DRS组存在一主一备，但没有配置DRAS或两个备,是否继续?", new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {
                                @Override
                                public void onButtonClick(String buttonId) {
                                    // Only the button id "是" continues. Any other button, such as
                                    // a no or close button, ends the step with false.
                                    if ("是".equals(buttonId)) {
                                        // 组装MetaData数据，通过远程安装框架负责部署
                                        doCallBackAfterCheckRemote(callBack, deployName, mainFrames);
                                        return;
                                    } else {
                                        callBack.execute(false);
                                        return;
                                    }
                                }
                            });
                            // The dialog answer calls callBack later, so this returns to stop the
                            // direct deploy call below.
                            return;
                        }
                    }
                    // 组装MetaData数据，通过远程安装框架负责部署
                    doCallBackAfterCheckRemote(callBack, deployName, mainFrames);
                } else {
                    // A failed remote check passes false straight through without running any
                    // further checks.
                    callBack.execute(false);
                }
            }

        };
    }

    /**
     * Sets each mainframe's deploy path to its work directory plus the deploy name, then copies
     * path, mainframe and work directory into the watcher mainframe with the same mainframe id.
     */
    private void doCallBackAfterCheckRemote(BooleanCallback callBack, final String deployName, final List<DeployMainframe> mainFrames) {
        // 组装MetaData数据，通过远程安装框架负责部署
        for (DeployMainframe tmpMainframe : mainFrames) {
            // The host's OS decides which path separator is used for its deploy path.
            boolean isWin = tmpMainframe.isWin();
            String deployDirPath = "";
            // The separator is added only when missing. For example "/opt/dm" with name "d1" gives
            // "/opt/dm/d1", and "/opt/dm/" gives the same.
            if (tmpMainframe.getWorkDirPath().endsWith(CSystemUtil.getFileSeparator(isWin))) {
                deployDirPath = tmpMainframe.getWorkDirPath() + deployName;
            } else {
                deployDirPath = tmpMainframe.getWorkDirPath() + CSystemUtil.getFileSeparator(isWin) + deployName;
            }
            // Every host's deploy path is reset from its current work directory each time, so
            // repeating this step gives the same result.
            tmpMainframe.setDeployPath(deployDirPath);
            // Watcher mainframes are matched to page hosts by mainframe id, not by object, because
            // createDcsGroup builds them as copies. Watcher hosts with no match keep their old
            // values.
            for (DeployMainframe mf1 : getDcsDmwatcherMetaData().getDeployMainframes()) {
                if (tmpMainframe.getMainframe().getId().equals(mf1.getMainframe().getId())) {
                    mf1.setDeployPath(tmpMainframe.getDeployPath());
                    mf1.setMainframe(tmpMainframe.getMainframe());
                    mf1.setWorkDirPath(tmpMainframe.getWorkDirPath());
                    break;
                }
            }
        }
        // The DCS group is built after the paths are set, so the watcher mainframes built from the
        // DCS backing databases carry the new paths.
        createDcsGroup();
        // Reporting true lets the wizard move on, and it happens only after the paths and the DCS
        // watcher group have been set.
        callBack.execute(true);
    }

    /**
     * cretate dcs group for dmwatcher
     */
    protected void createDcsGroup() {
        // Builds the watcher data only while DCS watching is on. Otherwise the watcher groups are
        // cleared.
        if (dcsIsPs()) {
            List<DeployGroup> groups = new ArrayList<DeployGroup>();
            DeployGroup dcsGroup = new DeployGroup();
            // The one watcher group always has the fixed name "GRP1". The primary backing database
            // is its primary and every standby backing database is added as a standby.
            dcsGroup.setGroupName("GRP1");
            dcsGroup.setPrimaryEp(((DeployDDFSMetaData) metaData).getDeployPrimaryDCSDb());
            List<DeployDCSDb> standbDbs = ((DeployDDFSMetaData) metaData).getDeployStandbyDCSDbs();
            for (DeployDCSDb standbyDb : standbDbs) {
                dcsGroup.addStandbyEp(standbyDb);
            }
            groups.add(dcsGroup);
            getDcsDmwatcherMetaData().setDeployGroups(groups);

            // 根据DCS后台库所在主机构建DCS数据守护的部署主机
            List<DeployDCSDb> dcsDbList = ((DeployDDFSMetaData) metaData).getDeployDCSDbList();
            // Holds one copied host per distinct host name, in the order backing databases are
            // met. These copies become the watcher's deploy hosts.
            List<DeployMainframe> mainframes = new ArrayList<DeployMainframe>();
            Map<String, DeployMainframe> mainframeMap = new HashMap<String, DeployMainframe>();
            // Backing databases are grouped by host, so two databases on one host share one copied
            // mainframe.
            for (DeployDCSDb dcsDb : dcsDbList) {
                DeployMainframe newMainframe = mainframeMap.get(dcsDb.getDeployMainframe().getHost());
                if (newMainframe == null) {
                    // The copied mainframe is what the watcher metadata gets; the copy is added to
                    // the map before use, so each host is copied only once.
                    newMainframe = dcsDb.getDeployMainframe().copy();
                    mainframeMap.put(dcsDb.getDeployMainframe().getHost(), newMainframe);
                    mainframes.add(newMainframe);
                }
                // Only backing databases are added to the copied hosts, so the watcher hosts
                // contain no DSS, DRS or other instances.
                newMainframe.addEp(dcsDb);
            }
            for (DeployMainframe mainframe : mainframes) {
                // groupEpByWatch is called once per copied host, after all of its backing
                // databases have been added.
                getDcsDmwatcherMetaData().groupEpByWatch(mainframe);
            }
            // Replaces any watcher hosts set earlier, so toggling the option and deploying again
            // does not pile up stale hosts.
            getDcsDmwatcherMetaData().setDeployMainframes(mainframes);
        } else {
            // Clearing the groups leaves the watcher metadata with nothing to deploy while DCS
            // watching is off.
            getDcsDmwatcherMetaData().setDeployGroups(null);
        }
    }

    /**
     * 检查DSS,DCS,DCS后台库,DRS,DRAS实例的类型及数量配置
     *
     * @param mainframeList
     * @return
     */
    @Override
    protected boolean checkEpType(final List<DeployMainframe> mainframeList) {

        // One list per type is used for the count limits and for the minimum checks that run after
        // the loop.
        List<DeployEp> dssEpList = new ArrayList<DeployEp>();
        List<DeployEp> dcsEpList = new ArrayList<DeployEp>();
        List<DeployEp> dcsDbEpList = new ArrayList<DeployEp>();
        List<DeployEp> drsEpList = new ArrayList<DeployEp>();
        // Keyed by DRS group name. Each value holds every DRS and DRAS that names that group, in
        // host and instance order.
        Map<String, List<DeployDRS>> groupDrsMap = new HashMap<String, List<DeployDRS>>();
        // Backing database mode counts. They drive the primary, standby and normal rules checked
        // after the loop.
        int primaryDcsDb = 0;
        int standbyDcsDb = 0;
        int normalDcsDb = 0;
        // 检查部署的组件类型
        for (DeployMainframe tempMainframe : mainframeList) {
            List<DeployEp> epList = tempMainframe.getEpList();
            for (DeployEp tmpEp : epList) {
                // Any type other than 6, 7, 8, 9 and 11 ends the check and asks the user to set
                // the type.
                switch (tmpEp.getEpType()) {
                case 6:
                    // The limit is checked before adding, so the 100th DSS is accepted and the
                    // 101st ends the check with an error.
                    if (dssEpList.size() < 100) {
                        dssEpList.add(tmpEp);
                    } else {
                        SimpleMessageDialog.openError("不能配置超过100个DSS!");
                        return false;
                    }
                    break;
                case 7:
                    // At most 3 DCS. The limit also applies to DCS rows hidden from the table
                    // while watching is on, because the loop walks the host instance lists, not
                    // the table rows.
                    if (dcsEpList.size() < 3) {
                        dcsEpList.add(tmpEp);
                    } else {
                        SimpleMessageDialog.openError("不能配置超过3个DCS!");
                        return false;
                    }
                    break;
                case 8:
                    // At most 3 backing databases. Because the DCS count has to equal this count,
                    // this also keeps the total to three databases.
                    if (dcsDbEpList.size() < 3) {
                        dcsDbEpList.add(tmpEp);
                        // Mode 2 counts as a primary backing database and mode 3 as a standby; any
                        // other mode counts as a non primary standby one.
                        if (((DeployDCSDb) tmpEp).getMode() == 2) {
                            primaryDcsDb++;
                        } else if (((DeployDCSDb) tmpEp).getMode() == 3) {
                            standbyDcsDb++;
                        } else {
                            normalDcsDb++;
                        }
                    } else {
                        SimpleMessageDialog.openError("不能配置超过3个DCS后台库!");
                        return false;
                    }
                    break;
                case 9:
                    // At most 16 DRS across all groups. DRAS instances are not counted toward this
                    // limit.
                    if (drsEpList.size() < 16) {
                        drsEpList.add(tmpEp);
                        // DRS instances are grouped by their group name. Because the map is keyed
                        // by that name, DRS and DRAS with the same name end up in one group.
                        String groupName = ((DeployDRS) tmpEp).getDrsGroup().getGrpName();
                        List<DeployDRS> drses = groupDrsMap.get(groupName);
                        // When a group is met for the first time, a new list is created. The list
                        // is put back every time, which is harmless for a list that already
                        // exists.
                        if (drses == null) {
                            drses = new ArrayList<DeployDRS>();
                        }
                        drses.add((DeployDRS) tmpEp);
                        groupDrsMap.put(groupName, drses);
                    } else {
                        SimpleMessageDialog.openError("不能配置超过16个DRS!");
                        return false;
                    }
                    break;
                case 11:
                    // A DRAS must name a group, because it is assigned only through the map. A DRS
                    // with an empty name is grouped under that empty name instead.
                    String groupName = ((DeployDRAS) tmpEp).getDrsGroup().getGrpName();
                    if (CStringUtil.isEmpty(groupName)) {
                        SimpleMessageDialog.openError("DRAS(" + ((DeployDRAS) tmpEp).getInstName() + ")的组名不能为空!");
                        return false;
                    }
                    // A DRAS whose group has no DRS still gets its own entry here. The group
                    // checks later reject it, because the group has no primary.
                    List<DeployDRS> drses = groupDrsMap.get(groupName);
                    if (drses == null) {
                        drses = new ArrayList<DeployDRS>();
                    }
                    // A DRAS goes into the same list as the DRS of its group; it is told apart
                    // later by type 11.
                    drses.add((DeployDRS) tmpEp);
                    groupDrsMap.put(groupName, drses);
                    break;
                default:
                    SimpleMessageDialog.openError("请配置实例" + tmpEp.getInstName() + "的类型!");
                    return false;
                }
            }
        }
        // 检查DCS及DCS后台库的配置
        if (dcsEpList.size() < 1) {
            SimpleMessageDialog.openWarning("至少需要配置1个DCS!");
            return false;
        }
        if (dcsDbEpList.size() < 1) {
            SimpleMessageDialog.openWarning("至少需要配置1个DCS后台库!");
            return false;
        }
        // Each DCS needs its own backing database, so the two counts must match. For example, 2
        // DCS and 3 backing databases are rejected.
        if (dcsEpList.size() != dcsDbEpList.size()) {
            SimpleMessageDialog.openWarning("DCS个数与DCS后台库个数不一致!");
            return false;
        }
        // For example, backing database modes 2, 3 and 3 pass every rule below. Modes 2 and 1 stop
        // at the primary-with-normal rule, and modes 1 and 1 stop at the normal count rule.
        if (primaryDcsDb > 1) {
            SimpleMessageDialog.openWarning("不能存在大于1个主DCS后台库!");
            return false;
        }
        if (standbyDcsDb > 2) {
            SimpleMessageDialog.openWarning("不能存在大于2个备DCS后台库!");
            return false;
        }
        // The DCS primary and standby rules that follow allow either one normal backing database,
        // or one primary with one or two standbys and no normal ones.
        if (primaryDcsDb > 0 && standbyDcsDb == 0) {
            SimpleMessageDialog.openWarning("存在主DCS后台库,则需要配置对应的备DCS后台库!");
            return false;
        }
        if (primaryDcsDb > 0 && normalDcsDb > 0) {
            SimpleMessageDialog.openWarning("存在主DCS后台库,则DCS后台库都需要配置为主备模式!");
            return false;
        }
        if (standbyDcsDb > 0 && primaryDcsDb == 0) {
            SimpleMessageDialog.openWarning("存在备DCS后台库,则需要配置对应的主DCS后台库!");
            return false;
        }
        if (standbyDcsDb > 0 && normalDcsDb > 0) {
            SimpleMessageDialog.openWarning("存在备DCS后台库,则DCS后台库都需要配置为主备模式!");
            return false;
        }
        if (normalDcsDb > 1) {
            SimpleMessageDialog.openWarning("非主备模式DCS最多只能配置1个!");
            return false;
        }
        // 不能存在同一个机器部署一主一备的场景 check dcspriamry and dcsstandy must on different mainframe
        DeployEp deployDcsDb = dcsDbEpList.get(0);
        // The list has at least one entry, because the minimum check above has passed. Each later
        // backing database is compared by mainframe id with the first one only.
        for (int i = 1; i < dcsDbEpList.size(); i++) {
            if (deployDcsDb.getDeployMainframe().getMainframe().getId().equals(dcsDbEpList.get(i).getDeployMainframe().getMainframe().getId())) {
                SimpleMessageDialog.openError("DCS后台库" + deployDcsDb.getInstName() + "(" + deployDcsDb.getDeployMainframe().getHost() + ":" + deployDcsDb.getInstPort()
                        + ")与DCS后台库" + dcsDbEpList.get(i).getInstName() + "(" + dcsDbEpList.get(i).getDeployMainframe().getHost() + ":" + dcsDbEpList.get(i).getInstPort()
                        + ")不能部署在同一台主机上!");
                return false;
            }
        }

        // DSS and DRS minimums are checked only after the DCS rules, so DCS problems are reported
        // first.
        if (dssEpList.size() < 1) {
            SimpleMessageDialog.openWarning("至少需要配置1个DSS!");
            return false;
        }
        // At least one DRS is needed overall, not one per group.
        if (drsEpList.size() < 1) {
            SimpleMessageDialog.openWarning("至少需要配置1个DRS!");
            return false;
        }
        // 按组检查DRS配置并构建DRS组
        DeployDRSGroup drsGroup = null;

        // Each group name gets a fresh DeployDRSGroup, and every DRS and DRAS in it is pointed at
        // that object, so instances with the same name share one group object.
        for (Map.Entry<String, List<DeployDRS>> entry : groupDrsMap.entrySet()) {
            String groupName = entry.getKey();
            // A new group object is made on every call, so every member's group is replaced rather
            // than edited in place.
            drsGroup = new DeployDRSGroup();
            drsGroup.setGrpName(groupName);
            // Parent metadata instances with the same group name are moved to the new object too,
            // so they do not keep the old one.
            if (((DeployDDFSMetaData) metaData).getParentMetaData() != null) {
                // 父级metadata中同名组的实例使用新建的drsgroup
                List<DeployEp> epList = ((DeployDDFSMetaData) metaData).getParentMetaData().getDeployEps();
                // The parent metadata's instance list is walked so that instances there which
                // point at an old group with the same name switch to the new object.
                for (DeployEp ep : epList) {
                    // Instances with no group are skipped. An instance that has a group is
                    // expected to have a non-null name here.
                    if (ep.getDrsGroup() != null && ep.getDrsGroup().getGrpName().equals(groupName)) {
                        ep.setDrsGroup(drsGroup);
                    }
                }
            }

            // Holds the members of this group, both DRS and DRAS, that were gathered in the first
            // loop.
            List<DeployDRS> drses = entry.getValue();
            // These counts and picks are used both for the group rules and for filling the new
            // group object. If there are several normal or primary members, the last one met is
            // the one kept.
            int normalCount = 0;
            int primaryCount = 0;
            int standbyCount = 0;
            int drasCount = 0;
            DeployDRS normalDrs = null;
            DeployDRS primaryDrs = null;
            List<DeployDRS> standbyDrsList = new ArrayList<DeployDRS>();
            List<DeployDRAS> deployDrasList = new ArrayList<DeployDRAS>();
            // Every member is relinked and its ini settings are rewritten before the rules run. A
            // group that then fails a rule is left with these updates.
            for (DeployDRS drs : drses) {
                drs.setDrsGroup(drsGroup);
                // Type 11 marks a DRAS, even though it comes through the DeployDRS list. It is
                // counted and listed separately and not checked for a mode.
                if (drs.getEpType() == 11) {
                    drasCount++;
                    deployDrasList.add((DeployDRAS) drs);
                } else {
                    // Only modes 1, 2 and 3 are counted. A member with any other mode adds to no
                    // count, but is still set up below.
                    if (drs.getMode() == 1) {
                        normalCount++;
                        normalDrs = drs;
                    } else if (drs.getMode() == 2) {
                        primaryCount++;
                        primaryDrs = drs;
                    } else if (drs.getMode() == 3) {
                        standbyCount++;
                        standbyDrsList.add(drs);
                    }
                }
                // 设置drsini
                drs.getDrsIni().setDcsIp(((DeployDDFSMetaData) metaData).getDeployPrimaryOrNormalDCS().getInnerIp());
                // A second DCS address is set only when watching is on and a standby backing
                // database exists. It is taken from the DCS linked to the first standby.
                if (dcsIsPs() && ((DeployDDFSMetaData) metaData).getDeployStandbyDCSDbs().size() > 0) {
                    drs.getDrsIni().setDcsIP2(((DeployDDFSMetaData) metaData).getDeployStandbyDCSDbs().get(0).getDeployDcs().getInnerIp());
                }
                // The DCS port always comes from the primary or normal DCS, so every DRS points at
                // that instance's port.
                drs.getDrsIni().setDcsPort(((DeployDDFSMetaData) metaData).getDeployPrimaryOrNormalDCS().getInstPort());
                // The local archive path is the instance path plus the host separator plus "arch",
                // for example "/dm/drs1/arch".
                drs.getDrsIni().setLocalArchPath(drs.getPath() + drs.getDeployMainframe().getFileSeparator() + "arch");
            }
            // A NORMAL DRS must be alone in its group; one normal DRS with any other DRS or DRAS
            // is rejected.
            if (normalCount > 0 && drses.size() > 1) {
                SimpleMessageDialog.openError("DRS组" + groupName + "存在NORMAL模式的DRS,不允许再有其他DRS或DRAS!");
                return false;
            }
            // For example, a group with two mode 2 DRS is rejected here, before the standby rules
            // are checked.
            if (primaryCount > 1) {
                SimpleMessageDialog.openError("DRS组" + groupName + "存在" + primaryCount + "个PRIMARY模式的DRS,最多只能有" + 1 + "个PRIMARY模式的DRS!");
                return false;
            }
            // Standby DRS without a primary are rejected, whatever the DRAS count is.
            if (primaryCount == 0) {
                if (standbyCount >= 1) {
                    SimpleMessageDialog.openError("DRS组" + groupName + "存在" + standbyCount + "个STANDBY模式的DRS,但必须配置对应PRIMARY模式的DRS!");
                    return false;
                }
            }
            // Three standbys fail here even when a primary exists. With the next rule, this allows
            // a primary with one or two standbys.
            if (standbyCount > 2) {
                SimpleMessageDialog.openError("DRS组" + groupName + "存在" + standbyCount + "个STANDBY模式的DRS,最多只能有" + 2 + "个STANDBY模式的DRS!");
                return false;
            }
            // A group with a primary needs one or two standbys, and can have at most one DRAS.
            if (primaryCount > 0) {
                // A primary with no standby is rejected. Together with the normal rule, a group is
                // valid as a single normal DRS or as a primary with one or two standbys.
                if (standbyCount < 1) {
                    SimpleMessageDialog.openError("DRS组" + groupName + "存在PRIMARY模式的DRS,则至少需要有" + 1 + "个STANDBY模式的DRS!");
                    return false;
                }
            }
            // A DRAS is allowed only in a group that has a primary, so a DRAS on its own or next
            // to a normal DRS is rejected.
            if (drasCount > 0) {
                if (primaryCount == 0) {
                    SimpleMessageDialog.openError("DRS组" + groupName + "中存在DRAS,但必须有主备DRS,才需要配置DRAS!");
                    return false;
                }
            }
            // At most one DRAS per group is checked only for groups with a primary. Groups without
            // a primary are already rejected above if they have any DRAS.
            if (primaryCount > 0) {
                if (drasCount > 1) {
                    SimpleMessageDialog.openError("DRS组" + groupName + "中存在" + drasCount + "个DRAS,每个组最多有" + 1 + "个DRAS!");
                    return false;
                }
            }
            if (primaryCount > 0) {
                if (drasCount < 0) {
                    SimpleMessageDialog.openError("DRS组" + groupName + "中存在" + drasCount + "个DRAS,每个组至少有" + 0 + "个DRAS!");
                    return false;
                }
            }
            // In a group with a primary, every member must be on the same OS as the first member.
            if (primaryCount > 0) {
                // The first member, whether DRS or DRAS, sets the OS, and every other member is
                // compared with it by OS value.
                int os = drses.get(0).getDeployMainframe().getOs();
                for (int i = 1; i < drses.size(); i++) {
                    if (drses.get(i).getDeployMainframe().getOs() != os) {
                        SimpleMessageDialog.openError("DRS组" + groupName + "存在主备DRS的OS环境不一致,要求一致!");
                        return false;
                    }
                }
            }
            // 设置DRS组
            drsGroup.setNormalDrs(normalDrs);
            // The group is filled only after every rule for it has passed, so a group that fails
            // keeps empty role fields on its new object.
            drsGroup.setPrimaryDrs(primaryDrs);
            drsGroup.setStandbyDrsList(standbyDrsList);
            drsGroup.setDeployDrasList(deployDrasList);
        }
        // Reaching this point means every type count and every DRS group rule has passed, and each
        // group object is fully filled.
        return true;
    }

    /**
     * 检查单台主机的端口是否存在冲突
     *
     * @param deployMainFrame
     * @return
     */
    @Override
    protected boolean checkEpPort(final DeployMainframe deployMainFrame, boolean isPrimaryStandby) {
        // The host name is only used to label conflict messages from doCheckEpPort.
        String deployMainFrameName = deployMainFrame.getMainframe().getName();
        // Maps each port already seen on this host to the owner text. Because one map is shared by
        // every instance on the host, a repeated port between any two instances is reported.
        Map<Integer, String> existPortMap = new HashMap<Integer, String>();
        List<DeployEp> epList = deployMainFrame.getEpList();
        // Set after the first DCS when watching is on, so that later DCS on the same host skip the
        // port check.
        boolean checkDcsPort = false;
        for (DeployEp tmpDmMppEp : epList) {
            // 1个机器上对于DCS只提取一次端口验证
            if (tmpDmMppEp.getEpType() == 7 && checkDcsPort) {
                continue;
            }
            // getPorts and getPortParamNames take the same arguments, so both arrays line up index
            // by index.
            int[] ports = tmpDmMppEp.getPorts(dcsIsPs(), metaData.versionLargedmwatcher3_0());
            String[] portNames = tmpDmMppEp.getPortParamNames(dcsIsPs(), metaData.versionLargedmwatcher3_0());
            for (int i = 0; i < ports.length; i++) {
                int port = ports[i];
                // -1 marks a port slot that is not in use for this instance, and it is not
                // checked.
                if (port != -1) {
                    // The first conflict ends the check for this host and returns false.
                    if (!doCheckEpPort(deployMainFrameName, existPortMap, tmpDmMppEp.getDisplayInstName(false, true, false), port, portNames[i])) {
                        return false;
                    }
                }
            }
            // The flag is set only after the first DCS's ports are checked, so that one DCS is
            // always checked.
            if (dcsIsPs() && tmpDmMppEp.getEpType() == 7) {
                checkDcsPort = true;
            }
        }
        return true;
    }

    @Override
    protected void createDefaultEps(List<DeployMainframe> mainframeList, Map<String, Mainframe> dbAgentMap) {
        // Counts of existing instances by type. They are used so that defaults are added only
        // where a type is missing.
        int dssEp = 0;
        int dcsEp = 0;
        int dcsDbEp = 0;
        int drsEp = 0;
        for (DeployMainframe tmpMainframe : mainframeList) {
            // Types other than 6, 7, 8 and 9, such as DRAS, are not counted and do not change the
            // defaults.
            for (DeployEp dmEp : tmpMainframe.getEpList()) {
                if (dmEp.getEpType() == 6) {
                    dssEp++;
                } else if (dmEp.getEpType() == 7) {
                    dcsEp++;
                } else if (dmEp.getEpType() == 8) {
                    dcsDbEp++;
                } else if (dmEp.getEpType() == 9) {
                    drsEp++;
                }
            }
        }
        // Hosts are visited in the agent map's iteration order. That order decides which host
        // receives the single backing database, DCS and DRS.
        for (Mainframe tmpDbAgent : dbAgentMap.values()) {
            // needConfigEpType is false on this page, so this early exit never runs here and every
            // host in dbAgentMap is added.
            if (needConfigEpType()) {
                if (dssEp > 0 && (dcsEp > 0 || drsEp > 0)) {
                    break;
                }
            }
            // A new deploy host is created and added to the list for each agent host, even one
            // that ends up with no default instance.
            DeployMainframe mainframe = metaData.createDeployMainframe(tmpDbAgent);
            mainframeList.add(mainframe);
            // Only the first host visited gets the default backing database and DCS, and only when
            // none exists yet.
            if (dcsDbEp == 0) {
                // 主机上默认设置一个DCS后台库
                addEp(mainframe, 8);
                dcsDbEp++;
            }
            if (dcsEp == 0) {
                // 主机上默认设置一个DCS
                addEp(mainframe, 7);
                dcsEp++;
            }
            // For example, with one host it gets two DSS. With three hosts each gets one DSS. With
            // four hosts the fourth gets none, because the count has reached 3.
            if (dssEp < 3) {
                // 默认最多给3个DSS
                addEp(mainframe, 6);
                dssEp++;
                // 若只选择了1台主机配置，则会配置2个dss
                if (dbAgentMap.values().size() == 1) {
                    addEp(mainframe, 6);
                    dssEp++;
                }
            }
            // A single default DRS goes on the first host, when no DRS exists yet.
            if (drsEp == 0) {
                // 主机上默认设置1个DRS
                addEp(mainframe, 9);
                drsEp++;
            }
        }
    }

    @Override
    protected DeployEp addEp(DeployMainframe mainframe, int epType) {
        // createNewEp is taken to register the instance with the mainframe; the table is refreshed
        // by the callers.
        DeployEp ep = metaData.createNewEp(mainframe, epType);
        // The caller gets the new instance back, for example to set its DCS ports when a standby
        // backing database is added.
        return ep;
    }

    @Override
    protected void createToolStrip(final ToolStrip toolStrip) {
        // All three toolbar buttons are built the same way: they get a title, an icon and a click
        // handler that calls a page method.
        CommonButton epConfigBtn = new CommonButton(1);
        epConfigBtn.setTitle("参数配置");
        epConfigBtn.setIcon(Images.CONFIG_EDIT);
        epConfigBtn.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // Opens the parameter dialog. Its OK handler redraws the table rows.
                openEpParamConfigDialog();
            }
        });
        // Buttons appear on the strip in the order they are added.
        toolStrip.addMember(epConfigBtn);

        CommonButton addEpBtn = new CommonButton(1);
        addEpBtn.setTitle("添加实例");
        addEpBtn.setIcon(Images.ADD);
        addEpBtn.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // The target host is the selected mainframe, or the host of a selected DSS found
                // again in the table by host. If none is found and the table has one host, that
                // host is used; otherwise null lets the dialog ask.
                Object[] objs = epTable.getSelectElements();
                // Only the first selected row is used to choose the host.
                DeployMainframe deployMainframe = null;
                if (objs != null && objs.length > 0) {
                    if (objs[0] instanceof DeployMainframe) {
                        deployMainframe = (DeployMainframe) objs[0];
                    } else if (objs[0] instanceof DeployDSS) {
                        deployMainframe = ((DeployDSS) objs[0]).getDeployMainframe();
                        boolean exist = false;
                        for (Object element : epTable.getElements()) {
                            if (element instanceof DeployMainframe) {
                                if (deployMainframe.getHost().equals(((DeployMainframe) element).getHost())) {
                                    deployMainframe = (DeployMainframe) element;
                                    exist = true;
                                    break;
                                }
                            }
                        }
                        // The DSS's host is replaced by the table's host object that has the same
                        // host name, so the dialog works on the object the table shows.
                        if (!exist) {
                            deployMainframe = null;
                        }
                    }
                }
                // The fallback needs exactly one host row in the table. With none or several
                // hosts, null is passed.
                if (deployMainframe == null) {
                    List<DeployMainframe> deployMainframes = new ArrayList<DeployMainframe>();
                    for (Object element : epTable.getElements()) {
                        if (element instanceof DeployMainframe) {
                            deployMainframes.add((DeployMainframe) element);
                        }
                    }
                    if (deployMainframes.size() == 1) {
                        deployMainframe = deployMainframes.get(0);
                    }
                }
                // A null host is passed to the dialog as a null mainframe.
                onAddEpButtonClick(deployMainframe);
            }
        });
        toolStrip.addMember(addEpBtn);

        CommonButton delEpBtn = new CommonButton(1);
        delEpBtn.setTitle("刪除实例");
        delEpBtn.setIcon(Images.DELETE);
        delEpBtn.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // Removes every selected instance row. Host rows in the selection are ignored.
                onDelEpButtonClick();
            }
        });
        toolStrip.addMember(delEpBtn);

        // DCS数据守护
        dcsWatcherBtn = new CheckboxItem();
        dcsWatcherBtn.setTitle("DCS数据守护");
        // The checkbox sits on the tool strip without a title label.
        dcsWatcherBtn.setShowTitle(false);
        dcsWatcherBtn.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                // Turning DCS watching on or off rebuilds the table and the DCS instances from the
                // mainframes in metaData.
                epTable.removeElements();
                ((DeployDDFSMetaData) metaData).setDcsIsPs(dcsWatcherBtn.getValueAsBoolean());
                // The rebuild works on the host list held in metaData, not on the table rows that
                // were removed above.
                List<DeployMainframe> mainframeList = metaData.getDeployMainframes();
                List<Object> elements = new ArrayList<Object>();
                // Becomes true after the first backing database is given mode 2, so that at most
                // one primary is assigned on each toggle.
                boolean hasPrimary = false;
                // The value is read again from the checkbox, so setValue followed by a fired event
                // gives the same result as a user click.
                if (dcsWatcherBtn.getValueAsBoolean()) {// 部署DCS数据守护
                    List<DeployEp> deployDcsDbList = new ArrayList<DeployEp>();
                    List<DeployEp> deployDcsList = new ArrayList<DeployEp>();
                    // Hosts and non-DCS instances are collected as rows. DCS instances are only
                    // recorded, so the rows left hide them.
                    for (DeployMainframe deployMainframe : mainframeList) {
                        elements.add(deployMainframe);
                        for (DeployEp ep : deployMainframe.getEpList()) {
                            // DCS instances start as candidates for removal. Those linked to a
                            // backing database are taken off the list below.
                            if (ep.getEpType() == 7) {
                                deployDcsList.add(ep);
                            } else {
                                if (ep.getEpType() == 8) {
                                    deployDcsDbList.add(ep);
                                    // The first backing database found becomes primary (mode 2)
                                    // and every other one becomes standby (mode 3), in host order.
                                    if (!hasPrimary) {// 主备模式只有一个主
                                        ((DeployDCSDb) ep).setMode(2);
                                        hasPrimary = true;
                                    } else {
                                        ((DeployDCSDb) ep).setMode(3);
                                    }
                                }
                                elements.add(ep);
                            }
                        }
                    }
                    // Each backing database ends up with exactly one linked DCS, either the one it
                    // had or a new one.
                    for (DeployEp ep : deployDcsDbList) {
                        // Each backing database without a DCS gets a new one. Its ports come from
                        // an existing DCS on the same host, or else from the first DCS, and its
                        // inner IP comes from the backing database.
                        if (((DeployDCSDb) ep).getDeployDcs() == null) {
                            // create dcs ep
                            DeployDCS dcs = (DeployDCS) ((DeployDDFSMetaData) metaData).createNewEp(ep.getDeployMainframe(), 7);
                            // Tracks whether a DCS on the same host supplied the settings. If none
                            // did, the first DCS in the list is used as the source.
                            boolean seted = false;
                            for (DeployEp dcsEp : deployDcsList) {
                                if (dcsEp.getDeployMainframe().getHost().equals(ep.getDeployMainframe().getHost())) {
                                    dcs.setInstPort(dcsEp.getInstPort());
                                    dcs.setDwPort(dcsEp.getDwPort());
                                    dcs.setInnerIp(((DeployDCSDb) ep).getInnerIp());
                                    seted = true;
                                    break;
                                }
                            }
                            // When there are no DCS to copy from, the new DCS keeps the ports and
                            // inner IP that createNewEp gave it.
                            if (!seted && deployDcsList.size() > 0) {
                                dcs.setInstPort(deployDcsList.get(0).getInstPort());
                                dcs.setDwPort(deployDcsList.get(0).getDwPort());
                                dcs.setInnerIp(((DeployDCSDb) ep).getInnerIp());
                            }
                            ((DeployDCSDb) ep).setDeployDcs(dcs);
                        } else {
                            // 已存在对应的dcs实例，不对其作改变,从需要删除的列表中移除
                            deployDcsList.remove(((DeployDCSDb) ep).getDeployDcs());
                        }
                    }

                    // 没有备DCS后台库时,选取1个不同于主DCS后台库所在主机的机器添加DCS后台库
                    if (((DeployDDFSMetaData) metaData).getDeployStandbyDCSDbs().size() == 0) {
                        // Looks for the first selected host that is not the primary's host. This
                        // places the new standby on a different machine, which checkEpType
                        // requires.
                        for (Mainframe tmpDbAgent : metaData.getSelectMainframes()) {
                            // The primary here is expected to exist, because mode 2 was given to
                            // the first backing database above. This relies on the database list
                            // not being empty.
                            if (!tmpDbAgent.getId().equals(((DeployDDFSMetaData) metaData).getDeployPrimaryDCSDb().getDeployMainframe().getMainframe().getId())) {
                                // 若主机列表中存在此主机,则直接获取此主机
                                DeployMainframe mainframe = null;
                                for (DeployMainframe deployMainframe : mainframeList) {
                                    if (deployMainframe.getMainframe().getId().equals(tmpDbAgent.getId())) {
                                        mainframe = deployMainframe;
                                        break;
                                    }
                                }
                                // A selected host not yet in the list is created and added both to
                                // metaData's list and to the table rows.
                                if (mainframe == null) {
                                    // 若不存在，则添加
                                    mainframe = metaData.createDeployMainframe(tmpDbAgent);
                                    mainframeList.add(mainframe);
                                    elements.add(mainframe);
                                }
                                // The backing database comes from addEp with its linked DCS, since
                                // its DCS is read right away below.
                                DeployEp dcsDb = addEp(mainframe, 8);
                                // A DCS removed later from the same host gives the new standby its
                                // ports and inner IP, so those settings are kept.
                                for (DeployEp dcsEp : deployDcsList) {
                                    if (dcsEp.getDeployMainframe().getHost().equals(dcsDb.getDeployMainframe().getHost())) {
                                        ((DeployDCSDb) dcsDb).getDeployDcs().setInstPort(dcsEp.getInstPort());
                                        ((DeployDCSDb) dcsDb).getDeployDcs().setDwPort(dcsEp.getDwPort());
                                        ((DeployDCSDb) dcsDb).setInnerIp(((DeployDCS) dcsEp).getInnerIp());
                                        ((DeployDCSDb) dcsDb).getDeployDcs().setInnerIp(((DeployDCS) dcsEp).getInnerIp());
                                        break;
                                    }
                                }
                                elements.add(dcsDb);
                                // Only one standby is added, at most, so a single backing database
                                // becomes a primary with one standby.
                                break;
                            }
                        }
                    }
                    // 删除DCS实例
                    for (DeployEp ep : deployDcsList) {
                        // The host is captured before removal so that it can be checked afterwards
                        // for being empty.
                        DeployMainframe mainframe = ep.getDeployMainframe();
                        // This removes DCS instances left unlinked after the pass above, so no DCS
                        // remains without a backing database.
                        ep.getDeployMainframe().removeEp(ep);
                        // A host emptied by this removal is taken off the rows, though it is still
                        // in metaData's list.
                        if (mainframe.getEpList().size() == 0) {
                            elements.remove(mainframe);
                        }
                    }

                    // Fields 8 to 12 are the DCS port, MAL_PORT, MAL_INST_DW_PORT, MAL_DW_PORT and
                    // DCS DW_PORT_NUM columns; they are shown only while DCS data watching is on,
                    // and the other branch hides the same five.
                    epTable.showFields(new ListGridField[] { epTable.getAllFields()[8], epTable.getAllFields()[9], epTable.getAllFields()[10], epTable.getAllFields()[11],
                            epTable.getAllFields()[12] });
                } else {
                    // With watching off, the rebuild keeps the first backing database and the
                    // first DCS in host order, and removes the rest.
                    List<DeployEp> deployDcsDbList = new ArrayList<DeployEp>();
                    List<DeployEp> deployDcsList = new ArrayList<DeployEp>();
                    for (DeployMainframe deployMainframe : mainframeList) {
                        List<DeployEp> epList = deployMainframe.getEpList();
                        // Extra instances are collected and then removed after the loop, because
                        // the loop is iterating over the same list.
                        List<DeployEp> removeEpList = new ArrayList<DeployEp>();
                        for (DeployEp ep : epList) {
                            // Turning watching off unlinks each backing database from its DCS and
                            // sets it to mode 1. Only the first backing database and the first DCS
                            // are kept; the rest are removed.
                            if (ep.getEpType() == 8) {
                                ((DeployDCSDb) ep).setDeployDcs(null);
                                ((DeployDCSDb) ep).setMode(1);
                                // The first backing database found is kept no matter which mode it
                                // had before being reset to 1.
                                if (deployDcsDbList.size() == 0) {
                                    deployDcsDbList.add(ep);
                                } else {
                                    removeEpList.add(ep);
                                }
                            } else if (ep.getEpType() == 7) {
                                if (deployDcsList.size() == 0) {
                                    deployDcsList.add(ep);
                                } else {
                                    removeEpList.add(ep);
                                }
                            }
                        }
                        // Only instances of types 7 and 8 are ever collected, so the other
                        // instances on this host are not touched.
                        deployMainframe.getEpList().removeAll(removeEpList);
                    }
                    // If no DCS is left, one is added on the host of the kept backing database, or
                    // on the first host if there is none.
                    if (deployDcsList.size() == 0 && mainframeList.size() > 0) {
                        // 若DCS数量为0，则在DCS后台库所在主机(没有DCS后台库时为第1台主机)上添加1个DCS
                        DeployMainframe mainframe = mainframeList.get(0);
                        // 添加DCS
                        if (deployDcsDbList.size() > 0) {
                            // Host objects are matched by host name, which finds the list entry
                            // that holds the kept backing database.
                            for (DeployMainframe deployMainframe : mainframeList) {
                                if (deployMainframe.getHost().equals(deployDcsDbList.get(0).getDeployMainframe().getHost())) {
                                    mainframe = deployMainframe;
                                    break;
                                }
                            }
                        }
                        DeployDCS dcs = (DeployDCS) ((DeployDDFSMetaData) metaData).createNewEp(mainframe, 7);
                        // The kept backing database has just been unlinked, so this copy of the DW
                        // port only applies when a DCS link is still present.
                        if (deployDcsDbList.size() > 0 && ((DeployDCSDb) deployDcsDbList.get(0)).getDeployDcs() != null) {
                            dcs.setDwPort(((DeployDCSDb) deployDcsDbList.get(0)).getDeployDcs().getDwPort());
                        }
                    }

                    // 刷新DCS/DCS后台库信息
                    for (DeployMainframe deployMainframe : mainframeList) {
                        // Rows are built only after all removals and additions, so each host row
                        // is followed by its current instances, DCS included.
                        elements.add(deployMainframe);
                        elements.addAll(deployMainframe.getEpList());
                    }

                    // Hiding the same five field indexes that the other branch shows keeps the
                    // column layout in step with the checkbox.
                    epTable.hideFields(new ListGridField[] { epTable.getAllFields()[8], epTable.getAllFields()[9], epTable.getAllFields()[10], epTable.getAllFields()[11],
                            epTable.getAllFields()[12] });
                }
                // Both branches end by loading the rebuilt rows and expanding every host.
                epTable.setElements(elements.toArray());
                epTable.expandAll();
            }
        });
        toolStrip.addFormItem(dcsWatcherBtn);

        // The fill pushes the service controls to the far end of the tool strip.
        toolStrip.addFill();
        // 是否部署为服务
        asServiceItem = new CheckboxItem();
        // The tooltip lists the components that are registered as services when this option is
        // checked.
        asServiceItem.setTitle("注册服务");
        asServiceItem.setTooltip("dcs后台库,drs,dcs,dss,部署为服务");
        // A narrow column setting on the same row keeps the checkbox and the button next to each
        // other on the strip.
        asServiceItem.setColSpan(1);
        asServiceItem.setWidth("60");
        asServiceItem.setStartRow(false);
        asServiceItem.setEndRow(false);
        asServiceItem.setShowTitle(false);
        // Editing the service names is allowed only while registration is checked. The notice is
        // shown each time it is turned on.
        asServiceItem.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                // The service name button is usable only while the service option is checked.
                if (asServiceItem.getValueAsBoolean()) {
                    // The button state is changed only by this handler.
                    configServiceItem.enable();
                    SimpleMessageDialog.openInformation("注册服务-远程代理需有系统管理员权限!");
                } else {
                    configServiceItem.disable();
                }
            }
        });
        toolStrip.addFormItem(asServiceItem);

        // Opens the dialog where the service infix names are set. beforeNextPageShow copies those
        // names to the watcher metadata.
        configServiceItem = new ButtonItem();
        configServiceItem.setTitle("配置服务名");
        configServiceItem.setColSpan(1);
        configServiceItem.setWidth("90");
        configServiceItem.setStartRow(false);
        configServiceItem.addClickHandler(new com.smartgwt.client.widgets.form.fields.events.ClickHandler() {

            @Override
            public void onClick(com.smartgwt.client.widgets.form.fields.events.ClickEvent event) {
                // Each click creates and draws a new dialog.
                openConfigServiceDialog();
            }
        });
        toolStrip.addFormItem(configServiceItem);

    }

    @Override
    protected void openEpParamConfigDialog() {
        // An anonymous subclass adds a table redraw after the dialog's own OK handling.
        DeployDDFSParamConfigDialog dlg = new DeployDDFSParamConfigDialog(metaData) {
            @Override
            protected void okPressed() {
                super.okPressed();
                // Dialog edits change instances directly, so the rows are redrawn after OK.
                epTable.refreshElements(epTable.getElements());
            }

        };
        // The dialog is created on each click, so it always shows the current metaData.
        dlg.draw();
    }

    @Override
    protected void onAddEpButtonClick(final DeployMainframe selectedMainframe) {
        // A null selection opens the dialog without a preset host.
        DeployDDFSEpAddDialog dlg = new DeployDDFSEpAddDialog(metaData, selectedMainframe == null ? null : selectedMainframe.getMainframe()) {
            @Override
            protected void afterNewEp(DeployEp newEp, boolean newDeployMainframe) {
                // A host new to the table must be added before its instance, since the instance
                // row is placed under it.
                if (newDeployMainframe) {
                    epTable.addElement(newEp.getDeployMainframe());
                }
                epTable.addElement(newEp, newEp.getDeployMainframe());
                epTable.expandAll();
                // All rows are refreshed, not only the new one, so cells that depend on other
                // instances are redrawn.
                epTable.refreshAllElements();
            }

        };
        dlg.draw();
    }

    /**
     * Matches DSS rows to the given mainframe by mainframe name, not by object.
     */
    protected List<DeployDSS> getDeployDSSList(DeployMainframe mainframe) {
        // Scans the table rows rather than the host's own list, so only DSS currently shown in the
        // table are returned.
        List<DeployDSS> dssList = new ArrayList<DeployDSS>();
        for (Object element : epTable.getElements()) {
            if (element instanceof DeployDSS) {
                // Two host objects with the same mainframe name are treated as the same host here.
                if (((DeployDSS) element).getDeployMainframe().getMainframe().getName().equals(mainframe.getMainframe().getName())) {
                    dssList.add((DeployDSS) element);
                }
            }
        }
        return dssList;
    }

    @Override
    protected void onDelEpButtonClick() {
        // Each selected row is handled in turn. The last one handled decides which row is selected
        // afterwards.
        Object[] elements = epTable.getSelectElements();
        DeployEp removeEp = null;
        // Host rows are skipped. Only instance rows are removed.
        for (Object element : elements) {
            if (element instanceof DeployEp) {
                removeEp = (DeployEp) element;
                DeployMainframe mainframe = removeEp.getDeployMainframe();
                // Deleting a DCS backing database also removes its linked DCS from the host and
                // from the table.
                if (removeEp.getEpType() == 8) {
                    // A DCS is removed together with its backing database only when a link exists,
                    // which is the watched case. An unlinked DCS stays.
                    if (((DeployDCSDb) removeEp).getDeployDcs() != null) {
                        mainframe.removeEp(((DeployDCSDb) removeEp).getDeployDcs());
                        epTable.removeElement(((DeployDCSDb) removeEp).getDeployDcs());
                    }
                }
                // The instance is removed from its own host before the table, so any later lookups
                // do not find it.
                mainframe.removeEp(removeEp);
                epTable.removeElement(removeEp);
                // Other hosts in metaData are searched by host name, to find a different object
                // that stands for the same machine.
                List<DeployMainframe> mainframes = metaData.getDeployMainframes();
                DeployMainframe tmpMainframe = null;
                for (DeployMainframe mainframe2 : mainframes) {
                    // Another metaData mainframe with the same host but a different object also
                    // gets the instance removed, so the two lists stay in step.
                    if (mainframe2.getHost().equals(mainframe.getHost()) && mainframe2 != mainframe) {
                        tmpMainframe = mainframe2;
                        break;
                    }
                }
                if (tmpMainframe != null) {
                    // The getDeployDcs link is still set after the removals above, so the same DCS
                    // is removed from the matching host too.
                    if (removeEp.getEpType() == 8 && ((DeployDCSDb) removeEp).getDeployDcs() != null) {
                        tmpMainframe.removeEp(((DeployDCSDb) removeEp).getDeployDcs());
                    }
                    tmpMainframe.removeEp(removeEp);
                    // After a delete the selection moves to the first instance left on the host,
                    // or to the host itself if it is empty.
                    if (tmpMainframe.getEpList().size() > 0) {
                        epTable.selectElement(tmpMainframe.getEpList().get(0));
                    } else {
                        epTable.selectElement(tmpMainframe);
                    }
                } else {
                    if (mainframe.getEpList().size() > 0) {
                        epTable.selectElement(mainframe.getEpList().get(0));
                    } else {
                        epTable.selectElement(mainframe);
                    }
                }
            }
        }

    }

    /**
     * Reads the flag from metaData on every call, so table text, edits and checks always follow
     * the latest checkbox change.
     */
    private boolean dcsIsPs() {
        return ((DeployDDFSMetaData) metaData).isDcsIsPs();
    }

    @Override
    protected CommonTreeTable createTable() {
        // The table is built with this page as its owner. Its callbacks below read dcsIsPs, so the
        // text shown follows the current mode.
        return new BaseDeployEpTable(DeployDDFSEpPage.this) {
            @Override
            protected String[] getColumnHeaders() {
                // There are fourteen headers. Indexes 8 to 12 are the watching-only columns, and
                // the last, untitled column takes the leftover width.
                return new String[] { "主机", "工作目录", "类型", "实例名", "内部连接IP", "端口", "DRS组名", "DCS后台库/DRS模式", "DCS端口", "MAL_PORT", "MAL_INST_DW_PORT",
                        "MAL_DW_PORT", "DCS DW_PORT_NUM", "" };
            }

            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                // Returns a width in pixels for columns 0 to 12. The default "*" makes the last
                // column fill the remaining space.
                Object value = null;
                switch (columnIndex) {
                case 0:
                    value = 150;
                    break;
                case 1:
                    value = 250;
                    break;
                case 2:
                    value = 110;
                    break;
                case 3:
                    value = 170;
                    break;
                case 4:
                    value = 100;
                    break;
                case 5:
                    value = 70;
                    break;
                case 6:
                    value = 80;
                    break;
                case 7:
                    value = 140;
                    break;
                case 8:
                    value = 90;
                    break;
                case 9:
                    value = 90;
                    break;
                case 10:
                    value = 140;
                    break;
                case 11:
                    value = 100;
                    break;
                case 12:
                    value = 140;
                    break;
                default:
                    value = "*";
                    break;
                }
                return value;
            }

            @Override
            protected Alignment getColumnAlign(int columnIndex) {
                // Numeric port columns align right, and type, group and mode align centre. Any
                // other index uses the base table's alignment.
                Alignment value = null;
                switch (columnIndex) {
                case 0:
                    value = Alignment.LEFT;
                    break;
                case 1:
                    value = Alignment.LEFT;
                    break;
                case 2:
                    value = Alignment.CENTER;
                    break;
                case 3:
                    value = Alignment.LEFT;
                    break;
                case 4:
                    value = Alignment.LEFT;
                    break;
                case 5:
                    value = Alignment.RIGHT;
                    break;
                case 6:
                    value = Alignment.CENTER;
                    break;
                case 7:
                    value = Alignment.CENTER;
                    break;
                case 8:
                    value = Alignment.RIGHT;
                    break;
                case 9:
                    value = Alignment.RIGHT;
                    break;
                case 10:
                    value = Alignment.RIGHT;
                    break;
                case 11:
                    value = Alignment.RIGHT;
                    break;
                case 12:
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
                // Non-DFS rows such as hosts use the base text. DFS instance cells not covered
                // below stay null and show empty.
                Object value = null;
                if (element instanceof DeployDDFSEp) {
                    DeployDDFSEp ddfsEp = (DeployDDFSEp) element;
                    switch (columnIndex) {
                    // The type name comes from the instance itself. The watching prefix is added
                    // only for backing database rows.
                    case 2:
                        // With DCS watching on, a backing database row also stands for its DCS, so
                        // the type text shows both.
                        if (dcsIsPs() && ddfsEp.getEpType() == 8) {
                            value = "DCS及" + ddfsEp.getEpTypeStr();
                        } else {
                            value = ddfsEp.getEpTypeStr();
                        }
                        break;
                    case 3:
                        // A DCS row shows no instance name, which matches allowNullInstName and
                        // canModify.
                        if (ddfsEp.getEpType() != 7) {
                            value = ddfsEp.getInstName();
                        }
                        break;
                    case 4:
                        // The inner IP is shown only for instance types that need one, the same
                        // types that beforeNextPageShow checks for an empty IP.
                        if (ddfsEp.needConfigInnerIp()) {
                            value = ddfsEp.getInnerIp();
                        }
                        break;
                    case 5:
                        // Every instance type shows its own port in column 5.
                        value = ddfsEp.getInstPort();
                        break;
                    case 6:
                        // Both DRS and DRAS show a group name through the DeployDRS cast, since
                        // DRAS rows are cast to DeployDRS elsewhere too.
                        if (ddfsEp.getEpType() == 9 || ddfsEp.getEpType() == 11) {
                            value = ((DeployDRS) ddfsEp).getDrsGroup().getGrpName();
                        }
                        break;
                    case 7:
                        // The DRS mode always shows. A backing database mode shows only while
                        // watching is on, which matches what canModify allows.
                        if (ddfsEp.getEpType() == 9) {
                            value = DeployDRS.getModeStr(((DeployDRS) ddfsEp).getMode());
                        } else if (dcsIsPs() && ddfsEp.getEpType() == 8) {
                            value = DeployDCSDb.getModeStr(((DeployDCSDb) ddfsEp).getMode());
                        }
                        break;
                    case 8:
                        if (dcsIsPs() && ddfsEp.getEpType() == 8) {
                            // Columns 8 and 12 read from the linked DCS, so they show values only
                            // for a backing database that has one.
                            value = ((DeployDCSDb) ddfsEp).getDeployDcs().getInstPort();
                        }
                        break;
                    case 9:
                        // Columns 9 to 11 read from the backing database's own ports, while
                        // columns 8 and 12 read from its DCS.
                        if (dcsIsPs() && ddfsEp.getEpType() == 8) {
                            value = ddfsEp.getMalPort();
                        }
                        break;
                    case 10:
                        if (dcsIsPs() && ddfsEp.getEpType() == 8) {
                            value = ddfsEp.getDwPort();
                        }
                        break;
                    case 11:
                        if (dcsIsPs() && ddfsEp.getEpType() == 8) {
                            value = ddfsEp.getMalDwPort();
                        }
                        break;
                    case 12:
                        if (dcsIsPs() && ddfsEp.getEpType() == 8) {
                            value = ((DeployDCSDb) ddfsEp).getDeployDcs().getDwPort();
                        }
                        break;
                    default:
                        break;
                    }
                } else {
                    // Host rows take their text, such as the host name and work directory, from
                    // the base table.
                    value = super.getColumnText(element, columnIndex);
                }
                return value;
            }

            @Override
            protected boolean canModify(Object element, int columnIndex) {
                // For host rows, only the work directory column can be edited.
                if (element instanceof DeployMainframe) {
                    if (columnIndex == 1) {
                        return true;
                    }
                } else if (element instanceof DeployDDFSEp) {
                    // Columns that can be edited: name except for DCS, inner IP where one is
                    // needed, port for all, mode for a watched backing database or a DRS, the five
                    // DCS port columns for a backing database, and group name for DRS and DRAS.
                    if ((columnIndex == 3 && ((DeployDDFSEp) element).getEpType() != 7) || (columnIndex == 4 && ((DeployDDFSEp) element).needConfigInnerIp())
                            || columnIndex == 5 || (columnIndex == 7 && ((DeployDDFSEp) element).getEpType() == 8 && dcsIsPs())
                            || ((columnIndex == 8 || columnIndex == 9 || columnIndex == 10 || columnIndex == 11 || columnIndex == 12)
                                    && ((DeployDDFSEp) element).getEpType() == 8)
                            || ((columnIndex == 6 || columnIndex == 7) && ((DeployDDFSEp) element).getEpType() == 9)
                            || (columnIndex == 6) && ((DeployDDFSEp) element).getEpType() == 11) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            protected void modify(Object element, int columnIndex, Object newValue) {
                if (element instanceof DeployDDFSEp) {
                    DeployDDFSEp ddfsEp = (DeployDDFSEp) element;
                    // Only a backing database mode may be cleared; every other empty value is
                    // refused.
                    if (newValue == null && !(columnIndex == 7 && ((DeployDDFSEp) element).getEpType() == 8)) {
                        SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "不能为空!");
                        return;
                    }
                    // A cleared backing database mode becomes an empty string, which is passed to
                    // getModeByStr as it is.
                    String newText = newValue == null ? "" : newValue.toString();
                    if (columnIndex == 3) {
                        // Names are trimmed before they are validated and stored. Whether the host
                        // runs Windows affects the name check.
                        newText = newText.trim();
                        // A rejected name leaves the old name, and checkInstName handles any
                        // message.
                        if (!checkInstName(newText, ddfsEp.getDeployMainframe().isWin())) {
                            return;
                        }
                        ddfsEp.setInstName(newText);
                    }
                    if (columnIndex == 4) {
                        newText = newText.trim();
                        // The IP is trimmed and stored on the instance. A watched backing database
                        // also copies it to its DCS.
                        ddfsEp.setInnerIp(newText);
                        // 修改DCS后台库的内部IP同时修改DCS实例的内部IP
                        if (dcsIsPs() && ((DeployDDFSEp) element).getEpType() == 8) {
                            ((DeployDCSDb) ddfsEp).getDeployDcs().setInnerIp(newText);
                        }
                    } else if (columnIndex == 5) {
                        int newDbPort = -1;
                        try {
                            // Integer.valueOf throws NumberFormatException for text that is not a
                            // number, such as "abc" or an empty string. That exception is caught
                            // here and the edit is refused.
                            newDbPort = Integer.valueOf(newText);
                        } catch (Exception e) {
                            SimpleMessageDialog.openError("请输入有效的数值类型!");
                            return;
                        }
                        // Ports accept 1024 to 65534. For example 1023 and 65535 are refused and
                        // 5236 is kept.
                        if (newDbPort < 1024 || newDbPort > 65534) {
                            SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "的有效值范围为1024-65534!");
                            return;
                        }
                        // The new port is stored only after both the parse and the range check
                        // pass.
                        ddfsEp.setInstPort(newDbPort);
                    } else if (columnIndex == 6) {
                        // 修改drsgroupname
                        ((DeployDRS) ddfsEp).getDrsGroup().setGrpName(newText);
                        // The rename edits the shared group object, so other DRS rows pointing at
                        // it are refreshed to show the new name. DRAS rows are not refreshed here.
                        Object[] elements = epTable.getElements();
                        for (Object element1 : elements) {
                            if (element1 != element) {
                                if (element1 instanceof DeployDDFSEp) {
                                    if (((DeployDDFSEp) element1).getEpType() == 9) {
                                        refreshElement(element1);
                                    }
                                }
                            }
                        }
                        // Returns early because the group name edit is complete and needs no
                        // further branch.
                        return;
                    } else if (columnIndex == 7) {
                        if (ddfsEp.getEpType() == 9) {
                            // The display text is turned back into a mode number, the same way
                            // getModeStr turns a number into text.
                            int mode = DeployDRS.getModeByStr(newText);
                            ((DeployDRS) ddfsEp).setMode(mode);
                        } else if (ddfsEp.getEpType() == 8) {
                            // A backing database mode edit changes only this row. No other
                            // database's mode is adjusted here.
                            int mode = DeployDCSDb.getModeByStr(newText);
                            ((DeployDCSDb) ddfsEp).setMode(mode);
                        }
                    } else if (columnIndex == 8 && ddfsEp.getEpType() == 8) {
                        int newInstTcpPort = -1;
                        try {
                            newInstTcpPort = Integer.valueOf(newText);
                        } catch (Exception e) {
                            SimpleMessageDialog.openError("请输入有效的数值类型!");
                            return;
                        }
                        if (newInstTcpPort < 1024 || newInstTcpPort > 65534) {
                            SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "的有效值范围为1024-65534!");
                            return;
                        }
                        ((DeployDCSDb) ddfsEp).getDeployDcs().setInstPort(newInstTcpPort);
                    } else if (columnIndex == 9 && ddfsEp.getEpType() == 8) {
                        int newMalPort = -1;
                        try {
                            newMalPort = Integer.valueOf(newText);
                        } catch (Exception e) {
                            SimpleMessageDialog.openError("请输入有效的数值类型!");
                            return;
                        }
                        if (newMalPort < 1024 || newMalPort > 65534) {
                            SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "的有效值范围为1024-65534!");
                            return;
                        }
                        // MAL_PORT is stored on the backing database itself, not on its DCS.
                        ddfsEp.setMalPort(newMalPort);
                    } else if (columnIndex == 10 && ddfsEp.getEpType() == 8) {
                        int newInstTcpPort = -1;
                        try {
                            newInstTcpPort = Integer.valueOf(newText);
                        } catch (Exception e) {
                            SimpleMessageDialog.openError("请输入有效的数值类型!");
                            return;
                        }
                        if (newInstTcpPort < 1024 || newInstTcpPort > 65534) {
                            SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "的有效值范围为1024-65534!");
                            return;
                        }
                        // Column 10 sets the backing database's own DW port, while column 12 sets
                        // its DCS's DW port.
                        ddfsEp.setDwPort(newInstTcpPort);
                    } else if (columnIndex == 11 && ddfsEp.getEpType() == 8) {
                        int newDwTcpPort = -1;
                        try {
                            newDwTcpPort = Integer.valueOf(newText);
                        } catch (Exception e) {
                            SimpleMessageDialog.openError("请输入有效的数值类型!");
                            return;
                        }
                        if (newDwTcpPort < 1024 || newDwTcpPort > 65534) {
                            SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "的有效值范围为1024-65534!");
                            return;
                        }
                        // The MAL DW port uses the same parse and 1024 to 65534 range checks as
                        // the other port columns.
                        ddfsEp.setMalDwPort(newDwTcpPort);
                    } else if (columnIndex == 12 && ddfsEp.getEpType() == 8) {
                        int newInstTcpPort = -1;
                        try {
                            newInstTcpPort = Integer.valueOf(newText);
                        } catch (Exception e) {
                            SimpleMessageDialog.openError("请输入有效的数值类型!");
                            return;
                        }
                        if (newInstTcpPort < 1024 || newInstTcpPort > 65534) {
                            SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "的有效值范围为1024-65534!");
                            return;
                        }
                        ((DeployDCSDb) ddfsEp).getDeployDcs().setDwPort(newInstTcpPort);
                    }
                }
            }

            @Override
            protected FormItem getColumnEditor(Object element, int columnIndex, int rowNum, ListGridEditorContext context) {
                // The inner IP editor is a drop-down list instead of free text, for instances that
                // need an inner IP.
                if (columnIndex == 4 && element instanceof DeployDDFSEp && ((DeployDDFSEp) element).needConfigInnerIp()) {
                    // 为连接IP字段创建IP选项
                    DeployEp deployEp = (DeployEp) element;
                    // The IP choices are the addresses the host reports, so only a known host
                    // address can be picked.
                    List<MainframeIp> mainframeIps = deployEp.getDeployMainframe().getMainframe().getMfInfo().getIpList();
                    // The list entries follow the order in which the host reports its addresses.
                    String[] ips = new String[mainframeIps.size()];
                    for (int i = 0; i < mainframeIps.size(); i++) {
                        ips[i] = mainframeIps.get(i).getName();
                    }
                    // A new select item is built on each edit, so the address list is always read
                    // fresh from the host.
                    SelectItem ipItem = new SelectItem();
                    ipItem.setShowTitle(false);
                    ipItem.setAlign(Alignment.CENTER);
                    ipItem.setColSpan(1);
                    ipItem.setValueMap(ips);
                    return ipItem;
                } else if (columnIndex == 7 && element instanceof DeployDDFSEp
                        && (((DeployDDFSEp) element).getEpType() == 9 || ((DeployDDFSEp) element).getEpType() == 8)) {
                    // Mode cells for DRS and backing database rows also get a drop-down list, so
                    // only the listed modes can be picked.
                    SelectItem modeItem = new SelectItem();
                    modeItem.setShowTitle(false);
                    modeItem.setAlign(Alignment.CENTER);
                    modeItem.setColSpan(1);
                    if (((DeployDDFSEp) element).getEpType() == 9) {
                        // DRS and DCS backing database modes both offer modes 1, 2 and 3, by their
                        // display text.
                        modeItem.setValueMap(new String[] { DeployDRS.getModeStr(1), DeployDRS.getModeStr(2),
                                DeployDRS.getModeStr(3) });
                    } else if (((DeployDDFSEp) element).getEpType() == 8) {
                        modeItem.setValueMap(new String[] { DeployDCSDb.getModeStr(1), DeployDCSDb.getModeStr(2),
                                DeployDCSDb.getModeStr(3) });
                    }
                    return modeItem;
                }
                // Other cells use the base table's default editor.
                return super.getColumnEditor(element, columnIndex, rowNum, context);

            }

        };
    }

    @Override
    protected void openConfigServiceDialog() {
        // The dialog gets metaData directly, so the service names it sets are the ones
        // beforeNextPageShow later copies to the watcher metadata.
        DeployDDFSConfigServiceDialog dlg = new DeployDDFSConfigServiceDialog(metaData);
        dlg.draw();
    }
}
