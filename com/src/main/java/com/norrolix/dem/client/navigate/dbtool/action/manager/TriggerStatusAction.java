/*
 * Enables or disables triggers at a scope chosen by the runtime class of the current node: a
 * single trigger, all triggers of a table or view, or all event triggers under a ManagerNode. Each
 * branch makes one call on a shared static ITriggerService proxy with the enable flag and calls
 * afterDoRun from both callbacks. A node of any other type only calls afterDoRun. Only the
 * single-trigger branch writes the new flag into the client model before refreshing.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ManagerNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TableNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TriggerNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ViewNode;
import com.norrolix.dem.client.service.dbtool.manager.ITriggerService;
import com.norrolix.dem.client.service.dbtool.manager.ITriggerServiceAsync;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.Trigger;
import com.norrolix.manager.model.View;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

/**
 * 启用和禁用触发器动作
 */
public class TriggerStatusAction extends ToolTreeNodeAction
{
	private static final ITriggerServiceAsync triggerService = GWT.create(ITriggerService.class);
	/**
	 * This flag is package-private and defaults to true, but the only constructor always
	 * overwrites it.
	 */
	boolean enable = true;

	public TriggerStatusAction(CommonTreeNode treeNode, boolean enable)
	{
		super(treeNode);
		this.enable = enable;
	}

	@Override
	public String getActionName()
	{
		return enable ? "启用" : "禁用";
	}

	@Override
	public String getActionImage()
	{
		return "";
	}
	
	@Override
	protected boolean showMaskWhenDoRun()
	{
		return true;
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception
	{
		// The instanceof checks run in order, so a node matching an earlier class takes that
		// branch even if it also matches a later one.
		if (treeNode instanceof TriggerNode){
			Trigger trigger = (Trigger)treeNode.getNodeObject();
			
			triggerService.setTriggerStatus(httpSession, trigger, enable, new AsyncCallback<Void>()
			{
				@Override
				public void onSuccess(Void result)
				{
					((Trigger)treeNode.getNodeObject()).setEnable(enable);
					
					treeNode.refresh();
					afterDoRun();
				}
				
				@Override
				public void onFailure(Throwable caught)
				{
					// For example, a disable action whose call fails shows 禁用触发器失败!.
					SimpleMessageDialog.openError(getActionName() + "触发器失败!", caught);
					afterDoRun();
				}
			});
		}else if (treeNode instanceof TableNode){
			Table table = (Table)treeNode.getNodeObject();
			
			triggerService.setAllTableTriggersStatus(httpSession, table, enable, new AsyncCallback<Void>()
			{
				
				@Override
				public void onSuccess(Void result)
				{
					// Only the node is refreshed here; no local Trigger object is changed in this
					// branch.
					treeNode.refresh();
					afterDoRun();
				}
				
				@Override
				public void onFailure(Throwable caught)
				{
					SimpleMessageDialog.openError(getActionName() + "触发器失败!", caught);
					afterDoRun();
				}
			});
		}else if (treeNode instanceof ViewNode){
			View view = (View)treeNode.getNodeObject();
			
			// Views use the same service method as tables, with the View object passed in.
			triggerService.setAllTableTriggersStatus(httpSession, view, enable, new AsyncCallback<Void>()
			{
				
				@Override
				public void onSuccess(Void result)
				{
					treeNode.refresh();
					afterDoRun();
				}
				
				@Override
				public void onFailure(Throwable caught)
				{
					SimpleMessageDialog.openError(getActionName() + "触发器失败!", caught);
					afterDoRun();
				}
			});
		}else if (treeNode instanceof ManagerNode){
			// No node object is sent, and on success the tree is not refreshed.
			triggerService.setAllEventTriggersStatus(httpSession, enable, new AsyncCallback<Void>()
			{
				
				@Override
				public void onSuccess(Void result)
				{
					afterDoRun();
				}
				
				@Override
				public void onFailure(Throwable caught)
				{
					SimpleMessageDialog.openError(getActionName() + "触发器失败!", caught);
					afterDoRun();
				}
			});
		}else {
			// Other node types send nothing but still call afterDoRun so that the run ends.
			afterDoRun();
		}
	}

}
