/*
 * Tree node for the table that stores a materialized view's data, added under MViewNode when the
 * server returns one. Its children are built locally: a columns node always, and an indexes node
 * only when the node sits in a ToolTree. The load then ends at once. Nearly all export entries
 * inherited from the table node are removed, and one context menu is returned without checking the
 * session's user type.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTree;
import com.norrolix.dem.client.navigate.dbtool.action.manager.CommentAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.DependObjectAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.PrivilegeManagerAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ResetStatisticAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.TableBrowseAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.TableRebuildAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.UpdateStatisticAction;
import com.norrolix.manager.model.Columns;
import com.norrolix.manager.model.Indexs;
import com.norrolix.manager.model.MViewTable;

/**
 * 物化视图表
 */
public class MViewTableNode extends TableNode {

    public MViewTableNode(CommonTreeNode parentNode, Object nodeObject) {
        super(parentNode, nodeObject);
    }

    @Override
    protected void initExportScriptActions() {

        super.initExportScriptActions();
        // Takes out create, alter, drop, the shared separatorAction, insert, update and delete.
        // Whatever else the parent added stays in the submenu.
        exportScriptMenuAction.removeAction(exportCreateScriptMenuAction);
        exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
        exportScriptMenuAction.removeAction(exportDropScriptMenuAction);
        exportScriptMenuAction.removeAction(separatorAction);
        exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
        exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
        exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
    }

    /**
     * 加载子节点
     */
    @Override
    protected void loadChild() {

        Columns columns = new Columns();
        // The node object must be an MViewTable. The same object becomes the table of both the
        // columns model and the indexes model.
        columns.setTable((MViewTable) nodeObject);
        addChild(new MViewColumnsNode(this, columns));
        // In any other kind of tree the index node is left out and only columns show.
        if (getTree() instanceof ToolTree) {
            Indexs indexs = new Indexs();
            indexs.setTable((MViewTable) nodeObject);
            addChild(new MViewIndexsNode(this, indexs));
        }
        // No server call is made, so the load is completed directly after the children are added.
        afterLoadChild();
    }

    @Override
    public CommonContextAction[] getSingleActions() {

        // Prepares the export submenu before it is placed first in the menu.
        checkScriptActions();
        // Unlike MViewNode, there are no create, modify or drop entries. The table-level actions
        // are rebuild and the statistics pair.
        return new CommonContextAction[]{
                exportScriptMenuAction,
                separatorAction,
                new TableBrowseAction(this),
                separatorAction,
                new TableRebuildAction(this),
                separatorAction,
                new UpdateStatisticAction(this),
                new ResetStatisticAction(this),
                separatorAction,
                new DependObjectAction(this),
                separatorAction,
                new PrivilegeManagerAction(this),
                separatorAction,
                new CommentAction(this),
                separatorAction,
                refreshAction,
                propertyAction};
    }
}
