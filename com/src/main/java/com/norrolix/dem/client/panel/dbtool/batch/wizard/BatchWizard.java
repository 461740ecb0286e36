/*
 * Drives a batch's wizard from a shared Batch whose numeric type, 0 to 4, picks one of five page
 * sets, each made of a config, a summary and an execute page. With no type, or type -1, only the
 * type selection page is added, and that page later swaps page sets through removeBatchPages and
 * the add methods. The container listener saves config pages before moving forward. The starting
 * page jumps to the execute page for a batch that is not a new execution. Finishing can refetch
 * the batch from the server and return to its config page to configure it again.
 */
package com.norrolix.dem.client.panel.dbtool.batch.wizard;

import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.common.gwt.gui.wizard.CommonConfigWizardPage;
import com.norrolix.common.gwt.gui.wizard.CommonWizard;
import com.norrolix.common.gwt.gui.wizard.IWizardContainer;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.common.gwt.gui.wizard.IWizardPageListener;
import com.norrolix.dem.client.model.dbtool.batch.Batch;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.batch.BatchPanel;
import com.norrolix.dem.client.panel.dbtool.batch.wizard.command.BatchCommandConfigPage;
import com.norrolix.dem.client.panel.dbtool.batch.wizard.command.BatchCommandExecutePage;
import com.norrolix.dem.client.panel.dbtool.batch.wizard.command.BatchCommandSummaryPage;
import com.norrolix.dem.client.panel.dbtool.batch.wizard.serverlog.BatchServerLogConfigPage;
import com.norrolix.dem.client.panel.dbtool.batch.wizard.serverlog.BatchServerLogExecutePage;
import com.norrolix.dem.client.panel.dbtool.batch.wizard.serverlog.BatchServerLogSummaryPage;
import com.norrolix.dem.client.panel.dbtool.batch.wizard.sql.BatchSqlConfigPage;
import com.norrolix.dem.client.panel.dbtool.batch.wizard.sql.BatchSqlExecutePage;
import com.norrolix.dem.client.panel.dbtool.batch.wizard.sql.BatchSqlSummaryPage;
import com.norrolix.dem.client.panel.dbtool.batch.wizard.ssh.BatchSshConfigPage;
import com.norrolix.dem.client.panel.dbtool.batch.wizard.ssh.BatchSshExecutePage;
import com.norrolix.dem.client.panel.dbtool.batch.wizard.ssh.BatchSshSummaryPage;
import com.norrolix.dem.client.panel.dbtool.batch.wizard.stack.BatchStackConfigPage;
import com.norrolix.dem.client.panel.dbtool.batch.wizard.stack.BatchStackExecutePage;
import com.norrolix.dem.client.panel.dbtool.batch.wizard.stack.BatchStackSummaryPage;
import com.norrolix.dem.client.service.dbtool.batch.IBatchService;
import com.norrolix.dem.client.service.dbtool.batch.IBatchServiceAsync;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.util.BooleanCallback;

import java.util.ArrayList;
import java.util.List;

public class BatchWizard extends CommonWizard {

	/**
	 * GWT.create builds the async proxy for the batch RPC service used in performFinish.
	 */
	private IBatchServiceAsync batchService = (IBatchServiceAsync) GWT.create(IBatchService.class);
	private Batch batch;
	private BatchPanel batchPanel;

	public BatchWizard(Batch batch, BatchPanel batchPanel) {
		this.batch = batch;
		this.batchPanel = batchPanel;
	}

	@Override
	public void setContainer(IWizardContainer wizardContainer) {
		super.setContainer(wizardContainer);
		// Clearing first makes this wizard's listener the only one on the container, so no
		// previously registered listener also runs.
		wizardContainer.clearWizardPageListeners();
		wizardContainer.addWizardPageListener(new IWizardPageListener() {
			@Override
			public void gotoPreviousPage(IWizardPage page, BooleanCallback callBack) {
				callBack.execute(true);
			}

			@Override
			public void gotoNextPage(IWizardPage page, BooleanCallback callBack) {
				// Config pages save before moving on and receive the callback themselves, so
				// savePage decides whether the move goes ahead; other pages move on at once.
				if (page instanceof CommonConfigWizardPage) {
					((CommonConfigWizardPage) page).savePage(callBack);
				} else {
					callBack.execute(true);
				}
			}
		});
	}

	/**
	 * 向导创建后, 该方法用于添加页面, 请使用 addPage(IWizardPage page) 方法添加
	 */
	@Override
	public void addPages() {
		// A batch with no type starts at the type selection page, and a type outside 0 to 4 adds
		// no pages at all.
		if (batch.getBatchType() == null || batch.getBatchType().getType() == -1) {
			addPage(new BatchTypeSelectPage() {
				@Override
				public void beforeNextPageShow(BooleanCallback callback) {
					super.beforeNextPageShow(callback);
					// Refreshes the batch panel's title after the parent's type check has run.
					PanelEngine.updatePanelTitle(BatchWizard.this.batchPanel, false);
				}
			});
		} else if (batch.getBatchType().getType() == 1) {
			addBatchCommandPages();
		} else if (batch.getBatchType().getType() == 0) {
			addBatchSqlPages();
		} else if (batch.getBatchType().getType() == 2) {
			addBatchSshPages();
		} else if (batch.getBatchType().getType() == 3) {
			addBatchStackPages();
		} else if (batch.getBatchType().getType() == 4) {
			addBatchServerLogPages();
		}

	}

	public void removeBatchPages() {
		// Pages are collected first and removed afterwards, so the list is not changed while the
		// loop walks it. The type selection page is kept, and each removed page is then destroyed.
		List<IWizardPage> removePages = new ArrayList<IWizardPage>();
		for (int i = 0; i < pages.size(); i++) {
			if (!(pages.get(i) instanceof BatchTypeSelectPage)) {
				removePages.add(pages.get(i));
			}
		}
		pages.removeAll(removePages);
		for (IWizardPage page : removePages) {
			page.destroy();
		}
	}

	/**
	 * 添加脚本执行类型模式
	 */
	public void addBatchCommandPages() {
		addPage(new BatchCommandConfigPage());
		addPage(new BatchCommandSummaryPage());
		addPage(new BatchCommandExecutePage());
	}

	/**
	 * 添加SQL执行模式
	 */
	public void addBatchSqlPages() {
		addPage(new BatchSqlConfigPage());
		addPage(new BatchSqlSummaryPage());
		addPage(new BatchSqlExecutePage());
	}

	/**
	 * 添加Ssh执行模式
	 */
	public void addBatchSshPages() {
		addPage(new BatchSshConfigPage());
		addPage(new BatchSshSummaryPage());
		addPage(new BatchSshExecutePage());
	}

	/**
	 * 添加堆栈执行模式
	 */
	public void addBatchStackPages() {
		addPage(new BatchStackConfigPage());
		addPage(new BatchStackSummaryPage());
		addPage(new BatchStackExecutePage());
	}

	/**
	 * 添加服务端日志执行模式
	 */
	public void addBatchServerLogPages() {
		addPage(new BatchServerLogConfigPage());
		addPage(new BatchServerLogSummaryPage());
		addPage(new BatchServerLogExecutePage());
	}

	/**
	 * 当向导取消时, 调用此方法
	 */
	@Override
	public void performCancel(BooleanCallback callback) {
		super.performCancel(callback);
	}

	/**
	 * 当向导结束时, 调用此方法
	 */
	@Override
	public void performFinish(BooleanCallback callback) {
		com.norrolix.dem.client.dialog.SimpleMessageDialog.openQuestion("是否重新进行配置?", new SimpleMessageDialog.CallBack() {
			@Override
			public void onButtonClick(String buttonId) {
				// The button id is compared with the yes label text, and any other button reports
				// false to the callback.
				if (buttonId.equals("是")) {
					batchService.getBatchByIdAndReConfig(batch.getId(), new AsyncCallback<Batch>() {
						@Override
						public void onFailure(Throwable caught) {
							com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取批量执行信息(" + batch.getId() + ")失败!", caught);
							callback.execute(false);
						}

						@Override
						public void onSuccess(Batch result) {
							// The existing Batch is reset from the fetched result rather than
							// replaced, so pages that read the wizard's Batch keep the same
							// object.
							batch.reset(result);
							if (batch.getBatchType().getType() == 1) {
								// Jumps back to the config page for the batch's type and refreshes
								// that batch's node through the matching execute page class.
								getContainer().showPage(getPage("CONFIG_PAGE_COMMAND"));
								BatchCommandExecutePage.refreshBatchNode(batch.getId());
							} else if (batch.getBatchType().getType() == 0) {
								getContainer().showPage(getPage("CONFIG_PAGE_SQL"));
								BatchSqlExecutePage.refreshBatchNode(batch.getId());
							} else if (batch.getBatchType().getType() == 2) {
								getContainer().showPage(getPage("CONFIG_PAGE_SSH"));
								BatchSshExecutePage.refreshBatchNode(batch.getId());
							} else if (batch.getBatchType().getType() == 3) {
								getContainer().showPage(getPage("CONFIG_PAGE_STACK"));
								BatchStackExecutePage.refreshBatchNode(batch.getId());
							} else if (batch.getBatchType().getType() == 4) {
								getContainer().showPage(getPage("CONFIG_PAGE_SERVERLOG"));
								BatchServerLogExecutePage.refreshBatchNode(batch.getId());
							}
						}
					});
				} else {
					callback.execute(false);
				}
			}
		});
	}

	/**
	 * 如果需要定义起始页, 请重写该方法
	 */
	@Override
	public IWizardPage getStartingPage() {
		// A batch that is not a new execution opens straight on its type's execute page. A new
		// execution, or a type outside 0 to 4, uses the default starting page.
		if (!batch.isNewExecute()) {
			if (batch.getBatchType().getType() == 1) {
				return getPage("EXECUTE_PAGE_COMMAND");
			} else if (batch.getBatchType().getType() == 0) {
				return getPage("EXECUTE_PAGE_SQL");
			} else if (batch.getBatchType().getType() == 2) {
				return getPage("EXECUTE_PAGE_SSH");
			} else if (batch.getBatchType().getType() == 3) {
				return getPage("EXECUTE_PAGE_STACK");
			} else if (batch.getBatchType().getType() == 4) {
				return getPage("EXECUTE_PAGE_SERVERLOG");
			}
		}
		return super.getStartingPage();
	}

	/**
	 * Gives pages access to the shared Batch; BatchTypeSelectPage reads it each time it is shown.
	 */
	public Batch getBatch() {
		return batch;
	}
}
