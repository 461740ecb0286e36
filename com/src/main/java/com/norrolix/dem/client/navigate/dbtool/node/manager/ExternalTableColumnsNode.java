/*
 * Collection node for the columns of an external table. loadChild takes the Table from the Columns
 * node object, requests its columns through the table service and adds an ExternalTableColumnNode
 * for each one. A null list is treated as empty, and a failure shows an error dialog.
 * afterLoadChild ends both paths, and the menu holds only filter and refresh entries.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.manager.model.Column;
import com.norrolix.manager.model.Columns;
import com.norrolix.manager.model.Table;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * <p>
 * 标题：外部表的列集合节点
 * </p>
 *
 */

public class ExternalTableColumnsNode extends ColumnsNode {
    public ExternalTableColumnsNode(CommonTreeNode parentNode, Object nodeObject) {
        super(parentNode, nodeObject);
    }

    @Override
    protected void loadChild() {
        Columns columns = (Columns) nodeObject;
        Table table = columns.getTable();
        // The table service proxy is created again on each load instead of being kept in a field.
        ITableServiceAsync tableService = (ITableServiceAsync) GWT.create(ITableService.class);
        final AsyncCallback<List<Column>> callback = new AsyncCallback<List<Column>>() {
            public void onSuccess(List<Column> colList) {
                if (colList != null) {
                    for (Column column : colList) {
                        addChild(new ExternalTableColumnNode(ExternalTableColumnsNode.this, column));
                    }
                }
                afterLoadChild();
            }

            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("获取列失败!", caught);
                afterLoadChild();
            }

        };
        // The boolean flag is true only for user types 0 and 3, the two types that DomainNode
        // sends to the DBA menu; types 1, 2 and any other value pass false.
        tableService.getColumns(httpSession, table, (getHttpSession().getDbSessionUserType() == 0)
                || (getHttpSession().getDbSessionUserType() == 3), callback);
    }

    @Override
    public CommonContextAction[] getSingleActions() {
        // The menu has no create, comment or export entries, only filtering and refresh.
        return new CommonContextAction[] {  getFilterSettingAction(), getFilterRemoveAction(),
                separatorAction, refreshAction };
    }
}
