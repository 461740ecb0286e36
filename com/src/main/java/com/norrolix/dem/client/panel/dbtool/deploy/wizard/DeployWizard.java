/*
 * Runs a multi-page deployment wizard whose page sequence depends on the deploy metadata's type
 * and version. It also handles cancelling from the task page by registering the deployed processes
 * as a monitored group. addPages shows only the selection page when the deploy has no type yet;
 * otherwise addDeployPages builds the full sequence. The metadata must be supplied through
 * setMetaData before addDeployPages, openMonitor or getStartingPage use it. On cancel,
 * performCancel may call openMonitor, which uses createDb, fillDdfs and getDmmonitorDb to turn
 * every endpoint into Database resources and then sends one Group to the group service.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard;

import com.norrolix.common.gwt.gui.wizard.CommonWizard;
import com.norrolix.common.gwt.gui.wizard.IWizardContainer;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.common.gwt.gui.wizard.IWizardPageListener;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.deploy.BaseDeployDDFSMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.Deploy;
import com.norrolix.dem.client.model.dbtool.deploy.DeployDDFS;
import com.norrolix.dem.client.model.dbtool.deploy.DeployDmMonitor;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployGroup;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.DeployRacEps;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDCS;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDDFSMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDRAS;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDRS;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDSS;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.db.DeployDbOnDDFSMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployDmCssMonitor;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacMetaData;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.deploy.DeployPanel;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.ddfs.DeployDCSDmArchIniConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.ddfs.DeployDCSDmIniConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.ddfs.DeployDCSDmMalIniConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.ddfs.DeployDCSDmMonitorConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.ddfs.DeployDCSDmWatcherIniConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.ddfs.DeployDCSPage;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.ddfs.DeployDDFSEpPage;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.ddfs.DeployDRSPage;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.ddfs.DeployDSSPage;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.ddfs.db.DeployDbOnDDFSEpPage;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.ddfs.db.DeployDbOnDDFSPage;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.dmwatcher_v3_0.DeployDwV3DataPreparePage;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.dmwatcher_v3_0.DeployDwV3DmArchIniConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.dmwatcher_v3_0.DeployDwV3DmAsvrmalIniConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.dmwatcher_v3_0.DeployDwV3DmDcrCfgIniConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.dmwatcher_v3_0.DeployDwV3DmDcrIniConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.dmwatcher_v3_0.DeployDwV3DmInitIniConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.dmwatcher_v3_0.DeployDwV3DmWatcherIniConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.dmwatcher_v3_0.DeployDwV3EpConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.dmwatcher_v3_0.DeployDwV3PsEpConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.empp.DeployEMppBpPage;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.empp.DeployEMppDmArchIniConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.empp.DeployEMppDmIniConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.empp.DeployEMppEpConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.mcopy.DeployMcopyDmArchIniConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.mcopy.DeployMcopyEpConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.rac.DeployDmAsvrmalIniConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.rac.DeployDmCssMonitorConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.rac.DeployDmDcrCfgIniConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.rac.DeployDmDcrIniConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.rac.DeployDmInitIniConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.rac.DeployRacDmArchIniConfigPage;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.rac.DeployRacEpConfigPage;
import com.norrolix.dem.client.service.dma.IGroupService;
import com.norrolix.dem.client.service.dma.IGroupServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.util.BooleanCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Wizard for one Deploy: it holds the deploy, its metadata and the owning panel, and uses them to
 * build pages and the cancel-time group.
 */
public class DeployWizard extends CommonWizard {

	/**
	 * GWT deferred-binding RPC proxy; only openMonitor uses it, to create the monitored group.
	 */
	private IGroupServiceAsync groupService = (IGroupServiceAsync) GWT
			.create(IGroupService.class);

	/**
	 * Null until setMetaData is called; addDeployPages, openMonitor, getDmmonitorDb and
	 * getClusterType dereference it without a null check.
	 */
	private DeployMetaData metaData;

	/**
	 * Its deploy type decides whether the selection page is shown, its name becomes the group
	 * name, and its needSaveConfig flag is copied into the metadata.
	 */
	private Deploy deploy;

	private DeployPanel deployPanel;

	/**
	 * Only stores the references; no pages are built here, since addPages does that.
	 */
	public DeployWizard(Deploy deploy, DeployPanel deployPanel) {

		this.deployPanel = deployPanel;
		this.deploy = deploy;

	}

	@Override
	public void setContainer(IWizardContainer wizardContainer) {
		super.setContainer(wizardContainer);
		// Clearing first leaves this listener as the only one on the container, so calling
		// setContainer again does not stack duplicate listeners.
		wizardContainer.clearWizardPageListeners();
		wizardContainer.addWizardPageListener(new IWizardPageListener() {

			@Override
			public void gotoPreviousPage(IWizardPage page,
					BooleanCallback callBack) {
				// Going back never saves and is always allowed.
				callBack.execute(true);

			}

			@Override
			public void gotoNextPage(IWizardPage page, BooleanCallback callBack) {
				// Deploy pages get the callback and save their input before moving on, so savePage
				// decides whether navigation continues; any other page advances at once.
				if (page instanceof BaseDeployPage) {
					((BaseDeployPage) page).savePage(callBack);
				} else {
					callBack.execute(true);
				}

			}

		});
	}

	@Override
	public void addPages() {
		// With no deploy type chosen yet, only the selection page is added; otherwise the wizard
		// skips selection and builds the pages for the known type.
		if (deploy.getDeployType() == null) {

			addPage(new DeploySelectionPage(deploy) {
				@Override
				public void beforeNextPageShow(BooleanCallback callback) {
					// The selection page's own handling runs first, then the panel title is
					// refreshed for the newly chosen deploy.
					super.beforeNextPageShow(callback);
					PanelEngine.updatePanelTitle(deployPanel, false);

				}

			});
		} else {

			addDeployPages();
		}

	}

	/**
	 * Drops every page except selection pages, for example so the deploy pages can be rebuilt
	 * after a different type is chosen.
	 */
	public void removeDeployPages() {

		List<IWizardPage> removePages = new ArrayList<IWizardPage>();

		// Pages are collected first and removed in one removeAll call, because removing inside
		// this index loop would shift later pages and skip some.
		for (int i = 0; i < pages.size(); i++) {
			if (!(pages.get(i) instanceof DeploySelectionPage)) {
				removePages.add(pages.get(i));
			}
		}

		this.pages.removeAll(removePages);

		// Pages are destroyed only after they have left the list, so the wizard no longer refers
		// to any destroyed page.
		for (IWizardPage page : removePages) {

			page.destroy();
		}
	}

	/**
	 * Branch order matters: types 5, 9 and 8 are tested before versionLargedmwatcher3_0, so one of
	 * those types gets its own pages even when the version flag is set. Every branch starts after
	 * the dmagent page and ends with the upload-server and summary pages, and the task page is
	 * appended last.
	 */
	public void addDeployPages() {

		DeployMetaData metaData = getMetaData();

		addPage(new DeploySelectDmagentPage(metaData));

		if (metaData.getType() == 5) {
			// Type 5 metadata is assumed to be DeployRacMetaData; any other class here throws
			// ClassCastException.
			DeployRacMetaData racDeployMetaData = (DeployRacMetaData) metaData;

			addPage(new DeployRacEpConfigPage(metaData));

			addPage(new DeployDDFSConfigPage(metaData));

			// The eight DDFS pages go between the DDFS config page and the DCR config pages.
			addDdfsPages(racDeployMetaData.getDdfsMetaData());

			addPage(new DeployDmDcrCfgIniConfigPage(metaData));

			addPage(new DeployDmAsvrmalIniConfigPage(metaData));

			addPage(new DeployDmDcrIniConfigPage(metaData));

			addPage(new DeployDmInitIniConfigPage(metaData));

			addPage(new DeployDmIniConfigPage(metaData));

			addPage(new DeployDmMalIniConfigPage(metaData));

			addPage(new DeployRacDmArchIniConfigPage(metaData));

			addPage(new DeployDmCssMonitorConfigPage(metaData));

			addPage(new DeployUploadServerPage(metaData));
			
			addPage(new DeploySummaryPage(metaData));
		} else if (metaData.getType() == 9) {

			addPage(new DeployDbOnDDFSEpPage(metaData));

			addPage(new DeployDDFSConfigPage(metaData));

			// Type 9 metadata must be DeployDbOnDDFSMetaData for this cast to succeed.
			addDdfsPages(((DeployDbOnDDFSMetaData) metaData).getDdfsMetaData());

			addPage(new DeployDbOnDDFSPage(metaData));

			addPage(new DeployDmIniConfigPage(metaData));

			addPage(new DeployUploadServerPage(metaData));
			
			addPage(new DeploySummaryPage(metaData));
		} else if (metaData.getType() == 8) {
			addPage(new DeployDDFSEpPage(metaData));
			// For type 8 the metadata itself is the DDFS metadata, so it is passed straight to
			// addDdfsPages and no DDFS config page is added.
			addDdfsPages((DeployDDFSMetaData) metaData);
			addPage(new DeployUploadServerPage(metaData));
			addPage(new DeploySummaryPage(metaData));
		}else if (metaData.versionLargedmwatcher3_0()) {
			
			// Reached only when the type is not 5, 9 or 8 and the version flag is set; the type is
			// not checked at all in this branch.
			addPage(new DeployEpConfigPage(metaData));			
			addPage(new DeployDwV3PsEpConfigPage(metaData));
			addPage(new DeployDwV3EpConfigPage(metaData));
			addPage(new DeployDwV3DmDcrCfgIniConfigPage(metaData));
			addPage(new DeployDwV3DmAsvrmalIniConfigPage(metaData));
			addPage(new DeployDwV3DmDcrIniConfigPage(metaData));
			addPage(new DeployDwV3DmInitIniConfigPage(metaData));
			
			addPage(new DeployDwV3DataPreparePage(metaData));
			addPage(new DeployDmIniConfigPage(metaData));

			addPage(new DeployDmMalIniConfigPage(metaData));
			addPage(new DeployDwV3DmArchIniConfigPage(metaData));
			addPage(new DeployDwV3DmWatcherIniConfigPage(metaData));			
			addPage(new DeployDmMonitorConfigPage(metaData));
			addPage(new DeployUploadServerPage(metaData));
			addPage(new DeploySummaryPage(metaData));

		} else if (metaData.getType() == 4) {

			addPage(new DeployEpConfigPage(metaData));
			// The check is on the metadata class, not on isOnDDFS. A DDFS-capable type 4 metadata
			// always gets the DDFS pages, and DeployDbOnDDFSPage takes the place of the
			// data-prepare page.
			if (metaData instanceof BaseDeployDDFSMetaData) {
				addPage(new DeployDDFSConfigPage(metaData));
				addDdfsPages(((BaseDeployDDFSMetaData) metaData).getDdfsMetaData());

				addPage(new DeployDbOnDDFSPage(metaData));
			} else {
				addPage(new DeployDataPreparePage(metaData));
			}
			addPage(new DeployDmIniConfigPage(metaData));

			addPage(new DeployDmMalIniConfigPage(metaData));

			addPage(new DeployMppDmArchIniConfigPage(metaData));
			
			addPage(new DeployUploadServerPage(metaData));
			
			addPage(new DeploySummaryPage(metaData));

		} else if(metaData.getType() == 10){
			
			addPage(new DeployEMppEpConfigPage(metaData));
			addPage(new DeployEMppBpPage(metaData));
			
			addPage(new DeployDbInitPage(metaData));

			addPage(new DeployEMppDmIniConfigPage(metaData));

			addPage(new DeployEMppDmArchIniConfigPage(metaData));
			
			addPage(new DeployUploadServerPage(metaData));
			
			addPage(new DeploySummaryPage(metaData));
			
		} else if(metaData.getType() == 11){
			
			addPage(new DeployMcopyEpConfigPage(metaData));
			addPage(new DeployDbInitPage(metaData));
			addPage(new DeployDmIniConfigPage(metaData));
			addPage(new DeployMcopyDmArchIniConfigPage(metaData));		
			
			addPage(new DeployUploadServerPage(metaData));			
			addPage(new DeploySummaryPage(metaData));
			
		} 
		else {
			// Fallback for every other type. Type 1 gets two extra pages: for type 1 the sequence
			// is dmagent, ep, ps ep, data prepare, dm ini, mal ini, mpp arch, arch, watcher,
			// monitor, upload, summary and task, which is 13 pages, while type 2 gets 11.
			addPage(new DeployEpConfigPage(metaData));

			if (metaData.getType() == 1) {
				addPage(new DeployPsEpConfigPage(metaData));

			}

			addPage(new DeployDataPreparePage(metaData));

			addPage(new DeployDmIniConfigPage(metaData));

			addPage(new DeployDmMalIniConfigPage(metaData));

			if (metaData.getType() == 1) {
				addPage(new DeployMppDmArchIniConfigPage(metaData));

			}

			addPage(new DeployDmArchIniConfigPage(metaData));

			addPage(new DeployDmWatcherIniConfigPage(metaData));

			addPage(new DeployDmMonitorConfigPage(metaData));

			addPage(new DeployUploadServerPage(metaData));
			
			addPage(new DeploySummaryPage(metaData));
		}

		// Added after every branch, so the task page is always the last page.
		addPage(new DeployTaskPage(metaData));

	}

	/**
	 * Adds eight pages: the DCS page, five DCS dmwatcher config pages that all edit
	 * getDcsDmwatcherMetaData(), and then the DSS and DRS pages.
	 */
	private void addDdfsPages(DeployDDFSMetaData ddfsMetaData) {

		addPage(new DeployDCSPage(ddfsMetaData));

		addPage(new DeployDCSDmIniConfigPage(ddfsMetaData
				.getDcsDmwatcherMetaData()));

		addPage(new DeployDCSDmMalIniConfigPage(ddfsMetaData
				.getDcsDmwatcherMetaData()));

		addPage(new DeployDCSDmArchIniConfigPage(ddfsMetaData
				.getDcsDmwatcherMetaData()));

		addPage(new DeployDCSDmWatcherIniConfigPage(ddfsMetaData
				.getDcsDmwatcherMetaData()));

		addPage(new DeployDCSDmMonitorConfigPage(ddfsMetaData
				.getDcsDmwatcherMetaData()));

		addPage(new DeployDSSPage(ddfsMetaData));

		addPage(new DeployDRSPage(ddfsMetaData));

	}

	/**
	 * 将必要情况下创建集群和数据库
	 */
	@Override
	public void performCancel(final BooleanCallback callback) {

		IWizardPage wizardPage = getContainer().getCurrentPage();
		// Only cancelling on the task page without rollback creates the group; in every other case
		// the inherited cancel runs.
		if (wizardPage instanceof DeployTaskPage) {
			DeployTaskPage installTaskPage = (DeployTaskPage) wizardPage;
			boolean isRollback = installTaskPage.isRollBack();

			if (isRollback) {
				super.performCancel(callback);
				return;
			} else {

				// On this path super.performCancel is not called; openMonitor executes the
				// callback with false once the service answers.
				openMonitor(callback);
			}

		} else {
			super.performCancel(callback);
		}

	}

	/**
	 * Appends Database entries for a DDFS to models. A new DDFS contributes one entry per
	 * endpoint, plus the side entries that createDb adds. An existing DDFS contributes a single
	 * DDFS_DB entry built from the stored connection settings.
	 */
	private void fillDdfs(DeployDDFS deployDdfs, final List<Database> models) {

		DeployDDFSMetaData ddfsMetaData = deployDdfs.getDdfsMetaData();
		if (deployDdfs.isNewDDFS()) {
			List<DeployEp> eps = ddfsMetaData.getDeployEps();
			List<DeployEp> dcsPsEps = null;

			// When the DCS is a PS, its dmwatcher endpoints are registered with the dmwatcher
			// metadata, and its monitor is added when it has a mainframe.
			if (ddfsMetaData.isDcsIsPs()) {
				dcsPsEps = ddfsMetaData.getDcsDmwatcherMetaData()
						.getDeployEps();
				for (DeployEp ep : dcsPsEps) {

					Database db = createDb(ep, models, ddfsMetaData
							.getDcsDmwatcherMetaData());
					models.add(db);

				}
				DeployDmMonitor deployDmMonitor = ddfsMetaData
						.getDcsDmwatcherMetaData().getDmmonitor();
				if (deployDmMonitor != null
						&& deployDmMonitor.getDeployMainframe() != null) {

					models.add(getDmmonitorDb(deployDmMonitor));
				}
			}

			for (DeployEp ep : eps) {
				// In PS mode, endpoints of type 8 are skipped here and the DCS dmwatcher endpoints
				// added above are used instead.
				if (ddfsMetaData.isDcsIsPs()
						&& ep.getEpType() == 8) {
					continue;
				}
				// A type 7 endpoint must have its DCS database set before createDb runs. In PS
				// mode it is looked up for that DCS; otherwise the primary or normal DCS database
				// is used.
				if (ep.getEpType() == 7) {
					((DeployDCS) ep).setDeployDCSDb(ddfsMetaData
							.isDcsIsPs() ? ddfsMetaData.getDeployDCSDb((DeployDCS) ep)
							: ddfsMetaData
									.getDeployPrimaryOrNormalDCSDb());
				}
				Database db = createDb(ep, models, ddfsMetaData);
				models.add(db);

			}
		} else {

			Database ddfsDb = new Database();

			ddfsDb.setOuterIp(deployDdfs.getExistDcsDbHost());
			// The stored port is an int and is converted to text, as createDb does for endpoint
			// ports.
			ddfsDb.setPort(String.valueOf(deployDdfs.getExistDcsDbPort()));
			ddfsDb.setUserName(deployDdfs.getExistDcsDbUserName());
			ddfsDb.setPassword(deployDdfs.getExistDcsDbPassword());
			ddfsDb.setType("DDFS_DB");
			models.add(ddfsDb);
		}
	}

	private void openMonitor(final BooleanCallback callback) {

		// Resources go into the group in a fixed order: first one main entry per endpoint, then
		// every side entry collected in models.
		DeployMetaData metaData = getMetaData();
		final Group cluster = new Group();
		// 导入数据库和集群
		cluster.setName(deploy.getName());
		cluster.setType(getClusterType(metaData.getType()));

		List<Resource> siteList = new ArrayList<Resource>();
		List<DeployEp> eps = metaData.getDeployEps();
		// For version 3.0 and later, endpoints come from the deploy groups. Any endpoint in RAC
		// mode is replaced by its member endpoints, so a group holding one normal endpoint and a
		// RAC endpoint with two members yields three endpoints.
		if (metaData.versionLargedmwatcher3_0()) {
			// 如果是3.0的拆分eprac节点
			eps = new ArrayList<DeployEp>();
			List<DeployGroup> groups = metaData.getDeployGroups();
			for (DeployGroup group : groups) {
				List<DeployEp> epList = group.getAllEpList();
				for (DeployEp ep : epList) {
					if (ep.getEpMode() == DeployEp.EP_MODE_RAC) {
						eps.addAll(((DeployRacEps) ep).getEps());
					} else {
						eps.add(ep);
					}
				}

			}
		}
		List<Database> models = new ArrayList<Database>();
		for (DeployEp ep : eps) {
			// createDb returns the endpoint's main entry and also appends any watcher, CSS or ASM
			// entries to models.
			siteList.add(createDb(ep, models, metaData));
		}
		// DDFS entries are added only when the metadata both supports DDFS and is actually on
		// DDFS.
		if (metaData instanceof BaseDeployDDFSMetaData
				&& ((BaseDeployDDFSMetaData) metaData).isOnDDFS()) {

			BaseDeployDDFSMetaData ddfsMetaData = (BaseDeployDDFSMetaData) metaData;

			fillDdfs(ddfsMetaData.getDeployDDFS(), models);

		}

		DeployDmMonitor deployDmMonitor = metaData.getDmmonitor();
		if (deployDmMonitor != null && deployDmMonitor.getDeployMainframe() != null) {

			models.add(getDmmonitorDb(deployDmMonitor));
		}

		siteList.addAll(models);

		cluster.setResList(siteList);

		// The group is created asynchronously, and the wizard's callback runs only after the
		// service responds.
		groupService.createGroup(cluster, new AsyncCallback<Group>() {

			@Override
			public void onSuccess(Group result) {

				// The new id is copied onto the local group, then the callback gets false and an
				// information dialog opens.
				cluster.setId(result.getId());
				callback.execute(false);
				SimpleMessageDialog.openInformation("\u6570\u636e\u5e93\u96c6\u7fa4\u76d1\u63a7\u5df2\u6dfb\u52a0.");

			}

			@Override
			public void onFailure(Throwable caught) {

				// On failure an error dialog with the cause is shown, and the callback still gets
				// false, as on success.
				SimpleMessageDialog.openError("\u6570\u636e\u5e93\u96c6\u7fa4\u76d1\u63a7\u6dfb\u52a0\u5931\u8d25!", caught);
				callback.execute(false);

			}

		});
	}

	/**
	 * Callers check that the monitor has a mainframe before calling, because the mainframe is
	 * dereferenced without a check. The type is CSSM for a CSS monitor and MONITOR otherwise. The
	 * service name comes from the wizard's metadata, even when the monitor belongs to DDFS
	 * metadata.
	 */
	private Database getDmmonitorDb(DeployDmMonitor deployDmMonitor) {
		Database dmMonitor = new Database();
		dmMonitor.setMfId(deployDmMonitor.getDeployMainframe().getMainframe().getId());
		dmMonitor.setOuterIp(deployDmMonitor.getDeployMainframe().getHost());
		dmMonitor.setType(deployDmMonitor instanceof DeployDmCssMonitor ? "CSSM" : "MONITOR");
		if (getMetaData().isDeployAsService()) {
			dmMonitor.setServiceName(getMetaData().getDmmonitorServiceName());
		}

		dmMonitor.setBinPath(deployDmMonitor.getDeployMainframe()
				.getServerPath());
		dmMonitor.setIniPath(deployDmMonitor.getDmMonitorIniPath());
		dmMonitor.setStartParam(deployDmMonitor.getProcessParams(false).getProcessCmdLineStr(deployDmMonitor
				.getDeployMainframe().isWin()));
		return dmMonitor;
	}

	/**
	 * Builds the main Database entry for one endpoint, with login and service data taken from the
	 * given metadata. Side entries go into models. For example, type 5 PS metadata that is not on
	 * DDFS, with a RAC endpoint that deploys CSS, adds WATCHER, CSS and ASM entries and returns
	 * the main entry with its DCR ini path.
	 */
	private Database createDb(DeployEp ep, List<Database> models,
			DeployMetaData metaData) {
		Database newDB = new Database();
		newDB.setMfId(ep.getDeployMainframe().getMainframe().getId());
		newDB.setOuterIp(ep.getDeployMainframe().getHost());
		newDB.setPort("" + ep.getInstPort());
		newDB.setUserName(metaData.getLoginUserName());
		newDB.setPassword(metaData.getLoginPassword());
		newDB.setInstName(ep.getInstName());
		// The PS flag of the metadata selects the process parameters, and the mainframe's OS
		// selects the command-line form.
		newDB.setStartParam(ep.getProcessParams(metaData.isPs()).getProcessCmdLineStr(ep.getDeployMainframe().isWin()));
		// Endpoint types not listed here leave the entry's type unset. Types 11, 9 and 6 are cast
		// to their endpoint classes to copy the auto-restart flag.
		if (ep.getEpType() == 22) {
			newDB.setType("BP");
		} else if (ep.getEpType() == 20) {
			newDB.setType("MP");
		} else if (ep.getEpType() == 21) {
			newDB.setType("SP");
		} else if (ep.getEpType() == 7) {
			newDB.setType("DCS");
		} else if (ep.getEpType() == 8) {
			newDB.setType("DDFS_DB");
		} else if (ep.getEpType() == 11) {

			newDB.setAutoRestart(((DeployDRAS) ep).isAutoRestart());

			newDB.setType("DRAS");
		} else if (ep.getEpType() == 9) {

			newDB.setAutoRestart(((DeployDRS) ep).isAutoRestart());

			newDB.setType("DRS");
		} else if (ep.getEpType() == 6) {

			newDB.setAutoRestart(((DeployDSS) ep).isAutoRestart());

			newDB.setType("DSS");
		}
		// Every endpoint of PS metadata gets a watcher entry on the same mainframe. Its parameters
		// are built with the negation of the version-3.0 flag.
		if (metaData.isPs()) {

			Database dmWathcer = new Database();
			dmWathcer.setMfId(ep.getDeployMainframe().getMainframe().getId());
			dmWathcer.setOuterIp(ep.getDeployMainframe().getHost());
			dmWathcer.setType("WATCHER");
			dmWathcer
					.setBinPath(ep.getDeployMainframe().getServerPath());
			dmWathcer.setIniPath(ep.getDmWatcherIniPath());
			dmWathcer.setStartParam(ep.getDmWatcherProcessParams(!metaData.versionLargedmwatcher3_0()).getProcessCmdLineStr(ep
                    .getDeployMainframe().isWin()));
			if (metaData.isDeployAsService()) {
				dmWathcer.setServiceName(ep
						.getDmWatcherService(metaData.getDmwatcherServiceInfixName()));
			}
			models.add(dmWathcer);
		}
		// Type 5 metadata is cast to BaseDeployDDFSMetaData and DeployRacMetaData below. The ASM
		// branch also casts the endpoint to DeployRacEp without checking its class.
		if (metaData.getType() == 5) {
			if (ep instanceof DeployRacEp
					&& ((DeployRacEp) ep).isDeployCss()) {
				Database dmCss = new Database();
				dmCss.setMfId(ep.getDeployMainframe().getMainframe().getId());
				dmCss.setOuterIp(ep.getDeployMainframe().getHost());
				dmCss.setPort(((DeployRacEp) ep).getCssDcrEpPort() + "");
				dmCss.setType("CSS");
				dmCss.setBinPath(ep.getDeployMainframe()
						.getServerPath());
				dmCss.setDmdcrIniPath(((DeployRacEp) ep)
						.getDmDcrIniPath());
				dmCss.setStartParam(((DeployRacEp) ep).getDmCssProcessParams()
                        .getProcessCmdLineStr(ep.getDeployMainframe().isWin()));
				if (metaData.isDeployAsService()) {
					dmCss.setServiceName(((DeployRacEp) ep)
							.getDmCssService(((DeployRacMetaData) metaData)
									.getDmcssServiceInfixName()));
				}
				if (((BaseDeployDDFSMetaData) metaData).isOnDDFS()) {
					dmCss.setDfsIniPath(ep.getDmDfsIniPath());
				}
				models.add(dmCss);
			}
			// An ASM entry is added only when the cluster is not on DDFS. On DDFS, the CSS entry
			// instead receives the DFS ini path.
			if (!((BaseDeployDDFSMetaData) metaData).isOnDDFS()) {
				Database dmAsm = new Database();
				dmAsm.setMfId(ep.getDeployMainframe().getMainframe().getId());
				dmAsm.setOuterIp(ep.getDeployMainframe().getHost());
				dmAsm.setPort(((DeployRacEp) ep).getAsmDcrEpPort() + "");
				dmAsm.setType("ASM");
				dmAsm.setBinPath(ep.getDeployMainframe().getServerPath());
				dmAsm.setDmdcrIniPath(((DeployRacEp) ep)
						.getDmDcrIniPath());
				dmAsm.setStartParam(((DeployRacEp) ep).getDmAsmsvrProcessParams()
                        .getProcessCmdLineStr(ep.getDeployMainframe().isWin()));
				if (metaData.isDeployAsService()) {
					dmAsm.setServiceName(((DeployRacEp) ep)
							.getDmAsmSvrService(((DeployRacMetaData) metaData)
									.getDmasmSvrServiceInfixName()));
				}
				models.add(dmAsm);
			}
			if (ep instanceof DeployRacEp) {
				newDB.setDmdcrIniPath(((DeployRacEp) ep)
						.getDmDcrIniPath());
			}

		}
		// A service name is set only when deployment as a service is chosen; otherwise it stays
		// unset.
		if (metaData.isDeployAsService()) {

			newDB.setServiceName(ep
					.getDmService(metaData.getDmserverServiceInfixName()));
		}
		newDB.setBinPath(ep.getDeployMainframe().getServerPath());
		newDB.setIniPath(ep.getDmIniPath());
		return newDB;
	}

	@Override
	public void performFinish(final BooleanCallback callback) {

		// Finishing does no work here and always allows the wizard to close.
		callback.execute(true);

	}

	/**
	 * 获取集群类型
	 */
	private String getClusterType(int deployType) {
		DeployMetaData metaData = getMetaData();
		// Maps the deploy type to the group type string. Types 6 and 7 use the watch type: 2 gives
		// DW, 3 gives RW, 1 gives MPP, and any other value gives OTHER. Unlisted types such as 9
		// also give OTHER.
		switch (deployType) {
		case 1:
		case 4:
			return "MPP";
		case 2:
			return "DW";
		case 3:
			return "RW";
		case 5:
			return "DSC";
		case 6:
		case 7:
			if (metaData.getDmWatchType() == 2) {
				return "DW";
			}
			if (metaData.getDmWatchType() == 3) {
				return "RW";
			}
			
			if (metaData.getDmWatchType() == 1) {
				return "MPP";
			}
			return "OTHER";

		case 8:
			return "DFS";
		case 10:
			return "DPC";
		case 11:
			return "MCOPY";

		default:
			return "OTHER";
		}
	}

	public DeployMetaData getMetaData() {
		return metaData;
	}

	public void setMetaData(DeployMetaData metaData) {
		this.metaData = metaData;
		// A null value is stored as is. Otherwise the deploy's needSaveConfig flag is copied into
		// the metadata, overwriting the metadata's own value.
		if (metaData != null) {

			metaData.setNeedSaveConfig(deploy.isNeedSaveConfig());
		}

	}

	@Override
	public IWizardPage getStartingPage() {
		// If the deploy is already running, the wizard opens at the page named page_task instead
		// of the usual first page.
		if (getMetaData() != null && getMetaData().isRunning()) {

			return getPage("page_task");

		} else {
			return super.getStartingPage();
		}

	}

}
