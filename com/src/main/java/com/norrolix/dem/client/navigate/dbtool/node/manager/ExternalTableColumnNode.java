/*
 * Leaf node for one column of an external table, based on ColumnNode; it never expands, and its
 * menu offers only comment, refresh and properties.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.manager.CommentAction;

/**
 * <p>
 * 标题：外部表的列节点
 * </p>
 * 
 */

public class ExternalTableColumnNode extends ColumnNode {
    public ExternalTableColumnNode(CommonTreeNode parentNode, Object nodeObject) {
        super(parentNode, nodeObject);
    }

    @Override
    public boolean hasChild() {
        return false;
    }

    @Override
    public CommonContextAction[] getSingleActions() {
        // A new CommentAction targeting this column is built on each menu request.
        return new CommonContextAction[] {new CommentAction(this), separatorAction, refreshAction, propertyAction };
    }
}
