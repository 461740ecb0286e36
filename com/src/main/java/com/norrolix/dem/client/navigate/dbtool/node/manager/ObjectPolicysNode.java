/*
 * Lists the policies attached to one object, and optionally a column, described by an
 * ObjectPolicys node object. Loading calls getObjPolicy with the object and column ids. It copies
 * the column name and object type from the container into each result and adds an ObjectPolicyNode
 * for it. When the parent is a TableNode, a second call, getTablePolicy, adds TablePolicyNode
 * children filled with the table and schema names.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ObjectPolicySettingAction;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyService;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyServiceAsync;
import com.norrolix.manager.model.ObjectPolicy;
import com.norrolix.manager.model.ObjectPolicys;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.TablePolicy;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class ObjectPolicysNode extends ToolTreeNode {
	
	/**
	 * Static, so every instance of this node shares one async service proxy.
	 */
	private final static IPolicyServiceAsync policyService = GWT
	.create(IPolicyService.class);

	public ObjectPolicysNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeTitle() {
		return "对象策略";
	}
	
	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}

	@Override
	protected void loadChild() {
		// Final so that both anonymous callbacks can read the container's ids, names and type.
		final ObjectPolicys objectPolicys = (ObjectPolicys) nodeObject;
		policyService.getObjPolicy(httpSession, objectPolicys.getObjID(),objectPolicys.getColID(), new AsyncCallback<List<ObjectPolicy>>() {

			@Override
			public void onSuccess(List<ObjectPolicy> result) {
				for (ObjectPolicy objectPolicy : result) {
					objectPolicy.setCol_name(objectPolicys.getColName());
					objectPolicy.setObj_type(objectPolicys.getObjType());
					// The object type comes from the container. It must be non-null here, or
					// equals throws. For SCHEMA objects the object name also serves as the schema
					// name.
					if (objectPolicy.getObj_type().equals("SCHEMA")) {
						objectPolicy.setSch_name(objectPolicy.getObj_name());
					}
					
					addChild(new ObjectPolicyNode(ObjectPolicysNode.this, objectPolicy));
				}
				afterLoadChild();
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取对象策略失败!", caught);	
				afterLoadChild();
			}
		});
		// This request goes out right after the first one without waiting for it, so table policy
		// children may be added before or after the object policies.
		if ( getParentNode() instanceof TableNode) {
			policyService.getTablePolicy(httpSession, objectPolicys.getObjID(), new AsyncCallback<List<TablePolicy>> () {

				@Override
				public void onFailure(Throwable caught) {
				}

				@Override
				public void onSuccess(List<TablePolicy> result) {
					for (TablePolicy tp:result) {
						// The cast depends on the instanceof check above and on the parent's node
						// object being a Table.
						Table table = (Table)((TableNode)getParentNode()).getNodeObject();
						tp.setObj_name(table.getName());
						tp.setSch_name(table.getSchema().getName());
						addChild(new TablePolicyNode(ObjectPolicysNode.this, tp));
					}
				}
				
			});
		}
	}
	
	@Override
	public CommonContextAction[] getSingleActions() {
		return new CommonContextAction[] { new ObjectPolicySettingAction(this),
				separatorAction,refreshAction};
	}


}
