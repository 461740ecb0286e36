package com.norrolix.dem.client.panel.dbtool.dashboard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.norrolix.dem.client.model.dbtool.dashboard.DashboardDatasource;
import com.norrolix.dem.client.panel.dbtool.BaseToolPanel;
import com.norrolix.dem.client.service.dbtool.dashboard.IDashboardDataService;
import com.norrolix.dem.client.service.dbtool.dashboard.IDashboardDataServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import java.util.List;
import java.util.Map;

public class BaseDashboardPanel extends BaseToolPanel {
    protected IDashboardDataServiceAsync dashboardDataService = GWT.create(IDashboardDataService.class);
    public Dashboard dashboard;
    
    // 依次测试仪表盘的数据源，并记录每个数据源的测试状态
    protected class DsChangeDialog extends BaseDialog {

        /**
         * Test status for one data source, from waiting through started to failed or succeeded;
         * failMsg is only set on failure.
         */
        private class StateDashboardDatasource {
            public static final int stateWait = 0;
            public static final int stateStart = 1;
            public static final int stateFail = 2;
            public static final int stateSucc = 3;

            public int state;
            public String failMsg;
            public DashboardDatasource ds;

            public StateDashboardDatasource(int state, DashboardDatasource ds) {
                this.state = state;
                this.ds = ds;
            }
        }

        public int controlState = 0;
        private int beforeStopControlState = 0;
        private boolean running;
        private List<Integer> taskList;
        private int taskSendIdx;
        private int taskFinishIdx;
        private Map<String, StateDashboardDatasource> stateDsMap;
        private List<StateDashboardDatasource> stateDsList;

        private void testDs() {
            setInfo();
            // State 9 means the connection succeeded, so any further call just closes the dialog.
            if (controlState == 9) {
                // 连接成功，关闭对话框
                onCloseDialog(null);
                return;
            }
            if (controlState == 0) {
                // The running flag keeps one request in flight at a time for states 0 and 6; every
                // callback clears it before doing anything else.
                if (running) {
                    return;
                }
                running = true;
                // With no session there is nothing to test against, so the state goes straight to
                // 3 and, unless it is 1, testing moves on to the task list.
                if (httpSession == null) {
                    int state = 3;
                    if (controlState != 1) {
                        controlState = state;
                    } else {
                        beforeStopControlState = state;
                    }
                    running = false;
                    setInfo();

                    if (controlState != 1) {
                        testDs();
                    }
                    return;
                }
                DashboardDatasource ds = dashboard.dsList.get(dashboard.dsIndex);

                dashboardDataService.testDashboard(dashboard.type, ds, new AsyncCallback<DashboardDatasource>() {
                    @Override
                    public void onFailure(Throwable caught) {
                        running = false;
                        testOnFailure(caught);
                    }

                    @Override
                    public void onSuccess(DashboardDatasource result) {
                        running = false;
                        // Default is 3, which moves on to testing the task list; only a passing
                        // node sets 2.
                        int state = 3;
                        // The result is matched back to its state entry by name, so each data
                        // source name must be a key in stateDsMap; a missing name makes stateDs
                        // null here.
                        StateDashboardDatasource stateDs = stateDsMap.get(result.getName());
                        // The reference comparison succeeds only when aliveStatus holds the same
                        // string instance as this literal; an equal string built elsewhere counts
                        // as a failed test.
                        if (result.aliveStatus == "成功") {
                            stateDs.state = StateDashboardDatasource.stateSucc;
                            switch (dashboard.type) {
                            case "MPP":
                            case "MCOPY":
                            case "RW":
                            case "DW":
                            case "DSC":
                                // For these cluster types a standby node is reported as a failure
                                // even when the test itself succeeded.
                                if (result.isStandby) {
                                    stateDs.state = StateDashboardDatasource.stateFail;
                                    stateDs.failMsg = "不是主库节点!";
                                }
                                break;
                            case "DPC":
                                // For DPC, an MP or BP node is reported as a failure; only other
                                // node types pass.
                                if (CStringUtil.equals(result.type, "MP") || CStringUtil.equals(result.type, "BP")) {
                                    stateDs.state = StateDashboardDatasource.stateFail;
                                    stateDs.failMsg = "不是SP节点!";
                                }
                                break;
                            default:
                                break;
                            }
                            if (stateDs.state == StateDashboardDatasource.stateSucc) {
                                state = 2;
                            }
                        } else {
                            stateDs.state = StateDashboardDatasource.stateFail;
                            stateDs.failMsg = "测试失败!";
                        }
                        // While the state is 1 the outcome is kept in beforeStopControlState, and
                        // testing stays paused rather than continuing.
                        if (controlState != 1) {
                            controlState = state;
                        } else {
                            beforeStopControlState = state;
                        }
                        setInfo();

                        if (controlState != 1) {
                            testDs();
                        }
                    }
                });
            } else if (controlState == 6) {
                if (running) {
                    return;
                }
                running = true;
                connect(new AsyncCallback<HttpSession>() {
                    @Override
                    public void onFailure(Throwable caught) {
                        running = false;
                        testOnFailure(caught);
                    }

                    @Override
                    public void onSuccess(HttpSession result) {
                        running = false;
                        int state = 9;
                        // A null session counts as a failed connect (state 8) and clears the
                        // stored session, so a later state-0 pass takes the no-session branch.
                        if (result == null) {
                            state = 8;
                            httpSession = null;
                        } 
                        // While the state is 7 the connect outcome is parked in
                        // beforeStopControlState, so the dialog does not close.
                        if (controlState != 7) {
                            controlState = state;
                        } else {
                            beforeStopControlState = state;
                        }
                        setInfo();
                        if (controlState == 9) {
                            onCloseDialog(null);
                        }
                    }
                });

            } else if (controlState == 3) {
                // 发送任务
                if (taskSendIdx >= taskList.size()) {
                    return;
                }
                DashboardDatasource ds = dashboard.dsList.get(taskList.get(taskSendIdx));
                dashboardDataService.testDashboard(dashboard.type, ds, new AsyncCallback<DashboardDatasource>() {
                    @Override
                    public void onFailure(Throwable caught) {
                        testOnFailure(caught);
                    }

                    @Override
                    public void onSuccess(DashboardDatasource result) {
                        // The finish count rises for every reply, including replies that arrive
                        // after the state has already moved on to connecting or beyond.
                        taskFinishIdx++;
                        // Once a data source has passed and the state is 6 or higher, later
                        // replies are dropped so they cannot overwrite the chosen dsIndex or the
                        // state.
                        if (controlState >= 6) {
                            return;
                        }
                        int state = 3;
                        StateDashboardDatasource stateDs = stateDsMap.get(result.getName());
                        if (result.aliveStatus == "成功") {
                            stateDs.state = StateDashboardDatasource.stateSucc;
                            switch (dashboard.type) {
                            case "MPP":
                            case "MCOPY":
                            case "RW":
                            case "DW":
                            case "DSC":
                                if (result.isStandby) {
                                    stateDs.state = StateDashboardDatasource.stateFail;
                                    stateDs.failMsg = "不是主库节点!";
                                }
                                break;
                            case "DPC":
                                if (CStringUtil.equals(result.type, "MP") || CStringUtil.equals(result.type, "BP")) {
                                    stateDs.state = StateDashboardDatasource.stateFail;
                                    stateDs.failMsg = "不是SP节点!";
                                }
                                break;
                            default:
                                break;
                            }
                            if (stateDs.state == StateDashboardDatasource.stateSucc) {
                                state = 6;
                                // If several entries share the result's name, the last matching
                                // index wins.
                                for (int i = 0; i < dashboard.dsList.size(); i++) {
                                    DashboardDatasource ds = dashboard.dsList.get(i);
                                    if (CStringUtil.equals(ds.getName(), result.getName())) {
                                        dashboard.dsIndex = i;
                                    }
                                }
                                
                                // 找到可用节点后进入连接状态
                                if (running) {
                                    return;
                                }
                                // When the state is 4, the new state is stored in
                                // beforeStopControlState and the chain stops here instead of
                                // calling testDs again.
                                if (controlState != 4) {
                                    controlState = state;
                                } else {
                                    beforeStopControlState = state;
                                }
                                setInfo();

                                if (controlState != 4) {
                                    testDs();
                                }
                                return;
                            }
                        } else {
                            stateDs.state = StateDashboardDatasource.stateFail;
                            stateDs.failMsg = "测试失败!";
                        }
                        if (controlState != 4) {
                            controlState = state;
                        } else {
                            beforeStopControlState = state;
                        }
                        setInfo();
                    }
                });
                // This runs right after the request is sent, before any reply, so the entry shows
                // as started while the test is pending; replies arrive later through the callback.
                stateDsMap.get(ds.getName()).state = StateDashboardDatasource.stateStart;
                taskSendIdx++;
            }
        }
        
        /**
         * Any RPC failure fails every data source at once, because the server did not answer; the
         * state becomes 5 unless it is 1, in which case 5 is parked.
         */
        private void testOnFailure(Throwable caught) {
            if (controlState != 1) {
                controlState = 5;
            } else {
                beforeStopControlState = 5;
            }
            for (StateDashboardDatasource stateDs : stateDsList) {
                stateDs.state = StateDashboardDatasource.stateFail;
                stateDs.failMsg = "DEM服务器无响应!";
            }
            setInfo();
        }
    }
}
