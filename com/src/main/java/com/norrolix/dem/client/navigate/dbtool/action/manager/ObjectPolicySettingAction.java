/*
 * Starts applying a policy to a database object from that object's policy folder in the tree.
 * doRun climbs to the nearest ObjectPolicysNode, takes the object held by that folder's parent,
 * and fills an ObjectPolicy with its schema, object type, object name and column name. showDialog
 * then wraps the ObjectPolicy in a new ObjectPolicyNode under the folder, fetches every policy
 * over RPC and opens PolicySettingDialogObj. Each path ends in exactly one afterDoRun call,
 * whether a dialog opens, an RPC fails or the object type is not handled.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.PolicySettingDialogObj;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ObjectPolicyNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ObjectPolicysNode;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyService;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ITriggerService;
import com.norrolix.dem.client.service.dbtool.manager.ITriggerServiceAsync;
import com.norrolix.manager.model.Column;
import com.norrolix.manager.model.Function;
import com.norrolix.manager.model.Index;
import com.norrolix.manager.model.ObjectPolicy;
import com.norrolix.manager.model.Package;
import com.norrolix.manager.model.Policy;
import com.norrolix.manager.model.Procedure;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Sequence;
import com.norrolix.manager.model.Synonym;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.Trigger;
import com.norrolix.manager.model.View;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.List;

public class ObjectPolicySettingAction extends ToolTreeNodeAction {

	private IPolicyServiceAsync policyService = GWT.create(IPolicyService.class);

	public ObjectPolicySettingAction(CommonTreeNode treeNode) {
		super(treeNode);
	}


	@Override
	public String getActionName() {
		return "应用策略";
	}

	@Override
	public String getActionImage() {
		return "";
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		// Walks upward, reassigning the treeNode field, until it reaches an ObjectPolicysNode, so
		// the current node must be one or lie below one. The reassignment matters because
		// showDialog later uses treeNode as the parent of the new ObjectPolicyNode.
		while (true) {
			if (treeNode instanceof ObjectPolicysNode) {
				final ObjectPolicy objectPolicy = new ObjectPolicy();
				// The object that gets the policy is the parent's node object, and the instanceof
				// chain picks how to read its schema and name; for table T1 in schema S1 the
				// result is sch_name S1, obj_type TABLE, obj_name T1 and an empty col_name.
				Object o = treeNode.getParentNode().getNodeObject();
				if (o instanceof View) {
					View view = (View) o;
					objectPolicy.setSch_name(view.getSchema().getName());
					objectPolicy.setObj_type("VIEW");
					objectPolicy.setObj_name(view.getName());
					objectPolicy.setCol_name("");
					showDialog(objectPolicy);
					break;
				} else if (o instanceof Table) {
					Table table = (Table) o;
					objectPolicy.setSch_name(table.getSchema().getName());
					objectPolicy.setObj_type("TABLE");
					objectPolicy.setObj_name(table.getName());
					objectPolicy.setCol_name("");
					showDialog(objectPolicy);
					break;
				} else if (o instanceof Schema) {
					Schema schema = (Schema) o;
					objectPolicy.setSch_name(schema.getName());
					objectPolicy.setObj_type("SCHEMA");
					// A schema is its own object, so its name fills both sch_name and obj_name.
					objectPolicy.setObj_name(schema.getName());
					objectPolicy.setCol_name("");
					showDialog(objectPolicy);
					break;
				} else if (o instanceof Index) {
					Index index = (Index) o;
					// Indexes reach their schema through the table they belong to.
					objectPolicy.setSch_name(index.getTable().getSchema().getName());
					objectPolicy.setObj_type("INDEX");
					objectPolicy.setObj_name(index.getName());
					objectPolicy.setCol_name("");
					showDialog(objectPolicy);
					break;
				} else if (o instanceof Function) {
					Function function = (Function) o;
					objectPolicy.setSch_name(function.getSchema().getName());
					objectPolicy.setObj_type("FUNCTION");
					objectPolicy.setObj_name(function.getName());
					objectPolicy.setCol_name("");
					showDialog(objectPolicy);
					break;
				} else if (o instanceof Procedure) {
					Procedure procedure = (Procedure) o;
					objectPolicy.setSch_name(procedure.getSchema().getName());
					objectPolicy.setObj_type("PROCEDURE");
					objectPolicy.setObj_name(procedure.getName());
					objectPolicy.setCol_name("");
					showDialog(objectPolicy);
					break;
				} else if (o instanceof Package) {
					Package pack = (Package) o;
					objectPolicy.setSch_name(pack.getSchema().getName());
					objectPolicy.setObj_type("PACKAGE");
					objectPolicy.setObj_name(pack.getName());
					objectPolicy.setCol_name("");
					showDialog(objectPolicy);
					break;
				} else if (o instanceof Sequence) {
					Sequence sequence = (Sequence) o;
					objectPolicy.setSch_name(sequence.getSchema().getName());
					objectPolicy.setObj_type("SEQUENCE");
					objectPolicy.setObj_name(sequence.getName());
					objectPolicy.setCol_name("");
					showDialog(objectPolicy);
					break;
				} else if (o instanceof Trigger) {
					final Trigger trigger = (Trigger) o;
					//触发器需要获取schema，所以预先作详细处理
					if (trigger.getTrigType() == 1) {
						ITriggerServiceAsync triggerService = GWT.create(ITriggerService.class);
						triggerService.getSchemaOFTrigger(httpSession, trigger, new AsyncCallback<String>() {
							@Override
							public void onSuccess(String result) {
								objectPolicy.setSch_name(result);
								objectPolicy.setObj_type("TRIGGER");
								objectPolicy.setObj_name(trigger.getName());
								objectPolicy.setCol_name("");
								showDialog(objectPolicy);
							}

							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError("获取触发器模式失败!", caught);
								// showDialog is not reached on this path, so afterDoRun has to be
								// called here.
								afterDoRun();
							}
						});
					} else {
						// Other trigger types take the schema from getOwnerSchema at once.
						objectPolicy.setSch_name(trigger.getOwnerSchema().getName());
						objectPolicy.setObj_type("TRIGGER");
						objectPolicy.setObj_name(trigger.getName());
						objectPolicy.setCol_name("");
						showDialog(objectPolicy);
					}
					// Leaves the loop immediately, even while the schema request is still pending.
					break;
				} else if (o instanceof Column) {
					Column column = (Column) o;
					objectPolicy.setSch_name(column.getTable().getSchema().getName());
					objectPolicy.setObj_type("COLUMN");
					// For a column, obj_name holds the owning table's name and col_name holds the
					// column's name; column C1 of table T1 in schema S1 gives S1, COLUMN, T1, C1.
					objectPolicy.setObj_name(column.getTable().getName());
					objectPolicy.setCol_name(column.getName());
					showDialog(objectPolicy);
					break;
				} else if (o instanceof Synonym) {
					Synonym synonym = (Synonym) o;
					if (synonym.isPublic()) {
						// Public synonyms get an empty schema name instead of reading getSchema.
						objectPolicy.setSch_name("");
					} else {
						objectPolicy.setSch_name(synonym.getSchema().getName());
					}
					objectPolicy.setObj_type("SYNONYM");
					objectPolicy.setObj_name(synonym.getName());
					objectPolicy.setCol_name("");
					showDialog(objectPolicy);
					break;
				} else {
					// No ObjectPolicy is built for any other object type, and the run ends with
					// afterDoRun and no dialog.
					afterDoRun();
				}
				break;
			}
			treeNode = treeNode.getParentNode();
		}
	}

	@Override
	protected boolean showMaskWhenDoRun() {
		return true;
	}

	/**
	 * Shared by all handled object types. It must run after treeNode has moved to the
	 * ObjectPolicysNode, because that node becomes the new ObjectPolicyNode's parent; the dialog
	 * gets mode 1.
	 */
	private void showDialog(ObjectPolicy objectPolicy) {
		// 创建ObjectPolicyNode
		final ObjectPolicyNode node = new ObjectPolicyNode(treeNode, objectPolicy);
		// 查询所有策略列表
		policyService.getPolicys(httpSession, new AsyncCallback<List<Policy>>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("策略列表获取失败!", caught);
				afterDoRun();
			}

			@Override
			public void onSuccess(List<Policy> result) {
				PolicySettingDialogObj dialog = new PolicySettingDialogObj(1, node, result);
				dialog.draw();
				afterDoRun();
			}
		});
	}

}
