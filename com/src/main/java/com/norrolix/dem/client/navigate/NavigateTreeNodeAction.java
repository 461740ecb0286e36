/*
 * Base for context-menu actions bound to one tree node. run can show the mask, then calls doRun,
 * and on an exception shows an error dialog and hides the mask. On success the mask stays up, so a
 * subclass that turns the mask on must call afterDoRun once its work, including any callback, is
 * done.
 */
package com.norrolix.dem.client.navigate;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.entrypoint.DemMain;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public abstract class NavigateTreeNodeAction extends CommonContextAction
{
	protected CommonTreeNode treeNode;

	public NavigateTreeNodeAction(CommonTreeNode treeNode)
	{
		this.treeNode = treeNode;
	}

	/**
	 * show mask for action when do run, default false.
	 * @return if show mask
	 */
	protected boolean showMaskWhenDoRun()
	{
		return false;
	}

	@Override
	public void run(int rowNum, int columnNum, ListGridRecord... records)
	{
		try
		{
			if(showMaskWhenDoRun())
			{
				DemMain.showMask();
			}
			doRun(records);
		}
		catch(Exception e)
		{
			// The dialog shows the exception message; the exception is not passed on to the
			// caller.
			SimpleMessageDialog.openError(e.getMessage(), e);
			if(showMaskWhenDoRun())
			{
				DemMain.hideMask();
			}
		}
	}

	protected abstract void doRun(ListGridRecord... records) throws Exception;

	protected void afterDoRun()
	{
		if(showMaskWhenDoRun())
		{
			DemMain.hideMask();
		}
	}

	public CommonTreeNode getTreeNode()
	{
		return treeNode;
	}

}
