/*
 * Lists every timer of the session as TimerNode children. loadChild makes a single service call
 * and adds one node per returned Timer. Success and failure both end with afterLoadChild; failure
 * shows an error dialog first. The menu offers only create and refresh.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.manager.TimerCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.ITimerService;
import com.norrolix.dem.client.service.dbtool.manager.ITimerServiceAsync;
import com.norrolix.manager.model.Timer;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class TimersNode extends ToolTreeNode {
	/**
	 * Static, so every TimersNode instance shares one service proxy.
	 */
	final private static ITimerServiceAsync timerService = GWT
			.create(ITimerService.class);

	public TimersNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeTitle() {
		return "定时器";
	}

	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}

	@Override
	protected void loadChild() {

		timerService.getTimers(httpSession, new AsyncCallback<List<Timer>>() {
			@Override
			public void onSuccess(List<Timer> result) {
				for (Timer timer : result) {
					addChild(new TimerNode(TimersNode.this, timer));
				}
				// Called only after all timer nodes are added; an empty list still completes the
				// load.
				TimersNode.this.afterLoadChild();
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
				TimersNode.this.afterLoadChild();
			}
		});
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		return new CommonContextAction[] { new TimerCreateAction(this),
				separatorAction, refreshAction };
	}
}
