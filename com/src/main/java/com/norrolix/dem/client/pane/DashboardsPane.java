/*
 * Lists the current user's dashboards in a table and lets the user add, edit, delete and open them
 * through the asynchronous dashboard service. The table loads once on first show, using a single
 * filter of type 2 set to the current user's id. Each dashboard carries a type string, and the
 * static openPanel maps each type to its panel class. Edit and delete use the same type strings to
 * find already open panels and rebuild or close them. Open and edit both fetch the dashboard again
 * by id before acting, so dialogs and panels work from the server's latest copy.
 */
package com.norrolix.dem.client.pane;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.dashboard.DashboardDialog;
import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.norrolix.dem.client.model.dbtool.dashboard.DashboardFilter;
import com.norrolix.dem.client.panel.BasePanel;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.dashboard.BaseDashboardPanel;
import com.norrolix.dem.client.panel.dbtool.dashboard.CustomDashboardPanel;
import com.norrolix.dem.client.panel.dbtool.dashboard.DatabaseDashboardPanel;
import com.norrolix.dem.client.panel.dbtool.dashboard.DatabaseGroupDpcDashboardPanel;
import com.norrolix.dem.client.panel.dbtool.dashboard.DatabaseGroupDscDashboardPanel;
import com.norrolix.dem.client.panel.dbtool.dashboard.DatabaseGroupDwDashboardPanel;
import com.norrolix.dem.client.panel.dbtool.dashboard.DatabaseGroupMcopyDashboardPanel;
import com.norrolix.dem.client.panel.dbtool.dashboard.DatabaseGroupMppDashboardPanel;
import com.norrolix.dem.client.panel.dbtool.dashboard.DatabaseGroupRwDashboardPanel;
import com.norrolix.dem.client.panel.dbtool.dashboard.MainframeDashboardPanel;
import com.norrolix.dem.client.panel.dbtool.dashboard.ProcessDashboardPanel;
import com.norrolix.dem.client.service.dbtool.dashboard.IDashboardService;
import com.norrolix.dem.client.service.dbtool.dashboard.IDashboardServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

public class DashboardsPane extends BasePane {
    /**
     * Proxy created through GWT deferred binding; every server call in this pane goes through it,
     * and each follow-up step runs inside the matching AsyncCallback.
     */
    IDashboardServiceAsync dashboardService = (IDashboardServiceAsync) GWT
            .create(IDashboardService.class);

    public DashboardsPane(String paneTitle) {
        super(paneTitle);
    }

    @Override
    public void show() {
        // The base show runs first; firstShow then limits the initial load to one time, so later
        // shows keep the current rows.
        super.show();
        if (firstShow) {
            refresh();
            firstShow = false;
        }
    }

    @Override
    public void refresh() {
        // Reloads starting at page 1, which ends in reloadData below.
        table.refreshData(1);
    }

    @Override
    protected PaneAction[] getToolStripActions() {
        // searchAction is an inherited field reused on every call; the other three actions are new
        // instances each time.
        return new PaneAction[] { searchAction, new RefreshAction(),
                new AddAction(), new DeleteAction() };
    }

    @Override
    protected void createContextArea(VLayout layout) {
        // Assigns the inherited table field that all actions read, so it must exist before any
        // action runs.
        table = new Table();
        table.setWidth100();
        table.setHeight100();
        table.setStyleName("unBorderTop");
        layout.addMember(table);
    }

    /**
     * Every row gets the same NODE icon and shows the dashboard name; double-clicks and
     * context-menu requests go to the actions below.
     */
    class Table extends PaneTable {
        @Override
        protected String getColumnImage(Object element, int columnNum) {
            return Images.NODE;
        }

        @Override
        protected Object getColumnText(Object element, int columnNum) {
            Dashboard paneObject = (Dashboard) element;
            Object value = null;
            // Only column 1 has text, the name field; any other column returns null.
            switch (columnNum) {
            case 1:
                value = paneObject.name;
                break;
            }
            return value;
        }

        @Override
        protected void reloadData(long pageSize, long pageNumber) {
            // One filter only, type 2 carrying the current user's id as text. The paging arguments
            // are not used, so the full list returns in one call and replaces all rows.
            List<DashboardFilter> filters = new ArrayList<DashboardFilter>(1);
            DashboardFilter filter = new DashboardFilter();
            filter.setFilterType(2);// 用户
            filter.setFilterValue(String.valueOf(DEM.currentUser.getId()));
            filters.add(filter);
            dashboardService.getDashboards(filters,
                    new AsyncCallback<List<Dashboard>>() {
                        @Override
                        public void onSuccess(List<Dashboard> result) {
                            resetElements(result.toArray());
                        }

                        @Override
                        public void onFailure(Throwable caught) {
                            // On failure the existing rows are kept and only an error dialog
                            // appears.
                            com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取联机大盘列表失败!",
                                    caught);
                        }
                    });
        }

        @Override
        protected void onDoubleClick(Object element, int rowNum, int colNum) {
            // A new OpenAction is built on each double-click and run for the clicked row.
            PaneAction action = new OpenAction();
            action.run(rowNum, colNum, getRecord(rowNum));
        }

        @Override
        protected CommonContextAction[] getContextActions() {
            // No selection gives no menu (null); several selected rows offer only delete; exactly
            // one adds open and edit, split by a separator.
            Object[] objects = getSelectElements();
            if (objects == null || objects.length == 0)
                return null;
            else if (objects.length > 1) {
                return new CommonContextAction[] { new DeleteAction() };
            } else {
                return new CommonContextAction[] { new OpenAction(),
                        PaneAction.separatorAction, new EditAction(), new DeleteAction() };
            }
        }
    }

    class AddAction extends DummyAddAction {
        @Override
        public void run(int rowNum, int colNum, ListGridRecord... records) {
            // Mode 1 with no dashboard; afterFinish appends the new dashboard and selects it
            // without reloading the list.
            DashboardDialog dialog = new DashboardDialog(null, 1) {
                public void afterFinish(Dashboard dashboardConfig) {
                    table.addElement(dashboardConfig);
                    table.selectElement(dashboardConfig);
                };
            };
            dialog.draw();
        }
    }

    class EditAction extends DummyEditAction {
        @Override
        public void run(int rowNum, int colNum, ListGridRecord... records) {
            // The row object is what gets updated, but the dialog is given a copy fetched by id,
            // so it starts from the server's current settings. If that fetch fails, no dialog
            // opens.
            final Dashboard panelObject = (Dashboard) table.getElement(rowNum);
            dashboardService.getDashboardById(panelObject.id,
                    new AsyncCallback<Dashboard>() {
                        @Override
                        public void onFailure(Throwable caught) {
                            com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取大盘配置信息失败!",
                                    caught);
                        }

                        @Override
                        public void onSuccess(Dashboard result) {

                            DashboardDialog dialog = new DashboardDialog(result, 2) {
                                public void afterFinish(Dashboard dashboard) {
                                    // When the dialog finishes, the row object takes the new
                                    // values through reset and is redrawn; then an open panel for
                                    // the dashboard is looked up by its type.
                                    panelObject.reset(dashboard);
                                    table.refreshElement(panelObject);
                                    BasePanel panel = null;
                                    // Only the MF, Process and 自定义 types are looked up here, each
                                    // through its own panel class's id. For any other type panel
                                    // stays null and the method returns after the row update.
                                    if (CStringUtil.equals(
                                            "MF",
                                            dashboard.type)) {
                                        String panelId = MainframeDashboardPanel
                                                .getPanelId(dashboard);
                                        panel = PanelEngine.getPanel(panelId);
                                    }
                                    if (CStringUtil.equals(
                                            "Process",
                                            dashboard.type)) {
                                        String panelId = ProcessDashboardPanel
                                                .getPanelId(dashboard);
                                        panel = PanelEngine.getPanel(panelId);
                                    }
                                    if (CStringUtil.equals(
                                            "自定义",
                                            dashboard.type)) {
                                        String panelId = CustomDashboardPanel
                                                .getPanelId(dashboard);
                                        panel = PanelEngine.getPanel(panelId);
                                    }
                                    // A found panel receives the new dashboard object and is
                                    // rebuilt through reAdd; the cast relies on the looked-up
                                    // panel being a BaseDashboardPanel.
                                    if (panel == null)
                                        return;
                                    ((BaseDashboardPanel) panel).dashboard = dashboard;
                                    ((BaseDashboardPanel) panel).reAdd();
                                };
                            };
                            dialog.draw();
                        }
                    });

        }
    }

    class DeleteAction extends DummyDeleteAction {
        @Override
        public void run(int rowNum, int colNum, ListGridRecord... records) {
            // Acts on the whole selection, not just the clicked row; checkObjects decides whether
            // it is usable and stops the action if not.
            Object[] objects = table.getSelectElements();
            if (!checkObjects(objects))
                return;
            // Final copies give the nested callbacks the raw array for table removal and the typed
            // list for the service call.
            final Object[] finalObjects = objects;
            final List<Dashboard> list = new ArrayList<Dashboard>(
                    objects.length);
            for (Object obj : objects)
                list.add((Dashboard) obj);
            com.norrolix.dem.client.dialog.SimpleMessageDialog.openQuestion("确认删除这(" + objects.length + ")个"
                    + title + "?", new SimpleMessageDialog.CallBack() {
                @Override
                public void onButtonClick(String id) {
                    // Only the button id "是" triggers the delete; any other answer makes no server
                    // call.
                    if (id.equals("是")) {
                        dashboardService.deleteDashboards(list,
                                new AsyncCallback<Void>() {
                                    @Override
                                    public void onSuccess(Void result) {
                                        // Rows are removed only after the server confirms; then
                                        // each deleted dashboard's panel is closed by an id taken
                                        // from the panel class matching its type.
                                        table.removeElements(finalObjects);
                                        for (Dashboard dashboard : list) {

                                            String panelId;
                                            // The checks are separate ifs over distinct strings,
                                            // so at most one block runs per dashboard. DW and RW
                                            // both get their id from
                                            // DatabaseGroupDwDashboardPanel, and a type matching
                                            // none of the strings closes nothing.
                                            if (CStringUtil.equals(
                                                    "MF",
                                                    dashboard.type)) {
                                                panelId = MainframeDashboardPanel
                                                        .getPanelId(dashboard);
                                                PanelEngine.closePanel(panelId);
                                            }
                                            if (CStringUtil.equals(
                                                    "Process",
                                                    dashboard.type)) {
                                                panelId = ProcessDashboardPanel
                                                        .getPanelId(dashboard);
                                                PanelEngine.closePanel(panelId);
                                            }
                                            if (CStringUtil.equals(
                                                    "DB",
                                                    dashboard.type)) {
                                                panelId = DatabaseDashboardPanel
                                                        .getPanelId(dashboard);
                                                PanelEngine.closePanel(panelId);
                                            }
                                            if (CStringUtil.equals(
                                                    "DPC",
                                                    dashboard.type)) {
                                                panelId = DatabaseGroupDpcDashboardPanel
                                                        .getPanelId(dashboard);
                                                PanelEngine.closePanel(panelId);
                                            }
                                            if (CStringUtil.equals(
                                                    "MPP",
                                                    dashboard.type)) {
                                                panelId = DatabaseGroupMppDashboardPanel
                                                        .getPanelId(dashboard);
                                                PanelEngine.closePanel(panelId);
                                            }
                                            if (CStringUtil.equals(
                                                    "DSC",
                                                    dashboard.type)) {
                                                panelId = DatabaseGroupDscDashboardPanel
                                                        .getPanelId(dashboard);
                                                PanelEngine.closePanel(panelId);
                                            }
                                            if (CStringUtil.equals(
                                                    "DW",
                                                    dashboard.type)
                                                    || CStringUtil.equals(
                                                            "RW",
                                                            dashboard.type)) {
                                                panelId = DatabaseGroupDwDashboardPanel
                                                        .getPanelId(dashboard);
                                                PanelEngine.closePanel(panelId);
                                            }
                                            if (CStringUtil.equals(
                                                    "MCOPY",
                                                    dashboard.type)) {
                                                panelId = DatabaseGroupMcopyDashboardPanel
                                                        .getPanelId(dashboard);
                                                PanelEngine.closePanel(panelId);
                                            }
                                            if (CStringUtil.equals(
                                                    "自定义",
                                                    dashboard.type)) {
                                                panelId = CustomDashboardPanel
                                                        .getPanelId(dashboard);
                                                PanelEngine.closePanel(panelId);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable caught) {
                                        // On failure every row stays in the table and an error
                                        // dialog names the pane title.
                                        com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("删除"
                                                + title + "失败!", caught);
                                    }
                                });
                    }
                }
            });
        }
    }

    class OpenAction extends DummyOpenAction {
        /**
         * Set before the fetch and cleared in both callbacks, so repeated runs of the same
         * instance are ignored while a fetch is pending. The guard covers only one instance, and
         * each double-click builds a new one.
         */
        private boolean running = false;

        @Override
        public void run(int rowNum, int colNum, ListGridRecord... records) {
            if (running)
                return;
            running = true;
            // The row's id is used only to fetch the latest dashboard; the returned copy, not the
            // row object, is what the new panel receives.
            final Dashboard dashboard = (Dashboard) table.getElement(rowNum);
            dashboardService.getDashboardById(dashboard.id,
                    new AsyncCallback<Dashboard>() {
                        @Override
                        public void onFailure(Throwable caught) {
                            com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取大盘配置信息失败!",
                                    caught);
                            running = false;
                        }

                        @Override
                        public void onSuccess(Dashboard result) {
                            DashboardsPane.openPanel(result);
                            running = false;
                        }
                    });
        }
    }

    /**
     * Static, so it needs no pane instance; it builds the panel class matching the type string and
     * passes it to PanelEngine. The database and group types take a null first argument, while MF,
     * Process and 自定义 take only the dashboard. The ten strings are distinct, so at most one panel
     * opens; for example "RW" builds a DatabaseGroupRwDashboardPanel, and an unknown type opens
     * nothing.
     */
    public static void openPanel(Dashboard dashboard) {
        if (CStringUtil.equals("DB", dashboard.type))
            PanelEngine.openPanel(new DatabaseDashboardPanel(null, dashboard));
        if (CStringUtil.equals("DPC", dashboard.type))
            PanelEngine.openPanel(new DatabaseGroupDpcDashboardPanel(null,
                    dashboard));
        if (CStringUtil.equals("MPP", dashboard.type))
            PanelEngine.openPanel(new DatabaseGroupMppDashboardPanel(null,
                    dashboard));
        if (CStringUtil.equals("DSC", dashboard.type))
            PanelEngine.openPanel(new DatabaseGroupDscDashboardPanel(null,
                    dashboard));
        if (CStringUtil.equals("DW", dashboard.type))
            PanelEngine.openPanel(new DatabaseGroupDwDashboardPanel(null,
                    dashboard));
        if (CStringUtil.equals("RW", dashboard.type))
            PanelEngine.openPanel(new DatabaseGroupRwDashboardPanel(null,
                    dashboard));
        if (CStringUtil.equals("MCOPY", dashboard.type))
            PanelEngine.openPanel(new DatabaseGroupMcopyDashboardPanel(null,
                    dashboard));
        if (CStringUtil.equals("MF", dashboard.type))
            PanelEngine.openPanel(new MainframeDashboardPanel(dashboard));
        if (CStringUtil.equals("Process", dashboard.type))
            PanelEngine.openPanel(new ProcessDashboardPanel(dashboard));
        if (CStringUtil.equals("自定义", dashboard.type))
            PanelEngine.openPanel(new CustomDashboardPanel(dashboard));
    }
}
