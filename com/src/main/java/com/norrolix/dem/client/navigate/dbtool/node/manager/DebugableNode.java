/*
 * Base node for objects that can be debugged, adding a two-entry debug submenu to the script
 * actions of ScriptableNode. The constructor fills the submenu, and each checkScriptActions call
 * decides which entries can be used. The first entry is always enabled. The second is enabled only
 * when the active tab is an SQL debug panel connected to the same database host and port as this
 * node.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.navigate.dbtool.action.manager.DebugAction;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.manager.debug.SQLDebugPanel;
import com.smartgwt.client.widgets.Canvas;

/**
 * 所有需要做调试的树节点的父类
 * 
 */
public class DebugableNode extends ScriptableNode {
	protected CommonContextAction debugMenuAction = new CommonContextAction("调试");
	

    public DebugableNode(CommonTreeNode parentNode, Object nodeObject) {
        super(parentNode, nodeObject);
        initDebugActions();
    }
    /**
     * 调试 子类复用方法
     */
    protected void initDebugActions(){
    	// Clearing first keeps a repeated call from stacking duplicate entries, and the add order
    	// sets the indexes 0 and 1 that checkScriptActions reads.
    	debugMenuAction.removeAll();
    	debugMenuAction.addAction(new DebugAction(this,0));
    	debugMenuAction.addAction(new DebugAction(this,1));
    }
    
    @Override
    protected void checkScriptActions() {
        super.checkScriptActions();
        debugMenuAction.getActions()[0].setEnable(true);
        Canvas curTabPanel = PanelEngine.getActivePanel();
        boolean actionEnable = false;
        // Any other active tab, or no SQL debug panel at all, leaves actionEnable false.
        if(curTabPanel instanceof SQLDebugPanel){
        	SQLDebugPanel sqlDebugPanel = ((SQLDebugPanel)curTabPanel);
        	HttpSession debugPanelHttpSession = sqlDebugPanel.getHttpSession();
        	HttpSession nodeHttpSession = getHttpSession();
        	// Host and port must both match, compared with equals. Example: a panel on host A port
        	// 1000 and a node on host A port 1000 enable entry 1; the same host with port 1001
        	// leaves it disabled.
        	actionEnable = debugPanelHttpSession.getDbSessionHost().equals(nodeHttpSession.getDbSessionHost()) && 
        				   debugPanelHttpSession.getDbSessionPort().equals((nodeHttpSession.getDbSessionPort()));
        }
        debugMenuAction.getActions()[1].setEnable(actionEnable);
    }
}
