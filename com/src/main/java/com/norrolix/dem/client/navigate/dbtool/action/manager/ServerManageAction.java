/*
 * Gathers server state through three chained RPCs and then draws ServerManageDialog. doRun reads
 * the Database from the node's session, then fetches log files, archives and timers in that order.
 * Each call starts inside the previous call's success callback. The dialog receives all three
 * lists plus the database. A failure at any step shows an error naming that step, and no later
 * step is requested.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.ServerManageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.service.dbtool.manager.IDatabaseService;
import com.norrolix.dem.client.service.dbtool.manager.IDatabaseServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ITimerService;
import com.norrolix.dem.client.service.dbtool.manager.ITimerServiceAsync;
import com.norrolix.manager.model.Archive;
import com.norrolix.manager.model.Database;
import com.norrolix.manager.model.LogFile;
import com.norrolix.manager.model.Timer;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.List;

/**
 * 管理服务器
 */
public class ServerManageAction extends ToolTreeNodeAction {

    public ServerManageAction(CommonTreeNode treeNode) {
        super(treeNode);
    }

    @Override
    public String getActionName() {
        return "管理服务器";
    }

    @Override
    protected void doRun(ListGridRecord... records) throws Exception {
        // The database is captured before the calls start, so the innermost callback can hand it
        // to the dialog.
        final Database database = ((ToolTreeNode)treeNode).getHttpSession().getDatabase();
        // Both proxies are final locals so that the nested anonymous callbacks can use them.
        final IDatabaseServiceAsync dbService = (IDatabaseServiceAsync) GWT.create(IDatabaseService.class);
        final ITimerServiceAsync timerService = (ITimerServiceAsync) GWT.create(ITimerService.class);
        dbService.getLogFiles(((ToolTreeNode) treeNode).getHttpSession(), new AsyncCallback<List<LogFile>>() {
            @Override
            public void onSuccess(final List<LogFile> orgLogFileList) {
                dbService.getArchives(((ToolTreeNode) treeNode).getHttpSession(), new AsyncCallback<List<Archive>>() {
                    @Override
                    public void onSuccess(final List<Archive> orgArchList) {
                        // Timers are fetched last, so the dialog is built only once all three
                        // results are available.
                        timerService.getTimers(((ToolTreeNode) treeNode).getHttpSession(), new AsyncCallback<List<Timer>>() {
                            @Override
                            public void onSuccess(List<Timer> timerList) {
                                ServerManageDialog dialog = new ServerManageDialog((ToolTreeNode) treeNode, database, orgLogFileList, orgArchList, timerList);
                                dialog.draw();
                            }

                            @Override
                            public void onFailure(Throwable caught) {
                                // A timer failure leaves the log file and archive lists already
                                // fetched unused.
                                SimpleMessageDialog.openError("获取定时器信息失败!", caught);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("获取归档文件信息失败!", caught);
                    }
                });
            }

            @Override
            public void onFailure(Throwable caught) {
                // A log file failure ends the chain before archives or timers are requested.
                SimpleMessageDialog.openError("获取日志文件信息失败!", caught);
            }
        });
    }
}
