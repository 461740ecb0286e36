/*
 * Collection node listing the domains of a schema. loadChild reads the Schema from the parent
 * node's object, requests its domains through the domain service and adds a DomainNode for each
 * result. A failure shows an error dialog, and both branches end with afterLoadChild. The
 * export-script submenu is trimmed as in DomainNode, and the menu combines domain creation, export
 * and the filter actions inherited from FilterableTreeNode.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.DomainCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.IDomainService;
import com.norrolix.dem.client.service.dbtool.manager.IDomainServiceAsync;
import com.norrolix.manager.model.Domain;
import com.norrolix.manager.model.Schema;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * <p>
 * 标题：域集合节点类
 * </p>
 *
 */

public class DomainsNode extends FilterableTreeNode {
    /**
     * Final RPC proxy from GWT deferred binding, reused by every load.
     */
    private final IDomainServiceAsync domainService = (IDomainServiceAsync) GWT.create(IDomainService.class);

    public DomainsNode(CommonTreeNode parentNode, Object nodeObject) {
        super(parentNode, nodeObject);
    }

    @Override
    protected void initExportScriptActions() {
        super.initExportScriptActions();
        exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
        exportScriptMenuAction.removeAction(separatorAction);
        exportScriptMenuAction.removeAction(exportSelectScriptMenuAction);
        exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
        exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
        exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
    }

    @Override
    public String getNodeTitle() {
        return "域";
    }

    @Override
    protected boolean showMaskWhenLoad() {
        return true;
    }

    @Override
    protected void loadChild() {
        // The parent node's object must be a Schema; any other type makes this cast throw
        // ClassCastException before the request is sent.
        Schema schema = (Schema) getParentNode().getNodeObject();
        AsyncCallback<List<Domain>> callback = new AsyncCallback<List<Domain>>() {
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
                afterLoadChild();
            }

            public void onSuccess(List<Domain> result) {
                // An empty result adds no children but still ends the load through afterLoadChild.
                for (Domain domain : result) {
                    addChild(new DomainNode(DomainsNode.this, domain));
                }
                afterLoadChild();
            }
        };
        domainService.getDomains(httpSession, schema, callback);
    }

    @Override
    public CommonContextAction[] getSingleActions() {
        // Runs on each menu request so the export entries match the current state, and a new
        // DomainCreateAction is built each time as well.
        checkScriptActions();
        return new CommonContextAction[] {new DomainCreateAction(this), exportScriptMenuAction, separatorAction,
                getFilterSettingAction(), getFilterRemoveAction(), separatorAction, refreshAction };
    }
}
