/*
 * Leaf tree node for a single directory object. Its context menu offers create, modify, a reduced
 * export-script submenu, drop, refresh and properties. property() opens a DirectoryPropertyDialog
 * on the Directory held as the node object.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.DirectoryPropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.DirectoryCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.DirectoryModifyAction;
import com.norrolix.manager.model.Directory;

/**
 * <p>
 * 标题： 目录节点类
 * </p>
 *
 */

public class DirectoryNode extends ScriptableNode {
    /**
     * Both actions are built once per node with this node as their target and are reused in every
     * menu that getSingleActions returns.
     */
    DirectoryCreateAction dirCreateAction = new DirectoryCreateAction(this);
    DirectoryModifyAction dirModifyAction = new DirectoryModifyAction(this);


    public DirectoryNode(CommonTreeNode parentNode, Object nodeObject) {
        super(parentNode, nodeObject);
    }

    @Override
    public String getNodeImage() {
        return Images.DIRECTORY;
    }

    @Override
    public boolean hasChild() {
        // Always false, so the tree never tries to expand a directory.
        return false;
    }

    @Override
    public void property() {
        DirectoryPropertyDialog dlg = new DirectoryPropertyDialog(httpSession, (Directory) getNodeObject());
        dlg.draw();
    }

    @Override
    protected void initExportScriptActions() {
        super.initExportScriptActions();
        // Removes the alter and select/insert/update/delete script entries, and a separator, from
        // the inherited export submenu, leaving only the other entries the parent set up.
        exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
        exportScriptMenuAction.removeAction(separatorAction);
        exportScriptMenuAction.removeAction(exportSelectScriptMenuAction);
        exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
        exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
        exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
    }

    @Override
    public CommonContextAction[] getSingleActions() {
        // Runs before the array is built, so the enabled state of the export entries is current
        // whenever the menu is requested.
        checkScriptActions();
        return new CommonContextAction[] {dirCreateAction, dirModifyAction, exportScriptMenuAction, separatorAction,
                dropAction, separatorAction, refreshAction, propertyAction };
    }
}
