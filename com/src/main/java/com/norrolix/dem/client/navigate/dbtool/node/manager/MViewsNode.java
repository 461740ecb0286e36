/*
 * Container node listing the materialized views of one schema. Loading first adds a node for that
 * schema's materialized view logs. It then fetches the views from the server and adds one
 * MViewNode per entry, and afterLoadChild closes the load whether the call succeeds or fails. The
 * context menu is picked by the session user type: DBA and DBO get create, export and filter
 * actions, while audit and policy get only filter and refresh.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.MViewCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.IMViewService;
import com.norrolix.dem.client.service.dbtool.manager.IMViewServiceAsync;
import com.norrolix.manager.model.MView;
import com.norrolix.manager.model.MViewLogs;
import com.norrolix.manager.model.MViews;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * 物化视图列表树节点
 */
public class MViewsNode extends FilterableTreeNode {

    /**
     * Shared async proxy, created once for all instances.
     */
    private static final IMViewServiceAsync mviewService = GWT.create(IMViewService.class);

    public MViewsNode(CommonTreeNode parentNode, Object nodeObject) {
        super(parentNode, nodeObject);
    }

    @Override
    protected void initExportScriptActions() {

        super.initExportScriptActions();
        exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
        exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
        exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
        exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
    }

    @Override
    public String getNodeTitle() {
        // The title is fixed and does not come from the node object.
        return "物化视图";
    }

    @Override
    protected boolean showMaskWhenLoad() {
        // Masked while loading because the view list comes from a server call.
        return true;
    }

    @Override
    protected void loadChild() {

        // The node object must be an MViews. Its schema feeds both the logs node and the server
        // call.
        MViews mviews = (MViews) nodeObject;

        MViewLogs mvlogs = new MViewLogs();
        mvlogs.setSchema(mviews.getSchema());
        // Added before the call, so the logs node always comes first and is present even if the
        // call fails.
        addChild(new MViewLogsNode(this, mvlogs));

        mviewService.getMViews(httpSession, mviews.getSchema(), null, false, new AsyncCallback<List<MView>>() {

            public void onSuccess(List<MView> result) {

                // Views are added in the order the server returns them. An empty list leaves only
                // the logs node.
                for (MView mv : result) {
                    addChild(new MViewNode(MViewsNode.this, mv));
                }
                afterLoadChild();
            }

            public void onFailure(Throwable caught) {

                SimpleMessageDialog.openError("获取物化视图失败!", caught);
                // The logs node added earlier stays even though the view list failed.
                afterLoadChild();
            }
        });
    }

    /**
     * 单一对象树可用动作
     */
    @Override
    public CommonContextAction[] getSingleActions() {

        CommonContextAction[] actions = null;
        // Codes 0 to 3 select the DBA, audit, policy and DBO lists. Any other code leaves actions
        // null, and that null is returned. For code 2 the result is the four-entry policy list.
        switch (getHttpSession().getDbSessionUserType()) {
            case 0:
                actions = getSingleActionsForDba();
                break;
            case 1:
                actions = getSingleActionsForAudit();
                break;
            case 2:
                actions = getSingleActionsForPolicy();
                break;
            case 3:
                actions = getSingleActionsForDbo();
                break;
            default:
                break;
        }
        return actions;
    }

    /**
     * dba的单一对象树可用动作
     */
    private CommonContextAction[] getSingleActionsForDba() {

        // Only the DBA and DBO paths put the export submenu in the menu, so only they prepare it
        // here.
        checkScriptActions();
        return new CommonContextAction[]{
                new MViewCreateAction(this),
                exportScriptMenuAction,
                separatorAction,
                getFilterSettingAction(),
                getFilterRemoveAction(),
                separatorAction,
                refreshAction};
    }

    /**
     * audit admin的单一对象树可用动作
     */
    private CommonContextAction[] getSingleActionsForAudit() {

        // Filter setting and removal act on which child views are listed. Audit sessions get these
        // plus refresh, nothing that changes objects.
        return new CommonContextAction[]{
                getFilterSettingAction(),
                getFilterRemoveAction(),
                separatorAction,
                refreshAction};
    }

    /**
     * policy admin的单一对象树可用动作
     */
    private CommonContextAction[] getSingleActionsForPolicy() {

        // Identical to the audit list, so both roles see the same four entries.
        return new CommonContextAction[]{
                getFilterSettingAction(),
                getFilterRemoveAction(),
                separatorAction,
                refreshAction};
    }

    /**
     * dbo的节点可用操作
     */
    private CommonContextAction[] getSingleActionsForDbo() {

        // Same list as DBA, so edits to that method reach DBO too.
        return getSingleActionsForDba();
    }
}
