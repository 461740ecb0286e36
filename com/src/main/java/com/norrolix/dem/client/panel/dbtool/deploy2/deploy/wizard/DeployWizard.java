/*
 * Builds the page sequence of a GWT deployment wizard and, when the wizard is closed from its task
 * page, turns the deployment metadata into a cluster model shown in a group dialog. addPages picks
 * one of three flows: a selection page while no cluster type is chosen, a redeploy flow, or a
 * fresh deploy flow whose middle pages depend on the kind of cluster. performCancel on the task
 * page reads the task page's rollback and success flags, then either creates a new group through
 * addInMonitor or fetches the existing group over RPC in updateInMonitor and removes, refreshes
 * and adds its resources. Both paths build Database entries with createDb and getDmmonitorDb, and
 * non-Windows start commands with getScriptPath. performFinish on the task page sends the user
 * back to the flow's first selection page instead of closing.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard;

import com.norrolix.agent.plugin.deploy.model.ClusterType;
import com.norrolix.agent.plugin.deploy.model.DeployDmMonitor;
import com.norrolix.agent.plugin.deploy.model.DeployDscEps;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployGroup;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcMetaData;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployRaft;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDmCssMonitor;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEp;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscMetaData;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.dem.client.dialog.dma.GroupDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.filter.DatabaseFilter;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.deploy2.AbstractDeployWizard;
import com.norrolix.dem.client.panel.dbtool.deploy2.ClusterSelectionPage;
import com.norrolix.dem.client.panel.dbtool.deploy2.DeployPanel;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dpc.DeployDpcBpPage;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dpc.DeployDpcDmArchIniConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dpc.DeployDpcDmIniConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dpc.DeployDpcEpConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dsc.DeployDmAsvrmalIniConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dsc.DeployDmCssMonitorConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dsc.DeployDmDcrCfgIniConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dsc.DeployDmDcrIniConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dsc.DeployDmInitIniConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dsc.DeployDscDmArchIniConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dsc.DeployDscEpConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dw.DeployDwDmCssMonitorConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dw.DeployDwV3DataPreparePage;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dw.DeployDwV3DmArchIniConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dw.DeployDwV3DmAsvrmalIniConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dw.DeployDwV3DmDcrCfgIniConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dw.DeployDwV3DmDcrIniConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dw.DeployDwV3DmInitIniConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dw.DeployDwV3DmWatcherIniConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dw.DeployDwV3EpConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dw.DeployDwV3PsEpConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.mcopy.DeployMcopyDmArchIniConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.mcopy.DeployMcopyEpConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.redeploy.RedeployAddEpConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.redeploy.RedeployRebuildEpConfigPage;
import com.norrolix.dem.client.service.dbtool.deploy2.IDeployService;
import com.norrolix.dem.client.service.dbtool.deploy2.IDeployServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.util.BooleanCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Wizard over DeployMetaData; the deploy, deployPanel and pages fields used below are inherited
 * from AbstractDeployWizard, and pages is replaced by removeDeployPagesAfter.
 */
public class DeployWizard extends AbstractDeployWizard<DeployMetaData> {

    /**
     * Async RPC proxy made by GWT.create; only updateInMonitor uses it, to load the cluster being
     * redeployed.
     */
    private IDeployServiceAsync deployService = GWT.create(IDeployService.class);

    public DeployWizard(Deploy deploy, DeployPanel deployPanel) {
        super(deploy, deployPanel);
    }


    /**
     * The null cluster type check comes first, so a deploy with no cluster type always starts on
     * the selection page whatever its deploy type; the other flows are built only once the type is
     * known.
     */
    @Override
    public void addPages() {

        if (deploy.getClusterType() == null) {
            // Anonymous subclass keeps the base behaviour and refreshes the panel title with false
            // as second argument once super.beforeNextPageShow has returned.
            addPage(new DeploySelectionPage(deploy) {
                @Override
                public void beforeNextPageShow(BooleanCallback callback) {
                    super.beforeNextPageShow(callback);
                    PanelEngine.updatePanelTitle(DeployWizard.this.deployPanel, false);
                }
            });

        } else if (deploy.getDeployType() == Deploy.DEPLOY_TYPE_REDEPLOY) {
            addRedeployPages();

        } else {
            addDeployPages();
        }
    }


    /**
     * Cuts the wizard back to the given page so the pages after it can be built again; each
     * dropped page is destroyed first. A page not in the list leaves everything unchanged.
     * Example: pages [A, B, C, D] and page B give i = 1, C and D are destroyed and pages becomes
     * [A, B].
     */
    public void removeDeployPagesAfter(IWizardPage page) {
        int i = pages.indexOf(page);
        if (i == -1) {
            return;
        }
        for (int j = i + 1; j < pages.size(); ++j) {
            IWizardPage p = pages.get(j);
            p.destroy();
        }

        // subList takes an exclusive end index, so i + 1 keeps the given page itself.
        pages = pages.subList(0, i + 1);
    }


    /**
     * Redeploy flow: cluster selection, then for DPC the endpoint, BP, add, rebuild, init and ini
     * pages; other cluster types go straight from selection to upload, summary and task pages.
     */
    public void addRedeployPages() {
        Deploy deploy = getDeploy();
        DeployMetaData metaData = getMetaData();
        addPage(new ClusterSelectionPage(deploy) {
            @Override
            protected List<DatabaseFilter> getDatabaseFilters() {
                // The filter limits the selectable clusters to the group type converted from the
                // metadata's cluster type; metadata is read through DeployWizard.this at call
                // time, so it reflects the current metadata rather than the local captured above.
                DatabaseFilter typeFilter = new DatabaseFilter();
                typeFilter.setFilterType(19);
                typeFilter.setFilterValue(ClusterType.convertToGroupType(DeployWizard.this.getMetaData().getClusterType()));
                return Arrays.asList(typeFilter);
            }
        });

        if (metaData.isDpc()) {
            addPage(new RedeployEpConfigPage(deploy));
            addPage(new DeployDpcBpPage(deploy));
            addPage(new RedeployAddEpConfigPage(deploy));
            addPage(new RedeployRebuildEpConfigPage(deploy));
            addPage(new DeployDbInitPage(deploy));
            addPage(new DeployDpcDmIniConfigPage(deploy));
            addPage(new DeployDpcDmArchIniConfigPage(deploy));
        }
        addPage(new DeployUploadServerPage(deploy));
        // This override replaces the base beforeNextPageShow without calling super: for DPC it
        // copies the configured deploy_dpc_bs value into the BP-as-BS setting, marks the deploy
        // runnable and always lets the wizard advance.
        addPage(new DeploySummaryPage(deploy) {
            @Override
            public void beforeNextPageShow(BooleanCallback callback) {
                if (this.metaData.isDpc()) {
                    ((DeployDpcMetaData) this.metaData).setBpAsBs(DEM.config.deploy_dpc_bs.value);
                }
                this.deploy.setRunnable(true);
                callback.execute(true);
            }
        });
        addPage(new DeployTaskPage(deploy));
    }


    /**
     * Fresh deploy flow: host selection, pages for the cluster kind, then upload, summary and the
     * task page. The checks run in order, so metadata that is both DW and DSC gets the DW pages;
     * anything matching none of the flags gets the final else list.
     */
    public void addDeployPages() {
        Deploy deploy = getDeploy();
        DeployMetaData metaData = getMetaData();
        // 选择部署主机页
        addPage(new DeploySelectDmagentPage(deploy));

        if (metaData.isDw()) {
            addPage(new DeployEpConfigPage(deploy));
            addPage(new DeployDwV3PsEpConfigPage(deploy));
            addPage(new DeployDwV3EpConfigPage(deploy));
            addPage(new DeployDwV3DmDcrCfgIniConfigPage(deploy));
            addPage(new DeployDwV3DmAsvrmalIniConfigPage(deploy));
            addPage(new DeployDwV3DmDcrIniConfigPage(deploy));
            addPage(new DeployDwV3DmInitIniConfigPage(deploy));
            addPage(new DeployDwV3DataPreparePage(deploy));
            addPage(new DeployDmIniConfigPage(deploy));
            addPage(new DeployDmMalIniConfigPage(deploy));
            addPage(new DeployDwV3DmArchIniConfigPage(deploy));
            addPage(new DeployDwV3DmWatcherIniConfigPage(deploy));
            addPage(new DeployDwDmCssMonitorConfigPage(deploy));
            addPage(new DeployDmMonitorConfigPage(deploy));
        } else if (metaData.isDsc()) {
            addPage(new DeployDscEpConfigPage(deploy));
            addPage(new DeployDmDcrCfgIniConfigPage(deploy));
            addPage(new DeployDmAsvrmalIniConfigPage(deploy));
            addPage(new DeployDmDcrIniConfigPage(deploy));
            addPage(new DeployDmInitIniConfigPage(deploy));
            addPage(new DeployDmIniConfigPage(deploy));
            addPage(new DeployDmMalIniConfigPage(deploy));
            addPage(new DeployDscDmArchIniConfigPage(deploy));
            addPage(new DeployDmCssMonitorConfigPage(deploy));
        } else if (metaData.isMpp()) {
            addPage(new DeployEpConfigPage(deploy));
            addPage(new DeployDataPreparePage(deploy));
            addPage(new DeployDmIniConfigPage(deploy));
            addPage(new DeployDmMalIniConfigPage(deploy));
            addPage(new DeployDmArchIniConfigPage(deploy));

        } else if (metaData.isDpc()) {
            addPage(new DeployDpcEpConfigPage(deploy));
            addPage(new DeployDpcBpPage(deploy));
            addPage(new DeployDbInitPage(deploy));
            addPage(new DeployDpcDmIniConfigPage(deploy));
            addPage(new DeployDpcDmArchIniConfigPage(deploy));

        } else if (metaData.isMcopy()) {
            addPage(new DeployMcopyEpConfigPage(deploy));
            addPage(new DeployDbInitPage(deploy));
            addPage(new DeployDmIniConfigPage(deploy));
            addPage(new DeployMcopyDmArchIniConfigPage(deploy));

        } else if (metaData.isDb()) {
            addPage(new DeployEpConfigPage(deploy));
            addPage(new DeployDataPreparePage(deploy));
            addPage(new DeployDmIniConfigPage(deploy));
            addPage(new DeployDmArchIniConfigPage(deploy));
        } else {
            addPage(new DeployEpConfigPage(deploy));
            addPage(new DeployDataPreparePage(deploy));
            addPage(new DeployDmIniConfigPage(deploy));
            addPage(new DeployDmMalIniConfigPage(deploy));
            addPage(new DeployDmArchIniConfigPage(deploy));
            addPage(new DeployDmWatcherIniConfigPage(deploy));
            addPage(new DeployDmMonitorConfigPage(deploy));
        }
        addPage(new DeployUploadServerPage(deploy));
        addPage(new DeploySummaryPage(deploy));
        //最后增加一个部署页
        addPage(new DeployTaskPage(deploy));
    }


    /**
     * Cancel on the task page closes the run and records its result as a cluster; on any other
     * page it is the base cancel.
     */
    @Override
    public void performCancel(final BooleanCallback callback) {
        IWizardPage wizardPage = getContainer().getCurrentPage();
        if (wizardPage instanceof DeployTaskPage) {
            final DeployTaskPage installTaskPage = (DeployTaskPage) wizardPage;
            boolean isRollBack = installTaskPage.isRollBack();
            boolean isSuccessful = installTaskPage.isSuccessful();
            // After a rollback nothing is recorded, so the base cancel runs and the method returns
            // before reading the success flag's branch.
            if (isRollBack) {
                super.performCancel(callback);
                return;
            }
            // With failed tasks the user must confirm; only the button whose id equals the confirm
            // label goes on to record the cluster, any other button does nothing here.
            if (!isSuccessful) {
                com.norrolix.dem.client.dialog.SimpleMessageDialog.openConfirm("执行结果存在失败任务,确认继续?", new SimpleMessageDialog.CallBack() {
                    @Override
                    public void onButtonClick(String buttonId) {
                        if ("确定".equals(buttonId)) {
                            if (getMetaData().isRedeploy()) {
                                updateInMonitor(callback);
                            } else {
                                addInMonitor(callback);
                            }
                        }
                    }
                });
            } else {
                // All tasks succeeded: redeploys update the existing group, new deploys create
                // one.
                if (getMetaData().isRedeploy()) {
                    updateInMonitor(callback);
                } else {
                    addInMonitor(callback);
                }
            }
        } else {
            super.performCancel(callback);
        }
    }


    /**
     * Finish on the task page restarts the wizard: it shows the first page of the current flow by
     * name, retitles and disables button 2, retitles and enables button 3, and answers false so
     * the container stays open; elsewhere it answers true.
     */
    @Override
    public void performFinish(BooleanCallback callback) {
        IWizardPage wizardPage = getContainer().getCurrentPage();
        if (wizardPage instanceof DeployTaskPage) {
            String showPageName = (deploy.getDeployType() == Deploy.DEPLOY_TYPE_REDEPLOY) ? "page_select_cluster" : "page_select_dmagent";
            getContainer().showPage(getPage(showPageName));
            getContainer().getButton(2).setTitle("完成");
            getContainer().getButton(2).setTooltip("完成");
            getContainer().getButton(2).disable();
            getContainer().getButton(3).setTitle("取消");
            getContainer().getButton(3).setTooltip("取消");
            getContainer().getButton(3).enable();
            callback.execute(false);

        } else {
            callback.execute(true);

        }
    }


    /**
     * Builds a new Group named after the deploy, with the group type converted from the cluster
     * type, whose resources are one Database per endpoint followed by the extra entries (watchers,
     * CSS, ASM, monitors) collected in models, and opens the create dialog for it.
     */
    private void addInMonitor(final BooleanCallback callback) {
        DeployMetaData metaData = getMetaData();
        Group cluster = new Group();
        cluster.setName(deploy.getName());
        cluster.setType(ClusterType.convertToGroupType(deploy.getClusterType()));

        List<Resource> siteList = new ArrayList<Resource>();
        List<DeployEp> eps;
        // DW endpoints come from the deploy groups rather than getDeployEps, and a RAC mode entry
        // is a DeployDscEps container, so its member endpoints are added in its place and each
        // gets its own Database.
        if (metaData.isDw()) {
            eps = new ArrayList<DeployEp>();
            List<DeployGroup> groups = metaData.getDeployGroups();
            for (DeployGroup group : groups) {
                List<DeployEp> epList = group.getAllEpList();
                for (DeployEp ep : epList) {
                    // DSC mode endpoints are expanded into their member endpoints
                    if (ep.getEpMode() == DeployEp.EP_MODE_RAC) {
                        eps.addAll(((DeployDscEps) ep).getEps());
                    } else {
                        eps.add(ep);
                    }
                }
            }
        } else {
            eps = metaData.getDeployEps();
        }

        List<Database> models = new ArrayList<Database>();
        // createDb returns the endpoint's own Database, which goes to siteList, and appends any
        // helper entries to models, so endpoints keep their order and helpers collect separately.
        for (int i = 0; i < eps.size(); i++) {
            siteList.add(createDb(eps.get(i), models, metaData));
        }

        // Null monitors and monitors without a host are skipped.
        List<DeployDmMonitor> monitorList = metaData.getDmmonitorList();
        for (DeployDmMonitor monitor : monitorList) {
            if (monitor != null && monitor.getDeployMainframe() != null) {
                models.add(getDmmonitorDb(monitor));
            }
        }

        // DSC without DW takes the single CSS monitor of the DSC metadata; DSC with DW reads only
        // the first DeployDscEps from the group list, so at most one CSS monitor is added either
        // way.
        if (metaData.isDsc() && !metaData.isDw()) {
            DeployDmCssMonitor cssMonitor = ((DeployDscMetaData) metaData).getCssMonitor();
            if (cssMonitor != null && cssMonitor != null && cssMonitor.getDeployMainframe() != null) {
                models.add(getDmmonitorDb(cssMonitor));
            }
        } else if (metaData.isDsc() && metaData.isDw()) {
            Iterator<DeployDscEps> iterator = metaData.getDeployDscEpsListFromGroup().iterator();
            if (iterator.hasNext()) {
                DeployDscEps ep = iterator.next();
                DeployDscMetaData dscMetaData = ep.getDscMetaData();
                DeployDmCssMonitor cssMonitor = dscMetaData.getCssMonitor();
                if (cssMonitor != null && cssMonitor != null && cssMonitor.getDeployMainframe() != null) {
                    models.add(getDmmonitorDb(cssMonitor));
                }
            }
        }

        // Endpoints come first in the resource list, then every helper entry.
        siteList.addAll(models);
        cluster.setResList(siteList);

        // The create dialog receives the hosts selected for the deploy along with the built
        // cluster.
        GroupDialog dialog = GroupDialog.groupCreateDialogAfterDeploy(null, deploy.getSelectMainframes(), cluster);
        dialog.draw();
    }


    /**
     * Loads the cluster by the metadata's cluster id; on failure it shows an error and answers
     * false. On success it removes deleted endpoints, refreshes rebuilt ones, appends new ones and
     * opens the modify dialog with the removed entries.
     */
    private void updateInMonitor(final BooleanCallback callback) {
        final DeployMetaData metaData = getMetaData();

        deployService.getGroupById(metaData.getClusterId(), new AsyncCallback<Group>() {

            @Override
            public void onFailure(Throwable caught) {
                com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取维护集群的信息失败!", caught);
                callback.execute(false);
            }


            @Override
            public void onSuccess(Group cluster) {
                // Resources are matched by instance name; only the first match is removed (break),
                // and a deleted endpoint with no match is ignored. Removing inside the index loop
                // is fine because the loop stops right after.
                List<Database> delList = new ArrayList<Database>(metaData.getRedeployDelEps().size());
                for (DeployEp delEp : metaData.getRedeployDelEps()) {
                    for (int i = 0; i < cluster.getResList().size(); ++i) {
                        Database db = (Database) cluster.getResList().get(i);
                        if (delEp.getInstName().equals(db.getInstName())) {
                            delList.add((Database) cluster.getResList().remove(i));
                            break;
                        }
                    }
                }

                // For DPC, rafts whose operation is OPERATION_ADJUST also drop their deleted
                // endpoints, matched and removed the same way, and those entries join delList.
                if (metaData instanceof DeployDpcMetaData) {
                    for (DeployRaft raft : ((DeployDpcMetaData) metaData).getRaftList()) {
                        if (raft.getOperation() == DeployRaft.OPERATION_ADJUST) {
                            for (DeployEp delEp : raft.getDelEpList()) {
                                for (int i = 0; i < cluster.getResList().size(); ++i) {
                                    Database db = (Database) cluster.getResList().get(i);
                                    if (delEp.getInstName().equals(db.getInstName())) {
                                        delList.add((Database) cluster.getResList().remove(i));
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                // Rebuilt endpoints, plus for DPC every endpoint of the rafts returned by
                // getRaftList(5), get their paths, service name and start command refreshed in the
                // existing resources.
                List<DeployEp> updateEps = new ArrayList<DeployEp>();
                updateEps.addAll(metaData.getRedeployRebuildEps());

                if (metaData.isDpc()) {
                    ((DeployDpcMetaData) metaData).getRaftList(5).stream().forEach(raft -> updateEps.addAll(raft.getEpList()));
                }

                for (DeployEp updateEp : updateEps) {
                    for (Resource res : cluster.getResList()) {
                        Database db = (Database) res;
                        if (updateEp.getInstName().equals(db.getInstName())) {
                            db.setBinPath(updateEp.getBinPath());
                            db.setIniPath(updateEp.getIniPath());
                            db.setStartParam(updateEp.getStartCmd());
                            db.setServiceName(updateEp.getServiceName());
                            // When deployed as a service, the name built from the service infix
                            // replaces the plain service name set just above.
                            if (metaData.isDeployAsService()) {
                                db.setServiceName(updateEp.getService(metaData.getDmserverServiceInfixName(updateEp.getEpType()), null, null));
                            }
                            // Windows stores the process command line; elsewhere the start command
                            // is the script path plus " start", built after the service name is
                            // set because getScriptPath prefers it. Example: bin "/opt/dm/bin",
                            // separator "/", no service name, instance DM01 gives
                            // "/opt/dm/bin/DmServiceDM01.sh start".
                            boolean isWin = updateEp.getDeployMainframe().isWin();
                            if (updateEp.getDeployMainframe().isWin()) {
                                db.setStartParam(updateEp.getProcessParams(metaData.isPs()).getProcessCmdLineStr(isWin));
                            } else {
                                StringBuilder sb = new StringBuilder();
                                sb.append(getScriptPath(updateEp.getBinPath(), db.getServiceName(), "DmService" + updateEp.getInstName(),
                                        updateEp.getDeployMainframe().getFileSeparator(), isWin));
                                sb.append(" start");
                                db.setStartParam(sb.toString());
                            }
                            break;
                        }
                    }
                }

                // An endpoint is appended only when no resource already has its instance name, so
                // rebuilt endpoints still in the cluster are not added twice.
                List<Database> models = new ArrayList<Database>();
                for (DeployEp addEp : metaData.getDeployEps()) {
                    if (!cluster.getResList().stream().anyMatch(res -> addEp.getInstName().equals(((Database) res).getInstName()))) {
                        cluster.getResList().add(createDb(addEp, models, metaData));
                    }
                }

                // The modify dialog gets the edited cluster and the removed entries so it can
                // apply both.
                GroupDialog dialog = GroupDialog.groupModifyDialog(null, deploy.getSelectMainframes(), cluster, delList);
                dialog.draw();
            }
        });
    }


    /**
     * Builds a monitor entry: type CSSM for a DeployDmCssMonitor, MONITOR otherwise, with the
     * matching metadata service name only when deployed as a service. The start command is always
     * the process command line from getProcessParams(false), on Windows and elsewhere alike,
     * unlike createDb.
     */
    private Database getDmmonitorDb(DeployDmMonitor deployDmMonitor) {
        boolean isCssm = deployDmMonitor instanceof DeployDmCssMonitor;
        DeployMetaData metaData = getMetaData();
        boolean isWin = deployDmMonitor.getDeployMainframe().isWin();
        Database dmMonitor = new Database();
        dmMonitor.setMfId(deployDmMonitor.getDeployMainframe().getId());
        dmMonitor.setOuterIp(deployDmMonitor.getDeployMainframe().getOuterIp());
        dmMonitor.setType(isCssm ? "CSSM" : "MONITOR");
        if (metaData.isDeployAsService()) {
            dmMonitor.setServiceName(isCssm ? metaData.getDmcssMonitorServiceName() : metaData.getDmmonitorServiceName());
        }
        dmMonitor.setBinPath(deployDmMonitor.getBinPath());
        dmMonitor.setIniPath(deployDmMonitor.getIniPath());
        dmMonitor.setStartParam(deployDmMonitor.getProcessParams(false).getProcessCmdLineStr(isWin));
        return dmMonitor;
    }


    /**
     * Builds the endpoint's own Database and appends helper entries for it to models. The port is
     * stored as a string, and type is set only for BP, MP and SP endpoints; other endpoint types
     * leave it unset.
     */
    private Database createDb(DeployEp ep, List<Database> models, DeployMetaData metaData) {
        String binPath = ep.getBinPath();
        String fileSeparator = ep.getDeployMainframe().getFileSeparator();
        boolean isWin = ep.getDeployMainframe().isWin();
        Database newDB = new Database();
        newDB.setMfId(ep.getDeployMainframe().getId());
        newDB.setOuterIp(ep.getDeployMainframe().getOuterIp());
        newDB.setPort("" + ep.getInstPort());
        newDB.setUserName(ep.getLoginUserName());
        newDB.setPassword(ep.getLoginPassword());
        newDB.setInstName(ep.getInstName());

        if (ep.getEpType() == DeployEp.EpType.BP) {
            newDB.setType("BP");
        } else if (ep.getEpType() == DeployEp.EpType.MP) {
            newDB.setType("MP");
        } else if (ep.getEpType() == DeployEp.EpType.SP) {
            newDB.setType("SP");
        }

        // Process-service mode adds a watcher entry for the endpoint, using the watcher ini path;
        // on Windows its command line comes from getDmWatcherProcessParams with the negated DW
        // flag.
        if (metaData.isPs()) {
            Database watcher = new Database();
            watcher.setMfId(ep.getDeployMainframe().getId());
            watcher.setOuterIp(ep.getDeployMainframe().getOuterIp());
            watcher.setType("WATCHER");
            watcher.setBinPath(ep.getBinPath());
            watcher.setIniPath(ep.getDmWatcherIniPath());
            if (metaData.isDeployAsService()) {
                watcher.setServiceName(ep.getDmWatcherService(metaData.getDmwatcherServiceInfixName()));
            }
            if (isWin) {
                watcher.setStartParam(ep.getDmWatcherProcessParams(!metaData.isDw()).getProcessCmdLineStr(ep.getDeployMainframe().isWin()));
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(getScriptPath(binPath, watcher.getServiceName(), "DmWatcherService" + ep.getDmWatcherDirName(), fileSeparator, isWin));

                sb.append(" start");

                watcher.setStartParam(sb.toString());
            }

            // For MPP, a watcher equal to one already in models in all seven compared fields is
            // skipped, so endpoints sharing a host, bin path, watcher ini and service give one
            // watcher. Example: two MPP endpoints on the same host with the same watcher setup add
            // only the first watcher.
            boolean reduplicate = false;
            if (metaData.isPs() && metaData.isMpp()) {
                reduplicate = models.stream().anyMatch(w -> CStringUtil.equals(w.getType(), watcher.getType())
                        && CStringUtil.equals(w.getMfId(), watcher.getMfId())
                        && CStringUtil.equals(w.getOuterIp(), watcher.getOuterIp())
                        && CStringUtil.equals(w.getBinPath(), watcher.getBinPath())
                        && CStringUtil.equals(w.getIniPath(), watcher.getIniPath())
                        && CStringUtil.equals(w.getServiceName(), watcher.getServiceName())
                        && CStringUtil.equals(w.getStartParam(), watcher.getStartParam()));
            }
            if (!reduplicate) {
                models.add(watcher);
            }
        }

        // Non-ordinary DSC metadata with a DeployDscEp adds a CSS and an ASM entry on the
        // endpoint's host, each with its own DCR port and the shared dmdcr ini path; the cast to
        // DeployDscMetaData relies on isDsc having been true.
        if (metaData.isDsc() && !((DeployDscMetaData) metaData).isOrdinaryMetaData() && ep instanceof DeployDscEp) {
            Database dmCss = new Database();
            dmCss.setMfId(ep.getDeployMainframe().getId());
            dmCss.setOuterIp(ep.getDeployMainframe().getOuterIp());
            dmCss.setPort("" + ((DeployDscEp) ep).getCssDcrEpPort());
            dmCss.setType("CSS");
            dmCss.setBinPath(ep.getBinPath());
            dmCss.setDmdcrIniPath(((DeployDscEp) ep).getDmDcrIniPath());
            if (metaData.isDeployAsService()) {
                dmCss.setServiceName(((DeployDscEp) ep).getDmCssService(((DeployDscMetaData) metaData).getDmcssServiceInfixName()));
            }
            if (isWin) {
                dmCss.setStartParam(((DeployDscEp) ep).getDmCssProcessParams().getProcessCmdLineStr(ep.getDeployMainframe().isWin()));
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(getScriptPath(binPath, dmCss.getServiceName(), "DmCSSService" + ep.getInstName(), fileSeparator, isWin));

                sb.append(" start");

                dmCss.setStartParam(sb.toString());
            }
            models.add(dmCss);

            Database dmAsm = new Database();
            dmAsm.setMfId(ep.getDeployMainframe().getId());
            dmAsm.setOuterIp(ep.getDeployMainframe().getOuterIp());
            dmAsm.setPort("" + ((DeployDscEp) ep).getAsmDcrEpPort());
            dmAsm.setType("ASM");
            dmAsm.setBinPath(ep.getBinPath());
            dmAsm.setDmdcrIniPath(((DeployDscEp) ep).getDmDcrIniPath());
            if (metaData.isDeployAsService()) {
                dmAsm.setServiceName(((DeployDscEp) ep).getDmAsmSvrService(((DeployDscMetaData) metaData).getDmasmSvrServiceInfixName()));
            }
            if (isWin) {
                // The ASM command line depends on the metadata's mirror flag.
                dmAsm.setStartParam(((DeployDscEp) ep).getDmAsmsvrProcessParams(((DeployDscMetaData) metaData).isMirror()).getProcessCmdLineStr(ep.getDeployMainframe().isWin()));
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(getScriptPath(binPath, dmAsm.getServiceName(), "DmASMSvrService" + ep.getInstName(), fileSeparator, isWin));

                sb.append(" start");

                dmAsm.setStartParam(sb.toString());
            }
            models.add(dmAsm);

            // The endpoint's own entry also records the dmdcr ini path so it matches its CSS and
            // ASM entries.
            newDB.setDmdcrIniPath(((DeployDscEp) ep).getDmDcrIniPath());
        }

        // The service name is set before the start command because the non-Windows branch builds
        // the script path from it; swapping the two steps would always fall back to the DmService
        // script name.
        if (metaData.isDeployAsService()) {
            newDB.setServiceName(ep.getService(metaData.getDmserverServiceInfixName(ep.getEpType()), null, null));
        }
        if (isWin) {
            newDB.setStartParam(ep.getProcessParams(metaData.isPs()).getProcessCmdLineStr(ep.getDeployMainframe().isWin()));
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(getScriptPath(binPath, newDB.getServiceName(), "DmService" + ep.getInstName(), fileSeparator, isWin));

            sb.append(" start");

            newDB.setStartParam(sb.toString());
        }
        // Bin and ini paths are set last; they are read neither by the start command nor by the
        // helper entries.
        newDB.setBinPath(binPath);
        newDB.setIniPath(ep.getIniPath());
        return newDB;
    }


    /**
     * Joins binPath, a separator only if binPath does not already end with one, and either the
     * service name taken as the file name or scriptName with .sh or .bat added. Example:
     * "/opt/dm/bin/" with service "DmServiceDB1" gives "/opt/dm/bin/DmServiceDB1"; with no service
     * and script "DmServiceDB1" on Linux it gives "/opt/dm/bin/DmServiceDB1.sh".
     */
    private String getScriptPath(String binPath, String serviceName, String scriptName, String fileSeparator, boolean isWin) {
        StringBuilder sb = new StringBuilder();
        sb.append(binPath);
        if (!binPath.endsWith(fileSeparator)) {
            sb.append(fileSeparator);
        }
        if (CStringUtil.isNotEmpty(serviceName)) {
            sb.append(serviceName);
        } else {
            sb.append(scriptName);

            if (!isWin) {
                sb.append(".sh");
            } else {
                sb.append(".bat");
            }
        }
        return sb.toString();
    }
}
