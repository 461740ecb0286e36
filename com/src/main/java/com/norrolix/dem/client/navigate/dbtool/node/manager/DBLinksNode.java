/*
 * Lists the database links of one schema. The node object must be a DBLinks holder. loadChild
 * reads its schema id and calls the async link service with a fixed set of further arguments. It
 * wraps each returned link in a DBLinkNode and calls afterLoadChild on success or failure. The
 * menu offers create, export, filter and refresh, with the export menu trimmed like the leaf's.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.DBLinkCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.IDBLinkService;
import com.norrolix.dem.client.service.dbtool.manager.IDBLinkServiceAsync;
import com.norrolix.manager.model.DBLink;
import com.norrolix.manager.model.DBLinks;
import com.norrolix.manager.model.Schema;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class DBLinksNode extends FilterableTreeNode {

    /**
     * The proxy is created once at construction and shared by every load.
     */
    private final IDBLinkServiceAsync dbLinkService = (IDBLinkServiceAsync) GWT.create(IDBLinkService.class);

    /**
     * A single create action bound to this list node and reused across menu requests.
     */
    private DBLinkCreateAction dblinkCreateAction = new DBLinkCreateAction(this);

    public DBLinksNode(CommonTreeNode parentNode, Object nodeObject) {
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
    public String getNodeTitle() {
        return "外部链接";
    }

    @Override
    protected boolean showMaskWhenLoad() {
        return true;
    }

    @Override
    protected void loadChild() {
        // The schema comes from the DBLinks node object, so a node built with another type fails
        // at this cast.
        DBLinks dblinks = (DBLinks) this.nodeObject;
        Schema schema = dblinks.getSchema();

        // Only the schema id comes from node state. The false flags, null values, the 2 and the
        // two 0L values are fixed literals whose meaning lies with the service, so changing them
        // changes what the server returns.
        this.dbLinkService.getDBLinks(httpSession, schema.getId(), false, false, null, false, false, 2, 0L, 0L, null, new AsyncCallback<List<DBLink>>() {
            @Override
            public void onFailure(Throwable caught) {
                // The title comes from the outer node, and afterLoadChild still runs after the
                // error dialog.
                SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
                afterLoadChild();
            }

            @Override
            public void onSuccess(List<DBLink> result) {
                // Each link gets its own DBLinkNode with this list as parent, and an empty list
                // adds none.
                for (DBLink dbLink : result) {
                    DBLinksNode.this.addChild(new DBLinkNode(DBLinksNode.this, dbLink));
                }
                afterLoadChild();
            }
        });

    }

    @Override
    public CommonContextAction[] getSingleActions() {
        // Prepares the script actions before exporting them in the menu.
        checkScriptActions();
        return new CommonContextAction[]{
                this.dblinkCreateAction,
                this.exportScriptMenuAction,
                this.separatorAction,
                this.getFilterSettingAction(),
                this.getFilterRemoveAction(),
                this.separatorAction,
                this.refreshAction
        };
    }
}
