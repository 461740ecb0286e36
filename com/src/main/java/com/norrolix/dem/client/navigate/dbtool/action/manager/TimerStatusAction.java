/*
 * Enables or disables the timer held by the current tree node, as chosen by the enable flag given
 * at construction. doRun sends openTimer or closeTimer through a shared async service. On success
 * the flag is copied onto the node's Timer and the node is refreshed; on failure an error dialog
 * is shown. Both callbacks call afterDoRun, so the run ends only after the server replies,
 * whatever the outcome.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.service.dbtool.manager.ITimerService;
import com.norrolix.dem.client.service.dbtool.manager.ITimerServiceAsync;
import com.norrolix.manager.model.Timer;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

/**
 * 启用和禁用定时器动作
 */
public class TimerStatusAction extends ToolTreeNodeAction
{
	/**
	 * A single proxy is shared by every instance and is created once, when the class loads.
	 */
	private static final ITimerServiceAsync timerService = GWT.create(ITimerService.class);
	private boolean enable;
	
	public TimerStatusAction(CommonTreeNode treeNode, boolean enable)
	{
		super(treeNode);
		this.enable = enable;
	}

	@Override
	public String getActionName()
	{
		// The same flag picks this label and the service call in doRun: true gives 启用 and
		// openTimer, false gives 禁用 and closeTimer.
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
		Timer timer = (Timer)treeNode.getNodeObject();
		if (enable){
			timerService.openTimer(httpSession, timer, new AsyncCallback<Void>()
			{
				@Override
				public void onSuccess(Void result)
				{
					((Timer)treeNode.getNodeObject()).setEnable(enable);
					
					// The client-side flag is changed only after the server accepts the change, so
					// a failed call leaves the timer's local state as it was.
					treeNode.refresh();
					afterDoRun();
				}
				
				@Override
				public void onFailure(Throwable caught)
				{
					SimpleMessageDialog.openError("启用定时器失败!", caught);
					afterDoRun();
				}
			});
		}else {
			timerService.closeTimer(httpSession, timer, new AsyncCallback<Void>()
			{
				@Override
				public void onSuccess(Void result)
				{
					((Timer)treeNode.getNodeObject()).setEnable(enable);
					
					treeNode.refresh();
					afterDoRun();
				}
				
				@Override
				public void onFailure(Throwable caught)
				{
					SimpleMessageDialog.openError("禁用定时器失败!", caught);
					afterDoRun();
				}
			});
		}
	}
}
