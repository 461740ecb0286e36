/*
 * Begins creating a trigger by picking its type code and owner schema from where in the tree the
 * action was invoked, then opens the trigger dialog in mode 1. A clicked TriggerNode is replaced
 * by its parent, and that container's Triggers object supplies the schema. Type 1 opens the dialog
 * at once with no schema list. Every other type first fetches the schemas through ISchemaService
 * and opens the dialog in the callback. afterDoRun is called as soon as the request is sent, not
 * when the dialog appears.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.TriggerDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TriggerNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TriggersSchemaNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TriggersTableNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TriggersViewNode;
import com.norrolix.dem.client.service.dbtool.manager.ISchemaService;
import com.norrolix.dem.client.service.dbtool.manager.ISchemaServiceAsync;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Trigger;
import com.norrolix.manager.model.Triggers;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.List;

/**
 * 创建触发器
 */
public class TriggerCreateAction extends ToolTreeNodeAction
{

	public TriggerCreateAction(CommonTreeNode treeNode)
	{
		super(treeNode);
	}

	@Override
	public String getActionName()
	{
		return "新建触发器";
	}

	@Override
	public String getActionImage()
	{
		return Images.ADD;
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception
	{
		// 创建触发器
		Trigger trigger = new Trigger();
		
		CommonTreeNode node = treeNode;
		// Starting from an existing trigger puts the new one under that trigger's container node.
		if (treeNode instanceof TriggerNode)
			node = treeNode.getParentNode();
		// The container class maps to a type code: table 4, schema 2, view 8, anything else 1. For
		// example, a TriggersViewNode gives 8 and so takes the schema-fetch branch below.
		if (node instanceof TriggersTableNode) {
			trigger.setTrigType(4);
			trigger.setOwnerSchema(((Triggers)node.getNodeObject()).getSchema());
		}else if (node instanceof TriggersSchemaNode) {
			trigger.setTrigType(2);
			trigger.setOwnerSchema(((Triggers)node.getNodeObject()).getSchema());
		}else if (node instanceof TriggersViewNode) {
			trigger.setTrigType(8);
			trigger.setOwnerSchema(((Triggers)node.getNodeObject()).getSchema());
		} else {
			// The fallback also casts the node object to Triggers, so any node that reaches this
			// branch must hold one or a ClassCastException is thrown.
			trigger.setTrigType(1);
			trigger.setOwnerSchema(((Triggers)node.getNodeObject()).getSchema());
		}
		TriggerNode triggerNode = new TriggerNode(node, trigger);
		// The session comes from the original treeNode, not from node, and the cast requires
		// treeNode to be a ToolTreeNode.
		triggerNode.setHttpSession(((ToolTreeNode) treeNode).getHttpSession());
		if (trigger.getTrigType() == 1){
			TriggerDialog triggerDialog = new TriggerDialog(1, triggerNode, null);
			triggerDialog.draw();
		}else {
			// This proxy is created on each run, unlike the static proxies in the status actions.
			ISchemaServiceAsync schemaService = GWT.create(ISchemaService.class);
			schemaService.getSchemas(httpSession, new AsyncCallback<List<Schema>>()
			{
				
				@Override
				public void onFailure(Throwable caught)
				{
					// When the schema fetch fails, only the error is shown and no dialog opens.
					SimpleMessageDialog.openError(caught.getMessage(), caught);
				}

				@Override
				public void onSuccess(List<Schema> result)
				{
					TriggerDialog triggerDialog = new TriggerDialog(1, triggerNode, result);
					triggerDialog.draw();
				}
			});
		}
		
		// This runs right after the request is sent, so on the schema-fetch path it comes before
		// the dialog is drawn.
		afterDoRun();
	}

}
