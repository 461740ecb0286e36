/*
 * Lists the properties of an object policy and fetches the DDL that applies it. Both methods
 * branch on whether the policy is a TablePolicy. A table policy lists five rows without the object
 * type and uses the table-specific DDL call; any other policy lists six rows including the type
 * and uses the general call.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyService;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyServiceAsync;
import com.norrolix.manager.model.ObjectPolicy;
import com.norrolix.manager.model.TablePolicy;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

public class ObjectPolicyPropertyDialog extends DatabaseObjectPropertyDialog {
	/**
	 * The same object passed to the superclass, kept with its own type so the instanceof tests
	 * below can detect a TablePolicy.
	 */
	private ObjectPolicy objectPolicy;

	private IPolicyServiceAsync policyService = GWT.create(IPolicyService.class);

	public ObjectPolicyPropertyDialog(HttpSession httpSession, ObjectPolicy objectPolicy) {
		super(httpSession, objectPolicy);
		this.objectPolicy = objectPolicy;
	}

	@Override
	protected PropertyItem[] getPropertyItems() {
		PropertyItem[] items = null;
		// The row order sets the display order; the two branches differ only in the object-type
		// row, which also shifts the later indexes by one.
		if (objectPolicy instanceof TablePolicy) {
			items = new PropertyItem[5];
			items[0] = new PropertyItem("对象的模式名", objectPolicy.getSch_name(), "应用策略的对象所属的模式的名称");
			items[1] = new PropertyItem("表名", objectPolicy.getObj_name(), "应用策略的表的名称");
			items[2] = new PropertyItem("标记列名", objectPolicy.getCol_name(), "标记的列名");
			items[3] = new PropertyItem("策略名", objectPolicy.getPolicy_name(), "所应用策略的名称");
			items[4] = new PropertyItem("标记", objectPolicy.getLabel(), "应用的标记串");
		} else {
			items = new PropertyItem[6];
			items[0] = new PropertyItem("对象的模式名", objectPolicy.getSch_name(), "应用策略的对象所属的模式的名称");
			items[1] = new PropertyItem("对象类型", objectPolicy.getObj_type(), "应用策略的对象的类型");
			items[2] = new PropertyItem("对象名", objectPolicy.getObj_name(), "应用策略的对象的名称");
			items[3] = new PropertyItem("标记列名", objectPolicy.getCol_name(), "标记的列名");
			items[4] = new PropertyItem("策略名", objectPolicy.getPolicy_name(), "所应用策略的名称");
			items[5] = new PropertyItem("标记", objectPolicy.getLabel(), "应用的标记串");
		}
		return items;
	}

	@Override
	protected String getDialogImg() {
		return Images.POLICY;
	}

	@Override
	protected String getDatabaseObjectTypeName() {
		return "对象策略";
	}

	@Override
	protected void buildDDL() {
		// The cast is reached only after this instanceof test. On success, either call fills the
		// DDL page through setDDL; on failure, either call shows an error dialog with the caught
		// exception.
		if (objectPolicy instanceof TablePolicy) {
			policyService.buildApplyTablePolicyDDL(httpSession, (TablePolicy) objectPolicy,
					new AsyncCallback<String>() {
						@Override
						public void onSuccess(String result) {
							setDDL(result);
						}

						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("获取DDL失败", caught);
						}
					});
		} else {
			policyService.buildApplyObjectPolicyDDL(httpSession, objectPolicy, new AsyncCallback<String>() {
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取DDL失败", caught);
				}

				@Override
				public void onSuccess(String result) {
					setDDL(result);
				}
			});
		}
	}
}
