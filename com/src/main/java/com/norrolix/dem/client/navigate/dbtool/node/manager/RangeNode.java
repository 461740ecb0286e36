/*
 * Leaf tree node for one Range object: it draws the range icon, opens a property dialog on that
 * Range, and builds a right-click menu with create, rename, drop, refresh and property actions.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.RangePropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.manager.RangeCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.RenameAction;
import com.norrolix.manager.model.Range;

public class RangeNode extends ToolTreeNode
{

    public RangeNode(CommonTreeNode parentNode, Object nodeObject)
    {
        super(parentNode, nodeObject);
    }

    /**
     * The node object must be a Range; the cast fails with a ClassCastException for any other
     * type.
     */
    @Override
    public void property()
    {
        new RangePropertyDialog(httpSession, (Range)nodeObject).draw();
    }

    @Override
    public String getNodeImage()
    {
        return Images.RANGE;
    }

    /**
     * Always reports no children, so a range is a leaf in the tree.
     */
    @Override
    public boolean hasChild()
    {
        return false;
    }

    /**
     * New create and rename actions bound to this node are built on every call.
     */
    @Override
    public CommonContextAction[] getSingleActions()
    {
        return new CommonContextAction[]
        {
            new RangeCreateAction(this), separatorAction, new RenameAction(this), dropAction, separatorAction, refreshAction, propertyAction
        };
    }

}
