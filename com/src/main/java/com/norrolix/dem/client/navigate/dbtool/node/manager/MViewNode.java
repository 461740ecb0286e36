/*
 * Tree node for one materialized view, built on the view node it extends. Loading adds a columns
 * child at once, then asks the server for the view's storage table and adds a table child when one
 * comes back. afterLoadChild ends the load on success and on failure alike. The export submenu
 * inherited from the parent loses its alter, insert, update and delete entries. Context menus
 * differ by session role: the DBA and DBO lists are the same, the audit list offers audit
 * settings, and the policy list offers only refresh and properties.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.AuditSettingAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.CommentAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.DependObjectAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.MViewCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.MViewModifyAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.MViewRefreshAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.PrivilegeManagerAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.TableBrowseAction;
import com.norrolix.dem.client.service.dbtool.manager.IMViewService;
import com.norrolix.dem.client.service.dbtool.manager.IMViewServiceAsync;
import com.norrolix.manager.model.Columns;
import com.norrolix.manager.model.MView;
import com.norrolix.manager.model.MViewTable;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * 物化视图树节点
 */
public class MViewNode extends ViewNode {

    /**
     * One async proxy, created once and shared by every MViewNode.
     */
    private static final IMViewServiceAsync mviewService = GWT.create(IMViewService.class);

    public MViewNode(CommonTreeNode parentNode, Object nodeObject) {
        super(parentNode, nodeObject);
    }

    @Override
    protected void initExportScriptActions() {

        super.initExportScriptActions();
        // The removals follow the super call, which fills the submenu they take entries out of.
        exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
        exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
        exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
        exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
    }

    @Override
    public String getNodeImage() {
        return Images.MATERIALIZED_VIEW;
    }

    @Override
    protected boolean showMaskWhenLoad() {
        // A mask is shown during loading because the child list waits on a server call.
        return true;
    }

    @Override
    protected void loadChild() {
        Columns columns = new Columns();
        // nodeObject is cast to MView here and again in the service call, so this node must be
        // built with an MView.
        columns.setTable((MView) nodeObject);
        // The columns node is added before the call, so it is present even when fetching the table
        // fails.
        addChild(new MViewColumnsNode(this, columns));
        mviewService.getMViewTable(httpSession, (MView) nodeObject, new AsyncCallback<MViewTable>() {

            public void onSuccess(MViewTable result) {

                // A null result adds no table node, and the view then shows only its columns node.
                if (result != null) {
                    addChild(new MViewTableNode(MViewNode.this, result));
                }
                // Called in both callbacks so the load is closed whatever the server answers.
                afterLoadChild();
            }

            public void onFailure(Throwable caught) {

                SimpleMessageDialog.openError("获取物化视图表失败!", caught);
                afterLoadChild();
            }
        });
    }

    @Override
    protected CommonContextAction[] getSingleActionsForDba() {

        // Runs before exportScriptMenuAction goes into the list. The audit and policy lists leave
        // that submenu out and skip this call.
        checkScriptActions();
        // Separators split the menu into groups: create and modify with export, browse,
        // dependencies, refresh of the view data, privileges, comment, drop, and finally node
        // refresh and properties.
        return new CommonContextAction[]{
                new MViewCreateAction(this),
                new MViewModifyAction(this),
                exportScriptMenuAction,
                separatorAction,
                new TableBrowseAction(this),
                separatorAction,
                new DependObjectAction(this),
                separatorAction,
                new MViewRefreshAction(this),
                separatorAction,
                new PrivilegeManagerAction(this),
                separatorAction,
                new CommentAction(this),
                separatorAction,
                dropAction,
                separatorAction,
                refreshAction,
                propertyAction};
    }

    @Override
    protected CommonContextAction[] getSingleActionsForAudit() {

        // Audit sessions get only audit settings plus refresh and properties, with no export
        // submenu.
        return new CommonContextAction[]{
                new AuditSettingAction(this),
                separatorAction,
                refreshAction,
                propertyAction};
    }

    @Override
    protected CommonContextAction[] getSingleActionsForPolicy() {

        return new CommonContextAction[]{
                refreshAction,
                propertyAction};
    }

    @Override
    protected CommonContextAction[] getSingleActionsForDbo() {

        // DBO users get the DBA list, so an edit there changes both menus.
        return getSingleActionsForDba();
    }
}
