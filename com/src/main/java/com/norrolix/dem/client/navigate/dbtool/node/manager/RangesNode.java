/*
 * Folder node listing the ranges of one policy. On expansion it asks the policy service for the
 * ranges of the policy held by its Ranges object and adds one RangeNode child per result. Both the
 * success and the failure path end with afterLoadChild, and a mask is requested while loading. Its
 * menu offers range creation, filter setup and removal, and refresh.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.RangeCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyService;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyServiceAsync;
import com.norrolix.manager.model.Range;
import com.norrolix.manager.model.Ranges;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class RangesNode extends FilterableTreeNode
{
    /**
     * One async service proxy shared by every instance, created through GWT deferred binding.
     */
    private static final IPolicyServiceAsync policyService = (IPolicyServiceAsync)GWT.create(IPolicyService.class);

    public RangesNode(CommonTreeNode parentNode, Object nodeObject)
    {
        super(parentNode, nodeObject);
    }

    @Override
    public String getNodeTitle()
    {
        return "范围";
    }

    @Override
    protected boolean showMaskWhenLoad()
    {
        return true;
    }

    @Override
    protected void loadChild()
    {
        // The node object must be a Ranges; its policy selects which ranges the server returns.
        Ranges ranges = (Ranges)nodeObject;
        policyService.getRanges(httpSession, ranges.getPolicy(), new AsyncCallback<List<Range>>()
        {
            @Override
            public void onSuccess(List<Range> result)
            {
                // Children follow the order of the returned list; an empty list adds no children
                // but still completes the load.
                for (Range range : result)
                {
                    addChild(new RangeNode(RangesNode.this, range));
                }
                afterLoadChild();
            }

            @Override
            public void onFailure(Throwable caught)
            {
                SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
                afterLoadChild();
            }
        });
    }

    @Override
    public CommonContextAction[] getSingleActions()
    {
        return new CommonContextAction[]
        {
            new RangeCreateAction(this), separatorAction, getFilterSettingAction(), getFilterRemoveAction(), separatorAction, refreshAction
        };
    }

}
