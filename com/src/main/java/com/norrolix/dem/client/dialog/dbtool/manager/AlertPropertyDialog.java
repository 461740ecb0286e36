/*
 * Shows an alert's properties as a fixed list of seven read-only items and builds its creation
 * DDL. Static maps turn the alert's numeric type and error type into labels, and the alert type
 * decides which error-type map applies. buildDDL chains two agent-service calls: it first fetches
 * the alert's notifications, then requests create statements for the alert and those
 * notifications, and joins them into the DDL page.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IAgentService;
import com.norrolix.dem.client.service.dbtool.manager.IAgentServiceAsync;
import com.norrolix.manager.model.Alert;
import com.norrolix.manager.model.AlertNotify;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 
 * @description 警报的属性显示对话框
 * 
 * 
 */
public class AlertPropertyDialog extends DatabaseObjectPropertyDialog {

	/**
	 * Keyed by alert.getType(): 0 labels an error alert and 1 an event alert.
	 */
	private static final LinkedHashMap<Integer, String> ALERT_TYPES = new LinkedHashMap<Integer, String>();
	private static final LinkedHashMap<Integer, String> ERROR_TYPES_ERROR = new LinkedHashMap<Integer, String>();
	private static final LinkedHashMap<Integer, String> ERROR_TYPES_EVENT = new LinkedHashMap<Integer, String>();
	static {
		ALERT_TYPES.put(0, "错误警报");
		ALERT_TYPES.put(1, "事件警报");

		ERROR_TYPES_ERROR.put(1, "常规错误");
		ERROR_TYPES_ERROR.put(2, "启动错误");
		ERROR_TYPES_ERROR.put(3, "系统错误");
		ERROR_TYPES_ERROR.put(4, "服务器配置错误");
		ERROR_TYPES_ERROR.put(5, "分析阶段错误");
		ERROR_TYPES_ERROR.put(6, "权限错误");
		ERROR_TYPES_ERROR.put(7, "运行时错误");
		ERROR_TYPES_ERROR.put(8, "备份恢复错误");
		ERROR_TYPES_ERROR.put(9, "作业管理错误");
		ERROR_TYPES_ERROR.put(10, "数据库复制错误");
		ERROR_TYPES_ERROR.put(11, "其他错误");
		ERROR_TYPES_ERROR.put(12, "指定错误码");

		ERROR_TYPES_EVENT.put(1, "DDL事件");
		ERROR_TYPES_EVENT.put(2, "授权回收事件");
		ERROR_TYPES_EVENT.put(3, "连接或断开数据库事件");
		ERROR_TYPES_EVENT.put(4, "数据库备份恢复事件");
	}

	private Alert alert;

	private IAgentServiceAsync alertService = GWT.create(IAgentService.class);

	public AlertPropertyDialog(HttpSession httpSession, Alert alert) {
		super(httpSession, alert);
		this.alert = alert;
	}

	@Override
	protected PropertyItem[] getPropertyItems() {
		PropertyItem[] items = new PropertyItem[7];

		items[0] = new PropertyItem("警报名", alert.getName(), "该警报的名称");
		items[1] = new PropertyItem("是否启用", alert.isEnable() ? CStringUtil.strYN[0] : CStringUtil.strYN[1], "是否启用该警报");
		items[2] = new PropertyItem("警报类型", ALERT_TYPES.get(alert.getType()), "该警报所属的类型");
		// Type 0 reads its label from the error map, and any other type from the event map. A code
		// missing from the chosen map gives a null label.
		if (alert.getType() == 0) {
			items[3] = new PropertyItem("错误类型", ERROR_TYPES_ERROR.get(alert.getErrType()), "该警报所对应的错误的类型");
			items[4] = new PropertyItem("错误编码", String.valueOf(alert.getErrCode()), "该警报所对应的错误的编码");
		} else {
			items[3] = new PropertyItem("事件类型", ERROR_TYPES_EVENT.get(alert.getErrType()), "该警报所对应的事件的类型");
			items[4] = new PropertyItem("事件编码", String.valueOf(alert.getErrCode()), "该警报所对应的事件的编码");
		}
		items[5] = new PropertyItem("包含信息", alert.getAddText(), "该警报所包含的信息");
		items[6] = new PropertyItem("延迟时间", String.valueOf(alert.getDelayTime()), "该警报的延迟时间");
		return items;
	}

	@Override
	protected String getDialogImg() {
		return Images.AGENT_ALERT;
	}

	@Override
	protected String getDatabaseObjectTypeName() {
		return "警报";
	}

	@Override
	protected void buildDDL() {
		// The create statements depend on the notification list. If this first call fails, only an
		// error is shown and the second call is never made.
		alertService.getAlertNotify(httpSession, alert, new AsyncCallback<List<AlertNotify>>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取警告通知列表失败", caught);
			}

			@Override
			public void onSuccess(List<AlertNotify> result) {
				alertService.buildAlertCreateDDL(httpSession, alert, result, new AsyncCallback<List<String>>() {
					@Override
					public void onSuccess(List<String> result) {
						StringBuilder sql = new StringBuilder();
						for (String str : result) {
							// Each statement is followed by a blank line; an empty result leaves
							// the DDL empty.
							sql.append(str + "\n" + "\n");
						}
						setDDL(sql.toString());
					}

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取DDL失败", caught);
					}
				});
			}
		});
	}
}
