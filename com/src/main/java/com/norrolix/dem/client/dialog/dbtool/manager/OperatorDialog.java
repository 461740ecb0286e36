/*
 * A dialog for creating or editing an operator, with one general page and a DDL page. In create
 * mode (action type 1), tempOperator and operator are the same object as the tree node's operator.
 * In edit mode, tempOperator is a new object that starts with only the id and name. checkFields
 * copies the form values into tempOperator, buildDDL sends it to the agent service to preview the
 * DDL, and okPressed sends it to be applied. On success, resetOperator copies the server's
 * returned operator back into the node's object.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonCaseTextItem;
import com.norrolix.common.gwt.util.CHtmlUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.node.manager.OperatorNode;
import com.norrolix.dem.client.service.dbtool.manager.IAgentService;
import com.norrolix.dem.client.service.dbtool.manager.IAgentServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.Operator;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;

/**
 * 操作员对话框
 * 
 */
public class OperatorDialog extends DatabaseObjectDialog
{
	private CommonCaseTextItem operatorNameTextItem;

	private CheckboxItem enableCheckboxItem;

	private TextItem emailTextItem;
	
	private TextItem ipAddTextItem;

	/**
	 * The operator held by the tree node. In edit mode it keeps the values from before the edit,
	 * and the service receives them alongside the new ones.
	 */
	private Operator operator;

	/**
	 * Collects the values entered in the form. In create mode it is the same object as operator,
	 * so every field checkFields sets also lands on the node's object.
	 */
	private Operator tempOperator;

	private IAgentServiceAsync operatorService = (IAgentServiceAsync) GWT.create(IAgentService.class);

	public OperatorDialog(int actionType, OperatorNode operatorNode)
	{
		super(actionType,operatorNode);
		this.operator = (Operator) this.dbObjectTreeNode.getNodeObject();
		// Action type 1 is the create path, which calls createOperator and addNewNode. For any
		// other type, only the id and name are copied here; checkFields fills the remaining fields
		// from the form.
		if(actionType==1){
			this.tempOperator = operator;
		}else{
			tempOperator = new Operator();
			tempOperator.setId(operator.getId());
			tempOperator.setName(operator.getName());
		}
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
	protected void createDialog()
	{
		// ----常规-----------
		DynamicForm generalForm = newPage("常规");
		generalForm.setNumCols(4);
		generalForm.setColWidths(60, "*", 10, 60);

		// The constructor argument depends on the manager's add-double-quote preference: 0 when it
		// is set, 1 otherwise.
		operatorNameTextItem = new CommonCaseTextItem(DEM.preference.getManagerPreference().isAddDoubleQuote()?0:1);
		operatorNameTextItem.setColSpan(2);
		operatorNameTextItem.setTitle("操作员名");
		operatorNameTextItem.setWrapTitle(false);
		operatorNameTextItem.setWidth("100%");
		operatorNameTextItem.setHeight(25);

		enableCheckboxItem = new CheckboxItem();
		enableCheckboxItem.setColSpan(1);
		enableCheckboxItem.setShowTitle(false);
		enableCheckboxItem.setTitle("启用");
		enableCheckboxItem.setWidth("100%");
		enableCheckboxItem.setHeight(25);

		emailTextItem = new TextItem();
		emailTextItem.setColSpan(4);
		emailTextItem.setTitle("邮箱地址");
		emailTextItem.setWrapTitle(false);
		emailTextItem.setWidth("100%");
		emailTextItem.setHeight(25);

		ipAddTextItem = new TextItem();
		ipAddTextItem.setColSpan(4);
		ipAddTextItem.setTitle("IP地址");
		ipAddTextItem.setWrapTitle(false);
		ipAddTextItem.setWidth("100%");
		ipAddTextItem.setHeight(25);

		// The order of fields here is the order the form lays them out against its four columns.
		generalForm.setFields(operatorNameTextItem,enableCheckboxItem,emailTextItem,ipAddTextItem);
		addDDLPage();
	}
	
	@Override
	protected void initDialog()
	{
		// A new operator starts enabled, and its other fields stay empty.
		if (actionType == 1)
		{
			enableCheckboxItem.setValue(true);
			return;
		}
		operatorNameTextItem.setValue(operator.getName());
		// The name cannot be changed in edit mode, which matches checkFields reading the name only
		// when creating.
		operatorNameTextItem.disable();
		enableCheckboxItem.setValue(operator.isEnable());
		emailTextItem.setValue(operator.getEmail());
		ipAddTextItem.setValue(operator.getIpAddr());
	}

	@Override
	protected void buildDDL()
	{
		if (actionType == 1)
		{
			// The DDL is built from tempOperator as it stands, so it shows whatever checkFields
			// last copied in.
			operatorService.buildOperatorCreateDDL(httpSession, tempOperator, new AsyncCallback<String>()
			{
				public void onSuccess(String result)
				{
					OperatorDialog.this.setDDL(result);
				}
				
				public void onFailure(Throwable caught)
				{
					SimpleMessageDialog.openError("获取DDL失败", caught);
				}
				
			});
		}
		else
		{
			// The modify DDL receives the edited copy first and the current operator second, so
			// the service can compare them.
			operatorService.buildOperatorModifyDDL(httpSession, tempOperator, operator, new AsyncCallback<String>()
			{
				public void onFailure(Throwable caught)
				{
					SimpleMessageDialog.openError("获取DDL失败", caught);
				}
				
				public void onSuccess(String result)
				{
					OperatorDialog.this.setDDL(result);
				}
			});
		}
	}

	@Override
	protected void okPressed()
	{
		if (1 == actionType)
		{
			// 此处不必要创建一个新的operator的存储空间，tempOperator已经有了，赋值成员就行了
			operatorService.createOperator(httpSession, operator, new AsyncCallback<Operator>()
			{
				public void onFailure(Throwable caught)
				{
					SimpleMessageDialog.openError("创建操作员失败", caught);
					// The dialog is enabled again after a failure so the user can correct the
					// input and retry.
					OperatorDialog.this.enableDialog();
				}
				
				public void onSuccess(Operator result)
				{
					// The node's operator takes on the server's values, including any id the
					// server assigned, before the node is added to the tree.
					OperatorDialog.this.resetOperator(result);
					addNewNode();
					destroy();
				}
			});
		}
		else
		{
			// On failure the dialog is re-enabled; on success the node's object is refreshed from
			// the result and the dialog is closed.
			operatorService.modifyOperator(httpSession, tempOperator, operator, new AsyncCallback<Operator>()
			{
				public void onFailure(Throwable caught)
				{
					SimpleMessageDialog.openError("创建操作员失败", caught);
					OperatorDialog.this.enableDialog();
				}
				
				public void onSuccess(Operator result)
				{
					OperatorDialog.this.resetOperator(result);
					destroy();
				}
			});
		}
	}

	/**
	 * When validate is false, the values are still copied into tempOperator, but no warnings are
	 * shown and no check can fail.
	 */
	@Override
	protected boolean checkFields(boolean validate)
	{
		String value = null;
		// 操作员名
		if (actionType == 1)
		{
			value = CStringUtil.trimToEmpty(operatorNameTextItem.getValueAsString());
			if (validate && CStringUtil.isEmpty(value))
			{
				SimpleMessageDialog.openWarning("操作员名不能为空");
				selectPage(0);
				operatorNameTextItem.focusInItem();
				return false;
			}
			// The name is trimmed, so input of only spaces counts as empty and is rejected.
			tempOperator.setName(value);
		}
		// 是否启用
		tempOperator.setEnable(enableCheckboxItem.getValueAsBoolean());
		// Email
		value = CStringUtil.trimToEmpty(emailTextItem.getValueAsString());
		// An empty email is allowed and stored as an empty string; only non-empty text has to pass
		// the mail format check.
		if (validate && CStringUtil.isNotEmpty(value) && !CHtmlUtil.checkMail(value))
		{
			SimpleMessageDialog.openWarning("邮箱地址无效");
			selectPage(0);
			emailTextItem.focusInItem();
			return false;
		}
		tempOperator.setEmail(value);
		// IP地址
		value = CStringUtil.trimToEmpty(ipAddTextItem.getValueAsString());
		// The IP check follows the same rule as email: empty is accepted, and anything else must
		// pass checkIP.
		if (validate && CStringUtil.isNotEmpty(value) && !CHtmlUtil.checkIP(value))
		{
			SimpleMessageDialog.openWarning("IP地址无效");
			selectPage(0);
			ipAddTextItem.focusInItem();
			return false;
		}
		tempOperator.setIpAddr(value);
		return true;
	}

	/**
	 * Each of the five fields is copied into the existing operator object instead of replacing it,
	 * so the node that holds this object shows the new values.
	 */
	private void resetOperator(Operator tempOpt)
	{
		operator.setId(tempOpt.getId());
		operator.setName(tempOpt.getName());
		operator.setEnable(tempOpt.isEnable());
		operator.setEmail(tempOpt.getEmail());
		operator.setIpAddr(tempOpt.getIpAddr());
	}

}
