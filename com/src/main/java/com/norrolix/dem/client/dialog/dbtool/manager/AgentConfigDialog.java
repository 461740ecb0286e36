/*
 * Edits an agent's mail list. createDialog builds a general page with a mail table, its add, edit
 * and delete actions, and a DDL page; initDialog then fills the table from the agent's current
 * list. checkFields copies the table rows into tempAgent and rejects duplicate login names.
 * okPressed and buildDDL both send tempAgent together with the original agent to the agent
 * service. A successful save copies the returned mail list onto the original agent and closes the
 * dialog.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.node.manager.AgentNode;
import com.norrolix.dem.client.service.dbtool.manager.IAgentService;
import com.norrolix.dem.client.service.dbtool.manager.IAgentServiceAsync;
import com.norrolix.manager.model.Agent;
import com.norrolix.manager.model.AgentMail;
import com.norrolix.manager.model.DatabaseObject;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description 代理环境属性修改对话框
 * 
 * 
 */
public class AgentConfigDialog extends DatabaseObjectDialog {
	private CommonTable mailTable;

	/**
	 * The tree node's own object; it only changes after the service confirms a save.
	 */
	private Agent agent;
	/**
	 * Holds the edited values collected by checkFields; the service receives it alongside the
	 * unchanged agent.
	 */
	private Agent tempAgent;

	private IAgentServiceAsync agentService = GWT.create(IAgentService.class);

	public AgentConfigDialog(AgentNode agentNode) {
		super(agentNode);
		// The cast assumes the node carries an Agent; any other node object throws
		// ClassCastException here.
		this.agent = (com.norrolix.manager.model.Agent) dbObjectTreeNode.getNodeObject();
		this.tempAgent = new Agent();
	}
	 
	@Override
	protected String getDialogImg() {
		return Images.AGENT;
	}

	@Override
	protected String getDialogTitle(DatabaseObject dbObject) {
		return "配置代理环境属性";
	}

	@Override
	protected void initDialog() {
		// Depends on mailTable already having been built by createDialog; a null or empty list
		// leaves the table empty.
		if (agent.getMailList() != null && agent.getMailList().size() > 0) {
			mailTable.setElements(agent.getMailList().toArray());
		}
	}

	@Override
	protected void createDialog() {
		final DynamicForm generalForm = newPage("常规");

		// 邮件列表
		mailTable = getMailTable();
		mailTable.setWidth100();
		mailTable.setHeight100();
		mailTable.setCanEdit(false);

		AbstractAction addMailAction = new AbstractAction() {
			@Override
			public void run() {
				new MailDialog(1, mailTable).draw();
			}

			@Override
			public String getActionName() {
				return "添加";
			}

			@Override
			public String getActionImage() {
				return Images.ADD;
			}

			@Override
			public String getActionImageDisabled() {
				return Images.ADD_DISABLED;
			}
		};

		AbstractAction modifyMailAction = new AbstractAction() {

			@Override
			public void run() {
				Object[] objs = mailTable.getSelectElements();
				// Exactly one row must be selected; zero or several rows only show a warning and
				// open no dialog.
				if (objs == null || objs.length != 1) {
					SimpleMessageDialog.openWarning("请选择一行数据进行修改");
					return;
				}
				new MailDialog(2, mailTable).draw();
			}

			@Override
			public String getActionName() {
				return "编辑";
			}

			@Override
			public String getActionImage() {
				return Images.EDIT;
			}

			@Override
			public String getActionImageDisabled() {
				return Images.EDIT_DISABLED;
			}

		};

		// Delete uses the table's own deleteElementAction, so removing rows needs no code in this
		// class.
		VLayout tableVlayout = mailTable.getActionLayout("", addMailAction, modifyMailAction, mailTable.deleteElementAction);
		tableVlayout.setWidth100();
		tableVlayout.setHeight100();

		CanvasItem tableCanvasItem = new CanvasItem();
		tableCanvasItem.setWidth("*");
		tableCanvasItem.setShowTitle(false);
		tableCanvasItem.setColSpan(2);
		tableCanvasItem.setCanvas(tableVlayout);

		generalForm.setFields(tableCanvasItem);

		addDDLPage();

	}

	private CommonTable getMailTable() {
		return new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				// Seven headers whose positions 0 to 6 match the cases in getColumnText below.
				return new String[] { "登录名", "登录密码", "Email", "SMTP服务器", "SMTP身份验证", "用户名", "密码" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				return 100;
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				AgentMail mail = (AgentMail) element;
				String value = "";
				switch (columnIndex) {
				case 0:
					value = mail.getLoginName();
					break;
				case 1:
					// Passwords are never shown; a non-empty password becomes a fixed placeholder,
					// and an empty one shows blank.
					value = (CStringUtil.isNotEmpty(mail.getLoginPwd())) ? "(PASSWORD)" : "";
					break;
				case 2:
					value = mail.getEmail();
					break;
				case 3:
					value = mail.getSmtpServer();
					break;
				case 4:
					// Index 0 of strYN is shown when SMTP authentication is needed, and index 1
					// otherwise.
					value = (mail.isSmtpNeedAuth()) ? CStringUtil.strYN[0] : CStringUtil.strYN[1];
					break;
				case 5:
					value = mail.getSmtpUserName();
					break;
				case 6:
					value = (CStringUtil.isNotEmpty(mail.getSmtpPwd())) ? "(PASSWORD)" : "";
					break;
				// An index outside 0 to 6 shows an empty string.
				default:
					break;
				}
				return value;
			}

			@Override
			protected void onDoubleClick(Object element, int rowNum, int columnNum) {
				new MailDialog(2, mailTable).draw();
			}
		};
	}

	@Override
	protected boolean checkFields(boolean check) {
		// The check argument is ignored, so duplicates are checked on every call. Each row is
		// compared with the rows already accepted. For login names a, b, a, the third row matches
		// the first: an error is shown, that row is selected, false is returned, and tempAgent
		// keeps its previous list.
		List<AgentMail> mailList = new ArrayList<AgentMail>();
		Object[] elements = mailTable.getElements();
		if (elements != null && elements.length > 0) {
			boolean has = false;
			for (Object element : elements) {
				has = false;
				for (AgentMail mail : mailList) {
					if (CStringUtil.equals(mail.getLoginName(), ((AgentMail) element).getLoginName())) {
						has = true;
						break;
					}
				}
				if (has) {
					SimpleMessageDialog.openError("存在相同的操作员信息!");
					mailTable.selectElement(element);
					return false;
				} else {
					mailList.add((AgentMail) element);
				}
			}
		}
		// An empty table yields an empty list rather than null, so clearing the table sends an
		// empty mail list.
		tempAgent.setMailList(mailList);

		return true;
	}

	@Override
	protected void okPressed() {
		// On failure the dialog is re-enabled so the user can retry. On success it is destroyed
		// only after the agent has been updated.
		agentService.configAgent(httpSession, tempAgent, agent, new AsyncCallback<Agent>() {
			@Override
			public void onSuccess(Agent result) {
				resetAgent(result);
				destroy();
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("配置代理环境失败!", caught);
				enableDialog();
			}
		});
	}

	private void resetAgent(Agent tempAgent) {
		// Only the mail list is copied back; no other field of the agent is touched.
		agent.setMailList(tempAgent.getMailList());
	}

	@Override
	protected void buildDDL() {
		// The DDL reflects tempAgent as last filled by checkFields, compared with the current
		// agent.
		agentService.buildAgentConfigDDL(httpSession, tempAgent, agent, new AsyncCallback<String>() {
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
