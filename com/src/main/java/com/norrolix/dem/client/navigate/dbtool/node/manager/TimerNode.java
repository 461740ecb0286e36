/*
 * Leaf tree node for a single Timer. Its icon and its enable/disable actions all follow
 * Timer.isEnable. The property action opens a TimerDialog bound to this node, and the menu also
 * offers create, drop and refresh.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.TimerDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.manager.TimerCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.TimerStatusAction;
import com.norrolix.manager.model.Timer;

public class TimerNode extends ToolTreeNode {
	/**
	 * Held as fields, so getSingleActions only toggles their enabled state instead of creating
	 * them again.
	 */
	private TimerStatusAction timerEnableAction = new TimerStatusAction(this,
			true);
	private TimerStatusAction timerDisableAction = new TimerStatusAction(this,
			false);

	public TimerNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public void property() {
		new TimerDialog(3, this).draw();
	}

	@Override
	public String getNodeImage() {
		return (((Timer) nodeObject).isEnable() ? Images.TIMER
				: Images.TIMER_DISABLED);
	}

	@Override
	public boolean hasChild() {
		// Timers never expand, so loadChild is never needed here.
		return false;
	}

	@Override
	public CommonContextAction[] getSingleActions() {

		Timer timer = (Timer) nodeObject;
		// The two flags are complementary: an enabled timer greys out "enable" and offers
		// "disable", and a disabled timer does the reverse.
		timerEnableAction.setEnable(!timer.isEnable());
		timerDisableAction.setEnable(timer.isEnable());

		return new CommonContextAction[] { new TimerCreateAction(this),
				separatorAction, timerEnableAction, timerDisableAction,
				separatorAction, dropAction, separatorAction, refreshAction,
				propertyAction, };
	}
}
