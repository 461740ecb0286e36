/*
 * Shows an audit rule as eight property rows and builds its creation DDL through the remote audit
 * service. The constructor reads the user, schema and object names from positions 0, 1 and 2 of
 * nameList. The user name feeds the property rows; all three names go into the DDL request,
 * together with the rule.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IAuditService;
import com.norrolix.dem.client.service.dbtool.manager.IAuditServiceAsync;
import com.norrolix.manager.model.AuditRule;
import com.norrolix.manager.model.ConnectionLimit;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * 审计规则属性对话框
 * 
 */
public class AuditRulePropertyDialog extends DatabaseObjectPropertyDialog {

	/** 远程服务的代理类 */
	private IAuditServiceAsync auditService = GWT.create(IAuditService.class);
	private AuditRule auditRule;

	/** 审计规则上的用户名 */
	private String userName = null;
	/** 审计规则上的模式名 */
	private String schName = null;
	/** 审计规则上的对象名 */
	private String objName = null;

	public AuditRulePropertyDialog(HttpSession httpSession, AuditRule auditRule, List<String> nameList) {
		super(httpSession, auditRule);
		this.auditRule = auditRule;

		// nameList must hold at least three entries, or get throws IndexOutOfBoundsException. A
		// null entry is allowed; for the user, null is shown as all users.
		userName = nameList.get(0);
		schName = nameList.get(1);
		objName = nameList.get(2);
	}

	/**
	 * 审计规则常用属性
	 * 
	 */
	@Override
	protected PropertyItem[] getPropertyItems() {
		PropertyItem[] propertyItems = new PropertyItem[8];
		propertyItems[0] = new PropertyItem("规则名", auditRule.getName(), "审计分析规则的名称");
		propertyItems[1] = new PropertyItem("用户名", userName == null ? "所有用户" : userName, "用户的名称");
		// Maps the rule's whenever code to a label for all, success or fail; any value that is not
		// exactly ALL, SUCCESSFUL or FAIL leaves the label empty.
		String when = "";
		if (CStringUtil.equals("ALL", auditRule.getWhenever())) {
			when = "所有";
		} else if (CStringUtil.equals("SUCCESSFUL", auditRule.getWhenever())) {
			when = "成功";
		} else if (CStringUtil.equals("FAIL", auditRule.getWhenever())) {
			when = "失败";
		}
		propertyItems[2] = new PropertyItem("操作时机", when, "该审计规则操作的时机");
		propertyItems[3] = new PropertyItem("时间间隔", auditRule.getInterval(), "该审计规则的时间间隔");
		propertyItems[4] = new PropertyItem("门限次数", auditRule.getTimes(), "该审计规则的门限次数");
		String ipList = "";
		if (auditRule.getAllowIpList() != null) {
			for (ConnectionLimit connectionLimit : auditRule.getAllowIpList()) {
				ipList += connectionLimit.getIp();
				ipList += ";";
			}
		}
		propertyItems[5] = new PropertyItem("允许的IP", ipList, "该审计规则允许的IP");
		// Each allowed period is written as start, "至", end and ";", so one range from 08:00 to
		// 18:00 gives "08:00至18:00;".
		String dateList = "";
		if (auditRule.getAllowDtList() != null) {
			for (ConnectionLimit connectionLimit : auditRule.getAllowDtList()) {
				dateList += connectionLimit.getDt_start();
				dateList += "至";
				dateList += connectionLimit.getDt_end();
				dateList += ";";
			}
		}
		propertyItems[6] = new PropertyItem("允许的时间间隔", dateList, "该审计规则允许的时间间隔");
		// String.valueOf turns the operation type into text, whatever its type, so a null value
		// shows as "null".
		propertyItems[7] = new PropertyItem("审计操作类型", String.valueOf(auditRule.getOptType()), "该审计规则的审计操作类型");
		return propertyItems;
	}

	@Override
	protected String getDialogImg() {
		return Images.AUDIT_RULE;
	}

	@Override
	protected String getDatabaseObjectTypeName() {
		return "审计规则";
	}

	@Override
	protected void buildDDL() {
		// The DDL is filled in later by the callback. A failure leaves it unset and shows an error
		// dialog instead.
		auditService.buildAuditRuleCreateDDL(httpSession, auditRule, userName, schName, objName, new AsyncCallback<String>() {

			@Override
			public void onSuccess(String ddl) {
				setDDL(ddl);
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取DDL失败!", caught);
			}
		});
	}

}
