/*
 * Builds and steps through the upgrade wizard for one TaskMetaData shared by all its pages. A new
 * task (type 0) starts with the type-select page. Otherwise the configuration, summary and execute
 * pages are added directly, and a task that is not a new execution starts on the execute page. The
 * page listener makes leaving a CommonConfigWizardPage wait for that page's savePage. On finish,
 * the user may reload the task from the server and return to the configuration page.
 */
package com.norrolix.dem.client.panel.dbtool.replace;

import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.common.gwt.gui.wizard.CommonConfigWizardPage;
import com.norrolix.common.gwt.gui.wizard.CommonWizard;
import com.norrolix.common.gwt.gui.wizard.IWizardContainer;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.common.gwt.gui.wizard.IWizardPageListener;
import com.norrolix.dem.client.entrypoint.DemMain;
import com.norrolix.dem.client.model.dbtool.replace.Replace;
import com.norrolix.dem.client.model.dbtool.replace.TaskMetaData;
import com.norrolix.dem.client.pane.ReplacesPane;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.service.dbtool.replace.IReplaceService;
import com.norrolix.dem.client.service.dbtool.replace.IReplaceServiceAsync;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.util.BooleanCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 升级页面容器
 */
public class ReplaceWizard extends CommonWizard {
	/**
	 * These keys are given to each page's constructor and used with getPage to look pages up.
	 */
	public static final String SELECT_PAGE = "SELECT";

	public static final String EXECUTE_PAGE = "EXECUTE";

	public static final String CONFIG_PAGE = "CONFIG";

	public static final String SUMMARY_PAGE = "SUMMARY";

	/** 升级服务管理 */
	private IReplaceServiceAsync replaceService = GWT.create(IReplaceService.class);

	/** 升级任务配置参数 */
	private TaskMetaData taskMetaData;

	/** 所属升级面板 */
	private ReplacePanel replacePanel;

	/**
	 * 构造函数
	 * 
	 * @param replacePanel
	 *            所属升级面板
	 * @param taskMetaData
	 *            升级任务配置参数
	 */
	public ReplaceWizard(ReplacePanel replacePanel, TaskMetaData taskMetaData) {
		super();
		this.replacePanel = replacePanel;
		this.taskMetaData = taskMetaData;
	}

	@Override
	public void setContainer(IWizardContainer wizardContainer) {
		super.setContainer(wizardContainer);
		// Clears existing listeners first, so setting the container again does not register a
		// second listener.
		wizardContainer.clearWizardPageListeners();
		wizardContainer.addWizardPageListener(new IWizardPageListener() {
			@Override
			public void gotoPreviousPage(IWizardPage page, BooleanCallback callBack) {
				callBack.execute(true);
			}

			@Override
			public void gotoNextPage(IWizardPage page, BooleanCallback callBack) {
				// Moving forward from a configuration page is decided by its savePage callback;
				// every other page advances at once.
				if (page instanceof CommonConfigWizardPage) {
					((CommonConfigWizardPage) page).savePage(callBack);
				} else {
					callBack.execute(true);
				}
			}
		});
	}

	@Override
	public void addPages() {
		// 新建
		if (this.taskMetaData.getReplace().getType() == 0) {
			addPage(new ReplaceSelectPage(taskMetaData) {
				@Override
				public void beforeNextPageShow(BooleanCallback callback) {
					// The panel title is updated after the selection check, whether or not that
					// check let the wizard advance.
					super.beforeNextPageShow(callback);
					PanelEngine.updatePanelTitle(replacePanel, false);
				}
			});
		} else {
			addDmServerAndKeyPages();
		}
	}

	@Override
	public void performFinish(final BooleanCallback callback) {
		com.norrolix.dem.client.dialog.SimpleMessageDialog.openQuestion("是否重新进行配置?", new SimpleMessageDialog.CallBack() {
			@Override
			public void onButtonClick(String buttonId) {
				// Only the "是" button triggers a reload; any other answer passes false and the
				// wizard stays where it is.
				if (buttonId.equals("是")) {
					replaceService.getUpgradeDBByIdAndReConfig(taskMetaData.getReplace().getId(),
							new AsyncCallback<Replace>() {
								@Override
								public void onFailure(Throwable caught) {
									com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取升级管理信息("
											+ taskMetaData.getReplace().getId() + ")失败!", caught);
									callback.execute(false);
								}

								@Override
								public void onSuccess(Replace result) {
									// Clears the shared metadata and refills its Replace from the
									// server copy, then shows the configuration page and refreshes
									// that row in the module table.
									taskMetaData.clear();
									taskMetaData.getReplace().reset(result);
									getContainer().showPage(getPage(ReplaceWizard.CONFIG_PAGE));
									refreshReplaceNode(result.getId());
								}
							});
				} else {
					callback.execute(false);
				}
			}
		});
	}

	@Override
	public IWizardPage getStartingPage() {
		// A task that is not a new execution skips the configuration steps and opens on the
		// execute page.
		if (!taskMetaData.getReplace().isNewExecute()) {
			return this.getPage(ReplaceWizard.EXECUTE_PAGE);
		} else {
			return super.getStartingPage();
		}
	}

	/**
	 * 删除所有升级配置页
	 */
	public void removePages() {
		// Collects the pages first and removes them afterwards, so pages is not changed while the
		// loop walks it by index. Destroying a summary page also removes it from
		// ReplaceSummaryPage's static map.
		List<IWizardPage> removePages = new ArrayList<IWizardPage>();
		for (int i = 0; i < pages.size(); i++) {
			if (!(pages.get(i) instanceof ReplaceSelectPage)) {
				removePages.add(pages.get(i));
			}
		}
		pages.removeAll(removePages);
		for (IWizardPage page : removePages) {
			page.destroy();
		}
	}

	/**
	 * 添加升级配置页
	 */
	public void addDmServerAndKeyPages() {
		// The add order sets the step order: configuration, then summary, then execute.
		addPage(new ReplaceConfigPage(taskMetaData));
		addPage(new ReplaceSummaryPage(taskMetaData));
		addPage(new ReplaceExecutePage(taskMetaData));
	}

	/**
	 * 刷新指定升级管理
	 * 
	 * @param replaceId
	 *            升级管理id
	 */
	public static void refreshReplaceNode(long replaceId) {
		ReplacesPane moduleNode = (ReplacesPane) DemMain.demMain.getModulePane(DemModule.REPLACE);
		// Does nothing if the upgrade module pane is not open. Otherwise it refreshes only the
		// first table row whose id matches.
		if (moduleNode == null) {
			return;
		}
		for (Object obj : moduleNode.table.getElements()) {
			if (obj instanceof Replace && ((Replace) obj).getId() == replaceId) {
				moduleNode.table.refreshElement(obj);
				break;
			}
		}
	}
}
