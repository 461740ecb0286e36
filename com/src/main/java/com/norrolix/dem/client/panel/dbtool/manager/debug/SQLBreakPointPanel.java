/*
 * Lists debugger breakpoints in a table whose checkbox column enables or disables each one, and
 * opens the matching source tab in the debug SQL panel. Toggling a checkbox redraws the breakpoint
 * in its already-open tab. Double-clicking selects that tab, or opens a new part panel from the
 * cached debug object or from an asynchronous service lookup. The debug tool panel passed to the
 * constructor is the shared entry point to the SQL debug panel, its tab map, its tab set and the
 * debug service.
 */
package com.norrolix.dem.client.panel.dbtool.manager.debug;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.ISqlDebugServiceAsync;
import com.norrolix.manager.model.BreakPoint;
import com.norrolix.manager.model.DebugDatabaseObject;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tab.Tab;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SQLBreakPointPanel extends VLayout {
    
    public static final String SQL_BREAK_POINT_PANEL_NAME = "sql_break_point_panel";
    private CommonTable breakPointTable;
    private SQLDebugToolPanel sqlDebugToolPanel;
    private HttpSession httpSession;
    private ISqlDebugServiceAsync sqlDebugService;
    
    public SQLBreakPointPanel(SQLDebugToolPanel sqlDebugToolPanel,String sqlEditGeneratorId, HttpSession httpSession) {
        this.sqlDebugToolPanel = sqlDebugToolPanel;
        this.httpSession=httpSession;
        // The service is fetched once here, so the tool panel must already hold its debug panel
        // when this panel is built.
        this.sqlDebugService = sqlDebugToolPanel.getSqlDebugPanel().getSqlDebugService();
        createPanel();
    }
    
    private void createPanel() {
        breakPointTable = new CommonTable() {

            @Override
            protected String[] getColumnHeaders() {
                // Three columns: an enable checkbox, a status icon, and the breakpoint's full
                // name. The header row is hidden by showColumnHeader.
                return new String[] { "", "", "断点信息" };
            }

            @Override
            protected Object getColumnText(Object element, int columnIndex) {
                BreakPoint breakPoint = (BreakPoint) element;
                // Column 0 supplies the enable flag for the checkbox. Both other columns get the
                // full name, and column 1 is rendered from getColumnImage because its type is
                // IMAGE.
                if (columnIndex == 0) {
                    return breakPoint.isEnable();
                } else {
                    return breakPoint.getFullName();
                }
            }

            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                // The two narrow columns are 25 wide and the name column takes the remaining
                // width.
                if (columnIndex == 0) {
                    return 25;
                } else if (columnIndex == 1) {
                    return 25;
                } else {
                    return "100%";
                }
            }

            @Override
            protected String getColumnImage(Object element, int columnIndex) {
                BreakPoint breakPoint = (BreakPoint) element;
                // One of four icons is picked from the enable and skip flags, whatever the column
                // index.
                if (breakPoint.isEnable()) {
                    if (breakPoint.isSkip()) {
                        return Images.BREAKPOINT_NO_ENABLE_SKIP;
                    } else {
                        return Images.BREAKPOINT_NO_ENABLE_NO;
                    }
                } else {
                    if (breakPoint.isSkip()) {
                        return Images.BREAKPOINT_NO_DISABLE_SKIP;
                    } else {
                        return Images.BREAKPOINT_NO_DISABLE_NO;
                    }
                }
            }

            @Override
            protected ListGridFieldType getColumnType(int columnIndex) {
                if (columnIndex == 0) {
                    return ListGridFieldType.BOOLEAN;
                } else if (columnIndex == 1) {
                    return ListGridFieldType.IMAGE;
                }
                return super.getColumnType(columnIndex);
            }

            @Override
            protected boolean canModify(Object element, int columnIndex) {
                // Only the checkbox is editable, so modify only ever sees column 0.
                if (columnIndex == 0) {
                    return true;
                }
                return false;
            }

            @Override
            protected void modify(Object element, int columnIndex, Object newValue) {
                BreakPoint breakPoint = (BreakPoint) element;
                if (columnIndex == 0) {
                    // The flag changes only once the debug SQL panel is initialised. Otherwise a
                    // warning is shown and the breakpoint keeps its old state.
                    if (sqlDebugToolPanel.getSqlDebugPanel().getSqlDebugSQLPanel().isInited()) {
                        breakPoint.setEnable((Boolean) newValue);
                        redrawBreakPoint(breakPoint);
                    } else {
                        SimpleMessageDialog.openWarning("调试环境没有初始化!");
                    }
                    
                }
            }
            
            @Override
            protected boolean showColumnHeader() {
                return false;
            }
            
            @Override
            protected void onDoubleClick(Object element, int rowNum, int columnNum) {
                BreakPoint breakPoint = (BreakPoint) element;
                gotoBreakPoint(breakPoint);
            }

        };
        breakPointTable.setWidth100();
        breakPointTable.setHeight100();
        breakPointTable.setBorder("0px");
        addMember(breakPointTable);
    }

    public CommonTable getBreakPointTable() {
        return breakPointTable;
    }

    public List<BreakPoint> getSelectedBreakPoint() {
        // Each element is cast to BreakPoint, so the table must hold only BreakPoint objects.
        Object[] objs = breakPointTable.getSelectElements();
        List<BreakPoint> list = new ArrayList<BreakPoint>();
        for (Object obj : objs) {
            list.add((BreakPoint) obj);
        }
        return list;
    }

    public List<BreakPoint> getAllBreakPoint() {
        Object[] objs = breakPointTable.getElements();
        List<BreakPoint> list = new ArrayList<BreakPoint>();
        for (Object obj : objs) {
            list.add((BreakPoint) obj);
        }
        return list;
    }

    public void clearBreakPoint() {
        breakPointTable.refreshAllElements();
    }
    
    /**
     * Finds the tab for the breakpoint and asks its part panel to repaint the marker. A package
     * name takes precedence over a method name, and with neither, the first tab is used.
     */
    private void redrawBreakPoint(BreakPoint breakPoint) {
        
        SQLDebugPanel sqlDebugPanel = sqlDebugToolPanel.getSqlDebugPanel();
        Map<String, Tab> tabItemMap = sqlDebugPanel.getSqlDebugSQLPanel().getTabItemMap();

        Tab tab = null;
        if (CStringUtil.isNotEmpty(breakPoint.getPkgName())) {
            tab = tabItemMap.get(breakPoint.getPkgFullName());
        } else if (CStringUtil.isNotEmpty(breakPoint.getMethodName())) {
            tab = tabItemMap.get(breakPoint.getMethodFullName());
        } else {
            tab = sqlDebugPanel.getSqlDebugSQLPanel().getDebugTabSet().getTab(0);
        }

        // If the owning object has no open tab, nothing is redrawn. This differs from
        // gotoBreakPoint, which opens one.
        if (tab == null) {
            return;
        }

        sqlDebugPanel.getSqlDebugSQLPanel().getDebugTabSet().selectTab(tab);

        // Every tab pane in the debug tab set is expected to be a SQLDebugSQLPartPanel.
        SQLDebugSQLPartPanel panel = (SQLDebugSQLPartPanel) tab.getPane();
        panel.redrawBreakPoint(breakPoint);
    }
    
    /**
     * Uses the same tab lookup as redrawBreakPoint, but opens a missing tab before jumping to the
     * breakpoint's line.
     */
    private void gotoBreakPoint(BreakPoint breakPoint) {
        
        SQLDebugPanel sqlDebugPanel = sqlDebugToolPanel.getSqlDebugPanel();
        Map<String, Tab> tabItemMap = sqlDebugPanel.getSqlDebugSQLPanel().getTabItemMap();

        Tab tab = null;
        if (CStringUtil.isNotEmpty(breakPoint.getPkgName())) {
            tab = tabItemMap.get(breakPoint.getPkgFullName());
        } else if (CStringUtil.isNotEmpty(breakPoint.getMethodName())) {
            tab = tabItemMap.get(breakPoint.getMethodFullName());
        } else {
            tab = sqlDebugPanel.getSqlDebugSQLPanel().getDebugTabSet().getTab(0);
        }
        
        SQLDebugSQLPanel sqlDebugSQLPanel = sqlDebugPanel.getSqlDebugSQLPanel();
        // No open tab: build a part panel from the debug object for the package or method and
        // redraw breakpoints and stack on it at the breakpoint's line.
        if(tab==null){
            if (CStringUtil.isNotEmpty(breakPoint.getPkgName())) {
                // The cached debug object map is used only when the panel is initialised and
                // already holds the package's full name. Otherwise the object is requested from
                // the server.
                if (sqlDebugSQLPanel.isInited() && sqlDebugSQLPanel.getDebugObjMap().containsKey(breakPoint.getPkgFullName())) {
                    SQLDebugSQLPartPanel partPanel = sqlDebugSQLPanel.addSQLPartPanel(sqlDebugSQLPanel.getDebugObjMap().get(breakPoint.getPkgFullName()));
                    sqlDebugSQLPanel.redrawBreakPointAndStackForPanel(partPanel, true, breakPoint.getLineNum());
                } else {
                    // The tab is opened only in the callback, after the reply arrives. The null
                    // argument is passed as given. A null result shows the same error as a failed
                    // call.
                    sqlDebugService.getDebugDatabaseObject(httpSession, breakPoint.getSchName(), breakPoint.getPkgName(), null, new AsyncCallback<DebugDatabaseObject>() {

                        @Override
                        public void onFailure(Throwable caught) {
                            com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("查询调试对象信息失败!",caught);
                        }

                        @Override
                        public void onSuccess(DebugDatabaseObject result) {
                            if(result!=null){
                                SQLDebugSQLPartPanel partPanel = sqlDebugSQLPanel.addSQLPartPanel(result);
                                sqlDebugSQLPanel.redrawBreakPointAndStackForPanel(partPanel, true, breakPoint.getLineNum());
                            }else{
                                SimpleMessageDialog.openError("查询调试对象信息失败!");
                            }
                        }
                        
                    });
                }
            } else if (CStringUtil.isNotEmpty(breakPoint.getMethodName())) {
                
                // Same as the package branch, keyed by the method's full name and fetched by
                // method name.
                if (sqlDebugSQLPanel.isInited() && sqlDebugSQLPanel.getDebugObjMap().containsKey(breakPoint.getMethodFullName())) {
                    SQLDebugSQLPartPanel partPanel = sqlDebugSQLPanel.addSQLPartPanel(sqlDebugSQLPanel.getDebugObjMap().get(breakPoint.getMethodFullName()));
                    sqlDebugSQLPanel.redrawBreakPointAndStackForPanel(partPanel, true, breakPoint.getLineNum());
                } else {
                    sqlDebugService.getDebugDatabaseObject(httpSession, breakPoint.getSchName(), breakPoint.getMethodName(), null, new AsyncCallback<DebugDatabaseObject>() {

                        @Override
                        public void onFailure(Throwable caught) {
                            com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("查询调试对象信息失败!",caught);
                        }

                        @Override
                        public void onSuccess(DebugDatabaseObject result) {
                            if(result!=null){
                                SQLDebugSQLPartPanel partPanel = sqlDebugSQLPanel.addSQLPartPanel(result);
                                sqlDebugSQLPanel.redrawBreakPointAndStackForPanel(partPanel, true, breakPoint.getLineNum());
                            }else{
                                SimpleMessageDialog.openError("查询调试对象信息失败!");
                            }
                        }
                        
                    });
                }
            }
        }else{
            
            // The tab already exists, so it is just selected and its active line moved to the
            // breakpoint.
            sqlDebugSQLPanel.getDebugTabSet().selectTab(tab);

            SQLDebugSQLPartPanel panel = (SQLDebugSQLPartPanel) tab.getPane();
            sqlDebugSQLPanel.updateActiveLineForBreakPoint(panel, breakPoint);
        }
    }


    public void setHttpSession(HttpSession httpSession) {
        // Replaces the session used by later debug-object lookups in gotoBreakPoint.
        this.httpSession = httpSession;
    }

}
