/*
 * Drives the batch wizard for a database group, taking the group and batch from the owning panel.
 * It picks page sets by the batch type number. Navigation goes through a listener that saves
 * config pages before moving on. On finish it asks whether to reconfigure; on yes it reloads the
 * batch from the group batch service, resets the shared batch and jumps to the config page for its
 * type. The starting page depends on whether the batch is a new execute.
 */
package com.norrolix.dem.client.panel.dma.batch;

import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.common.gwt.gui.wizard.CommonConfigWizardPage;
import com.norrolix.common.gwt.gui.wizard.CommonWizard;
import com.norrolix.common.gwt.gui.wizard.IWizardContainer;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.common.gwt.gui.wizard.IWizardPageListener;
import com.norrolix.dem.client.model.dbtool.batch.Batch;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.batch.wizard.BatchTypeSelectPage;
import com.norrolix.dem.client.panel.dbtool.batch.wizard.command.BatchCommandExecutePage;
import com.norrolix.dem.client.panel.dbtool.batch.wizard.serverlog.BatchServerLogExecutePage;
import com.norrolix.dem.client.panel.dbtool.batch.wizard.sql.BatchSqlExecutePage;
import com.norrolix.dem.client.panel.dbtool.batch.wizard.ssh.BatchSshExecutePage;
import com.norrolix.dem.client.panel.dbtool.batch.wizard.stack.BatchStackExecutePage;
import com.norrolix.dem.client.panel.dma.batch.serverlog.DatabaseGroupServerLogConfigPage;
import com.norrolix.dem.client.panel.dma.batch.serverlog.DatabaseGroupServerLogExecutePage;
import com.norrolix.dem.client.panel.dma.batch.serverlog.DatabaseGroupServerLogSummaryPage;
import com.norrolix.dem.client.panel.dma.batch.stack.DatabaseGroupStackConfigPage;
import com.norrolix.dem.client.panel.dma.batch.stack.DatabaseGroupStackExecutePage;
import com.norrolix.dem.client.panel.dma.batch.stack.DatabaseGroupStackSummaryPage;
import com.norrolix.dem.client.service.dma.IGroupBatchService;
import com.norrolix.dem.client.service.dma.IGroupBatchServiceAsync;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.util.BooleanCallback;

import java.util.ArrayList;
import java.util.List;

public class DatabaseGroupBatchWizard extends CommonWizard 
{
    /**
     * Async RPC proxy from GWT deferred binding; only performFinish uses it, to reload the batch.
     */
    private IGroupBatchServiceAsync batchService = GWT.create(IGroupBatchService.class);

    private Group group;

    private Batch batch;

    private DatabaseGroupBatchPanel databaseGroupStackPanel;

    public DatabaseGroupBatchWizard(DatabaseGroupBatchPanel databaseGroupStackPanel)
    {
        super();
        // The wizard holds the same Batch reference as the panel, so later resets to it are seen
        // by both.
        this.databaseGroupStackPanel = databaseGroupStackPanel;
        this.group = databaseGroupStackPanel.getGroup();
        this.batch = databaseGroupStackPanel.getBatch();
    }

    public void setContainer(IWizardContainer wizardContainer)
    {
        super.setContainer(wizardContainer);
        // Earlier listeners are cleared first so only this one governs navigation, even if
        // setContainer runs again.
        wizardContainer.clearWizardPageListeners();
        wizardContainer.addWizardPageListener(new IWizardPageListener()
        {

            public void gotoPreviousPage(IWizardPage page, BooleanCallback callBack)
            {
                // Going back is always allowed and never saves anything.
                callBack.execute(true);
            }

            public void gotoNextPage(IWizardPage page, BooleanCallback callBack)
            {
                // Config pages are handed the callback through savePage, so saving decides whether
                // to advance; any other page advances at once.
                if (page instanceof CommonConfigWizardPage)
                {
                    ((CommonConfigWizardPage) page).savePage(callBack);
                }
                else
                {
                    callBack.execute(true);
                }
            }
        });
    }

    public void addPages()
    {
        // A set type skips type selection. 3 adds the stack pages, 4 the server log pages, and any
        // other set type adds nothing here. A null type or -1 adds only BatchTypeSelectPage.
        if (batch.getBatchType() != null && batch.getBatchType().getType() != -1)
        {
            if (batch.getBatchType().getType() == 3)
            {
                addBatchStackPages();
            } else if (batch.getBatchType().getType() == 4)
            {
                addBatchServerLogPages();
            }
        }
        else
        {
            addPage(new BatchTypeSelectPage()
            {
                public void beforeNextPageShow(final BooleanCallback callback)
                {
                    super.beforeNextPageShow(callback);
                    // Passes the owning panel so PanelEngine can refresh its title before the next
                    // page shows.
                    PanelEngine.updatePanelTitle(databaseGroupStackPanel, false);
                }
            });
        }
    }
    
    /**
     * Keeps only BatchTypeSelectPage instances. The others are collected first, so the list is not
     * changed while being indexed, then removed in one removeAll call and destroyed.
     */
    public void removeBatchPages()
    {
        List<IWizardPage> removePages = new ArrayList<IWizardPage>();
        for (int i = 0; i < pages.size(); i++)
        {
            if (!(pages.get(i) instanceof BatchTypeSelectPage))
            {
                removePages.add(pages.get(i));
            }
        }
        pages.removeAll(removePages);
        for (IWizardPage page : removePages)
        {
            page.destroy();
        }
    }
    
    public void addBatchStackPages()
    {
        addPage(new DatabaseGroupStackConfigPage());
        addPage(new DatabaseGroupStackSummaryPage());
        addPage(new DatabaseGroupStackExecutePage());
    }
    
    /**
     * Same config, summary, execute sequence as addBatchStackPages, for type 4.
     */
    public void addBatchServerLogPages()
    {
        addPage(new DatabaseGroupServerLogConfigPage());
        addPage(new DatabaseGroupServerLogSummaryPage());
        addPage(new DatabaseGroupServerLogExecutePage());
    }

    public void performCancel(final BooleanCallback callback)
    {
        // Only delegates to CommonWizard's cancel handling.
        super.performCancel(callback);
    }

    public void performFinish(final BooleanCallback callback)
    {
        com.norrolix.dem.client.dialog.SimpleMessageDialog.openQuestion("是否重新进行配置?", new SimpleMessageDialog.CallBack()
        {
            public void onButtonClick(String buttonId)
            {
                // Only a button whose id equals this label starts the reload; any other button
                // reports false to the callback.
                if (buttonId.equals("是"))
                    batchService.getBatchByIdAndReConfig(batch.getId(), new AsyncCallback<Batch>()
                    {
                        public void onFailure(Throwable caught)
                        {
                            // Shows the batch id and the cause, then reports false so the caller
                            // knows the reload failed.
                            com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取批量执行信息(" + batch.getId() + ")失败!", caught);
                            callback.execute(false);
                        }

                        public void onSuccess(Batch result)
                        {
                            // reset is called on the existing object instead of reassigning the
                            // field, so the panel, which holds the same reference, stays in step.
                            batch.reset(result);
                            // Type numbers map to page keys: 0 SQL, 1 command, 2 SSH, 3 stack, 4
                            // server log. For each, the config page is shown and the matching
                            // execute page's static refreshBatchNode gets the batch id. For
                            // example, type 2 shows CONFIG_PAGE_SSH and calls
                            // BatchSshExecutePage.refreshBatchNode.
                            if (batch.getBatchType().getType() == 1)
                            {
                                getContainer().showPage(getPage("CONFIG_PAGE_COMMAND"));
                                BatchCommandExecutePage.refreshBatchNode(batch.getId());
                            }
                            else if (batch.getBatchType().getType() == 0)
                            {
                                getContainer().showPage(getPage("CONFIG_PAGE_SQL"));
                                BatchSqlExecutePage.refreshBatchNode(batch.getId());
                            }
                            else if (batch.getBatchType().getType() == 2)
                            {
                                getContainer().showPage(getPage("CONFIG_PAGE_SSH"));
                                BatchSshExecutePage.refreshBatchNode(batch.getId());
                            }
                            else if (batch.getBatchType().getType() == 3)
                            {
                                getContainer().showPage(getPage("CONFIG_PAGE_STACK"));
                                BatchStackExecutePage.refreshBatchNode(batch.getId());
                            }
                            else if (batch.getBatchType().getType() == 4)
                            {
                                getContainer().showPage(getPage("CONFIG_PAGE_SERVERLOG"));
                                BatchServerLogExecutePage.refreshBatchNode(batch.getId());
                            }
                        }
                    });
                else
                {
                    callback.execute(false);
                }
            }
        });
    }

    public IWizardPage getStartingPage()
    {
        // A batch that is not a new execute resumes on the execute page for its type, using the
        // same 0 to 4 mapping as performFinish.
        if (!batch.isNewExecute())
        {
            if (batch.getBatchType().getType() == 1)
                return getPage("EXECUTE_PAGE_COMMAND");
            if (batch.getBatchType().getType() == 0)
                return getPage("EXECUTE_PAGE_SQL");
            if (batch.getBatchType().getType() == 2)
                return getPage("EXECUTE_PAGE_SSH");
            if (batch.getBatchType().getType() == 3)
                return getPage("EXECUTE_PAGE_STACK");
            if (batch.getBatchType().getType() == 4)
                return getPage("EXECUTE_PAGE_SERVERLOG");
        }
        // Reached for a new execute or for a type outside 0 to 4.
        return super.getStartingPage();
    }

    public Group getGroup()
    {
        return group;
    }

    public Batch getBatch()
    {
        return batch;
    }


}
