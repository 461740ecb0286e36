package com.norrolix.dem.client.panel.dbtool.dashboard;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.norrolix.dem.client.model.dbtool.dashboard.DashboardDatasource;
import com.norrolix.dem.client.panel.dbtool.BaseToolPanel;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.user.client.Timer;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Autofit;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Progressbar;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base panel for dashboard tools; holds the dashboard whose data sources are connected and the
 * layout the connection dialog is centred over.
 */
public class BaseDashboardPanel extends BaseToolPanel {
    /**
     * Read once from the shared config when the panel is created; later changes to the config
     * value do not reach an existing panel.
     */
    protected int scheduleRepeating = (Integer) DEM.config.dashboard_refresh_freq.value;
    public Dashboard dashboard;
    protected VLayout contentLayout;

    /**
     * Dialog that connects every data source of the dashboard in turn and shows per-source
     * progress. Behaviour is driven by controlState, 0 to 9: 0, 3 and 6 are running, 1, 4 and 7
     * are paused, 2 and 9 are success, 5 and 8 are failure. A pause state is always its running
     * state plus one.
     */
    protected class DsChangeDialog extends BaseDialog {
        /**
         * Wraps a data source with its connection state and the failure message shown in the
         * table.
         */
        private class StateDashboardDatasource {
            /**
             * The numeric order matters: setInfo3 sorts by state descending, so waiting entries
             * end up last and a failure is last only when no entry is still waiting or running.
             */
            public static final int stateWait = 0;
            public static final int stateStart = 1;
            public static final int stateFail = 2;
            public static final int stateSucc = 3;

            public int state;
            public String failMsg;
            public DashboardDatasource ds;

            public StateDashboardDatasource(int state, DashboardDatasource ds) {
                super();
                this.state = state;
                this.ds = ds;
            }
        }

        private StaticTextItem infoItem;
        // 控制按钮标题, 按控制状态取值
        private String[] titles = new String[] { "暂停", "继续", "连接", "暂停", "继续", "连接", "暂停", "继续", "连接",
                "连接" };
        public int controlState = 0;
        /**
         * Remembers which running state (0, 3 or 6) was paused so resume returns to the same one.
         */
        private int beforeStopControlState = 0;
        private Progressbar progressbar1;
        private Canvas progressbar2;
        private ButtonItem controlButton;
        // 数据源列表
        private CommonTable dsTable;
        private Timer timer;
        private Timer progressbarTimer;
        // task列表
        private List<Integer> taskList;
        private int taskSendIdx;
        private int taskFinishIdx;
        private Map<String, StateDashboardDatasource> stateDsMap;
        private List<StateDashboardDatasource> stateDsList;
        // 全部结束后的等待次数
        private int stopTime;

        /**
         * Position in dashboard.dsList where the next round of connections begins.
         */
        private int startDsIndex;

        @Override
        protected void createDialogArea(VLayout mainPanel) {
            // Centres the dialog over contentLayout using the size before setHeight and auto-size
            // below change it.
            setLeft((contentLayout.getWidth() - getWidth()) / 2);
            setTop((contentLayout.getHeight() - getHeight()) / 2);

            setHeight(20);
            setAutoSize(true);
            mainPanel.setLayoutMargin(5);

            DynamicForm infoForm = new DynamicForm();
            infoForm.setWidth100();
            infoForm.setHeight(1);
            infoForm.setTitleAlign(Alignment.LEFT);
            infoForm.setNumCols(2);
            infoForm.setColWidths(new Object[] { "*", "60" });
            mainPanel.addMember(infoForm);

            progressbar1 = new Progressbar();
            progressbar1.setLength("*");
            progressbar1.setProgressStyle(null);
            progressbar1.setOverflow(Overflow.HIDDEN);

            // A 100-pixel bar moved across progressbar1 to show indeterminate activity while
            // connecting.
            progressbar2 = new Canvas();
            progressbar2.setWidth(100);
            progressbar2.setBackgroundColor("#3088d8");
            progressbar1.addChild(progressbar2);
            CanvasItem progressbarItem = new CanvasItem();
            progressbarItem.setShowTitle(false);
            progressbarItem.setWidth("*");
            progressbarItem.setCanvas(progressbar1);

            controlButton = new ButtonItem();
            controlButton.setWidth("*");
            controlButton.setStartRow(false);

            controlButton.addClickHandler(new com.smartgwt.client.widgets.form.fields.events.ClickHandler() {
                @Override
                public void onClick(com.smartgwt.client.widgets.form.fields.events.ClickEvent event) {
                    // Running states pause, paused states resume the saved running state, and end
                    // states restart from state 0 with a fresh task list.
                    switch (controlState) {
                    case 0:
                        beforeStopControlState = controlState;
                        controlState = 1;
                        controlButton.setTitle(getControlTitle());
                        break;
                    case 1:
                        controlState = beforeStopControlState;
                        controlButton.setTitle(getControlTitle());
                        break;
                    case 2:
                        controlState = 0;
                        controlButton.setTitle(getControlTitle());
                        start();
                        break;
                    case 3:
                        beforeStopControlState = controlState;
                        controlState = 4;
                        controlButton.setTitle(getControlTitle());
                        break;
                    case 4:
                        controlState = beforeStopControlState;
                        controlButton.setTitle(getControlTitle());
                        break;
                    case 5:
                        controlState = 0;
                        controlButton.setTitle(titles[controlState]);
                        start();
                        break;
                    case 6:
                        beforeStopControlState = controlState;
                        controlState = 7;
                        controlButton.setTitle(getControlTitle());
                        break;
                    case 7:
                        controlState = beforeStopControlState;
                        controlButton.setTitle(titles[controlState]);
                        break;
                    case 8:
                        controlState = 0;
                        controlButton.setTitle(getControlTitle());
                        start();
                        break;
                    case 9:
                        controlState = 0;
                        controlButton.setTitle(getControlTitle());
                        start();
                        break;
                    default:
                        break;
                    }
                }
            });
            controlButton.setTitle(getControlTitle());

            infoItem = new StaticTextItem();
            infoItem.setShowTitle(false);
            infoItem.setColSpan(2);
            infoItem.setWidth("*");

            infoForm.setItems(new FormItem[] { progressbarItem, controlButton, infoItem });

            dsTable = new CommonTable() {
                @Override
                protected String[] getColumnHeaders() {
                    return new String[] { "", "数据库", "错误消息" };
                }

                @Override
                protected boolean showColumnHeader() {
                    return false;
                }

                @Override
                protected int getCellHeightCommon() {
                    return 24;
                }

                @Override
                protected Alignment getColumnAlign(int columnIndex) {
                    return Alignment.LEFT;
                }

                @Override
                protected boolean getColumnEscapeHTML(int columnIndex) {
                    // The first two columns may contain image HTML, so they are not escaped; the
                    // error message column keeps the default escaping.
                    if (columnIndex == 0 || columnIndex == 1) {
                        return false;
                    }
                    return super.getColumnEscapeHTML(columnIndex);
                }

                @Override
                protected Object getColumnText(Object element, int columnIndex) {
                    StateDashboardDatasource stateDs = (StateDashboardDatasource) element;
                    switch (columnIndex) {
                    case 0:
                        switch (stateDs.state) {
                        case StateDashboardDatasource.stateWait:
                            return Canvas.imgHTML(Images.WAITING, 16, 16);
                        case StateDashboardDatasource.stateStart:
                            // In state 9 a source still marked started is shown as cancelled
                            // rather than running.
                            if (controlState == 9) {
                                return Canvas.imgHTML(Images.CANCEL, 16, 16);
                            }
                            return Canvas.imgHTML(Images.RUN, 16, 16);
                        case StateDashboardDatasource.stateFail:
                            return Canvas.imgHTML(Images.NODE_FAIL, 16, 16);
                        case StateDashboardDatasource.stateSucc:
                            return Canvas.imgHTML(Images.NODE_SUCC, 16, 16);
                        default:
                            // Unknown states fall back to the source name rather than an icon.
                            return stateDs.ds.getName();
                        }
                    case 1:
                        return stateDs.ds.getName();
                    case 2:
                        switch (stateDs.state) {
                        case StateDashboardDatasource.stateWait:
                            return "未开始连接.";
                        case StateDashboardDatasource.stateStart:
                            if (controlState == 9) {
                                return "已取消连接";
                            }
                            return "正在连接...";
                        case StateDashboardDatasource.stateFail:
                            return stateDs.failMsg;
                        case StateDashboardDatasource.stateSucc:
                            return "连接成功.";
                        default:
                            return super.getColumnText(element, columnIndex);
                        }
                    default:
                        break;
                    }
                    return super.getColumnText(element, columnIndex);
                }

                @Override
                protected Object getColumnWidthCommon(int columnIndex) {
                    switch (columnIndex) {
                    case 0:
                        // Icon column is fixed to fit the 16x16 images.
                        return 20;
                    case 1:
                        return "*";
                    case 2:
                        return 100;
                    }
                    return super.getColumnWidthCommon(columnIndex);
                }

            };

            dsTable.setWidth100();
            dsTable.setHeight100();
            dsTable.setBorder("0px");
            dsTable.setAutoFitData(Autofit.VERTICAL);
            // Table grows with its rows up to 5, then scrolls; setInfo3 scrolls to the finished
            // position.
            dsTable.setAutoFitMaxRecords(5);
            mainPanel.addMember(dsTable);
        }

        // 根据控制状态获得控制按钮标题
        private String getControlTitle() {
            return titles[controlState];
        }

        @Override
        protected boolean getShowMaskLoading() {
            return false;
        }

        @Override
        protected void initDialog() {
            start();
        }

        // 初始化连接任务，task列表
        private void initTask() {
            taskList = new ArrayList<Integer>();
            taskSendIdx = 0;
            taskFinishIdx = 0;
            progressbar2.moveTo(0, 0);

            stateDsMap = new HashMap<String, DsChangeDialog.StateDashboardDatasource>();
            StateDashboardDatasource stateDs = null;
            stateDsList = new ArrayList<DsChangeDialog.StateDashboardDatasource>();
            for (int i = 0; i < dashboard.dsList.size(); i++) {
                // Sources are keyed by name in stateDsMap, so two sources with the same name leave
                // only the last in the map, though both stay in the list.
                taskList.add((startDsIndex + i) % dashboard.dsList.size());
                stateDs = new StateDashboardDatasource(StateDashboardDatasource.stateWait,
                        dashboard.dsList.get(taskList.get(taskList.size() - 1)));
                stateDsMap.put(stateDs.ds.getName(), stateDs);
                stateDsList.add(stateDs);
            }

            dsTable.setElements(stateDsList.toArray(new Object[0]));
        }

        // 重新连接
        public void restart(int controlState, int startDsIndex) {
            if (!isFail()) {
                return;
            }
            if (!isVisible()) {
                BaseDashboardPanel.this.showMask(false);
                setVisible(true);
            }
            this.controlState = controlState;
            this.startDsIndex = startDsIndex;
            start();
        }

        // 开始全部连接
        public void start() {

            initTask();
            testDs();
            // 进度条timer
            if (timer == null) {
                progressbarTimer = new Timer() {
                    @Override
                    public void run() {
                        setProgress();
                    }

                };
                // Animation tick of 80 ms; each tick moves the activity bar 10 pixels.
                progressbarTimer.scheduleRepeating(80);

                // testDs
                timer = new Timer() {
                    @Override
                    public void run() {
                        testDs();
                    }
                };
                // Connection checks run once a second until the timers are stopped in setProgress.
                timer.scheduleRepeating(1000);
            }

        }

        // 是否失败
        public boolean isFail() {
            if (controlState == 5 || controlState == 8) {
                return true;
            }
            return false;
        }

        // 是否成功
        public boolean isSucc() {
            if (controlState == 2 || controlState == 9) {
                return true;
            }
            return false;
        }

        // 是否结束 包括成功和失败
        public boolean isEnd() {
            if (isFail() || isSucc()) {
                return true;
            }
            return false;
        }

        // 设置连接信息
        private void setInfo() {
            // Skips updates once the check timer has been created and is no longer running.
            if (timer != null && !timer.isRunning()) {
                return;
            }

            setInfo3();
            setProgress();

        }

        private void setInfo3() {
            // Sorts stateDsList in place, which also reorders the rows shown, with the highest
            // state first.
            Collections.sort(stateDsList, new Comparator<StateDashboardDatasource>() {
                @Override
                public int compare(StateDashboardDatasource o1, StateDashboardDatasource o2) {
                    return o2.state - o1.state;
                }
            });
            // If the lowest state after sorting is failure, every source has ended and at least
            // one failed, so the dialog enters failure state 5 and the panel's session is cleared.
            // This reads the last element and so assumes the list is not empty.
            if (stateDsList.get(stateDsList.size() - 1).state == StateDashboardDatasource.stateFail) {
                controlState = 5;
                BaseDashboardPanel.this.httpSession = null;
            }
            dsTable.refreshAllElements();
            dsTable.scrollToRow(taskFinishIdx);
        }

        private void setProgress() {
            switch (controlState) {
            case 0:
            case 3:
            case 6:
                // Wraps the activity bar back to the left once it passes the bar length.
                int newLeft = progressbar2.getLeft() + 10;
                if (newLeft > progressbar1.getLength()) {
                    newLeft = 0;
                }
                progressbar2.show();
                progressbar2.moveTo(newLeft, 0);
                progressbar1.setPercentDone(0);
                stopTime = 0;
                break;
            case 1:
            case 4:
            case 7:
                progressbar2.show();
                progressbar1.setPercentDone(0);
                stopTime = 0;
                break;
            case 2:
            case 9:
                progressbar2.hide();
                progressbar1.setPercentDone(100);
                progressbar1.setBackgroundColor("#82B366");
                stopTime++;
                break;
            case 5:
            case 8:
                progressbar2.hide();
                progressbar1.setPercentDone(100);
                progressbar1.setBackgroundColor("#B85450");
                stopTime++;
                break;
            default:
                break;
            }
            // After 5 ticks in an end state (about 400 ms at the 80 ms interval) both timers are
            // cancelled and cleared, so a later start creates them again.
            if (stopTime >= 5) {
                timer.cancel();
                timer = null;
                progressbarTimer.cancel();
                progressbarTimer = null;
            }

            StringBuilder builder = new StringBuilder();
            switch (controlState) {
            case 0:
                builder.append("正在连接...");
                break;
            case 1:
                builder.append("暂停中");
                break;
            case 2:
                builder.append("连接成功.");
                break;
            case 3:
                builder.append("正在连接...");
                break;
            case 4:
                builder.append("暂停中");
                break;
            case 5:
                builder.append("连接失败!");
                break;
            case 6:
                builder.append("正在连接...");
                break;
            case 7:
                builder.append("暂停中");
                break;
            case 8:
                builder.append("连接失败!");
                break;
            case 9:
                builder.append("连接成功.");
                break;
            default:
                break;
            }
            infoItem.setValue(builder.toString());
            controlButton.setTitle(getControlTitle());
        }
    }

}
