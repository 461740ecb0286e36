/*
 * Collection node under which the directories are listed. Expanding it calls the directory service
 * with only the session and wraps each returned Directory in a DirectoryNode child. If the call
 * fails, an error dialog appears, and afterLoadChild runs in both cases so loading finishes either
 * way. The export-script submenu is trimmed the same way as in DirectoryNode, and the menu adds
 * the filter setting and removal actions from FilterableTreeNode.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.DirectoryCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.IDirectoryService;
import com.norrolix.dem.client.service.dbtool.manager.IDirectoryServiceAsync;
import com.norrolix.manager.model.Directory;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * <p>
 * 标题： 目录集合节点类
 * </p>
 *
 */

public class DirectorysNode extends FilterableTreeNode {
    DirectoryCreateAction directoryCreateAction = new DirectoryCreateAction(this);
    /**
     * RPC proxy from GWT deferred binding, created with the node and used by every loadChild call.
     */
    IDirectoryServiceAsync directoryService = (IDirectoryServiceAsync) GWT.create(IDirectoryService.class);


    public DirectorysNode(CommonTreeNode parentNode, Object nodeObject) {
        super(parentNode, nodeObject);
    }

    @Override
    public boolean hasChild() {
        // Always true, so the node shows as expandable before its children are fetched.
        return true;
    }

    @Override
    public String getNodeTitle() {
        return "目录";
    }

    @Override
    protected boolean showMaskWhenLoad() {
        return true;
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
    protected void loadChild() {
        AsyncCallback<List<Directory>> callback =  new AsyncCallback<List<Directory>>() {
            @Override
            public void onSuccess(List<Directory> result) {
                // An empty list adds no children, and the node still completes loading through
                // afterLoadChild.
                for (Directory dir : result) {
                    addChild(new DirectoryNode(DirectorysNode.this, dir));
                }
                DirectorysNode.this.afterLoadChild();
            }

            @Override
            public void onFailure(Throwable caught) {
                // The dialog title is built from getNodeTitle, so it changes if the title changes.
                SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
                DirectorysNode.this.afterLoadChild();
            }
        };
        directoryService.getDirectorys(httpSession, callback);
    }

    @Override
    public CommonContextAction[] getSingleActions() {
        // The create action is the shared field instance, with this collection as its target.
        return new CommonContextAction[] {directoryCreateAction, exportScriptMenuAction, separatorAction,
                getFilterSettingAction(), getFilterRemoveAction(), separatorAction, refreshAction };
    }
}
