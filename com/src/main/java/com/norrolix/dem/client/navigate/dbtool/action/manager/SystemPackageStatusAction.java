/*
 * Enables or disables every system package selected in the tree, one service call at a time. The
 * constructor copies the tree's selected records into selectionList, and doRun starts the first
 * call at index 0. A single callback instance handles every reply. On success, or on failure once
 * the user confirms, it advances nodeIndex and issues the next call. The fields node, nodeIndex
 * and selectionList form the shared cursor. afterDoRun runs when the list is used up or the user
 * cancels.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.SystemPackageNode;
import com.norrolix.dem.client.service.dbtool.manager.ISystemPackageService;
import com.norrolix.dem.client.service.dbtool.manager.ISystemPackageServiceAsync;
import com.norrolix.manager.model.SystemPackage;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.List;

public class SystemPackageStatusAction extends ToolTreeNodeAction
{
	private ISystemPackageServiceAsync sysetmPackageService = GWT.create(ISystemPackageService.class);

	/**
	 * Target state sent to the service for every package and written into each package model after
	 * success. It also picks the action name.
	 */
	private boolean enable = false;

	private ListGridRecord[] selectionArray;

	private List<ListGridRecord> selectionList;

	/**
	 * One instance is reused for every call so that each reply can read and advance the shared
	 * cursor.
	 */
	private SystemPackageAsyncCallback systemPackageAsyncCallback = null;

	private SystemPackageNode node;

	/**
	 * Position in selectionList of the package whose call is in flight. It starts at 0 and only
	 * the callback advances it.
	 */
	private int nodeIndex = 0;

	/** 依次处理选中的节点，每个节点处理完成后再处理下一个 **/
	class SystemPackageAsyncCallback implements AsyncCallback<Void>
	{
		@Override
		public void onFailure(Throwable caught)
		{
			// The failed package is looked up again through nodeIndex so its name can appear in
			// the prompt.
			node = (SystemPackageNode) selectionList.get(nodeIndex);
			SystemPackage systemPackge = (SystemPackage) node.getNodeObject();
			com.norrolix.dem.client.dialog.SimpleMessageDialog.openConfirm(getActionName() + systemPackge.getName() + "失败, 是否继续?", new SimpleMessageDialog.CallBack()
			{
				@Override
				public void onButtonClick(String buttonId)
				{
					// The index moves before the button is checked, so on confirm the failed
					// package is skipped, not retried.
					nodeIndex++;
					// The confirm button's id is its label, "确定". Any other button ends the run.
					if (CStringUtil.equals(buttonId, "确定"))
					{
						if (nodeIndex < selectionList.size())
						{
							node = (SystemPackageNode) selectionList.get(nodeIndex);
							changeToolPackageStatus(node, systemPackageAsyncCallback);
						}
						else
						{
							((SystemPackage) node.getNodeObject()).setEnable(enable);
							node.refresh();
							afterDoRun();
						}
					}
					/** 如果点取消，则执行afterDoRun即可 **/
					else
					{
						afterDoRun();
					}
				}
			});
		}

		@Override
		public void onSuccess(Void result)
		{
			// The model changes only after the server reports success, and refresh then shows the
			// new state on that node.
			node = (SystemPackageNode) selectionList.get(nodeIndex);
			((SystemPackage) node.getNodeObject()).setEnable(enable);
			node.refresh();
			nodeIndex++;
			// For example, with three selected packages, indexes 0, 1 and 2 are sent in turn, and
			// afterDoRun runs after the third one succeeds.
			if (nodeIndex < selectionList.size())
			{
				node = (SystemPackageNode) selectionList.get(nodeIndex);
				changeToolPackageStatus(node, systemPackageAsyncCallback);
			}
			else
			{
				afterDoRun();
			}
		}
	}

	public SystemPackageStatusAction(CommonTreeNode treeNode, boolean enable)
	{
		super(treeNode);
		this.enable = enable;
		nodeIndex = 0;
		// The selection is read once, at construction. Records selected later are not processed,
		// and the records argument of doRun is not used.
		selectionArray = treeNode.getTree().getSelectedRecords();
		selectionList = new ArrayList<ListGridRecord>();
		for (ListGridRecord record : selectionArray)
		{
			// Each entry is cast to SystemPackageNode later, so the selection is expected to hold
			// only such nodes.
			selectionList.add(record);
		}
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
		systemPackageAsyncCallback = new SystemPackageAsyncCallback();
		// doRun expects at least one selected record, since it reads index 0 without a check.
		changeToolPackageStatus((SystemPackageNode) selectionList.get(nodeIndex), systemPackageAsyncCallback);
	}

	private void changeToolPackageStatus(SystemPackageNode node, final SystemPackageAsyncCallback toolPackageAsyncCallback)
	{		
		sysetmPackageService.changeSystemPackageStatus(httpSession, (SystemPackage) node.getNodeObject(), enable, toolPackageAsyncCallback);
	}

}
