/*
 * Represents one database link as a leaf. The icon depends on whether the link is public, and
 * property() opens a dialog for the wrapped DBLink. The export menu is trimmed to non-DML entries,
 * and the context menu offers create, export, drop, refresh and properties.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.DBLinkPropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.DBLinkCreateAction;
import com.norrolix.manager.model.DBLink;

public class DBLinkNode extends ScriptableNode {

    /**
     * Created once per node with this leaf as its target and reused by every menu request.
     */
    private DBLinkCreateAction dblinkCreateAction = new DBLinkCreateAction(this);

    public DBLinkNode(CommonTreeNode parentNode, Object nodeObject) {
        super(parentNode, nodeObject);
    }

    @Override
    protected void initExportScriptActions() {
        super.initExportScriptActions();
        exportScriptMenuAction.removeAction(this.exportAlterScriptMenuAction);
        exportScriptMenuAction.removeAction(this.separatorAction);
        exportScriptMenuAction.removeAction(this.exportSelectScriptMenuAction);
        exportScriptMenuAction.removeAction(this.exportInsertScriptMenuAction);
        exportScriptMenuAction.removeAction(this.exportUpdateScriptMenuAction);
        exportScriptMenuAction.removeAction(this.exportDeleteScriptMenuAction);
    }

    @Override
    public boolean hasChild() {
        return false;
    }

    @Override
    public void property() {
        // The node object must be a DBLink, as DBLinksNode supplies, or this cast throws
        // ClassCastException.
        new DBLinkPropertyDialog(httpSession, (DBLink) this.nodeObject).draw();
    }

    @Override
    public String getNodeImage() {
        // A link whose isPub returns true gets DBLINK_PUB. Every other link falls through to
        // DBLINK.
        if (((DBLink) this.nodeObject).isPub()) {
            return Images.DBLINK_PUB;
        }
        return Images.DBLINK;
    }

    @Override
    public CommonContextAction[] getSingleActions() {
        checkScriptActions();
        // checkScriptActions runs first because the returned array includes
        // exportScriptMenuAction.
        return new CommonContextAction[]{
                this.dblinkCreateAction,
                this.exportScriptMenuAction,
                this.separatorAction,
                this.dropAction,
                this.separatorAction,
                this.refreshAction,
                this.propertyAction
        };
    }
}
