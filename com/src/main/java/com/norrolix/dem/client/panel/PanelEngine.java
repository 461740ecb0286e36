/*
 * Static helpers that put BasePanel instances into SmartGWT tabs and find, select, retitle and
 * close them. A tab's ID is always its panel's getPanelId, so each panel class has at most one tab
 * per TabSet. Each overload without a TabSet argument acts on the shared static mainTabSet, which
 * has to be assigned before those overloads that call methods on it directly. Panels reach back
 * here through BasePanel.setPanelDirty and isClosed, and closing by code fires the panel's
 * onPanelClose hook before the tab is removed. Two scans over the main tabs match tool panels by
 * dirty state or by HttpSession.
 */
package com.norrolix.dem.client.panel;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.panel.dbtool.BaseToolPanel;
import com.norrolix.dem.client.panel.dbtool.manager.TableBrowsePanel;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;
import com.smartgwt.client.widgets.tab.events.TabCloseClickEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 面板处理引擎
 * 
 */
public class PanelEngine {

    /** 主TAB页面板 */
    public static TabSet mainTabSet;

    /*
     * 判断主TAB页是否有指定标识的面板
     */
    public static final boolean hasPanel(String panelId) {
        return hasPanel(mainTabSet, panelId);
    }

    /*
     * 判断指定TAB页是否有指定标识的面板
     */
    public static final boolean hasPanel(TabSet tabSet, String panelId) {
        // The lookup works because openPanel gives each tab its panel's ID.
        Tab tab = tabSet.getTab(panelId);
        if (tab != null) {
            return true;
        }

        return false;
    }

    /*
     * 打开主TAB页上的面板
     */
    public static final BasePanel openPanel(BasePanel panel) {
        return openPanel(mainTabSet, panel);
    }

    /*
     * 打开主TAB页上的面板
     */
    public static final BasePanel openPanel(BasePanel panel, int insertIndex) {
        return openPanel(mainTabSet, panel, insertIndex);
    }

    /*
     * 打开指定TAB页上的面板
     */
    public static final BasePanel openPanel(TabSet tabSet, BasePanel panel) {
        return openPanel(tabSet, panel, -1);
    }

    /*
     * 打开指定TAB页上的面板
     */
    public static final BasePanel openPanel(TabSet tabSet, BasePanel panel, int insertIndex) {
        // If the ID is already open, the existing tab is selected and the pane it holds is
        // returned, not the argument. A fresh instance passed in is dropped, so callers should use
        // the return value.
        Tab tab = tabSet.getTab(panel.getPanelId());
        // 如果面板已在TAB中打开，显示已打开的面板
        if (tab != null) {
            tabSet.selectTab(tab);
            return (BasePanel) tab.getPane();
        }

        // 如果面板还未在TAB中打开，创建面板对应的TAB面板容器
        tab = new Tab();
        tab.setID(panel.getPanelId());

        String panelImage = panel.getPanelImage();
        if (panelImage != null) {
            // With an icon, the title is HTML: a 16x16 image, a non-breaking space and the name,
            // wrapped in a tabIcon span.
            tab.setTitle("<span class=\"tabIcon\">" + Canvas.imgHTML(panelImage, 16, 16) + "&nbsp;" + panel.getPanelName()
                    + "</span>");
        } else {
            tab.setTitle(panel.getPanelName());
        }

        tab.setPrompt(panel.getPanelName());
        tab.setCanClose(panel.canClose());
        // canReorder is stored as a raw tab attribute, not set through a typed setter.
        tab.setAttribute("canReorder", panel.canReorder());
        tab.setPane(panel);
        // A negative index, such as the -1 from the two-argument overload, appends the tab at the
        // end.
        if (insertIndex >= 0) {
            tabSet.addTab(tab, insertIndex);
        } else {
            tabSet.addTab(tab);
        }
        tabSet.selectTab(tab);

        return panel;
    }

    /*
     * 选择主TAB页上指定标识的面板
     */
    public static final void selectPanel(String panelId) {
        selectPanel(mainTabSet, panelId);
    }

    /*
     * 选择指定TAB页上指定标识的面板
     */
    public static final void selectPanel(TabSet tabSet, String panelId) {
        selectPanel(tabSet, tabSet.getTab(panelId));
    }

    /*
     * 选择主TAB页上的面板
     */
    public static final void selectPanel(Tab tab) {
        selectPanel(mainTabSet, tab);
    }

    /*
     * 选择指定TAB页上指定的面板
     */
    public static final void selectPanel(TabSet tabSet, Tab tab) {
        // These guards turn a lookup of an unknown ID into a no-op.
        if ((tabSet == null) || (tab == null)) {
            return;
        }

        tabSet.selectTab(tab);
    }

    /*
     * 获取当前主TAB页上激活的面板
     */
    public static final BasePanel getActivePanel() {
        return getActivePanel(mainTabSet);
    }

    /*
     * 获取当前指定TAB页上激活的面板
     */
    public static final BasePanel getActivePanel(TabSet tabSet) {
        if (tabSet != null) {
            Tab tab = tabSet.getSelectedTab();
            // Tabs whose pane is not a BasePanel give null instead of a cast failure.
            if ((tab != null) && (tab.getPane() != null) && (tab.getPane() instanceof BasePanel)) {
                return (BasePanel) tab.getPane();
            }
        }

        return null;
    }

    /*
     * 获取主TAB页上指定标识的面板
     */
    public static final BasePanel getPanel(String panelId) {
        return getPanel(mainTabSet, panelId);
    }

    /*
     * 获取指定TAB页上指定标识的面板
     */
    public static final BasePanel getPanel(TabSet tabSet, String panelId) {
        if (tabSet == null) {
            return null;
        }

        Tab tab = tabSet.getTab(panelId);
        if (tab == null) {
            return null;
        }

        Canvas pane = tab.getPane();
        if (!(pane instanceof BasePanel)) {
            return null;
        }

        return (BasePanel) pane;
    }

    /*
     * 获取主TAB页上的所有面板
     */
    public static final List<BasePanel> getPanels() {
        return getPanels(mainTabSet);
    }

    /*
     * 获取指定TAB页上的所有面板
     */
    public static final List<BasePanel> getPanels(TabSet tabSet) {
        if (tabSet == null) {
            return null;
        }

        Tab[] tabs = tabSet.getTabs();
        // A TabSet with no tabs returns null, not an empty list, so callers have to check for
        // null.
        if ((tabs == null) || (tabs.length == 0)) {
            return null;
        }

        List<BasePanel> panels = new ArrayList<BasePanel>();
        Canvas pane = null;
        for (Tab tab : tabs) {
            pane = tab.getPane();
            // Tabs holding a non-BasePanel pane are skipped, so the list can be shorter than the
            // tab count.
            if (pane instanceof BasePanel) {
                panels.add((BasePanel) pane);
            }
        }

        return panels;
    }

    /*
     * 关闭主TAB页上的面板
     */
    public static final void closePanel(BasePanel panel) {
        closePanel(mainTabSet, panel);
    }

    /*
     * 关闭指定TAB页上的面板
     */
    public static final void closePanel(TabSet tabSet, BasePanel panel) {
        closePanel(tabSet, panel.getPanelId());
    }

    /*
     * 关闭主TAB页上的指定标识的面板
     */
    public static final void closePanel(String panelId) {
        closePanel(mainTabSet, panelId);
    }

    /*
     * 关闭指定TAB页上的指定标识的面板
     */
    public static final void closePanel(TabSet tabSet, String panelId) {
        closePanel(tabSet, tabSet.getTab(panelId));
    }

    /*
     * 关闭主TAB页上的面板
     */
    public static final void closePanel(Tab tab) {
        closePanel(mainTabSet, tab);
    }

    /*
     * 关闭指定TAB页上的面板
     */
    public static final void closePanel(TabSet tabSet, Tab tab) {
        if ((tabSet == null) || (tab == null)) {
            return;
        }

        Canvas panel = tab.getPane();
        // onPanelClose gets byCodeInvoke set to true, and an event built from the tab's JS object
        // instead of a real click. It runs before removeTab, so the panel is still inside its tab
        // while the hook executes.
        if ((panel != null) && (panel instanceof BasePanel)) {
            ((BasePanel) panel).onPanelClose(new TabCloseClickEvent(tab.getJsObj()), true);
        }
        tabSet.removeTab(tab);
    }

    /*
     * 根据需要设置主TAB页上面板是否脏数据
     */
    public static final void setPanelDirty(BasePanel panel, boolean panelDirty) {
        setPanelDirty(mainTabSet, panel, panelDirty);
    }

    /*
     * 根据需要设置指定TAB页上面板是否脏数据
     */
    public static final void setPanelDirty(TabSet tabSet, BasePanel panel, boolean panelDirty) {
        updatePanelTitle(tabSet, panel, panelDirty);
    }

    /*
     * 刷新主TAB页上面板名称及图标
     */
    public static final void updatePanelTitle(String panelId) {
        updatePanelTitle(mainTabSet, panelId);
    }

    /*
     * 刷新指定TAB页上面板名称及图标
     */
    public static final void updatePanelTitle(TabSet tabSet, String panelId) {
        Tab tab = tabSet.getTab(panelId);
        if (tab == null) {
            return;
        }

        // Passing false clears any "*" dirty marker and leaves only the plain title. The pane is
        // cast to BasePanel without a check.
        updatePanelTitle(tabSet, (BasePanel) tab.getPane(), false);
    }

    /*
     * 刷新主TAB页上面板名称及图标
     */
    public static final void updatePanelTitle(BasePanel panel, boolean panelDirty) {
        updatePanelTitle(mainTabSet, panel, panelDirty);
    }

    /*
     * 刷新指定TAB页上面板名称及图标
     */
    protected static final void updatePanelTitle(TabSet tabSet, BasePanel panel, boolean panelDirty) {
        Tab tab = tabSet.getTab(panel.getPanelId());
        if (tab == null) {
            return;
        }

        String panelImage = panel.getPanelImage();
        String panelName = panel.getPanelName();
        // For example, a dirty panel named "Orders" is titled "*Orders", and a clean one is titled
        // "Orders".
        panelName = panelDirty ? "*" + panelName : panelName;
        if (panelImage != null) {
            tab.setTitle("<span class=\"tabIcon\">" + Canvas.imgHTML(panelImage, 16, 16) + "&nbsp;" + panelName + "</span>");
        } else {
            tab.setTitle(panelName);
        }

        // The panel is told about the new title so that, if visible, it can refresh the status
        // bar.
        panel.onPanelRename();
    }

    public static TableBrowsePanel findDirtyTableBrowsePanel() {
        // Tabs are scanned in order, and the first TableBrowsePanel with a non-null HttpSession
        // and a dirty flag is returned. If none matches, the result is null.
        Tab[] tabs = mainTabSet.getTabs();
        BaseToolPanel httpSessionPane = null;
        for (Tab tab : tabs) {
            Canvas pane = tab.getPane();
            if (pane instanceof BaseToolPanel) {
                httpSessionPane = (BaseToolPanel) tab.getPane();
                if (httpSessionPane.getHttpSession() != null) {
                    if ((httpSessionPane instanceof TableBrowsePanel) && httpSessionPane.isPanelDirty()) {
                        return (TableBrowsePanel) httpSessionPane;
                    }
                }
            }
        }
        return null;
    }

    public static void closePanelWithHttpSession(HttpSession httpSession) {
        // The tab array is read once before the loop, so closing tabs inside the loop does not
        // change what is iterated. Every matching tab is closed, each one through onPanelClose.
        Tab[] tabs = mainTabSet.getTabs();
        BaseToolPanel httpSessionPane = null;
        for (Tab tab : tabs) {
            Canvas pane = tab.getPane();
            if (pane instanceof BaseToolPanel) {
                httpSessionPane = (BaseToolPanel) tab.getPane();
                if (httpSessionPane.getHttpSession() != null) {
                    // Sessions are matched by reference (==), not by equals.
                    if (httpSession == httpSessionPane.getHttpSession()) {
                        closePanel(tab);
                    }
                }
            }
        }
    }

    /**
     * @return the mainTabSet
     */
    public static TabSet getMainTabSet() {
        // Returns null until mainTabSet has been assigned.
        return mainTabSet;
    }
}
