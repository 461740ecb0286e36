/*
 * Base layout for every panel that lives in a tab, filling its tab with 5-pixel margins and
 * feeding the panel's name to the status bar on click, selection and rename. Subclasses override
 * hooks for title, icon, context menu, closability, reordering, close and refresh. PanelEngine
 * uses getPanelId as the tab ID, and isClosed looks that ID up there. The dirty flag is kept here,
 * and each change is pushed to PanelEngine so the tab title shows a "*" marker. Subclass build
 * work runs in createPanel before the widget is created, and in initPanel after init.
 */
package com.norrolix.dem.client.panel;

import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.ModalWindow;
import com.norrolix.dem.client.entrypoint.DemMain;
import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tab.events.TabCloseClickEvent;
import com.smartgwt.client.widgets.tab.events.TabDeselectedEvent;
import com.smartgwt.client.widgets.tab.events.TabSelectedEvent;

/**
 * 面板基类
 * 
 */
public class BasePanel extends VLayout {

    /** 是否脏数据 */
    private boolean dirty = false;

    /** 模态窗口 */
    private ModalWindow modalWindow;

    /**
     * 构造方法
     */
    public BasePanel() {
        setWidth100();
        setHeight100();
        setLayoutMargin(5);
        setMembersMargin(5);
        // The two setAlign calls use separate overloads, the first for horizontal and the second
        // for vertical member alignment, so both settings apply.
        setAlign(Alignment.LEFT);
        setAlign(VerticalAlignment.TOP);
        addClickHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {
                // A click anywhere inside the panel puts this panel's name back on the status bar.
                onPanelClick();
            }
        });
    }

    /**
     * 获取面板ID
     * 
     * @return 面板ID
     */
    public String getPanelId() {
        // The ID depends only on the class, so all instances of a class share one ID:
        // "com.norrolix.dem.client.panel.BasePanel" becomes
        // "com_norrolix_dem_client_panel_BasePanel".
        return getClass().getName().replace(".", "_");
    }

    /**
     * 获取面板名称
     * 
     * @return 面板名称
     */
    public String getPanelName() {
        return "";
    }

    /**
     * 获取面板名称图标
     * 
     * @return 面板名称图标
     */
    public String getPanelImage() {
        return null;
    }

    /**
     * 获取TAB页的右键菜单选项
     * 
     * @return 右键菜单选项
     */
    public AbstractAction[] getPanelTabContextMenuActions() {
        return null;
    }

    /**
     * 是否可关闭面板
     * 
     * @return 默认true 可关闭面板
     */
    public boolean canClose() {
        return true;
    }

    /**
     * 是否可重新排序
     * 
     * @return 默认true 可重新排序
     */
    public boolean canReorder() {
        return true;
    }

    @Override
    protected JavaScriptObject create() {
        // createPanel runs before super.create(), so members a subclass adds here exist before the
        // underlying widget is built.
        createPanel();
        return super.create();
    }

    /**
     * 创建面板
     * 
     */
    protected void createPanel() {
    }

    @Override
    protected void onInit() {
        super.onInit();
        // initPanel runs only after super.onInit() has finished.
        initPanel();
    }

    /**
     * 初始化面板
     * 
     */
    protected void initPanel() {
    }

    /**
     * 设置面板是否脏数据
     * 
     * @param dirty 是否脏数据
     */
    public void setPanelDirty(boolean dirty) {
        this.dirty = dirty;
        // The local flag changes first, and then the main tab set's title for this panel's ID is
        // rebuilt, with or without the "*" prefix. A repeat call with the same value still
        // rebuilds the title.
        PanelEngine.setPanelDirty(this, dirty);
    }

    /**
     * 判断面板是否脏数据
     * 
     * @return 面板是否脏数据
     */
    public boolean isPanelDirty() {
        return dirty;
    }

    /**
     * 面板关闭时调用
     * 
     * @param event 面板关闭时的事件
     * @param byCodeInvoke 是否由代码调用关闭
     */
    public void onPanelClose(TabCloseClickEvent event, boolean byCodeInvoke) {
        // 根据需要重写
    }

    /**
     * 判断面板是否已关闭
     * 
     * @return true 面板已关闭
     */
    public boolean isClosed() {
        // Only the main tab set is checked. A panel shown in another TabSet reads as closed, and
        // so does one whose tab pane is not a BasePanel. An instance counts as open whenever any
        // panel of the same class has a tab.
        if (PanelEngine.getPanel(getPanelId()) == null) {
            return true;
        }

        return false;
    }

    /**
     * 显示模版窗口
     * 
     */
    public void showMask(boolean showLoading) {
        // The mask window is built on first use and then reused by both showMask overloads.
        if (modalWindow == null) {
            modalWindow = new ModalWindow(this);
        }
        modalWindow.show(showLoading);
    }

    /**
     * 显示模版窗口
     * 
     */
    public void showMask() {
        if (modalWindow == null) {
            modalWindow = new ModalWindow(this);
        }
        modalWindow.show(true);
    }

    /**
     * 隐藏模版窗口
     * 
     */
    public void hideMask() {
        // If showMask was never called, there is no window and nothing happens.
        if (modalWindow != null) {
            modalWindow.hide();
        }
    }

    /**
     * 刷新面板数据，注意，子类明确需要刷新功能才重写该方法
     * 
     */
    public void refresh() {
    }

    /**
     * 选择面板时调用
     * 
     * @param tabSelectedEvent
     */
    public void onPanelSelected(TabSelectedEvent tabSelectedEvent) {
        DemMain.demMain.showStatus(getPanelName());
    }

    /**
     * 切换面板时调用
     * 
     * @param tabDeselectedEvent
     */
    public void onPanelDeselected(TabDeselectedEvent tabDeselectedEvent) {
    }

    /**
     * 点击面板时调用
     * 
     */
    public void onPanelClick() {
        DemMain.demMain.showStatus(getPanelName());
    }

    /**
     * 面板重命名时调用
     */
    public void onPanelRename() {
        // PanelEngine calls this after each title rebuild, and the visibility check keeps a hidden
        // background tab from taking over the status bar.
        if (this.isVisible()) {
            DemMain.demMain.showStatus(getPanelName());
        }
    }
}
