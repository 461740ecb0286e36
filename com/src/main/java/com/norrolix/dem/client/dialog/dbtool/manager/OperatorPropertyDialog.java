/*
 * A read-only property dialog for one operator, showing its name, enabled flag, email and IP
 * address. The DDL page is filled asynchronously with the operator's create DDL from the agent
 * service.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IAgentService;
import com.norrolix.dem.client.service.dbtool.manager.IAgentServiceAsync;
import com.norrolix.manager.model.Operator;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * 操作员属性对话框
 * 
 */
public class OperatorPropertyDialog extends DatabaseObjectPropertyDialog
{
	private Operator operator;

	private IAgentServiceAsync operatorService = (IAgentServiceAsync) GWT.create(IAgentService.class);

	public OperatorPropertyDialog(HttpSession httpSession, Operator operator)
	{
		super(httpSession, operator);
		this.operator = operator;
	}

	@Override
	protected PropertyItem[] getPropertyItems()
	{
		// The fixed size of 4 matches the four fields shown. A null email or IP is passed through
		// as is.
		PropertyItem[] items = new PropertyItem[4];
		items[0] = new PropertyItem("操作员名", operator.getName(), "该操作员的名称");
		// strYN[0] is used for true and strYN[1] for false, the same convention the other property
		// dialogs use.
		items[1] = new PropertyItem("是否启用", operator.isEnable() ? CStringUtil.strYN[0] : CStringUtil.strYN[1],
				"是否启用该操作员");
		items[2] = new PropertyItem("邮箱地址", operator.getEmail(), "该操作员的邮箱地址");
		items[3] = new PropertyItem("IP地址", operator.getIpAddr(), "该操作员的IP地址");
		return items;
	}

	@Override
	protected String getDialogImg()
	{
		return Images.AGENT_OPERATOR;
	}

	@Override
	protected String getDatabaseObjectTypeName()
	{
		return "操作员";
	}

	@Override
	protected void buildDDL()
	{
		// The create DDL is requested even though the operator already exists, so the page shows
		// the statement that would create it.
		operatorService.buildOperatorCreateDDL(httpSession, operator, new AsyncCallback<String>()
		{
			public void onSuccess(String result)
			{
				OperatorPropertyDialog.this.setDDL(result);
			}

			public void onFailure(Throwable caught)
			{
				SimpleMessageDialog.openError("获取DDL失败", caught);
			}
		});
	}

}
