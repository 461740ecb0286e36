/*
 * Opens the trigger dialog in mode 2 to edit the trigger held by the current node, after first
 * loading the trigger's full details from the server. The Trigger returned by fillTrigger has its
 * fields copied into the node's own Trigger, so a dialog built from the node sees them. As in
 * creation, type 1 opens the dialog directly and every other type fetches the schema list first.
 * afterDoRun waits for the last async step on each success and failure path.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.TriggerDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TriggerNode;
import com.norrolix.dem.client.service.dbtool.manager.ISchemaService;
import com.norrolix.dem.client.service.dbtool.manager.ISchemaServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ITriggerService;
import com.norrolix.dem.client.service.dbtool.manager.ITriggerServiceAsync;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Trigger;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.List;

public class TriggerModifyAction extends ToolTreeNodeAction
{
	public TriggerModifyAction(CommonTreeNode treeNode)
	{
		super(treeNode);
	}

	@Override
	public String getActionName()
	{
		return "修改";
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
		ITriggerServiceAsync triggerService = GWT.create(ITriggerService.class);
		// This is a final local so the callback updates the object the node already holds instead
		// of putting the returned object in its place.
		final Trigger trigger = (Trigger) treeNode.getNodeObject();
		triggerService.fillTrigger(httpSession, (Trigger) treeNode.getNodeObject(), new AsyncCallback<Trigger>()
		{

			@Override
			public void onSuccess(Trigger result)
			{
				// Fields are copied one by one. Fields not copied here, such as the type code and
				// the enable flag, keep the values the node already had.
				trigger.setInsert(result.isInsert());
				trigger.setDelete(result.isDelete());
				trigger.setUpdate(result.isUpdate());
				trigger.setEncrypted(result.isEncrypted());
				trigger.setColumnNames(result.getColumnNames());
				trigger.setEvents(result.getEvents());
				trigger.setTimer(result.getTimer());
				trigger.setDDL(result.getDDL());
				trigger.setBody(result.getBody());
				trigger.setCondition(result.getCondition());
				trigger.setOwnerSchema(result.getOwnerSchema());
				trigger.setAliasOld(result.getAliasOld());
				trigger.setAliasNew(result.getAliasNew());
				trigger.setDscEpSeqNo(result.getDscEpSeqNo());

				// The type tested is the node's existing one, since the type from fillTrigger is
				// not copied.
				if (trigger.getTrigType() == 1) {
					// The cast requires that the action was built for a TriggerNode.
					TriggerDialog triggerDialog = new TriggerDialog(2, (TriggerNode) treeNode, null);
					triggerDialog.draw();
					afterDoRun();
				} else {
					ISchemaServiceAsync schemaService = GWT.create(ISchemaService.class);
					schemaService.getSchemas(httpSession, new AsyncCallback<List<Schema>>()
					{

						@Override
						public void onFailure(Throwable caught)
						{
							SimpleMessageDialog.openError(caught.getMessage(), caught);
							afterDoRun();
						}

						@Override
						public void onSuccess(List<Schema> result)
						{
							TriggerDialog triggerDialog = new TriggerDialog(2, (TriggerNode) treeNode, result);
							triggerDialog.draw();
							afterDoRun();
						}
					});
				}

			}

			@Override
			public void onFailure(Throwable caught)
			{
				// If the details cannot be loaded, no dialog opens and the run ends here.
				SimpleMessageDialog.openError("无法获取触发器信息!", caught);
				afterDoRun();
			}
		});
	}
}
